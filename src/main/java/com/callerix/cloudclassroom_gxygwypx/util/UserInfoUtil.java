/*
 * Reads the version type straight from the user bean that MyApplication holds.
 */
package com.callerix.cloudclassroom_gxygwypx.util;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;

public class UserInfoUtil {

    /**
     * 用户版本类型，即登录用户的 is_standard_version
     */
    public static int getUserType() {
        return MyApplication.getUserBean().is_standard_version;
    }
}
