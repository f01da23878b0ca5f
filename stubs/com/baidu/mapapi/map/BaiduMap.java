// Stand-in for Baidu Map SDK's BaiduMap (own code, written from the app's callers).
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a {@link MapView}. It keeps the overlays added to it and shows one info window at a
 * time, as a child view in the middle of the map view.
 */
public class BaiduMap {
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	/** Replaces the info window shown before, if any. */
	public void showInfoWindow(InfoWindow window) {
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
		}
		infoWindow = window;
		// The window's position is ignored and it always sits in the middle of the view, unlike
		// Baidu's map, which anchors it at that point.
		window.view.setTranslationY(window.yOffset);
		mapView.addView(window.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	void clear() {
		overlays.clear();
		if (infoWindow != null) {
			mapView.removeView(infoWindow.view);
			infoWindow = null;
		}
	}
}
