/*
 * Binds a list of Shop entities to rows showing a photo, name, type, price, a certification label
 * and, optionally, a distance, with backgrounds alternating by position. One set of image display
 * options is built in the constructor and reused for every photo load. setData swaps in a new list
 * and refreshes the rows, and the two-argument constructor shows distances by default.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.Shop;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShopListAdapter extends BaseAdapter {

	private Context ctx;
	private List<Shop> data;
	/**
	 * When false, the distance view is hidden on every row and its text is never written.
	 */
	private boolean isShowDistance;

	public ShopListAdapter(List<Shop> data, Context ctx) {
		this(data, ctx, true);
	}

	public ShopListAdapter(List<Shop> data, Context ctx, boolean isShowDistance) {
		super();
		this.data = data;
		this.ctx = ctx;
		this.isShowDistance = isShowDistance;
		
		// The loading, empty-URI and failure cases all show the same placeholder; images are
		// downsampled by a power of two and cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.showImageOnLoading(R.drawable.loading_292x292)
		.showImageForEmptyUri(R.drawable.loading_292x292)
		.showImageOnFail(R.drawable.loading_292x292)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
	}
	
	 DisplayImageOptions options;

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	/**
	 * 根据position 的单复数，来确定条目的背景颜色。 目前写死
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ctx, R.layout.item_shop_list, null);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.item_shop_list_photo);
			holder.tvTitile = (TextView) convertView.findViewById(R.id.item_shop_list_title);
			holder.tvType = (TextView) convertView.findViewById(R.id.item_shop_list_type);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.item_shop_list_price);
			holder.btnSupervise = (TextView) convertView.findViewById(R.id.item_shop_list_supervise);
			holder.btnDistance = (TextView) convertView.findViewById(R.id.item_shop_list_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Shop entity = data.get(position);
		holder.tvTitile.setText(entity.getGoods_name());
		holder.tvType.setText(entity.getIs_dear());
		// The type "无认证" clears the icon and the text; any other value shows the icon next to that
		// value, so getHdx_type must not return null here.
		if (entity.getHdx_type().equals("无认证")) {
			holder.btnSupervise.setCompoundDrawables(null, null, null, null);
			holder.btnSupervise.setText("");
		} else {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.telmelio_listener);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// minimum size first; with unset bounds the icon would not appear.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.btnSupervise.setCompoundDrawables(drawable, null, null, null);
			holder.btnSupervise.setText(entity.getHdx_type());
		}
		// The distance is shown as a leading space, the value and "km", so a distance of 1.5 gives
		// " 1.5km".
		if (isShowDistance) {
			holder.btnDistance.setText(" " + entity.getDistance() + "km");
		}
		holder.btnDistance.setVisibility(isShowDistance ? View.VISIBLE : View.GONE);
		
		
		if(entity.getGoods_img() != null&&entity.getGoods_img().length()>0){
		ImageLoader.getInstance().displayImage(entity.getGoods_img(),holder.ivPhoto, options);
		} else {
		// The null URL still goes through the loader, which shows the empty-URI placeholder in
		// place of the photo a recycled row may still hold.
		ImageLoader.getInstance().displayImage(null, holder.ivPhoto, options);
		}
		
		holder.tvPrice.setText(entity.getPrice());
		// Even positions get white and odd ones #f1f1f1, so positions 0, 1 and 2 give white, grey
		// and white; both branches set a color so a recycled row never keeps its old one.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPhoto;
		TextView tvTitile;
		TextView tvType;
		TextView tvPrice;
		TextView btnSupervise;
		TextView btnDistance;
	}

	/**
	 * Replaces the list reference (null gives zero rows) and tells the list to rebind its rows.
	 */
	public void setData(List<Shop> data) {
		this.data = data;
		notifyDataSetChanged();
	}
}
