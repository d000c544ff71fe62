/*
 * Feeds a lecturer's detail pager with two pages, an intro and a course list, both built from the
 * same LecturerBean. Titles and fragments are parallel arrays indexed by page position.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.fragment.LecturerCourseFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.LecturerIntroFragment;

/**
 * 讲师详情的选项卡：简介、课程
 */
public class LecturerPagerAdapter extends FragmentPagerAdapter {
    /**
     * Titles are read from string resources when the adapter is created, and their order must
     * match the fragment array.
     */
    private String[] titles = {MyApplication.getStringById(R.string.detail_intro), MyApplication.getStringById(R.string.detail_course)};
    private Fragment[] fragments;

    public LecturerPagerAdapter(FragmentManager fm, LecturerBean lecturer) {
        super(fm);
        // Both pages are created eagerly and reused.
        fragments = new Fragment[]{new LecturerIntroFragment(lecturer), new LecturerCourseFragment(lecturer)};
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
