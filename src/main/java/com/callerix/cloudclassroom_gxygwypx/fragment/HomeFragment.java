/*
 * Shows the home feed as one scrolling list of mixed rows built from a single recommendation
 * response. reloadData posts the request with this fragment as callback, and onNetSuccess parses
 * the body into homeBean. buildItems then flattens it into typed Multipleitem rows, choosing
 * sections and their order by app flavor, and hands them to HomeAdapter. Pull-to-refresh and a
 * row's refresh control both go back through reloadData. SpacingDecoration reads itemCount,
 * written at the end of buildItems, to decide which rows get a top separator.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.HomeAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JHomeBean;
import com.callerix.cloudclassroom_gxygwypx.bean.Multipleitem;
import com.callerix.cloudclassroom_gxygwypx.ui.MessageListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScannerActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.LogUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * items and homeBean stay null until the first successful response; buildItems replaces the
     * list each time.
     */
    HomeAdapter adapter;
    List<Multipleitem> items;
    JHomeBean homeBean;

    SpacingDecoration divider;
    /**
     * Row count from the last buildItems, read by SpacingDecoration.
     */
    private int itemCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initViewData() {
        divider = new SpacingDecoration(activity);
        initRecyclerView();
        // The first request is sent during setup; the list fills only when onNetSuccess runs.
        reloadData();
        // Here the title bar's back slot shows a scan icon and opens the scanner; see
        // onViewClicked.
        ivBack.setImageResource(R.mipmap.iv_scan);
        ivRight.setImageResource(R.mipmap.iv_message);
        tvTitleBar.setText(R.string.app_name);
        ivRight.setVisibility(View.VISIBLE);
    }

    /**
     * onStart, onActivityCreated and onPause only delegate to the base fragment.
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    void initRecyclerView() {
        // Only pull-to-refresh is enabled. Each refresh re-requests and rebuilds the whole list,
        // so there is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh(500) closes the refresh header after 500 ms whether or not the
                // request has answered. The reload updates the list separately when its reply
                // arrives.
                refreshLayout.finishRefresh(500);
                reloadData();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A SpacingDecoration is added only when the list from DisplayUtils.getItemDecorations is
        // empty or begins with null, so a RecyclerView that already reports a decoration gets no
        // second one.
        if (DisplayUtils.getItemDecorations(recyclerView).size() > 0) {
            if (DisplayUtils.getItemDecorations(recyclerView).get(0) == null) {
                recyclerView.addItemDecoration(new SpacingDecoration(activity));
            }
        } else {
            recyclerView.addItemDecoration(new SpacingDecoration(activity));
        }
        // On first setup both items and homeBean are still null; the rows arrive later through
        // setNewData in buildItems.
        adapter = new HomeAdapter(getActivity(), items, homeBean);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // A row's refresh control re-requests the whole feed. The more control posts
                    // IntHolder(2) on the event bus for its subscribers.
                    case R.id.ll_refresh:
                        reloadData();
                        break;
                    case R.id.ll_more:
                        LogUtil.log("点击事件");
                        EventBusHelper.bus.post(new ResultHolders.IntHolder(2));
                        break;
                }
            }
        });
    }

    @Override
    public void reloadData() {
        // Posts the recommendation request with request code 4097 and this fragment as callback,
        // so the reply returns through onNetSuccess or onNetError.
        HttpClient.getInstance().post(4097,
                RequestParamsFactory.createExtraUserParams(ApiType.recommend, "Recommend.json"), this);
    }


    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        hideHintView();
        // The body is parsed with the shared Gson instance, and the rows are rebuilt from scratch;
        // earlier items are discarded.
        homeBean = GsonUtil.getGson().fromJson(result.body, JHomeBean.class);
        buildItems();
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // The error code is handed to showHint, and the list is not rebuilt.
        showHint(error.errorCode);
    }

    /**
     * Flattens homeBean into adapter rows. The first Multipleitem argument is the row type:
     * catalog courses (2) and categories (3) add one row per entry, while each other section
     * collapses into a single row. A section appears only when it is non-null and its inner list
     * is non-empty.
     */
    void buildItems() {

        //专题
        JHomeBean.RecommendTsTopicsBean recommend_ts_topics = homeBean.recommend_ts_topics;
        // 讲师
        JHomeBean.RecommendLecturerBean recommend_lecturer = homeBean.recommend_lecturer;

        JHomeBean.ClassListBean class_list = homeBean.class_list;

        //培训资讯
        JHomeBean.TrainingBase trainingBase = homeBean.trainingBase;

        //教学形式
        JHomeBean.TrainingStyle trainingStyle = homeBean.trainingStyle;
        //学习材料
        JHomeBean.SourceLink sourceLink = homeBean.sourceLink;
        //推荐目录课程
        List<JHomeBean.RecommendCourseListBean> recommend_course_list = homeBean.recommend_course_list;
        //推荐分类课程
        List<JHomeBean.RecommendCategoryBean> recommend_category = homeBean.recommend_category;

        List<JHomeBean.RecommendSubjectBean> recommend_subject = homeBean.recommend_subject;

        items = new ArrayList<>();
        // The banner row (type 0) always comes first, even if recommend_big is null.
        Multipleitem item = new Multipleitem(0, homeBean.recommend_big);        //轮播图
        items.add(item);

        // The ccr_xczx flavor shows training info (9), catalog courses (2), categories (3), the
        // class list (1), training style (10), lecturers (6) and source links (11) in that order.
        // Any other flavor shows class list, catalog, categories, subjects (4), topics (5) and
        // lecturers.
        if (AppFlavor.getFlavor().equals("ccr_xczx")) {

            //培训资讯---
            if (trainingBase != null) {
                if (trainingBase.info.size() > 0) {
                    items.add(new Multipleitem(9, trainingBase));
                }
            }
            //推荐目录课程---
            if (recommend_course_list != null) {
                if (recommend_course_list.size() > 0) {
                    for (JHomeBean.RecommendCourseListBean recommendCourseBean :    //目录
                            recommend_course_list) {
                        Multipleitem subItem = new Multipleitem(2, recommendCourseBean);
                        items.add(subItem);
                    }
                }
            }
            //推荐分类课程---
            if (recommend_category != null) {
                if (recommend_category.size() > 0) {
                    for (JHomeBean.RecommendCategoryBean recommendCategoryBean :     //推荐课程
                            recommend_category) {

                        // Null category entries and categories with an empty course list add no
                        // row, so no category row is ever empty.
                        if (recommendCategoryBean != null) {
                            if (recommendCategoryBean.course.size() > 0) {
                                Multipleitem subItem = new Multipleitem(3, recommendCategoryBean);
                                items.add(subItem);
                            }
                        }
                    }
                }
            }
            //学习中心---
            if (class_list != null) {
                if (class_list.classX.size() > 0) {
                    items.add(new Multipleitem(1, class_list));
                }
            }
            //教学形式---
            if (trainingStyle != null) {
                if (trainingStyle.info.size() > 0) {
                    items.add(new Multipleitem(10, trainingStyle));
                }
            }
            //老师---
            if (recommend_lecturer != null) {
                if (recommend_lecturer.lecturer_category.size() > 0) {
                    items.add(new Multipleitem(6, recommend_lecturer));
                }
            }
            //学习材料---
            if (sourceLink != null) {
                if (sourceLink.info.size() > 0) {
                    items.add(new Multipleitem(11, sourceLink));
                }
            }
        } else {

            //学习中心---
            if (class_list != null) {
                if (class_list.classX.size() > 0) {
                    items.add(new Multipleitem(1, class_list));
                }
            }

            //推荐目录课程---
            if (recommend_course_list != null) {
                if (recommend_course_list.size() > 0) {
                    for (JHomeBean.RecommendCourseListBean recommendCourseBean :    //目录
                            recommend_course_list) {
                        Multipleitem subItem = new Multipleitem(2, recommendCourseBean);
                        items.add(subItem);
                    }
                }
            }

            //推荐分类课程---
            if (recommend_category != null) {
                if (recommend_category.size() > 0) {
                    for (JHomeBean.RecommendCategoryBean recommendCategoryBean :     //推荐课程
                            recommend_category) {

                        // Same filtering as in the ccr_xczx branch: null or empty categories are
                        // skipped.
                        if (recommendCategoryBean != null) {
                            if (recommendCategoryBean.course.size() > 0) {
                                Multipleitem subItem = new Multipleitem(3, recommendCategoryBean);
                                items.add(subItem);
                            }
                        }
                    }
                }
            }

            //专题学习---
            if (recommend_subject != null) {
                if (recommend_subject.size() > 0) {
                    items.add(new Multipleitem(4, recommend_subject));
                }
            }

            //课程专题---
            if (recommend_ts_topics != null) {
                if (recommend_ts_topics.subject.size() > 0) {
                    items.add(new Multipleitem(5, recommend_ts_topics));
                }
            }
            //老师---
            if (recommend_lecturer != null) {
                if (recommend_lecturer.lecturer_category.size() > 0) {
                    items.add(new Multipleitem(6, recommend_lecturer));
                }
            }

        }


        // The data-less footer row (type -1) closes the list.
        if (homeBean != null) {
            item = new Multipleitem(-1, null);    //footer
            items.add(item);
        }
        // Example: a non-ccr_xczx reply with 3 classes, 2 catalog courses and 3 categories (one of
        // them empty), and no subjects, topics or lecturers, yields banner, class row, 2 catalog
        // rows, 2 category rows and footer. itemCount becomes 7.
        adapter.setNewData(items);
        itemCount = items.size();
    }

    @OnClick({R.id.iv_back, R.id.iv_right})
    public void onViewClicked(View view) {
        // The intent is filled only in the message branch; the scanner branch starts its screen
        // through ScannerActivity.startWithTitle.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_back:
                ScannerActivity.startWithTitle(activity, activity.getString(R.string.scanner_login), 0);
                break;
            case R.id.iv_right:
                intent.setClass(activity, MessageListActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Top-line divider whose width depends on the row position and on the enclosing fragment's
     * itemCount.
     */
    private class SpacingDecoration extends com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration {
        private SpacingDecoration(Context context) {
            super(context);
        }

        @Override
        public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
            if (itemPosition >= 2 && itemPosition <= itemCount) {
                return new Y_DividerBuilder().setTopSideLine(true
                        , MyApplication.getColorById(R.color.colorBg) //分割线的颜色
                        , 10.0F  //  分割线宽度
                        , 0.0F//起始偏移量
                        , 0.0F //末尾偏移量
                ).create();
            } else {
                return new Y_DividerBuilder().setTopSideLine(true
                        , MyApplication.getColorById(R.color.colorBg) //分割线的颜色
                        , 0.0F  //  分割线宽度
                        , 0.0F//起始偏移量
                        , 0.0F //末尾偏移量
                ).create();
            }
        }
    }
}
