/*
 * Binds each ClazzBean row into the layout the caller supplies and opens ClassDetailActivity for
 * the tapped class. Two flags, set through the setters, decide at bind time whether the name and
 * time block and the study-hour block are shown. The study-hour block also needs one of the two
 * zsxc build flavors. Rows already on screen keep their old state until they are bound again.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.ClazzBean;
import com.callerix.cloudclassroom_gxygwypx.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_gxygwypx.util.AppFlavor;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

/**
 * 班级列表适配器
 */
public class ClassListAdapter extends BaseQuickAdapter {

    /**
     * Read only in bindClass, so a change reaches visible rows only when they are bound again.
     */
    private boolean showText = true;  // 是否显示班级名，课程时间等信息部分
    /**
     * Off by default, so the study-hour views stay unfilled until setShowExamInfo(true) is called,
     * even on the zsxc flavors.
     */
    private boolean showExamInfo = false;  // 是否显示必修，选修学时等信息部分

    public ClassListAdapter(int layoutResId, @Nullable List data) {

        super(layoutResId, data);

        setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item must be a ClazzBean; this cast and the one in convert throw
                // ClassCastException otherwise.
                ClazzBean clazzBean = (ClazzBean) adapter.getItem(position);
                ClassDetailActivity.start(view.getContext(), clazzBean);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // 绑定班级列表
        bindClass(helper, (ClazzBean) item);
    }

    protected void bindClass(BaseViewHolder helper, ClazzBean clazz) {

        helper.setText(R.id.tv_class_name, clazz.class_name);
        helper.setText(R.id.tv_class_course_num, TextUtil.format(R.string.class_course_num, clazz.class_course_num));
        helper.setText(R.id.tv_class_period, TextUtil.format(R.string.class_course_period, clazz.class_period));
        helper.setText(R.id.tv_class_begin, TextUtil.format(R.string.class_begin, clazz.begin_date));
        helper.setText(R.id.tv_type, clazz.class_type_name);

        // 显示学时等信息
        if ((AppFlavor.getFlavor().equals("ccr_zsxc") || AppFlavor.getFlavor().equals("ccr_zsxc_pad")) && showExamInfo) {
            // Nothing touches ll_ask when the condition fails, so it keeps the visibility it got
            // from the layout or from an earlier bind.
            helper.setVisible(R.id.ll_ask, true);
            helper.setText(R.id.tv_obligatory_period, clazz.required_period);
            helper.setText(R.id.tv_elective_period, clazz.optional_period);
            helper.setText(R.id.tv_exam_fraction, clazz.exam_score);
            helper.setText(R.id.tv_obligatory_period_completion, clazz.completed_required_period);
            helper.setText(R.id.tv_elective_period_completion, clazz.completed_optional_period);
            helper.setText(R.id.tv_exam_fraction_completion, clazz.get_exam_score);
            helper.setText(R.id.tv_is_graduation, clazz.is_completed);
        }

        ImageView ivClass = helper.getView(R.id.iv_class);
        // The same default_big image is given for both drawable arguments, and the rounding of 5
        // applies to the TOP corner type only.
        ImageUtil.ImageLoader.loadRounded(clazz.logo, ivClass, R.mipmap.default_big, R.mipmap.default_big, 5, RoundedCornerTransformation.CornerType.TOP);

        helper.setVisible(R.id.rl_text, showText);
    }

    /**
     * 设置是否显示班级名，课程时间等信息部分
     */
    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    /**
     * 设置是否显示必修，选修学时等信息部分
     */
    public void setShowExamInfo(boolean showExamInfo) {
        this.showExamInfo = showExamInfo;
    }
}
