/*
 * Supplies the pages of one flip-clock wheel. Each of count pages shows its position modulo base
 * as a zero-padded number, three digits for the day wheel and two for the others. Page views are
 * plain TextViews styled once and reused.
 */
package com.brivobex.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Locale;

/**
 * 翻页时钟的一个轮子：count 页，第 position 页显示 position % base；天数三位，时、分、秒两位
 */
public class FlipAdapter extends BaseAdapter {
	private final Context context;
	private final int count;
	private final int base;
	private final boolean isDay;

	public FlipAdapter(Context context, int count, int base, boolean isDay) {
		this.context = context;
		this.count = count;
		this.base = base;
		this.isDay = isDay;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		// For example, with base 60 page 125 shows 5; a base of 0 or less shows the position
		// itself and avoids a division by zero.
		return base > 0 ? position % base : position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			// 6 dp of padding, truncated to whole pixels.
			int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
			tv = new TextView(context);
			tv.setPadding(padding, padding, padding, padding);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(24);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundColor(Color.rgb(0x4C, 0x4A, 0x4B));
		}
		// The day wheel pads to three digits, so 7 shows as 007, and other wheels to two, so 5
		// shows as 05; Locale.US keeps the digits ASCII.
		tv.setText(String.format(Locale.US, isDay ? "%03d" : "%02d", getItem(position)));
		return tv;
	}
}
