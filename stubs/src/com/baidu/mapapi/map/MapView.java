// Stand-in for the Baidu map SDK's MapView: a plain FrameLayout holding a BaiduMap; no map is drawn, only the info window's view is shown.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing runs in the background, so there is nothing to resume. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** Drops the markers and the info window. */
	public void onDestroy() {
		map.clear();
	}
}
