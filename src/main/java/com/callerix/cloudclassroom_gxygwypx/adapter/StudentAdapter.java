/*
 * Shows class students with name, position and avatar. The binding lives in a package-visible
 * static helper that TeachersAdapter also calls, so both lists need the same view ids.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.PersonalBean;
import com.callerix.cloudclassroom_gxygwypx.util.ImageUtil;

import java.util.List;

/**
 * 班级学员列表的适配器
 */
public class StudentAdapter extends BaseQuickAdapter<PersonalBean, BaseViewHolder> {

    public StudentAdapter(List<PersonalBean> data) {
        super(R.layout.item_student, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PersonalBean item) {
        bindPerson(helper, item);
    }

    /**
     * The row layout must contain tv_name, tv_position and iv_avatar. A change here changes both
     * student and teacher rows.
     */
    static void bindPerson(BaseViewHolder helper, PersonalBean person) {
        helper.setText(R.id.tv_name, person.realname);
        helper.setText(R.id.tv_position, person.position);
        ImageUtil.ImageLoader.load(person.avatar, helper.getView(R.id.iv_avatar), R.mipmap.default_tearch, R.mipmap.default_tearch);
    }
}
