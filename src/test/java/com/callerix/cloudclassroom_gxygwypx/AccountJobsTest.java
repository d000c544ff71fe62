/*
 * Robolectric tests that drive the account screens end to end against the test server from
 * ServerTestBase. Each test launches activities, types into fields and taps views, then waits for
 * the intent, toast or dialog the app produces. State is shared through the app's preferences,
 * read with pref and through the "config" file, and through the server's own records. post reaches
 * those records directly to act like another client. The helpers at the bottom do the waiting:
 * click idles the main looper, while toast and nextIntent poll until the expected effect appears.
 * Because of this, assertions placed after them do not race the app's background replies.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.callerix.cloudclassroom_gxygwypx.ui.BaseActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LearnInterestActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.LoginActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MainActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.MaintenancePageActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PersonalChangeActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PersonalInfoActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.PhotoDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.RetrievePwActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SetActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.WelcomeActivity;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.ConfirmDialog;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1-J5, J15, J25, J27, J-B3 and J-B4: the account, session and push jobs against the server replacement. */
public class AccountJobsTest extends ServerTestBase {
    /**
     * The permission the welcome screen asks for, and that tests grant through the shadow
     * application.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test // J1
    public void launchWithStoredUserAsksStorageAgainAfterRefusalThenOpensMain() {
        // A stored user makes the welcome screen head for MainActivity rather than the login
        // screen.
        logIn("student", "123456");
        Activity welcome = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Reads back the request code from the shadow, so the simulated results answer that same
        // request.
        int code = shadowOf(welcome).getLastRequestedPermission().requestCode;
        welcome.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Declining in the re-ask dialog; the loop below drains the activities started by the
        // repeated prompts.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        while (shadowOf(app()).getNextStartedActivity() != null) ; // the system's permission prompts
        // Once granted, the same request answered with GRANTED must open MainActivity.
        shadowOf(app()).grantPermissions(STORAGE);
        welcome.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class, nextActivity().getClass());
    }

    @Test // J1
    public void launchClosedDuringTheCountdownThenAgainOpensLoginOnce() {
        // Granted up front, so each launch goes straight to its countdown.
        shadowOf(app()).grantPermissions(STORAGE);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        launch(launcher);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        Activity welcome = launch(launcher);
        // This second welcome screen is destroyed before its countdown ends, and the third launch
        // opens Login by itself.
        hosts.remove(welcome).pause().stop().destroy(); // closed before the three seconds are up
        launch(launcher);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // After another second nothing else has started, so exactly one Login follows the
        // destroyed screen.
        idleFor(1000);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test // J2
    public void loginRefusesEmptyFieldsAndShowsServerMessageForWrongPassword() {
        // An empty password is refused locally: a toast appears and, since no request went out, no
        // waiting dialog stays up.
        Activity login = submit(loginScreen(), "student", "");
        assertEquals(login.getString(R.string.hint_login_no_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(((BaseActivity) login).getLoadingCustom().isShowing()); // no request, so no waiting dialog left up
        submit(login, "student", "654321");
        toast("Wrong username or password");
        // A failed login stores no user bean.
        assertEquals("", pref("userbean"));
    }

    @Test // J3
    public void registerWithSmsCodeThenNewAccountLogsIn() {
        Activity login = loginScreen();
        withText(login, login.getString(R.string.login_registered_account)).performClick();
        Activity register = nextActivity();
        type(register, R.id.et_user_phone, "13900000001");
        TextView send = register.findViewById(R.id.tv_send_code);
        click(register, R.id.tv_send_code);
        toast("The verification code has been sent");
        // Right after sending, the button label shows the 60-second countdown.
        assertEquals(register.getString(R.string.set_new_send_code) + "60s", send.getText().toString());
        // server.sms returns the code the server issued to that number.
        type(register, R.id.et_user_code, server.sms("13900000001"));
        type(register, R.id.et_username, "Chen Jing");
        type(register, R.id.et_pwd, "secret1");
        click(register, R.id.tv_registered);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        toast("Registration successful, please log in");
        // Moving the looper 60 seconds ahead ends the countdown and restores the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(register.getString(R.string.set_send_code), send.getText().toString());
        // A freshly registered account with no interests lands on LearnInterestActivity.
        assertEquals(LearnInterestActivity.class.getName(), logIn("13900000001", "secret1").getComponent().getClassName());
    }

    @Test // J4
    public void retrievePasswordBySmsCodeThenLogInWithIt() {
        Activity login = loginScreen();
        withText(login, login.getString(R.string.login_retrieve_password)).performClick();
        Activity step1 = nextActivity();
        type(step1, R.id.et_user_phone, "13800000004");
        click(step1, R.id.tv_send_code);
        toast("The verification code has been sent");
        type(step1, R.id.et_user_code, server.sms("13800000004"));
        click(step1, R.id.tv_next);
        Activity step2 = nextActivity();
        type(step2, R.id.et_new_pwd, "fresh99");
        type(step2, R.id.et_confirm_pwd, "fresh99");
        click(step2, R.id.tv_confirm);
        assertEquals(LoginActivity.class.getName(), nextIntent().getComponent().getClassName());
        // Step 2 reports RESULT_OK to whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(step2).getResultCode());
        // the new password is taken: this account is then stopped by its status, not by a wrong password
        submit(launch(new Intent(app(), LoginActivity.class)), "locked", "fresh99");
        // The disabled-status toast, instead of a wrong-password one, shows the new password was
        // accepted.
        toast("This account has been disabled");
    }

    @Test // J3, J4
    public void smsCodeScreensRefuseBadPhoneWrongCodeAndMismatch() {
        Activity login = loginScreen();
        withText(login, login.getString(R.string.login_registered_account)).performClick();
        Activity register = nextActivity();
        type(register, R.id.et_user_phone, "1380000");
        click(register, R.id.tv_send_code);
        assertEquals(register.getString(R.string.error_phone), ShadowToast.getTextOfLatestToast());
        // The server issued no code for the short number, so the app refused before sending.
        assertNull(server.sms("1380000"));
        type(register, R.id.et_user_phone, "13900000002");
        // A code the server never issued.
        type(register, R.id.et_user_code, "1234");
        type(register, R.id.et_username, "Xu Lan");
        type(register, R.id.et_pwd, "secret2");
        click(register, R.id.tv_registered);
        toast("Wrong verification code");
        // Step 2 is opened directly with its extras, skipping step 1.
        Activity step2 = launch(new Intent(app(), RetrievePwActivity.class).putExtra("mobile", "13800000002").putExtra("sms", "1234"));
        type(step2, R.id.et_new_pwd, "a1");
        type(step2, R.id.et_confirm_pwd, "a2");
        click(step2, R.id.tv_confirm);
        assertEquals(step2.getString(R.string.hint_new_old_pw_atypism), ShadowToast.getTextOfLatestToast());
    }

    @Test // J5 (and J2: interest 0)
    public void newUserPicksInterestsThenGoesOn() {
        Activity interests = launch(logIn("newbie", "123456"));
        TagFlowLayout tags = interests.findViewById(R.id.id_flowlayout);
        // Waits for the four interest tags to arrive from the server.
        waitUntil(() -> tags.getChildCount() == 4);
        click(interests, R.id.tv_select);
        toast("Please choose at least one interest");
        assertTrue(visibleTexts(interests).contains("Law"));
        // Picks the second tag, index 1; reopening with type 1 must show exactly {1} selected.
        tags.getChildAt(1).performClick();
        click(interests, R.id.tv_select);
        assertEquals(MainActivity.class.getName(), nextIntent().getComponent().getClassName());
        Activity again = launch(new Intent(app(), LearnInterestActivity.class).putExtra("type", 1));
        TagFlowLayout saved = again.findViewById(R.id.id_flowlayout);
        waitUntil(() -> saved.getChildCount() == 4);
        assertEquals(Set.of(1), saved.getSelectedList());
    }

    @Test // J15
    public void personalInfoShownFromServerAndEmailChanged() throws Exception {
        logIn("student", "123456");
        Activity info = launch(new Intent(app(), PersonalInfoActivity.class));
        // Waits for the server's details to fill the screen.
        waitUntil(() -> "Li Ming".equals(text(info, R.id.tv_2)));
        assertEquals("City Training Centre", text(info, R.id.tv));
        click(info, R.id.rl_info8);
        Activity change = nextActivity();
        assertEquals("liming@portal.example", text(change, R.id.et_info));
        type(change, R.id.et_info, "ming.li@portal.example");
        click(change, R.id.tv_right);
        waitUntil(change::isFinishing);
        assertEquals("ming.li@portal.example", MyApplication.getUserBean().email);
        // Reads the record back from the server, so the change is shown to be saved there and not
        // only locally.
        assertTrue(post("user_detail", "user_id=1").contains("ming.li@portal.example"));
    }

    @Test // J15
    public void personalChangeRefusesBadEmailAndTakenMobile() {
        logIn("student", "123456");
        Activity email = launch(new Intent(app(), PersonalChangeActivity.class).putExtra("key", "email"));
        type(email, R.id.et_info, "no-at-sign");
        click(email, R.id.tv_right);
        assertEquals(email.getString(R.string.hint_email_format), ShadowToast.getTextOfLatestToast());
        Activity mobile = launch(new Intent(app(), PersonalChangeActivity.class).putExtra("key", "mobile"));
        type(mobile, R.id.et_info, "13800000002");
        click(mobile, R.id.tv_right);
        toast("This mobile number is already used");
        // The stored mobile number is unchanged after the server refused the new one.
        assertEquals("13800000001", MyApplication.getUserBean().mobile);
    }

    @Test // J15 (avatar, PhotoDetailActivity type 0)
    public void avatarPickedFromAlbumIsUploaded() throws Exception {
        logIn("student", "123456");
        Activity info = launch(new Intent(app(), PersonalInfoActivity.class));
        waitUntil(() -> "Li Ming".equals(text(info, R.id.tv_2)));
        click(info, R.id.rl_info0);
        Activity photo = nextActivity();
        click(photo, R.id.iv_right);
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        // The second menu entry opens the album picker.
        assertEquals(Intent.ACTION_GET_CONTENT, nextIntent().getAction());
        // A temp file with known bytes, so the upload can be compared byte for byte.
        File picked = File.createTempFile("picked", ".jpg");
        byte[] bytes = "a picture".getBytes(UTF_8);
        Files.write(picked.toPath(), bytes);
        ((PhotoDetailActivity) photo).takeSuccess(new TResult(new ArrayList<>(List.of(new TImage(picked.getPath())))));
        toast("Avatar updated");
        String avatar = MyApplication.getUserBean().avatar;
        // The new avatar address has the prefix the server gives this user's uploads.
        assertTrue(avatar, avatar.startsWith("https://www.portal.example/upload/avatar-1-"));
        // Downloading it confirms the server stored exactly the picked bytes.
        try (InputStream in = new URL(avatar).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    @Test // J25
    public void passwordChangedFromSettingsAfterAWrongOldOne() {
        logIn("teacher", "123456");
        // Neither the password nor client_id is kept in preferences, before or after the change.
        assertEquals("", pref("user_password")); // the password is not kept on the device
        Activity set = launch(new Intent(app(), SetActivity.class));
        click(set, R.id.rl_change_pw);
        Activity change = nextActivity();
        type(change, R.id.et_pwd, "654321");
        type(change, R.id.et_new_pwd, "teach2");
        type(change, R.id.et_confirm_pwd, "teach2");
        click(change, R.id.tv_confirm);
        toast("The old password is wrong");
        // Only the old-password field is retyped; the new-password fields keep their text from the
        // failed try.
        type(change, R.id.et_pwd, "123456");
        click(change, R.id.tv_confirm);
        toast("Password changed");
        assertTrue(change.isFinishing());
        assertEquals("", pref("user_password"));
        assertEquals("", pref("client_id"));
        // The new password must now log in.
        assertEquals(MainActivity.class.getName(), logIn("teacher", "teach2").getComponent().getClassName());
    }

    @Test // J25 log out, J-B4
    public void logOutStopsPushAndLoginResumesItTaggingTheUsersClasses() throws Exception {
        // The static tags field of JPushInterface is cleared by reflection, so the wait below sees
        // only tags set by this login.
        Field tags = JPushInterface.class.getDeclaredField("tags");
        tags.setAccessible(true);
        tags.set(null, null);
        logIn("student", "123456");
        Activity set = launch(new Intent(app(), SetActivity.class));
        click(set, R.id.tv_signout);
        Intent next = nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging out clears the task, so no earlier screen stays behind Login.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", pref("userbean"));
        assertTrue(JPushInterface.isPushStopped(app()));
        submit(launch(next), "student", "123456");
        Activity main = launch(nextIntent());
        assertEquals(MainActivity.class, main.getClass());
        assertFalse(JPushInterface.isPushStopped(app()));
        waitUntil(() -> {
            try {
                return tags.get(null) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The tags equal the set of classes the server gives this user.
        assertEquals(Set.of("class-401"), tags.get(null));
    }

    @Test // J-B3 user status
    public void sessionTakenOverElsewhereLogsOut() throws Exception {
        logIn("student", "123456");
        // A second login to the server from outside ends this session, and the next screen's
        // status check sends the user back to Login.
        post("login", "username=student&password=123456");
        launch(new Intent(app(), SetActivity.class));
        Intent next = nextIntent();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        toast("Your session has ended, please log in again");
        assertEquals("", pref("userbean"));
    }

    /**
     * A study sync the server marked as failed makes the app upload its report after login. The
     * test waits for is_upload to become 1 and for a non-empty "sync" value in "config".
     */
    @Test // J-B3 sync-failure report (rc 4660)
    public void syncFailureReportIsUploaded() throws Exception {
        // a study sync the server rejected marks the account's sync as failed
        post("study_sync", "data=" + URLEncoder.encode("{\"study_sync\":{\"user_id\":2,\"datetime\":\"x\",\"digest\":\"x\"}}", "UTF-8"));
        launch(logIn("teacher", "123456"));
        SharedPreferences config = app().getSharedPreferences("config", 0);
        waitUntil(() -> config.getInt("is_upload", 0) == 1);
        assertTrue(config.getString("sync", "").length() > 0);
    }

