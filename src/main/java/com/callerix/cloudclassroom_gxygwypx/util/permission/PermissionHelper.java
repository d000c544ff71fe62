/*
 * Handles runtime permissions for one activity. It checks whether every listed permission is
 * granted and whether a rationale can be shown, requests permissions on API 23 and above, and
 * opens the app's system settings page. It turns a request result into one granted or denied
 * callback by checking the current permission state again.
 */
package com.callerix.cloudclassroom_gxygwypx.util.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {

    Activity activity;
    PermissionCallback callback;

    public PermissionHelper(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Returns false at the first denied permission; an empty array returns true.
     */
    public boolean hasPermissions(String[] permissions) {

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if any permission has no rationale to show, which Android also reports when the
     * user chose not to be asked again.
     */
    public boolean cannotShowRationale(String[] permissions) {
        for (int i = 0; i < permissions.length; i++) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        // Below API 23 nothing is requested, so no result and no callback follow from this call.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    public void openAppSettings(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // The result comes back through the activity's onActivityResult with this request code.
        activity.startActivityForResult(intent, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (callback != null) {
            // grantResults is not read; the decision comes from checking the returned names again,
            // so an empty permissions array counts as granted.
            if (hasPermissions(permissions)) {
                callback.onPermissionGranted(requestCode);
            } else {
                callback.onPermissionDenied(requestCode);
            }
        }
    }

    public interface PermissionCallback {
        void onPermissionGranted(int requestCode);

        void onPermissionDenied(int requestCode);
    }

}
