/*
 * Describes a course with public fields. Because it extends LitePal's LitePalSupport, an instance
 * can be stored through LitePal, with its fields mapped to the columns of a table. Serializable
 * lets the same object go through Java serialization. Counts, scores and dates are kept as
 * Strings, while type and status flags are ints.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class CourseBean extends LitePalSupport implements Serializable {
    /**
     * Keep this no-argument constructor: LitePal creates instances reflectively when it loads
     * rows. If another constructor is added, Java no longer supplies the implicit default one.
     */
    public CourseBean() {
    }



    public int id;
    public String uuid;
    public String course_no;
    public String course_name;
    public String category;
    public String keyword;
    public String introduction;
    public String provider;
    public String cover_image;
    public String lecturer;
    public String lecturer_avatar;
    public String lecturer_introduction;
    public String course_type;
    /**
     * duration is an int, while learning_hour and study_duration are Strings, so they cannot be
     * compared without parsing.
     */
    public int duration;
    public String learning_hour;
    public int assessement_type;
    public int course_status;
    public String online_date;
    public String expire_date;
    public String offline_date;
    public int courseware_mobile_type;
    public int definition;
    public String manifest;
    /**
     * completed_count, like_count and dislike_count are Strings, so sorting or summing them
     * requires parsing first.
     */
    public String completed_count;
    public String like_count;
    public String dislike_count;
    public String is_annual_enabled;
    public int user_course_id;
    public int elective_type;
    public String score;
    public String last_study;
    /**
     * is_completed and completed_status are two separate int flags, and nothing in this class
     * keeps them in step.
     */
    public int is_completed;
    public int completed_status;
    public String complete_time;
    public String elective_create;
    public String study_duration;
    public String sco;
    /**
     * is_favorite is an int flag rather than a boolean, so callers compare it against a number.
     */
    public int is_favorite;
    public String lecturer_details;
    public String rating_score;
    public int course_id;
    public String courseware_tail;
    public int courseware_type;

    @Override
    public String toString() {
        // The list starts with a comma before uuid and prints int fields inside quotes. It leaves
        // out id, completed_status, rating_score, course_id, courseware_tail and courseware_type.
        return "CourseBean{" +
                ", uuid='" + uuid + '\'' +
                ", course_no='" + course_no + '\'' +
                ", course_name='" + course_name + '\'' +
                ", category='" + category + '\'' +
                ", keyword='" + keyword + '\'' +
                ", introduction='" + introduction + '\'' +
                ", provider='" + provider + '\'' +
                ", cover_image='" + cover_image + '\'' +
                ", lecturer='" + lecturer + '\'' +
                ", lecturer_avatar='" + lecturer_avatar + '\'' +
                ", lecturer_introduction='" + lecturer_introduction + '\'' +
                ", course_type='" + course_type + '\'' +
                ", duration='" + duration + '\'' +
                ", learning_hour='" + learning_hour + '\'' +
                ", assessement_type='" + assessement_type + '\'' +
                ", course_status='" + course_status + '\'' +
                ", online_date='" + online_date + '\'' +
                ", expire_date='" + expire_date + '\'' +
                ", offline_date='" + offline_date + '\'' +
                ", courseware_mobile_type='" + courseware_mobile_type + '\'' +
                ", definition='" + definition + '\'' +
                ", manifest='" + manifest + '\'' +
                ", completed_count='" + completed_count + '\'' +
                ", like_count='" + like_count + '\'' +
                ", dislike_count='" + dislike_count + '\'' +
                ", is_annual_enabled='" + is_annual_enabled + '\'' +
                ", user_course_id='" + user_course_id + '\'' +
                ", elective_type='" + elective_type + '\'' +
                ", score='" + score + '\'' +
                ", last_study='" + last_study + '\'' +
                ", is_completed='" + is_completed + '\'' +
                ", complete_time='" + complete_time + '\'' +
                ", elective_create='" + elective_create + '\'' +
                ", study_duration='" + study_duration + '\'' +
                ", sco='" + sco + '\'' +
                ", is_favorite='" + is_favorite + '\'' +
                ", lecturer_details='" + lecturer_details + '\'' +
                '}';
    }
}
