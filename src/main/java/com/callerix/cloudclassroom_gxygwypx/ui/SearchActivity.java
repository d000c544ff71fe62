/*
 * Runs the course search screen: a search box, a tappable cloud of hot keywords fetched from the
 * server, a stored list of recent searches, and a paged course result list with pull-to-refresh
 * and load-more. Each search path (keyboard search key, history row, hot-keyword tag, refresh,
 * load-more) ends in loadCourses, which posts a request tagged courseRequestId. The hot-keyword
 * request is tagged keywordRequestId, and onNetSuccess and onNetError branch on those two codes.
 * Recent searches are kept in preferences under SEARCH_HISTORY as one comma-joined string, newest
 * first. loadHistory splits that string back into historyList and saveHistory joins it again.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.HistorySearchAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JSearchwordBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.xutils.http.RequestParams;

public class SearchActivity extends BaseActivity {


    @BindView(R.id.ll_search_view)
    LinearLayout llSearchView;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.flowlayout)
    TagFlowLayout flowlayout;

    @BindView(R.id.ll_hot_rearch)
    LinearLayout llHotRearch;

    @BindView(R.id.view_spilt)
    View viewSpilt;
    @BindView(R.id.ll_new_rearch)
    LinearLayout llNewRearch;


    @BindView(R.id.et_search)
    EditText edSearch;
    @BindView(R.id.tv_clean_search)
    TextView tvCleanSearch;
    @BindView(R.id.rv_search_tv)
    RecyclerView rvSearchTv;
    // 分页
    private int pageNum = 1;

    private String keywordFileName = "keyword.json"; //热点搜索关键字 文件名

    /**
     * Starts empty, so the first load from initRetrievingData queries courses with no keyword;
     * every search path overwrites it before calling loadCourses.
     */
    private String searchKeyword = "";//搜索关键字

    /**
     * Request codes that come back on results and errors, letting the two network callbacks tell a
     * hot-keyword reply from a course page.
     */
    private final int keywordRequestId = 0x1001;
    private final int courseRequestId = 0x1002;

    // 课程列表数据
    private List<CourseBean> courses = new ArrayList<>();
    private HistorySearchAdapter historyAdapter;
    private CourseListAdapter courseAdapter;
    /**
     * loadHistory replaces this field with a new list whenever stored history is non-empty; an
     * empty store leaves the current list object in place.
     */
    private List<String> historyList = new ArrayList<>();//历史记录


    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initViewData() {


        // 初始化刷新布局、课程列表
        initRefreshAndCourseList();
        //初始化历史记录
        initHistoryList();

        // Handles the keyboard's search action: hides the keyboard, takes the typed text as the
        // keyword, records it in history only if non-empty, and reloads page one; an empty box
        // still searches, with an empty keyword.
        edSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) edSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    searchKeyword = edSearch.getText().toString();

                    if (!TextUtils.isEmpty(searchKeyword)){
                        //将搜索关键字存入历史记录
                        saveSearchKeyword(searchKeyword);
                    }
                    // 调用课程搜索接口
                    loadCourses(0);

                    // Returning true consumes the search action; any other editor action returns
                    // false and gets default handling.
                    return true;
                }
                return false;
            }
        });

        // 请求网络 搜索词
        RequestParams params = RequestParamsFactory.createCourseParams(interfacesBean.search_keyword, keywordFileName);
        HttpClient.getInstance().post(keywordRequestId, params, this);


    }

    //======初始化列表
    void initRefreshAndCourseList() {
        // Pull-to-refresh restarts from page one and load-more asks for the current pageNum; both
        // end their animation after 500 ms without waiting for the reply.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadCourses(0);
                refreshLayout.finishRefresh(500);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadCourses(1);
                refreshLayout.finishLoadMore(500);
            }
        });

        // 设置列表
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        courseAdapter = new CourseListAdapter(courses, 0);
        recyclerView.setAdapter(courseAdapter);
        // Draws a bottom separator line in colorBg under every course row.
        Y_DividerItemDecoration divider = new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 5, 100, 0)
                        .create();
            }
        };
        recyclerView.addItemDecoration(divider);
    }

    /**
     * 初始化历史记录
     */
    void initHistoryList() {

        // Runs before historyAdapter exists, so refreshHistoryVisibility skips its adapter update
        // here and only loads historyList and sets the section's visibility; the adapter built
        // next starts from that loaded list.
        refreshHistoryVisibility();
        rvSearchTv.setHasFixedSize(true);
        rvSearchTv.setLayoutManager(new LinearLayoutManager(this));
        historyAdapter = new HistorySearchAdapter(historyList);
        rvSearchTv.setAdapter(historyAdapter);
        Y_DividerItemDecoration divider = new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder()
                        .setTopSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 16, 0)
                        .create();
            }
        };
        rvSearchTv.addItemDecoration(divider);

        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping a history row searches that keyword again from page one, without moving
                // it to the front of the history or putting it in the search box.
                searchKeyword = historyList.get(position);
                loadCourses(0);
            }
        });

        // 设置子项点击监听器
        historyAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
                switch (v.getId()) {
                    case R.id.iv_del:
                        // Deleting a single entry asks for confirmation first; the position
                        // captured at the tap is what removeHistory removes once the user
                        // confirms.
                        ConfirmDialog confirmDialog = new ConfirmDialog.Builder(SearchActivity.this)
                                .setTitle(R.string.tv_tip)
                                .setMessage(R.string.hint_delete_search_history)
                                .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 从历史记录中删除
                                        removeHistory(position);
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create();
                        // With cancelable off, the back key cannot dismiss the dialog, so only one
                        // of its two buttons closes it.
                        confirmDialog.setCancelable(false);

                        confirmDialog.show();
                        break;
                    default:
                        break;
                }
            }
        });
    }


    //=======载入课程列表（0：刷新第一页，其他：加载下一页）
    void loadCourses(int refreshMode) {
        // 清空/复位
        if (refreshMode == 0) {
            courses.clear();
            courseAdapter.notifyDataSetChanged();
            pageNum = 1;
            // A new search cancels pending requests through HttpClient.cancelAll before sending,
            // because course replies are appended to courses rather than replacing them; any mode
            // other than 0 keeps the list and asks for the current pageNum.
            HttpClient.cancelAll(this);
        }

        // Every load hides llSearchView; nothing in this class makes it visible again.
        llSearchView.setVisibility(View.GONE);

        // 请求网络
        RequestParams params = RequestParamsFactory.createKeywordFilterParams(interfacesBean.course_search, searchKeyword, pageNum);
        HttpClient.getInstance().post(courseRequestId, params, this);
    }

    @Override
    public void initRetrievingData() {


        // 载入课程列表
        loadCourses(0);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        // Course replies are appended to courses and the whole list is handed back to the adapter.
        if (result.requestCode == courseRequestId) {

            // 隐藏无数据提示和无网络提示
            dismissDataOrNet();

            // json 解析
            JsonCourseBean jCourse = GsonUtil.getGson().fromJson(result.body, JsonCourseBean.class);
            // 加入列表中
            courses.addAll(jCourse.course);
            // 有数据则页码加一
            if (jCourse.course.size() > 0) {
                // pageNum advances only when the page had items, so a load-more after an empty
                // page asks for the same page again. Example: page 1 returns 10 items and pageNum
                // becomes 2; page 2 returns none, pageNum stays 2, and the no-data view stays
                // hidden because courses still holds 10.
                ++pageNum;
            }

            // 更新列表
            courseAdapter.setNewData(courses);

            // The no-data view appears only when nothing has been loaded since the last reset.
            if (courses.size() == 0) {
                showNoData();
            }


        } else if (result.requestCode == keywordRequestId) {
            dismissDataOrNet();
            JSearchwordBean respBean = GsonUtil.getGson().fromJson(result.body, JSearchwordBean.class);
            final List<JSearchwordBean.KeywordBean> keywords = respBean.keyword;

            //  无热点搜索 则隐藏相应控件
            if (keywords.size() > 0) {
                // With at least one hot keyword, each keyword becomes a tag inflated from
                // R.layout.tv showing keyword_name.
                flowlayout.setAdapter(new TagAdapter<JSearchwordBean.KeywordBean>(keywords) {
                    @Override
                    public View getView(FlowLayout parent, int position, JSearchwordBean.KeywordBean keyword) {
                        TextView tv = (TextView) LayoutInflater.from(SearchActivity.this)
                                .inflate(R.layout.tv, flowlayout, false);
                        tv.setText(keyword.keyword_name);
                        return tv;
                    }
                });
                flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // The tag position indexes the same final keywords list the adapter was
                        // built from; tapping a tag searches its name from page one without adding
                        // it to history.
                        searchKeyword = keywords.get(position).keyword_name;
                        // 载入课程列表
                        loadCourses(0);
                        return true;
                    }
                });
            } else {
                // With no hot keywords, the hot-search block and the divider beside it are hidden
                // with GONE.
                llHotRearch.setVisibility(View.GONE);
                viewSpilt.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onNetError(ApiResults.ApiError result) {
        super.onNetError(result);

        // A hot-keyword failure only shows a toast and leaves the result area alone; any other
        // failure, which here means a course request, goes to showDataOrNet with the error code.
        if (result.requestCodeValue == keywordRequestId) {
            ToastUtil.show(result.resultMessage);
        } else {
            showDataOrNet(result.errorCode);
        }
    }

    @OnClick({R.id.tv_clean_search, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_clean_search:
                ConfirmDialog confirmDialog = new ConfirmDialog.Builder(SearchActivity.this)
                        .setTitle(R.string.tv_tip)
                        .setMessage(R.string.hint_delete_all_search_history)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 清空历史记录
                                clearHistory();
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create();
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;

            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    //============搜索历史记录管理====================

    /**
     * 存储搜索关键字
     */
    private void saveSearchKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // Reloads from preferences first, so the edit starts from what is stored.
            loadHistory();
            // 已有历史记录
            if (historyList.size() > 0) {
                // Moves the keyword to the front without duplicating it. Example: stored a,b,c
                // with keyword b gives [a,c] after removal, then [b,a,c], saved as b,a,c.
                for (int i = 0; i < historyList.size(); i++) {
                    String entry = historyList.get(i);
                    if (keyword.equals(entry)) {
                        historyList.remove(i);
                        break;
                    }
                }
                // 添加
                historyList.add(0, keyword);
                // 保持大小
                if (historyList.size() > 10) {
                    // Removing one entry is enough, because each call adds at most one, so a full
                    // list of 10 plus a new keyword drops only the oldest, last entry.
                    historyList.remove(historyList.size() - 1);
                }
                // 保存
                saveHistory();
            } else {    // 还没有历史记录
                // 保存
                // With no history yet, the keyword becomes the whole stored value. The on-screen
                // list is not updated here.
                PreferenceUtil.getInstance().put("SEARCH_HISTORY", keyword);
            }
        }
    }

    /**
     * 移除所有搜索历史记录
     */
    private void clearHistory() {
        // Clears the list, the stored value and the adapter's data together. It then hides the
        // history block and divider with INVISIBLE, so they keep their space in the layout.
        historyList.clear();
        PreferenceUtil.getInstance().put("SEARCH_HISTORY", "");
        historyAdapter.setNewData(historyList);

        viewSpilt.setVisibility(View.INVISIBLE);
        llNewRearch.setVisibility(View.INVISIBLE);
    }

    /**
     * 刷新历史记录控件显示
     */
    private void refreshHistoryVisibility() {
        loadHistory();
        // The history block and its divider are shown only when stored history has at least one
        // non-empty entry.
        if (historyList.size() > 0) {
            viewSpilt.setVisibility(View.VISIBLE);
            llNewRearch.setVisibility(View.VISIBLE);
            if (historyAdapter != null) {
                historyAdapter.setNewData(historyList);
            }
        } else {
            viewSpilt.setVisibility(View.INVISIBLE);
            llNewRearch.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 读出搜索历史记录
     */
    private List<String> loadHistory() {
        String history = PreferenceUtil.getInstance().getString(
                "SEARCH_HISTORY", "");
        // An empty store returns a new empty list and leaves historyList as it was; the callers
        // here read the field, not the return value.
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<>();
        } else {
            // A keyword saved with a comma in it comes back from here as separate entries, and
            // empty pieces, as from a,,b, are removed.
            String[] array = history.split(",");
            historyList = new ArrayList<>(Arrays.asList(array));
            Iterator<String> iterator = historyList.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next())) {
                    iterator.remove();
                }
            }
            return historyList;
        }
    }

    /**
     * 移除历史记录
     */
    private void removeHistory(int position) {
        // 删除历史记录
        historyList.remove(position);
        // removeHistory edits historyList in place and stores it, or empties the store when no
        // entry is left. refreshHistoryVisibility then reloads from the store and updates the
        // section.
        if (historyList.size() > 0) {
            saveHistory();
        } else {
            PreferenceUtil.getInstance().put("SEARCH_HISTORY", "");
        }
        // 刷新历史记录
        refreshHistoryVisibility();
    }

    /**
     * 保存历史记录
     */
    private void saveHistory() {
        // Joins the entries with commas and no trailing separator, e.g. [b,a,c] becomes b,a,c, the
        // format loadHistory splits.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < historyList.size(); i++) {
            if (i == 0) {
                sb.append(historyList.get(i));
            } else {
                sb.append("," + historyList.get(i));
            }
        }
        PreferenceUtil.getInstance().put("SEARCH_HISTORY", sb.toString());


    }

}
