// Stand-in for ShareSDK's ShareSDK (own code, written from the app's callers).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.wechat.friends.Wechat;

/** Gives the sign-in and share platforms; only WeChat is known. */
public class ShareSDK {

	private ShareSDK() {
	}

	/** A new platform object for the name, or null for a platform this stand-in does not know. */
	public static Platform getPlatform(Context context, String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat(context);
		}
		return null;
	}
}
