package com.lantera.pusher.interfaces;

/**
 * ProgressDialog超时监听
 */
public interface ProgressDialogTimeOutListener {
	/**
	 * ProgressDialog超时监听接口方法
	 * @param timeOutResult 超时结果
	 */
	void onTimeOut(boolean timeOutResult);
}
