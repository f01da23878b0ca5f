// Stand-in for Baidu Map SDK's SearchResult (own code, written from the app's callers).
package com.baidu.mapapi.search.core;

/** Base of search results; error tells whether anything was found. */
public class SearchResult {
	public ERRORNO error = ERRORNO.NO_ERROR;

	public enum ERRORNO {
		/**
		 * Baidu's enum has more values.
		 */
		NO_ERROR, RESULT_NOT_FOUND
	}
}
