/*
 * Builds a bottom sheet from a PopupWindow whose content is a vertical LinearLayout. The factory
 * wraps the private constructor. Items are made with BottomMenuItem.create. setItems then adds
 * each item's TextView in array order, gives it its tag and wires the listener. show places the
 * window at the bottom relative to the parent view. getItem reads the stored array, so it needs
 * setItems to have run first.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callerix.cloudclassroom_gxygwypx.MyApplication;
import com.callerix.cloudclassroom_gxygwypx.R;

/**
 * 底部操作菜单：在父视图底部弹出一列菜单项，菜单项的 tag 即其在数组中的下标
 */
public class BottomMenuDialog {
    private PopupWindow popup;
    private LinearLayout layout;
    private View parent;
    private BottomMenuItem[] items;

    public static BottomMenuDialog create(Context context, View parent) {
        return new BottomMenuDialog(context, parent);
    }

    private BottomMenuDialog(Context context, View parent) {
        this.parent = parent;
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Full width; the height wraps the stacked items.
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Items have white backgrounds, so gaps made by setTopMargin show this colour between
        // rows.
        popup.setBackgroundDrawable(new ColorDrawable(MyApplication.getColorById(R.color.colorBg)));
        // Menus start cancelable; setCancelable(false) afterwards turns off both outside-touch and
        // focus.
        setCancelable(true);
    }

    /**
     * 可取消时点外部或返回键关闭
     */
    public BottomMenuDialog setCancelable(boolean cancelable) {
        // Focus lets the popup receive the back key; outside touch lets a tap elsewhere close it.
        popup.setFocusable(cancelable);
        popup.setOutsideTouchable(cancelable);
        return this;
    }

    /**
     * Views are appended to the layout, so each call adds more rows. listener must be non-null,
     * because onItemBind is called on it directly.
     */
    public BottomMenuDialog setItems(BottomMenuItem[] items, final ItemListener listener) {
        this.items = items;
        for (int i = 0; i < items.length; i++) {
            final BottomMenuItem item = items[i];
            item.tag = i;
            layout.addView(item.view);
            item.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured item is passed back, so the listener can read its tag. The
                    // popup is not dismissed here, so the listener calls dismiss itself.
                    listener.onItemClick(item);
                }
            });
            // Runs after the tag is set and the view is added, so binding code can style by
            // position; for example, the third item already has tag 2.
            listener.onItemBind(item);
        }
        return this;
    }

    public BottomMenuItem getItem(int index) {
        // Throws for an index outside the array given to setItems.
        return items[index];
    }

    public void show() {
        // parent only locates the window. Gravity.BOTTOM with offsets 0,0 puts the sheet at the
        // bottom edge.
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public interface ItemListener {
        void onItemClick(BottomMenuItem item);

        void onItemBind(BottomMenuItem item);
    }

    public static class BottomMenuItem {
        private TextView view;
        /**
         * The item's index in the array from setItems; it stays 0 until then.
         */
        private int tag;

        public static BottomMenuItem create(Context context) {
            BottomMenuItem item = new BottomMenuItem();
            item.view = new TextView(context);
            // Converts 14dp to pixels; at density 3.0 this gives 42px of padding on each side.
            int padding = dp(context, 14);
            item.view.setPadding(padding, padding, padding, padding);
            item.view.setGravity(Gravity.CENTER);
            item.view.setTextSize(16);
            item.view.setBackgroundColor(Color.WHITE);
            // LinearLayout params are set here so setTopMargin can cast them.
            item.view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return item;
        }

        public BottomMenuItem setText(String text) {
            view.setText(text);
            return this;
        }

        /**
         * 与上一项的间距，单位 dp
         */
        public BottomMenuItem setTopMargin(int margin) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = dp(view.getContext(), margin);
            return this;
        }

        public int getTag() {
            return tag;
        }

        public String getText() {
            return view.getText().toString();
        }

        public View getView() {
            return view;
        }

        static int dp(Context context, int dp) {
            // The product is truncated, not rounded: 5dp at density 1.5 is 7.5, which becomes 7px.
            return (int) (dp * context.getResources().getDisplayMetrics().density);
        }
    }
}
