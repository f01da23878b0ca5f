/*
 * Shows a short toast by forwarding to CommonUtils.showShortToast.
 */
package com.brivobex.utils;

import android.content.Context;

public final class ToastUtils {
	private ToastUtils() {
	}

	public static void show(Context context, String text) {
		CommonUtils.showShortToast(context, text);
	}
}
