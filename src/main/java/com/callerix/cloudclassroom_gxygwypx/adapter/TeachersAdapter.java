/*
 * Lists class staff in sections. Header rows show the PersonalBean's header text, and item rows
 * reuse StudentAdapter's binding. The caller supplies both layouts, so they must carry tv_head and
 * the student row ids.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.PersonalBean;

import java.util.List;

/**
 * 班级教师列表的适配器，按教师类型分组
 */
public class TeachersAdapter extends BaseSectionQuickAdapter<PersonalBean, BaseViewHolder> {

    public TeachersAdapter(int layoutResId, int sectionHeadResId, List<PersonalBean> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, PersonalBean item) {
        helper.setText(R.id.tv_head, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalBean item) {
        StudentAdapter.bindPerson(helper, item);
    }
}
