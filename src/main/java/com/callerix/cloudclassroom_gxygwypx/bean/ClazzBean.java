/*
 * Holds one class record as plain public fields, mixing String and int values, with no validation
 * and no defaults beyond Java's null and zero. Implements Serializable, so a whole instance can go
 * through Java object serialization.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import java.io.Serializable;

public class ClazzBean implements Serializable {

    public String status;
    public String id;
    public String class_uuid;
    public String class_name;
    public int class_type;
    public String begin_date;
    public String end_date;
    public String introduction;
    public int register_limit;
    public int is_register;
    public int register_status;
    public String class_type_name;
    public String register_status_name;
    public String logo;
    public String training_plan;
    public String training_type;


    /**
     * tribeId is a long, while id and class_uuid are Strings; it stays 0 when never set.
     */
    public long tribeId;

    public int type;
    /**
     * The completion, score and period values from here down are Strings, so any arithmetic on
     * them needs parsing first.
     */
    public String is_completed;
    public String exam_score;
    public int is_course_learnable;
    public String completed_required_period;
    public String completed_optional_period;
    public String get_exam_score;
    public String required_period;
    public String optional_period;
    public String class_course_num;
    public String class_period;
    public String learnable_message;

    @Override
    public String toString() {
        // Prints logo under the label cover_image and puts the ints type and tribeId inside
        // quotes. Fields from is_completed onward do not appear in the string.
        return "ClazzBean{" +
                "status='" + status + '\'' +
                ", id='" + id + '\'' +
                ", class_uuid='" + class_uuid + '\'' +
                ", class_name='" + class_name + '\'' +
                ", class_type=" + class_type +
                ", begin_date='" + begin_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", introduction='" + introduction + '\'' +
                ", register_limit=" + register_limit +
                ", is_register=" + is_register +
                ", register_status=" + register_status +
                ", class_type_name='" + class_type_name + '\'' +
                ", register_status_name='" + register_status_name + '\'' +
                ", cover_image='" + logo + '\'' +
                ", training_plan='" + training_plan + '\'' +
                ", training_type='" + training_type + '\'' +
                ", type='" + type + '\'' +
                ", tribeId='" + tribeId + '\'' +
                '}';
    }
}
