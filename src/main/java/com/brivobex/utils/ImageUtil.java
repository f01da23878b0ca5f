/*
 * Re-encodes bitmaps as JPEG temp files. The optimiser reads only the image bounds first, picks a
 * power-of-two sample size so the longer side ends near or below MAX_SIDE, decodes at that size
 * and passes the bitmap to saveJpeg. saveJpeg writes a temp file and returns its absolute path, or
 * null on an IOException.
 */
package com.brivobex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtil {
	private static final int MAX_SIDE = 1280;

	private ImageUtil() {
	}

	/**
	 * 压缩图片后存为临时 jpg，返回其路径；无法解码时返回原路径
	 */
	public static String OptimizingMyBitmap(String srcPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubling keeps inSampleSize a power of two; for a 4000 px side, 4000 > 1280 gives 2,
		// 2000 > 1280 gives 4, and 1000 stops the loop.
		while (side / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return srcPath;
		}
		String path = saveJpeg(bitmap, "upload", 80);
		// Falls back to the source path, so callers always get a path they can upload.
		return path == null ? srcPath : path;
	}

	/**
	 * 把请柬预览图存为 jpg 文件，返回其路径；保存失败时返回 null
	 */
	public static String InvitationPhoto(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		return saveJpeg(bitmap, "invitation", 90);
	}

	/**
	 * 把图片存为临时 jpg 文件，返回其路径；保存失败时返回 null
	 */
	private static String saveJpeg(Bitmap bitmap, String prefix, int quality) {
		try {
			// createTempFile gives a unique name that starts with the prefix, in the default temp
			// directory.
			File out = File.createTempFile(prefix, ".jpg");
			FileOutputStream fos = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			} finally {
				// Closing in finally releases the stream even if compress throws; an IOException
				// from close is caught below and turns into null.
				fos.close();
			}
			return out.getAbsolutePath();
		} catch (IOException e) {
			LogUtil.log("saveJpeg: " + e.getMessage());
			return null;
		}
	}
}
