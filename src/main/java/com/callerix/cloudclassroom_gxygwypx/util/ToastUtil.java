/*
 * Shows toasts on the application context, so callers need no Activity; show uses the short
 * duration.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.widget.Toast;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;

public class ToastUtil {

    public static void show(String msg) {
        showWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showWithDuration(String msg, int duration) {
        Toast.makeText(MyApplication.getAppContext(), msg, duration).show();
    }
}
