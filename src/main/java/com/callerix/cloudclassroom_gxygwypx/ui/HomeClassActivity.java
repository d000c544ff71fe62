/*
 * Lists recommended classes under the title passed in "class_title". A single request with code
 * 4097 fetches the list. A reply builds a new adapter over its classes, or shows the no-data view
 * if it is empty. Any error shows the error view, from which initRetrievingData sends the same
 * request again.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.ClassListAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JClazzBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

import java.util.List;

import org.xutils.http.RequestParams;

public class HomeClassActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_class;
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void initViewData() {
        String className = getIntent().getStringExtra("class_title");
        tvTitleBar.setText(className);
        this.loadClasses();
    }

    /**
     * 加载班级数据
     */
    void loadClasses() {
        // Type 2 and the cache file name "homeclass.json" are fixed, so every load sends the same
        // request.
        RequestParams params = RequestParamsFactory.createTypeParams(interfacesBean.clazz, 2, "homeclass.json");
        HttpClient.getInstance().post(4097, params, this);
    }

    @Override
    public void initRetrievingData() {
        this.loadClasses();
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        dismissDataOrNet();
        if (result.requestCode == 4097) {
            showClassList(result.body);
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // Any error replaces the screen with the error view, even when a list is already shown.
        showDataOrNet(error.errorCode);
    }

    /**
     * 展示班级推荐
     *
     * @param json 班级列表json
     */
    void showClassList(String json) {
        JClazzBean jClazzBean = GsonUtil.getGson().fromJson(json, JClazzBean.class);
        List<ClazzBean> classes = jClazzBean.clazz;
        // classes must not be null, since its size is read straight from the parsed reply.
        if (classes.size() == 0) {
            showNoData();
        } else {
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.smoothScrollToPosition(0);
            // Each reply gets a new adapter, so a retry replaces the old rows rather than adding
            // to them.
            ClassListAdapter classListAdapter = new ClassListAdapter(R.layout.item_recommend_class, classes);
            recyclerView.setAdapter(classListAdapter);
        }
    }
}
