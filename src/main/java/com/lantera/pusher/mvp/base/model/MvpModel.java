package com.lantera.pusher.mvp.base.model;

/**
 * MVP的Model层的基本接口
 */

public interface MvpModel {
}
