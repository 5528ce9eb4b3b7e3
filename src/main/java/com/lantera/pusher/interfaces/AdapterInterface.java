package com.lantera.pusher.interfaces;

import java.util.List;

/**
 * 这个接口主要是为那些继承与RecycleView.adapter的Adapter提供的一些可调用的方法
 * List<T> 表示Adapter的列表Bean类的集合
 * @param <T> Adapter中用于支撑RecycleView条目的Bean对象
 */
public interface AdapterInterface<T> {

	/**
	 * 设置需要显示的数据集合List<T>，并立即通知并刷新UI界面
	 * 
	 * @param data
	 *            数据集合，<T>的List集合
	 */
	void setDataAndUpdateUI(List<T> data);

	/**
	 * 设置需要显示的数据集合List<T>，并立即通知并刷新UI界面
	 *
	 * @param data
	 *            数据集合，<T>的List集合
	 * @param callBack
	 *            数据集合处理完毕后需要回调的方法
	 */
	void setDataAndUpdateUI(List<T> data, CallBack callBack);

	/**
	 * 添加数据集合List集合，并立即通知并刷新UI界面
	 *
	 * @param data
	 *            数据集合，<T>的List集合
	 */
	void addDataAndUpdateUI(List<T> data);

	/**
	 * 清空Adapter中List的数据，并立即通知并刷新UI界面
	 */
	void clearDataAndUpdateUI();

	/**
	 * 通知并刷新UI界面
	 */
	void updateUI();
}
