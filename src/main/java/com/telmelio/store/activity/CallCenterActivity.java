/*
 * Help screen with a back icon and a QR image. A long press on the image captures it as a bitmap
 * and opens a QrDialog with that bitmap and the name "call_qr.png". initView runs findViews before
 * setListeners, because the listeners use the found views.
 */
package com.telmelio.store.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.view.QrDialog;

public class CallCenterActivity extends BaseActivity implements Initialize, View.OnClickListener {

	private ImageView call_back;
	private ImageView call_qr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_center);
		initView();
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void initView() {
		findViews();
		setListeners();
	}

	/**
	 * 控件初始化
	 */

	@Override
	public void findViews() {
		call_back = (ImageView) findViewById(R.id.call_back);
		call_qr = (ImageView) findViewById(R.id.call_qr);
	}

	/**
	 * 设置监听器
	 */

	@Override
	public void setListeners() {
		call_back.setOnClickListener(this);
		call_qr.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				
				// The drawing cache must be enabled before getDrawingCache can return the rendered
				// image.
				call_qr.setDrawingCacheEnabled(true);
				Bitmap imageBitmap = call_qr.getDrawingCache();
				QrDialog qrDialog = new QrDialog(CallCenterActivity.this, R.style.MyDialog, imageBitmap,"call_qr.png");
				qrDialog.show();
				// Returning false leaves the long press unconsumed, so the view's normal
				// long-click handling still runs.
				return false;
			}
		});
	}

	/**
	 * 点击事件监听器
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.call_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}

}
