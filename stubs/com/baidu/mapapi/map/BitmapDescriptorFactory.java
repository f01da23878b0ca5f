// Stand-in for Baidu Map SDK's BitmapDescriptorFactory (own code, written from the app's callers).
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
