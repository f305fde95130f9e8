/*
 * Rescales layout pixel sizes drawn for a 1080x1920 screen to the device screen. init must run
 * first: it opens the private "dimens" preferences and, while their "init" flag is unset, builds a
 * table mapping each design size from 1 to 1920 to a scaled size. compute then walks a view tree,
 * replacing each leaf view's positive width, height and margins with values read through
 * computeSize. computeSize reads from dimens, so calling it before init has run fails. Lookups are
 * cached in a static map for the life of the process.
 */
package com.telmelio.store.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

public abstract class ViewHelper {
	/**
	 * Design reference screen; both device dimensions are divided into these values.
	 */
	private static final float WIDHT = 1080;
	private static final float HEIGHT = 1920;

	@SuppressLint("UseSparseArrays")
	private static final HashMap<Integer, Integer> dimen = new HashMap<Integer, Integer>();

	private static SharedPreferences dimens;

	private static void generateDimen(Activity act) {
		DisplayMetrics metrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float screenHeight = metrics.heightPixels;
		float screenWidth = metrics.widthPixels;
		// A ratio above 1 means the device is smaller than the design, e.g. 720 wide gives
		// 1080/720 = 1.5.
		float propWidth = WIDHT / screenWidth, propHeight = HEIGHT
				/ screenHeight;
		float prop_screen;
		// Takes the larger ratio so the scaled layout fits both dimensions; e.g. 720x1280 gives
		// 1.5 for both.
		if (propWidth > propHeight) {
			prop_screen = propWidth;
		} else {
			prop_screen = propHeight;
		}
		// Rounds the ratio to five decimals. The US symbols keep '.' as the separator so
		// Float.valueOf can parse the text back; e.g. 1.5 becomes "1.50000".
		DecimalFormat fnum = new DecimalFormat("#0.00000", new DecimalFormatSymbols(Locale.US));
		float temp = Float.valueOf(fnum.format(prop_screen));
		SharedPreferences.Editor edit = dimens.edit();
		// Stores (i+1)/temp truncated under key "i"; with temp 1.5, i = 15 gives 16/1.5 = 10.67,
		// stored as 10.
		for (int i = 1; i <= 1920; i++) {
			edit.putInt(i + "", (int) ((i + 1) / temp));
		}
		// The flag is committed with the table, so later init calls skip generation and keep the
		// values from the first screen measured.
		edit.putBoolean("init", true).commit();
	}

	/**
	 * 初始化整体比例
	 * 
	 * @param act
	 */
	public static void init(Activity act) {
		dimens = act.getSharedPreferences("dimens", Context.MODE_PRIVATE);
		if (!dimens.getBoolean("init", false)) {
			generateDimen(act);
		}
	}

	public static void compute(View computeView) {
		// ViewGroups are only descended into, so only non-group views get their own size and
		// margins scaled.
		if (computeView instanceof ViewGroup) {
			computeViewGroup((ViewGroup) computeView);
		} else {
			computeView(computeView);
		}
	}

	/**
	 * Set the view's layout
	 * 
	 * @param v
	 *            View
	 */
	public static void computeView(View v) {
		ViewGroup.LayoutParams lp = v.getLayoutParams();
		int vWidth = lp.width;
		int vHeight = lp.height;
		// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 are kept.
		if (vWidth > 0) {
			lp.width = computeSize(vWidth);
		}
		if (vHeight > 0) {
			lp.height = computeSize(vHeight);
		}
		v.setLayoutParams(lp);
		computeMarginView(v);
	}

	/**
	 * Set the view's layout
	 * 
	 * @param vg
	 *            ViewGroup
	 */
	public static void computeViewGroup(ViewGroup vg) {
		int count = vg.getChildCount();
		for (int i = 0; i < count; i++) {
			View childView = vg.getChildAt(i);
			compute(childView);
		}
	}

	/**
	 * Set the view's layout
	 * 
	 * @param view
	 *            View
	 */
	public static void computeMarginView(View view) {
		if (view == null)
			return;
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			int left = mlp.leftMargin;
			int top = mlp.topMargin;
			int right = mlp.rightMargin;
			int bottom = mlp.bottomMargin;
			((ViewGroup.MarginLayoutParams) lp).setMargins(
					(left > 0) ? computeSize(left) : 0,
					(top > 0) ? computeSize(top) : 0,
					(right > 0) ? computeSize(right) : 0,
					(bottom > 0) ? computeSize(bottom) : 0);
			view.setLayoutParams(lp);
		}

	}

	public static int computeSize(int key) {
		if (!dimen.containsKey(key)) {
			// Keys outside 1..1920 have no stored entry and read as 0; that 0 is cached too.
			dimen.put(key, dimens.getInt(key + "", 0));
		}
		return dimen.get(key);
	}
}
