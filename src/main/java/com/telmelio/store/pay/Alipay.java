package com.telmelio.store.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.telmelio.store.R;
import com.telmelio.store.activity.PaySucceeActivity;
import com.telmelio.store.entity.PaymentResult;

/**
 * Pays the order of a PaymentResult (PAYMENT_ALIPAY) with Alipay; constructing it starts the
 * payment. The SDK runs off the main thread; resultStatus 9000 (paid) opens PaySucceeActivity,
 * any other answer tells the user the order is not paid.
 */
public class Alipay {

	private final Activity activity;
	private final PaymentResult paymentResult;

	public Alipay(Activity activity, PaymentResult paymentResult) {
		this.activity = activity;
		this.paymentResult = paymentResult;
		pay();
	}

	/** Order info as the SDK takes it: out_trade_no, subject and total_fee. */
	private String getOrderInfo() {
		return "out_trade_no=\"" + paymentResult.getOrder_id() + "\"&subject=\""
				+ paymentResult.getSkuName() + "\"&total_fee=\"" + paymentResult.getTotal_fee() + "\"";
	}

	private void pay() {
		final String orderInfo = getOrderInfo();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = new PayTask(activity).pay(orderInfo, true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.startsWith("resultStatus={9000}")) {
							activity.startActivity(new Intent(activity, PaySucceeActivity.class));
							activity.overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
						} else {
							String memo = result.replaceAll(".*memo=\\{([^}]*)\\}.*", "$1");
							Toast.makeText(activity, "支付失败：" + memo + "，订单未支付", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}).start();
	}
}
