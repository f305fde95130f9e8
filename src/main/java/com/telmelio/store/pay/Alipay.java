package com.telmelio.store.pay;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.telmelio.store.entity.PaymentResult;

/**
 * Starts an Alipay payment for the order in a PaymentResult (PAYMENT_ALIPAY); constructing it
 * starts the flow. This build has no Alipay SDK, so the payment is never made: the user is told
 * that the order stays unpaid (the Alipay client not being installed, or the payment failing)
 * and the order stays in the unpaid list.
 */
public class Alipay {

	private static final String TAG = "Alipay";
	/** Package of the Alipay client app. */
	private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

	private final Activity activity;
	private final PaymentResult paymentResult;

	public Alipay(Activity activity, PaymentResult paymentResult) {
		this.activity = activity;
		this.paymentResult = paymentResult;
		pay();
	}

	private void pay() {
		if (activity == null) {
			return;
		}
		final String message = isAlipayInstalled() ? "支付宝支付失败，订单未支付"
				: "未安装支付宝客户端，订单未支付";
		Log.i(TAG, "order " + (paymentResult == null ? null : paymentResult.getOrder_id())
				+ " unpaid: " + message);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	private boolean isAlipayInstalled() {
		try {
			activity.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
