/*
 * Turns one course SCORM item into the download entries that a DownloadTask runs: one video, audio
 * or courseware file, placed under a directory for the course id plus the item's sco_id. The base
 * class's getInfos calls buildInfos only when no stored entries exist. buildInfos picks the URL
 * and file name by item type and, for courses with definition 2, by the saved quality, then saves
 * the item with its course attached. createInfo fills each entry with paths, ids, a small JSON of
 * course and item names, and a clamped percentage.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

import com.google.gson.annotations.SerializedName;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.bean.ScormBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;
import com.callerix.cloudclassroom_gxygwypx.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课件下载的数据源,包括视频，音频和课件
 *
 */
public class CourseDownloadSource extends DownloadSource {
    private ScormBean scorm;
    private CourseBean course;

    public CourseDownloadSource(CourseBean course, ScormBean scorm) {
        this.course = course;
        this.scorm = scorm;
    }

    /**
     * The sco_id is the target id shared by every entry built here, and the binder uses it to find
     * the item's task.
     */
    @Override
    public String getTargId() {
        return scorm.sco_id;
    }

    @Override
    public String getFilePath() {
        // The path is the group's (course id's) download directory plus the sco_id, ending in "/"
        // so a file name can be appended.
        return MyApplication.getDownloadDir(getGroupId()).getAbsolutePath() + "/"
               + getTargId() + "/";
    }

    @Override
    public int getType() {
        // Type 0 marks course entries; on a failed request DownloadTask pauses type 0 entries
        // instead of deleting them.
        return 0;
    }

    @Override
    public List<DownloadInfo> buildInfos() {
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        String url;
        // Comparing this with 2 below unboxes it, so definition must not be null when the item is
        // a video.
        Integer definition = course.definition;

        // Types other than 1, 2 and 4 add nothing, so the list comes back empty, though the item
        // is still saved below.
        if (scorm.type == 1) {
            String fileName = scorm.sco_id + ".mp4";
            url = scorm.url;

            // With definition 2 the saved quality picks both the name and the URL, and the name
            // comes from course_no rather than sco_id; e.g. course_no "C1" at quality 3 gives
            // "C1_H.mp4" from url_HD.
            if (definition == 2) {
                Integer quality = PreferenceUtil.getInstance().getQuality();
                fileName = fileNameForQuality(course.course_no, quality);
                url = urlForQuality(scorm, quality);
            }
            infos.add(createInfo(fileName, url, 100));//视频
        } else if (scorm.type == 2) { //音频
            infos.add(createInfo(scorm.sco_id + ".mp3", scorm.url, 100));
        } else if (scorm.type == 4) {//课件
            String path = scorm.url;
            // The file name is the last "/"-separated part of the URL, e.g. ".../pkg/a.zip" gives
            // "a.zip".
            String[] frags = path.split("/");
            String fileName = frags[frags.length - 1];
            infos.add(createInfo(fileName, path, 100));//课件
        }

        // The item is saved with its course each time entries are built, whatever its type.
        scorm.courseBean = course;
        DatabaseAccess.saveScormBean(scorm);
        return infos;
    }

    /**
     * 构建下载进度实体类
     *
     * @param fileName      文件名
     * @param url
     * @param max
     * @return
     */
    DownloadInfo createInfo(String fileName, String url, int max) {
        String targId = getTargId();
        DownloadInfo info = new DownloadInfo();
        info.setType(getType());
        info.setFile_path(getFilePath() + fileName);
        info.setDownload_url(url);
        info.setTarg_id(targId);
        info.sn = this.scorm.sn;

        CourseInfo courseInfo = new CourseInfo();
        courseInfo.courseName = this.course.course_name;
        courseInfo.scoName = this.scorm.sco_name;
        info.objectJson = GsonUtil.getGson().toJson(courseInfo);

        info.group_id = getGroupId();
        // The percentage is held to 0–100, e.g. 150 becomes 100 and -5 becomes 0.
        if (max < 0) {
            max = 0;
        }
        max = max > 100 ? 100 : max;
        info.setPercentage(max);

        return info;
    }

    @Override
    public String getGroupId() {
        // The course id as text groups all items of one course; the binder's deleteTask clears a
        // whole course by it.
        return "" + scorm.course_id;
    }

    public void setScorm(ScormBean scormBean) {
        this.scorm = scormBean;
    }

    public void setCourse(CourseBean course) {
        this.course = course;
    }

    /**
     * 根据等级构建视频文件名
     */
    private String fileNameForQuality(String courseNo, int quality) {
        String fileName = courseNo + ".mp4";
        // Quality 1 adds "_L" and 3 adds "_H"; any other value keeps the plain name.
        if (quality == 1) {
            fileName = courseNo + "_L.mp4";
        } else if (quality == 3) {
            fileName = courseNo + "_H.mp4";
        }
        return fileName;
    }

    /**
     * 根据等级获取视频网络路径
     *
     * @param scormBean
     * @param quality
     * @return
     */
    private String urlForQuality(ScormBean scormBean, int quality) {
        String url = scormBean.url;
        if (quality == 1) {
            url = scormBean.url_fluent;
        } else if (quality == 3) {
            url = scormBean.url_HD;
        }
        return url;
    }

    /**
     * Carries the course and item names of an entry, serialized by Gson into its objectJson.
     */
    public class CourseInfo {
        // JSON中的键名保持为 "a" 和 "b"
        @SerializedName("a")
        public String courseName;
        @SerializedName("b")
        public String scoName;
    }
}
