/*
 * Parsed as a list of dated OfflineCourseBean entries, each listing that day's courses.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

/**
 * Offline course schedule of a class, one entry per day.
 */
public class JScheduleBean extends BaseBean {
    public List<OfflineCourseBean> course;

    public static class OfflineCourseBean {
        public String course_date;
        /**
         * ScheduleAdapter binds this list for one course_date.
         */
        public List<OfflineCourseBeanInfoBean> course_info;

        public static class OfflineCourseBeanInfoBean {
            public String course_time;
            public String course_name;
            public String lecturer;
            public String location;
        }
    }
}
