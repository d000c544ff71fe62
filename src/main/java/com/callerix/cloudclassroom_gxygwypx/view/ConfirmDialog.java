/*
 * Dialog built only through Builder. The setters store the title, message, button texts and
 * listeners, and resolve resource ids with the builder's context at call time. create makes a new
 * ConfirmDialog and applies whatever was stored. create can be called again to get another dialog
 * with the same settings. It does not show the dialog, so the caller must call show.
 */
package com.callerix.cloudclassroom_gxygwypx.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：标题、内容和确定/取消按钮，由 Builder 创建
 */
public class ConfirmDialog extends AlertDialog {

    /**
     * Protected, so outside code gets instances through Builder rather than directly.
     */
    protected ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title, message, positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            // Resolved immediately, so an unknown id fails here rather than in create.
            title = context.getString(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            // Both overloads write the same field, so the last call wins whichever form was used.
            return setMessage(context.getString(messageId));
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(textId), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(textId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public ConfirmDialog create() {
            // A title or message that was never set is passed on as null.
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(title);
            dialog.setMessage(message);
            // 未设置的按钮不显示
            if (positiveText != null) dialog.setButton(BUTTON_POSITIVE, positiveText, positiveListener);
            // A button with text but a null listener still appears; tapping it only closes the
            // dialog.
            if (negativeText != null) dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeListener);
            return dialog;
        }
    }
}
