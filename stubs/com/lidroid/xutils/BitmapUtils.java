// Stand-in for xUtils 2's BitmapUtils (own code); the app only constructs it.
package com.lidroid.xutils;

import android.content.Context;

public class BitmapUtils {
	public BitmapUtils(Context context) {
	}
}
