/*
 * Turns a list of Shop entries into ListView rows. Each row shows an image, a name, a type text, a
 * certification badge, an optional distance and a per-person price, with alternating row
 * backgrounds. Rows reuse views through a ViewHolder tag, and every field is set again on each
 * bind so recycled rows carry nothing over. The listener constructor always shows distance and
 * wires the delete image. setData swaps the list and redraws.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewShopListAdapter extends BaseAdapter {
	private List<Shop> data;
	private Context ctx;
	private android.view.View.OnClickListener listener;
	private boolean isShowDistance;

	/**
	 * Chains to the other constructor with distance shown, then stores the listener that gets the
	 * row's Shop when the delete image is tapped.
	 */
	public NewShopListAdapter(List<Shop> data, Context ctx,
			android.view.View.OnClickListener listener) {
		this(data, ctx, true);
		this.listener = listener;
	}
	/**
	 * When this constructor is used on its own, the listener stays null, so the delete image is
	 * bound with no click handler.
	 */
	public NewShopListAdapter(List<Shop> data, Context ctx,
			boolean isShowDistance) {
		this.data = data;
		this.ctx = ctx;
		this.isShowDistance = isShowDistance;
		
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
			holder = new ViewHolder();

			convertView = View.inflate(ctx, R.layout.new_item_shop_list, null);
			holder.ivPhoto = (ImageView) convertView
					.findViewById(R.id.item_user_exchange_list_image);
			holder.tvTitile = (TextView) convertView
					.findViewById(R.id.new_item_shop_list_title);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.new_item_shop_list_type);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.new_item_shop_list_price);
			holder.btnSupervise = (Button) convertView
					.findViewById(R.id.new_item_shop_list_supervise);
			holder.btnDistance = (Button) convertView
					.findViewById(R.id.new_item_shop_list_distance);
			holder.item_shop_list_arrow = (ImageView) convertView
					.findViewById(R.id.new_shop_item_delete_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Shop entity = data.get(position);
		// The whole Shop entity is the tag, so the click handler gets the item without looking up
		// a position.
		holder.item_shop_list_arrow.setTag(entity);
		holder.item_shop_list_arrow.setOnClickListener(listener);
		holder.tvTitile.setText(entity.getGoods_name());
		holder.tvType.setText(entity.getIs_dear());
		// A type of "无认证" clears both the icon and the text; any other value shows the icon
		// followed by the type text.
		if (entity.getHdx_type().equals("无认证")) {
			holder.btnSupervise.setCompoundDrawables(null, null, null, null);
			holder.btnSupervise.setText("");
		} else {
			Drawable drawable = ctx.getResources().getDrawable(R.drawable.telmelio_listener);
			// setCompoundDrawables draws nothing unless bounds are set, so the drawable is first
			// sized to its minimum width and height.
			drawable.setBounds(0, 0,
					drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.btnSupervise.setCompoundDrawables(drawable, null, null, null);

			holder.btnSupervise.setText(entity.getHdx_type());
		}
		// The distance text is written only when shown and the view is hidden otherwise; a
		// distance of 1.5 shows " 1.5km".
		if (isShowDistance){
			holder.btnDistance.setText(" " + entity.getDistance() + "km");
        }
		holder.btnDistance.setVisibility(isShowDistance ? View.VISIBLE
				: View.GONE);
		// With no image URL, any pending load for this recycled ImageView is cancelled, so a late
		// result cannot overwrite the placeholder set next.
		if ( entity.getGoods_img() != null
				&& entity.getGoods_img().length() > 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(
					entity.getGoods_img(),
					holder.ivPhoto);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPhoto);
			holder.ivPhoto.setImageResource(R.drawable.loading_292x292);
		}
		// The prefix "人均:￥" is four characters, so both spans start at index 4 and cover only the
		// amount; "人均:￥30" gets 35-pixel red text on "30".
		String price = "人均:￥"+entity.getPrice();
		Spannable WordtoSpan = new SpannableString(price);
		WordtoSpan.setSpan(new AbsoluteSizeSpan(35), 4,price.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		WordtoSpan.setSpan(new ForegroundColorSpan(Color.RED), 4,price.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tvPrice.setText(WordtoSpan);
		// Even positions are white and odd ones light grey; this is set on every bind because rows
		// are recycled across positions.
		if(position%2==0){
			convertView.setBackgroundColor(Color.WHITE);
		}else{
			convertView.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}
		return convertView;
	}

	public void setData(List<Shop> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView ivPhoto;
		TextView tvTitile;
		TextView tvType;
		TextView tvPrice;
		Button btnSupervise; // 监 督
		Button btnDistance;
		ImageView item_shop_list_arrow;
	}
}
