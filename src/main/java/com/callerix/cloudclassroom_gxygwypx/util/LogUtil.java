/*
 * Writes debug logs under a fixed tag unless logTagged supplies one. Message parts are joined with
 * spaces, or with newlines in logTagged.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.text.TextUtils;
import android.util.Log;

import com.callerix.cloudclassroom_gxygwypx.util.http.BaseView;

/**
 * 日志输出，多段信息以空格连接
 */
public class LogUtil {
    private static final String TAG = "cloudclassroom";

    public static void log(String... msgs) {
        Log.d(TAG, TextUtils.join(" ", msgs));
    }

    public static void logRequest(BaseView view, int requestCode, String msg) {
        // Prefixes the caller's simple class name and request code, for example MainActivity
        // [4097] ok.
        Log.d(TAG, view.getClass().getSimpleName() + " [" + requestCode + "] " + msg);
    }

    public static void logTagged(String tag, BaseView view, String... msgs) {
        // Uses the caller's tag instead of the fixed one.
        Log.d(tag, view.getClass().getSimpleName() + " " + TextUtils.join("\n", msgs));
    }
}
