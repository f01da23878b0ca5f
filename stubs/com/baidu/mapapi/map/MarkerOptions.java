// Stand-in for Baidu Map SDK's MarkerOptions (own code, written from the app's callers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Describes a {@link Marker}; each setter returns this options object. */
public class MarkerOptions extends OverlayOptions {
	private LatLng position;
	private BitmapDescriptor icon;
	private boolean draggable;
	private int zIndex;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(position, icon, draggable, zIndex);
	}
}
