/*
 * Holds one static ProgressDialog. show closes any previous dialog before creating a new one with
 * the loading string, and dismiss closes it and drops the reference.
 */
package com.lantera.pusher.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.lantera.pusher.R;

/**
 * 请求时的加载框，同一时间只显示一个
 */
public class LoadingDialog {
    private static ProgressDialog dialog;

    /**
     * Creates and shows a dialog, so it must run on the main thread with a context that has a
     * window.
     */
    public static void show(Context context, boolean cancelable) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.string_loading));
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog is not showing, so a later isShowing returns false and show
        // starts fresh.
        dialog = null;
    }
}
