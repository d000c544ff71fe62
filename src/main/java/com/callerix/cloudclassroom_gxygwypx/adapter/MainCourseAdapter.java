/*
 * Shows up to a handful of course cards inside one home-screen category. Each card has a name,
 * lecturer, rounded cover, and either a completion count or an online date, depending on the
 * category type from FragmentMainAdapter. Tapping a card opens CourseDetailActivity by the
 * course's id.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JRecommend;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

public class MainCourseAdapter extends BaseQuickAdapter {
    /**
     * The constructor overwrites this value, and bindCourse reads it to choose what the card's
     * right-hand text shows.
     */
    private int courseType = 1;

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindCourse(helper, (JRecommend.RecommendCategoryBean.CourseBean) item);
    }

    public MainCourseAdapter(@Nullable List<JRecommend.RecommendCategoryBean.CourseBean> data, int courseType) {
        super(R.layout.item_home_course, data);
        this.courseType = courseType;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                JRecommend.RecommendCategoryBean.CourseBean bean = (JRecommend.RecommendCategoryBean.CourseBean) adapter.getItem(position);
                // Only the course id is passed on, so the detail screen loads the rest by itself.
                CourseDetailActivity.launchById(view.getContext(), bean.id);
            }
        });
    }
    protected void bindCourse(BaseViewHolder helper, final JRecommend.RecommendCategoryBean.CourseBean bean) {
        helper.setText(R.id.tv_course_name, bean.course_name);
        helper.setText(R.id.tv_lecturer, bean.lecturer);
        TextUtil.applyStyle(helper.getView(R.id.tv_course_name));
        // Only type 2 cards show completion counts. Every other type shows the online date and
        // hides the count view, so a recycled holder never keeps a stale count.
        if (courseType == 2) {
            helper.setVisible(R.id.tv_completed_count,true);
            // Throws NumberFormatException if completed_count is not an integer string. Integer
            // division by 10000 truncates: "25000" gives 2, so the formatted resource is filled
            // with "2", while "9500" gives 0 and is shown raw as "9500".
            int thousand = Integer.parseInt(bean.completed_count) / 10000;
            if (thousand > 0) {
                helper.setText(R.id.tv_completed_count, TextUtil.format(R.string.tv_course_completed_count, thousand + ""));
            } else {
                helper.setText(R.id.tv_completed_count, bean.completed_count);
            }
            helper.setText(R.id.tv_course_right,MyApplication.getStringById(R.string.course_completed_count));
        } else {
            helper.setText(R.id.tv_course_right, bean.online_date);
            helper.setVisible(R.id.tv_completed_count,false);
        }
        ImageView imageView = helper.getView(R.id.iv_course);
        ImageUtil.ImageLoader.loadRounded(bean.cover_image, imageView, R.mipmap.default_course, R.mipmap.default_course, 5, RoundedCornerTransformation.CornerType.ALL);
    }
}
