package com.callerix.cloudclassroom_gxygwypx.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.io.Serializable;

/**
 * A student or staff member of a class; header rows carry a staff type name.
 */
public class PersonalBean extends SectionEntity<PersonalBean> implements Serializable {
    public String avatar;
    public String realname;
    public String sex;
    public String position;
    public String email;
    public String mobile;
    public String room_phone;
    public String hotel;
    public String room;
    public String group_no;
    public String class_committee;

    /**
     * super(null) makes a non-header row with t unset, so a person's data lives in these fields,
     * not in t.
     */
    public PersonalBean() {
        super(null);
    }

    /**
     * A header row carries only the staff type name.
     */
    public PersonalBean(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
