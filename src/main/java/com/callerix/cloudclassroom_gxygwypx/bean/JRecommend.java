package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

/**
 * Recommended home sections: course categories, lecturers and subjects.
 */
public class JRecommend extends BaseBean {
    public List<RecommendCategoryBean> recommend_category;
    public String lecturer_name;
    public List<RecommendLecturerBean> recommend_lecturer;
    public String subject_name;
    public List<JHomeBean.SubjectBean> subject;

    public static class RecommendCategoryBean {
        public String category;
        public int category_type;
        public List<CourseBean> course;

        public static class CourseBean {
            public int id;
            public String course_name;
            public String lecturer;
            public String completed_count;
            public String online_date;
            public String cover_image;
        }
    }

    public static class RecommendLecturerBean {
        public String category;
        public List<LecturerBean> lecturer;
    }
}
