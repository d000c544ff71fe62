package com.callerix.cloudclassroom_gxygwypx;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import server.Server;

/** Runs the app under Robolectric against the server replacement, started for each test class. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class ServerTestBase {
    /**
     * One server per test class, shared by all of its tests.
     */
    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves HTTPS on port 443 with the keystore at target/server.p12, so the app's requests
        // reach it.
        server = Server.start(443, "target/server.p12", "changeit");
    }

    /**
     * Takes down the screens a test left open: they leave the (static) event bus, and a late reply can't lay them out in
     * the next test.
     */
    @After
    public void closeScreens() {
        // A screen already destroyed by the test is skipped; destroying it twice would fail.
        for (ActivityController<? extends Activity> c : hosts.values()) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        hosts.clear();
        // Runs tasks posted while the screens were taken down, before the next test begins.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Idles the main looper until the condition holds, letting background requests finish. */
    public static void waitUntil(BooleanSupplier condition) {
        // Real time, not looper time: background threads need wall-clock time to answer. The limit
        // is 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // Gives background request threads a moment before the looper is idled again.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Idles the main looper for this much real time, so late background replies land meanwhile. */
    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity the app starts next and brings it up as the host would. */
    public static Activity nextActivity() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the assignment keeps it for
        // launching.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return launch(next[0]);
    }

    /** The screens a test brought up, by their host's controller, so they can be closed and turned. */
    static final Map<Activity, ActivityController<? extends Activity>> hosts = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // The intent must name its component explicitly; the class is loaded by that name.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup brings the screen through create, start and resume, as the host would.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
            hosts.put(c.get(), c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets the network the app sees (null: none) and returns the one it saw before. */
    public static NetworkInfo setNetwork(NetworkInfo info) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The previous network is read before the change so the caller can restore it.
        NetworkInfo before = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(info);
        return before;
    }

    /** The app's launcher screen with storage permission granted, as a user allowing it would. */
    public static Activity startApp() {
        // Granted before the launcher is created, so its permission check passes without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher forwards to another screen, which nextActivity then brings up.
        launch(intent);
        return nextActivity();
    }

    /** Logs in through the login screen (password 123456); returns the screen it leads to, as the caller takes it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T login(String user) {
        Activity login = startApp();
        ((EditText) login.findViewById(R.id.et_username)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        ((LoginActivity) login).toLogin(null);
        return (T) nextActivity();
    }

    /** The texts a user sees on the screen, one per line. */
    public static String visibleTexts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden view and everything under it are skipped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText contributes its hint, as a user sees it. Other empty texts
            // contribute nothing.
            CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) out.append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
