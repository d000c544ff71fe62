package com.callerix.cloudclassroom_gxygwypx.bean;

import org.litepal.crud.LitePalSupport;

/**
 * When a course was last queued for download, for ordering the download list.
 */
public class DownloadSortBean extends LitePalSupport {
    public long time;
    public String course_no;

    /**
     * LitePal needs this no-argument constructor to rebuild rows when querying.
     */
    public DownloadSortBean() {
    }

    public DownloadSortBean(long time, String course_no) {
        this.time = time;
        this.course_no = course_no;
    }
}
