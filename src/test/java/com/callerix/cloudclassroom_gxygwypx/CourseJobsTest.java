/*
 * Robolectric tests for the course page: opening by id, joining and favourites, tabs, video and
 * audio playback, documents and web lessons, and the study time recording and sync behind them.
 * Static helpers stand for the user's taps. Each helper runs the main looper after acting, so
 * whatever the tap posts has happened before the next assertion. A shadow media player plays every
 * course URL as a ten-minute clip and keeps the playback speed, so timing and speed can be
 * checked. Study progress is read back from the database with study(), by item and course id.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.bean.ScormStudy;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.download.CourseDownloadSource;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;
import com.callerix.cloudclassroom_gxygwypx.fragment.BoxFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseCatalogAudioFragment;
import com.callerix.cloudclassroom_gxygwypx.fragment.CourseCatalogFragment;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScormX5ReaderActivity;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.event.EventBusHelper;
import com.callerix.cloudclassroom_gxygwypx.util.event.ResultHolders;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J10 course detail and lessons, J-B2 study recording and sync. */
@Config(shadows = CourseJobsTest.SpeedMediaPlayer.class)
public class CourseJobsTest extends ServerTestBase {
    /**
     * Base address of the course media; the tests append the course id and an item file name to
     * form the URL expected to play.
     */
    static final String FILES = "https://www.portal.example/files/course/";

    /**
     * Runs before every test and can be replaced inside a test, as the failing-video test does.
     */
    @Before
    public void media() {
        // every course media URL plays as a ten-minute clip
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /** Robolectric's media player, keeping the playback speed the player sets. */
    @Implements(MediaPlayer.class)
    public static class SpeedMediaPlayer extends ShadowMediaPlayer {
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() { return params; }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) { this.params = params; }
    }

    // ---- helpers: the user's taps ----

    static CourseDetailActivity open(Activity from, int courseId) {
        // loaded then waits until the page has shown its title, so the returned page has its
        // course detail.
        CourseDetailActivity.launchById(from, courseId);
        return loaded();
    }

    /** The back key, then the host takes the screen down. */
    static void back(Activity a) {
        // The page must be finishing after the back key. Its controller is then taken out of hosts
        // and driven through pause, stop and destroy, the way the system would tear down the
        // screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        hosts.remove(a).pause().stop().destroy();
        // The idle runs anything the teardown posted, such as the study record updates the tests
        // read next.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CourseDetailActivity loaded() {
        CourseDetailActivity d = (CourseDetailActivity) nextActivity();
        // An empty title means the course detail has not arrived yet.
        waitUntil(() -> text(d, R.id.tv_course_title).length() > 0);
        return d;
    }

