/*
 * Downloads a group of entries one after another over xUtils HTTP, saving each to its file path.
 * The constructor marks entries whose files already exist as done and points at the first
 * unfinished one. Every status change runs on RxJava's single scheduler under the task's lock. It
 * updates the current and later entries, saves them, and reports the summed progress to the static
 * listener; status 5 then starts the next entry. LoadCallback turns request events into these
 * status changes.
 */
package com.callerix.cloudclassroom_gxygwypx.download;


import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 下载任务,一个任务按顺序执行其所有的Info
 *
 */

public class DownloadTask {
    /**
     * Static, so one listener hears from every task; null stops all reports.
     */
    private static DownloadStatusListener statusListener;

    private List<DownloadInfo> infos;
    /**
     * Index of the entry being downloaded; after construction it points at the first unfinished
     * entry, or at the last one if all are done.
     */
    private int currentIndex = -1;
    private Callback.Cancelable cancelable;
    /**
     * Guards currentIndex, the entries' statuses and the request handle between the scheduler
     * thread and callers.
     */
    private Lock lock;

    public DownloadTask(List<DownloadInfo> infos) {
        this.lock = new ReentrantLock();
        this.infos = new ArrayList<>();
        this.infos.addAll(infos);

        int size = this.infos.size();
        for (int i = 0; i < size; i++) {
            DownloadInfo info = this.infos.get(i);
            // The deputy id is the target id plus the index, e.g. "abc_1" for the second entry.
            info.setTarg_id_deputy(info.getTarg_id() + "_" + i);
            File file = new File(info.getFile_path());

            //如果文件存在，触发下载完成
            if (file.exists()) {
                // Any existing file at the entry's path counts as finished, with progress equal to
                // its percentage.
                info.setProgress(info.getPercentage());
                info.setStatus(5);//完成
            }

            //找到下载的入口点
            if ((currentIndex == -1) && (info.getStatus() != 5)) {
                currentIndex = i;
            }
        }

        //如果当前的索引还是-1则将位置放到最后一个索引处
        if (currentIndex == -1) {
            // All files present: the task points at the last entry and reports done, so the binder
            // drops it without downloading. The list must not be empty, or the index would be -1.
            currentIndex = size - 1;
            updateStatus(5);//完成
        }
    }


    /**
     * 开始一个下载任务
     */
    private synchronized void startDownload(boolean increase) {
        // increase moves on to the next entry; past the last entry no request is made.
        if (increase) {
            currentIndex++;
        }
        if (currentIndex < infos.size()) {
            DownloadInfo info = infos.get(currentIndex);
            cancelable = startRequest(info);
        }
    }

    /**
     * 发送请求
     *
     * @param info       下载信息
     * @return
     */
    private Callback.Cancelable startRequest(DownloadInfo info) {
        LoadCallback loadCallback = new LoadCallback(this);
        RequestParams params = new RequestParams(info.getDownload_url());
        // Auto-resume lets xUtils continue a partly saved file.
        params.setAutoResume(true);
        params.setSaveFilePath(info.getFile_path());
        // The returned handle is kept so cancel can stop this request.
        return x.http().get(params, loadCallback);
    }

    /**
     * 更新状态
     * 如果当前项已下载完成,则继续下载下一个
     *
     * @param status
     */
    public void updateStatus(final int status) {
        // This runs on the single background thread, so updates apply in the order they are made
        // (a late "downloading" never overwrites "done"). The lock guards currentIndex and the info
        // statuses against concurrent updates.
        Observable.create(new ObservableOnSubscribe<Object>() {
        @Override
        public void subscribe(ObservableEmitter<Object> emitter) {
            lock.lock();
            // currentIndex is read when the job runs, not when updateStatus was called.
            infos.get(currentIndex).setStatus(status);
            int size = infos.size();
            int progress = 0;
            for (int i = 0; i < size; i++) {
                DownloadInfo tempInfo = infos.get(i);
                // Entries from the current one on take the new status. With 5, only later entries
                // change, and they become 2; earlier entries are forced to done. Progress sums
                // every entry, e.g. percentages 50 and 50, the first done and the second at 20,
                // give 70.
                if (i >= currentIndex) {
                    if (status == 5) {
                        if (i != currentIndex) {
                            tempInfo.setStatus(2);
                        }
                    } else {
                        tempInfo.setStatus(status);
                    }
                } else {
                    //小于currentIndex的都已完成
                    tempInfo.setProgress(tempInfo.getPercentage());
                    tempInfo.setStatus(5);
                }
                progress += tempInfo.getProgress();
                DatabaseAccess.saveDownloadInfo(tempInfo, tempInfo.type);
            }
            lock.unlock();

            notifyProgress(progress);
            // With 5 and entries left, the next entry's request starts right away on this thread.
            if ((status == 5)
                && (size != currentIndex + 1)) {
                startDownload(true);
            }
        }
        }).subscribeOn(Schedulers.single()).subscribe();
    }

