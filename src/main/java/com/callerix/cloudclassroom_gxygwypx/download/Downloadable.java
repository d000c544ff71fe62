package com.callerix.cloudclassroom_gxygwypx.download;

import java.util.List;

/**
 * Something to download: its target id, group (course or tool) id, type, folder and file records.
 */
public interface Downloadable {
    String getTargId();

    String getGroupId();

    String getFilePath();

    int getType();

    /**
     * The file records that together make up this target's download.
     */
    List<DownloadInfo> getInfos();
}
