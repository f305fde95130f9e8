/*
 * Shows the registration-success screen and, about three seconds later, opens the user center and
 * leaves this screen through the back action. The extra second line is shown whenever the flag
 * from RegisterActivity is not -1, meaning a referee was entered.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class RegisterSuccessActivity extends BaseActivity {

	@ViewById
	TextView textView1;
	@ViewById
	TextView textView2;
	@Extra("flag")
	int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_success);
		if (flag != -1) {
			textView2.setVisibility(View.VISIBLE);
		}
		handler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	protected void onDestroy() {
		// Drops the pending delayed message so leaving early does not start the user center.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message opens the user center. The activity's only message is the one sent with
			// a 3000 ms delay from onCreate.
			UserCenterActivity_.intent(activity).start();
			onBackPressed();
		}

	};

}
