/*
 * Fills a delivery address list with ShouhuoAddress entries. Each row shows the consignee, the
 * mobile number and a joined address line, and the default entry is set apart by its background.
 * The arrow area, and the whole row when a row listener is given, carry the row position as their
 * tag, so the listeners passed in can find the tapped entry.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.ShouhuoAddress;

import java.util.ArrayList;

/*
 * 收货地址列表适配器
 */
public class AddressListAdapter extends BaseAdapter{

	Context ctx;
	ArrayList<ShouhuoAddress> data;
	/**
	 * Attached to the arrow area of every row; the tapped row's position is in the view tag.
	 */
	View.OnClickListener myOnClickListener;
	/**
	 * Attached to the whole row only when not null.
	 */
	View.OnClickListener myItemClickListener;
	
	public AddressListAdapter(Context ctx, ArrayList<ShouhuoAddress> data, View.OnClickListener myItemClickListener, View.OnClickListener myOnClickListener){
		this.ctx = ctx;
		this.data = data;
		this.myOnClickListener = myOnClickListener;
		this.myItemClickListener = myItemClickListener;
	}

	/** Without a row listener: the list's own item click then takes taps on the row. */
	public AddressListAdapter(Context ctx, ArrayList<ShouhuoAddress> data, View.OnClickListener myOnClickListener){
		this(ctx, data, null, myOnClickListener);
	}
	
	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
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
		ViewHolder h;
		// A fresh row is inflated and its views looked up once; recycled rows get the same holder
		// back from their tag.
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.act_address_list_item, null);
			h = new ViewHolder();
			h.txt_address_name = (TextView) convertView.findViewById(R.id.txt_address_name);
			h.txt_address_sheng = (TextView) convertView.findViewById(R.id.txt_address_sheng);
			h.txt_address_details = (TextView) convertView.findViewById(R.id.txt_address_details);
			h.img_address_arrow = (ImageView) convertView.findViewById(R.id.img_address_arrow);
			h.address_edit_ling_id = (TextView) convertView.findViewById(R.id.address_edit_ling_id);
			h.lin_address_arrow = (LinearLayout) convertView.findViewById(R.id.lin_address_arrow);
			h.lin_item_addres = (RelativeLayout) convertView.findViewById(R.id.lin_item_addres);
			convertView.setTag(h);
		}else{
			h = (ViewHolder) convertView.getTag();
		}
		
		ShouhuoAddress entity = (ShouhuoAddress) getItem(position);
		
		// Tags are set on every bind because a recycled row still carries the position it showed
		// before.
		h.lin_address_arrow.setTag(position);
		h.lin_address_arrow.setOnClickListener(myOnClickListener);
		h.lin_item_addres.setTag(position);
		if (myItemClickListener != null)
			h.lin_item_addres.setOnClickListener(myItemClickListener);
		
		int color = Color.parseColor("#615957");
		// Only an isDefault of exactly "0" picks order_bg2; any other value, null included, picks
		// order_bg1.
		if("0".equals(entity.getIsDefault())){
			convertView.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.order_bg2));
		}else{
			convertView.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.order_bg1));
		}
		h.txt_address_name.setTextColor(color);
		h.txt_address_sheng.setTextColor(color);
		h.txt_address_details.setTextColor(color);
		
		h.txt_address_name.setText(entity.getConsignee());
		String provice = entity.getProvinceStr();
		
		String city = entity.getCityStr();
		String name = "";
		// The province is left out when empty or equal to the city, so province "上海" with city
		// "上海" gives "上海" just once.
		if (!TextUtils.isEmpty(provice) && !provice.equals(city)) {
			name += provice;
		}
		name += city;
		entity.getMobile();
			h.txt_address_sheng.setText(entity.getMobile());
		String juli = "";
		// Example: province "广东", city "深圳", district "南山区" and address "XX路1号" make the line
		// "广东深圳南山区XX路1号"; an empty or null district adds nothing.
		if (entity.getDistrictStr() != null
				&& entity.getDistrictStr().length() > 0) {
			juli = entity.getDistrictStr();
		}
		h.txt_address_details.setText(name + juli + entity.getAddress());
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		TextView txt_address_name;
		TextView txt_address_sheng;
		TextView txt_address_details;
		ImageView img_address_arrow;
		LinearLayout lin_address_arrow;
		RelativeLayout lin_item_addres;
		TextView address_edit_ling_id;
		
	}

}
