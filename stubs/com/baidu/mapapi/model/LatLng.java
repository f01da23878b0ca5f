// Stand-in for Baidu Map SDK's LatLng (own code, written from the app's callers).
package com.baidu.mapapi.model;

/** A point on the map. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
