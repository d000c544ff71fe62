/*
 * Shows each course note's text in an item_note row and registers its note and delete icons for
 * child clicks. The owner of the adapter carries out both actions.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JNoteBean;

import java.util.List;

/**
 * 课程笔记列表的适配器
 */
public class NoteAdapter extends BaseQuickAdapter<JNoteBean.NoteBean, BaseViewHolder> {

    public NoteAdapter(List<JNoteBean.NoteBean> data) {
        super(R.layout.item_note, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, JNoteBean.NoteBean item) {
        helper.setText(R.id.tv_content, item.notes);
        helper.addOnClickListener(R.id.iv_note);
        helper.addOnClickListener(R.id.iv_del);
    }
}
