/*
 * A DatePopup fixed to the anchor's width with no dismiss listener; the picked position is passed
 * to OnSelectListener.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * 播放器倍速、清晰度选择弹窗，与锚点同宽
 */
public class PopupSelector extends DatePopup {

    public PopupSelector(Context context, List<String> items, View anchor, final OnSelectListener listener) {
        super(context, true, items, anchor, new FilterListener() {
            @Override
            public void onSelected(int position) {
                listener.onSelect(position);
            }
        }, null);
    }

    public interface OnSelectListener {
        void onSelect(int position);
    }
}
