/*
 * Fills a grid with photo thumbnails 110 dp tall. Each cell shows a placeholder first and then
 * loads the photo's thumbnail path from a fixed image host through the shared loader.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.DensityUtil;
import com.brivobex.utils.ImageDisplayUtil;

import java.util.List;

/**
 * 婚纱照网格：每格一张照片的缩略图，点击由页面处理
 */
public class WeddingPhotoAdapter extends BaseAdapter {
	private final Context context;
	private final List<WeddingPhotoDetail> photos;

	public WeddingPhotoAdapter(Context context, List<WeddingPhotoDetail> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					DensityUtil.dip2px(context, 110)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		// The placeholder is set before loading, so a recycled cell does not show the previous
		// photo while the new one loads.
		iv.setImageResource(R.drawable.photo_default);
		ImageDisplayUtil.disPlayImage("http://images.example/" + photos.get(position).getAp_thumb(), iv);
		return iv;
	}
}
