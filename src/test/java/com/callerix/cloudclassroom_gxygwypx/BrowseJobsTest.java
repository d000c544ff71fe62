/*
 * Exercises course browsing and search through the app's real screens: category and topic grids
 * opening subject and course lists, course lists for many type codes, newest-course year and month
 * filters, paging, the varied and advanced search screens with their saved history, and which rows
 * vanish when a request fails with the network gone. Each test logs in, drives views by taps,
 * popup picks and editor actions, then waits for the reply before checking rows. The static
 * helpers open a course list the way the app does, compare a list's adapter count and row texts
 * with expected names, type a search, pick from the latest popup and fake swipe gestures.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.awaitReply;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.itemOf;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.nextIntent;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.pick;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.pullUp;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.settle;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.tap;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.shows;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.tab;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.texts;
import static com.callerix.cloudclassroom_gxygwypx.HomeJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.callerix.cloudclassroom_gxygwypx.ui.AdvancedSearchActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MainActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SearchActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class BrowseJobsTest extends ServerTestBase {

    @Test
    public void categoriesOpenCourseListsAndFilteredSubjects() {
        MainActivity main = login("student");
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1); // as a tap on the category tab
        // The category page must show its content before the grid below is read, so the taps hit
        // loaded items.
        shows(main, "Administrative law");
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        tap(itemOf(grid, 0)); // Management, a course category
        // The screen started by the grid tap; the main screen stays underneath, so the same grid
        // is tapped again below.
        Activity management = nextActivity();
        shows(management, "Leadership Fundamentals");

        tap(itemOf(grid, 1)); // Law, which has sub-categories and subjects
        Activity law = nextActivity();
        // Held for the whole test so every later filter is checked against this one list.
        RecyclerView subjects = (RecyclerView) law.findViewById(R.id.recyclerView);
        awaitReply(law);
        assertTrue(visibleTexts(law).contains("Civil Code study"));
        assertEquals(1, subjects.getAdapter().getItemCount()); // Law's spring-term subjects only
        // The term drop-down; with Law's default year no autumn-term subjects exist, so only the
        // term label is left.
        tap(law.findViewById(R.id.rl_tabC));
        pickIn(1); // autumn term
        awaitReply(law);
        assertTrue(visibleTexts(law).contains("Autumn term") && !visibleTexts(law).contains("Civil Code study")); // none in 2024
        tap(law.findViewById(R.id.rl_tabB));
        pickIn(1); // 2024, 2023
        awaitReply(law);
        assertTrue(visibleTexts(law).contains("Law in practice") && visibleTexts(law).contains("2023"));
        // The first subject, after the 2023 pick, opens its own course list screen.
        tap(itemOf(subjects, 0));
        Activity courses = nextActivity();
        awaitReply(courses);
        assertRows(courses, "Personal Finance");
        assertEquals("2024", ((android.widget.TextView) courses.findViewById(R.id.tv_right)).getText().toString()); // its year picker
        // Picking the first year in the course list's own picker still leaves the single Personal
        // Finance row.
        tap(courses.findViewById(R.id.tv_right));
        pick(0);
        awaitReply(courses);
        assertRows(courses, "Personal Finance");
        // The Law screen is still alive under the course list, so its drop-down can be tapped
        // directly.
        tap(law.findViewById(R.id.rl_tabA)); // the screen's own category drop-down
        // The category popup has two lists; the left one holds the groups, and the right one (read
        // by pickIn) the entries of the chosen group.
        tap(itemOf((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recyclerViewLeft), 1)); // the Topics group
        pickIn(0); // Digital skills, sent with Law's year
        awaitReply(law);
        assertTrue(visibleTexts(law).contains("Coding for everyone"));

        // The main screen's left list switches the shared grid from categories to topics, so item
        // 0 is now a topic.
        tap(itemOf((RecyclerView) main.findViewById(R.id.recyclerViewLeft), 1)); // the Topics group
        tap(itemOf(grid, 0)); // Digital skills, a topic: no term filter
        Activity topic = nextActivity();
        awaitReply(topic);
        assertTrue(visibleTexts(topic).contains("Coding for everyone"));

        // From here every request fails at once.
        setNetwork(null);
        tap(law.findViewById(R.id.rl_tabA)); // picked again with the network gone: the rows shown go
        pickIn(0);
        // Child views are counted rather than adapter items, so the check is on what the list
        // actually shows.
        assertEquals(0, subjects.getChildCount());
    }

    @Test
    public void courseListsLoadEveryType() {
        MainActivity main = login("student");
        // Type 2 lists all four courses; this same list is loaded again by the paging test below.
        assertRows(open(main, 2, 0, null), "Leadership Fundamentals", "Python for Beginners", "Contract Law Basics", "Personal Finance");
        assertRows(open(main, -3, 11, null), "Leadership Fundamentals");
        // Type 0 is the interest list, whose right-hand button leads to the interest picker.
        Activity interest = open(main, 0, 0, null);
        assertRows(interest, "Leadership Fundamentals");
        tap(interest.findViewById(R.id.tv_right));
        assertEquals(1, nextIntent().getIntExtra("type", 0)); // the interest picker
        // Type 8 is the only call here that passes an id, which narrows the list to one course.
        assertRows(open(main, 8, 0, "202"), "Contract Law Basics");
        assertRows(open(main, 101, 0, null), "Personal Finance");
        assertRows(open(main, 11, 0, null), "Leadership Fundamentals");
        assertRows(open(main, 105, 0, null), "Python for Beginners");

        // Type 102 starts with the joined required courses, then the menu switches to the ones not
        // joined.
        Activity required = open(main, 102, 0, null);
        assertRows(required, "Leadership Fundamentals");
        tap(required.findViewById(R.id.iv_right));
        pick(1); // required courses not joined yet
        awaitReply(required);
        assertRows(required, "Contract Law Basics");

        Activity completed = open(main, 104, 0, null);
        // Tabs run back from the current year, so the index is years before now: with the clock in
        // 2026, 2024 is tab 2 and 2025 is tab 1.
        tap(tab(completed.findViewById(R.id.tab_layout), Calendar.getInstance().get(Calendar.YEAR) - 2024));
        awaitReply(completed);
        assertRows(completed, "Personal Finance");
        tap(tab(completed.findViewById(R.id.tab_layout), Calendar.getInstance().get(Calendar.YEAR) - 2025));
        awaitReply(completed);
        // With no names given assertRows demands an empty list.
        assertRows(completed);
    }

    @Test
    public void newestCoursesFilterByYearAndMonth() {
        MainActivity main = login("student");
        // Type and category type are passed as the same value; -1 holds a video course from
        // 2025-03, -2 an audio one from 2024-09.
        for (int type : new int[]{-1, -2}) {
            Activity newest = open(main, type, type, null);
            tap(newest.findViewById(R.id.rl_tabA));
            pickIn(1); // by year and month
            awaitReply(newest);
            // The year list counts back from the current year, so the index of the target year is
            // its distance from now: in 2026, type -1 picks index 1 (2025).
            int now = Calendar.getInstance().get(Calendar.YEAR), years = now - (type == -1 ? 2025 : 2024);
            tap(newest.findViewById(R.id.rl_tabB));
            pickIn(years);
            awaitReply(newest);
            tap(newest.findViewById(R.id.rl_tabC));
            // Months are taken as listed newest first, from the current month in the current year
            // or from December otherwise: in June 2025 type -1 picks 6 - 3 = 3, in 2026 it picks
            // 12 - 3 = 9, both landing on March.
            pickIn(years == 0 ? Calendar.getInstance().get(Calendar.MONTH) + 1 - (type == -1 ? 3 : 9) : 12 - (type == -1 ? 3 : 9));
            awaitReply(newest);
            if (type == -1) assertRows(newest, "Python for Beginners"); // video, 2025-03
            else assertRows(newest, "Contract Law Basics"); // audio, 2024-09
        }
    }

    @Test
    public void courseRowOpensTheCourseAndLoadingMoreAddsNoRepeats() {
        MainActivity main = login("student");
        Activity hot = open(main, 2, 0, null);
        // Pulling up asks for another page; the count staying at four below shows nothing already
        // shown was added again.
        pullUp(hot.findViewById(R.id.refreshLayout));
        awaitReply(hot);
        assertRows(hot, "Leadership Fundamentals", "Python for Beginners", "Contract Law Basics", "Personal Finance");
        // Row 1 must start the detail screen with that course's id as its extra.
        tap(itemOf((RecyclerView) hot.findViewById(R.id.recyclerView), 1));
        Intent course = nextIntent();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(104, course.getIntExtra("course_id", 0));
    }

    @Test
    public void variedSearchFindsCoursesThenSubjects() {
        MainActivity main = login("student");
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(1);
        shows(main, "Administrative law");
        // The search button of the category tab opens the varied search screen.
        tap(main.findViewById(R.id.iv_right));
        Activity search = nextActivity();
        search(search, "law");
        awaitReply(search);
        assertRows(search, "Contract Law Basics");
        // Switches what is searched from courses to subjects, whose results fill a separate list.
        tap(search.findViewById(R.id.tv_varied_name));
        pick(1); // subjects
        search(search, "civil");
        awaitReply(search);
        RecyclerView subjects = (RecyclerView) search.findViewById(R.id.rvsubject);
        assertEquals(1, subjects.getAdapter().getItemCount());
        assertTrue(texts(itemOf(subjects, 0)).contains("Civil Code study"));
    }

    @Test
    public void advancedSearchHotWordsFourTabsAndHistory() {
        Activity search = launch(new Intent(login("student"), AdvancedSearchActivity.class));
        shows(search, "Contract");
        // The hot word is a text view inside a clickable parent, so the parent takes the tap.
        tap(((View) withText(search.findViewById(R.id.flowlayout), "Contract").getParent())); // a hot word
        awaitReply(search);
        assertTrue(visibleTexts(search).contains("Contract Law Basics"));
        search(search, "manag");
        awaitReply(search);
        RecyclerView results = (RecyclerView) search.findViewById(R.id.recyclerview_all);
        assertTrue(texts(itemOf(results, 0)).contains("Leadership Fundamentals"));
        // Indexed by tab: slot 0 is unused, tab 1 expects no rows, tabs 2 and 3 expect one row
        // holding this text.
        String[] expected = {null, "", "New Managers Class 2025", "Chen Hua"};
        for (int t = 1; t < 4; t++) {
            tap(tab(search.findViewById(R.id.tl_top_indicator), t));
            awaitReply(search);
            assertEquals(t == 1 ? 0 : 1, results.getAdapter().getItemCount());
            if (t > 1) assertTrue(texts(itemOf(results, 0)).contains(expected[t]));
        }
        Activity again = launch(new Intent(search, AdvancedSearchActivity.class));
        // Only the typed keyword is in the history; the hot word tapped earlier is not.
        assertRows((RecyclerView) again.findViewById(R.id.rv_search_tv), "manag");
    }

    @Test
    public void searchHistoryDropsEmptyEntries() {
        Activity search = launch(new Intent(login("student"), AdvancedSearchActivity.class));
        search(search, "Law");
        search(search, ",Python"); // stored as ",Python,Law"
        Activity again = launch(new Intent(search, AdvancedSearchActivity.class));
        RecyclerView history = (RecyclerView) again.findViewById(R.id.rv_search_tv);
        // The newest keyword comes first and the empty piece before "Python" is not listed.
        assertRows(history, "Python", "Law");
        for (int left = 1; left >= 0; left--) { // each entry deleted with its icon
            tap(itemOf(history, 0).findViewById(R.id.iv_del));
            // Deletion only happens after the confirm dialog's positive button.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            assertEquals(left, history.getChildCount());
        }
    }

    @Test
    public void searchScreenShowsTheLastKeywordsCoursesOnly() {
        Activity search = launch(new Intent(login("student"), SearchActivity.class));
        // Kept so the rows can be checked after the screen has been searched several times.
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        search(search, "python");
        awaitReply(search);
        assertRows(search, "Python for Beginners");
        EditText box = (EditText) search.findViewById(R.id.et_search);
        // Set and submitted directly, with no settle in between, so both requests are in flight at
        // once.
        box.setText("law");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("finance"); // a second keyword before the first one's reply
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        idleFor(500); // a late reply to "law" would land by now
        // Only the last keyword's course may be listed, however the replies arrive.
        assertRows(search, "Personal Finance");

        setNetwork(null);
        search(search, "law"); // fails at once: the rows shown for "finance" go
        assertEquals(0, rows.getChildCount());
    }

    // ---- helpers ----

    /** Opens the course list of this type as the app's screens do. */
    static Activity open(Activity from, int type, int categoryType, String id) {
        // The title is fixed; the started screen is taken next and its first load awaited, so
        // callers can check rows at once.
        CourseListActivity.start(from, "Courses", type, categoryType, id);
        Activity list = nextActivity();
        awaitReply(list);
        return list;
    }

    /**
     * Reads the screen's main list; see the RecyclerView overload for the rules.
     */
    static void assertRows(Activity list, String... names) {
        assertRows((RecyclerView) list.findViewById(R.id.recyclerView), names);
    }

    /**
     * The adapter count must equal the number of names, and row i must contain names[i], so order
     * matters; e.g. names "A", "B" fail on a list of "B", "A".
     */
    static void assertRows(RecyclerView rows, String... names) {
        assertEquals(names.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < names.length; i++) {
            String shown = texts(itemOf(rows, i));
            assertTrue(shown + " lacks " + names[i], shown.contains(names[i]));
        }
    }

    /** Types a keyword and presses the keyboard's search key (or the search button where there is one). */
    static void search(Activity screen, String keyword) {
        EditText box = (EditText) screen.findViewById(R.id.et_search);
        // Lets pending work finish first so the box can take focus; the assert fails if it cannot.
        settle();
        assertTrue(box.requestFocus());
        shadowOf(screen).setCurrentFocus(box); // Robolectric's getCurrentFocus reports only what it is told
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Lets the search the editor action started run before the caller checks anything.
        settle();
    }

    /** Taps an entry of the drop-down list shown last. */
    static void pickIn(int position) {
        // The drop-down must be the latest popup of the application, so settling first lets a
        // just-tapped drop-down open.
        settle();
        tap(itemOf((RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.recyclerView), position));
    }

    /** Swipes the row to the left, taps the delete button it uncovers and answers the confirm dialog. */
    static void swipeDelete(Activity list, int position, int answer) {
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        View row = itemOf(rows, position);
        // Vertical middle of the row, and a start point 5 px inside the list's right edge.
        float y = (row.getTop() + row.getBottom()) / 2f, right = rows.getWidth() - 5;
        touch(rows, MotionEvent.ACTION_DOWN, right, y);
        // A short move first, then one to x = 5, so the row slides fully left before the finger
        // lifts.
        touch(rows, MotionEvent.ACTION_MOVE, right - 40, y);
        touch(rows, MotionEvent.ACTION_MOVE, 5, y);
        touch(rows, MotionEvent.ACTION_UP, 5, y);
        // A tap 10 px from the right edge, where the uncovered delete button sits.
        touch(rows, MotionEvent.ACTION_DOWN, right - 10, y);
        touch(rows, MotionEvent.ACTION_UP, right - 10, y);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The answer is a dialog button constant such as AlertDialog.BUTTON_POSITIVE.
        dialog.getButton(answer).performClick();
        settle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same instant; the event carries no meta state.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }
}
