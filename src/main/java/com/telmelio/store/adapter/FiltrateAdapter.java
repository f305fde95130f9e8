/*
 * Shows one radio button per ShopFilter in a ShopFiltrate. The button whose filter id equals
 * selected is checked, or the first row when selected is null. setData and setSelect replace that
 * state and redraw the list.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import com.telmelio.store.R;
import com.telmelio.store.entity.ShopFilter;
import com.telmelio.store.entity.ShopFiltrate;

public class FiltrateAdapter extends BaseAdapter {

	private Context ctx;
	private ShopFiltrate filter;
	private String selected;
	
	public FiltrateAdapter(Context ctx,ShopFiltrate filter,String selected) {
		this.ctx =ctx;
		this.filter = filter;
		this.selected = selected;
	}
	
	@Override
	public int getCount() {
		
		// A null filter gives no rows; a non-null one must return a non-null list.
		return filter == null ? 0 : filter.getFilter().size();
	}

	@Override
	public Object getItem(int position) {
		
		return filter.getFilter().get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShopFilter f = (ShopFilter) filter.getFilter().get(position);
		// A fresh row is inflated on every call, so each radio button starts unchecked. That is
		// why only the checked case is set below.
		View view = View.inflate(ctx, R.layout.item_shop_filtrate_list, null);
		RadioButton radio = (RadioButton) view.findViewById(R.id.item_filtrate_list_radio);
		radio.setText(f.getName());
		radio.setTag(position);
		// For example, selected "5" checks the row whose id is "5". Null checks row 0. An id not
		// in the list checks no row.
		if ((selected != null && selected.equals(f.getId())) || (selected == null && position ==0)) {
			radio.setChecked(true);
		}
		return view;
	}
	
	public void setData(ShopFiltrate filter,String selected) {
		this.filter = filter;
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	public void setSelect(String id) {
		this.selected = id;
		notifyDataSetChanged();
	}

}
