/*
 * Renders the recommend page as a multi-type list in which every row hosts its own nested
 * RecyclerView, filled from the JRecommendBean given to the constructor rather than from the row
 * item. bindMultiItem switches on the row's item type and, on each bind, builds a layout manager,
 * an anonymous inner adapter and click listeners for one of five row kinds: course categories,
 * topic subjects, lecturer sections, new subjects and key subjects. Taps open course detail,
 * course list, lecturer or subject screens. categoryIndex and sections are fields overwritten by
 * each bind of their row kind and read by the code and listeners of that same bind.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JRecommendBean;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.bean.Multipleitem;
import com.callerix.cloudclassroom_gxygwypx.bean.MySection;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.HomeSubjectActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerListActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Multi-type list adapter for the recommend page; each row type binds its own nested RecyclerView
 * from the recommendBean given to the constructor.
 */
public class RecommendAdapter extends BaseMultiItemQuickAdapter {
    /**
     * Passes null to super, so the adapter starts with no rows; the bean is kept because every
     * case reads its lists from it, and the row item's only role is to choose the case.
     */
    protected RecommendAdapter(Context context, JRecommendBean recommendBean) {
        super(null);
        this.context = context;
        this.recommendBean = recommendBean;
    }

    private JRecommendBean recommendBean;
    private Context context;
    /**
     * Index into recommend_category for the category row being bound; it is recomputed on every
     * bind from the adapter position, so it is only meaningful during that bind.
     */
    int categoryIndex;
    /**
     * Flattened header and lecturer entries for the lecturer row; a new list replaces it on every
     * bind of that row, and the lecturer click listener reads it back through this field.
     */
    List<MySection> sections;


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMultiItem(helper, (Multipleitem) item);
    }

    /**
     * Every case installs a new layout manager and a new inner adapter on the row's recyclerView,
     * so a recycled row view never keeps the nested list from its previous binding.
     */
    protected void bindMultiItem(BaseViewHolder helper, Multipleitem item) {
        switch (item.getItemType()) {
            case 2:
                // Category rows sit after one leading row, plus the topics row when it has
                // subjects; for example, adapter position 3 gives index 1 when topics exist and
                // index 2 when they do not.
                if (recommendBean.recommend_ts_topics != null && recommendBean.recommend_ts_topics.subject.size() > 0) {
                    categoryIndex = helper.getAdapterPosition() - 2;
                } else {
                    categoryIndex = helper.getAdapterPosition() - 1;
                }
                // Only the row at adapter position 1, the first row after position 0, shows the
                // transparent view; every later category row hides it.
                helper.getView(R.id.transparentView).setVisibility(helper.getAdapterPosition() == 1 ? View.VISIBLE : View.GONE);
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                final String categoryName = recommendBean.recommend_category.get(categoryIndex).category;
                final int categoryType = recommendBean.recommend_category.get(categoryIndex).category_type;

                helper.setText(R.id.tv_main_course_title, categoryName);
                // The refresh area shows only for category type 3.
                helper.setVisible(R.id.ll_refresh, categoryType == 3);


                recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
                List<JRecommendBean.RecommendCategoryBean.CourseBean> courses = recommendBean.recommend_category.get(categoryIndex).course;
                // Copies the courses before capping them, so the subList view stays within the
                // copy and the bean's own list is left whole; for example, 9 courses show as the
                // first 6 in the two-column grid.
                List<JRecommendBean.RecommendCategoryBean.CourseBean> courseBeanList = new ArrayList<>();
                courseBeanList.addAll(courses);
                if (courseBeanList.size() > 6) {
                    courseBeanList = courseBeanList.subList(0, 6);
                }
                BaseQuickAdapter<JRecommendBean.RecommendCategoryBean.CourseBean, BaseViewHolder> courseAdapter = new BaseQuickAdapter(R.layout.item_home_course, courseBeanList) {

                    @Override
                    protected void convert(BaseViewHolder helper, Object item) {
                        bindCourse(helper, (JRecommendBean.RecommendCategoryBean.CourseBean) item);
                    }

                    protected void bindCourse(BaseViewHolder helper, JRecommendBean.RecommendCategoryBean.CourseBean course) {
                        helper.setText(R.id.tv_course_name, course.course_name);
                        helper.setText(R.id.tv_lecturer, course.lecturer);
                        // Integer division by 10000: 25000 completions give 2, shown through the
                        // formatted resource string, while 8000 gives 0, so the raw 8000 is shown
                        // instead.
                        int count = course.completed_count / 10000;

                        // The count is visible only for category type 2; other types show the
                        // online date on the right instead of the completed label.
                        helper.setVisible(R.id.tv_completed_count, categoryType == 2);
                        helper.setText(R.id.tv_completed_count, count > 0 ? TextUtil.format(R.string.tv_course_completed_count, "" + count) : "" + course.completed_count);
                        helper.setText(R.id.tv_course_right, categoryType == 2 ? MyApplication.getStringById(R.string.course_completed_count) : course.online_date);
                        ImageUtil.ImageLoader.loadRounded(course.cover_image, helper.getView(R.id.iv_course), R.mipmap.default_course, R.mipmap.default_course, 5, RoundedCornerTransformation.CornerType.ALL);
                    }
                };
                recyclerView.setAdapter(courseAdapter);
                courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        CourseDetailActivity.launchById(view.getContext(), ((JRecommendBean.RecommendCategoryBean.CourseBean) adapter.getItem(position)).id);

                    }
                });


                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Maps the category type to the start type passed to CourseListActivity: 1
                        // to -1, 2 to 2, 3 to 0, 4 to -2, 5 to 13; any other type passes -100.
                        int courseStartType = -100;
                        switch (categoryType) {
                            case 1:
                                courseStartType = -1;
                                break;
                            case 2:
                                courseStartType = 2;
                                break;
                            case 3:
                                courseStartType = 0;
                                break;
                            case 4:
                                courseStartType = -2;
                                break;
                            case 5:
                                courseStartType = 13;
                                break;
                            default:
                                break;
                        }

                        CourseListActivity.start(context, categoryName, courseStartType, null);
                    }
                });

                // Registers the refresh area as a child click, so the tap reaches this outer
                // adapter's item child click callback rather than a listener set here.
                helper.addOnClickListener(R.id.ll_refresh);


                break;
            case 5:
                // Inside this case the item type is always 5, so the top view is always hidden.
                helper.setVisible(R.id.rl_top_view, item.getItemType() != 5);
                RecyclerView rv = helper.getView(R.id.recyclerView);
                rv.setLayoutManager(new GridLayoutManager(context, 4));
                // Four-column grid over recommend_ts_topics.subject; this case reads that object
                // with no null check, so a type 5 row requires the topics to be present.
                BaseQuickAdapter<JRecommendBean.SubjectBean, BaseViewHolder> subjectAdapter = new BaseQuickAdapter(R.layout.item_recommend_topics, recommendBean.recommend_ts_topics.subject) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object item) {
                        bindSubject(helper, (JRecommendBean.SubjectBean) item);
                    }

                    protected void bindSubject(BaseViewHolder helper, JRecommendBean.SubjectBean item) {
                        helper.setText(R.id.tv_iv_name, item.subject_name);
                        ImageUtil.ImageLoader.load(item.subject_logo, helper.getView(R.id.iv_bg), R.mipmap.default_topics, R.mipmap.default_topics);
                    }
                };
                rv.setAdapter(subjectAdapter);
                subjectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        String subject_id = ((JRecommendBean.SubjectBean) adapter.getItem(position)).subject_id;
                        String subject_name = ((JRecommendBean.SubjectBean) adapter.getItem(position)).subject_name;
                        // A topic tap opens the course list with start type 8 and the tapped
                        // subject's id.
                        CourseListActivity.start(mContext, subject_name, 8, subject_id);
                    }
                });

                break;
            case 6:
                helper.setText(R.id.tv_main_course_title, recommendBean.recommend_lecturer.lecturer_name);
                List<JRecommendBean.RecommendLecturerBean.LecturerCategoryBean> lecturerCategoryBeans = recommendBean.recommend_lecturer.lecturer_category;
                // Each lecturer category contributes a header entry followed by one entry per
                // lecturer.
                sections = new ArrayList<>();
                for (JRecommendBean.RecommendLecturerBean.LecturerCategoryBean lecturerCategoryBean : lecturerCategoryBeans) {
                    List<MySection> mySections = new ArrayList<>();
                    mySections.add(new MySection(true, lecturerCategoryBean.category));
                    for (LecturerBean lecturerBean : lecturerCategoryBean.lecturer) {
                        mySections.add(new MySection(lecturerBean));
                    }
                    // Categories with no lecturers (only the header) are dropped, and each kept
                    // category is capped at 4 entries; for example, 5 lecturers give the header
                    // plus the first 3, filling one row of the three-column grid.
                    if (mySections.size() > 1) {
                        sections.addAll(mySections.size() > 4 ? mySections.subList(0, 4) : mySections);
                    }
                }

                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LecturerListActivity.class);
                        intent.putExtra("title", recommendBean.recommend_lecturer.lecturer_name);
                        context.startActivity(intent);
                    }
                });

                RecyclerView rvLecturer = helper.getView(R.id.recyclerView);
                rvLecturer.setLayoutManager(new GridLayoutManager(context, 3));
                // Section adapter with item_lecturer for lecturer entries and layout_main_lecturer
                // for headers, fed the list just built.
                BaseSectionQuickAdapter<MySection, BaseViewHolder> lecturerAdapter = new BaseSectionQuickAdapter(R.layout.item_lecturer, R.layout.layout_main_lecturer, sections) {


                    @Override
                    protected void convert(BaseViewHolder helper, Object item) {
                        bindLecturer(helper, (MySection) item);
                    }

                    @Override
                    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
                        bindHeader(helper, (MySection) item);
                    }

                    protected void bindLecturer(BaseViewHolder helper, MySection section) {
                        LecturerBean lecturer = section.t;
                        helper.setText(R.id.tv_lecturer, lecturer.lecturer_name);
                        helper.setText(R.id.tv_hint, lecturer.total_course);
                        helper.setText(R.id.tv_lecturer_info, lecturer.position_title);
                        ImageUtil.ImageLoader.loadRounded(lecturer.avatar, helper.getView(R.id.iv_lecturer), R.mipmap.default_tearch, R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);
                    }


                    protected void bindHeader(BaseViewHolder helper, MySection section) {
                        helper.setText(R.id.tv_main_branch_title, section.header);
                        helper.setTextColor(R.id.tv_main_branch_title, MyApplication.getColorById(R.color.colorMainTone));
                    }
                };
                rvLecturer.setAdapter(lecturerAdapter);

                lecturerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Looks the tapped position up in the sections field; header entries are
                        // ignored, and a lecturer entry passes its LecturerBean to the detail
                        // screen.
                        MySection section = sections.get(position);
                        if (!section.isHeader) {
                            Intent intent = new Intent();
                            intent.putExtra("LecturerBean", section.t);
                            intent.setClass(context, LecturerDetailActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });
                break;

            case 7:
                helper.setText(R.id.tv_main_course_title, recommendBean.recommend_new_subject.subject_name);
                RecyclerView rvNew = helper.getView(R.id.recyclerView);
                // Vertical list of new-subject cards.
                rvNew.setLayoutManager(new LinearLayoutManager(context));
                BaseQuickAdapter<JRecommendBean.SubjectBean, BaseViewHolder> subjectNewAdapter = new BaseQuickAdapter(R.layout.item_recommend_subject, recommendBean.recommend_new_subject.subject) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object item) {
                        bindSubject(helper, (JRecommendBean.SubjectBean) item);
                    }

                    protected void bindSubject(BaseViewHolder helper, JRecommendBean.SubjectBean item) {
                        ImageUtil.ImageLoader.loadRounded(item.subject_logo, helper.getView(R.id.iv_subject), R.mipmap.default_big, R.mipmap.default_big, 5, RoundedCornerTransformation.CornerType.ALL);
                        // Registers the card image as a child click, which the child click
                        // listener below handles.
                        helper.addOnClickListener(R.id.iv_subject);
                    }
                };
                rvNew.setAdapter(subjectNewAdapter);
                // Uses child clicks rather than item clicks: the subject card's image, registered
                // in bindSubject, reacts.
                subjectNewAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        CourseListActivity.start(mContext, ((JRecommendBean.SubjectBean) adapter.getItem(position)).subject_name, 8, ((JRecommendBean.SubjectBean) adapter.getItem(position)).subject_id);
                    }
                });


                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HomeSubjectActivity.class);
                        // The more button opens the subject screen with an empty subject id and
                        // the generic subject title.
                        intent.putExtra("subject_id", "");
                        intent.putExtra("subject_name", MyApplication.getStringById(R.string.title_subject));
                        context.startActivity(intent);
                    }
                });
                break;

            case 8:
                helper.setVisible(R.id.rl_top_view, true);
                // Within this case the item type is 8, never 7, so the more link stays hidden, and
                // the title and list below come from recommend_key_subject.
                helper.setVisible(R.id.tv_subject_more, item.getItemType() == 7);
                helper.addOnClickListener(R.id.tv_subject_more);

                helper.setText(R.id.course_intro_hint, item.getItemType() == 7 ? recommendBean.recommend_new_subject.subject_name : recommendBean.recommend_key_subject.subject_name);
                RecyclerView rvVideo = helper.getView(R.id.recyclerView);
                rvVideo.setLayoutManager(new LinearLayoutManager(context));
                BaseQuickAdapter<JRecommendBean.SubjectBean, BaseViewHolder> subjectVideoAdapter = new BaseQuickAdapter(R.layout.item_recommend_subject, item.getItemType() == 7 ? recommendBean.recommend_new_subject.subject : recommendBean.recommend_key_subject.subject) {
                    @Override
                    protected void convert(BaseViewHolder helper, Object item) {
                        bindSubject(helper, (JRecommendBean.SubjectBean) item);
                    }

                    protected void bindSubject(BaseViewHolder helper, JRecommendBean.SubjectBean item) {
                        ImageUtil.ImageLoader.loadRounded(item.subject_logo, helper.getView(R.id.iv_subject), R.mipmap.default_big, R.mipmap.default_big, 5, RoundedCornerTransformation.CornerType.ALL);
                    }
                };
                rvVideo.setAdapter(subjectVideoAdapter);
                subjectVideoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        String subject_id = ((JRecommendBean.SubjectBean) adapter.getItem(position)).subject_id;
                        String subject_name = ((JRecommendBean.SubjectBean) adapter.getItem(position)).subject_name;
                        // For a type 8 row this takes the else branch, opening the subject screen
                        // with the tapped subject id instead of the course list.
                        if (item.getItemType() == 7) {
                            CourseListActivity.start(mContext, subject_name, 8, subject_id);
                        } else {
                            Intent intent = new Intent(mContext, HomeSubjectActivity.class);
                            intent.putExtra("subject_id", subject_id);
                            intent.putExtra("subject_name", MyApplication.getStringById(R.string.title_subject));
                            mContext.startActivity(intent);
                        }

                    }
                });


                break;

        }

    }

}
