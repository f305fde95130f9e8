/*
 * Shows an order-handling screen whose pay button opens LogisticsListActivity_. onCreate sets the
 * layout and title, then initView finds the button and registers this activity as its click
 * listener.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;

/**
 * 订单处理
 */
public class OrderConductActivity extends BaseActivity implements View.OnClickListener {

	
	// 支付
	private Button btn_order_conduct_pay_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_conduct);
		mActionBar.setTitle("交易处理");
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_order_conduct_pay_id:// 支付
			LogisticsListActivity_.intent(OrderConductActivity.this).start();
			break;

		default:
			break;
		}
	}
	
	public void initView() {
		// Must run before setListeners, which uses the button this finds.
		findViews();
		// 设置监听事件
		setListeners();
	}

	/**
	 * 设置监听事件
	 */
	public void setListeners() {
		// 支付
		btn_order_conduct_pay_id.setOnClickListener(this);
	}
	
	/**
	 * 初始控件
	 */
	public void findViews() {
		//支付
		btn_order_conduct_pay_id = (Button) findViewById(R.id.btn_order_conduct_pay_id);
	}
}
