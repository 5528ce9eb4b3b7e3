/*
 * Builder that configures one MAlertDialog, created in the builder's constructor. Each setter
 * applies a title, a message, a button or the cancelable flag directly to that dialog, and create
 * returns that same instance rather than building a new one.
 */
package com.lantera.pusher.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class MAlertDialog extends AlertDialog {

    protected MAlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private final MAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
            // The dialog exists from the start, so calling create twice returns the same object,
            // and setter calls made after create still change it.
            this.dialog = new MAlertDialog(context);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setMessage(int messageId) {
            // The message and button texts are resolved through context.getString first, while the
            // title passes its resource id straight to the dialog.
            dialog.setMessage(context.getString(messageId));
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            // Setting BUTTON_POSITIVE again replaces the earlier positive button, so the last call
            // wins; with a null listener, a click still closes the dialog.
            dialog.setButton(BUTTON_POSITIVE, context.getString(textId), listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, context.getString(textId), listener);
            return this;
        }

        /**
         * 能否用返回键或点击外部关闭
         */
        public Builder setCanBack(boolean canBack) {
            // With false, neither the back key nor a touch outside closes the dialog, so the only
            // way out is its buttons.
            dialog.setCancelable(canBack);
            return this;
        }

        public MAlertDialog create() {
            return dialog;
        }
    }
}
