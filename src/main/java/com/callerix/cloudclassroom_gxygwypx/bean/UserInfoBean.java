/*
 * User-info reply: the envelope plus the user record under the user key.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

public class UserInfoBean extends BaseBean {
    public UserBean user;
}
