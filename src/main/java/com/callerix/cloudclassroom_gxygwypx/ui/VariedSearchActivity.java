/*
 * Search screen with two modes, courses and subjects, chosen from a popup. The mode index
 * selectedTab decides both the input hint and which endpoint search posts to. A keyboard search
 * stores the keyword, clears the box and calls search(0), which resets the lists and page.
 * Pull-to-refresh also calls search(0), while load-more calls search(1) to append the next course
 * page. onNetSuccess tells responses apart by request code: course pages are appended to courses
 * and advance page, subject results replace subjects, and only the matching list view is shown.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.SubjectAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JSubjectBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.xutils.http.RequestParams;

/**
 * 说明：各套搜索
 */

public class VariedSearchActivity extends BaseActivity {
    @BindView(R.id.tv_varied_name)
    TextView tvVariedName;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.et_search)
    EditText edSearch;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Request codes let onNetSuccess tell course results from subject results.
     */
    final private int subjectRequestCode = 0x1001;
    final private int courseRequestCode = 0x1002;
    private CourseListAdapter courseAdapter;
    /**
     * The same list object is given to the adapter and later to setNewData, so course pages build
     * up in it until search(0) clears it.
     */
    private List<CourseBean> courses = new ArrayList<>();
    private DatePopup tabPopup;
    private List<String> tabList;
    @BindView(R.id.rvsubject)
    RecyclerView rvSubject;
    private List<JSubjectBean.SubjectBean> subjects = new ArrayList<>();
    private SubjectAdapter subjectAdapter;
    private String keywordJsonName = "keyword.json";

    @OnClick({R.id.tv_cancel, R.id.tv_varied_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_varied_name:
                // Marks the current mode before showing the popup. The arrow icon flips up here
                // and back down in the popup's dismiss listener.
                if (tabPopup != null) {
                    tabPopup.setSelectedIndex(selectedTab);
                    tabPopup.show();
                }
                TextUtil.setRightDrawable(tvVariedName, R.mipmap.nav_bar_up);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_varied_search;
    }

    /**
     * Index order matches selectedTab: 0 is course search, 1 is subject search. Both titles are
     * read from resources when the activity object is created.
     */
    private String[] tabTitles = {MyApplication.getStringById(R.string.detail_course), MyApplication.getStringById(R.string.tv_subject)};
    private int selectedTab = 0;

    void initTabs() {
        tabList = Arrays.asList(tabTitles);
        showTabPopup();
    }

    void showTabPopup() {
        tabPopup = new DatePopup(this, true, tabList, tvVariedName, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int position) {
                selectedTab = position;
                // Besides the title, the hint changes, and the empty-keyword toast reuses the same
                // hint text.
                tvVariedName.setText(tabTitles[position]);
                if (position == 0) {
                    edSearch.setHint(R.string.tv_hint_course_search);
                } else {
                    edSearch.setHint(R.string.tv_hint_subject_search);
                }
            }
        }, new DatePopup.OnPopupDismissListener() {
            @Override
            public void onDismiss() {
                TextUtil.setRightDrawable(tvVariedName, R.mipmap.nav_bar_down);
            }
        });
    }

    @Override
    public void initViewData() {
        initTabs();
        initCourseList();
        initSubjectList();
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) edSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyword is kept in a field before the box is cleared, so later refresh
                    // and load-more calls repeat the same query.
                    keyword = edSearch.getText().toString();
                    if (TextUtils.isEmpty(keyword)) {
                        ToastUtil.show(selectedTab==0 ? getString(R.string.tv_hint_course_search) :getString(R.string.tv_hint_subject_search));
                    } else {
                        edSearch.setText("");
                        page=1;
                        search(0);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Mode 0 starts a new search: it hides both lists, clears both data lists and sets page back
     * to 1. Any other mode keeps the lists and current page, so the course request fetches the
     * next page. Nothing is sent while keyword is empty.
     */
    void search(int mode) {
        if (mode == 0) {
            rvSubject.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.GONE);
            courses.clear();
            subjects.clear();
            page=1;
        }

        if (!TextUtils.isEmpty(keyword)) {
            if (selectedTab == 0) {
                RequestParams params = RequestParamsFactory.createKeywordFilterParams(interfacesBean.course_search, keyword, page);
                HttpClient.getInstance().post(courseRequestCode, params, this);
            } else {
                // Subject search sends no page number, so every subject request returns one full
                // result set.
                RequestParams params = RequestParamsFactory.createKeywordOnlyParams(interfacesBean.subject_search, keyword);
                HttpClient.getInstance().post(subjectRequestCode, params, this);
            }
        }
    }

    private int page = 1;

    void initCourseList() {
        //刷新和加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                search(0);
                // The refresh indicator closes after 500 ms whatever the response.
                refreshlayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                search(1);
                // Like refresh, the load-more indicator closes after 500 ms without waiting for
                // the response.
                refreshLayout.finishLoadMore(500);
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new CourseListAdapter(courses, 0);
        recyclerView.setAdapter(courseAdapter);
        recyclerView.addItemDecoration(new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(this) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
                return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                        .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 5f, 0f, 0f)
                        .create();
            }
        });
    }

    private String keyword = "";

    void initSubjectList() {
        rvSubject.setHasFixedSize(true);
        rvSubject.setLayoutManager(new LinearLayoutManager(this));
        subjectAdapter = new SubjectAdapter(subjects);
        rvSubject.setAdapter(subjectAdapter);
        rvSubject.addItemDecoration(new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(this) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
                return new com.yanyusong.y_divideritemdecoration.Y_DividerBuilder()
                        .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 5f, 0f, 0f)
                        .create();
            }
        });
    }


    @Override
    public void initRetrievingData() {
        // keyword starts as an empty string, so this first call only resets state and hides both
        // lists; no request is sent.
        search(0);
    }


    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        dismissDataOrNet();
        if (apiResult.requestCode == courseRequestCode) {
            rvSubject.setVisibility(View.GONE);
            if (refreshLayout.getVisibility() == View.GONE) {
                refreshLayout.setVisibility(View.VISIBLE);
            }
            dismissDataOrNet();
            JsonCourseBean bean = GsonUtil.getGson().fromJson(apiResult.body, JsonCourseBean.class);
            // Pages accumulate: starting at page 1, a response with 10 courses appends them and
            // moves page to 2. An empty response leaves page unchanged, so the next load-more asks
            // for the same page again.
            courses.addAll(bean.course);
            if(bean.course.size()>0){
                page++;
            }
            courseAdapter.setNewData(courses);
            // The no-data view appears only when the whole accumulated list is empty, not when a
            // later page comes back empty.
            if (courses.size() == 0) {
                showNoData();
            }
        } else if (apiResult.requestCode == subjectRequestCode) {
            refreshLayout.setVisibility(View.GONE);
            if (rvSubject.getVisibility() == View.GONE) {
                rvSubject.setVisibility(View.VISIBLE);
            }
            JSubjectBean bean = GsonUtil.getGson().fromJson(apiResult.body, JSubjectBean.class);
            // Subject results replace the previous ones instead of appending.
            subjects.clear();
            subjects.addAll(bean.subject);
            subjectAdapter.setNewData(subjects);
            if (subjects.size() == 0) {
                showNoData();
            }
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // The error view is shown only when neither list holds results; otherwise earlier results
        // stay visible.
        if (courses.size() == 0 && subjects.size() == 0)
            showDataOrNet(apiError.errorCode);
    }
}
