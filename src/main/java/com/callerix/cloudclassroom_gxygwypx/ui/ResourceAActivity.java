/*
 * Fetches the resource list for one box of a class and shows it in a vertical list with row
 * dividers. The box and the class come from intent extras and supply the request URL and ids;
 * initRetrievingData repeats the same request. On success the list is replaced, and each entry's
 * file_id is set to its id before the adapter gets it. An empty list shows the no-data view, and a
 * failure passes the error code to showDataOrNet.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.ResourceAAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JBoxBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ResourceAActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final int pageType = 0;

    private ResourceAAdapter adapter;
    private JBoxBean.BoxBean boxBean;
    private ClazzBean clazzBean;
    private List<JsonResourceBean.Data> resources = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_resource;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(getIntent().getStringExtra("moduleName"));
        boxBean = (JBoxBean.BoxBean) getIntent().getSerializableExtra("box");
        clazzBean = (ClazzBean) getIntent().getSerializableExtra("classbean");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new ResourceAAdapter(resources, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                // Every row gets a bottom line of width 1 in the background colour.
                return new Y_DividerBuilder().setBottomSideLine(true, getResources().getColor(R.color.colorBg), 1, 0, 0).create();
            }
        });
        loadResources();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked() {
        this.finish();
    }

    void loadResources() {
        // Posts to the box's own tool_url with the class id and the box id. onNetSuccess handles
        // every reply the same way, whatever its request code.
        HttpClient.getInstance().post(0, RequestParamsFactory.createClassToolParams(
                boxBean.tool_url, clazzBean.id, boxBean.id), this);

    }

    @Override
    public void initRetrievingData() {
        loadResources();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        dismissDataOrNet();
        JsonResourceBean jsonResourceBean = GsonUtil.getGson().fromJson(result.body, JsonResourceBean.class);
        // The parsed list replaces the field, and setNewData then hands it to the adapter.
        resources = jsonResourceBean.resource;

        // file_id 与 id 保持一致
        for (JsonResourceBean.Data resource : resources) {
            // Copying id into file_id gives these entries the file_id key.
            // ResourceDownloadActivity makes the reverse copy for entries loaded from the
            // database.
            resource.file_id = resource.id;
        }
        adapter.setNewData(resources);

        if (resources.size() == 0) {
            // The adapter has already been given the empty list, so the no-data view shows over an
            // empty list.
            showNoData();
        }

    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        showDataOrNet(error.errorCode);
    }
}
