/*
 * Wraps any object with a fixed item type, so an adapter built on MultiItemEntity can choose a
 * layout for each row through getItemType.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Multipleitem implements MultiItemEntity {
    public static final int TYPE_banner = 0;
    public static final int TYPE_RECOMMEND_SMALL = 2;
    public static final int TYPE_RECOMMEND_KEY_SUBJECT = 8;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_KEY_SUBJECT = 4;//!!!重点课程
    public static final int TYPE_RECOMMEND_COURSE = 3;
    public static final int RECOMMEND_LECTURER = 6;
    public static final int TYPE_RECOMMEND_TOPICS = 5;
    public static final int TYPE_RECOMMEND_NEW_SUBJECT = 7;
    public static final int TYPE_FOOTVIEW = -1;
    public static final int TYPE_TRAININGBASE = 9;
    public static final int TYPE_TRAININGSTYLE = 10;
    public static final int TYPE_SOURCELINK = 11;


    /**
     * itemType has no setter, so a row's type is fixed once it is constructed.
     */
    private int itemType;
    /**
     * object is untyped, so readers must cast it to the class that matches the item's type.
     */
    public Object object;

    @Override
    public int getItemType() {
        return itemType;
    }

    public Multipleitem(int itemType, Object object) {
        this.itemType = itemType;
        this.object = object;
    }

}
