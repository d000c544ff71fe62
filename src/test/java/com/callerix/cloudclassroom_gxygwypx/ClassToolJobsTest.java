/*
 * Robolectric tests that drive the class tool screens (photo album, QR scanning, discussion
 * schedule and class resources) through taps, then check the lists, toasts, dialogs, files and
 * LitePal rows those taps leave behind. Static helpers build the inputs: small cache files stand
 * in for pictures, zxing draws a QR code and decodes it back into a Result, and synthetic touch
 * events make a drag gesture. Each test opens its tool through the shared openTool or login
 * helpers, then polls with waitUntil until the screen reaches the expected state. The resource
 * tests follow each download through the ResourceDownload row stored under its resource id.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static com.callerix.cloudclassroom_gxygwypx.ClassJobsTest.layout;
import static com.callerix.cloudclassroom_gxygwypx.ClassJobsTest.nextIntent;
import static com.callerix.cloudclassroom_gxygwypx.ClassJobsTest.openTool;
import static com.callerix.cloudclassroom_gxygwypx.ClassJobsTest.row;
import static com.callerix.cloudclassroom_gxygwypx.ClassJobsTest.tap;
import static com.callerix.cloudclassroom_gxygwypx.ClassJobsTest.tapPopupItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callerix.cloudclassroom_gxygwypx.bean.ResourceDownload;
import com.callerix.cloudclassroom_gxygwypx.ui.PhotoActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ResourceDownloadActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.ScannerActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.X5ReadActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** The class tools: J14 photo album, J17 QR scan, J20 discussion schedule, J12 / J-B5 class resources. */
public class ClassToolJobsTest extends ServerTestBase {

    /**
     * Counts the items the photo list's adapter holds, not only the rows laid out on screen, so it
     * reflects everything loaded so far.
     */
    static int shown(Activity photos) {
        return ((RecyclerView) photos.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    static File picture(String name) throws Exception {
        // The file goes in the app's cache directory and holds only the text "picture " plus its
        // name, which is enough for an upload because only the bytes are sent, not decoded as an
        // image.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), ("picture " + name).getBytes());
        return f;
    }

    /** A finger drawn up the list, as to load more. */
    static void pullUp(View refresh) {
        // All three events share one timestamp and x = 300, while y falls 900 → 600 → 300, so the
        // finger travels 600 px upward in a single down, move and up sequence.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 300}})
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 300, e[1], 0));
    }

    /**
     * The album adds nine photos and the camera adds one, so the list must grow by exactly ten;
     * reopening then checks that the first page is capped at ten and the rest arrive on a pull.
     */
    @Test
    public void photoAlbumUploadsFromAlbumAndCameraAndLoadsMore() throws Exception {
        Activity photos = openTool("Photos");
        // The count from before any upload is the baseline for every later size check.
        waitUntil(() -> shown(photos) > 0);
        int before = shown(photos);
        tap(photos.findViewById(R.id.iv_right));
        tapPopupItem(1); // album: ten picked, nine sent
        // The album choice must have started a GET_CONTENT picker for a result; the test answers
        // that same request below.
        Intent pick = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Ten file URIs, p0 to p9, are packed into one ClipData, the way a multi-select picker
        // returns them.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(picture("p0.jpg")));
        for (int i = 1; i < 10; i++) clip.addItem(new ClipData.Item(Uri.fromFile(picture("p" + i + ".jpg"))));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(photos).receiveResult(pick, Activity.RESULT_OK, picked);
        // With a baseline of, say, 3 photos, the list must reach 12, which means nine of the ten
        // picked were added.
        waitUntil(() -> shown(photos) == before + 9);
        // the camera: Robolectric has no media store to take the shot's file:// output, so the activity gets the TakePhoto result
        ArrayList<TImage> shot = new ArrayList<>();
        shot.add(new TImage(picture("shot.jpg").getPath()));
        ((PhotoActivity) photos).takeSuccess(new TResult(shot));
        waitUntil(() -> shown(photos) == before + 10);
        // The success toast is read only after the camera photo appears, so it belongs to the last
        // upload.
        assertEquals(photos.getString(R.string.hint_upload_success), ShadowToast.getTextOfLatestToast());
        // opened again: the first page holds ten, the rest come with "more"
        Activity again = ServerTestBase.launch(photos.getIntent());
        // Because the baseline is above zero, the total is more than ten, so seeing exactly ten
        // proves the first page is limited. For example, 3 + 10 = 13 photos show as 10.
        waitUntil(() -> shown(again) == 10);
        // A layout pass is needed before the touch events so the refresh view has real bounds to
        // receive them.
        layout(again.getWindow().getDecorView());
        pullUp(again.findViewById(R.id.eas_refresh));
        waitUntil(() -> shown(again) == before + 10);
    }

