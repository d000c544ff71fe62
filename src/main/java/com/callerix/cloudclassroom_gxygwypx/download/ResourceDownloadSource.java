/*
 * Turns one tool-box resource into a single download entry of type 1, grouped by its tool id and
 * saved in that tool's directory. The whole resource is stored as the entry's JSON. When a type 1
 * download fails, DownloadTask deletes its file and rows.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

import android.net.Uri;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.bean.JsonResourceBean;
import com.callerix.cloudclassroom_gxygwypx.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源下载的数据源
 *
 */

public class ResourceDownloadSource extends DownloadSource {
    private JsonResourceBean.Data resource;

    public ResourceDownloadSource(JsonResourceBean.Data resource) {
        setResource(resource);
    }

    @Override
    public String getTargId() {
        return "" + resource.id;
    }

    @Override
    public String getGroupId() {
        return "" + resource.tool_id;
    }

    @Override
    public String getFilePath() {
        return MyApplication.getToolBoxFile("" + resource.tool_id).getAbsolutePath() + "/";
    }

    @Override
    public int getType() {
        // Type 1 makes a failed download delete its file and rows instead of pausing.
        return 1;
    }

    @Override
    public List<DownloadInfo> buildInfos() {
        List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
        infos.add(createInfo(resource.file_url, 100));
        return infos;
    }

    public void setResource(JsonResourceBean.Data resource) {
        this.resource = resource;
    }

    DownloadInfo createInfo(String url, int max) {
        // The file name is the URL's last path segment, so the URL needs at least one; e.g. id 7
        // with ".../files/a.pdf" gives "7_a.pdf" in the tool's directory.
        List<String> frags = Uri.parse(url).getPathSegments();

        String fileName = frags.get(frags.size() - 1);
        String targId = getTargId();

        DownloadInfo info = new DownloadInfo();
        info.setType(getType());
        info.setFile_path(getFilePath() + getTargId() + "_" + fileName);
        info.setDownload_url(url);
        info.setTarg_id(targId);

        info.objectJson = GsonUtil.getGson().toJson(resource);

        info.group_id = getGroupId();
        // Clamped to 0–100, e.g. 150 becomes 100.
        if (max < 0) {
            max = 0;
        }
        max = max > 100 ? 100 : max;
        info.setPercentage(max);

        return info;
    }
}
