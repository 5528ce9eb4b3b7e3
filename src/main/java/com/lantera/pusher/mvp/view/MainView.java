package com.lantera.pusher.mvp.view;

/**
 * 主页面View层面
 */

public interface MainView extends MvpView {
}