    /**
     * 更新状态
     *
     * @param status
     */
    public void updateStatusOnly(final int status) {
        // Like updateStatus, but for a status other than 5 the current and later entries are
        // neither saved nor counted, and the current one is changed only in memory. onError uses
        // this after deleting the entry's rows.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                lock.lock();
                infos.get(currentIndex).setStatus(status);
                int size = infos.size();
                int progress = 0;
                for (int i = 0; i < size; i++) {
                    DownloadInfo tempInfo = infos.get(i);
                    if (i >= currentIndex) {
                        if (status == 5) {
                            if (i != currentIndex) {
                                tempInfo.setStatus(2);
                                progress += tempInfo.getProgress();
                                DatabaseAccess.saveDownloadInfo(tempInfo, tempInfo.type);
                            }
                        }
                    } else {
                        //小于currentIndex的都已完成
                        tempInfo.setProgress(tempInfo.getPercentage());
                        tempInfo.setStatus(5);
                        progress += tempInfo.getProgress();
                        DatabaseAccess.saveDownloadInfo(tempInfo, tempInfo.type);
                    }

                }
                lock.unlock();

                notifyProgress(progress);
                if ((status == 5)
                    && (size != currentIndex + 1)) {
                    startDownload(true);
                }
            }
        }).subscribeOn(Schedulers.single()).subscribe();
    }


    /**
     * 通知进度已更新
     */
    void notifyProgress(int progress) {
        if (statusListener != null) {
            // Clones the last entry so the listener gets the task's ids with the summed progress,
            // without changing the stored entry.
            DownloadInfo info = infos.get(infos.size() - 1).clone();
            info.setProgress(progress);
            statusListener.updateInfo(info);
        }
    }

    public void resume() {
        // If a status update or cancel holds the lock, resume returns without starting anything
        // and is not retried.
        if (lock.tryLock()) {
            startDownload(false);
            lock.unlock();
        }
    }

    public void pause() {
        // Cancels first, then posts status 3, which makes the binder drop the task.
        cancel();
        updateStatus(3);
    }

    public void cancel() {
        // Waits for a status update holding the lock, so the request is always cancelled.
        lock.lock();
        if (cancelable != null) {
            cancelable.cancel();
        }
        lock.unlock();
    }

    public String getTargId() {
        // Uses the current entry's ids; the entries built by one source share them.
        return infos.get(currentIndex).getTarg_id();
    }

    public String getGroupId() {
        return infos.get(currentIndex).group_id;
    }

    public static void setStatusListener(DownloadStatusListener statusListener) {
        DownloadTask.statusListener = statusListener;
    }

    /**
     * Each request gets its own callback bound to its task.
     */
    private static class LoadCallback implements Callback.ProgressCallback<File> {
        private DownloadTask task;

        public LoadCallback(DownloadTask task) {
            this.task = task;
        }

        @Override
        public void onWaiting() {
            task.updateStatus(2);
        }

        @Override
        public void onStarted() {
            EventBusHelper.bus.post(new ResultHolders.DownloadStatusHolder());
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            DownloadInfo info = task.infos.get(task.currentIndex);
            info.max_size = total;
            info.cur_size = current;
            // The share of the percentage is scaled by bytes. For example, 100 × 300 / 600 gives
            // 50. Without a known total (0 or less) the progress stays as it was. Completion is left
            // to onSuccess, so the task advances to the next file once.
            if (total > 0) info.setProgress((int) (info.getPercentage() * current / total));
            if (info.getProgress() < info.getPercentage()) task.updateStatus(2);
        }

        @Override
        public void onSuccess(File result) {
            DownloadInfo info = task.infos.get(task.currentIndex);
            // Full progress is set before status 5, so the summed progress counts this entry
            // whole.
            info.setProgress(info.getPercentage());
            task.updateStatus(5);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DownloadInfo info = task.infos.get(task.currentIndex);
            // Course entries (type 0) are paused and keep their rows, so the service can restore
            // them; resource entries (type 1) lose their file and rows.
            if (info.getType() == 0) {
                task.updateStatus(3);
            } else if (info.getType() == 1) {
                //资源类型下载失败自动删除
                FileUtil.deleteFile(new File(info.file_path));
                DatabaseAccess.deleteDownloadInfos(info.getTarg_id(), info.group_id, info.getType());//删除DB存储的信息;
                EventBusHelper.bus.post(new ResultHolders.DownloadInfoHolder(info));//(删除流程)通知下载信息已更新;
                // updateStatusOnly keeps the deleted entry from being saved again, while status 3
                // still makes the binder drop the task.
                task.updateStatusOnly(3);
            }
        }

        /**
         * Nothing happens here; pause sends its own status 3 after cancelling.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
            // Posted when a request ends, as onStarted posts when it begins.
            EventBusHelper.bus.post(new ResultHolders.DownloadStatusHolder());
        }
    }
}
