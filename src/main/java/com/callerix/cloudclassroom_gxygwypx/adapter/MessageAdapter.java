/*
 * Lists notices as rows showing title, type and creation time. Tapping a row opens
 * MessageDetailActivity with that notice. Every data item is cast to JMessageBean.NoticeBean, and
 * the row layout is fixed to item_message.
 */
package com.callerix.cloudclassroom_gxygwypx.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.callerix.cloudclassroom_gxygwypx.R;
import com.callerix.cloudclassroom_gxygwypx.bean.JMessageBean;
import com.callerix.cloudclassroom_gxygwypx.ui.MessageDetailActivity;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter {
    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMessage(helper, (JMessageBean.NoticeBean) item);
    }

    public MessageAdapter(List data) {
        super(R.layout.item_message, data);
        // Attached in the constructor and reading the item at tap time, so the listener follows
        // the current data list.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(view.getContext(), MessageDetailActivity.class);
                // The whole notice bean is passed under the "message" key, so the detail screen
                // needs no further lookup.
                intent.putExtra("message", (JMessageBean.NoticeBean) adapter.getItem(position));
                view.getContext().startActivity(intent);
            }
        });
    }

    protected void bindMessage(BaseViewHolder helper, final JMessageBean.NoticeBean messageBean) {
        helper.setText(R.id.tv_title, messageBean.title);
        helper.setText(R.id.tv_type, messageBean.type);
        helper.setText(R.id.tv_time, messageBean.create_time);
    }

}
