/*
 * Shows a fixed list of six category labels set in the constructor, one text row each. Rows are
 * reused through a holder kept in the view's tag.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelio.store.R;

public class GoodsCategcategoryListAdapter extends BaseAdapter {

	Context ctx;
	String data[] ;
	
	public GoodsCategcategoryListAdapter(Context ctx){
		this.ctx = ctx;
		data = new String[]{"粮油蔬果","酒水饮料","干货茶叶","区域特产","营养保健","其它类"};
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.length;
	}

	@Override
	public Object getItem(int position) {
		// position must lie in 0 to 5, the indexes of the fixed array.
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		// A row is inflated and its holder stored only once. A recycled row just gets new text.
		if(convertView == null){
			convertView = View.inflate(ctx, R.layout.item_filtrate_list, null) ;
			holder = new HolderView();
			holder.titleCateg = (TextView) convertView.findViewById(R.id.item_goods_list_categc);
			convertView.setTag(holder) ; 
		}else{
			holder = (HolderView) convertView.getTag();
		}
		
		holder.titleCateg.setText(data[position]);
		return convertView;
	}

	/**
	 * Caches the row's text view so recycled rows skip findViewById.
	 */
	static class HolderView{
		TextView titleCateg ;
	}
}