    @Test // J-B3 sync-failure report, the screen left before the status reply comes
    public void syncFailureReportIsUploadedAfterTheScreenIsClosed() throws Exception {
        post("study_sync", "data=" + URLEncoder.encode("{\"study_sync\":{\"user_id\":2,\"datetime\":\"x\",\"digest\":\"x\"}}", "UTF-8"));
        logIn("teacher", "123456");
        Activity settings = launch(new Intent(app(), SetActivity.class));
        // The screen is destroyed before the status reply comes, yet the upload must still happen.
        hosts.get(settings).pause().stop().destroy();
        SharedPreferences config = app().getSharedPreferences("config", 0);
        waitUntil(() -> config.getInt("is_upload", 0) == 1);
    }

    @Test // J27, J-B3 maintenance switch
    public void maintenancePageShownWhileSwitchIsOnAndAppReturnsAfter() {
        // The finally block switches maintenance off even if an assertion fails, so later tests
        // see a normal server.
        server.setMaintenance(true);
        try {
            launch(new Intent(app(), LoginActivity.class));
            Intent page = nextIntent();
            assertEquals(MaintenancePageActivity.class.getName(), page.getComponent().getClassName());
            // Built separately because nextIntent only yields the intent, not a running activity.
            ActivityController<MaintenancePageActivity> controller = Robolectric.buildActivity(MaintenancePageActivity.class, page).setup();
            WebView web = (WebView) controller.get().findViewById(R.id.webView);
            assertEquals("https://www.portal.example/pages/maintenance", shadowOf(web).getLastLoadedUrl());
            server.setMaintenance(false);
            // Cycling through restart and resume re-checks the switch; now that it is off, the app
            // returns to WelcomeActivity.
            controller.pause().stop().restart().start().resume();
            assertEquals(WelcomeActivity.class.getName(), nextIntent().getComponent().getClassName());
        } finally {
            server.setMaintenance(false);
        }
    }

