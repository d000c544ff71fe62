/*
 * Loads one target's download records from the database, turns them into a single status for a
 * callback, and maps statuses to actions on the download service. refresh and startDownload both
 * begin with buildLoadObservable: it resets the pending action and the shown status to 0, reads
 * and sums the records on an IO thread, and hands a result flag back to the main thread.
 * currentInfo, downloadInfos and pendingAction are shared by the load, dispatch and the event
 * handler, and are written from both the IO and the main thread. dispatch sends status 0 or 3 to
 * addTask, statuses 1, 2 and 4 to removeTask for type 0, and status 5 to clearAndRestart. Posted
 * DownloadInfoHolder events for the same target id replace currentInfo and refresh the callback.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadPresenter {
    private final Downloadable target;
    private DownloadCallback callback;
    private DownloadInfo currentInfo;
    /**
     * The last list read from the database, or target.getInfos() when selectInfo falls back;
     * dispatch passes the whole list to addTask.
     */
    private List<DownloadInfo> downloadInfos;

    /**
     * The status last shown, replayed as an action by dispatchPending; each load sets it back to 0
     * first.
     */
    private int pendingAction;


    public DownloadPresenter(Downloadable target, DownloadCallback callback) {
        this.target = target;
        this.callback = callback;
        // Needed so onEventRefreshUi receives DownloadInfoHolder posts, including the one that
        // clearAndRestart posts.
        EventBusHelper.register(this);
    }


    public void refresh() {
        // When no records exist the filter drops the false result, so the status stays at the 0
        // set by the load's first step.
        buildLoadObservable()
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean status) {
                        return status;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean result) {
                        if (currentInfo != null) {
                            setPendingAction(currentInfo.getStatus());
                            notifyStatus(currentInfo.getStatus());
                        }
                        return result;
                    }
                })
                .subscribe();
    }

    /**
     * Resets the shown status, then loads this target's download records on a
     * background thread and sums their progress into a copy of the last record.
     */
    Observable<Boolean> buildLoadObservable() {
        return Observable.just(0)
                .map(new Function<Integer, Integer>() {
                    @Override
                    public Integer apply(Integer integer) {
                        // No subscribeOn is used, so this first step runs on the thread that
                        // subscribes, before the hop to the IO scheduler.
                        setPendingAction(0);
                        notifyStatus(0);
                        return integer;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) {
                        DownloadInfo result = null;
                        // Cleared before the query so an empty result leaves it null and the
                        // observable emits false.
                        currentInfo = null;
                        downloadInfos = DatabaseAccess.getDownloadInfos(getTargetId(),
                                target.getGroupId(), target.getType());
                        int size = downloadInfos.size();
                        int progress = 0;
                        // The loop leaves result on the last row and progress as the sum, e.g.
                        // rows with progress 10, 20 and 30 give a clone of the third row with
                        // progress 60.
                        for (int i = 0; i < size; i++) {
                            result = downloadInfos.get(i);
                            progress += result.getProgress();
                        }
                        if (result != null) {
                            currentInfo = result.clone();
                            currentInfo.setProgress(progress);
                        }
                        return currentInfo != null;
                    }
                });
    }

    /**
     * pendingAction holds 0 while a load is running or when it found nothing, so this then queues
     * a new download.
     */
    public void dispatchPending() {
        dispatch(pendingAction);
    }

    /**
     * Synchronized together with onEventRefreshUi because both read and replace currentInfo; a
     * status outside 0 to 5 does nothing.
     */
    private synchronized void dispatch(int action) {
        // The callback can take over any action by returning true from confirmDelete.
        if (callback == null || !callback.confirmDelete(action)) {
            switch (action) {
                case 0:
                case 3:
                    currentInfo = selectInfo();
                    // downloadInfos can still be null when currentInfo came from onEventRefreshUi
                    // before any load filled the list.
                    if (downloadInfos != null) {
                        getService().addTask(downloadInfos);
                    }
                    break;
                case 1:
                case 2:
                case 4:
                    // Relies on currentInfo being set, so statuses 1, 2 and 4 are only dispatched
                    // after a successful load. A course download is paused, keeping its file and rows.
                    if (currentInfo.getType() == 0) {
                        // For any other type these statuses fall through to break and do nothing.
                        getService().removeTask(getTargetId());
                        break;
                    } else {
                        break;
                    }
                case 5:
                    clearAndRestart();
                    break;
            }
        }
    }

    /**
     * Deletes the target file and its database rows, posts the current info, then reloads; with
     * the rows gone the reload stops at the filter, so the callback ends reset with status 0.
     */
    public void clearAndRestart() {
        FileUtil.deleteFile(new File(target.getFilePath()));
        DatabaseAccess.deleteDownloadInfos(target.getTargId(), target.getGroupId(), target.getType());
        EventBusHelper.bus.post(new ResultHolders.DownloadInfoHolder(currentInfo));
        refresh();
    }

    void setPendingAction(int action) {
        pendingAction = action;
    }

    /**
     * Always calls reset first; updateStatus only follows for a nonzero status.
     */
    void notifyStatus(int status) {
        if (callback != null) {
            callback.reset();
        }
        if (status != 0 && callback != null) {
            callback.updateStatus(currentInfo);
        }
    }

    /**
     * When nothing is loaded, target.getInfos() must hold at least one entry.
     */
    DownloadInfo selectInfo() {
        DownloadInfo result = null;
        if (currentInfo != null) {
            result = currentInfo;
        } else {
            // With nothing loaded, the target's own infos are queued, and the first one becomes
            // currentInfo.
            downloadInfos = target.getInfos();
            result = downloadInfos.get(0);
        }
        return result;
    }

    DownloadService.DownloadBinder getService() {
        return MyApplication.getDownloadBinder();
    }

    /**
     * A false load result replays pendingAction, normally the 0 just set, so the target's own
     * infos are queued; loaded records with status 3 are queued again through action 0, and status
     * 5 or any other status starts nothing; unlike refresh, the loaded status is not shown to the
     * callback.
     */
    public void startDownload() {
        buildLoadObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean result) {
                        if (result) {
                            int action = currentInfo.getStatus();
                            if (action == 5)
                                return result;
                            else if (action == 3)
                                dispatch(0);
                        } else {
                            dispatchPending();
                        }
                        return result;
                    }
                })
                .subscribe();
    }

    /**
     * Removes the task by id whatever the info's type, unlike dispatch, which removes only for
     * type 0.
     */
    public void pauseDownload() {
        getService().removeTask(getTargetId());
    }

    /**
     * Priority 100 makes this run before lower-priority main-thread subscribers of the same event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 100)
    public synchronized void onEventRefreshUi(ResultHolders.DownloadInfoHolder holder) {
        if (holder.value.getTarg_id().equals(getTargetId())) {
            // The posted info replaces the summed one whole, including its own progress value.
            currentInfo = holder.value;
            setPendingAction(currentInfo.getStatus());
            notifyStatus(currentInfo.getStatus());
        }
    }

    public String getTargetId() {
        return target.getTargId();
    }
}
