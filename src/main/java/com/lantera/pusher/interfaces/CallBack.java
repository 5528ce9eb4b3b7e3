package com.lantera.pusher.interfaces;

/**
 * 回调接口
 */

public interface CallBack {
	/**
	 * 回调方法定义
	 */
	void call();
}
