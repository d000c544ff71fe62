/*
 * Binds each row of a home screen list according to its item type. The constructor maps each type
 * number to a row layout. convertItem casts the row's object to the bean that type carries and
 * fills a Banner, TabLayout or nested RecyclerView from it. Clicks inside rows start detail, list
 * or web activities. Category rows (type 2) share two maps across binds: tabPositions remembers
 * the last chosen tab for each bean so that a rebound row reselects it, and tabCourseLists lets a
 * tab listener find the bean now shown in its TabLayout. The subjects list and subjectAdapter
 * fields are reused by every type 4 bind.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JHomeBean;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.bean.Multipleitem;
import com.callerix.cloudclassroom_gxygwypx.bean.MySection;
import com.callerix.cloudclassroom_gxygwypx.bean.NewsInfoBean;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.HomeClassActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.HomeSubjectActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.NewsInfoActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-type adapter that reads the item type from each Multipleitem. That type decides both the
 * layout inflated for the row and the bean class that item.object is cast to in convertItem.
 */
public class HomeAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Flattened header and lecturer entries of the most recently bound lecturer row. It is
     * replaced on every type 6 bind, and that row's click listeners read it by position at click
     * time.
     */
    List<MySection> sectionList;
    /**
     * Adapter of the most recently bound subject row. The type 4 tab listener calls setNewData on
     * whatever adapter this field holds when the tab changes.
     */
    BaseQuickAdapter<JHomeBean.SubjectBean, BaseViewHolder> subjectAdapter;
    /**
     * Backing list handed to subjectAdapter. It is emptied and refilled from the selected subject
     * tab on each type 4 bind and on each tab change.
     */
    public List<JHomeBean.SubjectBean> subjects = new ArrayList<>();

    /**
     * Last selected tab index for each category bean, written only by the type 2 tab listener. A
     * bean with no entry starts at tab 0. Lookups use the bean's equals and hashCode.
     */
    private Map<JHomeBean.RecommendCourseListBean, Integer> tabPositions = new HashMap<>();
    /**
     * Maps each TabLayout to the category bean it was most recently bound to. A listener created
     * during an earlier bind therefore still reads the categories of the bean the row shows now.
     */
    private Map<TabLayout, JHomeBean.RecommendCourseListBean> tabCourseLists = new HashMap<>();
    /**
     * Builds intents and layout managers. Most launches start from this context, but course grid
     * clicks use the clicked view's context and subject and topic clicks use the base adapter's
     * mContext.
     */
    private Context context;

    /**
     * Keeps the context for later launches and registers one layout for each item type that
     * convertItem handles.
     */
    public HomeAdapter(Context context, @Nullable List<Multipleitem> data, @Nullable JHomeBean homeBean) {
        super(data);
        this.context = context;

        // Types 1, 3, 9, 10 and 11 share item_recommend, whose title, refresh control, nested
        // recyclerView and more link are filled differently by each case. Type 0 is the banner
        // head and -1 the footer.
        addItemType(0, R.layout.layout_main_head);
        addItemType(1, R.layout.item_recommend);
        addItemType(2, R.layout.item_recommend_category);
        addItemType(3, R.layout.item_recommend);
        addItemType(4, R.layout.item_recommend_all_subject);
        addItemType(5, R.layout.layout_recommend_subject);
        addItemType(6, R.layout.item_recommend_lecturer);
        addItemType(-1, R.layout.layout_main_footer);
        addItemType(9, R.layout.item_recommend);
        addItemType(10, R.layout.item_recommend);
        addItemType(11, R.layout.item_recommend);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every element of the data is a Multipleitem, so this cast hands each bind to
        // convertItem.
        convertItem(helper, (Multipleitem) item);
    }

    /**
     * Runs on every bind, including when a recycled holder is rebound, so each case sets its
     * nested adapter and click listeners again from the current item. A type with no case falls to
     * default and binds nothing.
     */
    protected void convertItem(BaseViewHolder helper, final Multipleitem item) {

        switch (item.getItemType()) {
            case 0:
                // 布局高度按屏幕宽度等比计算
                List<String> banners = new ArrayList<>();
                Banner banner = helper.getView(R.id.banner);
                //设置图片加载器
                banner.setImageLoader(new ImageLoader()).setBannerStyle(1);
                banners.clear();
                // The row is as wide as the screen, and its height is width * 337 / 880 with
                // integer division. For a 1080-pixel-wide screen that is 363960 / 880 = 413.
                helper.itemView.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenWidth() * 337 / 880));

                // A null or empty list leaves banners empty, so the banner starts with no images.
                if (item.object != null && ((List<JHomeBean.RecommendBigBean>) item.object).size() > 0) {
                    for (JHomeBean.RecommendBigBean bean : (List<JHomeBean.RecommendBigBean>) item.object) {
                        banners.add(bean.logo);
                    }
                }
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // position indexes the same list the logos were read from, in the same
                        // order, so the clicked image maps to its bean.
                        final JHomeBean.RecommendBigBean bean = ((List<JHomeBean.RecommendBigBean>) item.object).get(position);
                        // type picks the target. 1 parses param as a course id, and a non-numeric
                        // param throws NumberFormatException. 2 opens a course list with param. 3
                        // opens the bean's url in the web activity. 4 passes param as class_id.
                        // Any other type does nothing.
                        switch (bean.type) {
                            case 1://课程
                                CourseDetailActivity.launchById(context, Integer.parseInt(bean.param));
                                break;
                            case 2://课程专题
                                CourseListActivity.start(context, bean.category_name, 8, bean.param);
                                break;
                            case 3://资讯
                                Intent intent = new Intent(context, BaseWebActivity.class);
                                intent.putExtra("url", bean.url);
                                intent.putExtra("title", MyApplication.getStringById(R.string.tv_html));
                                context.startActivity(intent);
                                break;
                            case 4://班级
                                Intent classIntent = new Intent(context, ClassDetailActivity.class);
                                classIntent.putExtra("class_id", bean.param);
                                context.startActivity(classIntent);
                                break;
                        }
                    }
                });
                // The image list is collected before it is set, and start is called after the
                // click listener is in place.
                banner.setImages(banners).start();
                break;
            case 1://班级列表
                helper.setText(R.id.tv_main_course_title, ((JHomeBean.ClassListBean) item.object).class_name);
                // Class rows never show the refresh control. Only type 3 rows can show it.
                helper.setVisible(R.id.ll_refresh, false);
                RecyclerView classRecycler = helper.getView(R.id.recyclerView);
                classRecycler.setLayoutManager(new LinearLayoutManager(context));
                // The nested list is made non-focusable. Types 9, 10 and 11 do the same for their
                // lists.
                classRecycler.setFocusable(false);
                classRecycler.setFocusableInTouchMode(false);
                List<ClazzBean> values = ((JHomeBean.ClassListBean) item.object).classX;
                // A new ClassListAdapter is built on each bind over the bean's classX list.
                ClassListAdapter adapter = new ClassListAdapter(R.layout.item_recommend_class, values);
                classRecycler.setAdapter(adapter);
                // setShowText(false) is applied only when the flavor string equals this value.
                // Otherwise the adapter keeps its own default.
                if (AppFlavor.getFlavor().equals("ccr_xczx")) {
                    adapter.setShowText(false);
                }
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // class_name is read when the link is clicked, from the item captured by
                        // this bind.
                        Intent intent = new Intent(context, HomeClassActivity.class);
                        intent.putExtra("class_title", ((JHomeBean.ClassListBean) item.object).class_name);
                        context.startActivity(intent);
                    }
                });
                break;
            case 2://类目
                final TabLayout tabLayout = helper.getView(R.id.tab_layout);
                final RecyclerView courseRecycler = helper.getView(R.id.recyclerView);
                final JHomeBean.RecommendCourseListBean courseListBean = (JHomeBean.RecommendCourseListBean) item.object;
                final List<JHomeBean.RecommendCategoryBean> recommendCategory = courseListBean.recommend_category;
                // Reads the remembered tab for this bean. With no entry, tab 0 is used.
                int selectPosition = tabPositions.get(courseListBean) == null ? 0 : tabPositions.get(courseListBean);
                // Records which bean this TabLayout now shows before the listener is added,
                // because the listener resolves its bean through this map and not through a
                // captured variable.
                tabCourseLists.put(tabLayout, courseListBean);

                // A recycled row may still hold tabs and a tab listener from another bean, so both
                // are rebuilt from scratch. Each tab's tag is its index into recommend_category,
                // and the listener reads that tag back.
                tabLayout.clearOnTabSelectedListeners();
                tabLayout.removeAllTabs();
                for (int i = 0; i < recommendCategory.size(); i++) {
                    tabLayout.addTab(tabLayout.newTab().setText(recommendCategory.get(i).category).setTag(i));
                }

                // getTabAt returns null when selectPosition is not below the tab count. An empty
                // recommend_category has no tab, so its row shows no courses and its "more" link
                // opens nothing.
                if (recommendCategory.isEmpty()) {
                    courseRecycler.setAdapter(null);
                    helper.getView(R.id.tv_more).setOnClickListener(null);
                    break;
                }
                // Selecting here happens after the old listeners were cleared and before the new
                // one is added. No onTabSelected runs, and tabPositions is not written.
                tabLayout.getTabAt(selectPosition).select();

                // The selected position now equals selectPosition, so these are the courses of the
                // remembered category.
                List<JHomeBean.RecommendCategoryBean.CourseBean> newCourses = recommendCategory.get(tabLayout.getSelectedTabPosition()).course;

                // Each category row has its own courses list, so binding another category row
                // leaves this row's grid as it is.
                final List<JHomeBean.RecommendCategoryBean.CourseBean> courses = new ArrayList<>();
                // A null course list throws at size(). An empty list leaves the grid empty, and
                // otherwise every course of the category is copied in.
                courses.addAll(newCourses.size() <= 0 ? new ArrayList<JHomeBean.RecommendCategoryBean.CourseBean>() : newCourses);

                final CourseGridAdapter courseGridAdapter = new CourseGridAdapter(courses);
                // Two columns, so six courses lay out as three rows.
                courseRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                courseRecycler.setAdapter(courseGridAdapter);
                // category_type decides whether the cards show a completed count (see
                // convertCourse). It is set after the adapter is attached.
                courseGridAdapter.setCategoryType(recommendCategory.get(tabLayout.getSelectedTabPosition()).category_type);
                //课程类目切换
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(final TabLayout.Tab tab) {
                        // Refills the same list the grid adapter was built with, then passes it
                        // back through setNewData so the grid redraws.
                        courses.clear();
                        // The tab's tag is the category index stored when the tabs were built. The
                        // bean comes from tabCourseLists, so it is the bean this TabLayout shows
                        // now.
                        List<JHomeBean.RecommendCategoryBean.CourseBean> courseList = tabCourseLists.get(tabLayout).recommend_category.get((Integer) tab.getTag()).course;
                        courses.addAll(courseList.size() <= 0 ? new ArrayList<JHomeBean.RecommendCategoryBean.CourseBean>() : courseList);
                        courseGridAdapter.setNewData(courses);
                        courseGridAdapter.setCategoryType(tabCourseLists.get(tabLayout).recommend_category.get((Integer) tab.getTag()).category_type);
                        // Stores the chosen index for this bean so that the next bind of the same
                        // bean reselects it.
                        tabPositions.put(courseListBean, (Integer) tab.getTag());

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                courseGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The course is looked up from the bean's own category list at the current
                        // tab, the same course the grid shows at this position.
                        CourseDetailActivity.launchById(view.getContext(), courseListBean.recommend_category.get(tabLayout.getSelectedTabPosition()).course.get(position).id);
                    }
                });
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tab is read at click time, so the link follows whichever category is
                        // selected then.
                        int selected = tabLayout.getSelectedTabPosition();
                        int type = recommendCategory.get(selected).category_type;
                        String categoryTitle = recommendCategory.get(selected).category;
                        // categoryType stays -3 unless type is -2 or -1, which pass through
                        // unchanged. For example, type 5 gives categoryType -3, and 5 is still
                        // passed as the fourth argument.
                        int categoryType = -3;
                        switch (type) {
                            case -2:
                                categoryType = -2;
                                break;
                            case -1:
                                categoryType = -1;
                                break;
                        }
                        CourseListActivity.start(context, categoryTitle, categoryType, type, null);
                    }
                });
                break;
            case 3:
                // A single category row with no tabs: its own courses in a two-column grid.
                final JHomeBean.RecommendCategoryBean bean = (JHomeBean.RecommendCategoryBean) item.object;
                helper.setText(R.id.tv_main_course_title, bean.category);
                // The refresh control is visible only when category_type is 0.
                helper.setVisible(R.id.ll_refresh, bean.category_type == 0);
                // A new adapter is built on each bind with bean.course as its data.
                BaseQuickAdapter<JHomeBean.RecommendCategoryBean.CourseBean, BaseViewHolder> courseAdapter = new BaseQuickAdapter(R.layout.item_home_course, bean.course) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object bean) {
                        bindCourse(helper, (JHomeBean.RecommendCategoryBean.CourseBean) bean);
                    }

                    protected void bindCourse(BaseViewHolder helper, JHomeBean.RecommendCategoryBean.CourseBean bean) {
                        helper.setText(R.id.tv_course_name, bean.course_name);
                        helper.setText(R.id.tv_lecturer, bean.lecturer);
                        // These cards always hide the completed count and show online_date on the
                        // right, whatever category_type is. This differs from CourseGridAdapter
                        // for types -11 and -12.
                        helper.setVisible(R.id.tv_completed_count, false);
                        helper.setText(R.id.tv_course_right, bean.online_date);
                        ImageLoader.loadRounded(bean.cover_image, helper.getView(R.id.iv_course), R.mipmap.default_course, R.mipmap.default_course, 5, RoundedCornerTransformation.CornerType.ALL);
                    }
                };
                RecyclerView courseFreeRecycler = helper.getView(R.id.recyclerView);
                courseFreeRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                courseFreeRecycler.setAdapter(courseAdapter);
                courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The course is read from the adapter at the clicked position.
                        CourseDetailActivity.launchById(view.getContext(), ((JHomeBean.RecommendCategoryBean.CourseBean) adapter.getItem(position)).id);
                    }
                });

                // Clicks on ll_refresh are reported to the child-click listener set on this outer
                // adapter.
                helper.addOnClickListener(R.id.ll_refresh);
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // category_type 0 sends type 0, and any other value sends -3 with the raw
                        // category_type passed alongside. For example, category_type 7 starts the
                        // list with -3 and 7.
                        int type = bean.category_type == 0 ? 0 : -3;
                        CourseListActivity.start(context, bean.category, type, bean.category_type, null);
                    }
                });
                break;
            case 4://专题库

                final TabLayout recommendTab = helper.getView(R.id.tab_layout);
                RecyclerView recommendRecycler = helper.getView(R.id.recyclerView);
                recommendRecycler.setLayoutManager(new LinearLayoutManager(context));
                // removeAll with the list itself empties subjects, which is the list
                // subjectAdapter shows.
                subjects.removeAll(subjects);
                final List<JHomeBean.RecommendSubjectBean> subjectList = (List<JHomeBean.RecommendSubjectBean>) item.object;

                // Tabs are added only when the layout has none, so a TabLayout that already has
                // tabs keeps them as they are.
                if (recommendTab.getTabCount() <= 0) {
                    for (int i = 0; i < subjectList.size(); i++) {
                        recommendTab.addTab(recommendTab.newTab().setText(subjectList.get(i).subject_name).setTag(i));
                    }
                }

                // Takes the subjects of the currently selected tab from the item's list.
                List<JHomeBean.SubjectBean> newSubject = ((List<JHomeBean.RecommendSubjectBean>) item.object).get(recommendTab.getSelectedTabPosition()).subject;
                // When the selected list is empty, the argument is subjects itself, which was just
                // emptied, so nothing is added.
                subjects.addAll(newSubject.size() <= 0 ? subjects : newSubject);
                //专题类目切换
                recommendTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        subjects.removeAll(subjects);
                        // The list is chosen by the selected position, not by the tab's tag.
                        List<JHomeBean.SubjectBean> subject = ((List<JHomeBean.RecommendSubjectBean>) item.object).get(recommendTab.getSelectedTabPosition()).subject;
                        subjects.addAll(subject.size() <= 0 ? subjects : subject);
                        // Uses the field, so the adapter updated is the one from the most recent
                        // type 4 bind.
                        subjectAdapter.setNewData(subjects);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });

                // Replaces the field on every bind with a new adapter over the shared subjects
                // list.
                subjectAdapter = new BaseQuickAdapter(R.layout.item_recommend_subject, subjects) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object bean) {
                        bindSubject(helper, (JHomeBean.SubjectBean) bean);
                    }

                    protected void bindSubject(BaseViewHolder helper, final JHomeBean.SubjectBean bean) {

                        // Only the logo is bound. The subject's name is used when the item is
                        // clicked.
                        ImageLoader.loadRounded(bean.subject_logo, helper.getView(R.id.iv_subject), R.mipmap.default_big, R.mipmap.default_big, 5, RoundedCornerTransformation.CornerType.ALL);

                    }
                };
                recommendRecycler.setAdapter(subjectAdapter);
                subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Opens the course list for the tapped subject with its name and
                        // subject_id.
                        CourseListActivity.start(mContext, ((JHomeBean.SubjectBean) adapter.getItem(position)).subject_name, 8, ((JHomeBean.SubjectBean) adapter.getItem(position)).subject_id);
                    }
                });

                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, HomeSubjectActivity.class);
                        // subject_id is sent as an empty string. The name and subject_type come
                        // from the entry at the selected tab.
                        intent.putExtra("subject_id", "");
                        intent.putExtra("subject_name", subjectList.get(recommendTab.getSelectedTabPosition()).subject_name);
                        intent.putExtra("categoryType", subjectList.get(recommendTab.getSelectedTabPosition()).subject_type);
                        context.startActivity(intent);
                    }
                });
                break;
            case 5:
                helper.setText(R.id.tv_main_course_title, ((JHomeBean.RecommendTsTopicsBean) item.object).subject_name);
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                // Four columns of topic tiles, each bound with a name and a background image.
                recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
                // A new adapter is built on each bind over this bean's subject list.
                BaseQuickAdapter<JHomeBean.SubjectBean, BaseViewHolder> topicsAdapter = new BaseQuickAdapter(R.layout.item_recommend_topics, ((JHomeBean.RecommendTsTopicsBean) item.object).subject) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object bean) {
                        bindTopic(helper, (JHomeBean.SubjectBean) bean);
                    }

                    protected void bindTopic(BaseViewHolder helper, final JHomeBean.SubjectBean bean) {
                        helper.setText(R.id.tv_iv_name, bean.subject_name);
                        ImageLoader.load(bean.subject_logo, helper.getView(R.id.iv_bg), R.mipmap.default_topics, R.mipmap.default_topics);
                    }
                };
                recyclerView.setAdapter(topicsAdapter);
                topicsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        CourseListActivity.start(mContext, ((JHomeBean.SubjectBean) adapter.getItem(position)).subject_name, 8, ((JHomeBean.SubjectBean) adapter.getItem(position)).subject_id);
                    }
                });
                break;
            case 6://名师

                // 隐藏TopView
                if (AppFlavor.getFlavor().equals("ccr_xczx")) {
                    helper.setVisible(R.id.rl_top_view, false);
                }

                // The row title comes from the bean's lecturer_name field.
                helper.setText(R.id.tv_main_course_title, ((JHomeBean.RecommendLecturerBean) item.object).lecturer_name);
                final List<JHomeBean.RecommendLecturerBean.LecturerCategoryBean> lecturerCategory = ((JHomeBean.RecommendLecturerBean) item.object).lecturer_category;
                // Rebuilds the shared field on each bind. Both click listeners below read the
                // field when clicked, so their positions index the sections of the most recently
                // bound lecturer row.
                sectionList = new ArrayList<>();


                // Each category adds a header and then one entry per lecturer. A category with no
                // lecturers gives a one-element temporary list that is dropped. For example,
                // category A with 2 lecturers and B with none give [header A, lecturer, lecturer].
                for (JHomeBean.RecommendLecturerBean.LecturerCategoryBean categoryBean : lecturerCategory) {
                    List<MySection> list = new ArrayList<>();
                    list.add(new MySection(true, categoryBean.category));
                    for (LecturerBean lecturerBean : categoryBean.lecturer) {
                        list.add(new MySection(lecturerBean));
                    }
                    if (list.size() > 1) {
                        sectionList.addAll(list);
                    }
                }
                RecyclerView teacherRecycler = helper.getView(R.id.recyclerView);
                // Lecturer entries fill a three-column grid under their headers.
                teacherRecycler.setLayoutManager(new GridLayoutManager(context, 3));
                // item_lecturer is the layout for lecturer entries and layout_main_lecturer for
                // headers. Both are read from sectionList.
                BaseSectionQuickAdapter<MySection, BaseViewHolder> teacherAdapter = new BaseSectionQuickAdapter(R.layout.item_lecturer, R.layout.layout_main_lecturer, sectionList) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object bean) {
                        bindLecturer(helper, (MySection) bean);
                    }

                    @Override
                    protected void convertHead(BaseViewHolder helper, SectionEntity section) {
                        bindHeader(helper, (MySection) section);
                    }

                    protected void bindLecturer(BaseViewHolder helper, MySection section) {
                        LecturerBean bean = section.t;
                        helper.setText(R.id.tv_lecturer, bean.lecturer_name);
                        helper.setText(R.id.tv_hint, bean.total_course);
                        helper.setText(R.id.tv_lecturer_info, bean.position_title);
                        TextUtil.applyStyle(helper.getView(R.id.tv_lecturer_info));
                        ImageLoader.loadRounded(bean.avatar, helper.getView(R.id.iv_lecturer), R.mipmap.default_tearch, R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);
                    }

                    protected void bindHeader(BaseViewHolder helper, MySection item) {
                        helper.setText(R.id.tv_main_branch_title, item.header);
                        helper.setTextColor(R.id.tv_main_branch_title, MyApplication.getColorById(R.color.colorDarkGrey));
                        helper.setVisible(R.id.view, true);
                        // A click on the header's tv_more goes to the child-click listener set
                        // below.
                        helper.addOnClickListener(R.id.tv_more);
                    }
                };

                teacherRecycler.setAdapter(teacherAdapter);
                teacherAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Header positions are ignored. Only lecturer entries open the detail
                        // screen, and the whole LecturerBean is put into the intent.
                        MySection section = sectionList.get(position);
                        if (!section.isHeader) {
                            Intent intent = new Intent();
                            intent.putExtra("LecturerBean", section.t);
                            intent.setClass(context, LecturerDetailActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                teacherAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        // Looks up the clicked section by the same position the adapter reports.
                        MySection section = sectionList.get(position);
                        if (section.isHeader) {
                            String title = section.header;
                            // Finds the category whose name matches the header text and passes its
                            // index as "position". Categories without lecturers have no header, so
                            // the whole category list is searched. If two categories share a name,
                            // the first one wins.
                            for (int i = 0; i < lecturerCategory.size(); i++) {
                                JHomeBean.RecommendLecturerBean.LecturerCategoryBean categoryBean = lecturerCategory.get(i);
                                if (categoryBean.category.equals(title)) {
                                    Intent intent = new Intent(context, LecturerListActivity.class);
                                    intent.putExtra("title", title);
                                    intent.putExtra("lecturerType", categoryBean.category_id);
                                    intent.putExtra("position", i);
                                    context.startActivity(intent);
                                    break;
                                }
                            }
                        }
                    }
                });
                break;
            case 9://培训基地

                // Types 9, 10 and 11 bind in the same way from different beans. The title comes
                // from category_name, each entry opens its info_url in the web activity under its
                // own title, and the more link opens NewsInfoActivity with infoMore.
                helper.setText(R.id.tv_main_course_title, ((JHomeBean.TrainingBase) item.object).category_name);
                helper.setVisible(R.id.ll_refresh, false);
                RecyclerView newsRecycler = helper.getView(R.id.recyclerView);
                newsRecycler.setLayoutManager(new LinearLayoutManager(context));
                newsRecycler.setFocusable(false);
                newsRecycler.setFocusableInTouchMode(false);

                List<NewsInfoBean> baseInfos = ((JHomeBean.TrainingBase) item.object).info;
                // The third argument is true here and in type 11, and false in type 10.
                NewsInfoAdapter infoAdapter = new NewsInfoAdapter(R.layout.item_ll_news, baseInfos, true);
                newsRecycler.setAdapter(infoAdapter);
                infoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        // The entry is read from the adapter at the clicked position.
                        intent.putExtra("url", ((NewsInfoBean) adapter.getItem(position)).info_url);
                        intent.putExtra("title", ((NewsInfoBean) adapter.getItem(position)).title);
                        context.startActivity(intent);
                    }
                });
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewsInfoActivity.class);
                        intent.putExtra("title", ((JHomeBean.TrainingBase) item.object).category_name);
                        // infoMore is passed under the key "url".
                        intent.putExtra("url", ((JHomeBean.TrainingBase) item.object).infoMore);
                        context.startActivity(intent);
                    }
                });
                break;
            case 10://培训风采

                helper.setText(R.id.tv_main_course_title, ((JHomeBean.TrainingStyle) item.object).category_name);
                helper.setVisible(R.id.ll_refresh, false);
                RecyclerView demeanorRecycler = helper.getView(R.id.recyclerView);
                // Unlike types 9 and 11, this row lays out its entries in two columns.
                demeanorRecycler.setLayoutManager(new GridLayoutManager(context, 2));
                demeanorRecycler.setFocusable(false);
                demeanorRecycler.setFocusableInTouchMode(false);


                List<NewsInfoBean> trainingStyles = ((JHomeBean.TrainingStyle) item.object).info;
                // Same layout as types 9 and 11, but with false as the third argument.
                NewsInfoAdapter demeanorAdapter = new NewsInfoAdapter(R.layout.item_ll_news, trainingStyles, false);
                demeanorRecycler.setAdapter(demeanorAdapter);
                demeanorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("url", ((NewsInfoBean) adapter.getItem(position)).info_url);
                        intent.putExtra("title", ((NewsInfoBean) adapter.getItem(position)).title);
                        context.startActivity(intent);
                    }
                });
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewsInfoActivity.class);
                        intent.putExtra("title", ((JHomeBean.TrainingStyle) item.object).category_name);
                        intent.putExtra("url", ((JHomeBean.TrainingStyle) item.object).infoMore);
                        context.startActivity(intent);
                    }
                });

                break;
            case 11://师资溯源
                helper.setText(R.id.tv_main_course_title, ((JHomeBean.SourceLink) item.object).category_name);
                helper.setVisible(R.id.ll_refresh, false);
                RecyclerView sourceRecycler = helper.getView(R.id.recyclerView);
                // Entries are listed in one column, as in type 9.
                sourceRecycler.setLayoutManager(new LinearLayoutManager(context));
                sourceRecycler.setFocusable(false);
                sourceRecycler.setFocusableInTouchMode(false);

                List<NewsInfoBean> sourceLinks = ((JHomeBean.SourceLink) item.object).info;
                // Built like the type 9 adapter, with true as the third argument.
                NewsInfoAdapter sourceAdapter = new NewsInfoAdapter(R.layout.item_ll_news, sourceLinks, true);
                sourceRecycler.setAdapter(sourceAdapter);
                sourceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent(context, BaseWebActivity.class);
                        intent.putExtra("url", ((NewsInfoBean) adapter.getItem(position)).info_url);
                        intent.putExtra("title", ((NewsInfoBean) adapter.getItem(position)).title);
                        context.startActivity(intent);
                    }
                });
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewsInfoActivity.class);
                        intent.putExtra("title", ((JHomeBean.SourceLink) item.object).category_name);
                        intent.putExtra("url", ((JHomeBean.SourceLink) item.object).infoMore);
                        context.startActivity(intent);
                    }
                });
                break;

            case -1:
                // The footer only reports ll_more clicks to this adapter's child-click listener.
                helper.addOnClickListener(R.id.ll_more);
                break;
            default:
                break;
        }
    }

    /**
     * Course grid for category rows. categoryType is set after construction and again on each tab
     * switch, and it changes how each card shows its count and right-hand text.
     */
    class CourseGridAdapter extends BaseQuickAdapter {

        /**
         * Read in convertCourse at bind time. It is 0 until setCategoryType is called.
         */
        private int categoryType;

        @Override
        protected void convert(BaseViewHolder helper, Object bean) {

            convertCourse(helper, (JHomeBean.RecommendCategoryBean.CourseBean) bean);
        }

        public CourseGridAdapter(@Nullable List<JHomeBean.RecommendCategoryBean.CourseBean> data) {
            // Every card uses item_home_course, the same layout as the type 3 course cards.
            super(R.layout.item_home_course, data);
        }

        protected void convertCourse(BaseViewHolder helper, JHomeBean.RecommendCategoryBean.CourseBean bean) {

            helper.setText(R.id.tv_course_name, bean.course_name);
            helper.setText(R.id.tv_lecturer, bean.lecturer);

            // The course name gets TextUtil's style, which the type 3 cards do not apply.
            TextUtil.applyStyle(helper.getView(R.id.tv_course_name));
            // 类型 -11、-12 显示学习人数
            if (categoryType == -11 || categoryType == -12) {
                helper.setVisible(R.id.tv_completed_count, true);
                // Integer division by 10000: 25000 gives 2 and shows the formatted string, while
                // 9999 gives 0 and shows the raw text. A non-numeric completed_count throws
                // NumberFormatException.
                int count = Integer.parseInt(bean.completed_count) / 10000;
                if (count > 0) {
                    helper.setText(R.id.tv_completed_count, TextUtil.format(R.string.tv_course_completed_count, count + ""));
                } else {
                    helper.setText(R.id.tv_completed_count, bean.completed_count);
                }

                // For these types the right-hand text is a fixed string instead of online_date.
                helper.setText(R.id.tv_course_right, MyApplication.getStringById(R.string.course_completed_count));
            } else {
                helper.setText(R.id.tv_course_right, bean.online_date);
                // Other types hide the count, so a rebound card does not keep a count from an
                // earlier bind.
                helper.setVisible(R.id.tv_completed_count, false);
            }

            ImageLoader.loadRounded(bean.cover_image, helper.getView(R.id.iv_course), R.mipmap.default_course, R.mipmap.default_course, 5, RoundedCornerTransformation.CornerType.ALL);
        }

        /**
         * Only stores the type and does not redraw. Cards already bound keep what they showed
         * until they are bound again.
         */
        public void setCategoryType(int categoryType) {
            this.categoryType = categoryType;
        }
    }

}
