/*
 * Drives the class screens from the main screen's class tab and the class list screen, then checks
 * the detail tabs, what tapping a course does, each toolbox tool and the schedule, student and
 * teacher screens. Tests reach rows by text rather than by position: row lays the window out at a
 * fixed 1080 by 1920 size and polls until find locates a list row holding the exact text, which
 * means rows added by a later reply appear only after a fresh layout. openClass and openTool build
 * on row and tabView to reach a class detail screen or a tool screen, while tap, tapPopupItem and
 * nextIntent act on views, popups and started screens.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DiscussActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.HomeClassActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PhotoActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ResourceAActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScannerActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScheduleActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.StudentDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.StudentListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.TeacherListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J13: classes (tab 3 and the home class list), class detail with intro, courses and toolbox, and the toolbox screens. */
public class ClassJobsTest extends ServerTestBase {

    /** Tab 3 of the main screen, tab "my" (0) or "enrolment" (1), then the class row tapped: its detail screen. */
    static Activity openClass(String user, int tab, String className) {
        // The main screen of a fresh login; the class tab below is chosen on it.
        Activity main = login(user);
        // Robolectric's ShadowTabHost leaves the tab indicators unwired, so the tab is selected as their tap would
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Only the enrolment tab needs the extra steps; tab 0 is already shown.
        if (tab > 0) {
            waitUntil(() -> main.findViewById(R.id.tl_top_indicator) != null);
            // the "my" list shown first, as the user sees it: its reply arriving after the tapped tab's would replace that list
            RecyclerView list = ((View) main.findViewById(R.id.tl_top_indicator).getParent()).findViewById(R.id.recyclerView);
            // Waits for the "my" reply before switching, so it cannot land after the enrolment
            // list.
            waitUntil(() -> list.getAdapter().getItemCount() > 0);
            tabView(main, tab).performClick();
        }
        // row waits until the class row exists, then it is clicked to start the detail screen.
        row(main, className).performClick();
        return nextActivity();
    }

    /** The detail screen of class 401 on its toolbox page, the tool tapped as the user: the screen the tool opens. */
    static Activity openTool(String tool) {
        // The default user for toolbox tests.
        return openTool("student", tool);
    }

    static Activity openTool(String user, String tool) {
        Activity detail = openClass(user, 0, "New Managers Class 2025");
        // Tab 2 of the detail screen is the toolbox, which exists only for classes the user has
        // joined.
        tabView(detail, 2).performClick();
        // Each tool row's click target is its inner item_view, not the row itself.
        row(detail, tool).findViewById(R.id.item_view).performClick();
        return nextActivity();
    }

    static View tabView(Activity activity, int index) {
        // The tab layout's first child is the strip holding one view per tab, so index selects a
        // tab's own view and clicking it selects that tab.
        TabLayout tabs = activity.findViewById(R.id.tl_top_indicator);
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }

    /** Lays the screen out (as a frame would) and returns the list row showing the text. */
    static View row(Activity activity, String text) {
        // A one-slot array lets the lambda hand the found row back out.
        View[] found = new View[1];
        waitUntil(() -> {
            // Laid out on every poll, since a list creates row views only during layout and a
            // reply may add rows between polls.
            layout(activity.getWindow().getDecorView());
            return (found[0] = find(activity.getWindow().getDecorView(), text, false)) != null;
        });
        return found[0];
    }

    static void layout(View root) {
        // Both sizes exact, so the tree always lays out as a 1080 by 1920 screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /**
     * Text matches count only inside a list: inRow turns true on passing a RecyclerView, and that
     * list returns the child holding the match, i.e. the whole row. Above the list the same row is
     * passed up unchanged; for decor, list L, row R, text view T only R comes back. Hidden views
     * and all below them are skipped, and a match must equal the full text.
     */
    static View find(View v, String text, boolean inRow) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (inRow && v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                // With lists nested, the outermost list returns its own row, so that row is the
                // result.
                if (find(c, text, inRow || v instanceof RecyclerView) != null) return v instanceof RecyclerView ? c : find(c, text, inRow);
            }
        return null;
    }

