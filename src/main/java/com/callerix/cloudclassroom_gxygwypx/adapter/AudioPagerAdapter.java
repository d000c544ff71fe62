/*
 * Supplies the two fixed pages of the audio panel to a view pager: a disc page built from the
 * course, and a catalog page that also gets currentScormIndex. Both fragments are made once in the
 * constructor and handed out by position.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseAudioDiscFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseCatalogAudioFragment;

/**
 * 音频面板的两页：唱片、目录
 */
public class AudioPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] fragments;

    public AudioPagerAdapter(FragmentManager fm, CourseBean course, int currentScormIndex) {
        super(fm);
        fragments = new Fragment[]{new CourseAudioDiscFragment(course), new CourseCatalogAudioFragment(course, currentScormIndex)};
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 exist, and the pager asks only for positions below getCount().
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }
}
