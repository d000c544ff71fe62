/*
 * Static helpers over the LitePal ORM for SCORM study progress, SCORM items, download records,
 * courses, download sort entries and resource data. Each method builds a where clause with ?
 * placeholders and string arguments, so numeric ids are turned into strings with "" + id. Download
 * queries filter on type 0 and treat status 5 as finished, and the count methods split on that
 * value. Several methods link a download row to a SCORM or course row by matching targ_id to
 * sco_id and group_id to course_id.
 */
package com.callerix.cloudclassroom_gxygwypx.database;

import android.content.ContentValues;

import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.DownloadSortBean;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ResourceDownload;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormStudy;
import com.callerix.cloudclassroom_gxygwypx.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 操作数据库
 */
public class DatabaseAccess {

    /**
     * Returns the first row that matches all three keys, or null when there is none.
     */
    public static ScormStudy getScormStudy(String targId, int courseId, int userCourseId) {
        return LitePal
                .where("sco_id= ? and course_id = ? and user_course_id = ?", targId, "" + courseId,
                        "" + userCourseId)
                .findFirst(ScormStudy.class);
    }

    public static void saveScormStudy(ScormStudy scormStudy) {
        scormStudy.save();
    }

    /**
     * A study counts as active when its session_time is positive.
     */
    public static List<ScormStudy> getActiveScormStudies() {
        return LitePal.where("session_time > ?", "0").find(ScormStudy.class);
    }

    /**
     * Sets learn_times and session_time to zero for each active study of the course, but only when
     * its SCORM item still exists. The update matches on course_id and sco_id, so every row for
     * that sco is reset.
     */
    public static void resetScormStudy(int courseId, int flag) {
        ContentValues values = new ContentValues();
        ScormBean queryScorm;
        ScormStudy study;
        values.put("learn_times", 0);
        values.put("session_time", 0);
        List<ScormStudy> scormStudies = getActiveScormStudiesByCourse(courseId);
        if (scormStudies != null && scormStudies.size() > 0) {
            for (int i = 0; i < scormStudies.size(); i++) {
                study = scormStudies.get(i);
                queryScorm = getScormBean(study.sco_id, "" + study.course_id);
                if (queryScorm != null)
                    LitePal.updateAll(ScormStudy.class, values, "course_id=? and sco_id=?", "" + courseId, study.sco_id);
            }
        }

    }

    public static List<ScormStudy> getActiveScormStudiesByCourse(int courseId) {
        return LitePal.where("session_time > ? and course_id = ?", "0", "" + courseId).find(ScormStudy.class);
    }

    /**
     * Rows are sorted by last_learn_time in descending order, so the most recent study comes
     * first.
     */
    public static ScormStudy getLatestScormStudy(int courseId) {
        return LitePal.where("course_id = ?", "" + courseId).order("last_learn_time desc").findFirst(ScormStudy.class);
    }

    /**
     * Returns 0 both when no type-0 record exists and when the stored status is 0.
     */
    public static int getDownloadStatus(String targId, String groupId) {
        DownloadInfo info = LitePal.where("targ_id= ? and group_id = ? and type = 0 ", targId, "" + groupId).findFirst(DownloadInfo.class);
        if (info != null) {
            return info.status;
        }
        return 0;
    }

    /**
     * Synchronized on the class. Rows are sorted by targ_id_deputy.
     */
    public synchronized static List<DownloadInfo> getDownloadInfos(String targId, String groupId, int type) {

        return LitePal.where("type = ? and targ_id = ? and group_id = ?", "" + type, targId, groupId).order("targ_id_deputy").find(DownloadInfo.class);
    }

    public static void deleteDownloadInfos(String targId, String groupId, int type) {
        LitePal.deleteAll(DownloadInfo.class, "type = ? and targ_id = ? and group_id = ?", "" + type, targId, groupId);
    }

    public static void deleteDownloadInfosByGroup(String groupId, int type) {
        LitePal.deleteAll(DownloadInfo.class, "type = ? and group_id = ?", "" + type, groupId);
    }

