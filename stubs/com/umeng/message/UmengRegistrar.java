// Stand-in for Umeng Push's UmengRegistrar (own code, written from the app's callers).
package com.umeng.message;

import android.content.Context;

/** Without a push service the device is never registered. */
public class UmengRegistrar {

	private UmengRegistrar() {
	}

	/** The device token: empty, as the device is not registered. */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
