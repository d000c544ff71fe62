// Stand-in for Tencent X5's QbSdk (com.tencent.smtt.sdk, not served). Plain: there is no X5 core to
// download or initialise; the app's WebViews are the platform ones.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {

    public interface PreInitCallback {
    }

    public static void setDownloadWithoutWifi(boolean enable) {
    }

    /**
     * Does nothing and never calls the callback, unlike X5, which initialises its core and reports
     * back.
     */
    public static void initX5Environment(Context context, PreInitCallback callback) {
    }
}
