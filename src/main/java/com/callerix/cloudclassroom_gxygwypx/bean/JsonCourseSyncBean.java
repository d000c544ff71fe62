package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

/**
 * Reply of the study sync: the server's study state of each synced course.
 */
public class JsonCourseSyncBean extends BaseBean {
    public List<Data> course;

    public static class Data {
        public int course_id;
        public int user_course_id;
        /**
         * study_duration is a String and must be parsed before any arithmetic.
         */
        public String study_duration;
        public int is_completed;
    }
}
