/*
 * A plain PopupWindow with the given content and size; it adds no behaviour of its own.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 分类筛选弹窗
 */
public class CategoryPopupWindow extends PopupWindow {

    public CategoryPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
