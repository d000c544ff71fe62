package com.callerix.cloudclassroom_gxygwypx.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A lecturer row, or a header row carrying a category name.
 */
public class MySection extends SectionEntity<LecturerBean> {

    /**
     * A header row leaves t unset and carries only the category name.
     */
    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * A lecturer row has no header text.
     */
    public MySection(LecturerBean lecturer) {
        super(lecturer);
    }
}
