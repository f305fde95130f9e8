// Stand-in for the Baidu location SDK's LocationClient: reports, on the main looper, a fix taken from system properties stub.location.lat / .lng / .city / .district.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * start() and requestLocation() each post one fix to the registered listeners. The position is
 * read when the fix is made: stub.location.lat and stub.location.lng (default 22.54, 114.06),
 * stub.location.city and stub.location.district (default 深圳市, 福田区; an empty value gives null,
 * i.e. no address).
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/** The options change nothing here. */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		report();
	}

	/** Returns 0 when a fix is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		report();
		return 0;
	}

	/** Stops reporting; fixes not yet delivered are dropped. */
	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	private void report() {
		final BDLocation location = new BDLocation(number("stub.location.lat", 22.54),
				number("stub.location.lng", 114.06), 30f, text("stub.location.city", "深圳市"),
				text("stub.location.district", "福田区"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private static double number(String name, double def) {
		String v = System.getProperty(name);
		return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
	}

	private static String text(String name, String def) {
		String v = System.getProperty(name, def);
		return v.isEmpty() ? null : v;
	}
}
