/*
 * Wraps the shared Universal-Image-Loader instance so every screen loads images with one set of
 * cached options. The round variant clones those options and swaps in a rounded-corner displayer.
 * The own-avatar helper picks a local file path or a server path from UserInfo and then delegates
 * to the round variant.
 */
package com.brivobex.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.brivobex.base.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * Universal-Image-Loader 的显示封装，uri 用 UIL 的写法（http://、file://、drawable://）
 */
public final class ImageDisplayUtil {
	/**
	 * Shared by every plain call: it caches in memory and on disk and honours EXIF orientation, so
	 * a photo taken sideways shows upright.
	 */
	private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

	private ImageDisplayUtil() {
	}

	public static void disPlayImage(String uri, ImageView imageView) {
		ImageLoader.getInstance().displayImage(uri, imageView, OPTIONS);
	}

	/** 圆角图片，radius 像素（480 约等于圆形） */
	public static void disPlayRoundImage(String uri, ImageView imageView, int radius) {
		// A fresh options object is built on each call, so the shared OPTIONS keeps its default
		// displayer for plain images.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(OPTIONS)
				.displayer(new RoundedBitmapDisplayer(radius)).build();
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}

	public static void disPlayMyOwnRoundImage(ImageView imageView) {
		// A radius of 140 pixels gives a near-round avatar at common avatar sizes.
		disPlayMyOwnRoundImage(imageView, 140);
	}

	/** 自己的头像：刚上传的本地文件优先，否则服务器上的头像；都没有时保留控件原图 */
	public static void disPlayMyOwnRoundImage(ImageView imageView, int radius) {
		UserInfo info = UserInfo.getInstance();
		// A local path wins over the server path, so a just-picked avatar shows before the server
		// copy exists; with neither, the view keeps its current image.
		if (!TextUtils.isEmpty(info.getMyLocalHeadimg())) {
			disPlayRoundImage("file://" + info.getMyLocalHeadimg(), imageView, radius);
		} else if (!TextUtils.isEmpty(info.getMyHeadimg())) {
			disPlayRoundImage("http://images.example/" + info.getMyHeadimg(), imageView, radius);
		}
	}
}
