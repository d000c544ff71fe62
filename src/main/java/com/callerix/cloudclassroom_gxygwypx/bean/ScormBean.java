package com.callerix.cloudclassroom_gxygwypx.bean;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;
import java.util.List;

/**
 * One SCO of a course manifest: a chapter with children (is_child 1) or a lesson (is_child 0) of
 * type 1 video, 2 audio, 3 web page or 4 courseware file.
 */
public class ScormBean extends LitePalSupport implements Serializable {
    public String sco_id;
    public String sco_name;
    public String identifier;
    public String identifierref;
    public String course_id;
    public int is_child;
    /**
     * type matters only for lessons (is_child 0). Chapters use children instead.
     */
    public int type;
    public int sn;
    public String url;
    public String url_fluent;
    public String url_HD;
    /**
     * Serializing a SCO also serializes every child and the attached CourseBean.
     */
    public List<ScormBean> children;
    public CourseBean courseBean;

    public ScormBean() {
    }
}
