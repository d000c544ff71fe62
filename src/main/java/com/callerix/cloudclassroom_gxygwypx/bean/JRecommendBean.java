/*
 * Parses the recommendation reply. The topic, new-subject and key-subject sections share
 * RecommendTsTopicsBean, which is a title plus a SubjectBean list. Course categories carry their
 * own course rows, and the lecturer section reuses the home reply's lecturer type.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

/**
 * Recommended home sections: topics, course categories, lecturers, new and key subjects.
 */
public class JRecommendBean extends BaseBean {
    /**
     * Three fields share this type, so a change to it affects all three sections.
     */
    public RecommendTsTopicsBean recommend_ts_topics;
    public List<RecommendCategoryBean> recommend_category;
    public RecommendLecturerBean recommend_lecturer;
    public RecommendTsTopicsBean recommend_new_subject;
    public RecommendTsTopicsBean recommend_key_subject;

    public static class RecommendTsTopicsBean {
        public String subject_name;
        public List<SubjectBean> subject;
    }

    public static class RecommendCategoryBean {
        public String category;
        public int category_type;
        public List<CourseBean> course;

        /**
         * This nested CourseBean is separate from the bean package's CourseBean. It has an int id
         * and only the fields listed here.
         */
        public static class CourseBean {
            public int id;
            public String course_name;
            public String lecturer;
            public int completed_count;
            public String online_date;
            public String cover_image;
        }
    }

    /** The home reply's lecturer section, with its LecturerCategoryBean. */
    public static class RecommendLecturerBean extends JHomeBean.RecommendLecturerBean {
    }

    public static class SubjectBean {
        public String subject_id;
        public String subject_name;
        public String subject_logo;
    }
}
