/*
 * Result callbacks presenters call: failure with error text, success with data.
 */
package com.lantera.pusher.mvp.view;

/**
 * 父类接口
 */

public interface MvpView extends com.lantera.pusher.mvp.base.view.MvpView {
    void onFailRequest(String error);

    void onSuccessRequest(String data);//根据不同数据交给不同页面去处理
}
