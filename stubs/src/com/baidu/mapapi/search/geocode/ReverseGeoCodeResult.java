// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the answer to a position-to-address look-up, which the stand-in never makes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

	private ReverseGeoCodeResult() {
	}
}
