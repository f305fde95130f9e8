package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * Alipay order data (PAYMENT_ALIPAY, v1 SHORTCUT_PAY); the client adds the subject with setSkuName.
 */
public class PaymentResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String skuName;

	public String getOrder_id() {
		return order_id;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

}
