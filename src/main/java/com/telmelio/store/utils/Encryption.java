package com.telmelio.store.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device id of this install.
 */
public class Encryption {

	private static final String PREFS = "device";
	private static final String KEY_UUID = "uuid";

	/**
	 * A random UUID made on the first call and kept in the app's prefs, so every later call (and
	 * every later start) returns the same value.
	 */
	public static String getDeviceUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

}
