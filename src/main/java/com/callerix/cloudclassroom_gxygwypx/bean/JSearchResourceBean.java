package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

/**
 * Search reply: the keyword list, or the hits of one kind (course, subject, class, lecturer).
 */
public class JSearchResourceBean extends BaseBean {
    /**
     * Only the list for the requested kind is filled. The others stay unset.
     */
    public List<String> resource;
    public List<CourseBean> course;
    public List<JSubjectBean.SubjectBean> subject;
    public List<ClazzBean> clazz;
    public List<LecturerBean> lecturer;
}
