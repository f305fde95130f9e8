// Stand-in for the Alipay SDK's PayTask: the Alipay client is not installed, so pay() records the order info and answers resultStatus 4000 (not paid); nothing here can make it paid (only a test may, from the test code).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PayTask {

	private static final List<String> orderInfos = new ArrayList<String>();
	private static boolean paid;

	public PayTask(Activity activity) {
	}

	/** Answers as the SDK does: resultStatus={code};memo={text};result={text}. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		synchronized (orderInfos) {
			orderInfos.add(orderInfo);
			return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
					: "resultStatus={4000};memo={未安装支付宝客户端};result={}";
		}
	}

	/** Test-facing: the order infos given to pay(), oldest first. */
	public static List<String> getOrderInfos() {
		synchronized (orderInfos) {
			return new ArrayList<String>(orderInfos);
		}
	}
}
