/*
 * SMS reply: the envelope plus one sms string.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

public class JSMSBean extends BaseBean {
    public String sms;
}
