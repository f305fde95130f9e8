package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * Alipay order data (PAYMENT_ALIPAY, v1 SHORTCUT_PAY): the order and its amount; the client adds
 * the subject with setSkuName.
 */
public class PaymentResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_id;
	private String total_fee;
	private String skuName;

	public String getOrder_id() {
		return order_id;
	}

	public String getTotal_fee() {
		return total_fee;
	}

	public String getSkuName() {
		return skuName;
	}

	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}

}
