package com.brivobex.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的显示封装，uri 用 UIL 的写法（http://、file://、drawable://）
 */
public final class ImageDisplayUtil {
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	private ImageDisplayUtil() {
	}

	public static void disPlayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
	}

	/** 圆角图片，radius 像素（480 约等于圆形） */
	public static void disPlayRoundImage(String uri, ImageView imageView, int radius) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
