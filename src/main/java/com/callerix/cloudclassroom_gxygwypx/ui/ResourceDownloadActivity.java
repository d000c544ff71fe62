/*
 * Lists resources whose downloads are in progress, read from the local database instead of the
 * network. They appear in a vertical list with row dividers, and the adapter is in delete mode 1.
 * For each download record, the stored resource data is looked up by resource id, its id is set
 * from file_id, and it is added to the list. When the database returns no records, the no-data
 * view is shown; initRetrievingData runs the same load again.
 */
package com.callerix.cloudclassroom_gxygwypx.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.adapter.ResourceAAdapter;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ResourceDownload;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ResourceDownloadActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private final int pageType = 0;

    private ResourceAAdapter adapter;

    private List<JsonResourceBean.Data> resources = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_resource;
    }

    @Override
    public void initViewData() {
        tvTitleBar.setText(getString(R.string.resource_download));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new ResourceAAdapter(resources, this);
        recyclerView.setAdapter(adapter);
        // The delete mode is set before any data reaches the adapter.
        adapter.setDeleteMode(1);
        recyclerView.addItemDecoration(new Y_DividerItemDecoration(this) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                return new Y_DividerBuilder().setBottomSideLine(true, MyApplication.getColorById(R.color.colorBg), 1, 0, 0).create();
            }
        });
        loadDownloads();
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void initRetrievingData() {
        loadDownloads();
    }

    void loadDownloads() {
        // Null and empty results both count as nothing being downloaded.
        List<ResourceDownload> downloads = DatabaseAccess.getDownloadingResources();
        if (downloads != null && downloads.size() > 0) {
            dismissDataOrNet();
            for (ResourceDownload resourceDownload : downloads) {
                JsonResourceBean.Data content = DatabaseAccess.getResourceData(resourceDownload.resource_id);
                // Records whose resource data cannot be found are skipped, so the list can be
                // shorter than downloads.
                if (content != null) {
                    // Restores id from file_id, reversing the file_id = id copy made when
                    // resources are loaded over the network.
                    content.id = content.file_id;
                    resources.add(content);
                }
            }
            adapter.setNewData(resources);
        } else {
            showNoData();
        }

    }
}
