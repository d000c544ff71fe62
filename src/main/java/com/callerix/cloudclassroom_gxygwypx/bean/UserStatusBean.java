/*
 * Status reply carrying user_status, a sync_fail flag and a theme string.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

public class UserStatusBean extends BaseBean {
    public int user_status;
    public int sync_fail;
    public String theme;
}
