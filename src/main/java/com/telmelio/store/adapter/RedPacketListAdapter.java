/*
 * Turns a list of objects into red-packet rows of a ListView. getView only inflates the row
 * layout, keeps its child views in a HolderView tag and attaches the delete-button listener. No
 * field of the list items is written into the row, so every row shows the layout as inflated.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelio.store.R;

import java.util.List;

public class RedPacketListAdapter extends BaseAdapter{
	Context ctx;
	List<Object>data;
	View.OnClickListener myOnClick;
	public RedPacketListAdapter(Context ctx, List<Object>data,View.OnClickListener myOnClick) {
		this.ctx = ctx;
		this.data = data;
		this.myOnClick = myOnClick;
	}
	@Override
	public int getCount() {
		// A null list still reports four rows, which getView can draw because it never reads data;
		// an empty list gives zero rows.
		return data != null ?data.size():4;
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
		HolderView holder;
		if(convertView==null){
			convertView = View.inflate(ctx, R.layout.item_red_packet_list, null);
			holder = new HolderView();
			holder.img_red_packet_state = (ImageView) convertView.findViewById(R.id.img_red_packet_state);
			holder.txt_red_packet_num = (TextView) convertView.findViewById(R.id.txt_red_packet_num);
			holder.txt_red_packet_Get_the_time = (TextView) convertView.findViewById(R.id.txt_red_packet_Get_the_time);
			holder.txt_redpacket_describe = (TextView) convertView.findViewById(R.id.txt_redpacket_describe);
			holder.txt_red_packet_period_of_alidity = (TextView) convertView.findViewById(R.id.txt_red_packet_period_of_alidity);
			holder.btn_red_packet_delete = (Button) convertView.findViewById(R.id.btn_red_packet_delete);
			holder.rel_red_packet_right = (RelativeLayout) convertView.findViewById(R.id.rel_red_packet_right);
			convertView.setTag(holder);
		}else{
			holder = (HolderView) convertView.getTag();
		}
		// The same listener goes on every row's delete button and no tag is set, so the handler
		// receives the button with no item or position attached.
		holder.btn_red_packet_delete.setOnClickListener(myOnClick);
		return convertView;
	}
	/**
	 * Child views of one red-packet row, found once per inflation and kept as the row's tag.
	 */
	static class HolderView{
		ImageView img_red_packet_price,img_red_packet_state;
		Button btn_red_packet_delete;
		TextView txt_redpacket_describe,txt_red_packet_num,txt_red_packet_Get_the_time,txt_red_packet_period_of_alidity;
		RelativeLayout rel_red_packet_right;
	}
}
