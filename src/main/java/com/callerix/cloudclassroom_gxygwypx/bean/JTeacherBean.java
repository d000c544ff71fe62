/*
 * Parses class staff grouped by staff_type, each group with a type_name and its PersonalBean list.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JTeacherBean extends BaseBean {
    public List<StaffBean> staff;

    public static class StaffBean {
        public int staff_type;
        public String type_name;
        public List<PersonalBean> user;
    }
}
