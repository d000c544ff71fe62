/*
 * Exercises the home screen after a student login: the banner pages, the course rows and their
 * tabs and more links, the classes, subjects, topics and footer. It also covers the
 * flavour-specific homes chosen through a system property, the messages list and the lecturer
 * lists. Each test taps views and then checks either the Intent that was started or the text now
 * shown. The helpers step the main looper in 100 ms slices, scroll lists to a position until its
 * holder is bound, tap entries of the latest popup and synthesize pull-up drags. Flavour tests set
 * the property before login and clear it in a finally block, so later tests run with the default
 * home.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.ui.AdvancedSearchActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.BaseWebActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MainActivity;
import com.youth.banner.Banner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeJobsTest extends ServerTestBase {

    @Test
    public void homeBannerOpensCourseSubjectPageAndClass() {
        MainActivity main = login("student");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The Banner's first child is taken as its ViewPager.
        ViewPager pager = (ViewPager) ((Banner) row(list, 0).findViewById(R.id.banner)).getChildAt(0);
        Intent[] opened = new Intent[4];
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i, false);
            settle();
            for (int c = 0; c < pager.getChildCount(); c++)
                if (pager.getChildAt(c).getLeft() == pager.getScrollX()) tap(pager.getChildAt(c));
            // nextIntent fails when a tap started nothing, so every banner page must open
            // something.
            opened[i] = nextIntent();
        }
        // The four pages open four kinds of target: course 101's detail, a type-8 list with strID
        // "201", a web page by URL, and class 401's detail.
        assertEquals(CourseDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(101, opened[0].getIntExtra("course_id", 0));
        assertEquals(CourseListActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(8, opened[1].getIntExtra("type", 0));
        assertEquals("201", opened[1].getStringExtra("strID"));
        assertEquals(BaseWebActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals("https://www.portal.example/pages/about", opened[2].getStringExtra("url"));
        assertEquals(ClassDetailActivity.class.getName(), opened[3].getComponent().getClassName());
        assertEquals("401", opened[3].getStringExtra("class_id"));
    }

    @Test
    public void homeCourseRowsOpenCoursesAndTheirLists() {
        MainActivity main = login("student");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        View newest = row(list, 2);
        tap(itemOf((RecyclerView) newest.findViewById(R.id.recyclerView), 0));
        assertEquals(104, nextIntent().getIntExtra("course_id", 0));
        tap(tab(newest.findViewById(R.id.tab_layout), 1)); // newest audio
        settle();
        assertTrue(texts(newest).contains("Contract Law Basics"));
        tap(newest.findViewById(R.id.tv_more));
        // assertList reads its extras with a default of 99, so a missing type or category_type
        // fails rather than matching.
        assertList(nextIntent(), "Newest audio", -2, -2);
        tap(row(list, 5).findViewById(R.id.tv_more)); // Management
        assertList(nextIntent(), "Management", -3, 11);
        View guess = row(list, 4);
        tap(guess.findViewById(R.id.tv_more));
        assertList(nextIntent(), "Guess you like", 0, 0);
        // The adapter's current data object is kept; the refresh must install a different list
        // object, since the check compares by reference.
        Object shown = ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData();
        tap(guess.findViewById(R.id.ll_refresh));
        waitUntil(() -> ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData() != shown);
    }

    @Test
    public void homeCourseListRowsEachKeepTheirOwnCourses() {
        MainActivity main = login("student");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Both rows are taken before the tab switch, so the test can check that switching the
        // newest row's tab leaves the completed row's own count of 4.
        View newest = row(list, 2), completed = row(list, 3);
        assertTrue(texts(completed).contains("Most completed"));
        assertEquals(3, ((RecyclerView) newest.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // the three videos
        tap(tab(newest.findViewById(R.id.tab_layout), 1)); // newest audio
        assertEquals(4, ((RecyclerView) completed.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void homeClassesSubjectsTopicsAndFooterOpenTheirScreens() {
        MainActivity main = login("student");
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
        tap(row(list, 1).findViewById(R.id.tv_more));
        Activity classes = nextActivity();
        shows(classes, "Legal Affairs Workshop");
        assertTrue(visibleTexts(classes).contains("New Managers Class 2025"));

        View subjects = row(list, 9);
        tap(tab(subjects.findViewById(R.id.tab_layout), 1)); // autumn term
        settle();
        tap(itemOf((RecyclerView) subjects.findViewById(R.id.recyclerView), 0));
        Intent law = nextIntent();
        assertEquals(8, law.getIntExtra("type", 0));
        assertEquals("203", law.getStringExtra("strID"));
        tap(subjects.findViewById(R.id.tv_more));
        Activity more = nextActivity();
        shows(more, "Law in practice");
        assertTrue(visibleTexts(more).contains("Autumn term") && !visibleTexts(more).contains("Civil Code study"));
        assertTrue(visibleTexts(more).contains("2025")); // the newest year, the picker's first entry
        tap(more.findViewById(R.id.tv_right));
        // The third entry of the year picker.
        pick(2); // 2025, 2024, 2023
        awaitReply(more);
        assertTrue(!visibleTexts(more).contains("Coding for everyone") && visibleTexts(more).contains("Law in practice")
                && visibleTexts(more).contains("2023"));
        // Going offline makes the next request fail at once; the previous network is kept and
        // restored afterwards.
        NetworkInfo online = setNetwork(null);
        tap(more.findViewById(R.id.tv_right));
        pick(0); // fails at once: 2023's rows go
        settle();
        // After the failed request the list holds no rows at all.
        assertEquals(0, ((RecyclerView) more.findViewById(R.id.recyclerView)).getChildCount());
        setNetwork(online);

        tap(itemOf((RecyclerView) row(list, 10).findViewById(R.id.recyclerView), 0));
        assertEquals("204", nextIntent().getStringExtra("strID"));

        tap(row(list, 12).findViewById(R.id.ll_more));
        settle();
        // The footer's more link switches the main tab host to its second tab.
        assertEquals(1, ((android.support.v4.app.FragmentTabHost) main.findViewById(R.id.tabhost)).getCurrentTab());
        shows(main, "Catalogue");
    }

    @Test
    public void newsRowsOpenThePagedNewsList() {
        // Set before login so the app picks this flavour at start-up; the finally block clears it
        // even when an assertion fails.
        System.setProperty("app.flavor", "ccr_xczx");
        try {
            MainActivity main = login("student");
            RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
            View base = row(list, 1);
            assertTrue(texts(base).contains("Training bases"));
            tap(itemOf((RecyclerView) base.findViewById(R.id.recyclerView), 0));
            assertEquals("https://www.portal.example/pages/news?id=1", nextIntent().getStringExtra("url"));
            tap(base.findViewById(R.id.tv_more));
            Activity news = nextActivity();
            shows(news, "Mountain base renovated");
            assertTrue(visibleTexts(news).contains("Training bases") && !visibleTexts(news).contains("Class of 2024 graduates"));
            pullUp(news.findViewById(R.id.refreshLayout));
            awaitReply(news);
            RecyclerView rows = (RecyclerView) news.findViewById(R.id.recyclerView);
            // The pull-up loaded the next page, giving two rows in total.
            assertEquals(2, rows.getAdapter().getItemCount());
            tap(itemOf(rows, 1));
            assertEquals("Mountain base renovated", nextIntent().getStringExtra("title"));
        } finally {
            System.clearProperty("app.flavor");
        }
    }

    @Test
    public void partyBuildingFlavourHomeSearchBannerAndModules() {
        System.setProperty("app.flavor", "dyykt_phone");
        try {
            MainActivity main = login("student");
            assertTrue(texts(row((RecyclerView) main.findViewById(R.id.recyclerView), 1)).contains("Training classes"));
            tap(main.findViewById(R.id.tv_banner));
            assertEquals(AdvancedSearchActivity.class.getName(), nextIntent().getComponent().getClassName());
            // as a tap on the fifth tab does (under Robolectric the tab views carry no click listener)
            ((android.support.v4.app.FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(4);
            shows(main, "Party history");
            // The tap goes to the item's inner item_view, not to the row itself.
            tap(itemOf((RecyclerView) main.findViewById(R.id.recyclerView), 1).findViewById(R.id.item_view));
            Activity web = nextActivity();
            // The web screen must have loaded the topic's page into its WebView.
            assertEquals("https://www.portal.example/pages/history", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
            assertTrue(visibleTexts(web).contains("Party history"));
        } finally {
            System.clearProperty("app.flavor");
        }
    }

    @Test
    public void messagesListNewestFirstAndOpenTheDetail() {
        MainActivity main = login("student");
        tap(main.findViewById(R.id.iv_right));
        Activity messages = nextActivity();
        RecyclerView rows = (RecyclerView) messages.findViewById(R.id.recyclerView);
        // Replies arrive asynchronously, so the test waits for all three notices before checking
        // the order.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        assertTrue(texts(itemOf(rows, 0)).contains("Class opening"));
        tap(itemOf(rows, 2));
        Activity detail = nextActivity();
        assertTrue(visibleTexts(detail).contains("Welcome to the online classroom."));
        assertEquals("System notice", ((TextView) detail.findViewById(R.id.tv_title_bar)).getText().toString()); // its type
    }

    @Test
    public void messagesLoadMoreOnAnEmptyListThenKeepsLoadedNotices() {
        MainActivity main = login("student");
        // Offline before the screen opens, so the first page request fails and the list starts
        // empty.
        NetworkInfo online = setNetwork(null);
        tap(main.findViewById(R.id.iv_right));
        Activity messages = nextActivity();
        RecyclerView rows = (RecyclerView) messages.findViewById(R.id.recyclerView);
        pullUp(messages.findViewById(R.id.refreshLayout)); // nothing loaded yet: asks for the first page again
        settle();
        setNetwork(online);
        pullUp(messages.findViewById(R.id.refreshLayout));
        // Back online, the pull-up must now load the first page's three notices.
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        settle();
        pullUp(messages.findViewById(R.id.refreshLayout)); // no older notices: the three stay
        awaitReply(messages);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(texts(itemOf(rows, 2)).contains("Welcome"));
    }

    @Test
    public void lecturersFromHomeByCategoryPagedWithDetail() {
        MainActivity main = login("student");
        // Home row 11 holds the lecturers module's nested list.
        RecyclerView lecturers = (RecyclerView) row((RecyclerView) main.findViewById(R.id.recyclerView), 11).findViewById(R.id.recyclerView);
        tap(itemOf(lecturers, 3).findViewById(R.id.tv_more)); // the Guest header
        Activity list = nextActivity();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        shows(list, "Liu Yang");
        tap(list.findViewById(R.id.iv_right));
        pick(1); // Internal
        awaitReply(list);
        shows(list, "Internal");
        assertEquals(2, rows.getAdapter().getItemCount());
        pullUp(list.findViewById(R.id.refreshLayout));
        awaitReply(list);
        // A further pull-up adds nothing: the category has only these two lecturers.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(texts(itemOf(rows, 0)).contains("Chen Hua"));
        tap(itemOf(rows, 0));
        Activity detail = nextActivity();
        shows(detail, "Leadership Fundamentals"); // the courses tab, from teacher_course
        String shown = visibleTexts(detail);
        assertTrue(shown.contains("Professor of Management") && shown.contains("Twenty years of leadership training."));
    }

    @Test
    public void lecturerHeaderMoreFindsItsCategoryBehindAnEmptyOne() {
        MainActivity main = login("student");
        RecyclerView lecturers = (RecyclerView) row((RecyclerView) main.findViewById(R.id.recyclerView), 11).findViewById(R.id.recyclerView);
        tap(itemOf(lecturers, 0).findViewById(R.id.tv_more)); // Internal, listed after the empty Visiting category
        Intent open = nextIntent();
        assertEquals("Internal", open.getStringExtra("title"));
        assertEquals("1", open.getStringExtra("lecturerType"));
        // Position 1, not 0: the empty category ahead of it keeps its place in the list.
        assertEquals(1, open.getIntExtra("position", -1));
    }

    // ---- helpers ----

    static void assertList(Intent intent, String title, int type, int categoryType) {
        // Every check reads the started intent, so each call consumes the intent a preceding tap
        // produced.
        assertEquals(CourseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(type, intent.getIntExtra("type", 99));
        assertEquals(categoryType, intent.getIntExtra("category_type", 99));
    }

    /** The tab view a user taps. */
    static View tab(View tabLayout, int index) {
        // The TabLayout's first child is the strip holding one view per tab; index picks the tab.
        return ((ViewGroup) ((ViewGroup) tabLayout).getChildAt(0)).getChildAt(index);
    }

    static View itemOf(RecyclerView list, int position) {
        // Same lookup as row, named for items of nested lists.
        return row(list, position);
    }

    /** Taps an entry of the popup list shown last. */
    static void pick(int position) {
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        android.widget.ListView entries = (android.widget.ListView) popup.getContentView();
        // The popup must be showing and its content must be a ListView; the position is passed as
        // both position and id.
        entries.performItemClick(entries.getChildAt(position), position, position);
    }

    /** A pull up on a refresh layout, as a finger drags the list end upwards. */
    static void pullUp(View layout) {
        long t = android.os.SystemClock.uptimeMillis();
        // A synthetic drag at x = 100 from y = 300 up to 100, each event stamped with one instant,
        // as a finger pulling the list's end upwards.
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 300}, {android.view.MotionEvent.ACTION_MOVE, 200},
                {android.view.MotionEvent.ACTION_MOVE, 100}, {android.view.MotionEvent.ACTION_UP, 100}})
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
    }

    /** Waits until the screen shows this text, letting replies arrive and layouts run. */
    static void shows(Activity screen, String text) {
        waitUntil(() -> {
            // The looper is stepped inside the predicate, so each poll lets replies and layouts
            // progress.
            settle();
            return visibleTexts(screen).contains(text);
        });
    }

    /** Waits until the request the screen sent has been answered (its waiting dialog closes). */
    static void awaitReply(Activity screen) {
        // The first settle lets the waiting dialog appear; the wait then needs it closed; the last
        // settle lays out the reply's rows.
        settle();
        waitUntil(() -> !((com.callerix.cloudclassroom_gxygwypx.ui.BaseActivity) screen).getLoadingCustom().isShowing());
        settle();
    }

    /** A user's tap; the time before the next one lets the next frame run (ButterKnife re-arms its click debouncer then). */
    static void tap(View view) {
        // performClick returns false when the view has no click listener, so tapping a view with
        // no listener fails the test.
        assertTrue(view.performClick());
        settle();
    }

    /** Lets layout passes and short timers run. */
    static void settle() {
        // Advances the main looper's clock by 100 ms, running every post due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at this position, scrolled into view once the list holds it. */
    static View row(RecyclerView list, int position) {
        // The adapter must first hold more than `position` items; scrolling then binds the holder,
        // which is polled with a settle each time.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitUntil(() -> {
            settle();
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent nextIntent() {
        // Each call takes the next started intent from the shadow queue, so intents are consumed
        // in the order they were started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        return next;
    }

    /** The view showing exactly this text. */
    static View withText(View root, String text) {
        // Exact match through contentEquals; the search is depth first and returns the first
        // match, or null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // Only views marked VISIBLE count, and a view not marked VISIBLE hides its whole subtree;
        // texts are separated by '|'.
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) out.append(((TextView) root).getText()).append('|');
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.append(texts(((ViewGroup) root).getChildAt(i)));
        return out.toString();
    }
}
