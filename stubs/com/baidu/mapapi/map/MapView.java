// Stand-in for Baidu Map SDK's MapView (own code, written from the app's callers).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain area in place of the drawn map; its {@link BaiduMap} shows the info window in it. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xDC));
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These are empty because nothing is drawn, whereas Baidu's MapView pauses and resumes its
	 * rendering.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}
}
