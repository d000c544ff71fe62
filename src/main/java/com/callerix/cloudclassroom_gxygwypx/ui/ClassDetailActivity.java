/*
 * Shows one class in tabbed pages. If the launching intent carries a ClazzBean it is shown at
 * once; otherwise the class is fetched by its class_id with request code 4097 and the first entry
 * of the reply is shown. Showing sets the title, posts the class as a sticky event for the pages,
 * then attaches the pager adapter and links the tab strip to it. A failed request shows the error
 * view, and retrying repeats the fetch.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.ClassDetailPagerAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JClazzBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;

/**
 * 班级详情：简介、课程，报名通过后加工具箱
 */
public class ClassDetailActivity extends BaseActivity {
    @BindView(R.id.tl_top_indicator)
    TabLayout tlTopIndicator;
    @BindView(R.id.page_content)
    ViewPager pageContent;

    private ClazzBean clazz;

    /**
     * Passes the whole class as a Serializable extra, so the detail screen skips the network
     * fetch.
     */
    public static void start(Context context, ClazzBean clazz) {
        Intent intent = new Intent(context, ClassDetailActivity.class);
        intent.putExtra("classbean", clazz);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_class_detail;
    }

    @Override
    public void initViewData() {
        clazz = (ClazzBean) getIntent().getSerializableExtra("classbean");
        // Started with only a "class_id" (home banner), the class is fetched first.
        if (clazz != null) {
            showClass();
        } else {
            requestClass();
        }
    }

    void requestClass() {
        // 4097 is the request code for this fetch; onNetSuccess parses any success reply as the
        // class without checking the code.
        HttpClient.getInstance().post(4097, RequestParamsFactory.createClassIdParams(
                interfacesBean.clazz_detail, getIntent().getStringExtra("class_id")), this);
    }

    @Override
    public void initRetrievingData() {
        // A retry after the error view repeats the same fetch.
        requestClass();
    }

    void showClass() {
        tvTitleBar.setText(clazz.class_name);
        // Sticky, so each page gets the class when it registers.
        EventBusHelper.bus.postSticky(new ResultHolders.ClazzHolder(clazz));
        // The adapter is set after the sticky post, so pages it creates find the class already
        // posted.
        pageContent.setAdapter(new ClassDetailPagerAdapter(getSupportFragmentManager(), clazz));
        tlTopIndicator.setupWithViewPager(pageContent);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        dismissDataOrNet();
        // Takes the first class in the reply's clazz list; an empty list would throw
        // IndexOutOfBoundsException here.
        clazz = GsonUtil.getGson().fromJson(apiResult.body, JClazzBean.class).clazz.get(0);
        showClass();
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // Shows the error or no-network view for the failure's code.
        showDataOrNet(apiError.errorCode);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
