/*
 * Renders order rows: order number, creation time, SKU name with specifications, quantity, total
 * amount and a thumbnail. Each row also gets a status label and up to two action buttons, chosen
 * from the order status and pay flag. Three listeners receive the tapped row's position through
 * view tags: one for the row body and thumbnail, one for the more button and one for the delete
 * button. setData swaps in a new list and a display type that controls whether the amount is
 * shown, then redraws.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.MyOrder;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * Handles taps on the row body and on the thumbnail; the view tag holds the position.
	 */
	private View.OnClickListener listener;
	/**
	 * Handles taps on more_btn, whose text changes with the status (支付, 改地址, 签收, 再买).
	 */
	private View.OnClickListener listener1;
	private Context ctx;
	List<MyOrder> myOrderListData;
	/**
	 * Handles taps on delete_btn, labelled 取消订单 or 删除订单 depending on the status.
	 */
	private View.OnClickListener deListener;
	/**
	 * Set only by setData: "1" shows the paid amount, "2" hides it, and while it is null the
	 * amount views keep whatever state the row last had.
	 */
	private String type;

	private DisplayImageOptions options;

	public MyOrderListAdapter(Context ctx, View.OnClickListener listener,
			List<MyOrder> myOrderListData, View.OnClickListener listener1, View.OnClickListener delistener) {
		this.ctx = ctx;
		this.listener = listener;
		this.myOrderListData = myOrderListData;
		this.listener1 = listener1;
		this.deListener = delistener;
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(R.mipmap.loading492)
				.showImageForEmptyUri(R.mipmap.loading492)
				.showImageOnFail(R.mipmap.loading492).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// A null or an empty list both give zero rows.
		return myOrderListData != null && myOrderListData.size() > 0 ? myOrderListData
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return myOrderListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.act_goods_list_item, null);
			h = new ViewHolder();
			h.food_item_num_id = (TextView) convertView
					.findViewById(R.id.food_item_num_id);
			h.food_item_price_id = (TextView) convertView
					.findViewById(R.id.food_item_price_id);
			h.food_item_title_id = (TextView) convertView
					.findViewById(R.id.food_item_title_id);
			h.food_item_price_id1 = (TextView) convertView
					.findViewById(R.id.food_item_price_id1);
			h.food_itemt_stau = (TextView) convertView
					.findViewById(R.id.food_itemt_stau);
			h.text_goods_name = (TextView) convertView.findViewById(R.id.text_goods_name);
			h.more_btn = (Button) convertView.findViewById(R.id.more_btn);
			h.delete_btn = (Button) convertView.findViewById(R.id.delete_btn);
			h.item_user_exchange_list_image = (ImageView) convertView
					.findViewById(R.id.item_user_exchange_list_image);
			h.order_time = (TextView) convertView
					.findViewById(R.id.order_time);
			h.order_list_all = (RelativeLayout) convertView.findViewById(R.id.order_list_all);
			h.order_line_id = (LinearLayout) convertView.findViewById(R.id.order_line_id);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		MyOrder myorderListData = myOrderListData.get(position);
		h.food_item_title_id.setText(myorderListData.getOrderSn());
		// The created time is turned into a Long before Constant.timeOrDate formats it.
		h.order_time.setText(Constant.timeOrDate(Long.valueOf(myorderListData.getGmtCreated())));
		h.text_goods_name.setText(myorderListData.getSkuName()+"\t"+myorderListData.getSpecifications());
		// Both buttons are made visible on every bind because a recycled row may have had them
		// hidden by an earlier status; each branch below then hides what it does not use.
		h.more_btn.setVisibility(View.VISIBLE);
		h.more_btn.setTag(position);
		h.more_btn.setOnClickListener(listener1);
		h.delete_btn.setVisibility(View.VISIBLE);
		h.delete_btn.setTag(position);
		h.delete_btn.setOnClickListener(deListener);
		h.order_line_id.setTag(position);
		h.order_line_id.setOnClickListener(listener);
		// 待付款
		if ("1".equals(myorderListData.getOrderStatus())
				&& "1".equals(myorderListData.getPayFlag())) {
			h.food_itemt_stau.setText("待付款");
			h.more_btn.setText("支付");
			h.delete_btn.setText("取消订单");
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 已付款，尚未发货，显示为待发货
		else if ("1".equals(myorderListData.getOrderStatus())
				&& "2".equals(myorderListData.getPayFlag())) {
			h.food_itemt_stau.setText("待发货");
			h.more_btn.setText("改地址");
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 待发货
		else if ("2".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("待发货");
			h.more_btn.setText("改地址");
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 配货中
		else if ("3".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("配货中");
			h.delete_btn.setVisibility(View.GONE);
			h.more_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 已发货
		else if ("4".equals(myorderListData.getOrderStatus())
				|| "5".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("已发货");
			h.more_btn.setText("签收");
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 已完成
		else if ("6".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("已完成");
			h.more_btn.setText("再买");
			if("Y".equals(myorderListData.getAllowReturnFlag())){
				h.delete_btn.setText("删除订单");
			}else if("N".equals(myorderListData.getAllowReturnFlag())){
				h.delete_btn.setVisibility(View.GONE);
			}
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.black));
		}
		// 退款中
		else if ("7".equals(myorderListData.getOrderStatus())
				&& "4".equals(myorderListData.getPayFlag())) {
			h.food_itemt_stau.setText("退款中");
			h.more_btn.setText("再买");
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 已退款
		else if ("7".equals(myorderListData.getOrderStatus())
				&& "5".equals(myorderListData.getPayFlag())) {
			h.food_itemt_stau.setText("已退款");
			h.more_btn.setText("再买");
			h.delete_btn.setText("删除订单");
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		}
		// 交易关闭
		else if ("7".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("交易关闭");
			h.more_btn.setText("再买");
			h.delete_btn.setText("删除订单");
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.black));
		}
		// 退货处理中
		else if ("D".equals(myorderListData.getOrderStatus())
				|| "H".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("处理中");
			h.more_btn.setVisibility(View.GONE);
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		} else if ("A".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("已申请");
			h.more_btn.setVisibility(View.GONE);
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		} else if ("B".equals(myorderListData.getOrderStatus())
				|| "G".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("待返还");
			h.more_btn.setVisibility(View.GONE);
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.myRed));
		} else if ("C".equals(myorderListData.getOrderStatus())
				|| "E".equals(myorderListData.getOrderStatus())
				|| "F".equals(myorderListData.getOrderStatus())
				|| "I".equals(myorderListData.getOrderStatus())) {
			h.food_itemt_stau.setText("已完结");
			h.more_btn.setVisibility(View.GONE);
			h.delete_btn.setVisibility(View.GONE);
			h.food_itemt_stau.setTextColor(ctx.getResources().getColor(R.color.black));
		}
		// "2" uses INVISIBLE, so the amount's space stays in the layout; any other type leaves
		// both views as they were.
		if ("1".equals(type)) {
			h.food_item_price_id1.setText("实付款:");
			h.food_item_price_id1.setVisibility(View.VISIBLE);
			h.food_item_price_id.setVisibility(View.VISIBLE);
		} else if ("2".equals(type)) {
			h.food_item_price_id1.setVisibility(View.INVISIBLE);
			h.food_item_price_id.setVisibility(View.INVISIBLE);
		}
		h.food_item_num_id.setText(myorderListData.getNumber());

		ImageLoader imageLoader = ImageLoader.getInstance();
		// The SKU image path is passed with "240" through Constant.imgChange and prefixed with
		// Urls.IMGHENDER.
		imageLoader.displayImage(
				Urls.IMGHENDER
						+ Constant.imgChange(myorderListData.getSkuImg(), "240"),
				h.item_user_exchange_list_image, options);
		// The total is converted to double for Constant.formatPrice and shown after ￥.
		h.food_item_price_id.setText("￥"+Constant.formatPrice(myorderListData.getTotalAmount().doubleValue()));

		// The thumbnail shares the row listener and tag, so a tap on it reaches the same handler
		// as a tap on the row body.
		h.item_user_exchange_list_image.setTag(position);
		h.item_user_exchange_list_image.setOnClickListener(listener);
		return convertView;
	}

	static class ViewHolder {
		TextView food_item_num_id;
		TextView food_item_price_id;
		TextView food_item_title_id;
		TextView food_item_price_id1;
		ImageView item_user_exchange_list_image;
		TextView food_itemt_stau;
		Button more_btn;
		Button delete_btn;
		TextView text_goods_name;
		TextView order_time;
		RelativeLayout  order_list_all;
		LinearLayout order_line_id;
	}

	/**
	 * Replaces the list and the display type together, then redraws every visible row.
	 */
	public void setData(List<MyOrder> myOrderListData,String type) {
		this.myOrderListData = myOrderListData;
		this.type = type;
		notifyDataSetChanged();
	}

}
