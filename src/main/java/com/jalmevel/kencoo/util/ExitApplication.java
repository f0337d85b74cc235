/*
 * Keeps one lazily created instance whose add, remove and exit calls all go to the single
 * ExitApplicationBackup instance. Activities registered through either class therefore land in the
 * same set, and exit acts on that set.
 */
package com.jalmevel.kencoo.util;

import android.app.Activity;

/**
 * 所有界面使用的Activity登记表：把工作交给ExitApplicationBackup中的那一个实例，
 * 使两个类共用同一个集合。
 * 
 * <pre>
 * ExitApplication.getInstance().exit();
 * </pre>
 */
public class ExitApplication {
	private static ExitApplication instance;
	/**
	 * Fetched once, when the single instance is built; every later call goes through this
	 * reference.
	 */
	private final ExitApplicationBackup registry = ExitApplicationBackup.getInstance();

	private ExitApplication() {
	}

	/**
	 * Synchronized so that two threads calling this on first use cannot each create an instance.
	 */
	public static synchronized ExitApplication getInstance() {
		if (null == instance) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加Activity到集合
	public void addActivity(Activity activity) {
		registry.addActivity(activity);
	}

	// 删除一个activity
	public void removeActivity(Activity activity) {
		registry.removeActivity(activity);
	}

	// 退出
	public void exit() {
		registry.exit();
	}
}
