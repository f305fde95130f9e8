/*
 * A list adapter that renders Food items as rows. Each row shows the image, the name, the first
 * attribute, the price in red and a certification badge, with alternating backgrounds. Rows are
 * recycled through a holder kept in the view's tag. Because a recycled row keeps its old contents,
 * every view is set again on each call. The delete image carries the Food as its tag and calls the
 * listener passed in, and setData swaps the list and redraws.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.view.FrameImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewFoodListAdapter extends BaseAdapter{

	private List<Food> dataList;
	private View.OnClickListener listener;
	private Context ctx;


	/**
	 * Leaves ctx null. getView inflates with ctx, so rows can only be drawn by an instance made
	 * with the three-argument constructor.
	 */
	public NewFoodListAdapter(){
		
	}

	public NewFoodListAdapter(Context ctx, List<Food> data,View.OnClickListener listener){
		
		this.dataList = data;
		this.listener = listener;
		this.ctx = ctx;
		
	}

	public void setData(List<Food> datalist) {
		this.dataList = datalist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return dataList == null ? 0 : dataList.size();
	}
	
	@Override
	public Object getItem(int position) {

		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position ;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if(convertView == null){
			
			convertView = View.inflate(ctx, R.layout.new_food_list_item, null) ;
			holder = new HolderView();
			holder.img = (FrameImageView) convertView.findViewById(R.id.item_user_exchange_list_image);
			holder.titleText = (TextView) convertView.findViewById(R.id.new_food_item_title_id);
			holder.guigeText = (TextView) convertView.findViewById(R.id.new_food_item_guige_id);
			holder.btnListener = (Button) convertView.findViewById(R.id.new_food_item_listener_id);
			holder.price = (TextView) convertView.findViewById(R.id.new_food_item_price_id);
			holder.shoppCarText = (ImageView) convertView.findViewById(R.id.new_food_item_delete_id);
			convertView.setTag(holder) ; 
		}else{
			
			holder = (HolderView) convertView.getTag();
		}
		
		// The tag is reset on every bind so a recycled row points at its current Food, not the one
		// it showed before.
		holder.shoppCarText.setTag(dataList.get(position));
		holder.shoppCarText.setOnClickListener(listener);
		
		
		// For example, a price of "12.5" becomes "￥12.5". The span runs from index 1 to 5, so only
		// "12.5" turns red.
		String price = dataList.get(position).getPrice();
		price = "￥" + price;
		SpannableString sps = new SpannableString(price);
		// 价格数字标红
		sps.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.price.setText(sps);
		
		
		holder.titleText.setText(dataList.get(position).getGoods_name());
		
		// The image is loaded only for a non-empty url. Otherwise any pending load is cancelled
		// and the image is cleared, so a recycled row does not keep the image it last showed.
		if (dataList.get(position).getGoods_img() != null && dataList.get(position).getGoods_img().length() > 0) {
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.displayImage(dataList.get(position).getGoods_img(), holder.img);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.img);
			holder.img.setImageDrawable(null);
		}
		
		// Only the first attribute is shown, and only when the list has at least one entry.
		if(dataList.get(position).getGoods_attr()!=null && dataList.get(position).getGoods_attr().size() > 0){
			holder.guigeText.setText("规格:"+((FoodAttr) dataList.get(position).getGoods_attr().get(0)).getAttr_value());
		}else{
			holder.guigeText.setText("规格:"+"无");
		}
		
		
		// getHdx_type must be non-null. For "无认证" both the drawable and the text are cleared, so a
		// recycled row drops the badge it had.
		if(dataList.get(position).getHdx_type().equals("无认证")){
			holder.btnListener.setCompoundDrawables(null, null, null, null);
			holder.btnListener.setText("");
		}else{
			Drawable drawable= ctx.getResources().getDrawable(R.drawable.telmelio_listener);
			// setCompoundDrawables draws a drawable using its own bounds, so the bounds are set to
			// its minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.btnListener.setCompoundDrawables(drawable, null, null, null);
			holder.btnListener.setText(dataList.get(position).getHdx_type());
		}
		
		
		
		// Even positions are white and odd ones #f1f1f1. The colour is set every time because
		// recycled rows keep their old one.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.WHITE);
		} else {
			convertView.setBackgroundColor(Color.parseColor("#f1f1f1"));
		}
		return convertView;
		
	}

	/**
	 * Holds the row's views so a recycled row skips findViewById.
	 */
	static class HolderView{
		FrameImageView img ;
		TextView titleText ;
		TextView guigeText ;
		Button btnListener ;
		TextView price ;
		ImageView shoppCarText;
		
	}

}
