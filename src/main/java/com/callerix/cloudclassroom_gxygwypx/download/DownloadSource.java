/*
 * Base for things that can be downloaded: getInfos reuses the entries stored for this target,
 * group and type, and asks the subclass to build new ones only when none exist.
 */
package com.callerix.cloudclassroom_gxygwypx.download;

import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;

import java.util.List;

/**
 * 下载源,即需要下载的内容的抽象
 *
 */
public  abstract class DownloadSource implements Downloadable {

    @Override
    public final List<DownloadInfo> getInfos() {
        List<DownloadInfo> infos = DatabaseAccess.getDownloadInfos(getTargId(), getGroupId(), getType());

        if ((infos == null) || (infos.size() <= 0)) {
            infos = buildInfos();
        }
        return infos;
    }

    /**
     * Called only when nothing is stored; subclasses may also save their own data here.
     */
    public abstract List<DownloadInfo> buildInfos();


}
