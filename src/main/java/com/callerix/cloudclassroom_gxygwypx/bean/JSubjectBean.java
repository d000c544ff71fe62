/*
 * Holds a list of subjects plus a list of year strings.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JSubjectBean extends BaseBean {
    /**
     * Shows only subject; years is not included.
     */
    @Override
    public String toString() {
        return "JSubjectBean{" +
                "subject=" + subject +
                '}';
    }

    public List<SubjectBean> subject;
    public List<String> years;

    /**
     * SubjectBean is an inner, non-static class, so each instance refers to an enclosing
     * JSubjectBean.
     */
    public class SubjectBean{
        public String id;
        public String name;
        public String create_time;
        public String course_count;
        public String total_period;
        public String logo;
        public String subject_remark;
        /**
         * is_time_search is the only int field and is left out of toString. course_count and
         * total_period are Strings.
         */
        public int is_time_search;


        @Override
        public String toString() {
            return "SubjectBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", create_time='" + create_time + '\'' +
                    ", course_count='" + course_count + '\'' +
                    ", total_period='" + total_period + '\'' +
                    ", logo='" + logo + '\'' +
                    ", subject_remark='" + subject_remark + '\'' +
                    '}';
        }
    }
}
