// Stand-in for Baidu Map SDK's GeoCodeOption (own code, written from the app's callers).
package com.baidu.mapapi.search.geocode;

/** What to geocode: an address within a city. */
public class GeoCodeOption {
	String city;
	String address;

	public GeoCodeOption city(String city) {
		this.city = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		this.address = address;
		return this;
	}
}
