/*
 * Runs a write-external-storage permission request for an activity with a limited number of
 * attempts. checkAndRequest counts each call and finishes the activity on the third. A denial with
 * code 0x501 shows a dialog whose grant button asks again or opens app settings, and whose cancel
 * button just retries, which also uses up an attempt. The activity must forward
 * onRequestPermissionsResult and onActivityResult here. The outer callback only ever gets
 * onPermissionGranted(0x501).
 */
package com.callerix.cloudclassroom_gxygwypx.util.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

public class StoragePermissionFlow {


    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private Activity activity;
    private final PermissionHelper helper;
    private final PermissionHelper.PermissionCallback callback;
    /**
     * Never reset, so it counts every checkAndRequest call over the flow's lifetime.
     */
    private int retryCount;

    /**
     * @param activity
     * @param callback 执行回调用的，权限被授予了
     */
    public StoragePermissionFlow(Activity activity, final PermissionHelper.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Adapts the helper's results; denials go to the dialog instead of the outer callback.
        helper = new PermissionHelper(this.activity, new PermissionHelper.PermissionCallback() {

            @Override
            public void onPermissionGranted(int requestCode) {
                notifyGranted();
            }

            @Override
            public void onPermissionDenied(int requestCode) {
                if (requestCode == 0x501) {
                    new AlertDialog.Builder(StoragePermissionFlow.this.activity)
                            .setCancelable(false)
                            .setTitle("权限请求")
                            .setMessage("App需要授予特定权限，否则无法正常使用")
                            .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // When no rationale can be shown, the system prompt may not
                                    // appear, so settings are opened instead; returning from them
                                    // calls checkAndRequest through onActivityResult.
                                    if (helper.cannotShowRationale(permissions)) {
                                        helper.openAppSettings(0x501);
                                    } else {
                                        checkAndRequest();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Example: the first call (count 1) is denied and cancelled, the retry
                            // (count 2) is denied and cancelled, and the next call (count 3)
                            // finishes the activity.
                            checkAndRequest();
                        }
                    }).show();
                }
            }
        });

    }


    public void checkAndRequest() {
        retryCount++;
        // The limit is checked before the permission state, so a third call finishes the activity
        // even if the permission is now held.
        if (retryCount > 2) {
            activity.finish();
        } else {
            // If the permission is already held, the caller is notified without showing any
            // prompt.
            if (helper.hasPermissions(permissions)) {
                notifyGranted();
            } else {
                helper.requestPermissions(permissions, 0x501);
            }
        }
    }

    //由activity调用
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the result to the helper, which re-checks the state and calls the inner callback.
        helper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //由activity调用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理从设置activity返回的result
        if (0x501 == requestCode) {
            // Runs for any result code, since the settings screen gives no grant result; the
            // permission is checked again here.
            checkAndRequest();
        }
    }

    private void notifyGranted() {
        if (callback != null) {
            // Always reports the fixed code 0x501, whatever request led here.
            callback.onPermissionGranted(0x501);
        }
    }

}
