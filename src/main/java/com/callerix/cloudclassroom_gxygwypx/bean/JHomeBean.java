/*
 * Models a payload of many optional sections: a class list, recommended lecturers, topics,
 * subjects, course lists, categories, big entries and three info blocks. TrainingStyle, SourceLink
 * and TrainingBase share the same category_name, infoMore and info layout but are distinct
 * classes, so they cannot be handled through one type. Any section that was not filled stays null,
 * including the list fields.
 */
package com.callerix.cloudclassroom_gxygwypx.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JHomeBean extends BaseBean {

    public ClassListBean class_list;
    public RecommendLecturerBean recommend_lecturer;
    public RecommendTsTopicsBean recommend_ts_topics;
    public List<RecommendSubjectBean> recommend_subject;
    public List<RecommendCourseListBean> recommend_course_list;
    public List<RecommendCategoryBean> recommend_category;
    public SourceLink sourceLink;

    public TrainingStyle trainingStyle;

    public static class TrainingStyle{

        public String category_name;

        public String infoMore;

        public List<NewsInfoBean> info;
    }

    public static class SourceLink{

        public String category_name;

        public String infoMore;

        public List<NewsInfoBean> info;
    }

    public TrainingBase trainingBase;

    public static class TrainingBase{

        public String category_name;

        public String infoMore;

        public List<NewsInfoBean> info;
    }

    public List<RecommendBigBean> recommend_big;

    public static class RecommendTsTopicsBean {

        public String subject_name;
        public List<SubjectBean> subject;

    }

    public static class RecommendLecturerBean {

        public String lecturer_name;
        public List<LecturerCategoryBean> lecturer_category;

        public static class LecturerCategoryBean {

            public String category_id;
            public String category;
            public List<LecturerBean> lecturer;

        }
    }


    public static class RecommendSubjectBean {

        public String subject_name;
        public int subject_type;
        public List<SubjectBean> subject;
    }

    public static class SubjectBean {

        public String subject_id;
        public String subject_logo;
        public String subject_name;

    }

    /**
     * Wraps a further list of RecommendCategoryBean. recommend_course_list is therefore a list of
     * lists of categories, unlike recommend_category, which is one flat list.
     */
    public static class RecommendCourseListBean {
        public List<RecommendCategoryBean> recommend_category;

        @Override
        public String toString() {
            return "RecommendCourseListBean{" +
                    "recommend_category=" + recommend_category +
                    '}';
        }
    }

    public static class ClassListBean {

        public String class_name;
        /**
         * Gson's SerializedName maps the key class, a reserved word in Java, onto the field
         * classX.
         */
        @SerializedName("class")
        public List<ClazzBean> classX;

    }

    public static class RecommendCategoryBean {
        /**
         * Prints course through List.toString. The nested CourseBean has no toString of its own,
         * so each element shows as its class name and hash code rather than its field values.
         */
        @Override
        public String toString() {
            return "RecommendCategoryBean{" +
                    "category='" + category + '\'' +
                    ", category_type=" + category_type +
                    ", course=" + course +
                    '}';
        }

        public String category;
        public int category_type;
        public List<CourseBean> course;

        /**
         * This nested CourseBean is separate from the top-level CourseBean and carries only six
         * fields. Inside RecommendCategoryBean, the name CourseBean refers to this nested class.
         */
        public static class CourseBean {

            public int id;
            public String course_name;
            public String cover_image;
            public String lecturer;
            public String completed_count;
            public String online_date;

        }
    }


    public static class RecommendBigBean {

        public String category;//!!!!!!分类
        public String category_name;//!!!!!!名称
        public String logo;//!!!!!!logo
        public String param;
        public String url;
        /**
         * type is an int that sits beside both param and url, and nothing here decides which of
         * them applies.
         */
        public int type;

    }
}
