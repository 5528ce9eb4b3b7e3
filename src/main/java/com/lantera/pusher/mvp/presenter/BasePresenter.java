/*
 * Stores the Context passed at construction and returns it unchanged from getContext, for
 * subclasses to use.
 */
package com.lantera.pusher.mvp.presenter;

import android.content.Context;

/**
 * Presenter的基类，持有上下文
 */
public class BasePresenter {
    private Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
