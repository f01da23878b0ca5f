/*
 * Uses the same measure step as the grid: an AT_MOST height of Integer.MAX_VALUE >> 2, which fits
 * the 30-bit size field of a MeasureSpec, makes the list measure every row at full height.
 */
package com.brivobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不滚动的 ListView：按全部行的高度展开，用在 ScrollView 里
 */
public class NoScrollingListView extends ListView {

	public NoScrollingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
