/*
 * Builds the tabs of a class detail screen: an intro page and a course page for every class, plus
 * a third box page when the class's register_status is 2. The constructor fills two parallel
 * arrays once, titles and fragments, so index i in one matches index i in the other. The pager's
 * getItem, getCount and getPageTitle only read those arrays, so they always agree on the number of
 * tabs.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.fragment.BoxFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.ClassCourseFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.ClassIntroFragment;

public class ClassDetailPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Fragment[] fragments;

    public ClassDetailPagerAdapter(FragmentManager fm, ClazzBean clazz) {
        super(fm);
        initPages(clazz);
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

    /**
     * Must run before the pager asks for items, since both arrays start null. With register_status
     * 2 it produces three titles and three fragments; any other value gives two of each.
     */
    void initPages(ClazzBean clazz) {
        if (clazz.register_status == 2) {
            titles = new String[]{MyApplication.getStringById(R.string.detail_intro), MyApplication.getStringById(R.string.detail_course), MyApplication.getStringById(R.string.detail_box)};
            fragments = new Fragment[]{new ClassIntroFragment(clazz), new ClassCourseFragment(clazz), new BoxFragment(0)};
        } else {
            titles = new String[]{MyApplication.getStringById(R.string.detail_intro), MyApplication.getStringById(R.string.detail_course)};
            fragments = new Fragment[]{new ClassIntroFragment(clazz), new ClassCourseFragment(clazz)};
        }
    }
}
