// Stand-in for the Baidu map SDK's GeoCoder: there is no geocoding service, so every address is found at the position the location stand-in reports (system properties stub.location.lat / stub.location.lng).
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** Answers on the main looper, with the option's address placed at the configured position. */
	public boolean geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult(option.address, new LatLng(
				property("stub.location.lat", 22.54), property("stub.location.lng", 114.06)));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** Releases the coder: results that have not answered yet are dropped. */
	public void destroy() {
		listener = null;
	}

	private static double property(String name, double def) {
		String v = System.getProperty(name);
		return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
	}
}
