package com.callerix.cloudclassroom_gxygwypx.bean;

/**
 * Reply of the version check and of the server time request.
 */
public class BlendBean extends BaseBean {
    /**
     * One class serves two replies, so each reply fills only some fields.
     */
    public int version_status;
    public String update_url;
    public String datetime;
}
