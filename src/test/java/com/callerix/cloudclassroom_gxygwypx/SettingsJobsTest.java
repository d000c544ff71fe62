/*
 * Runs the settings screen against the test server: the mobile-data switch, the definition menu,
 * clearing the image cache and the about screen. It also checks that the switch and the chosen
 * definition change how a later download from the catalogue behaves. openSettings logs in and
 * seeds the Glide photo cache first, so the cache size shown on open is known. The choices are
 * read back through PreferenceUtil and through the download rows that DownloadJobsTest exposes.
 */
package com.callerix.cloudclassroom_gxygwypx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.ui.AboutActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.DialogActivity;
import com.callerix.cloudclassroom_gxygwypx.ui.SetActivity;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SettingsJobsTest extends ServerTestBase {

    /** Settings from the learning center of a logged-in user, with a cached image of 3000 bytes. */
    static Activity openSettings() throws Exception {
        DownloadJobsTest.login();
        // 3000 bytes written to the Glide photo cache show as 3000 / 1024 ≈ 2.93 K on the settings
        // screen.
        File image = new File(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), "cached.0");
        Files.write(image.toPath(), new byte[3000]);
        return launch(new Intent(RuntimeEnvironment.getApplication(), SetActivity.class));
    }

    /** Picks the item of the open bottom menu. */
    static void pickMenu(String text) {
        // The bottom menu is the latest popup window; its children are TextViews, and each one
        // whose text matches is clicked.
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(text)) DownloadJobsTest.click(menu.getChildAt(i));
    }

    @Test
    public void settingsSwitchDefinitionCacheAndAbout() throws Exception {
        Activity set = openSettings();
        String shown = visibleTexts(set);
        // The definition shown on opening is 标清, and the cache line reads 2.93 K, the size seeded
        // by openSettings.
        assertTrue(shown, shown.contains("标清\n") && shown.contains("2.93 K\n"));
        ToggleButton mobile = set.findViewById(R.id.tb_mobile);
        assertTrue(mobile.isChecked()); // warn on mobile data by default
        // Checked means warn, so a click turns the warning off; both the mobile_download
        // preference and isMobilePlay then read true.
        DownloadJobsTest.click(mobile);
        assertTrue(PreferenceUtil.getInstance().getBoolean("mobile_download", false) && PreferenceUtil.getInstance().isMobilePlay());

        DownloadJobsTest.click(set.findViewById(R.id.rl_definition));
        pickMenu("高清");
        assertEquals("高清", ((TextView) set.findViewById(R.id.tv_definition)).getText().toString());
        // Picking 高清 stores quality 3.
        assertEquals(3, (int) PreferenceUtil.getInstance().getQuality());

        DownloadJobsTest.click(set.findViewById(R.id.rl_clear_cache));
        // The cache is cleared off the main looper, so the test polls until the size reads 0 M.
        waitUntil(() -> "0 M".equals(((TextView) set.findViewById(R.id.tv_cache_size)).getText().toString()));
        // Passes whether the cache directory is removed or left empty.
        assertFalse(Glide.getPhotoCacheDir(set).exists() && Glide.getPhotoCacheDir(set).list().length > 0);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

        DownloadJobsTest.click(set.findViewById(R.id.rl_about));
        Activity about = nextActivity();
        assertEquals(AboutActivity.class, about.getClass());
        shown = visibleTexts(about);
        assertTrue(shown, shown.contains("联系电话：400-800-1234\n") && shown.contains("QQ：800012345\n"));
    }

    @Test
    public void mobileSwitchAndDefinitionReachTheDownloads() throws Exception {
        Activity set = openSettings();
        // The confirmation is a static flag, so it is reset here to keep an earlier test from
        // skipping the warning.
        DialogActivity.setMobileConfirmed(false); // as in a fresh process
        DownloadJobsTest.network(ConnectivityManager.TYPE_MOBILE);
        // Warned on mobile data (the default): starting a download pauses it and says so once.
        DownloadJobsTest.click(DownloadJobsTest.selectFromCatalog(101, "Welcome").findViewById(R.id.tv_download));
        // With the warning on and mobile data active, the download brings up a DialogActivity of
        // type 501.
        Activity warning = nextActivity();
        assertEquals(DialogActivity.class, warning.getClass());
        assertEquals(501, warning.getIntent().getIntExtra("type", 0));

        // Allowed on mobile data and set to high definition: the HD file downloads.
        set = launch(new Intent(RuntimeEnvironment.getApplication(), SetActivity.class));
        // Turning the warning off and picking 高清 makes the next download use the HD variant.
        DownloadJobsTest.click(set.findViewById(R.id.tb_mobile));
        DownloadJobsTest.click(set.findViewById(R.id.rl_definition));
        pickMenu("高清");
        DownloadJobsTest.click(DownloadJobsTest.selectFromCatalog(101, "Setting goals").findViewById(R.id.tv_download));
        // Polls until row 10103 reaches status 5. Its URL then ends in _H.mp4, and the file is
        // saved as C101_H.mp4.
        waitUntil(() -> DownloadJobsTest.status("10103") == 5);
        assertTrue(DownloadJobsTest.rows("10103").get(0).download_url.endsWith("/10103_H.mp4"));
        assertTrue(new File(DownloadJobsTest.rows("10103").get(0).file_path).getName().equals("C101_H.mp4"));
    }
}
