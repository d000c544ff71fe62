/*
 * Builds the four tabs of the course detail pager, choosing the first page by whether the course
 * has a user_course_id. Titles and fragments are parallel arrays filled once in the constructor,
 * so getPageTitle and getItem stay aligned by index. The last two pages are plain, empty Fragment
 * instances.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.fragment.BoxFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseCatalogFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseIntroFragment;

/**
 * 课程详情的选项卡。CourseDetailActivity 只把 0、1 两页放进翻页器，第 2 个选项卡打开课程考试，第 3 个打开同类课程列表；
 * 已报名的课程第 0 页是工具箱（评论、笔记等），未报名的是简介。第 2、3 页只占位，不会显示。
 */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private Fragment[] fragments;

    public CoursePagerAdapter(FragmentManager fm, CourseBean course, int currentScormIndex) {
        super(fm);
        // A nonzero user_course_id selects the toolbox page, BoxFragment(1). Zero selects the
        // intro page built from the course.
        if (course.user_course_id != 0) {
            titles = new String[]{MyApplication.getStringById(R.string.detail_box), MyApplication.getStringById(R.string.detail_course),
                    MyApplication.getStringById(R.string.detail_exam), MyApplication.getStringById(R.string.detail_related)};
            // Both arrays must keep four entries in the same order, because getCount() reads the
            // fragment array while getPageTitle reads titles at the same position.
            fragments = new Fragment[]{new BoxFragment(1), new CourseCatalogFragment(course, currentScormIndex), new Fragment(), new Fragment()};
        } else {
            titles = new String[]{MyApplication.getStringById(R.string.detail_intro), MyApplication.getStringById(R.string.detail_course),
                    MyApplication.getStringById(R.string.detail_exam), MyApplication.getStringById(R.string.detail_related)};
            fragments = new Fragment[]{new CourseIntroFragment(course), new CourseCatalogFragment(course, currentScormIndex), new Fragment(), new Fragment()};
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor rather than making a new one.
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
