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

    /** The home reply's course category, with its CourseBean. */
    public static class RecommendCategoryBean extends JHomeBean.RecommendCategoryBean {
    }

    /**
     * It adds no fields and reuses the home reply's type under this reply.
     */
    public static class RecommendLecturerBean extends JHomeBean.RecommendLecturerBean.LecturerCategoryBean {
    }
}
