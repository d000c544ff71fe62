/*
 * Lazily creates one process-wide DownloadManager on first request and returns that same instance
 * to every later caller; the service itself offers no binding.
 */
package com.callerix.cloudclassroom_gxygwypx.resourcedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Holds the one DownloadManager for class resources.
 */
public class DownloadResourceService extends Service {
    private static DownloadManager downloadManager;

    /**
     * Synchronized so two threads calling at once cannot each create a manager; the context from
     * the first call is the one the manager is built with.
     */
    public static synchronized DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = new DownloadManager(context);
        }
        return downloadManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so bindService clients get no binder.
        return null;
    }
}
