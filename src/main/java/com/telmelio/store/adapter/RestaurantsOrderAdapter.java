/*
 * Shows a list of restaurant orders, one row per RestaurantsListSub, with its code, goods name,
 * booking status and an optional image. Each row has a detail button and a delete button. Both
 * carry the row's item as their tag and share the one click listener the caller supplies, so the
 * caller tells which order was picked from the clicked view's tag and which action from its id.
 * Child views are looked up once per inflated row and cached in a ViewHolder kept in the row's
 * tag.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.RestaurantsListSub;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class RestaurantsOrderAdapter extends BaseAdapter  {
	
	private Context ctx;
	private ArrayList<RestaurantsListSub> data;
	/**
	 * Shared by both buttons of every row; it can only tell rows apart through the button's tag,
	 * which getView sets to that row's RestaurantsListSub.
	 */
	private View.OnClickListener listener;
	
	public RestaurantsOrderAdapter(Context ctx, ArrayList<RestaurantsListSub> data, View.OnClickListener myClickListener) {
		super();
		this.ctx = ctx;
		this.data = data;
		this.listener = myClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing, while getItem
		// and getView index data directly.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int arg0, View convertView, ViewGroup arg2) {
		
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its child views; a recycled row reuses the
		// ViewHolder in its tag, so the layout must contain every id looked up here.
		if(convertView == null){
			convertView = View.inflate(ctx, R.layout.item_restaurants_order, null);
			holder = new ViewHolder();
			holder.txt_grogshop_name = (TextView) convertView.findViewById(R.id.txt_grogshop_name);
			holder.mg_order_grogshop_img = (ImageView) convertView.findViewById(R.id.item_user_exchange_list_image1);
			holder.txt_restauranrs_order_num = (TextView) convertView.findViewById(R.id.txt_restauranrs_order_num_id);
			holder.order_state_id = (TextView) convertView.findViewById(R.id.order_state_id);
			holder.restaurants_order_detail=(Button) convertView.findViewById(R.id.resstaurants_order_detail);
			holder.restaurants_order_delete=(Button) convertView.findViewById(R.id.restaurants_order_delete);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.txt_restauranrs_order_num.setText(data.get(arg0).getBcode());
		holder.txt_grogshop_name.setText(data.get(arg0).getGoods_name());
		holder.order_state_id.setText(data.get(arg0).getBooking_status_name());
		
		// Tags are set on every bind because a recycled row's buttons would otherwise still point
		// at the item shown there before.
		holder.restaurants_order_detail.setTag(data.get(arg0));
		holder.restaurants_order_delete.setTag(data.get(arg0));
		
		holder.restaurants_order_detail.setOnClickListener(listener);
		holder.restaurants_order_delete.setOnClickListener(listener);
		
	   // The image is only requested for a non-null, non-empty URL, using the shared loader with
	   // its default display options.
	   if(data.get(arg0).getGoods_img() != null&&data.get(arg0).getGoods_img().length()>0){
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(data.get(arg0).getGoods_img(), holder.mg_order_grogshop_img);
		}
		return convertView;
	}
	
	/** ViewHolder控件容器*/ 
  static class ViewHolder{
		
		TextView txt_grogshop_name;
		ImageView mg_order_grogshop_img;
		TextView  txt_restauranrs_order_num;
		TextView  order_state_id;
		Button restaurants_order_detail,restaurants_order_delete;
	}

}
