// Stand-in for Umeng's UmengUpdateAgent (own code, written from the app's callers).
package com.umeng.update;

import android.content.Context;

/** Umeng's self-update service no longer exists: no update is ever found. */
public class UmengUpdateAgent {

	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
