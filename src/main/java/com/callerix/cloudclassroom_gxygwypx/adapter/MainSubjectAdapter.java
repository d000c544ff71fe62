/*
 * Shows each home subject as a rounded logo image in item_recommend_subject, passing default_big
 * for both image-resource arguments. No text is bound.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JHomeBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

/**
 * 首页专题的适配器
 */
public class MainSubjectAdapter extends BaseQuickAdapter<JHomeBean.SubjectBean, BaseViewHolder> {

    public MainSubjectAdapter(List<JHomeBean.SubjectBean> data) {
        super(R.layout.item_recommend_subject, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JHomeBean.SubjectBean item) {
        // Radius 5 applies to all four corners through RoundedCornerTransformation.
        ImageUtil.ImageLoader.loadRounded(item.subject_logo, helper.getView(R.id.iv_subject), R.mipmap.default_big, R.mipmap.default_big, 5, RoundedCornerTransformation.CornerType.ALL);
    }
}
