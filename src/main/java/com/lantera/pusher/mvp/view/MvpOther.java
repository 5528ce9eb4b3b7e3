/*
 * Base for holders of a presenter that are not screens. The constructor asks the subclass for a
 * presenter and a view, then attaches that view at once, so getPresenter never returns an
 * unattached presenter.
 */
package com.lantera.pusher.mvp.view;

import com.lantera.pusher.mvp.base.presenter.MvpPresenter;

/**
 * 非Activity、Fragment的View层基类(如定位监听)：创建时生成Presenter并绑定View
 */
public abstract class MvpOther<V extends MvpView, P extends MvpPresenter<V>> {
    private P presenter;

    public MvpOther() {
        // bindPresenter and bindView run from this constructor, before any subclass field
        // initialisers, so they must not rely on subclass fields.
        presenter = bindPresenter();
        presenter.attachView(bindView());
    }

    protected abstract V bindView();

    protected abstract P bindPresenter();

    public P getPresenter() {
        return presenter;
    }
}
