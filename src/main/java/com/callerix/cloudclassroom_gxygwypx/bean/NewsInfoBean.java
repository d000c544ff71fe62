/*
 * One news item with title, info_url and info_img. NewsInfoAdapter binds the title and the image.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

public class NewsInfoBean {
    public String title;
    public String info_url;
    public String info_img;
}
