/*
 * Drives the learning-centre tab of the main screen under Robolectric against the test server, and
 * checks where each row leads and what the opened screens do. Each test logs in through
 * ServerTestBase and switches the tab host by index. It then taps views and either reads the
 * intent the app fires with nextIntent or brings that screen up with nextActivity. Web screens are
 * checked through the shadow WebView's last loaded URL and its WebViewClient, and list screens
 * through the BrowseJobsTest and HomeJobsTest helpers. Screens brought up by launch are recorded
 * in the hosts map and closed after each test.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static com.callerix.cloudclassroom_gxygwypx.BrowseJobsTest.assertRows;
import static com.callerix.cloudclassroom_gxygwypx.BrowseJobsTest.open;
import static com.callerix.cloudclassroom_gxygwypx.BrowseJobsTest.swipeDelete;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.awaitReply;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.itemOf;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.nextIntent;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.pick;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.settle;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.callerix.cloudclassroom_gxygwypx.download.DownloadService;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DownloadManageActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LearnInterestActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LearnRecordActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MainActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PersonalInfoActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ResourceDownloadActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LearnCenterJobsTest extends ServerTestBase {
    /**
     * Base of the server's web pages; the tests compare whole URLs built on it, so a change in the
     * app's paths or query order fails them.
     */
    static final String PAGES = "https://www.portal.example/pages/";

    @Test
    public void learningCentreRowsEachReachTheirScreen() {
        MainActivity main = centre("student");
        // The student's name and job title must both appear among the visible texts.
        assertTrue(visibleTexts(main).contains("Li Ming") && visibleTexts(main).contains("Engineer"));
        // For a student the uncompleted row is hidden, and the required and elective rows are
        // shown instead.
        assertEquals(View.GONE, main.findViewById(R.id.rl_course_un_complete).getVisibility());
        // Each row holds the view to tap, the screen it must open and the expected "type" extra.
        // Since getIntExtra falls back to 0, a 0 here also passes when the row sends no type at
        // all. The exam row expects -1.
        Object[][] rows = {{R.id.rl_course_obligatory, CourseListActivity.class, 102}, {R.id.rl_course_elective, CourseListActivity.class, 101},
                {R.id.rl_course_finish, CourseListActivity.class, 104}, {R.id.rl_learn_collect, CourseListActivity.class, 105},
                {R.id.rl_learn_record, LearnRecordActivity.class, 0}, {R.id.rl_learn_download, DownloadManageActivity.class, 0},
                {R.id.rl_recourse_download, ResourceDownloadActivity.class, 0}, {R.id.view_top, PersonalInfoActivity.class, 0},
                {R.id.rl_set, SetActivity.class, 0}, {R.id.rl_interest, LearnInterestActivity.class, 1}, {R.id.rl_exam, BaseWebActivity.class, -1}};
        for (Object[] row : rows) {
            tap(main.findViewById((Integer) row[0]));
            Intent opened = nextIntent();
            assertEquals(((Class<?>) row[1]).getName(), opened.getComponent().getClassName());
            assertEquals(row[2], opened.getIntExtra("type", 0));
            // The exam row also carries the exam page for user 1, the id the student login gets.
            if (row[1] == BaseWebActivity.class) assertEquals(PAGES + "exams?user_id=1", opened.getStringExtra("url"));
        }
    }

    @Test
    public void standardUsersGetTheUncompletedRowInsteadOfRequiredAndElective() {
        // A teacher login takes the other branch: the required and elective rows are gone, and the
        // uncompleted row opens its list with type 11.
        MainActivity main = centre("teacher");
        assertEquals(View.GONE, main.findViewById(R.id.rl_course_obligatory).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_course_elective).getVisibility());
        tap(main.findViewById(R.id.rl_course_un_complete));
        assertEquals(11, nextIntent().getIntExtra("type", 0));
    }

    @Test
    public void learningRecordsOpenTheirPageByYear() {
        MainActivity main = centre("student");
        tap(main.findViewById(R.id.rl_learn_record));
        Activity records = nextActivity();
        RecyclerView rows = (RecyclerView) records.findViewById(R.id.recyclerView);
        // The record list fills in after a background request, so the main looper is idled until
        // the adapter shows both rows.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        tap(itemOf(rows, 0));
        Activity page = nextActivity();
        WebView web = (WebView) page.findViewById(R.id.webView);
        // The first record opens its page with an empty year.
        assertEquals(PAGES + "record?user_id=1&year=", shadowOf(web).getLastLoadedUrl());
        assertTrue(visibleTexts(page).contains("Courses studied"));
        tap(page.findViewById(R.id.iv_right));
        // The year picker lists this year, 2025 and 2024, so index 2 reloads the page with
        // year=2024.
        pick(2); // this year, 2025, 2024
        assertEquals(PAGES + "record?user_id=1&year=2024", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void examCentreShowsTheUsersExamsAndOpensLinksInTheirOwnPage() {
        MainActivity main = login("student");
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4); // as a tap on the exam tab
        settle();
        WebView web = (WebView) main.findViewById(R.id.webView);
        assertEquals(PAGES + "exams?user_id=1", shadowOf(web).getLastLoadedUrl());
        // A true return means the tab's WebView does not follow the link. The link is opened in a
        // BaseWebActivity instead, with the title taken from the URL's title parameter after %20
        // is decoded into a space.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "exam?course_id=103&title=Finance%20exam"));
        Intent link = nextIntent();
        assertEquals(BaseWebActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("Finance exam", link.getStringExtra("title"));
        assertEquals(PAGES + "exam?course_id=103&title=Finance%20exam", link.getStringExtra("url"));
        // A link without a title parameter gets the test-centre tab name as its title.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGES + "exam?course_id=101");
        assertEquals(main.getString(R.string.tab_test_center), nextIntent().getStringExtra("title"));
    }

    @Test
    public void webPageBackGoesThroughHistoryExceptForYearAndExamPages() {
        login("student");
        // Type 0 is a plain page. Once it has history, back must call goBack once and leave the
        // screen open.
        Activity plain = page(0);
        ((WebView) plain.findViewById(R.id.webView)).loadUrl(PAGES + "news?id=2"); // a link followed in the page
        shadowOf((WebView) plain.findViewById(R.id.webView)).setCanGoBack(true);
        tap(plain.findViewById(R.id.iv_back));
        assertFalse(plain.isFinishing());
        assertEquals(1, shadowOf((WebView) plain.findViewById(R.id.webView)).getGoBackInvocations());
        // Types 1, 2 and -1 finish on back even when the WebView could go back.
        for (int type : new int[]{1, 2, -1}) {
            Activity page = page(type);
            shadowOf((WebView) page.findViewById(R.id.webView)).setCanGoBack(true);
            tap(page.findViewById(R.id.iv_back));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void swipeDeleteAsksThenUnfavouritesDropsAnElectiveOrShowsTheRefusal() {
        // The screens bind to DownloadService. Robolectric hands back this binder for that
        // component, so the real service answers the bind in this test.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(new Intent()));
        MainActivity main = centre("student");
        tap(main.findViewById(R.id.rl_learn_collect));
        Activity favourites = nextActivity();
        awaitReply(favourites);
        // The negative button leaves the row in place. The positive one unfavourites it, and
        // reopening type 105 shows that the server kept the change.
        swipeDelete(favourites, 0, AlertDialog.BUTTON_NEGATIVE);
        assertRows(favourites, "Python for Beginners");
        swipeDelete(favourites, 0, AlertDialog.BUTTON_POSITIVE);
        awaitReply(favourites);
        assertRows(favourites);
        assertRows(open(main, 105, 0, null));

        tap(main.findViewById(R.id.rl_course_elective));
        Activity electives = nextActivity();
        awaitReply(electives);
        // Dropping the elective empties both this list and a freshly opened type 101 list.
        swipeDelete(electives, 0, AlertDialog.BUTTON_POSITIVE);
        awaitReply(electives);
        assertRows(electives);
        assertRows(open(main, 101, 0, null));

        Activity uncompleted = open(main, 11, 0, null); // holds a required course
        // The server refuses to drop a required course, so a toast shows the refusal and the row
        // stays.
        swipeDelete(uncompleted, 0, AlertDialog.BUTTON_POSITIVE);
        awaitReply(uncompleted);
        assertEquals("Required courses cannot be dropped", ShadowToast.getTextOfLatestToast());
        assertRows(uncompleted, "Leadership Fundamentals");
    }

    // ---- helpers ----

    /** Logs in and shows the learning-centre tab, as a tap on it does. */
    static MainActivity centre(String user) {
        // Index 2 of the tab host is the learning centre, and settle lets its views fill in before
        // the caller reads them.
        MainActivity main = login(user);
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        settle();
        return main;
    }

    /**
     * Opens a BaseWebActivity directly with the given type and a one-year list, skipping the row
     * that would normally start it.
     */
    static Activity page(int type) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class).putExtra("url", PAGES + "about")
                .putExtra("title", "About").putExtra("type", type).putExtra("year", new java.util.ArrayList<>(java.util.List.of("2025"))));
    }
}
