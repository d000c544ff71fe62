/*
 * Lets the user pick course items to download. The course's manifest JSON is parsed into scorm
 * items and flattened so the children of items with is_child 1 follow their parent. The adapter
 * tracks the chosen items, and refreshSelection enables the download button only while something
 * is chosen. Pressing download starts one DownloadPresenter per chosen item, and either button
 * then closes the screen.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.SelectDownloadAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.download.CourseDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadPresenter;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择课件下载
 */
public class DownloadSelectActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_download)
    TextView tvDownload;

    private CourseBean course;
    private SelectDownloadAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_download_select;
    }

    @Override
    public void initViewData() {
        course = (CourseBean) getIntent().getSerializableExtra("coursebean");
        tvTitleBar.setText(course.course_name);
        // manifest holds a JSON array of scorm items; the TypeToken keeps the List element type
        // for Gson.
        List<ScormBean> list = GsonUtil.getGson().fromJson(course.manifest, new TypeToken<List<ScormBean>>() {
        }.getType());
        // Flattened like the catalog: each item, then the children of an is_child 1 item.
        List<ScormBean> scorms = new ArrayList<>();
        for (ScormBean bean : list) {
            scorms.add(bean);
            if (bean.is_child == 1) {
                // Only one level is expanded, so children's own children are not added. Example:
                // items A (is_child 1, children A1 and A2) and B give the rows A, A1, A2, B.
                scorms.addAll(bean.children);
            }
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SelectDownloadAdapter(R.layout.item_child_group, scorms, 1, -1, course);
        adapter.setActivity(this);
        recyclerView.setAdapter(adapter);
        // Sets the button state for the adapter's initial selection.
        refreshSelection();
    }

    public void refreshSelection() {
        tvDownload.setEnabled(!adapter.selected.isEmpty());
    }

    @OnClick({R.id.iv_back, R.id.tv_download})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.tv_download) {
            for (ScormBean scorm : adapter.selected) {
                // One download per chosen item; the screen finishes right after starting them,
                // without waiting for progress.
                new DownloadPresenter(new CourseDownloadSource(course, scorm), null).startDownload();
            }
        }
        // Reached for both the back button and the download button.
        finish();
    }
}
