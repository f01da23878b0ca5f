/*
 * Converts density-independent pixels to physical pixels by scaling with the display density and
 * rounding to the nearest pixel.
 */
package com.brivobex.utils;

import android.content.Context;

public final class DensityUtil {
	private DensityUtil() {
	}

	/** dp 转像素 */
	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
