/*
 * Draws each rating item as its name plus five star icons filled up to its score. Every star is
 * registered for child clicks, so a tap on any star reaches the child-click listener.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JEvaluateBean;

import java.util.List;

/**
 * 评分项列表的适配器：每项五颗星，星的 tag 为 "1".."5"
 */
public class RatingAdapter extends BaseQuickAdapter<JEvaluateBean.Rating, BaseViewHolder> {
    /**
     * Star view ids in display order. Index i is lit when score > i, so a score of 3 fills stars 1
     * to 3 and a score of 0 fills none.
     */
    private static final int[] STARS = {R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5};

    public RatingAdapter(List<JEvaluateBean.Rating> data) {
        super(R.layout.item_rating, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JEvaluateBean.Rating item) {
        helper.setText(R.id.tv_name, item.name);
        // 分数不小于星的序号即点亮（按五分制）
        for (int i = 0; i < STARS.length; i++) {
            ((ImageView) helper.getView(STARS[i])).setImageResource(item.score > i ? R.mipmap.iv_favorite : R.mipmap.iv_unfavorite);
            helper.addOnClickListener(STARS[i]);
        }
    }
}
