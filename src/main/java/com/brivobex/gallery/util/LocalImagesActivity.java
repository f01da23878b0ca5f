/*
 * Base activity for the local image grids. A subclass calls initGrid once with its grid, empty
 * hint and cell layout; this requests the read permission if needed, loads the paths into images,
 * and the inner adapter draws each cell with a thumbnail plus the subclass's bindItem extras.
 * showImages swaps the list, refreshes the adapter and toggles the empty hint.
 */
package com.brivobex.gallery.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机图片网格，GalleryChooseActivity 和 AlbumActivity 共用：读图权限、加载、空提示和缩略图适配器
 */
public abstract class LocalImagesActivity extends Activity {
	private static final int PERMISSION_REQUEST = 1;

	/**
	 * Replaced rather than changed in place by showImages; subclasses index it by adapter
	 * position.
	 */
	protected List<String> images = new ArrayList<String>();
	private ImageAdapter adapter;
	private TextView emptyView;
	private int itemLayout;
	private int imageId;
	private int thumbSize;

	/**
	 * 网格每格用 itemLayout，缩略图放在其中的 imageId；没有图时显示 emptyView。有读图权限就加载，没有先申请
	 */
	protected void initGrid(GridView grid, TextView emptyView, int itemLayout, int imageId) {
		this.emptyView = emptyView;
		this.itemLayout = itemLayout;
		this.imageId = imageId;
		// Thumbnails target a third of the screen width: 1080 px wide gives 360.
		thumbSize = getResources().getDisplayMetrics().widthPixels / 3;
		// The adapter is attached before loading, so the grid starts empty until a list arrives.
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		// Below Android 6 permissions are granted at install, so loading goes straight ahead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(LocalImages.readPermission()) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { LocalImages.readPermission() }, PERMISSION_REQUEST);
		} else {
			loadImages();
		}
	}

	/** 子类在缩略图之外给一格加上的内容 */
	protected void bindItem(View item, String path) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without the permission the list stays empty and the empty hint shows.
		if (requestCode == PERMISSION_REQUEST && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadImages();
		} else {
			showImages(new ArrayList<String>());
		}
	}

	private void loadImages() {
		// queryImages runs on the calling thread, here the main thread.
		showImages(LocalImages.queryImages(this));
	}

	private void showImages(List<String> paths) {
		images = paths;
		adapter.notifyDataSetChanged();
		// initGrid must have run first, because it sets adapter and emptyView.
		emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
	}

	class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; showThumbnail's tag check keeps earlier decodes from
			// landing on them.
			if (convertView == null) {
				convertView = View.inflate(LocalImagesActivity.this, itemLayout, null);
			}
			ImageView image = (ImageView) convertView.findViewById(imageId);
			String path = images.get(position);
			LocalImages.showThumbnail(path, image, thumbSize);
			// Runs on every bind, new or recycled, so a subclass must set its extras for both the
			// checked and the unchecked case.
			bindItem(convertView, path);
			return convertView;
		}
	}
}
