package com.callerix.cloudclassroom_gxygwypx.util;

import android.app.Activity;
import android.content.Context;

/**
 * 同步失败时的学习记录报告
 */
public class SyncReportHelper {

    /**
     * The report is the study record saved under "sync" in the "config" preferences.
     */
    public static String buildReport(Context context) {
        // Reads the separate "config" file, not the default preferences. With nothing saved, the
        // report is just "sync_fail: ".
        return "sync_fail: " + context.getSharedPreferences("config", Activity.MODE_PRIVATE).getString("sync", "");
    }
}
