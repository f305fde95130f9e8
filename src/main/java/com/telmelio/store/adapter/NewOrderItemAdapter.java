/*
 * Turns the sub-orders of one order into rows of the nested ListView inside an order row. Each row
 * shows a strip of goods images and, only when the parent order is paid, a coloured delivery state
 * plus sign and logistics buttons. The parent status and parent row index come in through the
 * constructor and stay fixed for the adapter's life. getView rebinds visibility, text, the image
 * strip and tags on each call. It writes the parent and sub-order positions into the SubOrderList
 * it binds and hangs that object on the buttons, so the shared click listener can act on it.
 * getZhOrEn picks the span offset by language.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.SubGoods;
import com.telmelio.store.entity.SubOrderList;
import com.telmelio.store.view.MyHorizontalItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewOrderItemAdapter extends BaseAdapter {
	private Context ctx;
	private List<SubOrderList> subData;
	private View.OnClickListener listener;
	/**
	 * Images are downsampled by powers of two and cached in memory and on disk; the same options
	 * apply to every goods image in every row.
	 */
	DisplayImageOptions options;
	/**
	 * Status of the parent order; only the exact value "已付款" turns on the state text and the
	 * buttons.
	 */
	private String state;
	/**
	 * Position of the parent order row, copied into each bound SubOrderList.
	 */
	private int index;

	public NewOrderItemAdapter(Context ctx,View.OnClickListener listener,ArrayList<SubOrderList> subList,String state,int index) {
		this.ctx = ctx;
		this.index = index;
		this.listener = listener;
		this.subData = subList;
		this.state = state;
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.cacheInMemory(true).cacheOnDisc(true).build();
	}

	public int getCount() {
		return subData != null ? subData.size() : 0;
	}

	public Object getItem(int position) {
		return  subData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int mPostion = position;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.new_order_item_sub, null);
			holder = new ViewHolder();
			holder.linear_new_order_img = (LinearLayout) convertView.findViewById(R.id.linear_new_sub_order_img);
			holder.new_order_sub_state = (TextView) convertView.findViewById(R.id.new_order_sub_state);
			holder.btn_order_sub_logistics = (Button) convertView.findViewById(R.id.btn_order_sub_logistics_id);//查看物流
			holder.btn_order_sub_sign = (Button) convertView.findViewById(R.id.btn_order_sub_sign_id);//签收
			holder.new_order_img_sub_item = (ImageView) convertView.findViewById(R.id.new_order_img_sub_item_id);
			holder.linear_new_sub_order_img = (LinearLayout) convertView.findViewById(R.id.linear_new_sub_order_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For any parent status other than "已付款", the state line and both buttons are hidden and
		// nothing below shows them again.
		if (!("已付款").equals(state)) {
			holder.new_order_sub_state.setVisibility(View.GONE);
			holder.btn_order_sub_logistics.setVisibility(View.GONE);
			holder.btn_order_sub_sign.setVisibility(View.GONE);
		}else{
			// This local shadows the field; it starts as the Order_status text plus the
			// Being_Delivery text and is overwritten by the sub-order status checks below.
			String state = ctx.getResources().getString(R.string.Order_status) + ctx.getResources().getString(R.string.Being_Delivery);
			// Each paid row first resets sign to visible and logistics to hidden, since a recycled
			// row may carry another sub-order's settings.
			holder.btn_order_sub_sign.setVisibility(View.VISIBLE);
			holder.btn_order_sub_logistics.setVisibility(View.GONE);
			// A received sub-order gets a disabled sign button reading Have_been_receipted, and
			// its raw status follows the prefix; any other status re-enables the button with the
			// sign_for text.
			if(("已收货").equals(subData.get(position).getStatus())){
				holder.btn_order_sub_sign.setText(ctx.getResources().getString(R.string.Have_been_receipted));
				holder.btn_order_sub_sign.setEnabled(false);
				state = ctx.getResources().getString(R.string.Order_status) + subData.get(position).getStatus();
			}else{
				holder.btn_order_sub_sign.setText(ctx.getResources().getString(R.string.sign_for));
				holder.btn_order_sub_sign.setEnabled(true);
			}
			// These checks are sequential, not exclusive: "配送中" hides both buttons after sign was
			// made visible above, and "已发货" shows logistics while sign stays visible.
			if(("配送中").equals(subData.get(position).getStatus())){
				holder.btn_order_sub_logistics.setVisibility(View.GONE);
				holder.btn_order_sub_sign.setVisibility(View.GONE);
				state = ctx.getResources().getString(R.string.Order_status) + ctx.getResources().getString(R.string.Being_Delivery);
			}
			if(("已发货").equals(subData.get(position).getStatus())){
				holder.btn_order_sub_logistics.setVisibility(View.VISIBLE);
				state = ctx.getResources().getString(R.string.Order_status) + ctx.getResources().getString(R.string.Has_been_shipped);
			}
			holder.new_order_sub_state.setVisibility(View.VISIBLE);
			Spannable span = new SpannableString(state);
			// Red starts at a fixed offset, 5 for a Chinese locale and 13 otherwise, and runs to
			// the end; the offsets are not computed from the Order_status text, so changing that
			// string shifts which characters turn red.
			if(getZhOrEn().equals("1")){
				span.setSpan(new ForegroundColorSpan(Color.RED),5,state.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				span.setSpan(new ForegroundColorSpan(Color.RED),13,state.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.new_order_sub_state.setText(span);
		}
		
		// A recycled row still holds the previous sub-order's image views, so they are cleared
		// before the new ones are added.
		if (holder.linear_new_order_img.getChildCount() > 0) {
			holder.linear_new_order_img.removeAllViews();
		}
		ImageLoader imageLoader = ImageLoader.getInstance();
		// One square LayoutParams with a right margin is shared by all image items added in this
		// row.
		LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(ctx.getResources().getDimensionPixelSize(R.dimen.hbx_230_px),ctx.getResources().getDimensionPixelSize(R.dimen.hbx_230_px));
		pl.setMargins(0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_20_px), 0);
		for (int i = 0; i < subData.get(position).getGoods().size(); i++) {
			MyHorizontalItem itemView = new MyHorizontalItem(ctx);
			itemView.setId(12121212);
			itemView.setLayoutParams(pl);
			imageLoader.displayImage(((SubGoods) subData.get(position).getGoods().get(i)).getGoods_img(),itemView.getImageView(),options);
			// The tag joins goods_id, goods_attr_id and cat_type with "|", so a handler can split
			// it into the three values; for example 15, 3 and 1 give "15|3|1".
			itemView.setTag(((SubGoods) subData.get(position).getGoods().get(i)).getGoods_id()+"|"+((SubGoods) subData.get(position).getGoods().get(i)).getGoods_attr_id()+"|"+((SubGoods) subData.get(position).getGoods().get(i)).getCat_type());
			itemView.setOnClickListener(listener);
			holder.linear_new_order_img.addView(itemView);
		}
		// The bound SubOrderList itself is changed: its parent and sub-order positions are set, so
		// the listener receiving it through the tags below knows which order and row it came from.
		SubOrderList sub =  subData.get(position);
		sub.setPostion(index);
		sub.setSubPostion(mPostion);
		holder.btn_order_sub_logistics.setTag(sub);
		holder.btn_order_sub_sign.setTag(sub);
		// Both layout fields of the holder resolve the same view id, so this is the container the
		// images were added to. A tap on an image goes to that image's own goods tag, while a tap
		// elsewhere on the strip carries this list id.
		holder.linear_new_sub_order_img.setTag(subData.get(position).getList_id());
		holder.new_order_img_sub_item.setTag(sub);
		holder.btn_order_sub_logistics.setOnClickListener(listener);
		holder.btn_order_sub_sign.setOnClickListener(listener);
		holder.new_order_img_sub_item.setOnClickListener(listener);
		holder.linear_new_sub_order_img.setOnClickListener(listener);
		return convertView;
	}
	/**
	 * Returns "1" when the configured locale's language code ends with "zh", otherwise "2";
	 * getView uses it only to choose the span offset.
	 */
	public String getZhOrEn(){
		Resources resources = ctx.getResources();
		Configuration config = resources.getConfiguration();
		Locale locale = config.locale;
		String timeFormat = "";
		if (locale.getLanguage().endsWith("zh")) {
			timeFormat = "1";
		} else {
			timeFormat = "2";
		}
		return timeFormat;
	}
	static class ViewHolder {
		LinearLayout linear_new_order_img,
				linear_new_sub_order_img;
		TextView new_order_sub_state;
		Button btn_order_sub_logistics;
		Button btn_order_sub_sign;
		ImageView new_order_img_sub_item;

	}
}
