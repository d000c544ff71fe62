/*
 * Robolectric tests for a course's comments, ratings and notes, driven through the same tap
 * helpers CourseJobsTest uses and checked through toasts, visible texts and counters. Each test
 * opens a course from a fresh login, goes to the comment or note screen, and uses the editor
 * screen to add or change entries. The editor changes are then checked on the list screen that is
 * still open. The tests confirm deletes through the latest dialog, and one drops the network to
 * check that a delete is refused until the connection is restored.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static com.callerix.cloudclassroom_gxygwypx.CourseJobsTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.fragment.BoxFragment;
import com.callerix.cloudclassroom_gxygwypx.ui.CommentActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.EvaluateActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.EvaluateOrNoteActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.NoteActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SubmitCommentActivity;
import com.callerix.cloudclassroom_gxygwypx.util.StudyRecorder;

import org.junit.Test;

/** J18 comments and ratings, J19 notes. */
public class CommentNoteJobsTest extends ServerTestBase {

    /** Opens a tool of the course's toolbox tab (0 comments, 1 notes). */
    static Activity tool(CourseDetailActivity d, int row) {
        // The toolbox tab's list is found inside the BoxFragment, which must already be attached
        // to the course page.
        RecyclerView tools = (RecyclerView) fragment(d, BoxFragment.class).getView().findViewById(R.id.recyclerView);
        // The toolbox holds three tools, so the test waits until all three are loaded before
        // tapping.
        waitUntil(() -> tools.getAdapter().getItemCount() == 3);
        // The toolbox tab is selected first so the row to be clicked is on screen.
        tapTab(d, 0);
        clickRow(tools, row, R.id.item_view);
        return nextActivity();
    }

    static void clickRow(RecyclerView list, int position, int child) {
        // This overload clicks a child view of the row, found by id, such as an edit or delete
        // button, instead of the row itself.
        click(row(list, position).findViewById(child));
    }

    static RecyclerView list(Activity a) { return (RecyclerView) a.findViewById(R.id.recyclerView); }

    /** Types into the editor and sends. */
    static void send(Activity editor, String text) {
        ((EditText) editor.findViewById(R.id.et_content)).setText(text);
        // The submit tap goes through click, which asserts that a listener handled it and then
        // runs the pending main-thread work.
        click(editor, R.id.tv_submit);
    }

