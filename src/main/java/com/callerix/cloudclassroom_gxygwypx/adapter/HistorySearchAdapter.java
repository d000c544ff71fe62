/*
 * Lists past search strings in item_search_history rows, each with a delete icon.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;

import java.util.List;

/**
 * 搜索历史的适配器
 */
public class HistorySearchAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public HistorySearchAdapter(List<String> data) {
        super(R.layout.item_search_history, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name, item);
        // The delete tap goes to the child-click listener, so the owner removes the entry by
        // position.
        helper.addOnClickListener(R.id.iv_del);
    }
}
