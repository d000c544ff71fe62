/*
 * Single wrapper over the app's default SharedPreferences, fetched anew on each call from the
 * application context. put stores booleans and integers with their own type and everything else as
 * a string, and writes in the background with apply. The typed getters supply defaults for
 * playback quality, download quality and the mobile-network permissions.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;

/**
 * 默认偏好存储（userbean、interfaceJson、清晰度、流量设置、搜索历史等）
 */
public class PreferenceUtil {
    private static final PreferenceUtil instance = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    /**
     * Booleans and integers keep their type; any other value is stored as its string.
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // String.valueOf turns null into the string null; a long or float also becomes a
            // string, so it must be read back with getString.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but later reads in this process see the new
        // value at once.
        editor.apply();
    }

    /**
     * 播放清晰度：1 流畅，2 标清，3 高清
     */
    public int getDefinition() {
        // Defaults to 2 when never set; put stores Integer values with putInt, so getInt can read
        // them.
        return prefs().getInt("definition_play", 2);
    }

    /**
     * 下载清晰度：1 流畅，2 标清，3 高清
     */
    public Integer getQuality() {
        // Boxed on return; defaults to 2.
        return prefs().getInt("definition_download", 2);
    }

    /**
     * 是否允许移动网络播放
     */
    public boolean isMobilePlay() {
        // Both mobile-network flags default to false, so mobile use stays off until it is set.
        return prefs().getBoolean("mobile_play", false);
    }

    /**
     * 是否允许移动网络下载
     */
    public boolean isMobileDownloadAllowed() {
        return prefs().getBoolean("mobile_download", false);
    }
}
