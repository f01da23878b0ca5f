// Stand-in for ShareSDK's WeChat platform (own code, written from the app's callers).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** The WeChat platform; see {@link Platform} for what sign-in and share do here. */
public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
