/*
 * Shows a full-screen, focusable popup that lists the brands of a FoodFilter as check boxes in a
 * single list. The constructor stores the filter and two listeners from the caller, then builds
 * the view once. Item clicks on the list and clicks on the root layout go straight to those
 * listeners, so the caller decides what a selection does. While drawing rows, the adapter reads
 * the list's checked position, and it checks the first row when nothing is checked yet.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telmelio.store.R;
import com.telmelio.store.entity.Brand;
import com.telmelio.store.entity.FoodFilter;

import java.util.ArrayList;

public class PoPuWindowBrand extends PopupWindow {

	Context ctx;

	View windowView;
	private ListView place1;
	/**
	 * Supplies both the brand rows and the root layout's tag; its place list must hold at least
	 * one entry, because initVindow reads index 0.
	 */
	private FoodFilter foodFilter;

	private AdapterView.OnItemClickListener myItemClick;

	BaseAdapter placeAdapter;

	private View.OnClickListener myClickListener;

	public PoPuWindowBrand(Context ctx, FoodFilter food, AdapterView.OnItemClickListener myItemClick, View.OnClickListener myClicker) {
		super();
		this.ctx = ctx;
		this.foodFilter = food;
		this.myItemClick = myItemClick;
		this.myClickListener = myClicker;
		initVindow();
	}

	private void initVindow() {
		windowView = View.inflate(ctx, R.layout.brand_fragment, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setFocusable(true);
		// PopupWindow needs a background drawable for outside touches to dismiss it on older
		// platform versions.
		setBackgroundDrawable(new ColorDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		place1 = (ListView) windowView.findViewById(R.id.list_view_brand1);

		// The cast requires getBrand() to return an ArrayList at runtime; any other List type
		// throws ClassCastException here.
		place1.setAdapter(placeAdapter = new PlaceAdapter2(ctx, (ArrayList<Brand>) foodFilter.getBrand()));

		LinearLayout rootLine = (LinearLayout) windowView.findViewById(R.id.lin_brand1_root);

		// The tag carries the first place's name, so the shared click listener can read it from
		// the clicked view.
		rootLine.setTag(foodFilter.getPlace().get(0).getName());
		rootLine.setOnClickListener(myClickListener);
		place1.setOnItemClickListener(myItemClick);
	}

	class PlaceAdapter2 extends BaseAdapter {
		Context ctx;
		ArrayList<Brand> data;

		public PlaceAdapter2(Context ctx, ArrayList<Brand> data) {
			super();
			this.ctx = ctx;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new CheckBox is built on every call and convertView is ignored.
			CheckBox btn = new CheckBox(ctx);
			// The box is neither focusable nor clickable, so taps go to the ListView and reach
			// myItemClick instead of toggling the box directly.
			btn.setFocusable(false);
			btn.setClickable(false);
			btn.setButtonDrawable(R.drawable.radio_select_bg);
			btn.setTag(data.get(position));
			btn.setText(data.get(position).getBrand_name());
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ctx.getResources()
					.getDimensionPixelSize(R.dimen.hbx_150_px));
			btn.setLayoutParams(param);
			btn.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);

			// The checked state comes from the ListView, not the box. With rows 0..3 and a checked
			// position of 2, only row 2 is checked. With -1 (nothing checked), row 0 is checked
			// and also written into the list's checked positions.
			if (place1.getCheckedItemPosition() == position) {
				btn.setChecked(true);
			} else if (place1.getCheckedItemPosition() == -1 && 0 == position) {
				btn.setChecked(true);
				place1.getCheckedItemPositions().put(position, true);

			} else {
				btn.setChecked(false);
			}
			return btn;
		}
	}
}
