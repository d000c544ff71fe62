/*
 * Fills one item_schedule row per offline course of a day with its time, name, lecturer and
 * location, all taken as plain strings. The adapter holds no state and registers no click targets.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JScheduleBean;

import java.util.List;

/**
 * 班级课程表（某一天的课程）的适配器
 */
public class ScheduleAdapter extends BaseQuickAdapter<JScheduleBean.OfflineCourseBean.OfflineCourseBeanInfoBean, BaseViewHolder> {

    public ScheduleAdapter(List<JScheduleBean.OfflineCourseBean.OfflineCourseBeanInfoBean> data) {
        super(R.layout.item_schedule, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JScheduleBean.OfflineCourseBean.OfflineCourseBeanInfoBean item) {
        helper.setText(R.id.tv_time, item.course_time);
        helper.setText(R.id.tv_name, item.course_name);
        helper.setText(R.id.tv_lecturer, item.lecturer);
        helper.setText(R.id.tv_location, item.location);
    }
}
