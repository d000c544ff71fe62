/*
 * Lists the finished downloads of one course, read from the database by course. Every refresh
 * builds a new adapter, so the selection set handed to the base class always belongs to the
 * current adapter.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import com.callerix.cloudclassroom_gxygwypx.adapter.DownloadFinishAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;

import java.util.Set;

/**
 * 一门课程已下载的课件；编辑模式下可多选删除
 */
public class DownloadedActivity extends DownloadListActivity {
    private CourseBean course;
    private DownloadFinishAdapter adapter;

    @Override
    Set<ScormBean> selectedScorms() {
        // Follows the current adapter, which refreshData replaces.
        return adapter.selectedScorms;
    }

    @Override
    public void initViewData() {
        super.initViewData();
        course = (CourseBean) getIntent().getSerializableExtra("courseBean");
        tvTitleBar.setText(course.course_name);
        refreshData();
    }

    @Override
    public void refreshData() {
        scorms = DatabaseAccess.getFinishedScormBeansByCourse(course);
        // The adapter keeps the list it was built with for its separators, so it is rebuilt.
        adapter = new DownloadFinishAdapter(scorms, this);
        recyclerView.setAdapter(adapter);
        if (scorms.isEmpty()) {
            // The no-data view shows when the course has nothing finished, for example after its
            // last item is deleted.
            showNoData();
        }
    }
}