    public static void saveDownloadInfo(DownloadInfo downloadInfo, int type) {
        downloadInfo.save();
    }

    public static List<List<DownloadInfo>> getDownloadGroups() {
        // The "group by targ_id" inside the where string collapses the rows with status 1, 2 or 4
        // to one row per targ_id.
        List<DownloadInfo> groups = LitePal.where("status = ? or status = ? or status = ? group by targ_id", "2", "1", "4").order("targ_id").find(DownloadInfo.class);
        List<List<DownloadInfo>> infoList = new ArrayList<List<DownloadInfo>>();
        for (int i = 0; i < groups.size(); i++) {
            // The full group is loaded for each targ_id and group_id, whatever its status, so the
            // outer list holds one inner list per target.
            List<DownloadInfo> list = LitePal.where("targ_id = ? and group_id = ?", groups.get(i).getTarg_id(), groups.get(i).group_id).order("targ_id_deputy").find(DownloadInfo.class);
            infoList.add(list);
        }
        return infoList;
    }

    public static void saveDownloadSort(DownloadSortBean bean) {
        // One row per course_no: a stored row gets the new time, otherwise the bean is inserted.
        DownloadSortBean info = LitePal.where("course_no = ?", bean.course_no).findFirst(DownloadSortBean.class);
        if (info != null) {
            info.time = bean.time;
            // Swapping in the stored row makes save update it instead of inserting a duplicate.
            bean = info;
        }
        bean.save();
    }

    /**
     * For a positive course_id, all existing rows with that id are deleted before the insert,
     * which keeps one row per id. An id of zero or less skips the delete.
     */
    public static void saveCourse(CourseBean bean) {
        if (bean.course_id > 0) {
            deleteCourse(bean);
        }
        bean.save();
    }

    public static void deleteCourse(CourseBean bean) {
        LitePal.deleteAll(CourseBean.class, "course_id= ? ", "" + bean.course_id);
    }

    public static int countUnfinishedDownloads() {
        List<DownloadInfo> list = LitePal
                .where("status != ? and type = ?", "5", "0")
                .find(DownloadInfo.class);
        return list != null ? list.size() : 0;
    }

