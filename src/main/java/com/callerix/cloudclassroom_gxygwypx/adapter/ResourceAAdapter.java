/*
 * Lists training resources and ties each row to a ResourceDownload record stored through LitePal,
 * keyed by file id. bindItem shows the metadata and lets the shared DownloadManager draw the
 * progress views, then routes both the button and the row tap through handleDownloadClick. That
 * method acts on the stored state: with no record (-1) it creates one, with 1 it cancels, with 2
 * it cancels the running task and starts the next waiting record, with 4 it confirms a delete, and
 * otherwise it restarts. A row tap in state 4 instead opens the file, either in the TBS video
 * player or in X5ReadActivity. getDownloadState, findDownload and updateDownloadState are the
 * LitePal lookups these paths share.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ResourceDownload;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.resourcedownload.DownloadManager;
import com.callerix.cloudclassroom_gxygwypx.resourcedownload.DownloadResourceService;
import com.callerix.cloudclassroom_gxygwypx.ui.X5ReadActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;
import com.callerix.cloudclassroom_gxygwypx.util.ToastUtil;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.tencent.smtt.sdk.TbsVideo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.litepal.LitePal;
import org.xutils.common.Callback;

/**
 *资源适配器
 */
public class ResourceAAdapter extends BaseQuickAdapter {
    List<JsonResourceBean.Data> items;

    /**
     * One DownloadManager obtained from DownloadResourceService with the application context, used
     * for every row's view updates, cancels and retries.
     */
    private DownloadManager downloadManager = DownloadResourceService.getDownloadManager(MyApplication.getAppContext());
    private Activity activity;
    /**
     * Zero keeps a row in the list after its downloaded file is deleted; any other value, set
     * through setDeleteMode, also removes the row.
     */
    private int deleteMode = 0;

