// Stand-in for JPush's JPushInterface (cn.jpush.android.api, not served). Plain: there is no push
// service here, so the device never gets a registration id (""); only the stopped/resumed switch
// and the tags last set are kept.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    private static boolean stopped;
    private static Set<String> tags;

    public static void setDebugMode(boolean debugMode) {
    }

    /**
     * Does nothing here, unlike JPush, where init starts the push service.
     */
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.tags = tags;
    }
}
