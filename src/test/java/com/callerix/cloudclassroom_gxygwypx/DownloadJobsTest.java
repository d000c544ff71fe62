/*
 * Drives the download feature end to end under Robolectric against the test server. Each test logs
 * in, which also hosts and binds a fresh DownloadService. It then picks items in a course's
 * catalog and waits on the download status stored in the database. From there it checks the files
 * on disk and walks the management, downloaded and downloading screens to delete, resume or drop
 * downloads. The static `service` controller is shared across tests, so `login` must run before
 * any download starts. The helpers find list rows by their text and turn taps and swipes into view
 * clicks and synthetic touch events.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.bean.DownloadSortBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;
import com.callerix.cloudclassroom_gxygwypx.download.CourseDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadCallback;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadPresenter;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadService;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadManageActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadedActivity;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.Server;

public class DownloadJobsTest extends ServerTestBase {
    /**
     * Static so that each login can destroy the service built for the previous test before
     * building its own; it is null only until the first login.
     */
    static ServiceController<DownloadService> service;

    /** Logs in as student and hosts the download service MainActivity binds, as a device would. */
    static Activity login() {
        Activity main = login("student");
        Application app = RuntimeEnvironment.getApplication();
        if (service != null) service.destroy(); // the one of an earlier test
        // Robolectric does not start bound services itself, so the service is built here and its
        // binder is registered with the shadow application under the service's component.
        // MyApplication's bind request then receives that binder, and the wait ends only once
        // MyApplication holds this exact binder, so every later download runs in this test's
        // service.
        service = Robolectric.buildService(DownloadService.class).create();
        IBinder binder = service.get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), binder);
        MyApplication.bindDownloadService();
        waitUntil(() -> MyApplication.getDownloadBinder() == binder);
        return main;
    }

    /** The active network: ConnectivityManager.TYPE_WIFI / TYPE_MOBILE, or -1 for none. */
    static void network(int type) {
        // A negative type passes null, which leaves no active network; any other type becomes a
        // connected, available NetworkInfo of that type with subtype 0.
        setNetwork(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the course's detail, taps the catalog's download button and picks the items. */
    static Activity selectFromCatalog(int course, String... items) {
        Activity detail = launch(new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("course_id", course));
        // The download icon is looked up again on each poll because it exists and is shown only
        // after the detail screen has loaded; clicking earlier would hit a null or hidden view.
        waitUntil(() -> detail.findViewById(R.id.iv_download) != null && detail.findViewById(R.id.iv_download).isShown());
        click(detail.findViewById(R.id.iv_download));
        // The activity started by the tap is taken as the picker, and the items are tapped there.
        return pick(nextActivity(), items);
    }

    /** Taps the items' rows in the download picker. */
    static Activity pick(Activity select, String... items) {
        // Plain performClick with no looper idle in between, unlike click; each row is first
        // awaited by row, so an item never shown makes the wait fail rather than being skipped.
        for (String item : items) row(select.findViewById(R.id.recyclerView), item).performClick();
        return select;
    }

    /** A tap; the looper then runs, as between a user's taps (ButterKnife takes one tap per frame). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View row(RecyclerView list, String text) {
        // Rows bind asynchronously, so the wait polls find until a match exists, then find runs
        // once more to return that row.
        waitUntil(() -> find(list, text) != null);
        return find(list, text);
    }

    static View find(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text + "\n")) return list.getChildAt(i);
        return null;
    }

    /** The texts of a view and its children, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Depth first, with a view's own text before its children's; visibility is not checked, so
        // hidden texts count too.
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** Swipes the row left to show its menu and taps the menu's button. */
    static void swipeMenu(RecyclerView list, View row) {
        // The gesture starts 4 px inside the right edge at the row's vertical centre and moves
        // through the midpoint to x = 4. With a 480 px list that is 476, then 238, then 4. A
        // second down/up at the right edge then taps the menu button the swipe revealed.
        float y = row.getTop() + row.getHeight() / 2f, right = list.getWidth() - 4;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_MOVE, right / 2, y);
        touch(list, MotionEvent.ACTION_MOVE, 4, y);
        touch(list, MotionEvent.ACTION_UP, 4, y);
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        touch(list, MotionEvent.ACTION_UP, right, y);
    }

    static void touch(View view, int action, float x, float y) {
        // The down time and the event time are the same instant and the meta state is 0, so each
        // event is a fresh, instantaneous touch at (x, y).
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static List<DownloadInfo> rows(String scoId) {
        // The group id is the first three characters of the sco id, e.g. "10102" gives course
        // "101"; an id shorter than three characters throws.
        return DatabaseAccess.getDownloadInfos(scoId, scoId.substring(0, 3), 0);
    }

    static int status(String scoId) {
        return DatabaseAccess.getDownloadStatus(scoId, scoId.substring(0, 3));
    }

    @Test
    public void catalogDownloadThenOfflineStartManagesDownloads() {
        login();
        network(ConnectivityManager.TYPE_WIFI);
        Activity select = selectFromCatalog(101, "Chapter 1 Basics"); // a heading has no check box: nothing is picked
        assertFalse(select.findViewById(R.id.tv_download).isEnabled());
        pick(select, "Welcome", "Reading list");
        click(select.findViewById(R.id.tv_download));
        // Starting the download finishes the picker at once, before any file has arrived.
        assertTrue(select.isFinishing());
        // The test treats status 5 as finished: after it, both files must exist with content.
        waitUntil(() -> status("10102") == 5 && status("10104") == 5);
        File video = new File(rows("10102").get(0).file_path), doc = new File(rows("10104").get(0).file_path);
        assertTrue(video.length() > 0 && doc.length() > 0);
        // Two items were downloaded, yet course 101 must have exactly one DownloadSortBean row.
        assertEquals(1, LitePal.where("course_no = ?", "101").find(DownloadSortBean.class).size());

        // Next start without a network: the main screen opens the download management.
        network(-1);
        startApp();
        Activity manage = nextActivity();
        assertEquals(DownloadManageActivity.class, manage.getClass());
        RecyclerView courses = manage.findViewById(R.id.recyclerView);
        String course = texts(row(courses, "Leadership Fundamentals"));
        // The course row must show a fixed label with the count 2, followed by FileUtil's
        // formatting of the two files' summed length. A summary counting only one file fails here.
        assertTrue(course, course.contains("已下载2个 " + FileUtil.formatSize(video.length() + doc.length())));
        // The storage line fills in on its own, after the course list, so the test waits for its
        // prefix.
        waitUntil(() -> ((TextView) manage.findViewById(R.id.layout_C)).getText().toString().startsWith("已占用"));

        // A course opens its downloaded items; an item opens in the course screen.
        row(courses, "Leadership Fundamentals").performClick();
        Activity downloaded = nextActivity();
        assertEquals(DownloadedActivity.class, downloaded.getClass());
        RecyclerView items = downloaded.findViewById(R.id.recyclerView);
        row(items, "Welcome").performClick();
        // The item tap starts the course screen; the intent is taken from the shadow queue, and
        // its serializable ScormBean must carry the tapped item's sco id.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("10102", ((ScormBean) open.getSerializableExtra("scormBean")).sco_id);

        // Edit, pick the document and delete it.
        click(downloaded.findViewById(R.id.tv_right));
        row(items, "Reading list").performClick();
        click(downloaded.findViewById(R.id.tv_delete));
        // Deletion removes both the file and the database rows before the click returns; only the
        // list refresh is awaited.
        assertFalse(doc.exists());
        assertTrue(rows("10104").isEmpty());
        waitUntil(() -> find(items, "Reading list") == null && find(items, "Welcome") != null);

        // Swiping the course away in the management deletes the rest.
        swipeMenu(courses, row(courses, "Leadership Fundamentals"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !video.exists());
        assertTrue(rows("10102").isEmpty());
        // Once no course has downloads left, the management screen shows its empty hint.
        waitUntil(() -> manage.findViewById(R.id.rl_hint_view).isShown());
    }

    @Test
    public void failedDownloadsPauseAndResumeFromDownloadingList() throws Exception {
        login();
        network(ConnectivityManager.TYPE_WIFI);
        Activity select = selectFromCatalog(101, "Welcome", "Setting goals");
        server.stop(); // the server can't be reached: the downloads fail and are paused
        click(select.findViewById(R.id.tv_download));
        waitUntil(() -> status("10102") == 3 && status("10103") == 3);
        // Restarted on port 443 with the same keystore, so a later resume can reach it; this
        // replaces the server field the other steps use.
        server = Server.start(443, "target/server.p12", "changeit");

        Activity manage = launch(new Intent(RuntimeEnvironment.getApplication(), DownloadManageActivity.class));
        // Both failed items still count as downloading.
        assertEquals("2个正在下载", ((TextView) manage.findViewById(R.id.tv_download_num)).getText().toString());
        click(manage.findViewById(R.id.rl_download_view));
        Activity downloading = nextActivity();
        RecyclerView items = downloading.findViewById(R.id.recyclerView);
        assertTrue(texts(row(items, "Welcome")).contains("已暂停"));

        // Edit, pick one and delete it.
        click(downloading.findViewById(R.id.tv_right));
        row(items, "Setting goals").performClick();
        click(downloading.findViewById(R.id.tv_delete));
        assertTrue(rows("10103").isEmpty());
        click(downloading.findViewById(R.id.tv_right));

        // A tap resumes the other; once done it leaves the list.
        row(items, "Welcome").performClick();
        // The finished item must leave the downloading list, and its status must be 5.
        waitUntil(() -> status("10102") == 5 && find(items, "Welcome") == null);
        assertTrue(new File(rows("10102").get(0).file_path).length() > 0);
    }

    @Test
    public void downloadResumedFromTheListFinishesAfterTheListIsLeft() throws Exception {
        login();
        network(ConnectivityManager.TYPE_WIFI);
        Activity select = selectFromCatalog(101, "Welcome");
        server.stop(); // the download fails and is paused
        click(select.findViewById(R.id.tv_download));
        waitUntil(() -> status("10102") == 3);
        server = Server.start(443, "target/server.p12", "changeit");
        Activity manage = launch(new Intent(RuntimeEnvironment.getApplication(), DownloadManageActivity.class));
        click(manage.findViewById(R.id.rl_download_view));
        Activity downloading = nextActivity();
        synchronized (server) { // the file is answered once the list is gone
            row(downloading.findViewById(R.id.recyclerView), "Welcome").performClick();
            // Inside the lock the resumed download must leave status 3 before the screen is closed
            // and driven through pause, stop and destroy. Only after the lock is released can the
            // file arrive, so the download has to outlive the screen.
            waitUntil(() -> status("10102") != 3);
            click(downloading.findViewById(R.id.iv_back));
            hosts.get(downloading).pause().stop().destroy();
        }
        waitUntil(() -> status("10102") == 5);
        // Idling runs any main-thread work posted when the download completed, before its file is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(rows("10102").get(0).file_path).length() > 0);
    }

    @Test
    public void pausingKeepsADownloadAndDroppingTheCourseDeletesIt() {
        login();
        network(ConnectivityManager.TYPE_WIFI);
        click(selectFromCatalog(103, "Budgeting").findViewById(R.id.tv_download));
        waitUntil(() -> status("10301") == 5);
        File video = new File(rows("10301").get(0).file_path);

        // An item left downloading (status 2) is only paused when dispatched: its file and rows stay.
        DownloadInfo info = rows("10301").get(0);
        info.status = 2;
        DatabaseAccess.saveDownloadInfo(info, 0);
        // One-element array, so the anonymous callback can record the last status it was shown.
        int[] shown = {0};
        DownloadPresenter presenter = new DownloadPresenter(new CourseDownloadSource(DatabaseAccess.getCourse("103"), DatabaseAccess.getScormBean("10301", "103")), new DownloadCallback() {
            public void reset() { }
            public boolean confirmDelete(int status) { return false; }
            public void updateStatus(DownloadInfo i) { shown[0] = i.status; }
        });
        presenter.refresh();
        // refresh must first report the stored status 2; only then is dispatchPending called on
        // that loaded record.
        waitUntil(() -> shown[0] == 2);
        presenter.dispatchPending();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        assertEquals(1, rows("10301").size());

        // Dropping the course from the elective list deletes its downloads.
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), CourseListActivity.class).putExtra("title", "选修课").putExtra("type", 101));
        RecyclerView courses = list.findViewById(R.id.recyclerView);
        swipeMenu(courses, row(courses, "Personal Finance"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !video.exists());
        assertTrue(rows("10301").isEmpty());
    }

    /** A paused download of two files, resumed: the group's progress is reported on a copy, each file keeps its own. */
    @Test
    public void resumedGroupKeepsEachFilesProgress() {
        login();
        network(ConnectivityManager.TYPE_WIFI);
        for (int i = 0; i < 2; i++) {
            DownloadInfo info = new DownloadInfo();
            info.targ_id = "10199";
            info.group_id = "101";
            info.targ_id_deputy = "10199_" + i;
            info.file_path = MyApplication.getDownloadDir("101") + "/10199_" + i + ".mp4";
            info.download_url = "https://www.portal.example/files/course/101/10199.mp4"; // not served: the resumed file fails
            info.percentage = 50;
            // The two stored files share targ_id and group_id but have their own progress: 20 for
            // the first (20 - 20*0) and 0 for the second (20 - 20*1).
            info.progress = 20 - 20 * i;
            info.status = 3;
            DatabaseAccess.saveDownloadInfo(info, 0);
        }
        ScormBean scorm = new ScormBean();
        scorm.sco_id = "10199";
        scorm.course_id = "101";
        DownloadInfo[] shown = {null};
        // The source gets no course, only the ScormBean; startDownload resumes the paused group.
        new DownloadPresenter(new CourseDownloadSource(null, scorm), new DownloadCallback() {
            public void reset() { }
            public boolean confirmDelete(int status) { return false; }
            public void updateStatus(DownloadInfo i) { shown[0] = i; }
        }).startDownload();
        waitUntil(() -> shown[0] != null && shown[0].status == 3);
        // The status reported for the group keeps progress 20, while the second stored row must
        // still read 0, so reporting the group did not overwrite that file's own progress.
        assertEquals(20, shown[0].progress);
        assertEquals(0, rows("10199").get(1).progress);
    }
}