    @Test // J-B3 version check
    public void newerVersionOffersUpdateAndDownloadsApk() {
        logIn("student", "123456");
        // A version newer than the app's; the finally block restores it.
        server.setVersion("2.0");
        try {
            launch(new Intent(app(), SetActivity.class));
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
            ConfirmDialog offer = (ConfirmDialog) ShadowDialog.getLatestDialog();
            assertEquals("Version 2.0 is available", shadowOf(offer).getMessage().toString());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent install = nextIntent();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent points at a downloaded file with content.
            assertTrue(new File(install.getData().getPath()).length() > 0);
        } finally {
            server.setVersion("1.0");
        }
    }

    // ---- helpers ----

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String pref(String key) {
        // The empty default means "" stands for both a missing key and an empty value.
        return PreferenceUtil.getInstance().getString(key, "");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view, then lets the main looper run what the tap posted. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs what the tap posted to the main thread before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void toast(String text) {
        // Polls, because the toast usually follows a server reply.
        waitUntil(() -> ShadowToast.showedToast(text));
    }

    /** The login screen once it has fetched the interface config, as a user sees it. */
    private static Activity loginScreen() {
        Activity login = launch(new Intent(app(), LoginActivity.class));
        // Waits until the parsed config has a login address, so a submit made now is sent to the
        // server.
        waitUntil(() -> TextUtil.getInterfacesBean().login != null);
        return login;
    }

    /** Types the account into the login screen and taps the login button. */
    private static Activity submit(Activity login, String user, String password) {
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        // The login button is found by its visible label.
        withText(login, "登录").performClick();
        return login;
    }

    /** Logs in through the login screen; the intent of the screen it opens next. */
    private static Intent logIn(String user, String password) {
        submit(launch(new Intent(app(), LoginActivity.class)), user, password);
        // Consumes the next started intent, so the caller decides whether to launch it.
        return nextIntent();
    }

    /** The next activity the app starts, not brought up. */
    private static Intent nextIntent() {
        // A one-slot array lets the lambda hand back the intent it found.
        Intent[] next = new Intent[1];
        // Each call removes one intent from the started-activity queue, so calls consume intents
        // in the order they were started.
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static View withText(Activity a, String text) {
        // Depth-first search over the window's views; the first match in child order wins.
        View found = find(a.getWindow().getDecorView(), text);
        if (found == null) throw new AssertionError("no view shows " + text);
        return found;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A request to the server from elsewhere than this app (another phone, a rejected sync). */
    private static String post(String api, String form) throws Exception {
        // Builds the address from the API name and talks to the server directly, outside the app.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.portal.example/api/" + api).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The form is sent as is, so callers must URL-encode values, as the sync tests do.
        c.getOutputStream().write(form.getBytes(UTF_8));
        // getInputStream completes the request; a non-2xx reply throws an IOException and fails
        // the test.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
