/*
 * Binds the home screen's rows, where a row of type 2 is a course category, type 6 is a lecturer
 * grid and type 7 is a horizontal subject strip. Each bind builds a nested RecyclerView with its
 * own child adapter (MainCourseAdapter, MainLecturerAdapter or MainSubjectAdapter), fed from one
 * shared JRecommend. The "more" links open list screens, and taps on nested items open detail
 * screens. Category rows find their data by adapter position, so they must follow a single leading
 * row and appear in the same order as recommend_category.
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
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JRecommend;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.bean.Multipleitem;
import com.callerix.cloudclassroom_gxygwypx.bean.MySection;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerListActivity;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the home page sections; each Multipleitem's type picks the layout branch, and all data
 * comes from the recommend given to the constructor.
 */
public class FragmentMainAdapter extends BaseMultiItemQuickAdapter  {
    /**
     * Used for the nested layout managers and as the launcher of every activity started from this
     * adapter.
     */
    private Context context;
    private JRecommend recommend;
    /**
     * Rebuilt on every bind of a lecturer row. The nested item-click listener reads this field at
     * tap time, so a tap's position is looked up in the most recently built list.
     */
    List<MySection> sections;
    Y_DividerItemDecoration dividerDecoration;
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item in the data list must be a Multipleitem, or this cast throws
        // ClassCastException.
        bindMainItem(helper,(Multipleitem) item);
    }
    protected void bindMainItem(final BaseViewHolder helper, final Multipleitem item) {
        switch (item.getItemType()){
            // 课程分类
            case 2:
                // The first category row sits at adapter position 1 and maps to recommend_category
                // index 0. For example, position 3 reads index 2. An out-of-range index throws in
                // the lookups below.
                final int categoryIndex = helper.getAdapterPosition()-1;
                View transparentView=helper.getView(R.id.transparentView);
                // Only the first category row shows the transparent spacer. Rebinding a recycled
                // holder resets it to GONE.
                if (helper.getAdapterPosition()==1) {
                    transparentView.setVisibility(View.VISIBLE);
                }else {
                    transparentView.setVisibility(View.GONE);
                }
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                final String category=recommend.recommend_category.get(categoryIndex).category;
                final int categoryType = recommend.recommend_category.get(categoryIndex).category_type;
                helper.setText(R.id.tv_main_course_title,category);
                recyclerView.setLayoutManager(new GridLayoutManager(context,2));
                List<JRecommend.RecommendCategoryBean.CourseBean> course=recommend.recommend_category.get(categoryIndex).course;
                // The courses are copied into a new list before trimming, so the bean's own list
                // is left unchanged. The grid shows at most 4 courses: with 7 courses, only the
                // first 4 fill the 2x2 grid.
                List<JRecommend.RecommendCategoryBean.CourseBean> list = new ArrayList<>();
                list.addAll(course);
                if (list.size() > 4) {
                    list = list.subList(0, 4);
                }
                recyclerView.setAdapter(new MainCourseAdapter(list, categoryType));
                // The refresh control appears only for category_type 3. Its tap is registered at
                // the end of this branch as a child click on this outer adapter, not handled here.
                if (categoryType == 3) {
                    helper.setVisible(R.id.ll_refresh, true);
                }else {
                    helper.setVisible(R.id.ll_refresh, false);
                }

                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int typeByCategory;
                        // Converts the category's category_type into the type code
                        // CourseListActivity expects: 1 becomes -1, 2 stays 2, 3 becomes 0, and
                        // any other value becomes -100.
                        switch (categoryType) {
                            case 1:
                                typeByCategory = -1;
                                break;
                            case 2:
                                typeByCategory = 2;
                                break;
                            case 3:
                                typeByCategory = 0;
                                break;
                            default:
                                typeByCategory = -100;
                                break;
                        }
                        CourseListActivity.start(context, category, typeByCategory, null);
                    }
                });
                helper.addOnClickListener(R.id.ll_refresh);
                break;
            // 讲师
            case 6:
                helper.setText(R.id.tv_main_course_title,recommend.lecturer_name);
                List<JRecommend.RecommendLecturerBean> lecturerCategories=recommend.recommend_lecturer;

                // Each lecturer category adds one header entry followed by one entry per lecturer.
                sections = new ArrayList<>();
                for (JRecommend.RecommendLecturerBean lecturerCategory:lecturerCategories){
                    List<MySection> categorySections = new ArrayList<>();
                    categorySections.add(new MySection(true, lecturerCategory.category));
                    for (LecturerBean lecturer :lecturerCategory.lecturer){
                        categorySections.add(new MySection(lecturer));
                    }
                    // A category with no lecturers holds only its header (size 1) and is dropped.
                    // Otherwise it is trimmed to 4 entries. For example, a header plus 5 lecturers
                    // (6 entries) keeps the header and the first 3 lecturers.
                    if (categorySections.size() > 1) {
                        if (categorySections.size() > 4) {
                            categorySections = categorySections.subList(0, 4);
                        }
                        sections.addAll(categorySections);
                    }
                }
                helper.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, LecturerListActivity.class);
                        intent.putExtra("title",recommend.lecturer_name);
                        context.startActivity(intent);
                    }
                });
                RecyclerView rvLTeacher = helper.getView(R.id.recyclerView);
                rvLTeacher.setLayoutManager(new GridLayoutManager(context, 3));
                MainLecturerAdapter adapter = new MainLecturerAdapter(R.layout.item_lecturer, R.layout.layout_main_lecturer, sections);
                rvLTeacher.setAdapter(adapter);
                // 讲师Item点击事件监听，表头不响应
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The nested adapter's position indexes the shared sections list. Header
                        // entries carry no lecturer, so tapping one does nothing.
                        final MySection section = sections.get(position);
                        if (section.isHeader) {
                            return;
                        }
                        Intent intent = new Intent();
                        // The detail screen receives the lecturer under the same "LecturerBean"
                        // key that LecturerSearchAdapter uses.
                        intent.putExtra("LecturerBean", section.t);
                        intent.setClass(context, LecturerDetailActivity.class);
                        context.startActivity(intent);
                    }
                });
                break;
            // 专题
            case 7:
                RecyclerView recyclerSubject = helper.getView(R.id.recyclerView);
                helper.setText(R.id.tv_main_course_title,recommend.subject_name);
                // Subjects scroll sideways, unlike the grid layouts used by the other row types.
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(context);
                horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerSubject.setLayoutManager(horizontalLayoutManager);
                recyclerSubject.setAdapter(new MainSubjectAdapter(recommend.subject));
                recyclerSubject.addItemDecoration(dividerDecoration);
                // Subject rows hide the more arrow and set no "more" click listener.
                helper.setVisible(R.id.iv_more,false);
                break;
            default:
                break;
        }
    }
    /**
     * Starts the base adapter with null data, so the rows must be supplied later. The recommend
     * object is read at bind time, not copied here.
     */
    protected FragmentMainAdapter(Context context, JRecommend recommend) {
        super(null);
        this.context = context;
        this.recommend = recommend;
    }


}
