package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.DownloadingAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;

import java.util.List;

/**
 * 正在下载的课件；点击开始/暂停，编辑模式下可多选删除
 */
public class DownloadingActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_edit)
    View llEdit;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    public boolean editMode;
    private List<ScormBean> scorms;
    private DownloadingAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(R.string.title_downloading);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.tv_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DownloadingAdapter(this);
        recyclerView.setAdapter(adapter);
        refreshData();
    }

    public void refreshData() {
        // Despite its name, getFinishedScormBeans reads the unfinished downloads.
        scorms = DatabaseAccess.getFinishedScormBeans();
        // The rows build their download source from the course, which the stored scorm lacks.
        for (ScormBean scorm : scorms) {
            scorm.courseBean = DatabaseAccess.getCourse(scorm.course_id);
        }
        adapter.setNewData(scorms);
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
                adapter.selectedScorms.clear();
                refreshData();
                isAllSelected();
                break;
        }
    }
}
