/*
 * Lists local image files from MediaStore, newest first, and fills ImageViews with thumbnails from
 * a memory cache or by decoding on a background pool. decode picks a power-of-two sample size so
 * each thumbnail stays close to the requested size. The view's tag records the latest path
 * requested, so a recycled view never shows a stale result.
 */
package com.brivobex.gallery.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取本机图片（MediaStore）并在后台线程解码缩略图，供 GalleryChooseActivity 和 AlbumActivity 使用
 */
public class LocalImages {
	/** 读本机图片需要的权限：Android 13 起为 READ_MEDIA_IMAGES */
	public static String readPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	/**
	 * The cache holds at most the smaller of one eighth of the heap and 16 MiB, counted in bitmap
	 * bytes.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, 16 * 1024 * 1024)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Size is row bytes times height; for example, a 360x360 ARGB_8888 bitmap counts
			// 518400.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * 本机所有图片的绝对路径，最新的在前；只保留文件还在的
	 */
	public static List<String> queryImages(Context context) {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// query can return null, and then an empty list comes back instead of an error.
		if (cursor == null) {
			return paths;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path or whose file is gone are skipped, so the grid never lists
				// missing files.
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
		return paths;
	}

	/**
	 * 把 path 的缩略图（边长不小于 size 像素）显示到 imageView；控件被复用后旧的结果不再显示
	 */
	public static void showThumbnail(final String path, final ImageView imageView, final int size) {
		// The tag is set before anything else, so the latest request on a view wins and an older
		// task sees a different tag and only caches its result.
		imageView.setTag(path);
		Bitmap bitmap = cache.get(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// Cleared so a recycled view does not keep showing the previous path's image while the
		// decode runs.
		imageView.setImageDrawable(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return decode(path, size);
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Undecodable files are not cached, so they are tried again on the next call.
				if (result == null) {
					return;
				}
				cache.put(path, result);
				if (path.equals(imageView.getTag())) {
					imageView.setImageBitmap(result);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 按 inSampleSize 缩小解码，短边不小于 size
	 */
	public static Bitmap decode(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		int shortSide = Math.min(options.outWidth, options.outHeight);
		// Doubles while the short side still stays at least size after the next halving. For
		// 4000x3000 and size 360: 1500, 750 and 375 pass, 187 fails, so sample is 8 and the result
		// is about 500x375.
		while (shortSide / (sample * 2) >= size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
