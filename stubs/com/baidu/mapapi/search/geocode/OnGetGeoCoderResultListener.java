// Stand-in for Baidu Map SDK's OnGetGeoCoderResultListener (own code, written from the app's callers).
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
