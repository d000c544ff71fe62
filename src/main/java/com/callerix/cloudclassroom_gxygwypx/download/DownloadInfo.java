/*
 * Holds one file of a download as a LitePal-stored row: where it comes from, where it is saved,
 * which item and group it belongs to, and how far it has got. DownloadTask sets status and
 * progress as requests run and writes each row back through DatabaseAccess. clone gives listeners
 * a copy whose progress can change without touching the task's own entry.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

import org.litepal.crud.LitePalSupport;

/**
 * 下载信息
 *
 */

public class DownloadInfo extends LitePalSupport implements Cloneable {
    public int id;
    public String download_url;//下载的网络地址
    public String group_id;//分组ID
    public String targ_id;//id
    public String create_timer;//创建时间
    public String complete_timer;//完成时间
    public String file_path;//本地文件路径
    public String targ_id_deputy;//id 副
    public int sn; //scorm课程排序号
    /**
     * max_size and cur_size hold the byte total and the bytes received so far, set by
     * DownloadTask's loading callback.
     */
    public long max_size;
    public long cur_size;
    /**
     * Ranges from 0 up to percentage; a finished entry's progress is set equal to its percentage.
     */
    public int progress;//下载进度
    /**
     * Status codes as DownloadStatusText shows them: 0 none, 1 preparing, 2 downloading, 3 paused,
     * 4 waiting, 5 done.
     */
    public int status;//状态
    /**
     * The sources build entries with 100. DownloadTask adds up progress across a task's entries,
     * so the sum of the percentages is the task's full scale.
     */
    public int percentage = 100;//该Info在一次完整下载中的总进度
    /**
     * 0 for course items and 1 for resources; when a type 1 download fails, its file and rows are
     * deleted.
     */
    public  int type;//下载类型
    public String objectJson;//数据整个对象的json

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getTarg_id() {
        return targ_id;
    }

    public void setTarg_id(String targ_id) {
        this.targ_id = targ_id;
    }

    public String getCreate_timer() {
        return create_timer;
    }

    public void setCreate_timer(String create_timer) {
        this.create_timer = create_timer;
    }

    public String getComplete_timer() {
        return complete_timer;
    }

    public void setComplete_timer(String complete_timer) {
        this.complete_timer = complete_timer;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getTarg_id_deputy() {
        return targ_id_deputy;
    }

    public void setTarg_id_deputy(String targ_id_deputy) {
        this.targ_id_deputy = targ_id_deputy;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPercentage() {
        return percentage;
    }

    public void setPercentage(int percentage) {
        this.percentage = percentage;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This is a shallow copy.
     */
    @Override
    public DownloadInfo clone() {
        // Implementing Cloneable lets super.clone succeed; the fallback returns this same object,
        // so changes to it would reach the original.
        DownloadInfo clone = null;
        try {
            clone = (DownloadInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            clone = this;
        }
        return clone;
    }

    @Override
    public String toString() {
        // sn is not part of this text.
        return "DownloadInfo{" +
                "id=" + id +
                ", download_url='" + download_url + '\'' +
                ", group_id='" + group_id + '\'' +
                ", targ_id='" + targ_id + '\'' +
                ", create_timer='" + create_timer + '\'' +
                ", complete_timer='" + complete_timer + '\'' +
                ", file_path='" + file_path + '\'' +
                ", targ_id_deputy='" + targ_id_deputy + '\'' +
                ", max_size=" + max_size +
                ", cur_size=" + cur_size +
                ", progress=" + progress +
                ", status=" + status +
                ", percentage=" + percentage +
                ", type=" + type +
                ", objectJson='" + objectJson + '\'' +
                '}';
    }
}
