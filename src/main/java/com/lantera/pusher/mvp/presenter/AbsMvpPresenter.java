/*
 * Adds one attached-view slot to BasePresenter's context. attachView stores the view and
 * detachView sets it to null, so getView returns null after detaching and every caller must check
 * for null before using the result.
 */
package com.lantera.pusher.mvp.presenter;

import android.content.Context;

import com.lantera.pusher.mvp.base.presenter.MvpPresenter;
import com.lantera.pusher.mvp.base.view.MvpView;

/**
 * 带View的Presenter基类：请求结果交给绑定的View，解绑后不再回调
 */
public abstract class AbsMvpPresenter<V extends MvpView> extends BasePresenter implements MvpPresenter<V> {
    private V view;

    public AbsMvpPresenter(Context context) {
        super(context);
    }

    @Override
    public void attachView(V mvpView) {
        this.view = mvpView;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
