package com.callerix.cloudclassroom_gxygwypx.bean;

import org.litepal.crud.LitePalSupport;

/**
 * Download state of one class resource: 1 waiting, 2 downloading, 4 done.
 */
public class ResourceDownload extends LitePalSupport {
    public String resource_id;
    public String resource_url;
    public String resource_file;
    public int downloadState;
    public int progress;
    public String create_time;

    /**
     * LitePal needs this no-argument constructor to rebuild rows.
     */
    public ResourceDownload() {
    }
}
