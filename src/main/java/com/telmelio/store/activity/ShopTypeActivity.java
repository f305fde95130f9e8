/*
 * Offers three flavour rows and returns the chosen one to the caller as result code 200, with an
 * int extra "data" of 0, 1 or 2 in the order Chinese, Western, other. onCreate wires all three
 * rows to onClick, which builds the result and closes the screen.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;

/**
 * @Description: 选择风味界面
 */
public class ShopTypeActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout relat_restaufrants_chinese, // 中餐
			relat_restaufrants_Western, relat_keyword_other;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_food_restaurants_style);
		mActionBar.setTitle("选择风味");
		initView();
	}

	@Override
	public void onClick(View v) {
		// Only the three rows get this listener, so a real click always replaces -1 with 0, 1 or
		// 2.
		int i = -1;
		switch (v.getId()) {
		case R.id.relat_restaufrants_chinese_id:
			i = 0;
			break;
		case R.id.relat_restaufrants_Western_id:
			i = 1;
			break;
		case R.id.relat_keyword_other_id:
			i = 2;
			break;
		}

		Intent intent = new Intent();
		intent.putExtra("data", i);
		// 200 is a custom result code, not RESULT_OK, so the caller must test for 200 to read
		// "data".
		setResult(200, intent);
		// onBackPressed finishes the activity and the result set just above is delivered to the
		// caller.
		onBackPressed();
	}

	// 初始化控件
	public void initView() {
		findViews();
		setListeners();
	}

	public void findViews() {
		relat_restaufrants_chinese = (RelativeLayout) findViewById(R.id.relat_restaufrants_chinese_id);
		relat_restaufrants_Western = (RelativeLayout) findViewById(R.id.relat_restaufrants_Western_id);
		relat_keyword_other = (RelativeLayout) findViewById(R.id.relat_keyword_other_id);
	}

	// 绑定监听器
	public void setListeners() {
		relat_restaufrants_chinese.setOnClickListener(this);
		relat_restaufrants_Western.setOnClickListener(this);
		relat_keyword_other.setOnClickListener(this);
	}
}
