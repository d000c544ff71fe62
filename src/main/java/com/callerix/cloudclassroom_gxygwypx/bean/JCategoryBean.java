/*
 * Parses category groups and subject tabs from one reply. Each group holds named categories.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The category tree and the subject tabs.
 */
public class JCategoryBean extends BaseBean {
    public List<CategoryGroupBean> category_group;
    public List<SubjectTab> subject_type;

    public static class CategoryGroupBean {
        public String group_name;
        public List<CategoryBean> category;

        public static class CategoryBean implements Serializable {
            public String id;
            public String category_name;
            public int type;
            public int is_topics;
            /**
             * Categories nest through this field, so a tree of any depth maps onto the same
             * CategoryBean type.
             */
            public List<CategoryBean> category;
        }
    }

    public static class SubjectTab {
        public String categorytab;
        public int categoryType;
    }
}
