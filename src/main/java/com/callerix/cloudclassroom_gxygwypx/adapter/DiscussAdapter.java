/*
 * Binds discussion-group rows of type GroupDiscussBean.DiscussBean.InfoBean into item_discuss,
 * filling group number, title, time and location as plain text. The participants text is rebuilt
 * so each $...$ name loses its $ signs and is drawn bold in the main-tone color. The adapter sets
 * no click handling.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.GroupDiscussBean;

import java.util.List;

/**
 * 讨论分组的适配器
 */
public class DiscussAdapter extends BaseQuickAdapter {

    public DiscussAdapter(List data) {

        super(R.layout.item_discuss, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // 绑定班级讨论列表
        bindDiscuss(helper, (GroupDiscussBean.DiscussBean.InfoBean) item);
    }

    protected void bindDiscuss(BaseViewHolder helper, GroupDiscussBean.DiscussBean.InfoBean discuss) {

        int position = helper.getLayoutPosition() + 1;

        // 设置讨论组号
        String groupFormat = MyApplication.getAppContext().getResources().getString(R.string.tv_group_num);
        // discuss_no is turned into a String first, so tv_group_num must take it through a string
        // placeholder such as %s.
        helper.setText(R.id.tv_group, String.format(groupFormat, discuss.discuss_no + ""));
        // 设置讨论主题
        helper.setText(R.id.tv_name, discuss.discuss_title);
        // 设置讨论时间
        helper.setText(R.id.tv_time, discuss.discuss_time);
        // 设置讨论地点
        helper.setText(R.id.tv_location, discuss.location);
        // 设置讨论参与人，注意处理以$开头以$结束，表示老师名称的文字，应该用主色调加粗显示，比如$某老师$
        String participants = discuss.participants;
        // participants must be non-null. Each pair of $ marks one name, styled after the $ signs
        // are stripped; a $ without its pair is only stripped.
        if(participants.contains("$")){
            // replace strips every $ at once, but the indexes below still come from the original
            // text, hence the shift by removed.
            SpannableStringBuilder builder = new SpannableStringBuilder(participants.replace("$", ""));
            int first = participants.indexOf("$");
            int last = participants.indexOf("$", first + 1);
            // Every $ before a position shifts it left by one in the stripped text; e.g.
            // "a$Bo$ c$D$" becomes "aBo cD" with spans [1,3) and [5,6).
            for (int removed = 0; last >= 0; removed += 2) {
                // Color and bold share one range, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
                // either edge unstyled.
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(MyApplication.getAppContext(), R.color.colorMainTone));
                // The end subtracts one more than the start because the opening $ of this pair is
                // already gone: for "a$Bo$", first 1 and last 4 give [1,3), covering "Bo".
                builder.setSpan(colorSpan, first - removed, last - removed - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), first - removed, last - removed - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                first = participants.indexOf("$", last + 1);
                last = first < 0 ? -1 : participants.indexOf("$", first + 1);
            }
            // The builder is passed as a CharSequence, so the spans reach the TextView.
            helper.setText(R.id.tv_participants, builder);
        }else{
            helper.setText(R.id.tv_participants, participants);
        }
    }
}
