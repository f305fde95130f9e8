package com.telmelio.store.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telmelio.store.R;

import java.util.List;

/**
 * Cities sorted by their index letter; the first city of each letter shows the letter above it.
 * Sections are the letters' first characters.
 */
public class SortAdapter extends BaseAdapter implements SectionIndexer {
	private final Context ctx;
	private List<City> list;

	public SortAdapter(Context ctx, List<City> list) {
		this.ctx = ctx;
		this.list = list;
	}

	/** Shows another list (a search result). */
	public void updateListView(List<City> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(ctx, R.layout.item_city_sort, null);
		TextView letter = (TextView) convertView.findViewById(R.id.item_city_sort_letter);
		TextView name = (TextView) convertView.findViewById(R.id.item_city_sort_name);
		City city = list.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			letter.setVisibility(View.VISIBLE);
			letter.setText(city.getSortLetters());
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(city.getName());
		return convertView;
	}

	/** The position of the first city whose letter starts with the character section, or -1. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++)
			if (list.get(i).getSortLetters().charAt(0) == section)
				return i;
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	@Override
	public Object[] getSections() {
		return null;
	}
}
