/*
 * Shows a paged, swipeable list of courses whose endpoint, header and filters all depend on the
 * integer "type" extra read in initViewData. initViewData sets the title and the optional filter
 * controls, builds the list and the year tabs, then calls loadData. loadData dispatches on
 * courseType to one of the load methods, and each of these posts through HttpClient with a request
 * code. onNetSuccess appends the parsed page to courseList, advances pageNo and refreshes the
 * adapter. Each filter change (year tab, date picker, required-course filter, subject year) resets
 * pageNo to 1 and clears courseList before reloading. Swipe deletion stores clickedPosition and
 * removes that row only after the server replies with success, and EventBus sync events patch the
 * progress of rows already loaded.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseSyncBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.callerix.cloudclassroom_gxygwypx.view.DatePopup;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用于显示各种课程的列表
 */

public class CourseListActivity extends BaseActivity {
    // 列表类型，决定加载哪个接口
    public int courseType = -100;
    private String title = "";
    /**
     * Indexes into yearList and monthList for the year-month date filter; both go back to 0 when
     * the date mode changes.
     */
    private int dateYearIndex = 0;
    private int dateMonthIndex = 0;
    /**
     * Sent with subject course requests and also used to build their .json name.
     */
    private String subjectId;
    /**
     * Set from the selected year tab's tag, but only through the listener attached in setupTabs.
     */
    private String selectedYear;
    private CourseListAdapter courseAdapter;
    /**
     * The same instance is handed to courseAdapter and passed back to it by setNewData; pages are
     * appended here and every filter change clears it.
     */
    private List<CourseBean> courseList = new ArrayList<>();

    /**
     * Next page to request; starts at 1, rises only after a non-empty page arrives, and returns to
     * 1 whenever the list is cleared for a new filter.
     */
    private int pageNo = 1;

    // popup
    private PopupWindow popupWindow;
    /**
     * Created lazily by showTabPopup and reused. The container holds at most one picker view at a
     * time, and the picker code relies on this to tell which tab is open.
     */
    private FrameLayout popupContainer;
    /**
     * Picker lists for the three date filter tabs: A chooses the date mode, B a day range or a
     * year, C a month; B and C are rebuilt whenever their data changes.
     */
    private View tabAView;
    private View tabBView;
    private View tabCView;

    // 不同筛选
    private int filterIndex = 0;
    /**
     * Index 0 loads selected required courses; any other value loads the unselected ones.
     */
    private List<String> filterTexts;
    private DatePopup filterPicker;
    private DatePopup yearPicker;
    /**
     * Adapter position of the row whose delete item was tapped; onNetSuccess reads it again to
     * remove that row once the asynchronous reply arrives.
     */
    private int clickedPosition = 0;
    /**
     * Index into years of the chosen subject year, read by loadSubjectWithYear.
     */
    private int yearPickerIndex = 0;

    // year
    private List<String> years = new ArrayList<>();

    // 推荐课程的分类类型
    private int categoryType;

