/*
 * Shows one lecturer's profile, with name, position title, rounded avatar and course count, and
 * the lecturer's content in tabs below. The LecturerBean comes from the "LecturerBean" intent
 * extra, which LecturerListActivity sets. It fills the header views and is also handed to
 * LecturerPagerAdapter, whose pages back the TabLayout.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.LecturerPagerAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.util.DisplayUtils;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil.ImageLoader;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.NoScrollViewPager;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

/**
 * 讲师详情
 */
public class LecturerDetailActivity extends BaseActivity {


    @BindView(R.id.iv_logo)
    ImageView ivLogo;
    @BindView(R.id.tv_lecturer)
    TextView tvLecturer;
    @BindView(R.id.tv_position_title)
    TextView tvPositionTitle;
    @BindView(R.id.tv_course_num)
    TextView tvCourseNum;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.page_content)
    NoScrollViewPager pageContent;
    private LecturerBean lecturer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lecturer_detail;
    }

    @Override
    public void initViewData() {
        bindLecturerInfo();
    }

    public void bindLecturerInfo() {
        // Requires the "LecturerBean" extra; every value shown below is read from it.
        lecturer = (LecturerBean) this.getIntent().getSerializableExtra("LecturerBean");

        tvTitleBar.setText(lecturer.lecturer_name);

        // The same placeholder is used while loading and on error; a radius of 5 rounds all four
        // corners.
        ImageLoader.loadRounded(lecturer.avatar, ivLogo, R.mipmap.default_tearch,
                R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);

        tvLecturer.setText(lecturer.lecturer_name);
        tvPositionTitle.setText(lecturer.position_title);
        // Formats total_course into the tv_subject_course_num string resource.
        tvCourseNum.setText(TextUtil.format(R.string.tv_subject_course_num, lecturer.total_course));

        LecturerPagerAdapter pagerAdapter = new LecturerPagerAdapter(
                getSupportFragmentManager(),
                lecturer);

        // Setting the offscreen limit to the page count keeps every tab's page alive, so switching
        // tabs does not rebuild them. Swiping is turned off, so only tab taps change the page.
        pageContent.setOffscreenPageLimit(pagerAdapter.getCount());
        pageContent.setNoScroll(true);
        pageContent.setAdapter(pagerAdapter);

        // The tabs take their titles from the pager adapter's page titles.
        tabLayout.setupWithViewPager(pageContent);
        DisplayUtils.adjustTabLayout(tabLayout);
        TextUtil.applyStyle(tvLecturer);
        TextUtil.applyStyle(tvPositionTitle);
    }


    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
