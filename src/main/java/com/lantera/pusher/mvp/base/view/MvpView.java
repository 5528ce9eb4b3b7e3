/*
 * Empty marker interface that view types implement to join the MVP layer.
 */
package com.lantera.pusher.mvp.base.view;

public interface MvpView {
}
