// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: wraps a resource id in a BitmapDescriptor.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