    static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    static void click(View v) {
        // performClick returns false when no click listener is attached, so a tap on a dead view
        // fails the test here.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) { click(a.findViewById(id)); }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(CourseDetailActivity d, Class<T> type) {
        // Returns the first attached fragment of the requested type and fails with the type's name
        // if none is attached.
        for (Fragment f : d.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at this position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only for rows near the visible area, so the list is
        // scrolled to the row first.
        list.scrollToPosition(position);
        waitUntil(() -> {
            // Each poll lets 20 ms of main-thread time pass so the scroll can lay out the row.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets the list lay out its rows
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void clickRow(RecyclerView list, int position) { click(row(list, position)); }

    /** Taps a row of the course catalog tab. */
    static void tapItem(CourseDetailActivity d, int position) {
        clickRow((RecyclerView) fragment(d, CourseCatalogFragment.class).getView().findViewById(R.id.recyclerView), position);
    }

    static void tapTab(CourseDetailActivity d, int index) {
        TabLayout tabs = (TabLayout) d.findViewById(R.id.tl_top_indicator);
        // The TabLayout's first child is the strip that holds one view per tab, so index picks the
        // tab view to tap.
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    static String tabs(CourseDetailActivity d) {
        TabLayout tabs = (TabLayout) d.findViewById(R.id.tl_top_indicator);
        StringBuilder b = new StringBuilder();
        // Each label is followed by '|', so tabs A and B give "A|B|" with a trailing bar, which is
        // the form the tests compare against.
        for (int i = 0; i < tabs.getTabCount(); i++) b.append(tabs.getTabAt(i).getText()).append('|');
        return b.toString();
    }

    static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must still be showing before its positive button is tapped.
        assertTrue(dialog.isShowing());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** Waits for the player to be playing the given URL. */
    static void playing(CourseDetailActivity d, String url) {
        // The URL and playing state are checked together, so a player that is still preparing, or
        // playing an older URL, does not count.
        waitUntil(() -> url.equals(d.playerFragment.player.getPlayPath()) && d.playerFragment.player.isPlaying());
    }

    static ScormStudy study(String scoId, int courseId) {
        // Study rows are stored with the course id as a string.
        return DatabaseAccess.getScormStudyBySco(scoId, "" + courseId);
    }

    /**
     * Moves the main looper's clock forward, which lets a running clip and any timers advance by
     * that many seconds.
     */
    static void advance(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }

    /** A lesson screen counts study time while open and stops once the user has left it. */
    static void countsOnlyWhileOpen(Activity lesson, String scoId) {
        // Time must have started counting before the lesson is closed.
        waitUntil(() -> study(scoId, 101).session_time >= 1);
        back(lesson);
        int counted = study(scoId, 101).session_time;
        // 2.5 s with the screen gone must add nothing to session_time.
        idleFor(2500);
        assertEquals(counted, study(scoId, 101).session_time);
    }

    // ---- J10 ----

    @Test
    public void detailByIdJoinsAndFavourites() {
        CourseDetailActivity d = open(login("newbie"), 102);
        assertEquals("Contract Law Basics", text(d, R.id.tv_course_title));
        waitUntil(() -> visibleTexts(d).contains("How contracts are made and kept."));
        // Before joining, the first tab shows the introduction label.
        assertEquals("简介|课程|考试|同类课程|", tabs(d));
        click(d, R.id.iv_favorite);
        waitUntil(() -> "Added to favourites".equals(toast()));
        click(d, R.id.iv_favorite);
        waitUntil(() -> "Removed from favourites".equals(toast()));

        assertEquals(d.getString(R.string.btn_join_course), text(d, R.id.tv_join));
        // An item tap before joining only shows a prompt to choose the course.
        tapItem(d, 0);
        assertEquals(d.getString(R.string.prompt_course_please_choose), toast());
        click(d, R.id.tv_join);
        waitUntil(() -> d.getString(R.string.detail_comment).equals(text(d, R.id.tv_join)));
        // Once the course is joined, the first tab becomes the toolbox, and the page selects the
        // second tab.
        assertEquals("工具箱|课程|考试|同类课程|", tabs(d));
        assertEquals(1, ((TabLayout) d.findViewById(R.id.tl_top_indicator)).getSelectedTabPosition());
        tapTab(d, 0);
        waitUntil(() -> visibleTexts(d).contains("Notes"));

        // another course opened by id goes to this page (one per task); a tap before its detail comes does nothing
        CourseDetailActivity.launchById(d, 101);
        // The started intent is delivered to the open page as a new intent, so the same page
        // switches to course 101 and no second page is opened.
        hosts.get(d).newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // This tap comes before 101's detail arrives; the title check that follows only waits for
        // the switch to finish.
        click(d, R.id.iv_favorite);
        waitUntil(() -> "Leadership Fundamentals".equals(text(d, R.id.tv_course_title)));
    }

    @Test
    public void unknownCourseShowsNoData() {
        Activity main = login("student");
        CourseDetailActivity.launchById(main, 999);
        Activity d = nextActivity();
        // An id the server does not know gives the no-data hint.
        waitUntil(() -> d.findViewById(R.id.rl_hint_view).getVisibility() == View.VISIBLE);
        assertEquals(d.getString(R.string.hint_no_data), text(d, R.id.tv_hint));

        // no course id at all, first thing after the app starts (no course page has set up its notifications yet)
        ReflectionHelpers.setStaticField(CourseDetailActivity.class, "notificationManager", null);
        CourseDetailActivity.launchById(main, 0);
        Activity none = nextActivity();
        // With id 0 the hint shows at once, without waiting for the server.
        assertEquals(View.VISIBLE, none.findViewById(R.id.rl_hint_view).getVisibility());
        back(none);
    }

    @Test
    public void tabsOpenToolboxExamAndSameCategoryCourses() {
        CourseDetailActivity d = open(login("student"), 101);
        RecyclerView tools = (RecyclerView) fragment(d, BoxFragment.class).getView().findViewById(R.id.recyclerView);
        waitUntil(() -> tools.getAdapter().getItemCount() == 3);
        tapTab(d, 0);
        assertTrue(visibleTexts(d).contains("Notes"));

        tapTab(d, 2);
        Activity exam = nextActivity();
        assertEquals(BaseWebActivity.class, exam.getClass());
        // The exam page is loaded with the logged-in user's id and the course id as query
        // parameters.
        assertEquals("https://www.portal.example/pages/exam?user_id=1&course_id=101",
                shadowOf((WebView) exam.findViewById(R.id.webView)).getLastLoadedUrl());
        // Opening the exam starts another screen and leaves the course page on tab 0.
        assertEquals(0, ((TabLayout) d.findViewById(R.id.tl_top_indicator)).getSelectedTabPosition());

        tapTab(d, 3);
        Activity list = nextActivity();
        assertEquals(CourseListActivity.class, list.getClass());
        // The same-category list gets its title as the "title" extra.
        assertEquals("同类课程", list.getIntent().getStringExtra("title"));
    }

    @Test
    public void videoPlaysAtChosenDefinitionAndSpeed() {
        CourseDetailActivity d = open(login("student"), 101);
        tapItem(d, 1);
        // The confirm allows playing over mobile data, and that choice is saved, as the next
        // assert shows.
        confirm(); // on mobile data it asks first
        assertTrue(PreferenceUtil.getInstance().isMobilePlay());
        playing(d, FILES + "101/10102.mp4");
        assertTrue(visibleTexts(d).contains("Welcome"));

        // full screen: the host turns the screen and the top bar offers definition and speed
        click(d.playerFragment.getView().findViewById(R.id.img_fullwindow));
        Configuration land = new Configuration(d.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        hosts.get(d).configurationChange(land);
        View definition = d.playerFragment.getView().findViewById(R.id.tv_definition);
        assertEquals(View.VISIBLE, definition.getVisibility());
        click(definition);
        pick(0); // 高清
        // Choosing popup row 0 stores definition 3, and the player then switches to the file with
        // the _H suffix.
        assertEquals(3, PreferenceUtil.getInstance().getDefinition());
        playing(d, FILES + "101/10102_H.mp4");

        click(d.playerFragment.getView().findViewById(R.id.tv_multiple));
        pick(0);
        assertEquals("1.5X", ((TextView) d.playerFragment.getView().findViewById(R.id.tv_multiple)).getText().toString());
        // The speed label and the player's playback params must both show 1.5.
        assertEquals(1.5f, d.playerFragment.player.getMediaPlayer().getPlaybackParams().getSpeed(), 0.001);
    }

    @Test
    public void videoThatKeepsFailingIsReportedWithThePlayButtonBack() {
        ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(600000, 0);
        // Every clip now raises an I/O error 1 ms after it starts playing.
        broken.scheduleErrorAtOffset(1, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> broken);
        CourseDetailActivity d = open(login("student"), 101);
        tapItem(d, 1);
        confirm();
        waitUntil(() -> {
            // The looper is stepped 10 ms at a time so playback reaches its scheduled error on the
            // main thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the clip plays into its error
            return d.getString(R.string.network_code_error_data_fail).equals(toast());
        });
        assertFalse(d.playerFragment.player.isPlaying());
        // After the failure the player has stopped and shows its play button again.
        assertEquals(View.VISIBLE, d.playerFragment.getView().findViewById(R.id.rl_play).getVisibility());
    }

    /** Picks a row of the popup list just shown. */
    static void pick(int row) {
        // The latest popup's content view is taken to be a ListView, so a row is picked with a
        // simulated item click.
        ListView rows = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(rows).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioPanelNotificationButtonsPlayNextAndPrevious() {
        // Course 102's items are audio, played from the page's audio panel. The test moves between
        // tracks through notification broadcasts and the panel's previous button.
        CourseDetailActivity d = open(login("teacher"), 102);
        click(d, R.id.tv_join);
        waitUntil(() -> d.getString(R.string.detail_comment).equals(text(d, R.id.tv_join)));
        click(d, R.id.iv_audio_play);
        confirm();
        playing(d, FILES + "102/10201.mp3");
        assertEquals(View.VISIBLE, d.findViewById(R.id.rl_audio_layout).getVisibility());
        RecyclerView audioList = (RecyclerView) fragment(d, CourseCatalogAudioFragment.class).getView().findViewById(R.id.recyclerView);
        // The audio catalog is filled in later than the player starts, so the test waits for both
        // tracks.
        waitUntil(() -> audioList.getAdapter() != null && audioList.getAdapter().getItemCount() == 2);

        // The broadcast action and ButtonId extra are what the notification's buttons send; 3
        // moves to the next track.
        d.sendBroadcast(new Intent("intent_action").putExtra("ButtonId", 3)); // the notification's next
        playing(d, FILES + "102/10202.mp3");
        NotificationManager nm = (NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player's notification is posted under id 18.
        assertNotNull(shadowOf(nm).getNotification(18));
        click(d, R.id.ivLast);
        playing(d, FILES + "102/10201.mp3");
        d.sendBroadcast(new Intent("intent_action").putExtra("ButtonId", 2)); // pause
        // ButtonId 2 pauses playback.
        waitUntil(() -> !d.playerFragment.player.isPlaying());
    }

    @Test
    public void scormItemOpensItsPageAndCountsTimeOnlyWhileOpen() {
        CourseDetailActivity d = open(login("student"), 101);
        // Row 4 of the catalog is the web lesson 10105.
        tapItem(d, 4);
        Activity page = nextActivity();
        assertEquals(BaseWebActivity.class, page.getClass());
        assertEquals(FILES + "101/10105.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(visibleTexts(page).contains("Self-check"));
        // The lesson is opened from course 101, the course id countsOnlyWhileOpen assumes.
        countsOnlyWhileOpen(page, "10105");
    }

    @Test
    public void documentOpensInReaderOnlyWhenDownloaded() throws Exception {
        CourseDetailActivity d = open(login("student"), 101);
        // Row 3 is document 10104; before it is downloaded, a tap only shows a hint.
        tapItem(d, 3);
        assertEquals(d.getString(R.string.hint_txt_course_paly), toast());

        // what the download engine leaves for a finished document: its file and a row with status 5
        DownloadInfo info = new CourseDownloadSource(DatabaseAccess.getCourse("101"), DatabaseAccess.getScormBean("10104", "101")).getInfos().get(0);
        new File(info.file_path).getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(info.file_path)) { w.write("Reading list"); }
        info.status = 5;
        // The saved status is what makes the next tap open the reader.
        info.save();
        tapItem(d, 3);
        Activity reader = nextActivity();
        assertEquals(ScormX5ReaderActivity.class, reader.getClass());
        // The reader gets the local file's path as its "file_path" extra and shows the file's
        // contents.
        assertEquals(info.file_path, reader.getIntent().getStringExtra("file_path"));
        assertTrue(visibleTexts(reader).contains("Reading list"));
        countsOnlyWhileOpen(reader, "10104");
    }

    @Test
    public void launchWithScormPicksTheItemAndOfflineLaunchShowsTheCachedCourse() {
        Activity main = login("student");
        CourseDetailActivity first = open(main, 101);
        back(first);
        // Closing the page must remove the sticky course event, so a later launch cannot pick up a
        // stale course.
        assertNull("the closed course leaves no sticky course behind", EventBusHelper.bus.getStickyEvent(ResultHolders.CourseHolder.class));

        CourseDetailActivity.launchWithScorm(main, DatabaseAccess.getCourse("101"), DatabaseAccess.getScormBean("10103", "101"));
        CourseDetailActivity d = loaded();
        // Launching with item 10103 selects that item, which is at catalog position 2.
        waitUntil(() -> d.playerFragment.getCurrentPosition() == 2);
        back(d);

        // With no network, the page is built from the course already stored in the database.
        setNetwork(null);
        CourseDetailActivity.launch(main, DatabaseAccess.getCourse("101"));
        CourseDetailActivity offline = loaded();
        assertEquals("Leadership Fundamentals", text(offline, R.id.tv_course_title));
        assertTrue(visibleTexts(offline).contains("Setting goals"));
    }

    // ---- J-B2 ----

    @Test
    public void playingRecordsTimeAndPositionWhichResumeAfterReopening() {
        Activity main = login("student");
        CourseDetailActivity d = open(main, 101);
        tapItem(d, 1);
        confirm();
        playing(d, FILES + "101/10102.mp4");
        // 200 s of playback clock pass so the recorder can store both time and position.
        advance(200);
        // session_time counts seconds studied, and lesson_location is the playback position in
        // seconds.
        waitUntil(() -> study("10102", 101).session_time >= 2 && study("10102", 101).lesson_location >= 200);
        click(d.playerFragment.getView().findViewById(R.id.img_player)); // pause
        assertFalse(d.playerFragment.player.isPlaying());
        int location = study("10102", 101).lesson_location;
        back(d);

        CourseDetailActivity again = open(main, 101);
        // Reopening the course selects the item studied last, at position 1.
        assertEquals("the last studied item is picked", 1, again.playerFragment.getCurrentPosition());
        tapItem(again, 1);
        playing(again, FILES + "101/10102.mp4");
        // lesson_location is in seconds and the media player in ms, so a location of 200 must
        // resume at 200000 ms or later.
        assertTrue(again.playerFragment.player.getMediaPlayer().getCurrentPosition() >= location * 1000);
    }

    @Test
    public void finishedItemsAreCompletedAndTheSyncUpdatesTheUnfinishedList() {
        Activity main = login("student");
        CourseDetailActivity join = open(main, 102);
        click(join, R.id.tv_join);
        waitUntil(() -> join.getString(R.string.detail_comment).equals(text(join, R.id.tv_join)));
        back(join);

        // The list is titled "Unfinished" and built from filter 11; row 1 is the newly joined
        // course.
        CourseListActivity.start(main, "Unfinished", 11, null);
        Activity list = nextActivity();
        waitUntil(() -> visibleTexts(list).contains("Contract Law Basics"));
        clickRow((RecyclerView) list.findViewById(R.id.recyclerView), 1);
        CourseDetailActivity d = loaded();
        tapItem(d, 0);
        confirm();
        // 10202 is never tapped: after 10201 ends, the player moves to the next track by itself,
        // and the next pass waits for that.
        for (String sco : new String[]{"10201", "10202"}) {
            playing(d, FILES + "102/" + sco + ".mp3");
            waitUntil(() -> study(sco, 102).session_time >= 1);
            // 601 s takes the ten-minute clip past its end, which marks the item with status 1 and
            // sets its position back to 0.
            advance(601);
            assertEquals(1, study(sco, 102).scorm_status);
            assertEquals(0, study(sco, 102).lesson_location);
        }
        back(d); // leaving syncs the study records
        // Once synced, the finished course leaves the unfinished list and the other course stays
        // on it.
        waitUntil(() -> !visibleTexts(list).contains("Contract Law Basics"));
        assertTrue(visibleTexts(list).contains("Leadership Fundamentals"));
        // After the sync the local session time is back to 0.
        assertEquals(0, study("10201", 102).session_time);
    }
}
