package com.lantera.pusher.mvp.base.model.impl;

import com.lantera.pusher.mvp.base.model.MvpModel;

/**
 * Model的基类
 */
public class MvpBaseModel implements MvpModel {
}
