/*
 * Parses class students grouped by group_no, each group holding its PersonalBean list.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JStudentBean extends BaseBean {
    public List<StudentBean> student;

    public static class StudentBean {
        public String group_no;
        public List<PersonalBean> user;
    }
}
