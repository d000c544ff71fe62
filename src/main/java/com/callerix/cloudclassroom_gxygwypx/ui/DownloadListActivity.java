/*
 * Shared base for lists of downloaded or downloading courseware. Subclasses supply the scorms
 * list, the selected set and refreshData, and the base wires the edit toggle in the title bar plus
 * the select-all and delete buttons. Toggling edit mode clears the selection and redraws the rows.
 * Deleting removes the selected downloads, clears the selection and reloads the list.
 * isAllSelected both answers the question and updates the select-all button.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;

import java.util.List;
import java.util.Set;

/**
 * 下载课件列表（已下载、正在下载）的共同部分：编辑模式、全选和多选删除
 */
public abstract class DownloadListActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_edit)
    View llEdit;
    @BindView(R.id.tv_select_all)
    TextView tvSelectAll;

    public boolean editMode;
    /**
     * Filled by subclasses in refreshData; it must be set before isAllSelected runs.
     */
    protected List<ScormBean> scorms;

    /** 列表中被选中的课件 */
    abstract Set<ScormBean> selectedScorms();

    public abstract void refreshData();

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_list;
    }

    @Override
    public void initViewData() {
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(R.string.tv_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    public boolean isAllSelected() {
        // Compares sizes only, so it is true when both are empty: with 0 of 0 items selected the
        // button shows as selected.
        boolean all = selectedScorms().size() == scorms.size();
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
                // Entering or leaving edit mode always starts with nothing selected.
                selectedScorms().clear();
                recyclerView.getAdapter().notifyDataSetChanged();
                isAllSelected();
                break;
            case R.id.tv_select_all:
                // Works as a toggle: if everything is selected it clears, otherwise it adds every
                // item, and the Set keeps duplicates out.
                if (isAllSelected()) {
                    selectedScorms().clear();
                } else {
                    selectedScorms().addAll(scorms);
                }
                recyclerView.getAdapter().notifyDataSetChanged();
                isAllSelected();
                break;
            case R.id.tv_delete:
                // The selection is cleared before refreshData, since a subclass may rebuild its
                // adapter and with it the selected set.
                DownloadManageActivity.deleteScormDownloads(selectedScorms());
                selectedScorms().clear();
                refreshData();
                isAllSelected();
                break;
        }
    }
}
