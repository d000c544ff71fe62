/*
 * Process-wide single holder for one value, the last JSON string passed to putRawJson; a later put
 * replaces it.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

/**
 * 进程内缓存：分类页存入的分类 JSON，供子分类页读取
 */
public class AppCache {
    private static final AppCache instance = new AppCache();
    private Object data;

    public static AppCache getInstance() {
        return instance;
    }

    public void putRawJson(String json) {
        data = json;
    }

    /**
     * Null until the first put.
     */
    public Object getData() {
        return data;
    }
}
