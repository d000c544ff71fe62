/*
 * Shows one lecturer's courses as a paged list with load-more and no pull-to-refresh. initViewData
 * sets up the list and requests the first page. Each load-more pull, or a reloadData call,
 * requests the page that pageIndex points to. The HTTP client calls back onNetSuccess or
 * onNetError on this fragment. A success appends that page to courseList, which the adapter
 * shares, and moves pageIndex forward. The loading flag stops a second request for the same page
 * while one is still running.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check for fragments with a non-default constructor is silenced because the lecturer is
 * passed in through the constructor.
 */
@SuppressLint("ValidFragment")
public class LecturerCourseFragment extends BaseFragment {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The adapter and courseList share the same list, which only grows as pages arrive.
     */
    private CourseListAdapter adapter;
    private List<CourseBean> courseList = new ArrayList<>();

    private int pageIndex = 1;//页码角标（默认为1,即第一页）
    /** True while a page is on its way, so a pull meanwhile does not request the same page again. */
    private boolean loading;

    /**
     * The lecturer's id keys both the request and the page-one cache file name.
     */
    public LecturerBean lecturer;

    public LecturerCourseFragment(LecturerBean lecturer) {
        this.lecturer = lecturer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_lecturer_course;
    }

    @Override
    public void initViewData() {
        initRefresh();
        loadCourses();
    }

    @Override
    public void reloadData() {
        // Reloading requests the current pageIndex again; the list is not cleared first.
        loadCourses();
    }

    void initRefresh() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCourses();
                // The load-more indicator is finished right away instead of waiting for the
                // response; a pull while a page is still on its way requests nothing.
                refreshLayout.finishLoadMore();
            }
        });
        // Only load-more is enabled; pull-down refresh is turned off.
        refreshLayout.setEnableRefresh(false);

        Y_DividerItemDecoration divider = new Y_DividerItemDecoration(activity) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                // Each row gets a 5-pixel bottom line in the background color, which works as a
                // gap between courses.
                builder.setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 5, 0f, 0f);

                return builder.create();
            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(divider);

        // The course list adapter is built with the list code -100.
        adapter = new CourseListAdapter(courseList, -100);
        recyclerView.setAdapter(adapter);
    }

    void loadCourses() {
        if (loading) return;
        loading = true;
        // Only page 1 names a cache file, so lecturer id "7" gives "7_lecturer.json"; later pages
        // pass an empty path.
        String cachePath = "";
        if (pageIndex == 1)
            cachePath = lecturer.id + "_lecturer.json";

        // Request code 4097 is sent with this fragment as the callback, which leads to
        // onNetSuccess or onNetError.
        HttpClient.getInstance().post(4097,
                RequestParamsFactory.createLecturerFilterParams(ApiType.teacher_course, lecturer.id, pageIndex, cachePath), this);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // The flag is cleared before parsing, so later pulls can request the next page again.
        loading = false;

        hideHintView();

        JsonCourseBean coursePage = GsonUtil.getGson().fromJson(result.body, JsonCourseBean.class);
        courseList.addAll(coursePage.course);
        // pageIndex advances only after a non-empty page. If page 1 returns 10 courses, the next
        // request asks for page 2. An empty page turns off load-more instead, because the list has
        // ended.
        if (coursePage.course.size() > 0) {
            pageIndex++;
        } else if (coursePage.course.size() == 0) {
            refreshLayout.setEnableLoadMore(false);
        }
        adapter.setNewData(courseList);
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        loading = false;
        // The error is always shown as a toast; the full hint view appears only when no course is
        // on screen yet.
        ToastUtil.show(error.resultMessage);
        if (courseList.size() == 0)
            showHint(error.errorCode);
    }
}
