/*
 * Binds each LecturerBean into the layout passed to the constructor: name, course count, short
 * title and a rounded avatar. Every data item is cast to LecturerBean, and this adapter registers
 * no click handling of its own.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

public class LecturerAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLecturer(helper, (LecturerBean) item);
    }

    public LecturerAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
    }

    protected void bindLecturer(BaseViewHolder helper, final LecturerBean bean) {
        helper.setText(R.id.tv_lecturer, bean.lecturer_name);
        // The value of total_course is passed to the hint view unformatted. LecturerSearchAdapter
        // instead wraps the same value in a string resource.
        helper.setText(R.id.tv_hint, bean.total_course);
        helper.setText(R.id.tv_lecturer_info, bean.position_title_short);
        ImageView imageView = helper.getView(R.id.iv_lecturer);
        // The avatar uses a 5-unit radius on every corner, and the same default image is passed
        // for both fallback drawable arguments.
        ImageUtil.ImageLoader.loadRounded(bean.avatar, imageView, R.mipmap.default_tearch, R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);
        // A color of 0 makes the row's background fully transparent.
        helper.setBackgroundColor(R.id.cl_view, 0);
        TextUtil.applyStyle(helper.getView(R.id.tv_lecturer));
        TextUtil.applyStyle(helper.getView(R.id.tv_lecturer_info));
    }
}
