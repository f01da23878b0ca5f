// Stand-in for Baidu Map SDK's GeoCodeResult (own code, written from the app's callers).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/** The point found for an address; null when error is not NO_ERROR. */
public class GeoCodeResult extends SearchResult {
	private final LatLng location;
	private final String address;

	GeoCodeResult(ERRORNO error, LatLng location, String address) {
		this.error = error;
		this.location = location;
		this.address = address;
	}

	public LatLng getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}
}
