/*
 * Turns a list of MyOrderList orders into ListView rows. Each row shows the order number, the
 * time, the amount in red, one status marker and a nested ListView of sub-orders. getView reuses
 * row views through a ViewHolder kept as the view tag, then rebinds every field for the current
 * position. Each bind also builds a fresh NewOrderItemAdapter for the row's sub-orders and sizes
 * the nested list with Utils. One click listener from the constructor serves the detail button
 * here and every sub-order adapter, which tell clicks apart by view tags. setData swaps the list
 * and redraws.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.MyOrderList;
import com.telmelio.lfh.dimenutils.Utils;

import java.util.List;

public class NewOrderAdapter extends BaseAdapter {
	private Context ctx;
	private List<MyOrderList> myOrderListData;
	/**
	 * Handed on to every nested NewOrderItemAdapter, so one handler receives detail-button clicks
	 * and all sub-order clicks and must tell them apart by view or tag.
	 */
	private View.OnClickListener listener;

	public NewOrderAdapter(Context ctx, View.OnClickListener listener,List<MyOrderList> myOrderList) {
		this.ctx = ctx;
		this.listener = listener;
		myOrderListData = myOrderList;
		
	}
	/**
	 * Returns 0 for a null or empty list, otherwise its size; getItem and getView assume position
	 * is below this count.
	 */
	public int getCount() {
		return myOrderListData != null && myOrderListData.size() > 0 ? myOrderListData.size() : 0;
	}

	public Object getItem(int position) {
		return myOrderListData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row brings its
		// ViewHolder back through the tag set here.
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.new_order_item, null);
			holder = new ViewHolder();
			holder.txt_order_num = (TextView) convertView.findViewById(R.id.txt_order_num_item_id);
			holder.txt_order_time = (TextView) convertView.findViewById(R.id.txt_order_item_time_id);
			holder.txt_order_item_price = (TextView) convertView.findViewById(R.id.txt_order_item_price_id);
			holder.order_item_listView = (ListView) convertView.findViewById(R.id.fragment_order_item_lsit_id);
			holder.btn_order_item_detail = (Button) convertView.findViewById(R.id.btn_order_item_detail_id);
			holder.payed = convertView.findViewById(R.id.new_order_main_id);
			holder.unpayed = convertView.findViewById(R.id.new_order_main_id1);
			holder.new_order_main_dispose = convertView.findViewById(R.id.new_order_main_dispose);
			holder.new_order_main_cancel = convertView.findViewById(R.id.new_order_main_cancel);
			holder.new_order_main_close_order = convertView.findViewById(R.id.new_order_main_close_order);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The five status views are exclusive: each matching branch shows one and hides the other
		// four, because a recycled row may still show an earlier order's marker. A status equal to
		// none of the five strings leaves visibility as the recycled view or layout had it.
		if(("未付款").equals(myOrderListData.get(position).getStatus())){
			holder.unpayed.setVisibility(View.VISIBLE);//未支付
			holder.payed.setVisibility(View.GONE);//已支付
			holder.new_order_main_cancel.setVisibility(View.GONE);//已取消
			holder.new_order_main_close_order.setVisibility(View.GONE);//已关闭
			holder.new_order_main_dispose.setVisibility(View.GONE);//处理中
		}
		if(("已付款").equals(myOrderListData.get(position).getStatus())){
			holder.payed.setVisibility(View.VISIBLE);//已支付
			holder.unpayed.setVisibility(View.GONE);//未支付
			holder.new_order_main_cancel.setVisibility(View.GONE);//已取消
			holder.new_order_main_close_order.setVisibility(View.GONE);//已关闭
			holder.new_order_main_dispose.setVisibility(View.GONE);//处理中
		}
		if(("处理中").equals(myOrderListData.get(position).getStatus())){
			holder.new_order_main_dispose.setVisibility(View.VISIBLE);//处理中
			holder.payed.setVisibility(View.GONE);//已支付
			holder.unpayed.setVisibility(View.GONE);//未支付
			holder.new_order_main_cancel.setVisibility(View.GONE);//已取消
			holder.new_order_main_close_order.setVisibility(View.GONE);//已关闭
		}
		if(("已取消").equals(myOrderListData.get(position).getStatus())){
			holder.new_order_main_cancel.setVisibility(View.VISIBLE);//已取消
			holder.payed.setVisibility(View.GONE);//已支付
			holder.unpayed.setVisibility(View.GONE);//未支付
			holder.new_order_main_dispose.setVisibility(View.GONE);//处理中
			holder.new_order_main_close_order.setVisibility(View.GONE);//已关闭
		}
		if(("已关闭").equals(myOrderListData.get(position).getStatus())){
			holder.new_order_main_close_order.setVisibility(View.VISIBLE);//已关闭
			holder.payed.setVisibility(View.GONE);//已支付
			holder.unpayed.setVisibility(View.GONE);//未支付
			holder.new_order_main_dispose.setVisibility(View.GONE);//处理中
			holder.new_order_main_cancel.setVisibility(View.GONE);//已取消
		}
		// The order id goes on the detail button's tag so the shared listener knows which order
		// was tapped.
		holder.btn_order_item_detail.setTag(myOrderListData.get(position).getOrder_id());
		holder.txt_order_num.setText(myOrderListData.get(position).getOrder_sn());
		// The red span runs from index 1 to the end, leaving the ￥ sign in the default colour; for
		// "￥12.50" it covers characters 1 to 6.
		String price = "￥"+myOrderListData.get(position).getPay_goods_amount();
		Spannable span = new SpannableString(price);
		span.setSpan(new ForegroundColorSpan(Color.RED),1,price.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.txt_order_item_price.setText(span);
		holder.txt_order_time.setText(myOrderListData.get(position).getAdd_time());
		// The sub-order adapter gets the parent status, which decides whether sub-order state and
		// buttons appear, and this row's position, which it writes into each sub-order for the
		// click handler.
		holder.order_item_listView.setAdapter(new NewOrderItemAdapter(ctx,listener,myOrderListData.get(position).getSub_order(),myOrderListData.get(position).getStatus(),position));
		// The height is set from the children after the adapter is attached, so the inner list
		// shows in full inside the outer row.
		Utils.setListViewHeightBasedOnChildren(holder.order_item_listView);
		holder.btn_order_item_detail.setOnClickListener(listener);
		return convertView;
	}

	/**
	 * Stores the given list reference and asks the list view to redraw; a null list is accepted
	 * and gives zero rows.
	 */
	public void setData(List<MyOrderList> myOrderListData) {
		this.myOrderListData = myOrderListData;
		notifyDataSetChanged();
	}

	/**
	 * Child views of one order row, found once at inflation and kept as the row's tag.
	 */
	static class ViewHolder {
		TextView txt_order_num;
		TextView txt_order_time;
		TextView txt_order_item_price;
		ListView order_item_listView;
		Button btn_order_item_detail;
		View payed,unpayed,new_order_main_dispose,new_order_main_cancel,new_order_main_close_order;
	}
}
