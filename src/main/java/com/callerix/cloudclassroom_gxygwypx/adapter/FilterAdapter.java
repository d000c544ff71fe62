/*
 * Shows each filter option string as one text row of layout_text and keeps no state beyond the
 * list it is given.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;

import java.util.List;

/**
 * 筛选菜单选项的适配器
 */
public class FilterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public FilterAdapter(List<String> data) {
        super(R.layout.layout_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv, item);
    }
}
