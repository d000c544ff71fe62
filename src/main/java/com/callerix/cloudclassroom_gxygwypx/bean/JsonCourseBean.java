/*
 * Pairs a list of full CourseBean records with a list of year strings.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.util.List;

public class JsonCourseBean extends BaseBean{

    public List<CourseBean> course;
    public List<String> years;


}
