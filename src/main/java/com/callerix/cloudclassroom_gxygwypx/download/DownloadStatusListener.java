package com.callerix.cloudclassroom_gxygwypx.download;

/**
 * Told by DownloadTask each time a download record changes.
 */
public interface DownloadStatusListener {
    /**
     * Called once per change, with the record as it now stands.
     */
    void updateInfo(DownloadInfo info);
}
