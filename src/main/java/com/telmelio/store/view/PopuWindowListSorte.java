/*
 * Full-screen popup listing sort conditions, each row showing its name with a left radio icon. The
 * index passed in chooses the one row drawn with the selected icon. That index never changes after
 * construction, so a tap does not move the highlight; the tap only reaches the caller's item
 * listener. Tapping the root layout dismisses the popup.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.ListSrote;

import java.util.ArrayList;

public class PopuWindowListSorte extends PopupWindow {
	/**
	 * Position of the selected condition; a value outside 0..size-1, such as -1, leaves every row
	 * drawn unselected.
	 */
	int index;
	Context ctx;

	View windowView;
	ListView listView;
	ArrayList<ListSrote> data;
	AdapterView.OnItemClickListener myItemClicks;

	public PopuWindowListSorte(Context ctx, ArrayList<ListSrote> data, int index, AdapterView.OnItemClickListener myItemClick) {
		super();
		this.ctx = ctx;
		this.data = data;
		this.index = index;
		this.myItemClicks = myItemClick;
		initWindow();
	}

	private void initWindow() {
		windowView = View.inflate(ctx, R.layout.act_good_list_srote, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		listView = (ListView) windowView.findViewById(R.id.list_goods_srote);
		listView.setAdapter(new MyAdapter(ctx, data, index));
		listView.setOnItemClickListener(myItemClicks);
		LinearLayout root_srote = (LinearLayout) windowView.findViewById(R.id.lin_srote_root);
		root_srote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		Context ctx;
		ArrayList<ListSrote> data;
		int index;

		public MyAdapter(Context ctx, ArrayList<ListSrote> data, int index) {
			this.ctx = ctx;
			this.data = data;
			this.index = index;

		}

		@Override
		public int getCount() {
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
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its TextView cached in a ViewHolder tag
			// only when convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(R.layout.item_good_list_srote, null);
				holder = new ViewHolder();
				holder.btn_shouhuo_check = (TextView) convertView.findViewById(R.id.rb_srote_id);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The icon is set on every call in both branches, because a recycled row may still
			// show the other state from its previous position.
			holder.btn_shouhuo_check.setText(data.get(position).getCodition_name());
			if (position == index) {
				Drawable d = ctx.getResources().getDrawable(R.drawable.single_radio_click);
				// 这一步必须要做,否则不会显示.
				d.setBounds(0, 0,ctx.getResources().getDimensionPixelSize(R.dimen.hbx_60_px) , ctx.getResources().getDimensionPixelSize(R.dimen.hbx_60_px));
				holder.btn_shouhuo_check.setCompoundDrawables(d, null, null, null); // 设置左图标
			} else {
				Drawable d = ctx.getResources().getDrawable(R.drawable.single_radio);
				// 这一步必须要做,否则不会显示.
				d.setBounds(0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_60_px), ctx.getResources().getDimensionPixelSize(R.dimen.hbx_60_px));
				holder.btn_shouhuo_check.setCompoundDrawables(d, null, null, null); // 设置左图标
			}
			return convertView;
		}

	}

	/**
	 * Declared static so it holds no reference to the popup instance.
	 */
	static class ViewHolder {
		TextView btn_shouhuo_check;
	}
}
