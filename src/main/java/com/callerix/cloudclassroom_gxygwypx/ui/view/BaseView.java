/*
 * Base for menu views that build their view once, in the constructor, and return that same view
 * from getView.
 */
package com.callerix.cloudclassroom_gxygwypx.ui.view;

import android.content.Context;
import android.view.View;

/**
 * 自定义菜单视图基类：构造时创建一次视图，之后通过 getView() 取用
 */
public abstract class BaseView<T> {
    protected Context context;
    private View view;

    public BaseView(Context context) {
        this.context = context;
        // createView runs inside the constructor, before subclass field initializers run, so it
        // must not rely on them.
        view = createView();
    }

    public abstract View createView();

    public View getView() {
        return view;
    }
}
