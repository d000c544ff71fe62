/*
 * Maps download status codes to the Chinese labels shown to users, plus a compact form that
 * depends on the download type.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

public class DownloadStatusText {
    /**
     * 根据type获取要显示的文字
     *
     * @param status
     * @param type
     * @return
     */
    public static String getStatusText(int status, int type) {
        String text = "";
        switch (status) {
            case 0:
                text = "";
                break;
            case 1://准备中
            case 2://下载中
            case 3://已暂停
            case 4://等待中
                // With a type, statuses 1–4 all read as downloading, but only for type 1; any
                // other type gives an empty string, e.g. status 3 with type 0 gives "".
                if (type == 1) {
                    text = "下载中";
                }
                break;
            case 5://已下载
                text = "已下载";
                break;
        }
        return text;
    }

    public static String getStatusText(int status) {
        String text = "";
        // Codes outside 1–5, including 0, give an empty string.
        switch (status) {
            case 0:
                text = "";
                break;
            case 1:
                text = "准备中";
                break;
            case 2:
                text = "下载中";
                break;
            case 3:
                text = "已暂停";
                break;
            case 4:
                text = "等待中";
                break;
            case 5:
                text = "已下载";
                break;
        }
        return text;
    }
}