    // 菜单创建器
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Only types 101, 105 and 11 get a right-side delete item 70dp wide; every other type
            // gets no swipe menu at all.
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);
            if (courseType == 101 || courseType == 105 || courseType == 11) {
                // 添加右侧的，如果不添加，则右侧不会出现菜单。
                SwipeMenuItem deleteItem = new SwipeMenuItem(CourseListActivity.this).setBackground(R.color.colorMainTone).setText(R.string.tv_delete)
                        .setTextColor(Color.WHITE).setTextSize(20).setWidth(width).setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(deleteItem);
            }
        }
    };
    // 菜单点击监听。
    SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // Kept in a field because the delete request is asynchronous and onNetSuccess needs
            // this position afterwards.
            clickedPosition = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            int menuPosition = menuBridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            // Only types 101, 11 and 105 have a delete item, so one of the two branches below
            // always sets the message.
            String confirmDeleteMessage = "";
            if (courseType == 101 || courseType == 11) {
                confirmDeleteMessage = getString(R.string.hint_delete_course);
            } else if (courseType == 105) {
                confirmDeleteMessage = getString(R.string.hint_delete_favorite_course);
            }
            // 新建对话框
            ConfirmDialog dialog = new ConfirmDialog.Builder(CourseListActivity.this)
                    .setTitle(R.string.tv_tip)
                    .setMessage(confirmDeleteMessage)
                    .setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Request code 4097 withdraws the elective using user_course_id; 4098
                            // removes the favorite using course_id. onNetSuccess and onNetError
                            // branch on these same codes.
                            if (courseType == 101 || courseType == 11) {
                                // 移除选修课
                                HttpClient.getInstance().post(4097, RequestParamsFactory.createUserCourseParams(interfacesBean.course_unelective, courseList.get(clickedPosition).user_course_id + ""), CourseListActivity.this);
                            } else if (courseType == 105) {
                                // 取消收藏
                                HttpClient.getInstance().post(4098, RequestParamsFactory.createCourseIdParams(interfacesBean.course_unfavorite, courseList.get(clickedPosition).course_id + ""), CourseListActivity.this);
                            }
                        }
                    })
                    .setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Not cancelable, so the dialog closes only through one of its two buttons.
            dialog.setCancelable(false);
            // 显示对话框
            dialog.show();
        }
    };

    // 新建课程筛选条件
    public final int dateRangeMode = 2;
    public final int dateYearMode = 1;
    public String[] dayRangeValues=new String[]{"30","60","90","182","365"};
    public String[] dayRangeLabels=new String[]{"30天","60天","90天","半年","一年"};


    /**
     * Order matters: in createPickerView, picker position 0 selects the day range mode and
     * position 1 the year-month mode.
     */
    public String[] dateModeLabels=new String[]{
            MyApplication.getStringById(R.string.tv_new_date),
            MyApplication.getStringById(R.string.tv_new_year),
    };

    private ArrayList<String>yearList=new ArrayList<>();
    ArrayList<String>monthList=new ArrayList<>();
    //方式2，天；方式1，年月
    private int dateMode=dateRangeMode;
    //时间范围值
    private String timeRange;
    @Override
    public int getLayoutId() {
        return R.layout.activity_course_list;
    }

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    SwipeMenuRecyclerView recyclerView;

    @BindView(R.id.split_view)
    View splitView;
    @BindView(R.id.ll_tab_layout)
    LinearLayout llTab;
    @BindView(R.id.tv_A)
    TextView tvA;
    @BindView(R.id.tv_B)
    TextView tvB;
    @BindView(R.id.tv_C)
    TextView tvC;
    @BindView(R.id.rl_tabA)
    RelativeLayout rlTabA;
    @BindView(R.id.rl_tabB)
    RelativeLayout rlTabB;
    @BindView(R.id.rl_tabC)
    RelativeLayout rlTabC;
    @BindView(R.id.ll_Tablayout)
    LinearLayout llTabLayout;

    // 新课的header
    @BindView(R.id.ll_new_course_header)
    LinearLayout llNewCourseHeader;


    @Override
    public void initViewData() {
        // 注册EventBus
        EventBusHelper.register(this);
        // 获取各种类型课程
        courseType = getIntent().getIntExtra("type", -1);
        // 获取标题
        title = getIntent().getStringExtra("title");
        // 搜索单位的ID。
        subjectId = getIntent().getStringExtra("strID");
        categoryType = getIntent().getIntExtra("category_type", 0);

        // 设置标题
        if (TextUtils.isEmpty(title) || courseType == 8) {
            tvTitleBar.setText("课程列表");
        } else {
            tvTitleBar.setText(title);
        }

        llTabLayout.setVisibility(View.GONE);
        llNewCourseHeader.setVisibility(View.GONE);
        // Required courses: the right icon opens filterPicker, and the title shows the current
        // filter, starting with its first entry.
        if (courseType == 102) {
            ivRight.setVisibility(View.VISIBLE);
            ivRight.setImageResource(R.mipmap.iv_main_more);
            // Any earlier picker is dismissed before a new one replaces it.
            if (filterPicker != null) {
                filterPicker.dismiss();
            }
            initFilterPicker();
            tvTitleBar.setText(filterTexts.get(0));
        }
        // 兴趣选择
        else if (courseType == 0) {
            tvRight.setVisibility(View.VISIBLE);
            tvRight.setText(R.string.learn_interest);
        }

        setupHeaderByType();

        // tab最小宽度设为屏幕宽度的四分之一
        setTabMinWidth(DisplayUtils.getScreenWidth() / 4);
        setupRecyclerView();
        setupTabs();

        // First page, with the filters that setupHeaderByType just prepared.
        loadData();
    }

    // 创建RecyclerView
    void setupRecyclerView() {
        refreshLayout.setEnableLoadMore(true);
        // Load more calls loadData with the current pageNo. finishLoadMore runs right away rather
        // than when the response arrives, so the footer does not wait for the network.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 重新加载数据
                loadData();
                // 调用立即结束刷新
                refreshLayout.finishLoadMore();
            }
        });

        // Pull-to-refresh is off; the list only grows through load more or is rebuilt by a filter
        // change.
        refreshLayout.setEnableRefresh(false);

        com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration divider = new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(this) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int adapterPosition) {
                Y_DividerBuilder builder = new Y_DividerBuilder();

                // Each row after the first gets a 5-pixel top line in the background color, so the
                // first row sits flush with the top and the rest are separated.
                if (adapterPosition > 0) {
                    builder.setTopSideLine(true,
                            getResources().getColor(R.color.colorBg),
                            5f,
                            0,
                            0);
                }

                return builder.create();
            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // 设置item间距
        recyclerView.addItemDecoration(divider);
        // The adapter works on this same courseList instance.
        courseAdapter = new CourseListAdapter(courseList, courseType);
        recyclerView.setAdapter(courseAdapter);
    }

    // 设置tab最小宽度
    void setTabMinWidth(int tabMinWidth) {
        // Reflection writes TabLayout's private minimum tab width. If the field is missing, the
        // exception is only printed and the default width stays.
        try {
            // 设置TabLayout的tab最小宽度（android：tabMinWidth）。
            Field field = tabLayout.getClass().getDeclaredField("mRequestedTabMinWidth");
            field.setAccessible(true);
            field.set(tabLayout, tabMinWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 根据type初始化各个item
    void setupHeaderByType() {
        switch (courseType) {
            // -1 and -2 share the date filter header. refreshDateFilter sets the labels and
            // timeRange before initPickers builds the lists, so timeRange is ready before the
            // first loadData.
            case -1:
                // 最新开课
            case -2:
                llNewCourseHeader.setVisibility(View.VISIBLE);
                refreshDateFilter();
                initPickers();
                break;
            case 104:
                // 已完成课程，按年份tab筛选
                llTabLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    // 时间筛选
    void initPickers(){
        // 新加入的时间筛选
        if (tabAView == null) {
            // Builds only the views not yet created; refreshDateFilter has already built tabBView
            // by this point.
            tabAView = createPickerView(this, Arrays.asList(dateModeLabels));
        }
        if (tabBView == null) {
            tabBView = createPickerView(this, Arrays.asList(dayRangeLabels));
        }
    }

    // 课程被移除后清理本地记录
    public static void clearLocalCourseData(CourseBean course) {
        // Download tasks are grouped by the course id and deleted here with type 0; then the local
        // records keyed by course_id and user_course_id are removed.
        String groupId = "" + course.course_id;
        int type = 0;
        MyApplication.getDownloadBinder().deleteTask(groupId, type);

        // 分别删除历史观看记录和书签
        DatabaseAccess.deleteCourseData(course.course_id, course.user_course_id);
    }

    // 设置标签
    void setupTabs() {
        // Builds five tabs counting back from the current year: for year Y the tabs are Y, Y-1,
        // Y-2, Y-3 and Y-4, and each tab's tag is that year number.
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        int beginYear = endYear - 5;
        while (endYear > beginYear) {
            TabLayout.Tab tab = tabLayout.newTab().setText(endYear + "年").setTag(endYear);
            tabLayout.addTab(tab);
            endYear--;
        }
        // The listener is attached after the tabs are added, so only selections it sees afterward
        // reset paging and reload.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedYear = tab.getTag().toString();
                pageNo = 1;
                courseList.clear();
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void initRetrievingData() {
        // Reloads with the current pageNo and filters as they stand.
        loadData();
    }

    // 加载数据
    void loadData() {
        // The request code a loader posts usually equals the type. Type 0 posts -3, type -100
        // posts 8, and the unselected required filter posts 103; all of these reach the parsing
        // branch of onNetSuccess.
        switch (courseType) {
            case -100:
                loadSubjectCourses();
                break;
            case -3:
                loadRecommend();
                break;
            // 最新课程（类型2）
            case -2:
                loadNewestHalfYear();
                break;
            // 最新课程
            case -1:
                loadNewest();
                break;
            case 0:
                loadRecommend();
                break;
            case 2:
                loadHot();
                break;
            // 单位课程
            case 8:
                // Until a response has supplied years and built yearPicker, subject courses are
                // requested with an empty year; after that, the chosen year is sent.
                if (yearPicker == null) {
                    loadSubjectCourses();
                } else {
                    loadSubjectWithYear();
                }
                break;
            // 未完成课
            case 11:
                loadUncompleteCourses();
                break;
            // 选修课
            case 101:
                loadElectiveCourses();
                break;
            // 我的必修课
            case 102:
                // 筛选课程（已选修，未选修）
                if (filterIndex == 0) {
                    loadBxCourses();
                } else {
                    loadBxCoursesAlt();
                }
                break;
            // 已完成课程
            case 104:
                loadCompleteCourses();
                break;
            // 收藏课程
            case 105:
                loadFavoriteCourses();
                break;
            default:
                break;
        }
    }

    // 最新
    void loadNewest() {
        // Closes the picker once a choice has triggered a reload; the dismiss listener then
        // empties the container and resets the arrows.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Sends the date mode as a string, timeRange and the page. The fifth argument is 1 here
        // and 2 in loadNewestHalfYear, which is the only difference between the two, and the .json
        // name is keyed on timeRange.
        HttpClient.getInstance().post(
                -1,
                RequestParamsFactory.createFilteredCoursewareParams(
                        interfacesBean.course_newest,
                        dateMode+"",
                        timeRange,
                        pageNo,
                        1,
                        timeRange+"_new.json"
                ),
                this
        );
    }

    // 最新课程（类型2）
    void loadNewestHalfYear() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        HttpClient.getInstance().post(
                -2,
                RequestParamsFactory.createFilteredCoursewareParams(
                        interfacesBean.course_newest,
                        dateMode+"",
                        timeRange,
                        pageNo,
                        2,
                        timeRange+"_new.json"
                ),
                this
        );
    }

    // 推荐课程
    void loadRecommend() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        HttpClient.getInstance().post(-3,
                RequestParamsFactory.createCategoryTypeParams(
                        interfacesBean.course_home_recommend,
                        pageNo,
                        categoryType,
                        ""),
                this);
    }

    // 热门课程
    void loadHot() {
        HttpClient.getInstance().post(2,
                RequestParamsFactory.createEmptyFilterParams(
                        interfacesBean.course_hot,
                        pageNo,
                        "hot.json"),
                this);
    }

    // 我的课程（必修课：已选修）
    void loadBxCourses() {
        // Course type "1" with a last argument of "1" here and "2" in loadBxCoursesAlt; both use
        // the same .json name.
        HttpClient.getInstance().post(102,
                RequestParamsFactory.createCourseTypeParams(
                        interfacesBean.course_type,
                        "1",
                        pageNo,
                        "userBXcourse.json","1"),
                this);
    }

    // 我的课程（必修课：未选修）
    void loadBxCoursesAlt() {
        HttpClient.getInstance().post(103,
                RequestParamsFactory.createCourseTypeParams(
                        interfacesBean.course_type,
                        "1",
                        pageNo,
                        "userBXcourse.json","2"),
                this);
    }

    // 我的课程（选修课）
    void loadElectiveCourses() {
        HttpClient.getInstance().post(101,
                RequestParamsFactory.createCourseTypeParams(
                        interfacesBean.course_type,
                        "2",
                        pageNo,
                        "userXXcourse.json",""),
                this);
    }

    // 未完成课
    void loadUncompleteCourses() {
        HttpClient.getInstance().post(11,
                RequestParamsFactory.createCourseTypeParams(
                        interfacesBean.course_uncomplete,
                        "",
                        pageNo,
                        "userUnCompleta.json",""),
                this);
    }

    // 已完成课
    void loadCompleteCourses() {
        //year filter option
        HttpClient.getInstance().post(104,
                RequestParamsFactory.createYearFilterParams(
                        interfacesBean.course_complete,
                        selectedYear,
                        pageNo,
                        selectedYear+"_complete.json"),
                this);
    }

    void loadFavoriteCourses() {
        HttpClient.getInstance().post(105,
                RequestParamsFactory.createPagedFilterParams(
                        interfacesBean.course_collect,
                        pageNo,
                        "favorite.json"),
                this);
    }

    // 单位选择的课程
    void loadSubjectCourses() {
        HttpClient.getInstance().post(8,
                RequestParamsFactory.createSubjectYearFilterParams(
                        interfacesBean.course_list,
                        subjectId,
                        "",
                        pageNo,
                        subjectId+"_subject.json"),
                this);
    }

    @OnClick({R.id.iv_back, R.id.tv_right,
            R.id.rl_tabA,R.id.tv_A,
            R.id.rl_tabB,R.id.tv_B,
            R.id.rl_tabC,R.id.tv_C,
            R.id.iv_right
    })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // Reopens the required-course filter with the current choice preselected.
                if (filterPicker != null) {
                    filterPicker.setSelectedIndex(filterIndex);
                    filterPicker.show();
                }
                break;
            case R.id.tv_right:
                if (courseType == 0) {
                    // 感兴趣修改
                    Intent intent = new Intent();
                    intent.setClass(this,LearnInterestActivity.class);
                    intent.putExtra("type",1);
                    this.startActivity(intent);
                } else if (courseType == 8 && years != null && years.size() > 0 && yearPicker != null) {
                    yearPicker.setSelectedIndex(yearPickerIndex);
                    yearPicker.show();
                }
                break;
            // 时间筛选
            case R.id.rl_tabA:
            case R.id.tv_A:
                // showTabPopup toggles or swaps the popup content; the arrows and colors are then
                // refreshed to match what the container holds.
                showTabPopup(tabAView);
                refreshTabTitles();
                break;
            case R.id.rl_tabB:
            case R.id.tv_B:
                showTabPopup(tabBView);
                refreshTabTitles();
                break;
            case R.id.rl_tabC:
            case R.id.tv_C:
                showTabPopup(tabCView);
                refreshTabTitles();
                break;
        }
    }

    // 跳转到当前列表
    public static void start(Context context, String title, int type, @Nullable String subjectId) {
        // Puts the extras that initViewData reads back; subjectId may be null for types that don't
        // use it.
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("strID", subjectId);
        context.startActivity(intent);
    }

    /**
     * Same as the other overload, plus category_type for recommended lists.
     */
    public static void start(Context context, String title, int type, int categoryType, @Nullable String subjectId) {
        Intent intent = new Intent(context, CourseListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("strID", subjectId);
        intent.putExtra("category_type", categoryType);
        context.startActivity(intent);
    }

    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);
        dismissDataOrNet();
        switch (apiResult.requestCode) {
            // Reached only on a successful reply. The item is read and its downloads and local
            // records are cleared before remove drops it from the adapter.
            case 4097:
                // 清理已删除课程
                clearLocalCourseData((CourseBean) courseAdapter.getItem(clickedPosition));
                courseAdapter.remove(clickedPosition);
                break;
            case 4098:
                courseAdapter.remove(clickedPosition);
                break;
            default:
                // Every load request lands here. The page is appended rather than replacing the
                // list, because the filters already cleared it when they reset pageNo.
                JsonCourseBean jsonCourse = GsonUtil.getGson().fromJson(apiResult.body, JsonCourseBean.class);
                // 记录year信息
                years = jsonCourse.years;
            // The year picker and the right-hand text are set up once, from the first response
            // that carries years; later responses replace the years field but don't rebuild the
            // picker.
            if (years != null && years.size() > 0) {
                // 第一次初始化
                if (yearPicker == null) {
                    initYearPicker();
                    tvRight.setText(years.get(0));
                    tvRight.setVisibility(View.VISIBLE);
                }

            }
            // 课程列表
                courseList.addAll(jsonCourse.course);
            // An empty page leaves pageNo unchanged, so the next load more asks for the same page
            // again.
            if (jsonCourse.course.size() > 0) {
                // 下次请求下一页
                pageNo++;
            }

            // Runs over the whole accumulated list, not just the new page.
            for (CourseBean course : courseList) {
                // 设置学习id
                DatabaseAccess.updateStudyCourseId(course);
            }

                courseAdapter.setNewData(courseList);
            // The no-data view shows only when nothing has been loaded at all; an empty later page
            // keeps the existing rows.
            if (courseList.size() == 0) {
                // 没有数据
                showNoData();
            }
        }
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);
        // Delete failures only show the server message as a toast; load failures go to
        // showDataOrNet with the error code.
        switch (apiError.requestCodeValue) {
            case 4098:
            case 4097:
                ToastUtil.show(apiError.resultMessage);
                break;
            default:
                showDataOrNet(apiError.errorCode);
                break;
        }
    }

    // ***************** 日历选择器 *************** //

    void refreshDateFilter(){
        // In day mode, the month tab and its divider are hidden and the first range, 30 days,
        // becomes timeRange. In year-month mode, the lists are rebuilt from the current date and
        // timeRange starts at the current year and month.
        tvA.setText(dateMode==dateRangeMode?dateModeLabels[0]:dateModeLabels[1]);
        if (dateMode==dateRangeMode) {
            splitView.setVisibility(View.GONE);
            rlTabC.setVisibility(View.GONE);
            timeRange=dayRangeValues[0];
            tvB.setText(dayRangeLabels[0]);
            tabBView=createPickerView(this, Arrays.asList(dayRangeLabels));
        }
        else{
            splitView.setVisibility(View.VISIBLE);
            rlTabC.setVisibility(View.VISIBLE);
            //年月label
            buildYearList();
            tvB.setText(yearLabel(0));
            tvC.setText(monthLabel(0));
            // Example: with monthList starting at "3", mon is 3 and timeRange becomes the year
            // plus "-03"; months 10 to 12 are appended without padding.
            int mon=Integer.parseInt(monthValue(0));
            timeRange=yearValue(0)+"-";
            //时间范围
            timeRange+=mon<10?"0"+mon:mon;
            //picker
            tabCView=createPickerView(this, monthList);
            tabBView=createPickerView(this,yearList);

        }
    }

    void buildYearList(){
        yearList.clear();
        // Seven entries, the current year and the six before it, newest first; the month list is
        // then rebuilt for the current year.
        int originYear=Calendar.getInstance().get(Calendar.YEAR);
        for (int k=0;k<=6;k++){
            yearList.add((originYear-k)+"");
        }
        buildMonthList();
    }

    void buildMonthList(){
        monthList.clear();
        // Calendar.MONTH counts from 0, so adding 1 gives the month number. For MONTH 2 the list
        // is "3", "2", "1", newest first, and tabCView is rebuilt over it.
        int month=Calendar.getInstance().get(Calendar.MONTH);
        while(month+1>0){
            monthList.add((month+1)+"");
            month--;
        }
        tabCView=createPickerView(this, monthList);
    }

    void buildAllMonthList(){
        monthList.clear();
        // Used for past years: all twelve months, from 12 down to 1.
        int month=12;
        while(month>0){
            monthList.add(month+"");
            month--;
            tabCView=createPickerView(this, monthList);
        }
    }
    //显示picker
    void showTabPopup(View target) {
        // popupWindow
        if (popupWindow == null) {
            // 弹窗内容
            popupContainer = new FrameLayout(this);
            // The popup is as wide as the screen and 70% of its height.
            popupContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // 弹窗
            popupWindow = new PopupWindow(popupContainer, DisplayUtils.getScreenWidth(), (int) (DisplayUtils.getScreenHeight() * 0.7), false);
            // 点击popup之外消失
            popupWindow.setFocusable(true);
            // 设置背景色
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

            // 隐藏后重置箭头方向
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Emptying the container here matters, because the pickers and the arrow code
                    // identify the open tab by the view the container holds.
                    popupContainer.removeAllViews();
                    refreshTabTitles();
                }
            });
        }
        // 当前目标已经显示，移除所有。
        if (popupWindow.isShowing()) {
            // Tapping the tab whose view is already shown closes the popup; tapping another tab
            // swaps its view in while the popup stays open.
            if (popupContainer.indexOfChild(target) == -1) {
                popupContainer.removeAllViews();
                popupContainer.addView(target);
            } else {
                popupContainer.removeAllViews();
                popupWindow.dismiss();
            }
        } else {
            // 目标不在popup中
            if (popupContainer.indexOfChild(target) == -1) {
                popupContainer.addView(target);
            }
            // Anchored below the whole tab bar, one pixel down.
            popupWindow.showAsDropDown(llTab, 0, 1);
        }
    }

    // 设置当前tab布局的箭头方向
    void refreshTabTitles() {
        // Assumes the first child of each tab layout is its title TextView.
        TextView tabLeft = (TextView) rlTabA.getChildAt(0);
        TextView tabRight = (TextView) rlTabB.getChildAt(0);
        TextView tabMore = (TextView) rlTabC.getChildAt(0);

        updateTabArrow(tabLeft, tabAView);
        updateTabArrow(tabRight, tabBView);
        updateTabArrow(tabMore, tabCView);
    }

    // 更新箭头方向
    void updateTabArrow(TextView tabTitle, View forView) {
        // popup中显示这个view
        if (popupContainer != null && popupContainer.indexOfChild(forView) != -1) {
            // The tab whose view is in the popup gets an up arrow and the main tone color; the
            // others get a down arrow and grey.
            setTabDrawable(tabTitle, R.mipmap.iv_point_top);
            tabTitle.setTextColor(MyApplication.getColorById(R.color.colorMainTone));
        } else {
            setTabDrawable(tabTitle, R.mipmap.iv_point_bottom);
            tabTitle.setTextColor(MyApplication.getColorById(R.color.colorGrey));
        }
    }

    // 设置tab的右侧图片
    void setTabDrawable(TextView tabTitle, int drawableId) {
        Drawable arrowDrawable = tabTitle.getContext().getResources().getDrawable(drawableId);
        // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is used.
        arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        tabTitle.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    // 弹出窗，选择不同option
    View createPickerView(Context context, List<String> dataList) {
        // Each picker is a RecyclerView of plain strings; the same view is reused until the data
        // it shows is rebuilt.
        View view = LayoutInflater.from(MyApplication.getAppContext()).inflate(R.layout.layout_recyclerview, null);
        RecyclerView rv = new BaseViewHolder(view).getView(R.id.recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(MyApplication.getAppContext()));
        BaseQuickAdapter adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_text, dataList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String text) {
                // 根据当前显示的选择器决定文字后缀
                if(popupContainer.indexOfChild(tabCView)==0){
                    baseViewHolder.setText(R.id.tv,text+"月");
                }
                else if (dateMode==dateYearMode&&popupContainer.indexOfChild(tabBView)==0){
                    baseViewHolder.setText(R.id.tv,text+"年");
                }
                else {
                    baseViewHolder.setText(R.id.tv, text);
                }
            }
        };
        rv.setAdapter(adapter);
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        // 第一行与上级布局对齐
        layoutManager.scrollToPositionWithOffset(0, 0);

        com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration divider = new com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration(context) {
            @Override
            public com.yanyusong.y_divideritemdecoration.Y_Divider getDivider(int adapterPosition) {
                Y_DividerBuilder builder = new Y_DividerBuilder();
                builder.setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1f, 0, 0);
                return builder.create();
            }
        };
        rv.addItemDecoration(divider);
        // 模拟下拉框的列表
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // 重置分页
                courseList.clear();
                // Any choice restarts paging from page 1 with an empty list.
                pageNo = 1;
                //搜索方式切换
                if(popupContainer.indexOfChild(tabAView)==0){
                    // Mode picker: position 1 selects year-month and any other position the day
                    // range. The indexes reset and refreshDateFilter rebuilds the labels and
                    // timeRange before the reload.
                    dateMode=position==1?dateYearMode:dateRangeMode;
                    dateYearIndex=0;
                    dateMonthIndex=0;
                    refreshDateFilter();
                    if (courseType==-1){
                        loadNewest();
                    }
                    else {
                        loadNewestHalfYear();
                    }
                    return;
                }

                //月份切换
                if(popupContainer.indexOfChild(tabCView)==0){
                    // Month picker: keeps the chosen year and rebuilds timeRange; for example,
                    // month "7" gives the year at dateYearIndex followed by "-07".
                    tvC.setText(monthLabel(position));
                    dateMonthIndex =position;
                    //重设时间范围
                    int month=Integer.parseInt(monthValue(dateMonthIndex));
                    timeRange=yearValue(dateYearIndex)+"-";
                    timeRange+=month<10?"0"+month:month;

                    if (courseType==-1){
                        loadNewest();
                    }
                    else {
                        loadNewestHalfYear();
                    }
                    return;
                }
                //按天切换
                if (dateMode==dateRangeMode){
                    // In day mode, the tab B picker holds day ranges, so position maps straight
                    // into dayRangeValues; for example, position 3 sends "182" and shows the
                    // half-year label.
                    tvB.setText(dayRangeLabels[position]);
                    timeRange=dayRangeValues[position];
                    if (courseType==-1){
                        loadNewest();
                    }
                    else {
                        loadNewestHalfYear();
                    }
                    return;
                }
                //按年切换
                else{
                    // Year picker: the current year offers months only up to now, past years all
                    // twelve. The month resets to the first entry, the latest month available, and
                    // timeRange becomes that year and month.
                    dateMonthIndex=0;

                    if (Integer.parseInt(yearValue(position)) == Calendar.getInstance().get(Calendar.YEAR)) {
                        buildMonthList();
                    }else{
                        buildAllMonthList();
                    }
                    tvC.setText(monthLabel(0));


                    //刷新label
                    tvB.setText(yearLabel(position));
                    dateYearIndex=position;
                    //重设时间范围
                    int month=Integer.parseInt(monthValue(dateMonthIndex));
                    timeRange=yearValue(position)+"-";
                    timeRange+=month<10?"0"+month:month;

                    if (courseType==-1){
                        loadNewest();
                    }
                    else {
                        loadNewestHalfYear();
                    }
                }
            }
        });

        return view;
    }

    /*计算设置好label*/
    //月
    String monthLabel(int index){
        // Indexes must be within the current lists. monthList and yearList are rebuilt by the
        // filter code, and the stored indexes are reset at the same points.
        return monthList.get(index)+"月";
    }

    String monthValue(int index){
        return monthList.get(index);
    }

    //年
    String yearLabel(int index){
        return yearList.get(index)+"年";
    }

    String yearValue(int index){
        return yearList.get(index);
    }

    // ****************  我的必修课的筛选 ****************** //
    void initFilterPicker() {
        // Position 0 means selected and 1 unselected required courses, matching the filterIndex
        // test in loadData.
        filterTexts = new ArrayList<>();
        filterTexts.add(getString(R.string.selected_course_in_year));
        filterTexts.add(getString(R.string.unselected_course_in_year));

        filterPicker = new DatePopup(this, filterTexts, ivRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int position) {
                filterIndex = position;
                // 重置分页
                pageNo = 1;
                courseList.clear();
                // 刷新筛选条件文字
                tvTitleBar.setText(filterTexts.get(position));
                loadData();
            }
        });
    }


    // ******************* 接收EventBus事件 ******************* //
    // 数据更新，重新刷新列表。

    /**
     * 课程列表更新
     *
     * @param jsonCourseHolder
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCourseListUpdate(ResultHolders.JsonCourseSyncHolder jsonCourseHolder) {
        // Each loaded row whose course_id appears in the synced data takes its study_duration and
        // is_completed; the first match ends the inner search.
        JsonCourseSyncBean syncedCourse = jsonCourseHolder.jsonCourse;
        List<JsonCourseSyncBean.Data> syncedCourseList = syncedCourse.course;

        Iterator<CourseBean> iterator = courseList.iterator();
        while (iterator.hasNext()) {
            CourseBean course = iterator.next();
            int localCourseId = course.course_id;
            // 同步数据
            for (JsonCourseSyncBean.Data syncedCourseData : syncedCourseList) {
                if (localCourseId == syncedCourseData.course_id) {
                    course.study_duration = syncedCourseData.study_duration;
                    course.is_completed = syncedCourseData.is_completed;
                    // Completed courses leave the elective, required and unfinished lists. Removal
                    // goes through the iterator so the outer loop can continue.
                    if (course.is_completed == 1 && (courseType == 101 || courseType == 102 || courseType == 11)) {
                        // 课程已完成，删除该数据
                        iterator.remove();
                    }
                    break;
                }
            }
        }

        // initViewData registers for events before setupRecyclerView creates the adapter, so the
        // adapter can still be null here.
        if (courseAdapter != null) {
            courseAdapter.setNewData(courseList);
        }
    }

    // 年选择
    void initYearPicker() {
        // Built over the years list, anchored at tvRight. Choosing a year resets paging and
        // reloads subject courses with that year.
        yearPicker = new DatePopup(this, years, tvRight, new DatePopup.FilterListener() {
            @Override
            public void onSelected(int position) {
                yearPickerIndex = position;
                // 重置分页
                pageNo = 1;
                courseList.clear();
                // 刷新筛选条件文字
                tvRight.setText(years.get(position));
                loadSubjectWithYear();
            }
        });
    }

    void loadSubjectWithYear() {
        // Reads years at yearPickerIndex, so years must hold that index; the .json name is the
        // same as for the request without a year.
        HttpClient.getInstance().post(8, RequestParamsFactory.createSubjectYearFilterParams(interfacesBean.course_list, subjectId, years.get(yearPickerIndex), pageNo, subjectId+"_subject.json"), this);
    }
}
