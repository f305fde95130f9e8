/*
 * ListView that resizes itself to fit its rows by calling Utils.setListViewHeightBasedOnChildren
 * after setAdapter. The nested Adapter makes the same call on its owner list after each
 * notifyDataSetChanged, so the height follows changes to the data.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telmelio.lfh.dimenutils.QuickAdapter;
import com.telmelio.lfh.dimenutils.Utils;

import java.util.List;

public class AutoMeasureListView extends ListView {
	public AutoMeasureListView(Context context) {
		this(context, null);
	}

	public AutoMeasureListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoMeasureListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Holds the list it feeds, so that every data change can also resize that list.
	 */
	public abstract static class Adapter<T> extends QuickAdapter<T> {
		ListView owner;

		public Adapter(Context context, int layoutResId, List<T> data,
				ListView lv) {
			super(context, layoutResId, data);
			owner = lv;
		}

		@Override
		public void notifyDataSetChanged() {
			// The base notification runs first so the list sees the new data before its height is
			// recalculated.
			super.notifyDataSetChanged();
			Utils.setListViewHeightBasedOnChildren(owner);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// The resize runs after the base class has installed the adapter, so it measures the new
		// rows.
		Utils.setListViewHeightBasedOnChildren(this);
	}
}
