// Stand-in for Baidu Map SDK's Marker (own code, written from the app's callers).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker at a point. */
public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	final boolean draggable;
	final int zIndex;

	Marker(LatLng position, BitmapDescriptor icon, boolean draggable, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.draggable = draggable;
		this.zIndex = zIndex;
	}
}
