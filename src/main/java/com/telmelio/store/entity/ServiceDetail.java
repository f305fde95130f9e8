/*
 * Serializable data holder that joins contact fields, a supplier address, and a return price and
 * type with a nested order-detail object, a logistics object and a list of Lines. Each field is
 * set and read through its own accessor, with no checks and no copying.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Serialization succeeds only if every non-null nested object and each element of lines is itself
 * serializable.
 */
public class ServiceDetail implements Serializable{
	
	private String changeOrderNumber;
	private String  contacts;
	private String  tel;
	private AppOrderDetailVO appOrderDetailVO;
	/**
	 * setLines stores the given list reference and getLines returns that same reference, so
	 * changes made through either are shared; it is null until set.
	 */
	private List<Lines> lines;
	private String gsSupplierAddress;
	/**
	 * BigDecimal keeps the amount exact in decimal, unlike a double; it is null until set.
	 */
	private BigDecimal returnPrice;
	private String returnType;
	private AppOrderLogisticsResultVO appOrderLogisticsResultVO;
	
	public BigDecimal getReturnPrice() {
		return returnPrice;
	}
	public void setReturnPrice(BigDecimal returnPrice) {
		this.returnPrice = returnPrice;
	}
	public String getReturnType() {
		return returnType;
	}
	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}
	public AppOrderLogisticsResultVO getAppOrderLogisticsResultVO() {
		return appOrderLogisticsResultVO;
	}
	public void setAppOrderLogisticsResultVO(
			AppOrderLogisticsResultVO appOrderLogisticsResultVO) {
		this.appOrderLogisticsResultVO = appOrderLogisticsResultVO;
	}
	public String getChangeOrderNumber() {
		return changeOrderNumber;
	}
	public void setChangeOrderNumber(String changeOrderNumber) {
		this.changeOrderNumber = changeOrderNumber;
	}
	public String getContacts() {
		return contacts;
	}
	public void setContacts(String contacts) {
		this.contacts = contacts;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getGsSupplierAddress() {
		return gsSupplierAddress;
	}
	public void setGsSupplierAddress(String gsSupplierAddress) {
		this.gsSupplierAddress = gsSupplierAddress;
	}
	public AppOrderDetailVO getAppOrderDetailVO() {
		return appOrderDetailVO;
	}
	public void setAppOrderDetailVO(AppOrderDetailVO appOrderDetailVO) {
		this.appOrderDetailVO = appOrderDetailVO;
	}
	public List<Lines> getLines() {
		return lines;
	}
	public void setLines(List<Lines> lines) {
		this.lines = lines;
	}
	
}
