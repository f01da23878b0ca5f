// Stand-in for Umeng Push's UmengNotificationBuilder (own code, written from the app's callers).
package com.umeng.message.local;

/** The look of a local notification; unused, as the stand-in push agent shows none. */
public class UmengNotificationBuilder {

	public void setSmallIconDrawable(String resName) {
	}

	public void setLargeIconDrawable(String resName) {
	}

	public void setFlags(int flags) {
	}
}
