/*
 * Feeds a dropdown one padded, white-backed TextView per string in the caller's list, which is
 * read live at each call.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉框的选项，每行一个文字
 */
public class MyspinnerAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> list;

	public MyspinnerAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			// 10 dp of padding, truncated to whole pixels, set only when a view is first created.
			int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
			tv = new TextView(context);
			tv.setPadding(padding, padding, padding, padding);
			tv.setTextSize(16);
			tv.setTextColor(Color.rgb(0x33, 0x33, 0x33));
			tv.setBackgroundColor(Color.WHITE);
		}
		tv.setText(list.get(position));
		return tv;
	}
}