    /** Taps item i of the popup list or menu shown last. */
    static void tapPopupItem(int i) {
        // The popup must still be showing, or the assertion fails.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        // A list popup needs an item click with a view from its adapter; other content is clicked
        // as child i of its group.
        if (content instanceof ListView) ((ListView) content).performItemClick(((ListView) content).getAdapter().getView(i, null, (ListView) content), i, i);
        else ((ViewGroup) content).getChildAt(i).performClick();
    }

    /** A tap, then the main looper idled (ButterKnife re-enables its clicks there). */
    static void tap(View v) {
        // Fails unless a click listener took the tap.
        assertTrue(v.performClick());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static Intent nextIntent() {
        // Takes the next recorded started screen off the queue, or null when none was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void myClassOpensDetailWithIntroCourseFiltersAndLearnableCourses() {
        Activity detail = openClass("student", 0, "New Managers Class 2025");
        assertEquals(ClassDetailActivity.class, detail.getClass());
        assertTrue(visibleTexts(detail).contains("A year-long class for first-time managers."));
        // Three tabs mark a joined class: intro, courses and toolbox.
        assertEquals(3, ((TabLayout) detail.findViewById(R.id.tl_top_indicator)).getTabCount()); // registered: toolbox too
        tabView(detail, 1).performClick();
        row(detail, "Leadership Fundamentals"); // type-1 class: the required tab first
        // The courses page, fragment 1, holds its own filter tabs; tab 1 switches to the elective
        // courses.
        TabLayout filter = ((ClassDetailActivity) detail).getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.tl_top_indicator);
        ((ViewGroup) filter.getChildAt(0)).getChildAt(1).performClick();
        // the required courses leave the list at once, before the elective ones arrive
        layout(detail.getWindow().getDecorView());
        assertNull(find(detail.getWindow().getDecorView(), "Leadership Fundamentals", false));
        // An elective course row of a joined class opens the course detail screen.
        row(detail, "Contract Law Basics").performClick();
        assertEquals(CourseDetailActivity.class.getName(), nextIntent().getComponent().getClassName());
    }

    @Test
    public void enrolmentClassHasNoToolboxAndItsCoursesAreNotLearnable() {
        Activity detail = openClass("student", 1, "Legal Affairs Workshop");
        // Two tabs only: an enrolment class gets no toolbox.
        assertEquals(2, ((TabLayout) detail.findViewById(R.id.tl_top_indicator)).getTabCount());
        tabView(detail, 1).performClick();
        row(detail, "Contract Law Basics").performClick();
        // The tap starts no screen and only shows the toast below.
        assertNull(nextIntent());
        assertEquals("Register for this class to study its courses", ShadowToast.getTextOfLatestToast());
        // type-2 class: drop-down filters; "completed" leaves nothing
        tap(detail.findViewById(R.id.rl_tabB));
        row(detail, detail.getString(R.string.completed_yes)).performClick();
        // Waits for the empty-list hint once the completed filter's reply has come.
        waitUntil(() -> visibleTexts(detail).contains(detail.getString(R.string.hint_no_data)));
    }

    @Test
    public void myClassesArrivingAfterTheEnrolmentTabWentOfflineStayOffIt() {
        Activity main = login("student");
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(3);
        // Both lists are loaded once before the tabs are switched again.
        row(main, "New Managers Class 2025");
        tabView(main, 1).performClick();
        row(main, "Legal Affairs Workshop");
        tabView(main, 0).performClick(); // the "my" list asked for again, and before it arrives
        setNetwork(null);
        tabView(main, 1).performClick(); // the enrolment tab, offline: its hint at once
        // Time for the late "my" reply to arrive; it must not replace the enrolment tab's hint.
        idleFor(1000);
        layout(main.getWindow().getDecorView());
        assertNull(find(main.getWindow().getDecorView(), "New Managers Class 2025", false));
        assertTrue(visibleTexts(main).contains(main.getString(R.string.hint_no_net)));
    }

    @Test
    public void homeClassListOpensClassDetail() {
        login("student");
        // The class list screen started directly with its title extra, after a login.
        Activity list = launch(new Intent(RuntimeEnvironment.getApplication(), HomeClassActivity.class).putExtra("class_title", "Classes"));
        // Both classes are listed before one is tapped.
        row(list, "Legal Affairs Workshop");
        row(list, "New Managers Class 2025").performClick();
        Activity detail = nextActivity();
        assertTrue(visibleTexts(detail).contains("A year-long class for first-time managers."));
    }

