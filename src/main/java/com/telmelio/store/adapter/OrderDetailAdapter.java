/*
 * Turns the goods lines of one order detail into ListView rows with image, name, goods number,
 * quantity and price. getView reuses row views through the ViewHolder tag and rebinds all fields
 * each time. A price containing an underscore is shown as points and any other price as money with
 * two decimals. Images load through the universal image loader, with one placeholder drawable for
 * loading, empty and failed URIs.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.MyOrderDetailSub;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {
	private Context ctx;
	private List<MyOrderDetailSub> data;
	private String is_exchange;
	DisplayImageOptions options;

	public OrderDetailAdapter(Context ctx, List<MyOrderDetailSub> data, String is_exchange) {
		this.ctx = ctx;
		this.data = data;
		this.is_exchange = is_exchange;
		// The same loading drawable covers loading, empty URI and failure, so a row never keeps a
		// previous row's image while its own loads.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.showImageOnLoading(R.drawable.loading_292x292).showImageForEmptyUri(R.drawable.loading_292x292).showImageOnFail(R.drawable.loading_292x292)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.order_inventory_item, null);
			holder = new ViewHolder();
			holder.img_inventory = (ImageView) convertView.findViewById(R.id.item_user_exchange_list_image1);
			holder.food_coding = (TextView) convertView.findViewById(R.id.food_coding);
			holder.food_num = (TextView) convertView.findViewById(R.id.food_num);
			holder.food_price = (TextView) convertView.findViewById(R.id.food_price);
			holder.food_title = (TextView) convertView.findViewById(R.id.food_title);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.food_title.setText(data.get(position).getGoods_name());
		// Each label comes from string resources and is put directly in front of the value.
		holder.food_coding.setText(ctx.getResources().getString(R.string.order_number) + data.get(position).getGoods_sn());
		holder.food_num.setText(ctx.getResources().getString(R.string.number) + data.get(position).getGoods_number());
		// A price containing "_" is treated as points: the last character is cut off and the
		// Integral label is put in front, so "300_" shows the label plus "300". Only the final
		// character is removed, wherever the underscore is.
		if(data.get(position).getGoods_price().indexOf("_")!=-1){
			String exchange = data.get(position).getGoods_price().substring(0, data.get(position).getGoods_price().length()-1);
			holder.food_price.setText(ctx.getResources().getString(R.string.Integral)+exchange);
		}else{
			// Otherwise the price is parsed as a double and printed with two decimals, so "12.5"
			// becomes "12.50"; text that does not parse throws NumberFormatException.
			String str =String.format("%1$.2f", Double.valueOf(data.get(position).getGoods_price()));//取两位小数点
			holder.food_price.setText(ctx.getResources().getString(R.string.price_chan) + str);
		}
		if (data.get(position).getGoods_img() != null && data.get(position).getGoods_img().length() > 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			//网络图片
			imageLoader.displayImage(data.get(position).getGoods_img(),holder.img_inventory,options);
		} else {
			// Displaying a null URI makes the loader show the empty-URI drawable from options,
			// which also replaces any image left from the recycled row.
			ImageLoader.getInstance().displayImage(null, holder.img_inventory, options);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView img_inventory;
		TextView food_coding, food_num, food_price,food_title;
	}
}
