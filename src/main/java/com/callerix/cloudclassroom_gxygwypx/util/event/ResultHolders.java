/*
 * Small mutable payload classes, nested in an interface so each is implicitly public and static
 * and can be created without an outer instance. ValueHolder<T> is the shared generic base that the
 * Long, Boolean and DownloadInfo holders extend. The other classes each wrap their own field or
 * fields directly. All fields are public and can be changed after construction. The two empty
 * classes carry no data, so only their type tells them apart.
 */
package com.callerix.cloudclassroom_gxygwypx.util.event;

import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonCourseSyncBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;

import java.util.List;

public interface ResultHolders {

    public class IntHolder {
        public IntHolder(int value) {
            this.value = value;
        }

        public int value;
    }

    /**
     * Holds a boxed Long, so value can be null if null is passed in.
     */
    public class LongHolder extends ValueHolder<Long> {
        public LongHolder(Long value) {
            super(value);
        }
    }

    /**
     * Takes a primitive boolean, which is autoboxed, so value starts non-null.
     */
    public class BooleanHolder extends ValueHolder<Boolean> {
        public BooleanHolder(boolean value) {
            super(value);
        }
    }

    public class ValueHolder<T> {
        public ValueHolder(T value) {
            this.value = value;
        }

        public T value;
    }

    public class FlagHolder {
        public boolean flag;

        public FlagHolder(boolean flag) {
            this.flag = flag;
        }
    }

    /**
     * Has no fields, so an instance carries meaning only through its type, as does EmptyNotice.
     */
    public class EmptySignal {
    }

    public class EmptyNotice {
    }

    /**
     * 下载任务开始或结束
     */
    public class DownloadStatusHolder {
    }

    public class CourseHolder {
        public CourseBean course;

        public CourseHolder(CourseBean course) {
            this.course = course;
        }
    }

    /**
     * 班级
     */
    public class ClazzHolder {
        public ClazzBean clazz;

        public ClazzHolder(ClazzBean clazz) {
            this.clazz = clazz;
        }
    }

    public class JsonCourseSyncHolder {
        public JsonCourseSyncBean jsonCourse;

        public JsonCourseSyncHolder(JsonCourseSyncBean jsonCourse) {
            this.jsonCourse = jsonCourse;
        }
    }

    /**
     * Has no constructor, so both fields stay null until a caller assigns them.
     */
    public class CourseSyncState {
        public ProgressState progressState;
        public CourseScormHolder courseData;
    }


    public class ProgressState {
        public boolean active;
        public int count;

        /**
         * Delegates to the one-argument constructor for count and then sets active; the
         * one-argument form leaves active at false.
         */
        public ProgressState(int count, boolean active) {
            this(count);
            this.active = active;
        }

        public ProgressState(int count) {
            this.count = count;
        }
    }

    /**
     * 课程和列表
     */
    public class CourseScormHolder {
        /**
         * Stores the passed list reference itself, so later changes to that list show through
         * scormList.
         */
        public CourseScormHolder(CourseBean course, List<ScormBean> scormList) {
            this.course = course;
            this.scormList = scormList;
        }

        public CourseBean course;
        public List<ScormBean> scormList;
    }


    public class DownloadInfoHolder extends ValueHolder<DownloadInfo> {
        public DownloadInfoHolder(DownloadInfo info) {
            super(info);
        }
    }

}
