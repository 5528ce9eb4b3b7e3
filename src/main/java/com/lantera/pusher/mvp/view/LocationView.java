package com.lantera.pusher.mvp.view;

/**
 * 定位View层面
 */

public interface LocationView extends MvpView {
}
