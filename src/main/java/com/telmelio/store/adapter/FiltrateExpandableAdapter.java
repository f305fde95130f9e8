/*
 * Backs an expandable list with one group, titled with the ShopFiltrate's name, whose children are
 * the filter's options shown as radio buttons. The checked row is the option whose id equals the
 * string given to setSelected, which also redraws the list; before any selection the first option
 * is checked. Rows are inflated fresh each time, without reusing convertView.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.ShopFilter;
import com.telmelio.store.entity.ShopFiltrate;

/**
 * The district filter: one group (the filter's name) whose children are its options, as radio
 * rows with at most one checked (row 0 when nothing is selected).
 */
public class FiltrateExpandableAdapter extends BaseExpandableListAdapter {

	private Context ctx;
	private ShopFiltrate filter;
	private String selected;

	public FiltrateExpandableAdapter(Context ctx, ShopFiltrate filter) {
		this.ctx = ctx;
		this.filter = filter;
	}

	public void setSelected(String id) {
		this.selected = id;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// There is always one group, so the other methods ignore groupPosition.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return filter.getFilter().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return filter;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return filter.getFilter().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = (TextView) View.inflate(ctx, android.R.layout.simple_expandable_list_item_1, null);
		tv.setText(filter.getName());
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ShopFilter f = filter.getFilter().get(childPosition);
		View view = View.inflate(ctx, R.layout.item_shop_filtrate_list, null);
		RadioButton radio = (RadioButton) view.findViewById(R.id.item_filtrate_list_radio);
		radio.setText(f.getName());
		// With selected "5" and options whose ids are "0", "5" and "7", only the middle row is
		// checked; if no id matches, none is. With selected null, row 0 is checked.
		radio.setChecked(selected != null ? selected.equals(f.getId()) : childPosition == 0);
		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable so that the list reports taps on option rows.
		return true;
	}
}
