/*
 * A lazily created singleton that runs each request synchronously on one background thread and
 * posts the result back to the main looper. With a single-thread executor, requests finish one at
 * a time in the order they were added. When loading is asked for and the context is an Activity, a
 * LoadingDialog is shown before queuing and dismissed on the main thread just before the listener
 * runs.
 */
package com.lantera.pusher.util.nohttp;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lantera.pusher.view.LoadingDialog;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求队列：请求按加入的顺序在后台线程执行，结果回到主线程交给监听
 */
public class CallServer {
    private static CallServer instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized, so two threads calling at the same moment cannot create two queues, each with
     * its own thread.
     */
    public static synchronized CallServer getRequestInstance() {
        if (instance == null) {
            instance = new CallServer();
        }
        return instance;
    }

    /**
     * @param context   在Activity中并且isLoading时显示加载框
     * @param what      请求标记，原样交回监听
     * @param canCancel 加载框能否用返回键取消
     */
    public <T> void add(Context context, final int what, final Request<T> request, final HttpListener<T> listener,
                        boolean canCancel, final boolean isLoading) {
        // A dialog needs an Activity window, so any other context skips the dialog even when
        // isLoading is true.
        final boolean loading = isLoading && context instanceof Activity;
        if (loading) {
            LoadingDialog.show(context, canCancel);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unchecked")
                final Response<T> response = (Response<T>) NoHttp.startRequestSync((Request<String>) request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // LoadingDialog keeps only one dialog, so when loading requests overlap,
                        // the first reply to arrive closes the dialog shown for a later one.
                        if (loading) {
                            LoadingDialog.dismiss();
                        }
                        // Routing depends only on getException: null goes to onSucceed and
                        // anything else to onFailed. The HTTP status code is not checked here.
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }
}
