// Stand-in for Umeng Push's UmengLocalNotification (own code, written from the app's callers).
package com.umeng.message.local;

/** A scheduled local notification; the stand-in push agent schedules none. */
public class UmengLocalNotification {

	public void setDateTime(String dateTime) {
	}

	public void setRepeatingNum(int num) {
	}

	public void setRepeatingInterval(int interval) {
	}

	public void setRepeatingUnit(int unit) {
	}

	public void setNotificationBuilder(UmengNotificationBuilder builder) {
	}
}
