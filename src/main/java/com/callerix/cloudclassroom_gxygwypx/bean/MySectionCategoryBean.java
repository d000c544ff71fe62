package com.callerix.cloudclassroom_gxygwypx.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySectionCategoryBean extends SectionEntity<Object> {

    /**
     * The header must be a JCategoryBean.CategoryGroupBean.CategoryBean. Any other object throws
     * ClassCastException, and null throws NullPointerException when category_name is read. The
     * name becomes the section title.
     */
    public MySectionCategoryBean(boolean isHeader, Object header) {
        super(isHeader, ((JCategoryBean.CategoryGroupBean.CategoryBean) header).category_name);
        headerCategory = (JCategoryBean.CategoryGroupBean.CategoryBean) header;
    }

    /**
     * Builds a body row. headerCategory stays null here, so getHeader returns null for non-header
     * rows.
     */
    public MySectionCategoryBean(Object data) {
        super(data);

    }

    JCategoryBean.CategoryGroupBean.CategoryBean headerCategory;

    public JCategoryBean.CategoryGroupBean.CategoryBean getHeader() {
        return headerCategory;
    }
}
