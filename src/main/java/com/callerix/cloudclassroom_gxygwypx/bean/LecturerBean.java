/*
 * Plain lecturer record used by lecturer lists, the lecturer pager and search results. It and
 * DetailsBean are Serializable. total_course is a string, and MainLecturerAdapter shows it as it
 * is.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;
import java.util.List;

public class LecturerBean implements Serializable {
    public String id;
    public String lecturer_name;
    public String avatar;
    public String position_title;
    public String position_title_short;
    public String total_course;
    public List<DetailsBean> details;

    public static class DetailsBean implements Serializable {
        public String title;
        public String content;
    }
}
