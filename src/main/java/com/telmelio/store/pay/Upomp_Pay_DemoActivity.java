package com.telmelio.store.pay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;

/**
 * UnionPay for the order of extra "order_id": gets the order's trade number (UPMP_ANDROID) and hands
 * it to the UnionPay plug-in. When the plug-in cannot take it, the user is told the order is not
 * paid; either way the screen then closes.
 */
public class Upomp_Pay_DemoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", getIntent().getStringExtra("order_id"));
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPMP_ANDROID, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				// startPay answers 0 once the plug-in has the trade number, -1 when it is not installed.
				if (result.getCode() != 200)
					Toast.makeText(Upomp_Pay_DemoActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				else if (UPPayAssistEx.startPay(Upomp_Pay_DemoActivity.this, null, null, result.getJosn(), "00") != 0)
					Toast.makeText(Upomp_Pay_DemoActivity.this, "未安装银联支付控件，订单未支付", Toast.LENGTH_LONG).show();
				finish();
			}
		});
	}
}
