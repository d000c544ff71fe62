/*
 * Binds course comments into item_evaluate rows. Each row shows the text, and the modify and
 * delete icons appear only when is_mine is 1.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;

import java.util.List;

/**
 * 课程评论列表的适配器
 */
public class EvaluateAdapter extends BaseQuickAdapter<JEvaluateBean.CommentBean, BaseViewHolder> {

    public EvaluateAdapter(List<JEvaluateBean.CommentBean> data) {
        super(R.layout.item_evaluate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JEvaluateBean.CommentBean item) {
        helper.setText(R.id.tv_content, item.comment);
        // 只有自己的评论可以修改、删除
        int mine = item.is_mine == 1 ? View.VISIBLE : View.GONE;
        helper.getView(R.id.iv_modify).setVisibility(mine);
        helper.getView(R.id.iv_del).setVisibility(mine);
        // Both icons are registered on every bind, so taps reach the adapter's child-click
        // listener with the row position. Hidden icons take no taps.
        helper.addOnClickListener(R.id.iv_modify);
        helper.addOnClickListener(R.id.iv_del);
    }
}
