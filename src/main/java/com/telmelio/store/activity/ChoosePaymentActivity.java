/*
 * Lets the user pay one order, whose id arrives as "order_id", through one of three buttons.
 * Alipay first posts the id to the server and, on code 200, passes the returned payment data,
 * labelled with the order number, to Alipay. The other two buttons open their own screens with the
 * same order id.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.PaymentResult;
import com.telmelio.store.entity.Result;
import com.telmelio.store.pay.Alipay;
import com.telmelio.store.pay.Upomp_Pay_DemoActivity;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * Pays the order of extra "order_id" (shown by its "order_sn" when given): Alipay with the order's
 * payment data, Yeepay with a bound card or its web page, or UnionPay.
 */
@EActivity
public class ChoosePaymentActivity extends BaseActivity {
	private String order_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choose_payment);
		addNav(true);
		mActionBar.setTitle(R.string.choose_payment);
		order_id = getIntent().getStringExtra("order_id");
		// The serial is shown only in the subtitle; payment always uses order_id.
		String sn = getIntent().getStringExtra("order_sn");
		if (sn != null)
			mActionBar.setSubtitle(getString(R.string.order_number) + "：" + sn);
	}

	@Click({ R.id.btn_choose_payment_alipay, R.id.btn_choose_payment_yeepay, R.id.btn_choose_payment_unionpay })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_payment_alipay:
			RequestParams param = new RequestParams();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderId", order_id);
			// The server expects the body as a single form field "params" that holds {"orderId":
			// ...} as JSON.
			param.put("params", new Gson().toJson(params));
			HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param, new HttpCallback(this) {
				@Override
				public void success(Result result) {
					if (result.getCode() == 200) {
						PaymentResult payResult = new Gson().fromJson(result.getJosn(), PaymentResult.class);
						// The label is built from the order id, not from the serial shown in the
						// subtitle.
						payResult.setSkuName(getString(R.string.order_number) + order_id);
						new Alipay(activity, payResult);
					} else {
						// Any code other than 200 shows the server's message and starts no
						// payment.
						Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			});
			break;
		case R.id.btn_choose_payment_yeepay:
			startActivity(YeepayQvodplayerActivity_.intent(this).get().putExtra("order_id", order_id));
			break;
		case R.id.btn_choose_payment_unionpay:
			startActivity(new Intent(this, Upomp_Pay_DemoActivity.class).putExtra("order_id", order_id));
			break;
		}
	}
}
