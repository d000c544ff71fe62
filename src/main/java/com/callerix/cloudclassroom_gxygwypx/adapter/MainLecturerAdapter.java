/*
 * Renders home lecturer lists grouped by category. Header rows show the section's header text.
 * Item rows show a lecturer's name, course count, title and rounded avatar. The caller passes in
 * both layouts, and they must contain the view ids used here.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.LecturerBean;
import com.callerix.cloudclassroom_gxygwypx.bean.MySection;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

/**
 * 首页讲师的适配器，按讲师分类分组
 */
public class MainLecturerAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    public MainLecturerAdapter(int layoutResId, int sectionHeadResId, List<MySection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.tv_main_branch_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        // item.t holds the lecturer only on item rows, and the library calls convert only for
        // those.
        LecturerBean bean = item.t;
        helper.setText(R.id.tv_lecturer, bean.lecturer_name);
        helper.setText(R.id.tv_hint, bean.total_course);
        helper.setText(R.id.tv_lecturer_info, bean.position_title);
        // The avatar is rounded with radius 5 on all corners, and default_tearch is passed for
        // both image-resource arguments.
        ImageUtil.ImageLoader.loadRounded(bean.avatar, helper.getView(R.id.iv_lecturer), R.mipmap.default_tearch, R.mipmap.default_tearch, 5, RoundedCornerTransformation.CornerType.ALL);
    }
}
