/*
 * Keeps a queue of download tasks in an Android service and runs them one at a time.
 * DownloadBinder restores unfinished groups from the database and adds new ones. As DownloadTask's
 * single static status listener, it hears every status change: it records finished courses,
 * forwards progress on the event bus and pauses everything on a disallowed network. On pause or
 * completion it drops the task and starts the next one. While the service lives, a timer posts the
 * app's receive speed every second.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Binder;
import android.os.IBinder;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.bean.DownloadSortBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.ui.DialogActivity;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;
import com.callerix.cloudclassroom_gxygwypx.util.http.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadService extends Service {
    private DownloadBinder binder;
    private static boolean running;
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder registers itself as the task listener and restores saved tasks, which may
        // start a download at once.
        binder = new DownloadBinder(this);
        timer = new Timer();
        // First run is immediate, then every 1000 ms on the timer's own thread.
        timer.schedule(new SpeedTask(), 0, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        setRunning(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Clears the listener so tasks that are still running no longer report to this binder.
        DownloadTask.setStatusListener(null);
        setRunning(false);
        super.onDestroy();
    }

    public synchronized static void setRunning(boolean isRunning) {
        running = isRunning;
    }


    public static class DownloadBinder extends Binder implements DownloadStatusListener {
        private DownloadService service;
        /**
         * Queue of tasks: index 0 is the next one started, and a task leaves the list when it
         * pauses or finishes.
         */
        private List<DownloadTask> tasks;
        /**
         * At most one task runs; null lets the next startNextTask call start the head of the
         * queue.
         */
        private DownloadTask currentTask;//正在执行的下载任务

        public DownloadBinder(DownloadService service) {
            this.tasks = Collections.synchronizedList(new ArrayList<DownloadTask>());
            this.service = service;

            // Registered before loadTasks, so updates from restored tasks reach this binder, such
            // as a group whose files all exist already.
            DownloadTask.setStatusListener(this);
            loadTasks();
        }

        /**
         * 从数据库里恢复下载任务
         */
        public void loadTasks() {
            // Each stored group becomes a task through addTask, in the order the database returns
            // them.
            List<List<DownloadInfo>> downloadGroups = DatabaseAccess.getDownloadGroups();
            for (List<DownloadInfo> infos : downloadGroups) {
                addTask(infos);
            }
        }

        /**
         * 添加任务
         * @param infoGroup
         */
        public synchronized void addTask(List<DownloadInfo> infoGroup) {
            if (infoGroup == null || infoGroup.size() < 1) return;

            // The last entry's target id identifies the group; if a task for it is already queued,
            // that task is reused rather than added again.
            String targId = infoGroup.get(infoGroup.size() - 1).getTarg_id();
            DownloadTask task = findTask(targId);

            if (task == null) {
                task = new DownloadTask(infoGroup);
                tasks.add(task);
            }

            // While a different task runs, this one is marked waiting (4). With none running it is
            // not marked, and startNextTask starts whichever task heads the queue.
            if (hasOtherTask(targId)) {
                task.updateStatus(4);//需要等待
            }

            startNextTask();//开始下一个

        }

        /**
         * 寻找任务
         */
        DownloadTask findTask(String targId) {
            DownloadTask found = null;
            for (DownloadTask task : tasks) {
                // Returns the first task with this target id, or null if none matches.
                if (task.getTargId().equals(targId)) {
                    found = task;
                    break;
                }
            }
            return found;
        }

        /**
         * 更新实现
         *
         * @param info
         */
        @Override
        public synchronized void updateInfo(DownloadInfo info) {
            int status = info.getStatus();
            String targId = info.getTarg_id();

            //记录下载完成的课程
            if (5 == status) {
                // Status 5 stores the group id with the current time, recording when that course
                // finished.
                DatabaseAccess.saveDownloadSort(new DownloadSortBean(System.currentTimeMillis(), info.group_id));
            }

            //同步进度
            EventBusHelper.bus.post(new ResultHolders.DownloadInfoHolder(info));
            //提醒网络问题
            showNetworkWarning();

            //当任务完成或暂停时,删除tasks中对应的对象
            switch (status) {
                // For pause (3) or done (5), the task is dropped and, if it was current, the slot
                // is freed for the next one. After removeTask the task is already gone, so
                // findTask gives null and remove changes nothing.
                case 3: //暂停
                case 5://完成
                    DownloadTask task = findTask(targId);
                    tasks.remove(task);
                    if ((currentTask != null) && (targId.equals(currentTask.getTargId()))) {
                        currentTask = null;
                    }
                    startNextTask();
                    break;
            }
        }

        /**
         * 开始下一个下载任务
         */
        private void startNextTask() {
           // Starts a task only when none is current; resume does nothing if that task's lock is
           // held at that moment.
           if (currentTask == null && tasks.size() > 0) {
               currentTask = tasks.get(0);
               currentTask.resume();//开始
            }
        }

        /**
         * 暂停并移除targId对应的任务,targId为null时不做处理
         * @param targId  课节id号
         */
        public synchronized void removeTask(String targId) {

            if (null == targId){
                return;
            }

            // Only the first task with this target id is removed. currentTask is not cleared here;
            // the pause's status 3 update reaches updateInfo later and frees the slot there.
            for (int i = 0; i < tasks.size(); i++) {
                if (targId.equals(tasks.get(i).getTargId())) {
                    tasks.remove(i).pause();
                    break;
                }
            }
        }

        public synchronized void removeAll() {
            // Counts down so removal by index stays valid. Each pause later reports status 3 to
            // updateInfo, which then finds nothing left to remove.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                tasks.remove(i).pause();
            }
            currentTask = null;
        }

        public synchronized void cancelAll() {
            // Requests are cancelled, but the tasks stay in the list and no status is posted; the
            // next startNextTask starts the head of the list again.
            for (DownloadTask task : tasks) {
                task.cancel();
            }
            currentTask = null;
        }


        /**
         * 根据groupId删除该课程所有的任务组
         *
         * @param groupId   课程组id
         */
        public void deleteTask(String groupId, int type) {

            // Counts down so removal by index stays valid. cancel is used rather than pause, so no
            // status 3 update follows. Afterwards the group's rows and both its directories are
            // removed, and the next task starts.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                DownloadTask task = tasks.get(i);
                // Every task of the group (the course id) is dropped.
                if (groupId.equals(task.getGroupId())) {
                    if ((currentTask != null) && (currentTask == task)) {
                        currentTask = null;
                    }
                    task.cancel();
                    tasks.remove(task);
                }
            }

            DatabaseAccess.deleteDownloadInfosByGroup(groupId, type);
            FileUtil.deleteFile(MyApplication.getDownloadDir(groupId));
            FileUtil.deleteFile(MyApplication.getCourseSubDirAlt(groupId));

            startNextTask();
        }

        /**
         * 是否有其他任务正在下载,此时新任务需要等待
         *
         * @return
         */
        public boolean hasOtherTask(String targId) {
            // True only when a task is running and it belongs to a different target id.
            return currentTask != null && !currentTask.getTargId().equals(targId);
        }

        public void showNetworkWarning() {
            // On a mobile network without mobile downloads allowed, all tasks are paused. The
            // dialog is shown only once, guarded by the mobile-confirmed flag.
            if (needNetworkWarning()) {
                removeAll();//暂停所有任务
                boolean confirmed = DialogActivity.isMobileConfirmed();
                if (!confirmed) {
                    DialogActivity.setMobileConfirmed(true);
                    Intent dialog = new Intent(service, DialogActivity.class);
                    dialog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dialog.putExtra("type", 501);
                    service.startActivity(dialog);
                }
            }
        }

        boolean needNetworkWarning() {
            PreferenceUtil pref = PreferenceUtil.getInstance();
            // A missing PreferenceUtil counts as not allowed; the warning is needed when the
            // network type is 2 and mobile download is off.
            boolean mobileDownloadAllowed = (pref == null) ? false : pref.isMobileDownloadAllowed();
            return (HttpClient.getNetworkType() == 2) && !mobileDownloadAllowed;
        }
    }

    /**
     * Each run measures the app's receive rate and posts it on the event bus; speed is static and
     * keeps the latest value.
     */
    public static class SpeedTask extends TimerTask {
        private long lastBytes = 0;
        private long lastTime = 0;
        public static long speed = 0;

        @Override
        public void run() {
            long currentBytes = getReceivedKb();
            long currentTime = System.currentTimeMillis();
            // Kilobytes received since the last run, times 1000, over the elapsed milliseconds
            // gives KB per second, e.g. 512 KB in 1000 ms gives 512. When both times match, the
            // current time is used as the divisor, avoiding division by zero.
            speed = 1000 * (currentBytes - lastBytes) / ((currentTime == lastTime) ? currentTime : (currentTime - lastTime));
            lastTime = currentTime;
            lastBytes = currentBytes;

            EventBusHelper.bus.post(new ResultHolders.LongHolder(speed));
        }

        private long getReceivedKb() {
            ApplicationInfo appInfo = MyApplication.getAppContext().getApplicationInfo();
            // Returns 0 when TrafficStats cannot report this uid's count; otherwise the bytes
            // received, divided by 1024.
            return TrafficStats.getUidRxBytes(appInfo.uid) == TrafficStats.UNSUPPORTED ? 0 :
                    (TrafficStats.getUidRxBytes(appInfo.uid) / 1024);
        }
    }
}
