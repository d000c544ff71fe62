/*
 * Shows the user's learning records as a single-column list and opens a record's page in
 * BaseWebActivity when it is tapped. initViewData configures the RecyclerView with a thin bottom
 * divider under each row and posts the record request with code 4101. onNetSuccess parses the JSON
 * into JRecordBean, builds an adapter over its record list and attaches the click handler. The
 * years list from the same response is sent along with every page that is opened. Network failures
 * go to the base class's state view through showDataOrNet.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JRecordBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.io.Serializable;
import java.util.List;

public class LearnRecordActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_learn_record;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(R.string.learn_record);

        // Content changes do not alter the RecyclerView's own size, so it can skip a full relayout
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int position) {
                // Every position gets the same divider: a bottom line of thickness 1 in colorBg,
                // with both trailing padding arguments at 0.
                return new Y_DividerBuilder()
                        .setBottomSideLine(true,
                                MyApplication.getColorById(R.color.colorBg),
                                1,
                                0,
                                0)
                        .create();
            }
        });

        HttpClient.getInstance().post(
                4101,
                RequestParamsFactory.createUserParams(interfacesBean.user_record),
                this);

    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        // Undoes any state view that onNetError showed before the records are parsed and bound.
        dismissDataOrNet();
        JRecordBean bean = GsonUtil.getGson().fromJson(
                apiResult.body,
                JRecordBean.class);
        // Held final so the click handler can pass the same years list with each opened record.
        final List<String> years = bean.years;
        BaseQuickAdapter adapter = new BaseQuickAdapter<JRecordBean.RecordBean, BaseViewHolder>(
                R.layout.item_record_text, bean.record) {
            @Override
            protected void convert(BaseViewHolder helper, JRecordBean.RecordBean item) {
                helper.setText(R.id.tv, item.title);
            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes into bean.record, the list the adapter was built on.
                JRecordBean.RecordBean item = (JRecordBean.RecordBean) adapter.getItem(position);

                Intent intent = new Intent(LearnRecordActivity.this, BaseWebActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.title);
                // Type 1 and the years list travel to BaseWebActivity with the record's url and
                // title. Gson parses List fields as ArrayList, which is Serializable, so the cast
                // holds for a parsed list.
                intent.putExtra("type", 1);
                intent.putExtra("year", (Serializable) years);
                startActivity(intent);

            }
        });

    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // The error code is passed to the base class, which picks the failure view to show in
        // place of the list.
        showDataOrNet(apiError.errorCode);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        this.finish();
    }
}
