/*
 * Static app helpers that track which activity was started last through lifecycle callbacks. They
 * also read the flavor name and version name, and launch the package installer for an APK file.
 * isTopActivity compares against the tracked name, so it only works once TOP_TRACKER is
 * registered.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class AppFlavor {
    /** 最近一次 onStart 的 Activity 类名，由 TOP_TRACKER 记录 */
    private static String topActivity;

    /**
     * Registered by MyApplication; keeps the name of the activity started last, which is the one
     * on top of the app's task.
     */
    public static final Application.ActivityLifecycleCallbacks TOP_TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityStarted(Activity activity) {
            // Only start events update the name and stops are ignored, so after the app goes to
            // the background this still names the last activity started.
            topActivity = activity.getClass().getName();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * 渠道名（构建时的 product flavor），可由系统属性 app.flavor 指定
     */
    public static String getFlavor() {
        // Falls back to ccr_gxygwypx when the property is not set.
        return System.getProperty("app.flavor", "ccr_gxygwypx");
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string if the package is not found.
            return "";
        }
    }

    public static void installApk(Activity activity, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // FLAG_ACTIVITY_NEW_TASK opens the installer in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean isTopActivity(Context context, String className) {
        // Returns false until some activity has started, since topActivity stays null until then.
        return className.equals(topActivity);
    }
}
