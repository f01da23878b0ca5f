/*
 * Writes debug-level logs under a fixed default tag while DEBUG is true; a null message prints as
 * null.
 */
package com.brivobex.utils;

import android.util.Log;

public final class LogUtil {
	private static final String TAG = "brivobex";
	public static boolean DEBUG = true;

	private LogUtil() {
	}

	public static void log(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
