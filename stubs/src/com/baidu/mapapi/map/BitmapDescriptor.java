// Stand-in for the Baidu map SDK's BitmapDescriptor: names the drawable resource a marker is drawn with; nothing is decoded.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	/** The drawable or mipmap resource id given to BitmapDescriptorFactory. */
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
