// Stand-in for Baidu Map SDK's BitmapDescriptor (own code, written from the app's callers).
package com.baidu.mapapi.map;

/** A marker picture, given as a drawable resource. */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
