/*
 * Measures the grid with an AT_MOST height so large that the grid lays out every row and reports
 * their full height, leaving scrolling to the view that contains it.
 */
package com.brivobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView：按全部格子的高度展开，用在列表的行里
 */
public class NoScrollingGridView extends GridView {

	public NoScrollingGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
