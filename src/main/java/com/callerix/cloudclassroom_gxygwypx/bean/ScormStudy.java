package com.callerix.cloudclassroom_gxygwypx.bean;

import org.litepal.crud.LitePalSupport;

/**
 * Local study record of one SCO, sent with the study sync.
 */
public class ScormStudy extends LitePalSupport {
    /**
     * LitePal builds the records it reads back through this public no-argument constructor.
     */
    public String sco_id;
    public int course_id;
    public int user_course_id;
    public int user_id;
    public int session_time;
    public String last_learn_time;
    public int learn_times;
    public int lesson_location;
    public int scorm_status;

    public ScormStudy() {
    }
}
