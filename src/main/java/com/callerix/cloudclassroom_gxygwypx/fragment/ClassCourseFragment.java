/*
 * Shows the courses of one class, filtered by course type and completion state, with a drop-down
 * panel for the filters. The class comes from a constructor argument, from a "bean" argument read
 * in onAttach, or from a sticky ClazzHolder event delivered once initViewData registers the
 * fragment. Every request reads clazz, so clazz must be set before requestCourses runs.
 * requestCourses first fits the filter bars and values to clazz.type, then posts with request code
 * 4097. onNetSuccess replaces courses, passes each course to DatabaseAccess and refreshes the
 * adapter, and JsonCourseSyncHolder events later patch progress in the shown list without a new
 * request.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseSyncBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.ui.view.FilterView;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.ApiResults;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.http.RequestParamsFactory;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class ClassCourseFragment extends BaseFragment {
    @BindView(R.id.tl_top_indicator)
    TabLayout tlTopIndicator;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.rl_tabA)
    RelativeLayout mElectiveView;
    @BindView(R.id.tv_A)
    TextView tvA;
    @BindView(R.id.rl_tabB)
    RelativeLayout mCompletedView;
    @BindView(R.id.tv_B)
    TextView tvB;
    @BindView(R.id.rl_content)
    RelativeLayout mContentLayout;
    @BindView(R.id.tab_layout)
    LinearLayout tabLayout;
    @BindView(R.id.rl_tl_top)
    RelativeLayout rlTlTop;
    @BindView(R.id.rl_customized_two)
    RelativeLayout rlCustomizedTwo;

    private CourseListAdapter courseAdapter;
    /**
     * Course type sent to the server: the tab or menu position plus one, so 1 for compulsory and 2
     * for optional. A value of -1 sends an empty parameter, and it is forced for classes whose
     * type is neither 1 nor 2.
     */
    private int courseType = 1;
    /**
     * Completion filter, equal to the menu position (0 not completed, 1 completed). A value of -1
     * sends an empty parameter, and it is forced for every class type except 2.
     */
    private int completedFilter = 0;

    /**
     * Inflated once; it holds menuContainer, into which the chosen FilterView is swapped, and is
     * itself added to mContentLayout each time a panel opens.
     */
    private View searchMenuView;
    private RelativeLayout menuContainer;
    private FilterView electiveMenu;
    private FilterView completedMenu;

    private List<String> electiveOptions;
    private List<String> completedOptions;

    private OnCourseMenuListener menuListener;

    /**
     * Panel opened last: 1 for course type, 2 for completion, and -1 before any panel has been
     * opened. It is used to grey that tab before the next tab is highlighted.
     */
    private int lastPanel = -1;
    private final int requestCode = 4097;

    private List<CourseBean> pendingCourses = new ArrayList<>();
    /**
     * The list the adapter was created with; every update clears and refills this object so the
     * adapter keeps pointing at it.
     */
    private List<CourseBean> courses = new ArrayList<>();
    private ClazzBean clazz;

    public ClassCourseFragment() {
    }

    /**
     * Takes the class directly. A fragment recreated by the system goes through the no-argument
     * constructor and must rely on the "bean" argument or the sticky event instead.
     */
    public ClassCourseFragment(ClazzBean clazzBean) {
        this.clazz = clazzBean;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // When arguments are present, their class overrides one passed to the constructor.
        Bundle bundle = getArguments();
        if (bundle != null) {
            clazz = (ClazzBean) bundle.getSerializable("bean");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_class_course;
    }


    @Override
    public void initViewData() {
        initMenus();
        initTabs();
        initSearchMenu();

        // Registered last: the sticky class event requests the courses at once, which needs the adapter.
        EventBusHelper.register(this);
    }

    @Override
    public void reloadData() {
        requestCourses();
    }

    void requestCourses() {
        applyClassTypeLayout();

        // A filter of -1 becomes an empty string. For example, courseType -1 with completedFilter
        // 0 sends "" and "0".
        String courseParam = courseType == -1 ? "" : courseType + "";
        String completedParam = completedFilter == -1 ? "" : completedFilter + "";

        HttpClient.getInstance().post(requestCode,
                RequestParamsFactory.createCompletionParams(
                        ApiType.class_course, clazz.id, courseParam, completedParam),
                this);
    }

    // 按班级类型显示筛选栏，并清空不适用的筛选条件
    void applyClassTypeLayout() {
        // Type 2 shows the two-menu bar and keeps both filters. Type 1 shows the
        // compulsory/optional tabs and clears the completion filter. Any other type hides both
        // bars and clears both filters, and this runs before every request.
        if (clazz.type == 2) {
            rlTlTop.setVisibility(View.GONE);
            rlCustomizedTwo.setVisibility(View.VISIBLE);
        } else if (clazz.type == 1) {
            rlTlTop.setVisibility(View.VISIBLE);
            rlCustomizedTwo.setVisibility(View.GONE);

            completedFilter = -1;
        } else {
            rlTlTop.setVisibility(View.GONE);
            rlCustomizedTwo.setVisibility(View.GONE);

            courseType = -1;
            completedFilter = -1;
        }

        // Re-applied because clazz may have changed through the sticky event since the adapter was
        // created.
        updateAdapterMode();
    }


    void initTabs() {
        tlTopIndicator.removeAllTabs();

        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.compulsory_course));
        tlTopIndicator.addTab(tlTopIndicator.newTab().setText(R.string.optional_course));

        tlTopIndicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab 0 maps to courseType 1 and tab 1 to courseType 2, matching the menu order in
                // initMenus.
                courseType = tab.getPosition() + 1;
                // Clearing the shown list first keeps the old courses from appearing under the new
                // filter while the request is pending.
                courses.clear();
                courseAdapter.notifyDataSetChanged();
                requestCourses();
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

    void initMenus() {
        electiveOptions = new ArrayList<>();
        electiveOptions.add(getString(R.string.compulsory_course));
        electiveOptions.add(getString(R.string.optional_course));

        completedOptions = new ArrayList<>();
        completedOptions.add(getString(R.string.completed_no));
        completedOptions.add(getString(R.string.completed_yes));

        //类型
        electiveMenu = new FilterView(activity);
        electiveMenu.setData(electiveOptions, 0);
        electiveMenu.setOnItemSelectListener(new FilterView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String label) {
                courseType = position + 1;
                if (menuListener != null) {
                    menuListener.onFilterChanged(courseType + "", "");
                }
                hidePanel();
                tvA.setText(label);
                courses.clear();
                courseAdapter.notifyDataSetChanged();
                requestCourses();
            }
        });
        //学习状态
        completedMenu = new FilterView(activity);
        completedMenu.setData(completedOptions, 0);
        completedMenu.setOnItemSelectListener(new FilterView.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String label) {
                // The position is sent as is: 0 for not completed and 1 for completed, following
                // the order of completedOptions.
                completedFilter = position;
                if (menuListener != null) {
                    menuListener.onFilterChanged((position + 1) + "", "");
                }
                hidePanel();
                tvB.setText(label);
                courses.clear();
                courseAdapter.notifyDataSetChanged();
                requestCourses();
            }
        });

        Y_DividerItemDecoration itemDecoration = new Y_DividerItemDecoration(activity) {
            @Override
            public Y_Divider getDivider(int itemPosition) {

                Y_DividerBuilder dividerBuilder = new Y_DividerBuilder();
                // 除第一项外都加分隔线
                if (itemPosition > 0)
                    dividerBuilder.setTopSideLine(true,
                            MyApplication.getColorById(R.color.colorBg), 5, 0f, 0f);
                return dividerBuilder.create();
            }
        };
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(itemDecoration);

        // The adapter is created here, so initMenus must run before initTabs and before event
        // registration, since both can reach courseAdapter through requestCourses.
        courseAdapter = new CourseListAdapter(courses, 10);
        // updateAdapterMode reads clazz here, so the class must already be set from the
        // constructor or arguments when the view is built.
        updateAdapterMode();
        recyclerView.setAdapter(courseAdapter);

    }

    void initSearchMenu() {
        searchMenuView = View.inflate(activity, R.layout.layout_search_menu_content, null);
        menuContainer = (RelativeLayout) searchMenuView.findViewById(R.id.rl_main);

        // A tap on the panel's backdrop, mContentLayout, closes the open panel.
        mContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePanel();
            }
        });
    }

    @OnClick({R.id.rl_tabA, R.id.rl_tabB})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_tabA:
                if (menuListener != null) {
                    menuListener.onTabViewClicked(mElectiveView);
                }

                showElectiveMenu();
                break;
            case R.id.rl_tabB:
                if (menuListener != null) {
                    menuListener.onTabViewClicked(mCompletedView);
                }

                showCompletedMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Both menus share menuContainer, so the other menu's view is removed before this one is
     * added.
     */
    private void showElectiveMenu() {
        menuContainer.removeAllViews();
        menuContainer.addView(electiveMenu.getView(),
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        showPanel(1);
    }

    private void showCompletedMenu() {
        menuContainer.removeAllViews();
        menuContainer.addView(completedMenu.getView(),
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        showPanel(2);
    }

    /**
     * Greys the tab opened before, re-adds searchMenuView and highlights the new tab. For example,
     * opening panel 2 after panel 1 resets tvA, highlights tvB and sets lastPanel to 2.
     */
    private void showPanel(int tab) {
        mContentLayout.setVisibility(View.VISIBLE);

        if (lastPanel != -1) resetTabStyle(lastPanel);

        attachPanel();
        highlightTab(tab);

        lastPanel = tab;
    }

    /**
     * removeAllViews detaches searchMenuView so attachPanel can add it again, since an Android
     * view can have only one parent. Both tabs are greyed, so lastPanel may still name a tab that
     * is already grey; resetTabStyle simply repeats that style.
     */
    private void hidePanel() {
        mContentLayout.setVisibility(View.GONE);
        mContentLayout.removeAllViews();

        resetTabStyles();
    }

    /**
     * Places the icon to the right of the text, sized to its own minimum width and height, because
     * setCompoundDrawables draws a drawable at the bounds it already has. The text colour is set
     * only when the drawable resolves.
     */
    public void styleTab(TextView text, int menuIcon, int color) {
        text.setVisibility(View.VISIBLE);

        Drawable d = getResources().getDrawable(menuIcon);
        if (d != null) {
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            text.setCompoundDrawables(null, null, d, null);
            text.setTextColor(MyApplication.getColorById(color));
        }
    }

    void resetTabStyle(int tabIndex) {
        if (tabIndex == 1) {
            styleTab(tvA, R.mipmap.iv_point_bottom, R.color.colorGrey);
        } else if (tabIndex == 2) {
            styleTab(tvB, R.mipmap.iv_point_bottom, R.color.colorGrey);
        }
    }

    void highlightTab(int tabIndex) {
        if (tabIndex == 1) {
            styleTab(tvA, R.mipmap.iv_point_top, R.color.colorMainTone);
        } else if (tabIndex == 2) {
            styleTab(tvB, R.mipmap.iv_point_top, R.color.colorMainTone);
        }
    }

    void resetTabStyles() {
        styleTab(tvA, R.mipmap.iv_point_bottom, R.color.colorGrey);
        styleTab(tvB, R.mipmap.iv_point_bottom, R.color.colorGrey);
    }

    private void attachPanel() {
        mContentLayout.removeAllViews();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mContentLayout.addView(searchMenuView, lp);
    }

    /**
     * Sticky, so a class posted before this fragment registered is still delivered on
     * registration; it replaces clazz and requests the courses at once.
     */
    @Subscribe(sticky = true)
    public void onEvsClassDetailData(ResultHolders.ClazzHolder clazzHolder) {
        clazz = clazzHolder.clazz;
        requestCourses();
    }


    @Override
    public void onNetSuccess(ApiResults.ApiResult apiResult) {
        super.onNetSuccess(apiResult);

        hideHintView();

        JsonCourseBean jsonCourseBean = GsonUtil.getGson().fromJson(apiResult.body, JsonCourseBean.class);

        courses.clear();
        // The reply's course array must be present, because addAll takes it without a check.
        courses.addAll(jsonCourseBean.course);

        for (CourseBean course : courses) {
            DatabaseAccess.updateStudyCourseId(course);
        }

        courseAdapter.setNewData(courses);
        updateAdapterMode();

        if (courses.size() == 0) {
            showNoData();
        }
    }

    /**
     * register_status 2 selects list type 9 and any other value selects 10. Click handling follows
     * is_course_learnable, with learnable_message passed along.
     */
    void updateAdapterMode() {
        if (clazz.register_status == 2) {
            courseAdapter.setListType(9);
        } else {
            courseAdapter.setListType(10);
        }
        courseAdapter.setClickMode(clazz.is_course_learnable, clazz.learnable_message);
    }

    @Override
    public void onNetError(ApiResults.ApiError apiError) {
        super.onNetError(apiError);

        showHint(apiError.errorCode);
    }

    /**
     * Delivered on the main thread, so the list and the adapter are only touched from the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvsCourseListUpdate(ResultHolders.JsonCourseSyncHolder jsonCourseSyncHolder) {
        // Patches courses in place: each shown course takes study_duration and is_completed from
        // the first synced entry with the same course_id. Courses without a match keep their
        // values. With n shown and m synced entries this makes up to n×m comparisons.
        List<JsonCourseSyncBean.Data> list = jsonCourseSyncHolder.jsonCourse.course;

        for (CourseBean course : courses) {
            int courseId = course.course_id;

            for (JsonCourseSyncBean.Data synced : list) {
                if (courseId == synced.course_id) {
                    course.study_duration = synced.study_duration;
                    course.is_completed = synced.is_completed;

                    break;
                }
            }
        }

        if (courseAdapter != null) {
            courseAdapter.setNewData(courses);
        }
    }

    /**
     * Callbacks for a host: onTabViewClicked receives the tapped filter bar view, and
     * onFilterChanged receives the new filter as text with an empty second value.
     */
    public interface OnCourseMenuListener {
        void onTabViewClicked(View tabView);

        void onFilterChanged(String filter1, String filter2);
    }
}
