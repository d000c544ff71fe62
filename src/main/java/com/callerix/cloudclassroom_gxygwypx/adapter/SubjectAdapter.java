/*
 * Lists course subjects with a name, course count, total hours and a logo rounded on its top
 * corners. Tapping a row opens CourseListActivity with the subject's name, the value 8 and its id.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JSubjectBean;
import com.callerix.cloudclassroom_gxygwypx.ui.CourseListActivity;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;
import com.callerix.cloudclassroom_gxygwypx.util.TextUtil;
import com.callerix.cloudclassroom_gxygwypx.view.RoundedCornerTransformation;

import java.util.List;

import org.xutils.common.util.LogUtil;

public class SubjectAdapter extends BaseQuickAdapter<JSubjectBean.SubjectBean, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, JSubjectBean.SubjectBean item) {
        fillSubject(helper, item);
    }

    public SubjectAdapter(@Nullable List data) {
        super(R.layout.item_subject, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is taken from the adapter at the tapped position and cast to
                // SubjectBean, so the data list must hold only that type.
                JSubjectBean.SubjectBean bean = (JSubjectBean.SubjectBean) adapter.getItem(position);
                CourseListActivity.start(mContext, bean.name, 8, bean.id);
            }
        });
    }

    protected void fillSubject(BaseViewHolder helper, JSubjectBean.SubjectBean item) {
        // A null remark becomes an empty string, and an empty remark shows the plain name.
        // Otherwise the name is passed to TextUtil.highlight with the remark and the grey colour.
        String remark = "";
        if (item.subject_remark != null) {
            remark = item.subject_remark;
        }
        String content = item.name;
        helper.setText(R.id.tv_subject_name, TextUtils.isEmpty(remark) ? content : TextUtil.highlight(content, remark, R.color.colorGrey));
        LogUtil.e("课程分类" + content + "************" + remark);
        // The counts are formatted through string resources, so the labels and units come from the
        // resource text.
        helper.setText(R.id.tv_course_num, TextUtil.format(R.string.tv_subject_course_num, item.course_count));
        helper.setText(R.id.tv_course_hours, TextUtil.format(R.string.tv_subject_course_hours, item.total_period));
        ImageView image = helper.getView(R.id.iv_subject);
        // The logo is loaded with a corner value of 5 on the top corners only, using default_big
        // as both fallback images.
        ImageUtil.ImageLoader.loadRounded(item.logo, image, R.mipmap.default_big, R.mipmap.default_big, 5, RoundedCornerTransformation.CornerType.TOP);
    }


}