    /** The photo tool of class 401 as the user, its newest photo opened. */
    static Activity[] newestPhoto(String user) {
        // The returned array holds the list screen at index 0 and the photo detail it opened at
        // index 1.
        Activity photos = openTool(user, "Photos");
        waitUntil(() -> shown(photos) > 0);
        // Without a layout pass the RecyclerView has no children, so getChildAt(0) would be null.
        layout(photos.getWindow().getDecorView());
        ((RecyclerView) photos.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        return new Activity[]{photos, nextActivity()};
    }

    static View menuItem(Activity detail, int i) {
        // Each call taps the menu again and reads the newest popup, so the returned item always
        // reflects the detail's current state. Callers polling inside waitUntil reopen the menu on
        // every poll.
        tap(detail.findViewById(R.id.iv_right)); // the menu is set up from the photo shown
        // The popup's content view is treated as a ViewGroup whose children, in order, are like,
        // save and delete.
        return ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(i);
    }

    /**
     * Covers the three menu actions on a photo the user owns, then hands the detail's result back
     * to the list so the count can be checked.
     */
    @Test
    public void photoDetailLikesSavesAndDeletesOwnPhoto() {
        Activity[] s = newestPhoto("student"); // the newest is always one of Li Ming's own
        Activity photos = s[0], detail = s[1];
        int count = shown(photos);
        menuItem(detail, 0).performClick(); // like
        // Once a like is recorded, the like item is hidden the next time the menu is built.
        waitUntil(() -> menuItem(detail, 0).getVisibility() == View.GONE);
        layout(detail.getWindow().getDecorView());
        ImageView img = detail.findViewById(R.id.img_touch);
        // Saving is attempted only after the full image has loaded as a BitmapDrawable; the save
        // is expected to write that loaded image to storage.
        waitUntil(() -> img.getDrawable() instanceof BitmapDrawable);
        menuItem(detail, 1).performClick(); // save
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + detail.getString(R.string.app_name));
        // The DCIM folder named after the app must hold exactly one file after a single save.
        assertEquals(1, dir.list().length);
        menuItem(detail, 2).performClick(); // delete
        waitUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.hint_photo_delete_success), ShadowToast.getTextOfLatestToast());
        // Robolectric does not deliver results by itself, so the detail's result code and intent
        // are passed to the list's pending request by hand, and only then does the list drop the
        // deleted photo.
        shadowOf(photos).receiveResult(shadowOf(photos).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(count - 1, shown(photos));
    }

    @Test
    public void othersPhotosOfferNoDelete() {
        // The teacher opens a photo that belongs to the student.
        Activity detail = newestPhoto("teacher")[1]; // Li Ming's, seen by Wang Fang
        // Another user's photo keeps the like item but hides the delete item.
        assertEquals(View.GONE, menuItem(detail, 2).getVisibility());
        assertEquals(View.VISIBLE, menuItem(detail, 0).getVisibility());
    }

    /** What the camera would read off a QR code showing the text: zxing decodes a code it drew. */
    static Result scan(String text) throws Exception {
        // The code is drawn at 240 × 240; each set module becomes an opaque black pixel and each
        // clear one an opaque white pixel, stored row by row at index y * 240 + x.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] px = new int[240 * 240];
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) px[y * 240 + x] = m.get(x, y) ? 0xff000000 : 0xffffffff;
        // The hybrid binarizer turns the ARGB luminance back into black and white before the QR
        // reader decodes it, producing the same kind of Result a camera scan would give the
        // scanner.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(240, 240, px))));
    }

    /** The scan icon of the home page tapped. */
    static Activity homeScanner() {
        // The home page of a logged-in student is where the scan icon sits.
        Activity main = login("student");
        // Camera permission is granted before the tap that opens the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(main.findViewById(R.id.iv_back));
        return nextActivity();
    }

    @Test
    public void scanningWebLoginCodeAsksAndConfirmsLogin() throws Exception {
        Activity scanner = homeScanner();
        // The title parameter is percent-encoded, so the dialog must show it decoded, with %20
        // read as a space.
        Result code = scan("https://www.portal.example/download?qrcode=WEB-7781&title=Log%20in%20to%20the%20web%20portal");
        ((ScannerActivity) scanner).onScannerCompletion(code, ResultParser.parseResult(code), null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Log in to the web portal", shadowOf(ask).getMessage().toString());
        // Confirming the dialog should finish the scanner and report the confirmed login in a
        // toast.
        tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        waitUntil(scanner::isFinishing);
        assertEquals("Web login confirmed for Li Ming", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanningSignInCodeSignsIntoClassOncePerDay() throws Exception {
        Result code = scan("SIGN-401");
        // The grant comes before openTool so the sign-in tool can open its scanner straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity scanner = openTool("Sign in");
        // The same code is scanned twice: the first scan must sign in and the second, on the same
        // day, must be refused.
        for (String reply : new String[]{"Signed in to New Managers Class 2025", "You have already signed in today"}) {
            ((ScannerActivity) scanner).onScannerCompletion(code, ResultParser.parseResult(code), null);
            // startsWith lets the toast carry text after the expected reply.
            waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(reply));
            // A fresh scanner from the same intent stands in for scanning again; the next loop
            // pass uses it.
            scanner = launch(scanner.getIntent()); // the code scanned again the same day
        }
    }

    @Test
    public void homeScanOfPlainTextIsNotSentAnywhere() throws Exception {
        Activity scanner = homeScanner();
        // The plain text of the sign-in code carries no class context when it comes from the home
        // page.
        Result code = scan("SIGN-401"); // no class tool behind the home scan
        ((ScannerActivity) scanner).onScannerCompletion(code, ResultParser.parseResult(code), null);
        // Only the generic QR hint toast appears, and the scanner stays open for another try.
        assertEquals(scanner.getString(R.string.hint_scanner_qr_code), ShadowToast.getTextOfLatestToast());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void discussionScheduleShowsOneDayAtATime() {
        Activity discuss = openTool("Group discussion");
        // row fails unless it finds a row with this text, so each call is an assertion.
        row(discuss, "Handling conflict"); // the last day is the next to come: it comes first
        row(discuss, "Group 2, Wang Fang");
        // The schedule opens on its last day, so moving one day later only shows the end-time
        // toast.
        tap(discuss.findViewById(R.id.tv_after));
        assertEquals(discuss.getString(R.string.tv_end_time), ShadowToast.getTextOfLatestToast());
        tap(discuss.findViewById(R.id.iv_right));
        // The first popup item switches the schedule to another day; its topic, groups and date
        // are checked below.
        tapPopupItem(0);
        row(discuss, "What makes a good manager");
        row(discuss, "Group 1, Wang Fang and Li Ming"); // two teachers' names, each between $ signs
        assertEquals("2025-03-02", ((android.widget.TextView) discuss.findViewById(R.id.tv_Date)).getText().toString());
    }

    static ResourceDownload record(String id) {
        // Returns the first row whose resource_id matches, or null once that download's row has
        // been deleted, which is how the tests check for cancels and deletes.
        return LitePal.where("resource_id=?", id).findFirst(ResourceDownload.class);
    }

    @Test
    public void resourceDownloadsThenOpensInReaderOrPlayerAndDeletes() {
        Activity res = openTool("Resources");
        // row returns the list item that shows this text; each item's iv_btn starts, cancels or
        // deletes that resource's download.
        View handbook = row(res, "Class handbook"), talk = row(res, "Opening talk");
        handbook.findViewById(R.id.iv_btn).performClick();
        // The second tap comes while the first download is still running, so the second download
        // queues behind it.
        talk.findViewById(R.id.iv_btn).performClick(); // waits for the first
        // Both rows must reach state 4 before their stored file paths are used.
        waitUntil(() -> record("601").downloadState == 4 && record("602").downloadState == 4);
        File file = new File(record("601").resource_file);
        // The file lands under toolBox/1/ with the resource's own name and holds more than 1000
        // bytes, so a real body was written.
        assertTrue(file.getPath().endsWith("toolBox/1/handbook.txt") && file.length() > 1000);
        handbook.findViewById(R.id.item_view).performClick();
        Activity reader = nextActivity();
        assertEquals(X5ReadActivity.class, reader.getClass());
        // The reader screen shows the downloaded file's name.
        assertTrue(visibleTexts(reader).contains("handbook.txt"));
        // the device reads the audio type off the file: it opens in the player
        ShadowMediaMetadataRetriever.addMetadata(record("602").resource_file, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
        talk.findViewById(R.id.item_view).performClick();
        Intent play = nextIntent();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.fromFile(new File(record("602").resource_file)), play.getData());
        // Tapping the button of a finished download asks to delete it, and confirming removes both
        // the row and the file.
        handbook.findViewById(R.id.iv_btn).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertNull(record("601"));
        assertFalse(file.exists());
    }

    @Test
    public void resourceDownloadsQueueAndCancel() {
        Activity res = openTool("Resources");
        View a = row(res, "Class handbook"), b = row(res, "Opening talk"), c = row(res, "Reading list");
        // The downloads cannot finish while this lock is held, so every state check inside the
        // block sees them in flight.
        synchronized (server) { // the server answers no file while its lock is held: the downloads stay in flight
            a.findViewById(R.id.iv_btn).performClick();
            b.findViewById(R.id.iv_btn).performClick();
            c.findViewById(R.id.iv_btn).performClick();
            // State 2 marks the one download that runs; the other two wait in state 1.
            assertEquals(2, record("601").downloadState);
            assertEquals(1, record("602").downloadState); // waiting behind the first
            assertEquals(1, record("603").downloadState);
            // A second tap on a waiting download removes its row outright.
            c.findViewById(R.id.iv_btn).performClick(); // a waiting one is dropped
            assertNull(record("603"));
            // Cancelling the running download removes its row and promotes the next waiting one to
            // state 2.
            a.findViewById(R.id.iv_btn).performClick(); // the running one is cancelled by its handle, the next starts
            assertNull(record("601"));
            assertEquals(2, record("602").downloadState);
        }
        // After the lock is released only the surviving download finishes. The asserts below
        // confirm the cancelled rows are not written again.
        waitUntil(() -> record("602").downloadState == 4);
        assertNull(record("601"));
        assertNull(record("603"));
    }

    @Test
    public void resourceDownloadListShowsDownloadedFilesAndDeletes() {
        Activity res = openTool("Resources");
        row(res, "Class handbook").findViewById(R.id.iv_btn).performClick();
        // The null check comes first because the row may not exist yet when polling begins.
        waitUntil(() -> record("601") != null && record("601").downloadState == 4);
        // The download list is reached from the main screen, so MainActivity is launched here and
        // switched to its third tab.
        Activity main = launch(new Intent(res, com.callerix.cloudclassroom_gxygwypx.ui.MainActivity.class));
        ((FragmentTabHost) main.findViewById(R.id.tabhost)).setCurrentTab(2);
        // The tab's content is built after the switch, so the entry is polled for before it is
        // tapped.
        waitUntil(() -> main.findViewById(R.id.rl_recourse_download) != null);
        tap(main.findViewById(R.id.rl_recourse_download));
        Activity list = nextActivity();
        assertEquals(ResourceDownloadActivity.class, list.getClass());
        // In this list the row's button deletes the download once the dialog is confirmed.
        row(list, "Class handbook").findViewById(R.id.iv_btn).performClick();
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        // The emptied adapter and the missing row show that the delete reached both the screen and
        // the database.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertNull(record("601"));
    }
}
