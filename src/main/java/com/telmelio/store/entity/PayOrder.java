/*
 * Serializable holder of one payment order's amount, ids, creation time, delivery contact and
 * extra strings, each read and written through a plain getter and setter with no checks or
 * conversion.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class PayOrder implements Serializable{

	/**
	 * Fixes the stream version at 1, so serialized instances stay readable after compatible field
	 * changes; a field added later reads back as its default.
	 */
	private static final long serialVersionUID = 1L;
	private double paymentAmount;
	private int orderId;
	private String orderNumber;
	private String defaultPayMethod;
	/**
	 * Boxed, so it stays null until set and getCreateTime may return null; unboxing that null into
	 * a long throws.
	 */
	private Long createTime;
	private String address;
	private String consignee;
	private String mobile;
	private String encry;
	private String userMobile;
	private String skuName;
	public String getUserMobile() {
		return userMobile;
	}
	public void setUserMobile(String userMobile) {
		this.userMobile = userMobile;
	}
	public String getSkuName() {
		return skuName;
	}
	public void setSkuName(String skuName) {
		this.skuName = skuName;
	}
	public void setPaymentAmount(double paymentAmount) {
		this.paymentAmount = paymentAmount;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	public void setDefaultPayMethod(String defaultPayMethod) {
		this.defaultPayMethod = defaultPayMethod;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setEncry(String encry) {
		this.encry = encry;
	}
	
	public double getPaymentAmount() {
		return paymentAmount;
	}
	public int getOrderId() {
		return orderId;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	public String getDefaultPayMethod() {
		return defaultPayMethod;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public String getAddress() {
		return address;
	}
	public String getConsignee() {
		return consignee;
	}
	public String getMobile() {
		return mobile;
	}
	public String getEncry() {
		return encry;
	}
	
}
