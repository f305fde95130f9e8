/*
 * Shows a full-screen, focusable two-column place picker. The left list holds the FoodFilter's
 * places and the right list holds the sub-places of the selected place. At start the right list
 * shows the first place's subs. Tapping a left row records it as checked, redraws the left list
 * and installs a new right-hand adapter for that place's subs. Taps on right rows and on the root
 * layout go to the caller's listeners, and both adapters take their highlight from their own
 * ListView's checked position, falling back to row 0.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.FoodFilter;
import com.telmelio.store.entity.FoodPlaceSub;
import com.telmelio.store.entity.Places;

import java.util.ArrayList;

public class PoPuWindowPlace extends PopupWindow {

	Context ctx;

	View windowView;
	private ListView place1;
	private ListView place2;
	private FoodFilter foodFilter;

	private AdapterView.OnItemClickListener myItemClick;

	BaseAdapter placeAdapter;
	BaseAdapter placeAdapter2;

	private View.OnClickListener myClickListener;

	public PoPuWindowPlace(Context ctx, FoodFilter food, AdapterView.OnItemClickListener myItemClick, View.OnClickListener myClicker) {
		super();
		this.ctx = ctx;
		this.foodFilter = food;
		this.myItemClick = myItemClick;
		this.myClickListener = myClicker;
		initVindow();
	}

	private void initVindow() {
		windowView = View.inflate(ctx, R.layout.place_fragment, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		place1 = (ListView) windowView.findViewById(R.id.list_view_place1);
		place2 = (ListView) windowView.findViewById(R.id.list_view_place2);

		// The cast requires getPlace() to return an ArrayList at runtime.
		place1.setAdapter(placeAdapter = new PlaceAdapter1(ctx, (ArrayList<Places>) foodFilter.getPlace()));

		LinearLayout rootLine = (LinearLayout) windowView.findViewById(R.id.lin_level_root);

		// This line and the initial right adapter both read index 0, so the place list must hold
		// at least one entry.
		rootLine.setTag(foodFilter.getPlace().get(0).getName());
		rootLine.setOnClickListener(myClickListener);
		// The initial right column shows place 0's subs, matching the left adapter's default
		// highlight of row 0.
		place2.setAdapter(new PlaceAdapter2(ctx, (ArrayList<FoodPlaceSub>)foodFilter.getPlace().get(0).getSub()));
		place1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int location, long id) {
				// Records the tapped row in the list's checked positions, then asks PlaceAdapter1
				// to redraw, which repaints each row from getCheckedItemPosition().
				place1.getCheckedItemPositions().put(location, true);
				placeAdapter.notifyDataSetChanged();

				// A new adapter replaces the right column, so its rows are rebuilt from the tapped
				// place's subs; tapping row 2 shows getPlace().get(2).getSub().
				place2.setAdapter(new PlaceAdapter2(ctx, (ArrayList<FoodPlaceSub>)foodFilter.getPlace().get(location).getSub()));
			}
		});
		// Only right-column taps reach the caller; left-column taps are handled by the listener
		// above.
		place2.setOnItemClickListener(myItemClick);
	}

	class PlaceAdapter1 extends BaseAdapter {
		Context ctx;
		ArrayList<Places> data;

		public PlaceAdapter1(Context ctx, ArrayList<Places> data) {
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
			// A new TextView is built on every call; convertView is not reused.
			TextView text = new TextView(ctx);
			text.setText(data.get(position).getName());

			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ctx.getResources()
					.getDimensionPixelSize(R.dimen.hbx_150_px));
			text.setLayoutParams(param);
			text.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
			text.setGravity(Gravity.CENTER);
			// Highlight rule: the checked row gets three_level_bg. When nothing is checked (-1),
			// row 0 gets it and is recorded as checked. Every other row gets the color_user_center
			// color.
			if (place1.getCheckedItemPosition() == position) {
				text.setBackgroundResource(R.drawable.three_level_bg);
			} else if (place1.getCheckedItemPosition() == -1 && 0 == position) {
				text.setBackgroundResource(R.drawable.three_level_bg);
				place1.getCheckedItemPositions().put(position, true);

			} else {
				text.setBackgroundColor(ctx.getResources().getColor(R.color.color_user_center));
			}
			return text;
		}
	}
	
	class PlaceAdapter2 extends BaseAdapter {
		Context ctx;
		ArrayList<FoodPlaceSub> data;

		public PlaceAdapter2(Context ctx, ArrayList<FoodPlaceSub> data) {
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
			CheckBox btn = new CheckBox(ctx);
			btn.setFocusable(false);
			// Not clickable, so the tap is handled by place2's item listener, which is the
			// caller's myItemClick.
			btn.setClickable(false);
			btn.setButtonDrawable(R.drawable.radio_select_bg);
			btn.setTag(data.get(position));
			btn.setText(data.get(position).getName());
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ctx.getResources()
					.getDimensionPixelSize(R.dimen.hbx_150_px));
			btn.setLayoutParams(param);
			btn.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);

			// Same default-to-row-0 rule as the left column, but it reads and writes place2's
			// checked state.
			if (place2.getCheckedItemPosition() == position) {
				btn.setChecked(true);
			} else if (place2.getCheckedItemPosition() == -1 && 0 == position) {
				btn.setChecked(true);
				place2.getCheckedItemPositions().put(position, true);

			} else {
				btn.setChecked(false);
			}
			return btn;
		}
	}
}
