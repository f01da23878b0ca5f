/*
 * Shows invitation template thumbnails from an array of drawable ids. The item at selectItem gets
 * an orange background, which shows through 3 dp of padding as a border. The caller sets the
 * selection or swaps the array and the grid redraws.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivobex.utils.DensityUtil;

/**
 * 请柬模板缩略图，选中的一项加边框
 */
public class ModelAdapter extends BaseAdapter {
	private final Context context;
	private int[] models;
	/**
	 * Index into the current models array; it is not checked against the array length.
	 */
	private int selectItem = 0;

	public ModelAdapter(int[] models, Context context) {
		this.models = models;
		this.context = context;
	}

	/** 换一组模板（切换风格），选中位置不变 */
	public void notifyModels(int[] models) {
		// selectItem is kept, so if the new array is shorter no cell may be highlighted.
		this.models = models;
		notifyDataSetChanged();
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		// No redraw happens here; the caller must call notifyDataSetChanged to move the border.
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return models.length;
	}

	@Override
	public Object getItem(int position) {
		return models[position];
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
					DensityUtil.dip2px(context, 75)));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int padding = DensityUtil.dip2px(context, 3);
			iv.setPadding(padding, padding, padding, padding);
		}
		iv.setImageResource(models[position]);
		iv.setBackgroundColor(position == selectItem ? Color.rgb(0xff, 0x66, 0x00) : Color.TRANSPARENT);
		return iv;
	}
}
