/*
 * Drop-down list in a PopupWindow. The constructor fills a single-choice ListView from the strings
 * and wires each tap to dismiss and then report the position. setSelectedIndex checks a row. show
 * sets the width at that moment and drops the list below the anchor. When a dismiss listener is
 * given it fires on every dismissal, after a pick or after a tap outside.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 下拉选择弹窗：在锚点下方列出选项并勾选当前项，点选后关闭并回调下标
 */
public class DatePopup extends PopupWindow {
    private ListView listView;
    private View anchor;
    private boolean matchAnchorWidth;

    public DatePopup(Context context, List<String> items, View anchor, FilterListener listener) {
        // Half-screen width and no dismiss listener.
        this(context, false, items, anchor, listener, null);
    }

    /**
     * @param matchAnchorWidth true 时与锚点同宽，否则为半屏宽
     */
    public DatePopup(Context context, boolean matchAnchorWidth, List<String> items, View anchor,
                     final FilterListener listener, final OnPopupDismissListener dismissListener) {
        super(context);
        this.anchor = anchor;
        this.matchAnchorWidth = matchAnchorWidth;
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first means any dismiss listener runs before onSelected is called.
                dismiss();
                listener.onSelected(position);
            }
        });
        setContentView(listView);
        // The width is left to show, which has the laid-out anchor.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Together with outside touch, this lets the back key or a tap outside close the list.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        if (dismissListener != null) {
            setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissListener.onDismiss();
                }
            });
        }
    }

    public void setSelectedIndex(int index) {
        // Marks the row in the ListView's choice state, which persists across shows of this popup.
        listView.setItemChecked(index, true);
    }

    public void show() {
        // Read at each show because the anchor's width is only known after layout. On a
        // 1080px-wide screen the half-width case gives 540px.
        setWidth(matchAnchorWidth ? anchor.getWidth() : anchor.getResources().getDisplayMetrics().widthPixels / 2);
        showAsDropDown(anchor);
    }

    public interface FilterListener {
        void onSelected(int position);
    }

    public interface OnPopupDismissListener {
        void onDismiss();
    }
}
