/*
 * Keeps a flat set of public String fields inside one InterfacesBean, reached through the
 * interfaces field of a BaseBean subclass. Every member is a String and there are no methods. A
 * value is therefore read directly by its field name, and is null when it was never set.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

/**
 * @describe 各种接口地址
 */
public class InterfaceJsonBean extends BaseBean{

    /**
     * interfaces is null until assigned, so reading any entry through it first needs a null check
     * on this field.
     */
    public InterfacesBean interfaces;

    /**
     * InterfacesBean is an inner, non-static class, so creating one with new requires an enclosing
     * InterfaceJsonBean instance.
     */
    public class InterfacesBean{
        public String download;

        /**
         * datetime is kept as a String like the entries around it, and nothing here parses it.
         */
        public String datetime;
        public String under_construction;
        public String syncfail_upload_file;
        /**
         * under_construction and under_construction_url are separate fields, and this class does
         * not tie one to the other.
         */
        public String under_construction_url;


        public String get_sms;
        public String search_resource;
        public String smart_index;
        public String register;
        public String register_sms;
        public String login;
        public String login_checkCodeLogin;
        public String password_getback;
        public String password_change;
        public String exception_push;

        public String recommend;
        public String study_sync;
        public String version_check;
        public String course_collect;
        public String course_unfavorite;
        public String course_elective;
        public String course_list;
        public String teacher;
        public String teacher_course;
        public String course_newest;
        public String course_hot;
        public String course_search;
        public String course_type;
        public String category;
        public String subject_search;
        public String subject;
        public String course;
        public String user;
        public String user_detail;
        public String search_keyword;
        public String user_record;
        public String course_favorite;
        public String course_unelective;
        public String course_uncomplete;
        public String evaluation;
        public String evaluation_info;
        public String toolbox;
        public String toolbox_resource;
        public String toolbox_certificate;
        public String toolbox_evaluate;
        public String toolbox_training;
        public String toolbox_exam;
        public String toolbox_survey;
        public String toolbox_album;
        public String toolbox_album_upload;
        public String toolbox_album_zan;
        public String toolbox_album_delete;
        public String toolbox_vote;
        public String toolbox_offline_course;
        public String toolbox_class_student;
        public String toolbox_class_staff;
        public String toolbox_class_sign;
        public String exam_course_start;
        public String exam_user_list;
        public String clazz;
        public String class_course;
        public String clazz_register;
        public String clazz_detail;
        public String toolbox_discuss_user;
        public String questionnaire;
        public String course_recommend;
        public String course_home_recommend;
        public String collect;
        public String course_note_list;
        public String course_note_delete;
        
        public String course_note_update;
        public String notice;
        public String course_comment_list;
        /**
         * course_comment_send and course_comment_delete sit beside course_comment_list; each holds
         * its own value, and none is derived from another.
         */
        public String course_comment_send;

        public String course_comment_delete;
        public String course_complete;
        public String user_status;
        public String learning_interest;
        public String learning_interest_select;
    }

}
