/*
 * Search screen with two panels: a start panel of hot keywords fetched from the server plus
 * locally stored recent searches, and a results panel whose list content depends on the selected
 * tab. A keyword comes from the input box, a tapped hot tag or a tapped history row, and each path
 * stores it in keyword and calls loadSearchResults. loadSearchResults switches to the results
 * panel and posts a request whose reply arrives in onNetSuccess. Replies are told apart by request
 * code, and result replies are rendered with an adapter chosen by tabType. Recent searches live in
 * preferences as one comma-joined string, read and written through searchHistory, the field the
 * history adapter is given.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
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
import com.callerix.cloudclassroom_gxygwypx.adapter.ClassListAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.HistorySearchAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.LecturerSearchAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.SubjectAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JSearchResourceBean;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class AdvancedSearchActivity extends BaseActivity {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tl_top_indicator)
    TabLayout tlTopIndicator;
    @BindView(R.id.view_spilt)
    View viewSpilt;
    @BindView(R.id.ll_hot_rearch)
    LinearLayout llHotRearch;
    @BindView(R.id.ll_new_rearch)
    LinearLayout llNewRearch;
    @BindView(R.id.flowlayout)
    TagFlowLayout flowlayout;
    @BindView(R.id.recyclerview_all)
    RecyclerView recyclerViewAll;
    @BindView(R.id.rv_search_tv)
    RecyclerView rvSearchTv;
    @BindView(R.id.tv_clean_search)
    TextView tvCleanSearch;
    @BindView(R.id.ll_search_new)
    LinearLayout llSearchNew;
    @BindView(R.id.ll_search_his)
    LinearLayout llSearchHis;
    /**
     * Request codes tag the two kinds of POST so onNetSuccess can tell a hot-keyword reply
     * (resourceRequestCode) from a result reply (resultRequestCode).
     */
    private final int resourceRequestCode = 0x1001;
    private final int resultRequestCode = 0x1002;
    /**
     * Keyword of the latest search; every search path sets it before loadSearchResults reads it,
     * and it is empty when the input box was empty.
     */
    private String keyword = "";
    /**
     * Selected tab as a 1-based type: 1 course, 2 subject, 3 class, 4 lecturer, i.e. tab position
     * plus one; it is sent as the field type and picks the adapter in onNetSuccess.
     */
    private int tabType = 1;
    private HistorySearchAdapter historySearchAdapter;
    /**
     * Recent keywords, newest first, at most ten after a save; loadSearchHistory replaces this
     * list object whenever preferences hold a non-empty string.
     */
    private List<String> searchHistory = new ArrayList<>();

    @OnClick({R.id.iv_back, R.id.tv_clean_search, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clean_search://删除搜索历史
                // Clearing all history needs confirmation; the dialog is not cancelable, so back
                // or an outside tap cannot close it and only the two buttons do.
                ConfirmDialog dialog = new ConfirmDialog.Builder(this).setTitle(R.string.tv_tip).setMessage(R.string.hint_delete_all_search_history)
                        .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearSearchHistory();
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                dialog.setCancelable(false);
                dialog.show();
                break;
            case R.id.tv_search://搜索
                performSearch();
                break;
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_advanced_search;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(R.string.tv_search);
        setupSearchInput();
        setupTabs();
        setupCourseList();
        setupHistoryList();
        loadHotSearch();
    }

    void loadHotSearch() {
        // Shows the start panel before the request goes out; the reply is handled in onNetSuccess
        // under resourceRequestCode. This also runs again from initRetrievingData when the hint
        // view is tapped.
        switchPanel(0);
        HttpClient.getInstance().post(resourceRequestCode, RequestParamsFactory.createUserBaseParams(interfacesBean.search_resource), AdvancedSearchActivity.this);
    }

    /**
     * Sends keyword with fieldType (1 to 4) to the same search_resource endpoint as the hot
     * request; only the request code and parameters differ.
     */
    void loadSearchResults(int fieldType) {
        switchPanel(1);
        // An earlier results request still pending is dropped, so its reply can't fill this tab.
        HttpClient.cancelAll(this);
        HttpClient.getInstance().post(resultRequestCode, RequestParamsFactory.createKeywordParams(
                interfacesBean.search_resource, keyword, fieldType), AdvancedSearchActivity.this);
    }


    void setupSearchInput() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for other actions
                // leaves them to default handling. The keyboard is hidden from the focused view's
                // window before the search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ((InputMethodManager) etSearch.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    void setupTabs() {
        // Tabs are cleared first so setup can run again without duplicates. The listener is added
        // after the four tabs, so the automatic selection of the first added tab does not start a
        // search.
        tlTopIndicator.removeAllTabs();
        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.detail_course));
        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tv_subject));
        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tab_class));
        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.tv_lecturer));

        tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 to 3 map to tabType 1 to 4; e.g. tapping the third tab (class) gives
                // tabType 3. Only a change of tab searches; tapping the selected tab again does
                // nothing.
                tabType = tab.getPosition() + 1;
                loadSearchResults(tabType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        DisplayUtils.adjustTabLayout(tlTopIndicator);
    }

    void performSearch() {
        keyword = etSearch.getText().toString();
        // Only a non-empty keyword is saved to history, but the search runs either way, in the tab
        // that is currently selected.
        if (!TextUtils.isEmpty(keyword))
            saveSearchHistory(keyword);//存储搜索记录
        loadSearchResults(tabType);
    }

    void setupCourseList() {
        recyclerViewAll.setHasFixedSize(true);
        recyclerViewAll.setLayoutManager(new LinearLayoutManager(AdvancedSearchActivity.this));
        recyclerViewAll.addItemDecoration(new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                // Each result row gets a bottom line of width 5f in colorBg as a separator.
                return new Y_DividerBuilder().setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 5f, 0, 0).create();
            }
        });
    }

    void setupHistoryList() {
        // Runs before the adapter exists, so refreshHistoryView only loads the list and sets
        // visibility; the adapter below is then built on that loaded list.
        refreshHistoryView();
        rvSearchTv.setHasFixedSize(true);
        rvSearchTv.setLayoutManager(new LinearLayoutManager(AdvancedSearchActivity.this));
        historySearchAdapter = new HistorySearchAdapter(searchHistory);
        rvSearchTv.setAdapter(historySearchAdapter);
        rvSearchTv.addItemDecoration(new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder().setTopSideLine(true, MyApplication.getColorById(R.color.colorBg), 1f, 0, 0).create();
            }
        });

        //搜索记录点击事件
        historySearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // History taps reuse the stored keyword as is and do not re-save it, so its place
                // in the history does not change.
                keyword = searchHistory.get(position);
                searchFromHistory();
            }
        });

        //删除搜索历史
        historySearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.iv_del:
                        ConfirmDialog dialog = new ConfirmDialog.Builder(AdvancedSearchActivity.this).setTitle(R.string.tv_tip)
                                .setMessage(R.string.hint_delete_search_history).setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // position was captured when the delete icon was tapped
                                        // and is used only after the user confirms.
                                        removeHistoryItem(position);
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        dialog.setCancelable(false);
                        dialog.show();
                        break;
                }
            }
        });
    }

    /**
     * 刷新搜索历史view
     */
    private void refreshHistoryView() {
        // Visibility follows the list size after reloading from preferences; INVISIBLE keeps the
        // section's space, unlike the GONE used when the hot list is empty.
        loadSearchHistory();
        if (searchHistory.size() > 0) {
            viewSpilt.setVisibility(View.VISIBLE);
            llNewRearch.setVisibility(View.VISIBLE);
            if (historySearchAdapter != null) {
                historySearchAdapter.setNewData(searchHistory);
            }
        } else {
            viewSpilt.setVisibility(View.INVISIBLE);
            llNewRearch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 加载搜索记录
     */
    private List<String> loadSearchHistory() {
        // An empty stored string returns a new empty list without touching searchHistory, so the
        // field keeps whatever it held. Otherwise the field is replaced by the split entries with
        // empty ones removed, e.g. "a,,b" splits to [a, "", b] and ends as [a, b]. Callers use the
        // field, not the return value.
        String history = PreferenceUtil.getInstance().getString("SEARCH_HISTORY", "");
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<>();
        } else {
            searchHistory = new ArrayList<>(Arrays.asList(history.split(",")));
            for (Iterator<String> iterator = searchHistory.iterator(); iterator.hasNext(); )
                if (TextUtils.isEmpty(iterator.next())) {
                    iterator.remove();
                }
            return searchHistory;
        }
    }

    /**
     * 存储搜索记录
     */
    private void saveSearchHistory(String entry) {
        if (!TextUtils.isEmpty(entry)) {
            loadSearchHistory();
            // A keyword already present moves to the front instead of appearing twice, and the
            // last entry drops once the list passes ten. Example: [a, b, c] saving b removes index
            // 1 and inserts at 0, giving [b, a, c]; with ten entries and a new keyword, the
            // eleventh is removed.
            if (searchHistory.size() > 0) {
                for (int i = 0; i < searchHistory.size(); i++) {
                    if (entry.equals(searchHistory.get(i))) {
                        searchHistory.remove(i);
                        break;
                    }
                }
                searchHistory.add(0, entry);
                if (searchHistory.size() > 10) {
                    searchHistory.remove(searchHistory.size() - 1);
                }
                persistSearchHistory();
            } else {
                // With no stored history the keyword is written directly as the whole string, and
                // searchHistory in memory stays as it was.
                PreferenceUtil.getInstance().put("SEARCH_HISTORY", entry);
            }
        }
    }

    /**
     * 更新搜索历史
     */
    private void persistSearchHistory() {
        // Joins entries with commas and no trailing separator, e.g. [b, a, c] becomes "b,a,c", the
        // format loadSearchHistory splits.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < searchHistory.size(); i++) {
            if (i == 0) {
                builder.append(searchHistory.get(i));
            } else {
                builder.append("," + searchHistory.get(i));
            }
        }
        PreferenceUtil.getInstance().put("SEARCH_HISTORY", builder.toString());
    }

    /**
     * 清空搜索历史
     */
    private void clearSearchHistory() {
        // Empties the list the adapter holds and stores an empty string, so later loads return
        // nothing; the section is hidden directly instead of through refreshHistoryView.
        searchHistory.clear();
        PreferenceUtil.getInstance().put("SEARCH_HISTORY", "");
        historySearchAdapter.setNewData(searchHistory);
        viewSpilt.setVisibility(View.INVISIBLE);
        llNewRearch.setVisibility(View.INVISIBLE);
    }

    /**
     * 删除搜索历史
     */
    private void removeHistoryItem(int pos) {
        // Removes by adapter position from searchHistory. An empty result stores an empty string
        // and gives the adapter the empty list; the final refreshHistoryView rereads preferences,
        // passing the reloaded list to the adapter when entries remain and hiding the section when
        // none do.
        searchHistory.remove(pos);
        if (searchHistory.size() > 0) {
            persistSearchHistory();
        } else {
            PreferenceUtil.getInstance().put("SEARCH_HISTORY", "");
            historySearchAdapter.setNewData(searchHistory);
        }
        refreshHistoryView();
    }


    @Override
    public void onNetSuccess(ApiResults.ApiResult response) {
        // The base call runs first; then the request code selects the branch, and each branch
        // hides the no-data/no-network hint view before rendering.
        super.onNetSuccess(response);
        if (response.requestCode == resourceRequestCode) {
            /*热搜资源*/
            dismissDataOrNet();
            // Both replies are parsed into the same bean type; hot replies use only its resource
            // list.
            JSearchResourceBean searchResourceBean = GsonUtil.getGson().fromJson(response.body, JSearchResourceBean.class);
            final List<String> resource = searchResourceBean.resource;
            // An empty hot list hides the hot section and the divider with GONE; otherwise each
            // keyword becomes a tag inflated from R.layout.tv.
            if (resource.size() > 0) {
                flowlayout.setAdapter(new com.zhy.view.flowlayout.TagAdapter<String>(resource) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tagView = (TextView) LayoutInflater.from(AdvancedSearchActivity.this).inflate(R.layout.tv, flowlayout, false);
                        tagView.setText(s);
                        return tagView;
                    }
                });
                flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // A hot tag searches in the course tab and is not added to history.
                        keyword = resource.get(position);
                        searchFromHistory();
                        return true;
                    }
                });
            } else {
                llHotRearch.setVisibility(View.GONE);
                viewSpilt.setVisibility(View.GONE);
            }
        } else if (response.requestCode == resultRequestCode) {
            /*搜索结果*/
            dismissDataOrNet();
            JSearchResourceBean searchResourceBean = GsonUtil.getGson().fromJson(response.body, JSearchResourceBean.class);
            // Uses the current tabType; a reply for an earlier tab was dropped when this tab's
            // request went out.
            switch (tabType) {
                case 1://课程
                    CourseListAdapter courseListAdapter = new CourseListAdapter(searchResourceBean.course, 0);
                    recyclerViewAll.setAdapter(courseListAdapter);
                    break;
                case 2://学程
                    SubjectAdapter subjectAdapter = new SubjectAdapter(searchResourceBean.subject);
                    recyclerViewAll.setAdapter(subjectAdapter);
                    break;
                case 3://班级
                    ClassListAdapter classListAdapter = new ClassListAdapter(R.layout.item_new_class, searchResourceBean.clazz);
                    recyclerViewAll.setAdapter(classListAdapter);
                    break;
                case 4://讲师
                    LecturerSearchAdapter lecturerSearchAdapter = new LecturerSearchAdapter(R.layout.item_lecturer_search, searchResourceBean.lecturer);
                    recyclerViewAll.setAdapter(lecturerSearchAdapter);
                    break;
            }
        }
    }

    /**
     * 切换到课程标签并按当前关键词搜索
     */
    void searchFromHistory() {
        // If another tab was selected, select() fires onTabSelected, which already calls
        // loadSearchResults, and the explicit call then sends the request again. If the course tab
        // was already selected, select() only reselects, and the explicit call is the one that
        // searches.
        tabType = 1;
        tlTopIndicator.getTabAt(tabType - 1).select();
        loadSearchResults(tabType);
    }

    @Override
    public void initRetrievingData() {
        // Retry hook called by BaseActivity when the hint view is tapped: reloads the hot
        // keywords.
        loadHotSearch();
    }

    /**
     * 控制切换="热门搜索",和搜索结果
     */
    public void switchPanel(int style) {
        // 0 shows the history/hot panel and hides results; any other value shows results, so the
        // two panels are never visible together.
        llSearchHis.setVisibility(style == 0 ? View.VISIBLE : View.GONE);
        llSearchNew.setVisibility(style != 0 ? View.VISIBLE : View.GONE);
    }
}
