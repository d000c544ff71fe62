/*
 * Shows the subject list for one course category, filtered by three drop-down tabs: category (A),
 * year (B, shown only for category objects) and subject tab (C). State starts from a category JSON
 * string held in AppCache and from Intent extras. It changes when an item is picked in one of
 * three lazily built list views, which all share one popup window. Each pick updates the filter
 * fields, clears the lists and calls requestSubjects. onNetSuccess then refills the subject list
 * and the year choices from the reply. The course list is filled only by replies tagged with the
 * course request code.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxygwypx.adapter.SubjectAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JCategoryBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JSubjectBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.MySectionCategoryBean;
import com.callerix.cloudclassroom_gxygwypx.ui.Helper.CourseCategoryHelper;
import com.callerix.cloudclassroom_gxygwypx.util.AppCache;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.CategoryPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class CategoryChildObjectActivity extends BaseActivity {

    /**
     * Set only in category-object mode (categoryType == categoryTypeBean); in item mode it is null
     * and categoryName carries the selection instead.
     */
    JCategoryBean.CategoryGroupBean.CategoryBean selectedCategory;
    @BindView(R.id.tv_A)
    TextView tvA;
    @BindView(R.id.rl_tabA)
    RelativeLayout rlTabA;
    @BindView(R.id.tv_B)
    TextView tvB;
    @BindView(R.id.rl_tabB)
    RelativeLayout rlTabB;
    @BindView(R.id.tv_C)
    TextView tvC;
    @BindView(R.id.rl_tabC)
    RelativeLayout rlTabC;
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_course)
    RecyclerView recyclerViewCourse;

    @BindView(R.id.split_view)
    View splitView;
    @BindView(R.id.split_viewBC)
    View splitViewBC;
    @BindView(R.id.ll_right)
    LinearLayout llRight;
    private CategoryPopupWindow popupWindow;
    JCategoryBean categoryData;
    /**
     * An empty string means no year is chosen yet; onNetSuccess then fills it with the first year
     * of the reply.
     */
    private String selectedYear = "";
    private String categoryJson;
    /**
     * Replaced by the years of each subject reply, so it is null until the first reply arrives.
     */
    private List<String> years;
    private View categoryView;
    private View yearView;
    private View termView;
    BaseQuickAdapter<String, BaseViewHolder> yearAdapter;
    private FrameLayout popupContainer;
    private SubjectAdapter subjectAdapter;
    private CourseListAdapter courseAdapter;
    private List<JSubjectBean.SubjectBean> subjects = new ArrayList<>();
    private List<CourseBean> courses = new ArrayList<>();

    /**
     * The mode of this screen; the two static values are the modes other screens pass in.
     */
    public int categoryType;
    public static int categoryTypeItem = 0;
    /**
     * Compared against categoryType to pick between the id/year form and the name form of the
     * subject request.
     */
    public static int categoryTypeBean = 2;

    private List<JCategoryBean.SubjectTab> subjectTabs;
    private CourseCategoryHelper categoryHelper;
    private String categoryName;
    /**
     * Request codes tag each post so onNetSuccess can tell subject replies from course replies.
     */
    private final int subjectRequestCode = 4098;
    private final int courseRequestCode = 4864;
    /**
     * Reset to 1 by clearData and advanced after each course reply that leaves the course list
     * non-empty.
     */
    private int pageIndex = 1;
    /**
     * Left-hand group index passed in by the caller; the category helper selects it when the
     * category view is built.
     */
    private int leftIndex = 0;
    /**
     * A non-zero value hides the right-hand panel and the split line in updateVisibility.
     */
    private int isTopics = 0;//是否是专题

    @OnClick({R.id.iv_back, R.id.rl_tabA, R.id.rl_tabB, R.id.rl_tabC, R.id.tv_A, R.id.tv_B, R.id.tv_C, R.id.tv_title_bar})
    public void onViewClicked(View view) {
        // Each tab opens or closes its own content view in the shared popup. updateTabStyles runs
        // afterwards so the arrow and colour match whether that view is now in the container.
        switch (view.getId()) {
            case R.id.rl_tabA:
            case R.id.tv_A:
                togglePopup(categoryView);
                updateTabStyles();
                break;
            case R.id.rl_tabB:
            case R.id.tv_B:
                togglePopup(yearView);
                updateTabStyles();
                break;
            case R.id.rl_tabC:
            case R.id.tv_C:
                togglePopup(termView);
                updateTabStyles();
                break;
            case R.id.tv_title_bar:
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_category_child;
    }

    @Override
    public void initViewData() {
        // Tab B and its split line start hidden; updateVisibility shows them again only in
        // category-object mode.
        rlTabB.setVisibility(View.GONE);
        splitView.setVisibility(View.GONE);
        // The cached category JSON is parsed here for the subject tabs and parsed again by the
        // category helper in createCategoryView.
        categoryJson = (String) AppCache.getInstance().getData();
        leftIndex = getIntent().getIntExtra("leftAdapterIndex", 0);
        isTopics = getIntent().getIntExtra("isTopics", 0);
        categoryType = getIntent().getIntExtra("categoryType", categoryTypeItem);
        // The "item" extra has two types: a serialized CategoryBean in object mode (categoryType
        // 2) and a plain name string otherwise, so each field reads it only in its own mode.
        selectedCategory = categoryType == categoryTypeBean ? (JCategoryBean.CategoryGroupBean.CategoryBean) getIntent().getSerializableExtra("item") : null;
        categoryName = categoryType == categoryTypeBean ? "" : getIntent().getStringExtra("item");
        categoryData = GsonUtil.getGson().fromJson(categoryJson, JCategoryBean.class);
        subjectTabs = categoryData.subject_type;
        tvTitleBar.setText(getString(R.string.title_subject));
        tvA.setText(categoryType == categoryTypeItem ? categoryName : selectedCategory.category_name);
        // Tab C starts on the first subject tab, matching subjectTabIndex's initial value of 0.
        tvC.setText(subjectTabs.get(0).categorytab);
        // Order matters: the adapters must exist before any clearData call. The year adapter built
        // in ensureTabViews must exist before the first reply reaches onNetSuccess, which calls
        // yearAdapter.setNewData.
        setupLists();
        ensureTabViews();
        requestSubjects();
    }

    void setupLists() {
        refreshLayout.setEnableLoadMore(true);
        // Load-more repeats the subject request with the current filters; pageIndex is not part of
        // it. The loading indicator is closed right away rather than when the reply comes back.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                requestSubjects();
                refreshlayout.finishLoadMore();
            }

        });
        refreshLayout.setEnableRefresh(false);
        // One decoration is shared by both lists. It draws a 3-unit top line on every item except
        // position 0, so lines appear only between items.
        Y_DividerItemDecoration itemDecoration = new Y_DividerItemDecoration(this) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                if (itemPosition > 0) {
                    builder.setTopSideLine(true, MyApplication.getColorById(R.color.colorBg), 3, 0, 0);
                }
                return builder.create();
            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(itemDecoration);
        subjectAdapter = new SubjectAdapter(subjects);
        recyclerView.setAdapter(subjectAdapter);

        recyclerViewCourse.setHasFixedSize(true);
        recyclerViewCourse.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewCourse.addItemDecoration(itemDecoration);
        courseAdapter = new CourseListAdapter(courses, 0);
        recyclerViewCourse.setAdapter(courseAdapter);
        updateVisibility();
    }


    /**
     * Each tab view is built once and then reused, so the popup can swap these same instances in
     * and out.
     */
    void ensureTabViews() {
        if (yearView == null) yearView = createYearView();
        if (termView == null) termView = createTermView();
        if (categoryView == null) {
            categoryView = createCategoryView();
        }
    }

    View createCategoryView() {
        categoryHelper = new CourseCategoryHelper(this, this);
        View view = categoryHelper.createView();
        categoryHelper.getCategoryAdapter().setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Header rows of the sectioned list carry their object in getHeader(), and normal
                // rows carry it in t.
                MySectionCategoryBean data = (MySectionCategoryBean) adapter.getItem(position);
                Object item = data.isHeader ? data.getHeader() : data.t;
                // A CategoryBean with type 1 opens CourseListActivity with its name, the value 8
                // and its id. It closes the popup and leaves this screen's filters unchanged.
                if (item instanceof JCategoryBean.CategoryGroupBean.CategoryBean && ((JCategoryBean.CategoryGroupBean.CategoryBean) item).type == 1) {
                    CourseListActivity.start(CategoryChildObjectActivity.this, ((JCategoryBean.CategoryGroupBean.CategoryBean) item).category_name, 8, ((JCategoryBean.CategoryGroupBean.CategoryBean) item).id);
                    popupWindow.dismiss();
                    return;
                }
                // Any other pick changes the mode. A CategoryBean selects object mode with its own
                // is_topics value. Anything else selects item mode, with its toString() as the
                // name and isTopics 0.
                categoryType = item instanceof JCategoryBean.CategoryGroupBean.CategoryBean ? categoryTypeBean : categoryTypeItem;
                selectedCategory = item instanceof JCategoryBean.CategoryGroupBean.CategoryBean ? (JCategoryBean.CategoryGroupBean.CategoryBean) item : null;
                categoryName = item instanceof JCategoryBean.CategoryGroupBean.CategoryBean ? "" : item.toString();
                isTopics = (item instanceof JCategoryBean.CategoryGroupBean.CategoryBean ? ((JCategoryBean.CategoryGroupBean.CategoryBean) item).is_topics : 0);
                clearData();
                updateVisibility();
                tvA.setText(item instanceof JCategoryBean.CategoryGroupBean.CategoryBean ? selectedCategory.category_name : item.toString());
                // A new category always returns the subject tab to the first entry.
                subjectTabIndex = 0;
                tvC.setText(subjectTabs.get(subjectTabIndex).categorytab);
                // In object mode the year is reset to the first year of the most recent subject
                // reply.
                if (item instanceof JCategoryBean.CategoryGroupBean.CategoryBean) {
                    selectedYear = years.get(0);
                    tvB.setText(selectedYear);
                }
                requestSubjects();
            }
        });
        // The helper is given the same JSON and starts on leftIndex both in the left list and in
        // its group selection.
        categoryHelper.loadCategories(categoryJson);
        categoryHelper.setLeftSelection(leftIndex);
        categoryHelper.selectGroup(leftIndex);
        return view;
    }

    View createTermView() {
        View root = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null);
        BaseViewHolder holder = new BaseViewHolder(root);
        RecyclerView rv = holder.getView(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The term list shows the subject tabs parsed from the category JSON; their labels come
        // from categorytab.
        BaseQuickAdapter<JCategoryBean.SubjectTab, BaseViewHolder> adapter = new BaseQuickAdapter<JCategoryBean.SubjectTab, BaseViewHolder>(R.layout.layout_category_year, subjectTabs) {
            @Override
            protected void convert(BaseViewHolder helper, JCategoryBean.SubjectTab item) {
                convertTab(helper, item);
            }

            protected void convertTab(BaseViewHolder helper, JCategoryBean.SubjectTab item) {
                helper.setText(R.id.tv, item.categorytab);
            }
        };
        rv.setAdapter(adapter);
        rv.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder().setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0, 0).create();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Old rows are cleared first so the previous tab's subjects disappear while the
                // new request is pending.
                clearData();
                subjectTabIndex = position;
                tvC.setText(((JCategoryBean.SubjectTab) adapter.getItem(position)).categorytab);
                requestSubjects();
            }
        });
        return root;
    }

    View createYearView() {
        View root = LayoutInflater.from(this).inflate(R.layout.layout_recyclerview, null);
        BaseViewHolder holder = new BaseViewHolder(root);
        RecyclerView rv = holder.getView(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The year list is given years only when a category object is already selected. Otherwise
        // it starts empty, and onNetSuccess sets its data after each subject reply.
        yearAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_category_year, selectedCategory != null ? years : new ArrayList<String>()) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                convertText(helper, item);
            }

            protected void convertText(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv, item);
            }
        };
        rv.setAdapter(yearAdapter);
        rv.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder().setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0, 0).create();
            }
        });
        yearAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking a year clears the lists, stores the year, shows it on tab B and requests
                // subjects for it.
                clearData();
                selectedYear = years.get(position);
                tvB.setText(selectedYear);
                requestSubjects();
            }
        });
        return root;
    }


    /**
     * A tab counts as open when its content view is currently a child of popupContainer. Open tabs
     * get the up arrow and the main tone colour; closed tabs get the down arrow and grey. Each
     * tab's text is taken as child 0 of its RelativeLayout.
     */
    void updateTabStyles() {
        TextView tabAText = (TextView) rlTabA.getChildAt(0);
        TextView tabBText = (TextView) rlTabB.getChildAt(0);
        TextView tabCText = (TextView) rlTabC.getChildAt(0);
        if (popupContainer != null && popupContainer.indexOfChild(categoryView) != -1) {
            TextUtil.setRightDrawable(tabAText, R.mipmap.iv_point_top);
            tabAText.setTextColor(MyApplication.getColorById(R.color.colorMainTone));
        } else {
            TextUtil.setRightDrawable(tabAText, R.mipmap.iv_point_bottom);
            tabAText.setTextColor(MyApplication.getColorById(R.color.colorGrey));
        }
        if (popupContainer != null && popupContainer.indexOfChild(yearView) != -1) {
            TextUtil.setRightDrawable(tabBText, R.mipmap.iv_point_top);
            tabBText.setTextColor(MyApplication.getColorById(R.color.colorMainTone));
        } else {
            TextUtil.setRightDrawable(tabBText, R.mipmap.iv_point_bottom);
            tabBText.setTextColor(MyApplication.getColorById(R.color.colorGrey));
        }
        if (popupContainer != null && popupContainer.indexOfChild(termView) != -1) {
            TextUtil.setRightDrawable(tabCText, R.mipmap.iv_point_top);
            tabCText.setTextColor(MyApplication.getColorById(R.color.colorMainTone));
        } else {
            TextUtil.setRightDrawable(tabCText, R.mipmap.iv_point_bottom);
            tabCText.setTextColor(MyApplication.getColorById(R.color.colorGrey));
        }
    }

    void togglePopup(View contentView) {
        // The popup is built on the first tap and kept. Its content container is fixed at 60% of
        // screen height; for example, a 1920-pixel screen gives (int)(1920 * 0.6) = 1152.
        if (popupWindow == null) {
            View rootView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_category, null, false);
            rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            popupWindow = new CategoryPopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupContainer = rootView.findViewById(R.id.fl_view);
            popupContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (DisplayUtils.getScreenHeight() * 0.6)));
            popupContainer.setBackgroundColor(Color.WHITE);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Emptying the container on dismiss detaches the tab view, because a View can have
            // only one parent. Re-adding it on the next open would otherwise fail.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    popupContainer.removeAllViews();
                    updateTabStyles();
                }
            });
            // A tap on rl_view closes the popup and resets the tab styles.
            rootView.findViewById(R.id.rl_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    popupContainer.removeAllViews();
                    updateTabStyles();
                }
            });
        }
        // While showing, tapping a different tab swaps that tab's view into the container. Tapping
        // the tab whose view is already shown closes the popup.
        if (popupWindow.isShowing()) {
            if (popupContainer.indexOfChild(contentView) == -1) {
                popupContainer.removeAllViews();
                popupContainer.addView(contentView);
            } else {
                popupContainer.removeAllViews();
                popupWindow.dismiss();
            }
        } else {
            if (popupContainer.indexOfChild(contentView) == -1) {
                popupContainer.addView(contentView);
            }
            // When hidden, the view is added once and the popup drops down below the whole tab
            // bar, not the tapped tab.
            showDropDown(popupWindow, tabLayout, 0, 0);
        }
    }

    public void showDropDown(PopupWindow popupWindow, View anchorView,
                             int xOff, int yOff) {
        // On API 24 and above, the height is set to the space between the anchor's bottom and the
        // bottom of the display; for example, heightPixels 1920 with the bottom at 300 gives 1620.
        // Below 24, the MATCH_PARENT height given at construction is kept.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchorView.getGlobalVisibleRect(visibleFrame);
            int height = anchorView.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
            popupWindow.showAsDropDown(anchorView, xOff, yOff);
        } else {
            popupWindow.showAsDropDown(anchorView, xOff, yOff);
        }
    }

    /**
     * Index into subjectTabs for the current tab C choice; a new category or term pick resets it.
     */
    private int subjectTabIndex = 0;

    /**
     * Every filter change ends here: tab styles refresh and any open popup closes before the post.
     */
    void requestSubjects() {
        updateTabStyles();
        if (popupWindow != null) popupWindow.dismiss();
        // In object mode the request carries the category id, the selected year and
        // "<id>_subject.json". In item mode it carries an empty id, the category name and
        // "<name>_subject.json"; for example, id "12" gives "12_subject.json".
        RequestParams params = RequestParamsFactory.createCategoryYearParams(
                interfacesBean.subject, subjectTabs.get(subjectTabIndex).categoryType,
                categoryType == categoryTypeBean ? selectedCategory.id : "",
                categoryType == categoryTypeBean ? selectedYear : categoryName,
                categoryType == categoryTypeBean ? selectedCategory.id + "_subject.json" : categoryName + "_subject.json");
        // The reply comes back to this activity's onNetSuccess or onNetError tagged with
        // subjectRequestCode.
        HttpClient.getInstance().post(subjectRequestCode, params, this);
    }

    @Override
    public void initRetrievingData() {
        requestSubjects();
    }


    /**
     * Empties both lists and shows that on screen at once, and restarts paging at 1.
     */
    void clearData() {
        subjects.clear();
        courses.clear();
        subjectAdapter.notifyDataSetChanged();
        courseAdapter.notifyDataSetChanged();
        pageIndex = 1;
    }

    void updateVisibility() {
        // The second llRight assignment overrides the first, so the final state depends only on
        // isTopics. Each call also shows the subject list and hides the course list.
        rlTabB.setVisibility(categoryType == categoryTypeBean ? View.VISIBLE : View.GONE);
        llRight.setVisibility((rlTabC.getVisibility() == View.VISIBLE || rlTabB.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewCourse.setVisibility(View.GONE);
        llRight.setVisibility(isTopics == 0 ? View.VISIBLE : View.GONE);
        // The split line appears only for non-topic category objects, that is, when both the right
        // panel and tab B are visible.
        splitView.setVisibility(isTopics == 0 && categoryType == categoryTypeBean ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult result) {
        super.onNetSuccess(result);
        dismissDataOrNet();
        // A subject reply replaces the whole subject list and scrolls back to the top. It also
        // replaces the year choices from the same reply.
        if (result.requestCode == subjectRequestCode) {
            JSubjectBean subjectBean = GsonUtil.getGson().fromJson(result.body, JSubjectBean.class);
            subjects.clear();
            subjects.addAll(subjectBean.subject);
            recyclerView.scrollToPosition(0);
            subjectAdapter.setNewData(subjects);

            years = subjectBean.years;
            yearAdapter.setNewData(years);

            // A year the user already picked is kept across replies; only an empty selection takes
            // the first year.
            if (selectedYear.equals("")) {
                selectedYear = years.get(0);
                tvB.setText(selectedYear);
            }
            if (subjects.size() == 0) showNoData();
        } else if (result.requestCode == courseRequestCode) {
            // A course reply appends to the existing list. pageIndex advances whenever the list as
            // a whole is non-empty; for example, 10 courses on page 1 move pageIndex to 2.
            JsonCourseBean bean = GsonUtil.getGson().fromJson(result.body, JsonCourseBean.class);
            courses.addAll(bean.course);
            if (courses.size() > 0) pageIndex++;
            courseAdapter.setNewData(courses);
            if (courses.size() == 0) showNoData();
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError error) {
        super.onNetError(error);
        // The error code is handed to showDataOrNet to choose what the screen shows.
        showDataOrNet(error.errorCode);
    }


}
