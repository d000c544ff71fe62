/*
 * Plain user record read from the login and user-info replies.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

/**
 * The logged-in user, stored as JSON under the "userbean" preference.
 */
public class UserBean {
    public String user_id;
    public String token;
    public String username;
    public String realname;
    public String avatar;
    public String position;
    public String org_name;
    public String email;
    public String mobile;
    public String about_phone;
    public String about_QQ;
    public int user_status;
    public int interest;
    public int is_standard_version;
    public String course_property;
    public String message;

    @Override
    public String toString() {
        // Prints only ids, names and two status numbers. Token, mobile, email and the other fields
        // are left out of the string.
        return "UserBean{user_id='" + user_id + "', username='" + username + "', realname='" + realname
                + "', user_status=" + user_status + ", interest=" + interest + '}';
    }
}
