/*
 * Holds one order's detail (the buyer's delivery data, the total, the status flags and the goods
 * lines), read through getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Order detail (ORDER_DETAIL); only lines.get(0) is shown.
 */
public class OrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderId;
	private String orderNumber;
	private String consignee;
	private String mobile;
	private String address;
	/**
	 * Boxed, so it can be null, unlike createTime, which reads 0 when unset; unboxing a null total
	 * throws NullPointerException.
	 */
	private Double totalAmount;
	/** Epoch milliseconds; 0 hides the row. */
	private long createTime;
	private String payMethod;
	private String orderStatus;
	private String payFlag;
	private String allowReturnFlag;
	/**
	 * getLines hands out this list itself, so a caller that changes it changes the detail too.
	 */
	private List<OrderLines> lines;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAddress() {
		return address;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getPayFlag() {
		return payFlag;
	}

	public String getAllowReturnFlag() {
		return allowReturnFlag;
	}

	public List<OrderLines> getLines() {
		return lines;
	}

}