    /**
     * Walks the whole life of the user's single comment on course 101: listing, adding, the
     * one-per-user limit, editing, a delete refused offline, and a delete that works.
     */
    @Test
    public void evaluateListsAddsEditsAndDeletesOwnComment() {
        Activity comments = tool(open(login("student"), 101), 0);
        assertEquals(EvaluateActivity.class, comments.getClass());
        waitUntil(() -> visibleTexts(comments).contains("Very practical."));
        // The counter starts at "(1)" because of one comment from someone else.
        assertEquals("(1)", text(comments, R.id.tv_num));

        click(comments, R.id.iv_right);
        Activity editor = nextActivity();
        assertEquals(EvaluateOrNoteActivity.class, editor.getClass());
        // The iv_cai control is tapped before the text is sent.
        click(editor, R.id.iv_cai);
        send(editor, "Clear and useful");
        waitUntil(() -> "Comment saved".equals(toast()) && visibleTexts(comments).contains("Clear and useful"));
        assertEquals("(2)", text(comments, R.id.tv_num));
        // After the user's own comment exists, the add button is hidden, because each user gets
        // one comment.
        assertEquals("one comment each", View.GONE, comments.findViewById(R.id.iv_right).getVisibility());

        clickRow(list(comments), 0, R.id.iv_modify); // the user's own comment is listed first
        Activity edit = nextActivity();
        // The editor opens with the comment's current text filled in.
        assertEquals("Clear and useful", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        send(edit, "Clear, useful and short");
        waitUntil(() -> visibleTexts(comments).contains("Clear, useful and short"));

        // setNetwork returns the previous connection so it can be restored after the offline
        // attempt.
        NetworkInfo online = setNetwork(null); // the connection drops: the delete can't be sent
        clickRow(list(comments), 0, R.id.iv_del);
        confirm();
        // Offline, the delete shows the no-network hint instead of reaching the server.
        assertEquals(comments.getString(R.string.hint_no_net), toast());
        setNetwork(online);
        clickRow(list(comments), 0, R.id.iv_del);
        confirm();
        waitUntil(() -> "Comment deleted".equals(toast()));
        // After the delete the counter returns to "(1)", the comment from someone else.
        assertEquals("(1)", text(comments, R.id.tv_num));
        assertFalse(visibleTexts(comments).contains("Clear, useful and short"));
    }

    @Test
    public void commentWaitsForProgressWhereTheCourseAsksForIt() {
        Activity main = login("student");
        CourseDetailActivity started = open(main, 101);
        // (300 s studied) * 100 / (10 min less the 10 % tail) = 55.55 %
        assertEquals("55.55", StudyRecorder.calculateProgress(DatabaseAccess.getCourse("101")).toString());
        back(started);

        CourseDetailActivity d = open(main, 102);
        click(d, R.id.tv_join);
        // Joining switches the join button's label to the comment label; the second tap then opens
        // the comment screen.
        waitUntil(() -> d.getString(R.string.detail_comment).equals(text(d, R.id.tv_join)));
        click(d, R.id.tv_join);
        Activity comments = nextActivity();
        assertEquals(CommentActivity.class, comments.getClass());
        waitUntil(() -> "(0)".equals(text(comments, R.id.tv_num)));
        click(comments, R.id.iv_right);
        // The course requires completion first, so the add button shows a toast instead of an
        // editor.
        assertEquals("Please finish the course before commenting", toast());
    }

    @Test
    public void commentScreenOfAJoinedCourseRatesThroughTheRatingPage() {
        // The teacher has already joined course 101, so the join button opens the comments
        // directly.
        CourseDetailActivity d = open(login("teacher"), 101);
        click(d, R.id.tv_join);
        Activity comments = nextActivity();
        assertEquals(d.getString(R.string.detail_comment), text(comments, R.id.tv_name));
        waitUntil(() -> visibleTexts(comments).contains("Very practical."));

        clickRow(list(comments), 0, R.id.iv_modify);
        Activity rating = nextActivity();
        assertEquals(SubmitCommentActivity.class, rating.getClass());
        assertEquals("Very practical.", ((EditText) rating.findViewById(R.id.et_content)).getText().toString());
        assertTrue(visibleTexts(rating).contains("Delivery"));
        // Row 1 of the rating list is the second criterion, Delivery; tapping its third star sets
        // a score of 3.
        clickRow(list(rating), 1, R.id.iv_star3); // rates delivery 3 of 5, content keeps its 5
        send(rating, "Very practical, a bit fast.");
        waitUntil(() -> "Comment saved".equals(toast()) && visibleTexts(comments).contains("Very practical, a bit fast."));

        clickRow(list(comments), 0, R.id.iv_modify);
        Activity again = nextActivity();
        // Reopening the editor passes the saved comment as the serializable "user_comment" extra,
        // so the stored scores can be read back: 5 for the first criterion and 3 for the second.
        JEvaluateBean.UserComment mine = (JEvaluateBean.UserComment) again.getIntent().getSerializableExtra("user_comment");
        assertEquals(5, mine.rating.get(0).score);
        assertEquals(3, mine.rating.get(1).score);
    }

    @Test
    public void notesListAddEditAndDelete() {
        // Row 1 of the toolbox opens the notes screen.
        Activity notes = tool(open(login("student"), 101), 1);
        assertEquals(NoteActivity.class, notes.getClass());
        waitUntil(() -> visibleTexts(notes).contains("Goals should be specific and measurable."));

        click(notes, R.id.iv_right);
        send(nextActivity(), "Delegate outcomes, not tasks.");
        waitUntil(() -> "Note saved".equals(toast()) && visibleTexts(notes).contains("Delegate outcomes, not tasks."));
        // The older note still shows after the add, which means the list was reloaded as a whole
        // and not just appended to.
        assertTrue("the whole list is reloaded", visibleTexts(notes).contains("Goals should be specific and measurable."));
        assertEquals("(2)", text(notes, R.id.tv_num));

        // The newest note is listed first, so row 0 is the note just added.
        clickRow(list(notes), 0, R.id.iv_note); // newest first
        Activity edit = nextActivity();
        assertEquals("Delegate outcomes, not tasks.", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        send(edit, "Delegate outcomes.");
        waitUntil(() -> visibleTexts(notes).contains("Delegate outcomes."));
        // Editing a note leaves the count unchanged.
        assertEquals("(2)", text(notes, R.id.tv_num));

        clickRow(list(notes), 0, R.id.iv_del);
        confirm();
        waitUntil(() -> "Note deleted".equals(toast()));
        assertFalse(visibleTexts(notes).contains("Delegate outcomes."));
    }
}
