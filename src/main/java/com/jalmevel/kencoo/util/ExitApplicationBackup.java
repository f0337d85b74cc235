/*
 * Keeps a registry of live activities, keyed by class name, behind a lazily created single
 * instance, so any code can finish them all and end the process. Registering an activity finishes
 * an unfinished earlier one of the same class. exit finishes every registered activity, then calls
 * System.exit(0).
 */
package com.jalmevel.kencoo.util;

import android.app.Activity;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用的创建Application类，用于操作所有Activity的创建和退出。
 * <p>
 * 在任意Activity的任意方法中，加入如下代码即可退出程序：
 * 
 * <pre>
 * ExitApplicationBackup.getInstance().exit();
 * </pre>
 */
public class ExitApplicationBackup extends Application {

	// 用于存放所有启动的Activity的集合
	private Map<String, Activity> activityList = new HashMap<String, Activity>();
	private static ExitApplicationBackup instance;

	// 构造方法，用于确保此类只有一个实例
	private ExitApplicationBackup() {
	}

	public static ExitApplicationBackup getInstance() {
		if (null == instance) {
			instance = new ExitApplicationBackup();
		}
		return instance;
	}

	// 添加Activity到集合
	public void addActivity(Activity activity) {
		String activityName = activity.getClass().getName();
		Activity act = activityList.get(activityName);
		if (null != act && !act.isFinishing()) {
			act.finish();
		}
		// The map holds one activity per class, so the new instance replaces the earlier entry.
		activityList.put(activity.getClass().getName(), activity);
	}

	// 获取Activity
	public Activity getActivity(String className) {
		return activityList.get(className);
	}

	// 退出
	public void exit() {
		for (Activity activity : activityList.values()) {
			activity.finish();
		}
		System.exit(0);
	}

	// 删除一个activity
	public void removeActivity(Activity activity) {
		// Removal is by class name, so it drops whichever instance of that class is stored, even
		// if it is not the one passed in.
		activityList.remove(activity.getClass().getName());
	}

}
