package com.callerix.cloudclassroom_gxygwypx.ui;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.DownloadingAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;

import java.util.Set;

/**
 * 正在下载的课件；点击开始/暂停，编辑模式下可多选删除
 */
public class DownloadingActivity extends DownloadListActivity {
    private DownloadingAdapter adapter;

    @Override
    Set<ScormBean> selectedScorms() {
        // The same set across reloads: the adapter is kept and only its data is replaced.
        return adapter.selectedScorms;
    }

    @Override
    public void initViewData() {
        super.initViewData();
        tvTitleBar.setText(R.string.title_downloading);
        adapter = new DownloadingAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    @Override
    public void callDestroy() {
        // Recycles the rows, which takes them and their presenters off the event bus.
        recyclerView.setAdapter(null);
        super.callDestroy();
    }

    @Override
    public void refreshData() {
        scorms = DatabaseAccess.getUnfinishedScormBeans();
        // The rows build their download source from the course, which the stored scorm lacks.
        for (ScormBean scorm : scorms) {
            // One database lookup per scorm on every refresh.
            scorm.courseBean = DatabaseAccess.getCourse(scorm.course_id);
        }
        adapter.setNewData(scorms);
        if (scorms.isEmpty()) {
            showNoData();
        }
    }
}
