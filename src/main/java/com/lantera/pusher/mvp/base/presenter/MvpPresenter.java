package com.lantera.pusher.mvp.base.presenter;

import com.lantera.pusher.mvp.base.view.MvpView;

/**
 * MVP的Presenter层的接口
 */
public interface MvpPresenter<V extends MvpView> {

    /**
     * 绑定Activity或Fragment的实例，获得的模板类型必须为{@link com.lantera.pusher.mvp.base.view.MvpView}
     * 参数可以为Activity，也可以为Fragment
     * @param mvpView 回调接口
     */
    void attachView(V mvpView);

    /**
     * 解绑Activity或者Fragment
     */
    void detachView();
}
