/*
 * Tracks resource downloads as LitePal ResourceDownload rows keyed by resource_id and mirrors
 * their progress onto list-row views. startDownload writes state 2 and issues an xUtils GET. Its
 * DownloadCallback stores progress in the row and on the SeekBar and TextView registered for that
 * id in MyApplication's shared maps. Those views are registered by updateViewState, so a row needs
 * binding before its progress arrives. On success or error the callback starts the next row in
 * state 1, if there is one.
 */
package com.callerix.cloudclassroom_gxygwypx.resourcedownload;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ResourceDownload;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadManager {



     DownloadManager(Context context) {
    }

    /**
     * Stores the returned Cancelable under the resource id so clearTask can cancel it later. The
     * adapter may be null, and the callback then skips list refreshes.
     */
    public <T extends RecyclerView.Adapter> void startDownload(final ResourceDownload downloadInfo, T adapter) {
        setDownloadState(downloadInfo.resource_id, 2);
        RequestParams params = new RequestParams(downloadInfo.resource_url);
        params.setSaveFilePath(downloadInfo.resource_file);
        Callback.Cancelable cancelable = x.http().get(params, new DownloadCallback(downloadInfo.resource_id, adapter));
        MyApplication.cancelables.put(downloadInfo.resource_id, cancelable);

    }

    private class DownloadCallback implements Callback.ProgressCallback<File> {
        private String resourceId;


        private RecyclerView.Adapter adapter;

        private <T extends RecyclerView.Adapter> DownloadCallback(final String resourceId, T adapter) {
            this.resourceId = resourceId;
            this.adapter = adapter;

        }


        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            setDownloadState(resourceId, 2);
            notifyAdapter(adapter);
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // The product is computed as a long before the int cast, so large byte counts do not
            // overflow; e.g. 512 of 2048 bytes gives 100*512/2048 = 25.
            int progress = (int) (100 * current / total);
            updateProgress(resourceId, progress);
            SeekBar seekBar = MyApplication.seekBars.get(resourceId);
            TextView textView = MyApplication.textViews.get(resourceId);
            seekBar.setProgress(progress);
            textView.setText(progress + "%");

        }

        @Override
        public void onSuccess(File result) {
            // The registered views are hidden and reset here directly, since they may still be on
            // screen before the list rebinds.
            setDownloadState(resourceId, 4);

            SeekBar seekBar = MyApplication.seekBars.get(resourceId);
            TextView textView = MyApplication.textViews.get(resourceId);
            seekBar.setProgress(0);
            seekBar.setVisibility(View.INVISIBLE);
            textView.setVisibility(View.INVISIBLE);
            MyApplication.imageViews.get(resourceId).setImageResource(R.mipmap.file_ico_dele);
            notifyAdapter(adapter);
            clearTask(resourceId);
            resumeWaitingDownloads(adapter);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Unlike success, the failed row and its files are deleted, so queryDownloadState then
            // returns -1 and the row shows the download icon again.
            MyApplication.cancelables.remove(resourceId);
            ResourceDownload downloadInfo = findDownload(resourceId);
            deleteDownloadFiles(resourceId, downloadInfo.resource_file);
            notifyAdapter(adapter);
            resumeWaitingDownloads(adapter);
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        private void notifyAdapter(RecyclerView.Adapter adapter) {
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }


    /**
     * Removes the database row first, then the saved file and its .tmp sibling, each only if it
     * exists.
     */
    public void deleteDownloadFiles(final String resourceId, final String filename) {
        deleteRecord(resourceId);
        File file = new File(filename);
        File tempFile = new File(filename + ".tmp");
        if (fileExists(filename)) file.delete();
        if (fileExists(filename + ".tmp")) tempFile.delete();
    }


    /**
     * Returns false both when the file is absent and when the check throws.
     */
    boolean fileExists(String filename) {
        boolean isExists = false;
        try {
            File file = new File(filename);
            if (file.exists())
                isExists = true;
        } catch (Exception e) {
        }
        return isExists;
    }


    /**
     * Either branch leaves the given views stored under the resource id, replacing earlier ones,
     * so progress callbacks update whichever row was bound last.
     */
    private void registerViews(String resourceId, ImageView imageView, SeekBar seekBar, TextView textView) {
        if (MyApplication.seekBars.containsKey(resourceId)&&MyApplication.seekBars.get(resourceId) != seekBar) {
            MyApplication.seekBars.remove(resourceId);
            MyApplication.seekBars.put(resourceId, seekBar);
        }else {
            MyApplication.seekBars.put(resourceId,seekBar);
        }
        if (MyApplication.textViews.containsKey(resourceId)&&MyApplication.textViews.get(resourceId) != textView) {
            MyApplication.textViews.remove(resourceId);
            MyApplication.textViews.put(resourceId, textView);
        }else {
            MyApplication.textViews.put(resourceId,textView);
        }
        if (MyApplication.imageViews.containsKey(resourceId)&&MyApplication.imageViews.get(resourceId) != imageView) {
            MyApplication.imageViews.remove(resourceId);
            MyApplication.imageViews.put(resourceId, imageView);
        }else {
            MyApplication.imageViews.put(resourceId,imageView);
        }
    }

    /**
     * Cancels and forgets the stored request for this id, if any, and unregisters its views; the
     * database row is left alone.
     */
    public void clearTask(String resourceId) {
        Callback.Cancelable cancelable = MyApplication.cancelables.remove(resourceId);
        if (cancelable != null) cancelable.cancel();
        MyApplication.seekBars.remove(resourceId);
        MyApplication.imageViews.remove(resourceId);
        MyApplication.textViews.remove(resourceId);
    }

    /**
     * Renders a row from its stored state. -1 (no row) shows the download icon, 1 the waiting icon
     * with saved progress, 2 the pause icon with a percentage, and 4 the delete icon. Other states
     * leave the views unchanged. The views are registered in every case.
     */
    public void updateViewState(String resourceId, ImageView imageView, SeekBar seekBar, TextView textView) {
        int state = queryDownloadState(resourceId);
        // Null when the state is -1; only cases 1 and 2 read it.
        ResourceDownload downloadInfo = findDownload(resourceId);
        switch (state) {
            case -1:

                seekBar.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.mipmap.file_ico_download);
                break;
            case 1:
                textView.setText("等待中");
                seekBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                seekBar.setProgress(downloadInfo.progress);
                imageView.setImageResource(R.mipmap.file_ico_waiting);
                break;
            case 2:
                seekBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                seekBar.setProgress(downloadInfo.progress);
                textView.setText(Integer.toString(downloadInfo.progress) + "%");
                imageView.setImageResource(R.mipmap.file_ico_pause);
                break;
            case 4:
                seekBar.setVisibility(View.INVISIBLE);
                textView.setVisibility(View.INVISIBLE);
                imageView.setImageResource(R.mipmap.file_ico_dele);
                break;
        }
        registerViews(resourceId, imageView, seekBar, textView);
    }

    private void resumeWaitingDownloads(RecyclerView.Adapter adapter) {
            // Each pass re-queries for state-2 rows, and starting a row writes state 2 at once, so
            // only the first waiting row starts per call; e.g. with three waiting rows and none
            // active, the first starts and the other two stay waiting.
            List<ResourceDownload> downloads = LitePal.where("downloadState=?", "1").find(ResourceDownload.class);
            if (null != downloads && downloads.size() > 0) {
                for (ResourceDownload d : downloads) {
                    if (LitePal.where("downloadState=?", "2").find(ResourceDownload.class).size() == 0) {
                        String resourceId = d.resource_id;
                        setDownloadState(resourceId, 2);
                        ResourceDownload downloadInfo = findDownload(resourceId);
                        startDownload(downloadInfo, adapter);
                    }
                }
        }
    }

    /**
     * Resets the row to the not-downloaded look, then removes the record, files and task.
     */
    public void cancelDownload(String resourceId, SeekBar seekBar, TextView textView, ImageView imageView) {
        resetView(seekBar, textView, imageView);
        deleteResource(resourceId);
    }

    public void deleteResource(String resourceId) {
        ResourceDownload downloadInfo = LitePal.where("resource_id=?", resourceId).findFirst(ResourceDownload.class);
        deleteDownloadFiles(downloadInfo.resource_id, downloadInfo.resource_file);
        clearTask(downloadInfo.resource_id);
    }

    public void resetView(SeekBar seekBar, TextView textView, ImageView imageView) {
        seekBar.setVisibility(View.INVISIBLE);
        textView.setVisibility(View.INVISIBLE);
        imageView.setImageResource(R.mipmap.file_ico_download);
    }

    public void retryDownload(ResourceDownload downloadInfo, RecyclerView.Adapter adapter) {
        startDownload(downloadInfo, adapter);
    }

    ResourceDownload findDownload(String resourceId) {
        return LitePal.where("resource_id=?", resourceId).findFirst(ResourceDownload.class);

    }

    /**
     * Writes the state to every row matching resource_id through LitePal's updateAll, on a fresh
     * instance with only this field assigned.
     */
    void setDownloadState(String resourceId, int downloadState) {
        ResourceDownload d = new ResourceDownload();
        d.downloadState = downloadState;
        d.updateAll("resource_id=?", resourceId);
    }

    void updateProgress(String resourceId, int progress) {
        ResourceDownload d = new ResourceDownload();
        d.progress = progress;
        d.updateAll("resource_id=?", resourceId);
    }

    /**
     * -1 means no stored row; updateViewState renders it as not downloaded.
     */
    int queryDownloadState(String resourceId) {
        ResourceDownload downloadInfo = LitePal.where("resource_id=?", resourceId).findFirst(ResourceDownload.class);
        return downloadInfo != null ? downloadInfo.downloadState : -1;
    }


    void deleteRecord(String resourceId) {
        LitePal.deleteAll(ResourceDownload.class, "resource_id=?", resourceId);
    }
}
