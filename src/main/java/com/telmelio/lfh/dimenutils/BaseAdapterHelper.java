/*
 * Wraps one inflated list row together with a cache of the views found in it, so a QuickAdapter
 * can fill a row by view id without repeated lookups. get() either inflates a fresh row, which
 * tags itself with its helper, or takes the helper back from a recycled row's tag, and then
 * records the row's current position. getView(int) fills the id-to-view cache on first use, and
 * each setter goes through it and returns the helper so calls chain.
 */
package com.telmelio.lfh.dimenutils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Holds one row of a QuickAdapter and its looked-up views; the setters return this, so calls chain.
 */
public class BaseAdapterHelper {
	/**
	 * Views are cached by id for the life of the row, so the cache stays valid while the same row
	 * is recycled.
	 */
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// The tag is how get() finds this helper again when the list hands the row back as
		// convertView.
		convertView.setTag(this);
	}

	/** Reuses the helper of a recycled row, or inflates a new one. */
	static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A non-null convertView must come from this layout and carry a helper tag, or the cast
		// fails or returns null.
		BaseAdapterHelper helper = convertView == null ? new BaseAdapterHelper(context, parent, layoutId)
				: (BaseAdapterHelper) convertView.getTag();
		// This is reset on every bind because a recycled helper still holds the position of the
		// row it showed before.
		helper.position = position;
		return helper;
	}

	public int getPosition() {
		return position;
	}

	public View getView() {
		return convertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		// The cast is unchecked, so the caller's target type must match the view's real class or a
		// ClassCastException is thrown at the assignment.
		return (T) view;
	}

	public BaseAdapterHelper setText(int viewId, String value) {
		TextView view = getView(viewId);
		view.setText(value);
		return this;
	}

	public BaseAdapterHelper setImageUrl(int viewId, String url, DisplayImageOptions options) {
		ImageView view = getView(viewId);
		ImageLoader.getInstance().displayImage(url, view, options);
		return this;
	}

	public BaseAdapterHelper setVisible(int viewId, boolean visible) {
		// Hidden views use GONE, so they take no room in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public BaseAdapterHelper setTag(int viewId, Object tag) {
		getView(viewId).setTag(tag);
		return this;
	}

	public BaseAdapterHelper setEnable(int viewId, boolean enable) {
		getView(viewId).setEnabled(enable);
		return this;
	}

	public BaseAdapterHelper setOnClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}

	/** Sets one colour on every TextView named. */
	public BaseAdapterHelper setTextColor(int color, int... viewIds) {
		for (int id : viewIds)
			((TextView) getView(id)).setTextColor(color);
		return this;
	}

	/** Sets one background colour on every view named. */
	public BaseAdapterHelper setBackgroundColor(int color, int... viewIds) {
		for (int id : viewIds)
			getView(id).setBackgroundColor(color);
		return this;
	}
}
