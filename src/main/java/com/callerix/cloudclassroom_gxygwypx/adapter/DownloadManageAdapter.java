/*
 * Binds one CourseBean per row into item_download_finish with its name, cover and a summary line,
 * and sets no click handling. The summary's two numbers are read from DatabaseAccess on every
 * bind, on the thread doing the binding.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.CourseBean;
import com.callerix.cloudclassroom_gxygwypx.database.DatabaseAccess;
import com.callerix.cloudclassroom_gxygwypx.util.FileUtil;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;

import java.util.List;

public class DownloadManageAdapter extends BaseQuickAdapter {

    public DownloadManageAdapter(@Nullable List data) {

        super(R.layout.item_download_finish, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {

        bindCourse(helper, (CourseBean) item);
    }



    protected void bindCourse(BaseViewHolder helper, CourseBean bean){
        // 设置名称
        helper.setText(R.id.tv_name, bean.course_name);
        // 加载图片
        ImageView cover = helper.getView(R.id.iv);
        // default_course is passed for both drawable arguments.
        ImageUtil.ImageLoader.load(bean.cover_image, cover, R.mipmap.default_course, R.mipmap.default_course);

        // 计算下载的数量
        int download_num = DatabaseAccess.countFinishedDownloadsByCourse(bean);

        long totalBytes = DatabaseAccess.getTotalDownloadSize(bean.course_id, 0);
        // The count goes in before the formatted size, so tv_downloadManager_hint needs its
        // placeholders in that order, for example an integer one for 3 and a string one for the
        // size text.
        String text = String.format(MyApplication.getStringById(R.string.tv_downloadManager_hint), download_num, FileUtil.formatSize(totalBytes));
        helper.setText(R.id.tv_num, text);

        TextUtil.applyStyle(helper.getView(R.id.tv_name));
    }
}
