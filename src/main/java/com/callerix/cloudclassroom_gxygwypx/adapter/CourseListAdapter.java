/*
 * Binds CourseBean rows into item_course_add_time and decides per row which extras appear.
 * listType, given at construction or through setListType, selects the completion badge (type 9)
 * and the progress bar (types 101, 102, 11 and 9). For types 9 and 10 it also makes a tap either
 * open the course or only show a toast, and setClickMode supplies that choice. daysSince turns
 * online_date into an age in days, which decides whether the new-course badge shows.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 课程列表的适配器
 */
public class CourseListAdapter extends BaseQuickAdapter {

    private List<CourseBean> courses = new ArrayList<>();
    private int listType;
    /**
     * Defaults to 0, so in list types 9 and 10 a tap only toasts url until setClickMode(1, ...) is
     * called.
     */
    private int clickMode;
    /**
     * Shown as toast text only; it stays null until setClickMode runs.
     */
    private String url;

    // 构造方法
    public CourseListAdapter(@Nullable List<CourseBean> data, int listType) {
        super(R.layout.item_course_add_time, data);
        this.courses = data;
        this.listType = listType;
        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CourseBean courseBean = (CourseBean) adapter.getItem(position);
                // listType is read at tap time, so setListType changes tap handling at once,
                // unlike the badges and progress, which are drawn at bind time.
                if (CourseListAdapter.this.listType != 10 && CourseListAdapter.this.listType != 9){
                    CourseDetailActivity.launchById(view.getContext(), courseBean.course_id);
                }else{
                    // clickMode 1 opens the detail screen; any other value shows url as a toast.
                    if(clickMode == 1){
                        CourseDetailActivity.launchById(view.getContext(), courseBean.course_id);
                    } else {
                        ToastUtil.show(url);
                    }
                }

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // 绑定列表
        bindCourse(helper, (CourseBean) item);
    }

    /**
     *
     *绑定课程
     */
    protected void bindCourse(BaseViewHolder helper, CourseBean course){

        // 设置标题
        helper.setText(R.id.tv_course_name, course.course_name);
        TextUtil.applyStyle(helper.getView(R.id.tv_course_name));

        // 设置上架日期
        helper.setText(R.id.tv_online_date, course.online_date);

        // 设置讲师
        TextUtil.setLecturer(helper.getView(R.id.tv_lecturer), course);

        // 设置课程简介
        helper.setText(R.id.tv_introduction, course.lecturer_introduction);
        TextUtil.applyStyle(helper.getView(R.id.tv_introduction));

        // 课程时长
        helper.setText(R.id.tv_course_date, TextUtil.format(R.string.tv_course_duration, course.duration + ""));
        // 课程学时
        helper.setText(R.id.tv_course_period, TextUtil.format(R.string.tv_course_period, course.learning_hour));
        // 课程评分
        helper.setText(R.id.tv_course_like, TextUtil.format(R.string.tv_course_score_all,
                course.rating_score));
        // 课程完成人数
        String completed_num = course.completed_count;
        if(completed_num != null){
            // completed_count must hold a plain integer; a non-numeric string throws
            // NumberFormatException and null clears the text.
            int num = Integer.parseInt(completed_num);
            // Integer division gives whole ten-thousands: 25000 yields 2 with the num_all string
            // and "2"; 9999 yields 0 with the count_all string and "9999"; 19999 yields 1.
            int tenThousands = num/10000;  // 万人以上的
            helper.setText(R.id.tv_course_people, TextUtil.format(tenThousands > 0 ? R.string.tv_course_like_or_completed_num_all : R.string.tv_course_like_or_completed_count_all,
                    tenThousands > 0 ? tenThousands + "" : num + ""));
        } else {
            helper.setText(R.id.tv_course_people, "");
        }

        ImageView iv_course = helper.getView(R.id.iv_course);
        ImageView iv_type = helper.getView(R.id.iv_type);
        ImageView iv_completed = helper.getView(R.id.iv_completed);
        LinearLayout ll_top = helper.getView(R.id.ll_top);

        //加载图片
        ImageUtil.ImageLoader.load(course.cover_image, iv_course, R.mipmap.default_course, R.mipmap.default_course);

        // 根据上架日期判断是历史课程还是新课程
        if(!TextUtils.isEmpty(course.online_date)){
            // 大于30天就算历史课程
            boolean isOld = daysSince(course.online_date) > 30;
            // Exactly 30 days still counts as new. daysSince uses an absolute difference, so a
            // future date is aged the same way, and an unparseable date gives 0, which shows the
            // badge.
            iv_type.setVisibility(isOld ? View.GONE : View.VISIBLE);
        } else {
            iv_type.setVisibility(View.GONE);
        }

        // Every other case hides the badge, which also clears it on a recycled row that showed
        // one.
        if (listType == 9 && (course.completed_status == 1 || course.completed_status == 2)) {
            iv_completed.setVisibility(View.VISIBLE);
            if (course.completed_status == 1) {
                iv_completed.setImageResource(R.mipmap.iv_course_completed);   // 按期完成
            } else if (course.completed_status == 2) {
                iv_completed.setImageResource(R.mipmap.iv_course_completed_overtime);  // 超期完成
            }
        } else {
            iv_completed.setVisibility(View.GONE);
        }

        // 只有部分列表类型才显示进度
        if (listType == 101 || listType == 102
                || listType == 11 || listType == 9) {
            helper.setVisible(R.id.progressBar, true);
            helper.setVisible(R.id.tv_progress, true);
            BigDecimal progress = StudyRecorder.calculateProgress(course);
            // intValue drops the fraction, so a progress of 66.67 fills the bar to 66 but prints
            // "66.67%".
            helper.setProgress(R.id.progressBar, progress.intValue());
            helper.setText(R.id.tv_progress, progress.toString() + "%");
        } else {
            helper.setVisible(R.id.progressBar, false);
            helper.setVisible(R.id.tv_progress, false);
        }
    }

    /**
     * 计算给定日期与当前日期相差的天数
     */
    public int daysSince(String then){  // then 形如"1989-10-10"
        // Stays 0 if parsing fails, so callers cannot tell a failed parse from today's date.
        int day = 0;
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date now = new Date();
            // The date is read in the default time zone as midnight of that day; ParseException is
            // thrown when the text does not start with a date in this pattern.
            Date thenDate = simpleDateFormat.parse(then);
            long diff = Math.abs(now.getTime() - thenDate.getTime());//得到相差的毫秒数
            // Dividing by 86,400,000 ms truncates to whole days: 47 hours gives 1.
            day = (int) (diff / (1000 * 60 * 60 * 24));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Both values are read only when a row is tapped, and only for list types 9 and 10.
     */
    public void setClickMode(int clickMode, String url) {
        this.clickMode = clickMode;
        this.url = url;
    }
}
