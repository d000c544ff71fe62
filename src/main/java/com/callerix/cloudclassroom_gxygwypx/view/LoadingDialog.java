/*
 * ProgressDialog with helpers that set the message before showing, and can set cancelability
 * first.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public void setLoadingText(String text) {
        setMessage(text);
    }

    public void show(String text) {
        setMessage(text);
        show();
    }

    public void show(String text, boolean cancelable) {
        // Cancelability stays set for later shows of the same dialog.
        setCancelable(cancelable);
        show(text);
    }

    /**
     * 页面销毁时关闭，避免窗口泄漏
     */
    public void release() {
        dismiss();
    }
}
