package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.LogisticsItem;

import java.util.List;

/**
 * Rows of an order's tracking steps (LogisticsDetailActivity), newest first as the activity
 * sorts them. The first row is drawn in the highlight colour and carries the shipment state.
 */
public class LogisticsDetailAdapter extends BaseAdapter {

	private static final int COLOR_LATEST = 0xFF2E9B3E;
	private static final int COLOR_OLDER = 0xFF888888;

	private final Context ctx;
	/** Shipment state as the server sends it, shown on the newest row. */
	private final String state;
	private final List<LogisticsItem> data;

	public LogisticsDetailAdapter(Context ctx, String state, List<LogisticsItem> data) {
		this.ctx = ctx;
		this.state = state;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public LogisticsItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		if (convertView == null) {
			convertView = View.inflate(ctx, R.layout.item_logistics_detail, null);
			h = new ViewHolder();
			h.txt_logistics_state = (TextView) convertView.findViewById(R.id.txt_logistics_state);
			h.txt_logistics_remark = (TextView) convertView.findViewById(R.id.txt_logistics_remark);
			h.txt_logistics_time = (TextView) convertView.findViewById(R.id.txt_logistics_time);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}

		LogisticsItem item = data.get(position);
		h.txt_logistics_remark.setText(item.getRemark());
		h.txt_logistics_time.setText(item.getAcceptTime());

		boolean latest = position == 0;
		int color = latest ? COLOR_LATEST : COLOR_OLDER;
		h.txt_logistics_remark.setTextColor(color);
		h.txt_logistics_time.setTextColor(color);
		String stateText = latest ? stateText(state) : "";
		h.txt_logistics_state.setText(stateText);
		h.txt_logistics_state.setTextColor(color);
		h.txt_logistics_state.setVisibility(stateText.length() > 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * The courier state codes 1 (picked up), 2 (in transit), 3 (signed for) and 4 (problem) as
	 * words; null, empty and 0 (no tracking yet) show nothing, any other state is shown as sent.
	 */
	private static String stateText(String state) {
		if (state == null || "0".equals(state)) {
			return "";
		}
		if ("1".equals(state)) {
			return "已揽收";
		} else if ("2".equals(state)) {
			return "运输中";
		} else if ("3".equals(state)) {
			return "已签收";
		} else if ("4".equals(state)) {
			return "问题件";
		}
		return state;
	}

	static class ViewHolder {
		TextView txt_logistics_state;
		TextView txt_logistics_remark;
		TextView txt_logistics_time;
	}
}
