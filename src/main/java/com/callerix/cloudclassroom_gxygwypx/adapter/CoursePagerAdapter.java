package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.fragment.BoxFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseCatalogFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseIntroFragment;

/**
 * 课程详情的选项卡：简介、目录，已报名的课程另有工具箱
 */
public class CoursePagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] fragments;

    public CoursePagerAdapter(FragmentManager fm, CourseBean course, int currentScormIndex) {
        super(fm);
        if (course.user_course_id != 0) {
            titles = new String[]{MyApplication.getStringById(R.string.detail_intro), MyApplication.getStringById(R.string.detail_course), MyApplication.getStringById(R.string.detail_box)};
            fragments = new Fragment[]{new CourseIntroFragment(course), new CourseCatalogFragment(course, currentScormIndex), new BoxFragment(1)};
        } else {
            titles = new String[]{MyApplication.getStringById(R.string.detail_intro), MyApplication.getStringById(R.string.detail_course)};
            fragments = new Fragment[]{new CourseIntroFragment(course), new CourseCatalogFragment(course, currentScormIndex)};
        }
    }

    @Override
    public Fragment getItem(int position) {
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
