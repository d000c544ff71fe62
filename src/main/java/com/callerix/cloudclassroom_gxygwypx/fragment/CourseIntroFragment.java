/*
 * Fills a course introduction page from a CourseBean: name, duration, hours, score, completion
 * count, lecturer photo, name and introduction, and the course text. lecturer_details holds a JSON
 * list of title and content pairs. These are parsed into lecturerDetails and shown in a recycler
 * inside a panel that tv_btn opens and closes. setupViews runs from initViewData and again on
 * every sticky CourseHolder event, refilling all views from the new course. The panel button is
 * enabled and shown in the main colour only when hasLecturerDetails finds at least one entry.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * The course comes from the one-argument constructor or from the "bean" argument read in onAttach.
 */
@SuppressLint("ValidFragment")
public class CourseIntroFragment extends BaseFragment {
    private CourseBean course;


    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.tv_course_date)
    TextView tvCourseDate;
    @BindView(R.id.tv_course_period)
    TextView tvCoursePeriod;
    @BindView(R.id.tv_score)
    TextView tvCourseScore;
    @BindView(R.id.tv_course_people)
    TextView tvCoursePeople;
    @BindView(R.id.iv_logo)
    ImageView ivTeacherAvatar;
    @BindView(R.id.tv_lecturer)
    TextView tvLecturerName;
    @BindView(R.id.tv_position_title)
    TextView tvPositionTitle;
    @BindView(R.id.tv_detail_course)
    TextView tvDetailCourse;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.lecturer_recycler)
    RecyclerView lecturerRecycler;

    @BindView(R.id.rl_recycler)
    RelativeLayout rlRecycler;

    /**
     * Each setupViews call replaces this with the parsed lecturer_details; Gson gives null here
     * when that JSON is null or empty.
     */
    List<LecturerBean.DetailsBean> lecturerDetails = new ArrayList<>();

    public CourseIntroFragment() {
    }
    public CourseIntroFragment(CourseBean course) {
        this.course = course;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_intro;
    }

    @Override
    public void initViewData() {
        EventBusHelper.register(this);
        setupViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments, when present, replace the course given to the constructor.
            course = (CourseBean) bundle.getSerializable("bean");
        }
    }

    void setupViews() {
        tvCourseName.setText(course.course_name);
        // Concatenating with an empty string turns the duration into a string for the format.
        tvCourseDate.setText(TextUtil.format(R.string.tv_course_duration, "" + course.duration));
        tvCoursePeriod.setText(TextUtil.format(R.string.tv_course_period, course.learning_hour));
        tvCourseScore.setText(TextUtil.format(R.string.tv_course_score_all, course.rating_score));
        // completed_count is a string, and parseInt throws NumberFormatException when it does not
        // hold an integer.
        int completedCount = Integer.parseInt(course.completed_count);
        // Counts of 10000 and above are shown in units of ten thousand with the num string;
        // smaller counts are shown in full with the count string. For example, 25000 shows 2 and
        // 9999 shows 9999.
        int completedTenThousands = completedCount / 10000;
        tvCoursePeople.setText(TextUtil.format(completedTenThousands > 0 ? R.string.tv_course_like_or_completed_num_all : R.string.tv_course_like_or_completed_count_all, completedTenThousands > 0 ? completedTenThousands + "" : completedCount + ""));
        // The avatar is drawn with all corners rounded by 5, and the same default image is passed
        // for both fallback arguments.
        ImageLoader.loadRounded(course.lecturer_avatar, ivTeacherAvatar, R.mipmap.default_tearch, R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);
        tvLecturerName.setText(course.lecturer);
        tvPositionTitle.setText(course.lecturer_introduction);
        tvDetailCourse.setText(course.introduction);
        lecturerRecycler.setHasFixedSize(true);
        lecturerRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new list replaces lecturerDetails on each call, and the adapter below is built on it.
        lecturerDetails = GsonUtil.getGson().fromJson(course.lecturer_details, new TypeToken<List<LecturerBean.DetailsBean>>() {
        }.getType());
        BaseQuickAdapter adapter = new BaseQuickAdapter<LecturerBean.DetailsBean, BaseViewHolder>(R.layout.item_course_lecturer_intro, lecturerDetails) {
            @Override
            protected void convert(BaseViewHolder helper, LecturerBean.DetailsBean item) {
                // Each row shows one entry's title and content, styled the same way as the other
                // texts.
                helper.setText(R.id.tv, item.title);
                helper.setText(R.id.tv_content, item.content);
                TextUtil.applyStyle(helper.getView(R.id.tv));
                TextUtil.applyStyle(helper.getView(R.id.tv_content));
            }
        };
        lecturerRecycler.setAdapter(adapter);
        // This is checked after parsing because hasLecturerDetails reads lecturerDetails.
        if (hasLecturerDetails()) {
            tvBtn.setClickable(true);
            tvBtn.setTextColor(MyApplication.getColorById(R.color.colorMainTone));
        } else {
            // With clickable false the button ignores taps, so the empty panel cannot be opened,
            // and the button takes the muted colour.
            tvBtn.setClickable(false);
            tvBtn.setTextColor(MyApplication.getColorById(R.color.downloadcloor));
        }
        TextUtil.applyStyle(tvCourseName);
        TextUtil.applyStyle(tvPositionTitle);
        TextUtil.applyStyle(tvDetailCourse);
    }

    @OnClick(R.id.tv_btn)
    public void onViewClicked() {
        // The panel's visibility is the toggle state. A visible panel is hidden and the button
        // then reads tv_unfold_spread; a hidden panel is shown and the button reads
        // tv_unfold_retract.
        if (rlRecycler.getVisibility() == View.VISIBLE) {
            tvBtn.setText(getString(R.string.tv_unfold_spread));
            rlRecycler.setVisibility(View.GONE);
        } else {
            tvBtn.setText(getString(R.string.tv_unfold_retract));
            rlRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取课程数据
     */
    @Subscribe(sticky = true)
    public void onEvsCourseDetailData(ResultHolders.CourseHolder result) {
        // The new course replaces the old one, and every view is filled again from it.
        course = result.course;
        setupViews();
    }

    boolean hasLecturerDetails() {
        // Both the raw JSON and the parsed list are checked. An empty JSON array parses to an
        // empty list and gives false, and so does a null lecturer_details.
        return course.lecturer_details != null && lecturerDetails != null && lecturerDetails.size() > 0;
    }
}
