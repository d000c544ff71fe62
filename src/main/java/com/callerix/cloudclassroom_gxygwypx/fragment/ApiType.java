/*
 * Exposes the page endpoint addresses as static constants, each copied from the stored interface
 * configuration bean when the class is first loaded.
 */
package com.callerix.cloudclassroom_gxygwypx.fragment;

import com.callerix.cloudclassroom_gxygwypx.bean.InterfaceJsonBean;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;

/**
 * 页面用到的接口地址，取自存储的接口配置（登录后已存储）
 */
public class ApiType {
    /**
     * Read once at class load, so the constants below keep those values even if the stored
     * configuration changes later.
     */
    private static final InterfaceJsonBean.InterfacesBean urls = TextUtil.getInterfacesBean();

    public static final String class_course = urls.class_course;
    public static final String clazz = urls.clazz;
    public static final String evaluation = urls.evaluation;
    public static final String exam_user_list = urls.exam_user_list;
    public static final String recommend = urls.recommend;
    public static final String smart_index = urls.smart_index;
    public static final String teacher_course = urls.teacher_course;
}
