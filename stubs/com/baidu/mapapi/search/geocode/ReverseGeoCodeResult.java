// Stand-in for Baidu Map SDK's ReverseGeoCodeResult (own code, written from the app's callers).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** The address found for a point; the app only reads error. */
public class ReverseGeoCodeResult extends SearchResult {
}
