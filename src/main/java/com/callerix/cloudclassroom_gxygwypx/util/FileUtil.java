/*
 * File locations and file helpers. It resolves the app's internal, external, download and cache
 * directories from the application context, measures and deletes directory trees recursively, and
 * formats byte counts with binary units.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import android.os.Environment;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

    /**
     * 用户目录的根（内部存储），其下为 &lt;userId&gt;/Json
     */
    public static File getRootDir() {
        return MyApplication.getAppContext().getFilesDir();
    }

    /**
     * 外部存储上的应用目录；其上一级下放 App_Data（课程与资源下载）
     */
    public static File getStorageDir() {
        return MyApplication.getAppContext().getExternalFilesDir(null);
    }

    public static File getApkDir() {
        return MyApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    public static File getCacheDir() {
        return MyApplication.getAppContext().getExternalCacheDir();
    }

    /**
     * 应用数据根目录（含 app_webview、cache）
     */
    public static File getAppDataRoot() {
        return MyApplication.getAppContext().getFilesDir().getParentFile();
    }

    public static long getAvailableSize() {
        // Usable bytes on the volume that holds the external files directory.
        return getStorageDir().getUsableSpace();
    }

    /**
     * 文件或目录（含子目录）的字节数
     */
    public static long getDirSize(File file) {
        File[] children = file.listFiles();
        // listFiles returns null when the path is not a readable directory, so a file counts its
        // own length and a directory counts the sum of its children.
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getDirSize(child);
        }
        return size;
    }

    /**
     * 例：1536 → "1.5 K"，0 → "0 B"
     */
    public static String formatSize(long size) {
        String[] units = {"B", "K", "M", "G", "T"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches T. Example: 1536
        // becomes 1.5 K, while 5×1024^5 stops at T as 5120.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // The pattern 0.## keeps at most two decimals and drops trailing zeros, so 2.0 prints as
        // 2.
        return new DecimalFormat("0.##").format(value) + " " + units[unit];
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        File[] children = file.listFiles();
        // Children are deleted first, since File.delete fails on a non-empty directory.
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