    @Test
    public void eachToolboxToolOpensItsScreen() {
        Activity detail = openClass("student", 0, "New Managers Class 2025");
        tabView(detail, 2).performClick();
        // Each tool's label paired with the screen it must start.
        Object[][] tools = {{"Resources", ResourceAActivity.class}, {"Photos", PhotoActivity.class}, {"Schedule", ScheduleActivity.class},
                {"Students", StudentListActivity.class}, {"Teachers", TeacherListActivity.class}, {"Sign in", ScannerActivity.class},
                {"Group discussion", DiscussActivity.class}, {"Survey", BaseWebActivity.class}};
        // The detail screen stays in front, so every tool is tapped on the same page and each
        // started screen is taken off the queue.
        for (Object[] t : tools) {
            row(detail, (String) t[0]).findViewById(R.id.item_view).performClick();
            Intent started = nextIntent();
            assertEquals(((Class<?>) t[1]).getName(), started.getComponent().getClassName());
            // The label is passed on as "moduleName", except for sign-in, which passes it as
            // "title".
            assertEquals(t[0], started.getStringExtra(t[0].equals("Sign in") ? "title" : "moduleName"));
        }
    }

    @Test
    public void scheduleShowsOneDayAtATimeWithDatePopup() {
        Activity schedule = openTool("Schedule");
        row(schedule, "Team building"); // the last day is the next to come: it comes first
        assertEquals("2099-03-02", ((TextView) schedule.findViewById(R.id.tv_Date)).getText().toString());
        // One day back shows the earlier day's session.
        tap(schedule.findViewById(R.id.tv_before));
        row(schedule, "Contract basics");
        tap(schedule.findViewById(R.id.tv_before));
        // A second step back, past the first day, only shows this toast.
        assertEquals(schedule.getString(R.string.tv_begin_time), ShadowToast.getTextOfLatestToast());
        tap(schedule.findViewById(R.id.iv_right));
        // Item 1 of the date popup brings the date back to the last day.
        tapPopupItem(1);
        assertEquals("2099-03-02", ((TextView) schedule.findViewById(R.id.tv_Date)).getText().toString());
    }

    @Test
    public void studentsByGroupOpenDetailWithMessageCallAndContacts() {
        Activity list = openTool("Students");
        row(list, "Li Ming");
        tap(list.findViewById(R.id.iv_right));
        tapPopupItem(2); // group 2 only
        // Laid out again so the filtered list's rows are current before its texts are read.
        layout(list.getWindow().getDecorView());
        assertFalse(visibleTexts(list).contains("Li Ming"));
        row(list, "Zhang Wei").performClick();
        Activity person = nextActivity();
        assertEquals(StudentDetailActivity.class, person.getClass());
        assertEquals(View.VISIBLE, person.findViewById(R.id.iv_sex).getVisibility()); // his sex icon
        tap(person.findViewById(R.id.tv_message));
        // The message screen is started with the student's mobile number.
        assertEquals("smsto:13800000003", nextIntent().getDataString());
        tap(person.findViewById(R.id.tv_phone));
        tapPopupItem(1); // mobile first, then the room phone
        assertEquals("tel://0755-1234302", nextIntent().getDataString());
        // Granted first so the address-book tap can write contacts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        tap(person.findViewById(R.id.tv_address_book));
        // Builds "mimetype=data1;" for each insert: the first insert has neither key and reads
        // "null=null", then the name row and the phone row follow.
        StringBuilder saved = new StringBuilder();
        for (ShadowContentResolver.InsertStatement s : shadowOf(person.getContentResolver()).getInsertStatements()) {
            ContentValues v = s.getContentValues();
            saved.append(v.getAsString("mimetype")).append('=').append(v.getAsString("data1")).append(';');
        }
        assertEquals("null=null;vnd.android.cursor.item/name=Zhang Wei;vnd.android.cursor.item/phone_v2=13800000003;", saved.toString());
    }

    @Test
    public void teachersByTypeOpenDetail() {
        Activity list = openTool("Teachers");
        // The teacher-type heading must be listed before the teacher's row is tapped.
        row(list, "Head teacher");
        row(list, "Wang Fang").performClick();
        Activity person = nextActivity();
        // Teacher details are shown on the student detail screen.
        assertEquals(StudentDetailActivity.class, person.getClass());
        assertTrue(visibleTexts(person).contains("Wang Fang"));
    }
}
