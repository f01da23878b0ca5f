/*
 * Tracks every live Activity in one lazily created list so that all of them can be finished at
 * once. BaseActivity and BaseFragmentActivity add themselves in onCreate and remove themselves in
 * onDestroy, and finishAllActivity ends whatever remains.
 */
package com.brivobex.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的 Activity，退出登录时一起关闭
 */
public class AppManager {
	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		// The loop runs over a copy, so removeActivity can change the real list while the loop is
		// running without disturbing it.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
