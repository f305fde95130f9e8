package com.telmelio.store.utils;

import android.content.Context;

/**
 * Sizes of the 1080-pixel-wide design, scaled to the width of this screen.
 */
public class Helper {
	private static Helper instance;
	private final int screenWidth;

	private Helper(Context context) {
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public static Helper getInstance(Context context) {
		if (instance == null) {
			instance = new Helper(context.getApplicationContext());
		}
		return instance;
	}

	/** The instance made by getInstance(Context). */
	public static Helper getInstance() {
		return instance;
	}

	/** A size of the design, in pixels of this screen. */
	public int calculateBySize(int size) {
		return size * screenWidth / 1080;
	}
}
