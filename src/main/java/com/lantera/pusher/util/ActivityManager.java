/*
 * Keeps one shared map from open activities to caller-supplied state strings inside a lazily
 * created singleton, and finishes activities from that map on request. The exit methods walk the
 * map, call finish on each listed activity that is not already finishing, then drop those entries.
 * Only getInstance is synchronized, so the map itself has no guard against use from several
 * threads. isAppAlive is a separate static check of the system's running-process list.
 */
package com.lantera.pusher.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity管理类.
 */
public final class ActivityManager {
	/**
	 * Created on the first getInstance call and kept in this static field for the life of the
	 * process.
	 */
	private static ActivityManager instance;
	/**
	 * Holds each activity until it is removed or the map is cleared; HashMap iteration order is
	 * not insertion order, so exit methods finish activities in no set order.
	 */
	private Map<Activity,String> curActivityStateMap;

	private ActivityManager() {
		curActivityStateMap = new HashMap<Activity, String>();
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * Adding an activity that is already present replaces its state, so each activity appears at
	 * most once.
	 */
	public void addActivity(Activity activity,String state) {
		curActivityStateMap.put(activity, state);
	}

	public void removeActivity(Activity activity) {
		if (curActivityStateMap == null || curActivityStateMap.isEmpty()) {
			return;
		}
		if (curActivityStateMap.containsKey(activity)) {
			curActivityStateMap.remove(activity);
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made through it alter what the exit methods
	 * see.
	 */
	public Map<Activity,String> getALlActvityMap() {
		return curActivityStateMap;
	}

	/**
	 * 全部移除所有
	 */
	public void exitAllActivity() {
		
		// Entries are cleared in one step after the loop rather than removed inside it, which
		// keeps the iterator valid.
		Set<Map.Entry<Activity, String>> activitySet = curActivityStateMap.entrySet();
		Iterator<Map.Entry<Activity, String>> it = activitySet.iterator();
		while(it.hasNext()){// 遍历
			Map.Entry<Activity, String> entry = it.next();
			Activity tempActivity =  entry.getKey();
			if (tempActivity!=null&&!tempActivity.isFinishing()) {
				tempActivity.finish();	
			}
		}
		curActivityStateMap.clear();
	}
	/**
	 * 完全退出
	 * @param exceptActivitys 要排除的activitys
	 */
	public void exitAllActivity(Activity... exceptActivitys) {
		// Exclusion is by reference, and excluded activities stay open and stay in the map.
		// Example: map {A, B, C} with except B finishes and removes A and C, leaving only B. With
		// no arguments every entry is finished and removed.
		Set<Map.Entry<Activity, String>> activitySet = curActivityStateMap.entrySet();
		Iterator<Map.Entry<Activity, String>> it = activitySet.iterator();

		while(it.hasNext()){// 遍历
			Map.Entry<Activity, String> entry = it.next();
			Activity activity =  entry.getKey();
			boolean isNeedFinish = true;
			for (Activity exceptActivity : exceptActivitys) {
				if (exceptActivity == activity) {
					isNeedFinish = false;
					break;
				}
			}
			if (isNeedFinish) {
				if (activity!=null&&!activity.isFinishing()) {
					activity.finish();
				}
				// Removing through the iterator avoids the ConcurrentModificationException that
				// calling the map's own remove here would raise on the next step.
				it.remove();
			}
		}
	}

	/**
	 * 关闭指定类的所有activity
	 * @param exceptActivity 要排除的activity
	 * @param activityClass 要关闭的activity类
	 */
	public void exitAllAcitivty(Activity exceptActivity,Class<?> activityClass) {
		Set<Map.Entry<Activity, String>> activitySet = curActivityStateMap.entrySet();
		Iterator<Map.Entry<Activity, String>> it = activitySet.iterator();

		while(it.hasNext()){// 遍历
			Map.Entry<Activity, String> entry = it.next();
			Activity activity =  entry.getKey();
			boolean isNeedFinish = true;

			if (exceptActivity == activity) {
				isNeedFinish = false;
			}else if(!activity.getClass().getName().equals(activityClass.getName())){
				isNeedFinish = false;
			}
			if (isNeedFinish) {
				if (activity!=null&&!activity.isFinishing()) {
					activity.finish();
				}
				it.remove();
			}
		}
	}




	/**
	 * 退出程序
	 */

	public void exitSytem(Context context,boolean isExitService) {
		Set<Map.Entry<Activity, String>> activitySet = curActivityStateMap.entrySet();
		Iterator<Map.Entry<Activity, String>> it = activitySet.iterator();
		while(it.hasNext()){// 遍历
			Map.Entry<Activity, String> entry = it.next();
			Activity tempActivity =  entry.getKey();
			if (tempActivity!=null&&!tempActivity.isFinishing()) {
				tempActivity.finish();
			}
		}
		curActivityStateMap.clear();
	}


	public static boolean isAppAlive(Context context) {
		// Compares each running process name with the package name, so only a process named
		// exactly after the package counts; each name is logged during the search.
		android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am != null) {
			List<android.app.ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
			Iterator<android.app.ActivityManager.RunningAppProcessInfo> iterator = infos.iterator();
			while (iterator.hasNext()) {
				android.app.ActivityManager.RunningAppProcessInfo info = iterator.next();
				LogUtil.e("processName:>>>>>>" + info.processName);
				if (info.processName.equals(context.getPackageName())) {
					LogUtil.e("processName:" + context.getPackageName());
					return true;
				}
			}
		}
		return false;
	}
	
}
