/*
 * Shows lecturer search results: name, formatted course count, short title and rounded avatar.
 * Tapping any row opens LecturerDetailActivity for that row's lecturer. The listener is attached
 * in the constructor, so every instance behaves this way without setup by the caller.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.ui.LecturerDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

public class LecturerSearchAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindLecturerSearch(helper, (LecturerBean) item);
    }

    public LecturerSearchAdapter(int layoutResId, @Nullable List data) {
        super(layoutResId, data);
        // Reads the tapped lecturer from the adapter at click time, so it follows any data changes
        // made after construction. The activity is started from the clicked view's own context.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The bean is sent under the "LecturerBean" key, the same key FragmentMainAdapter
                // uses for LecturerDetailActivity.
                intent.putExtra("LecturerBean", (LecturerBean) adapter.getItem(position));
                intent.setClass(view.getContext(), LecturerDetailActivity.class);
                view.getContext().startActivity(intent);
            }
        });
    }

    protected void bindLecturerSearch(BaseViewHolder helper, final LecturerBean bean) {
        helper.setText(R.id.tv_lecturer, bean.lecturer_name);
        // Appending "" turns total_course into a String so it can fill the course-count string
        // resource.
        helper.setText(R.id.tv_course_num, TextUtil.format(R.string.tv_lecture_course_count, bean.total_course + ""));
        helper.setText(R.id.tv_lecturer_info, bean.position_title_short);
        ImageView imageView = helper.getView(R.id.iv_lecturer);
        ImageUtil.ImageLoader.loadRounded(bean.avatar, imageView, R.mipmap.default_tearch, R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);
        // A color of 0 gives the row a fully transparent background.
        helper.setBackgroundColor(R.id.cl_view, 0);
        TextUtil.applyStyle(helper.getView(R.id.tv_lecturer));
        TextUtil.applyStyle(helper.getView(R.id.tv_lecturer_info));
    }
}
