/*
 * Parses lecturer categories, each an id and a name, together with a flat lecturer list from one
 * reply.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JLecturerBean extends BaseBean {
    public List<CategoryBean> category;
    public List<LecturerBean> lecturer;

    public static class CategoryBean {
        public String id;
        public String name;
    }
}
