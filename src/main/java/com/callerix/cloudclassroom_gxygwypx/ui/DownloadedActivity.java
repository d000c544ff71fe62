package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.DownloadFinishAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;

import java.util.List;

/**
 * 一门课程已下载的课件；编辑模式下可多选删除
 */
public class DownloadedActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_edit)
    View llEdit;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    public boolean editMode;
    private CourseBean course;
    private List<ScormBean> scorms;
    private DownloadFinishAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @Override
    public void initViewData() {
        course = (CourseBean) getIntent().getSerializableExtra("courseBean");
        tvTitleBar.setText(course.course_name);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.tv_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        refreshData();
    }

    void refreshData() {
        scorms = DatabaseAccess.getFinishedScormBeansByCourse(course);
        // The adapter keeps the list it was built with for its separators, so it is rebuilt.
        adapter = new DownloadFinishAdapter(scorms, this);
        recyclerView.setAdapter(adapter);
        if (scorms.isEmpty()) {
            showNoData();
        }
    }

    public boolean isAllSelected() {
        boolean all = adapter.selectedScorms.size() == scorms.size();
        tvSelectAll.setSelected(all);
        return all;
    }

    @OnClick({R.id.iv_back, R.id.tv_right, R.id.tv_select_all, R.id.tv_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                editMode = !editMode;
                tvRight.setText(editMode ? R.string.btn_cancel : R.string.tv_edit);
                llEdit.setVisibility(editMode ? View.VISIBLE : View.GONE);
                adapter.selectedScorms.clear();
                adapter.notifyDataSetChanged();
                isAllSelected();
                break;
            case R.id.tv_select_all:
                if (isAllSelected()) {
                    adapter.selectedScorms.clear();
                } else {
                    adapter.selectedScorms.addAll(scorms);
                }
                adapter.notifyDataSetChanged();
                isAllSelected();
                break;
            case R.id.tv_delete:
                DownloadManageActivity.deleteScormDownloads(adapter.selectedScorms);
                refreshData();
                isAllSelected();
                break;
        }
    }
}
