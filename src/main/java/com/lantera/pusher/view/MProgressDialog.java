/*
 * ProgressDialog that can resize its window and start a main-thread timer when shown. If the timer
 * fires while the dialog is still showing, the dialog dismisses itself and calls the listener with
 * true. Every dismiss, manual or timed, cancels the pending timer first. setTimeout and
 * setWindowSize only take effect for calls to show made after them.
 */
package com.lantera.pusher.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantera.pusher.interfaces.ProgressDialogTimeOutListener;

/**
 * 请求进度框：超过设定秒数仍未关闭时自行关闭，并通知超时监听
 */
public class MProgressDialog extends ProgressDialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int timeoutSeconds;
    private int width, height;
    private ProgressDialogTimeOutListener timeOutListener;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // This guard stops a late timer from reporting a timeout after the dialog has already
            // closed.
            if (isShowing()) {
                dismiss();
                if (timeOutListener != null) {
                    timeOutListener.onTimeOut(true);
                }
            }
        }
    };

    public MProgressDialog(Context context) {
        super(context);
    }

    public void setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
    }

    public void setWindowSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnProgressDialogTimeOutListener(ProgressDialogTimeOutListener listener) {
        this.timeOutListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Zero or negative sizes leave the window at its default layout.
        if (width > 0 && height > 0) {
            getWindow().setLayout(width, height);
        }
        if (timeoutSeconds > 0) {
            // Seconds become milliseconds as a long, for example 15 gives 15000; a value of 0 or
            // less means no timeout.
            handler.postDelayed(timeoutTask, timeoutSeconds * 1000L);
        }
    }

    @Override
    public void dismiss() {
        // Removing the callback first stops a timer left from an earlier show from closing a later
        // showing of the same dialog.
        handler.removeCallbacks(timeoutTask);
        super.dismiss();
    }
}