    public ResourceAAdapter(List<JsonResourceBean.Data> data, Activity activity) {
        super(R.layout.item_training_resource, data);
        this.activity = activity;
        this.items = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (JsonResourceBean.Data) item);
    }


    protected void bindItem(BaseViewHolder helper, JsonResourceBean.Data item) {
        helper.setText(R.id.tv_name, item.title);
        helper.setText(R.id.tv_time, item.create_time);
        helper.setText(R.id.tv_size, item.file_size);

        final ImageView imageView = helper.getView(R.id.iv_type);
        final ImageView ivBtn = helper.getView(R.id.iv_btn);
        final RelativeLayout rlItem = helper.getView(R.id.item_view);
        final SeekBar seekBar = helper.getView(R.id.seekbar);
        final TextView tvSeekbar = helper.getView(R.id.tv_seekbar);


        ImageUtil.ImageLoader.load(item.file_logo, imageView, R.mipmap.default_other, R.mipmap.default_other);


        // Rows are recycled, so the progress bar, its text and the button are reset before the
        // stored state for this file id is applied; without the reset, a previous row's progress
        // could remain visible.
        downloadManager.resetView(seekBar, tvSeekbar, ivBtn);

        // 根据 id 及缓存数据初始化界面
        downloadManager.updateViewState(item.file_id + "", ivBtn, seekBar, tvSeekbar);

        ivBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not when the row is bound, so it
                // follows any changes to the list made since binding.
                int position = helper.getLayoutPosition();
                handleDownloadClick(item, ivBtn, seekBar, tvSeekbar, position);
            }
        });

        rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a record in state 4 opens the file; every other state falls through to the
                // same handling as the download button.
                if (getDownloadState(item.file_id + "") == 4) {
                    ResourceDownload resourceFile = findDownload(item.file_id + "");

                    // Media detection reads the stored local path, not the remote URL.
                    if (isVideoFile(resourceFile.resource_file)) {
                        if (TbsVideo.canUseTbsPlayer(MyApplication.getAppContext())) {
                            TbsVideo.openVideo(MyApplication.getAppContext(), resourceFile.resource_file);
                        } else {
                            ToastUtil.show("视频播放器没有准备好");
                        }
                    } else {
                        Intent intent = new Intent(view.getContext(), X5ReadActivity.class);
                        intent.putExtra("file_path", resourceFile.resource_file);
                        intent.putExtra("title", item.title);
                        view.getContext().startActivity(intent);
                    }
                } else {
                    int position = helper.getLayoutPosition();
                    handleDownloadClick(item, ivBtn, seekBar, tvSeekbar, position);
                }
            }
        });
    }

    /**
     * True only for a non-empty path whose detected MIME type contains "video/" or "audio/"; a
     * null type from the retriever gives false.
     */
    public static boolean isVideoFile(String path) {
        String mimeType = getMimeType(path);
        if ((!TextUtils.isEmpty(path) && mimeType != null && mimeType.contains("video/"))
                || (!TextUtils.isEmpty(path) && mimeType != null && mimeType.contains("audio/"))) {
            return true;
        }
        return false;
    }


    /**
     * Falls back to "text/plain" for a null path or when the retriever throws, and the retriever
     * is released in every case; extractMetadata can still return null, which callers have to
     * handle.
     */
    public static String getMimeType(String filePath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String mime = "text/plain";
        if (filePath != null) {
            try {
                mmr.setDataSource(filePath);
                mime = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);

            } catch (IllegalStateException e) {
                return mime;
            } catch (IllegalArgumentException e) {
                return mime;
            } catch (RuntimeException e) {
                return mime;
            } finally {
                try {
                    mmr.release();
                } catch (IOException e) {
                }
            }
        }
        return mime;
    }


    /**
     * The button's action depends on the stored state: 4 asks before deleting, 1 cancels, 2 stops
     * the running task and promotes a waiting one, and any other state, including -1 for no
     * record, starts the download if the network is available.
     */
    private void handleDownloadClick(final JsonResourceBean.Data data, final ImageView btnView, final SeekBar seekBar, final TextView seekText, final int position) {
        int state = getDownloadState("" + data.file_id);
        if (state == 4) {
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(activity);
            builder.setTitle(R.string.tv_tip);
            builder.setMessage(R.string.tv_delete_table);
            builder.setPositiveButton(R.string.btn_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadManager.cancelDownload("" + data.file_id, seekBar, seekText, btnView);
                    // The cancel runs before the row is removed, and the full refresh afterwards
                    // redraws rows whose positions shifted.
                    if (deleteMode != 0) {//支持删除
                        remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else if (state == 1) {
            downloadManager.cancelDownload("" + data.file_id, seekBar, seekText, btnView);
        } else if (state == 2) {
            //取消
            Callback.Cancelable cancelable = MyApplication.cancelables.get(data.file_id);
            if (cancelable != null) {
                cancelable.cancel();
                downloadManager.cancelDownload("" + data.file_id, seekBar, seekText, btnView);
                //清除状态
                downloadManager.clearTask(data.file_id + "");
            }
            //开始下一个
            List<ResourceDownload> waitingDownloads = LitePal.where("downloadState=?", "1").find(ResourceDownload.class);
            // For each waiting record the running records are queried again, so a start is
            // attempted only while that fresh query finds none in state 2.
            for (ResourceDownload resourceDownload : waitingDownloads) {
                List<ResourceDownload> downloads = LitePal.where("downloadState=?", "2").find(ResourceDownload.class);
                if (downloads.size() <= 0) {
                    downloadManager.retryDownload(resourceDownload, this);
                }
            }
        } else {
            if (HttpClient.isNetworkAvailable()) {
                ResourceDownload download = null;
                // Without a record, createDownload saves a new one already in state 2; otherwise
                // the existing record is reused.
                if (state == -1) {
                    download = createDownload(data);
                } else {
                    download = LitePal.where("resource_id=?", "" + data.file_id).findFirst(ResourceDownload.class);
                }
                List<ResourceDownload> downloads = LitePal.where("downloadState=?", "2").find(ResourceDownload.class);
                // More than one record in state 2 puts this file in state 1. A new record counts
                // itself: with one other download running the count is 2, so the new one waits,
                // while with none running the count is 1 and it starts at once.
                if (downloads.size() > 1) {//修改状态为等待下载
                    updateDownloadState("" + data.file_id, 1);
                    notifyDataSetChanged();
                } else {
                    downloadManager.retryDownload(download, this);
                }
            } else {
                Toast.makeText(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getString(R.string.network_code_error_nonet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ResourceDownload createDownload(JsonResourceBean.Data data) {
        ResourceDownload download = new ResourceDownload();
        download.resource_id = data.file_id + "";
        download.downloadState = 2;
        download.resource_url = data.file_url;
        // The local file goes in the tool's directory under the last segment of the URL; for
        // example, a URL ending in "/docs/a.pdf" is stored as "a.pdf".
        download.resource_file = MyApplication.getToolBoxFile(data.tool_id + "") + "/" + data.file_url.split("/")[data.file_url.split("/").length - 1];
        download.create_time = getCurrentTimeString();
        download.save();
        // Any resource data already stored for this file id is deleted before the bean is saved
        // again.
        if (DatabaseAccess.getResourceData("" + data.file_id) != null) {
            DatabaseAccess.deleteResourceData("" + data.file_id);
        }
        data.save();
        return download;
    }

    ResourceDownload findDownload(String resourceId) {
        return LitePal.where("resource_id=?", resourceId).findFirst(ResourceDownload.class);
    }

    String getCurrentTimeString() {
        Date now = new Date();
        // Gives timestamps such as "20240101 093005": date digits, a space, then 24-hour time
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HHmmss");
        return sdf.format(now); //得到字符串
    }

    /**
     * Writes the state to every record that matches the resource id, with no read first.
     */
    void updateDownloadState(String resourceId, int state) {
        ResourceDownload download = new ResourceDownload();
        download.downloadState = state;
        download.updateAll("resource_id=?", resourceId);
    }

    /**
     * Returns -1 when no record exists for the id; handleDownloadClick takes -1 as the signal to
     * create one.
     */
    int getDownloadState(String resourceId) {
        ResourceDownload download = LitePal.where("resource_id=?", resourceId).findFirst(ResourceDownload.class);
        if (download != null) {
            return download.downloadState;
        }
        return -1;
    }


    public void setDeleteMode(int mode) {
        this.deleteMode = mode;
    }

}
