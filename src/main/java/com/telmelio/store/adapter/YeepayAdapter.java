/*
 * Lists bound bank cards, one row per BindlistSub, showing a bank logo, the bank name and a masked
 * card number ending in the stored last digits. Each row's clickable container carries its
 * BindlistSub as tag and uses the listener passed in, so the caller finds the chosen card from the
 * clicked view. getView calls getImage to turn the bank name into a drawable resource.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.BindlistSub;

import java.util.List;

public class YeepayAdapter extends BaseAdapter  {

	private Context ctx;
	private List<BindlistSub> data;
	private View.OnClickListener myClickListener;
	public YeepayAdapter(Context ctx, List<BindlistSub> data, View.OnClickListener myClickListener) {
		super();
		this.ctx = ctx;
		this.data = data;
		this.myClickListener=myClickListener;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; the other methods index data directly.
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
	public View getView(int arg0, View convertView, ViewGroup arg2) {
		HolderView holder = null;
		if (convertView == null) {

			convertView = View.inflate(ctx, R.layout.yeepay_pay_item, null);
			holder = new HolderView();
			holder.pay_item_kahao = (TextView) convertView.findViewById(R.id.pay_item_kahao);
			holder.pay_item_name = (TextView) convertView.findViewById(R.id.pay_item_name);
			holder.yeepay_item_img = (ImageView) convertView.findViewById(R.id.yeepay_item_img_id);
			holder.bind_linear = (LinearLayout) convertView.findViewById(R.id.bind_linear_id);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// Tag and listener are set on every bind because the container may be recycled from
		// another card's row.
		holder.bind_linear.setTag(data.get(arg0));
		holder.bind_linear.setOnClickListener(myClickListener);
		holder.yeepay_item_img.setBackgroundResource(getImage(data.get(arg0).getBank()));
		// Four masked groups come before the stored digits, so a lastno of 1234 shows "**** ****
		// **** **** 1234".
		holder.pay_item_kahao.setText("**** **** **** **** " + data.get(arg0).getLastno());
		holder.pay_item_name.setText(data.get(arg0).getBank());
		return convertView;
	}

	/**
	 * 根据银行名称返回它的图片
	 */
	public int getImage(String bank) {

		// Names are matched by exact equality with the literal on the left, so null or any name
		// not listed falls through to lv4, and the initial bank04 is always replaced by some
		// branch. Some pairs of different names share one drawable: bank04, bank09 and bank13 are
		// each returned for two names.
		int image = R.drawable.bank04;
		if ("工商银行".equals(bank)) {
			image = R.drawable.bank11;
		} else if ("中国银行".equals(bank)) {
			image = R.drawable.bank03;
		} else if ("建设银行".equals(bank)) {
			image = R.drawable.bank04;
		} else if ("邮储银行".equals(bank)) {
			image = R.drawable.bank05;
		} else if ("中信银行".equals(bank)) {
			image = R.drawable.bank06;
		} else if ("光大银行".equals(bank)) {
			image = R.drawable.bank07;
		} else if ("华夏银行".equals(bank)) {
			image = R.drawable.bank08;
		} else if ("民生银行".equals(bank)) {
			image = R.drawable.bank09;
		} else if ("深发银行".equals(bank)) {
			image = R.drawable.bank10;
		} else if ("招商银行".equals(bank)) {
			image = R.drawable.bank02;
		} else if ("兴业银行".equals(bank)) {
			image = R.drawable.bank12;
		} else if ("浦发银行".equals(bank)) {
			image = R.drawable.bank13;
		} else if ("平安银行".equals(bank)) {
			image = R.drawable.bank14;
		} else if ("广发银行".equals(bank)) {
			image = R.drawable.bank15;
		} else if ("北京银行".equals(bank)) {
			image = R.drawable.bank01;
		} else if ("上海银行".equals(bank)) {
			image = R.drawable.bank16;
		} else if ("中国建设银行".equals(bank)) {
			image = R.drawable.bank04;
		} else if ("农业银行".equals(bank)) {
			image = R.drawable.bank17;
		} else if ("交通银行".equals(bank)) {
			image = R.drawable.bank18;
		} else if ("广州银行".equals(bank)) {
			image = R.drawable.bank19;
		} else if ("广东发展银行".equals(bank)) {
			image = R.drawable.bank20;
		} else if ("上海浦东银行".equals(bank)) {
			image = R.drawable.bank13;
		} else if ("中国民生银行".equals(bank)) {
			image = R.drawable.bank09;
		} else {
			image = R.drawable.lv4;
		}
		return image;
	}

	/**
	 * Child views of one row, found once at inflation and kept in the row view's tag.
	 */
	static class HolderView {
		TextView pay_item_kahao;
		TextView pay_item_name;
		ImageView yeepay_item_img;
		LinearLayout bind_linear;
	}

}