    /**
     * The list can hold null where no ScormBean matches.
     */
    public static List<ScormBean> getUnfinishedScormBeans() {
        ScormBean scorm;
        List<ScormBean> scormBeans = new ArrayList<>();
        List<DownloadInfo> list = LitePal
                .where("status != ? and type = ?", "5", "0")
                .find(DownloadInfo.class);
        // One entry is added per unfinished download row and in the same order. An entry is null
        // where no ScormBean matches.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                scorm = getScormBean(list.get(i).targ_id, list.get(i).group_id);
                scormBeans.add(scorm);
            }
        }
        return scormBeans;
    }

    public static int countFinishedDownloads() {
        List<DownloadInfo> list = LitePal
                .where("status = ? and type = ?", "5", "0")
                .find(DownloadInfo.class);
        return list != null ? list.size() : 0;
    }

    public static int countFinishedDownloadsByCourse(CourseBean course) {
        List<DownloadInfo> list = LitePal
                .where("status = ? and type = ? and group_id = ?", "5", "0", "" + course.course_id)
                .find(DownloadInfo.class);
        return list != null ? list.size() : 0;
    }

    public static List<CourseBean> getCoursesWithDownloads() {
        CourseBean courseBean;
        List<CourseBean> courseList = new ArrayList<>();
        List<DownloadInfo> list = LitePal
                .where("status = ? and type = ?", "5", "0")
                .find(DownloadInfo.class);
        // Removes duplicate group_id values in place and keeps the first one. The inner loop runs
        // backwards so that removing an item does not shift indices it has not yet visited. For
        // example, groups A,B,A,C,B become A,B,C. An empty list skips the loop.
        for (int i = 0; i < list.size() - 1; i++) {
            for (int j = list.size() - 1; j > i; j--) {
                if (list.get(j).group_id.equals(list.get(i).group_id)) {
                    list.remove(j);
                }
            }
        }
        String[] courseIds = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            courseIds[i] = list.get(i).group_id;
            // Only courses with a nonzero user_course_id count. A group without one has all its
            // type-0 download records deleted.
            courseBean = LitePal.where("course_id = ? and user_course_id <> 0", list.get(i).group_id).findFirst(CourseBean.class);
            if (courseBean != null) {
                courseList.add(courseBean);
            } else {
                deleteDownloadInfosByGroup(list.get(i).group_id, 0);
            }
        }
        return courseList;
    }

    /**
     * Adds up max_size over the course's finished records in a long. For example, rows of 100, 200
     * and 300 give 600.
     */
    public static long getTotalDownloadSize(int courseId, int flag) {
        long totalSize = 0;
        List<DownloadInfo> list = LitePal
                .where("status = ? and type = ? and group_id = ?", "5", "0", "" + courseId)
                .find(DownloadInfo.class);
        for (DownloadInfo info : list) {
            totalSize += info.max_size;
        }
        return totalSize;
    }

    public static CourseBean getCourse(String courseId) {
        return LitePal.where("course_id = ?", courseId).findFirst(CourseBean.class);
    }

    /**
     * targId is matched against sco_id and groupId against course_id.
     */
    public static ScormBean getScormBean(String targId, String groupId) {
        return LitePal.where("sco_id = ? and course_id = ?", targId, groupId).findFirst(ScormBean.class);
    }

    public static ScormBean getScormBeanByRef(String identifierref, String courseId) {
        return LitePal.where("identifierref = ? and course_id = ?", identifierref, courseId).findFirst(ScormBean.class);
    }

    public static void saveScormBean(ScormBean bean) {
        bean.save();
    }

    /**
     * 此课程下已下载完成的Scorm
     */
    public static List<ScormBean> getFinishedScormBeansByCourse(CourseBean course) {
        ScormBean scorm;
        List<ScormBean> scormBeans = new ArrayList<>();
        List<DownloadInfo> list = LitePal
                .where("status = ? and type = ? and group_id = ?", "5", "0", "" + course.course_id)
                .find(DownloadInfo.class);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // This may add null when no SCORM item matches the record.
                scorm = getScormBean(list.get(i).targ_id, list.get(i).group_id);
                scormBeans.add(scorm);
            }
        }
        return scormBeans;
    }

    public static ScormStudy getScormStudyBySco(String scoId, String courseId) {
        return LitePal
                .where("sco_id = ? and course_id = ?", scoId, courseId)
                .findFirst(ScormStudy.class);
    }

    /**
     * Never returns null, only an empty list.
     */
    public static List<ScormStudy> getScormStudiesByUserCourse(String userCourseId) {
        List<ScormStudy> studies = LitePal.where("user_course_id = ? ", userCourseId).find(ScormStudy.class);
        if (studies == null) {
            studies = new ArrayList<>();
        }
        return studies;
    }

    /**
     * Removes the course and its study rows. Download records and ScormBean rows are left in
     * place.
     */
    public static void deleteCourseData(int courseId, int flag) {
        LitePal.deleteAll(CourseBean.class, "course_id = ?", "" + courseId);
        LitePal.deleteAll(ScormStudy.class, "course_id = ?", "" + courseId);
    }

    public static void saveResourceData(JsonResourceBean.Data resource) {
        resource.save();
    }

    public static JsonResourceBean.Data getResourceData(String fileId) {
        return LitePal.where("file_id = ?", fileId).findFirst(JsonResourceBean.Data.class);
    }

    public static void deleteResourceData(String fileId) {
        LitePal.deleteAll(JsonResourceBean.Data.class, "file_id = ?", fileId);
    }

    public static List<ResourceDownload> getDownloadingResources() {
        return LitePal.where("downloadState = 4 ").find(ResourceDownload.class);
    }

    /**
     * Copies the course's course_id into every study row that has the same user_course_id.
     */
    public static void updateStudyCourseId(CourseBean course) {
        ContentValues values = new ContentValues();
        values.put("course_id", course.course_id);
        LitePal.updateAll(ScormStudy.class, values, "user_course_id = ?", "" + course.user_course_id);
    }
}
