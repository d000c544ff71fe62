package com.callerix.cloudclassroom_gxygwypx.download;

/**
 * Draws a target's download state for DownloadPresenter.
 */
public interface DownloadCallback {
    void reset();

    /**
     * Returns true when the callback takes over the action for this status itself.
     */
    boolean confirmDelete(int status);

    /**
     * Gets the record as it now stands, to draw the target's state.
     */
    void updateStatus(DownloadInfo info);
}
