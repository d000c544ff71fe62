package com.callerix.cloudclassroom_gxygwypx.bean;

/**
 * Common reply envelope: status 1 means success, message carries the server's text.
 */
public class BaseBean {
    /**
     * Subclasses add their payload next to these two fields.
     */
    public int status;
    public String message;
}
