/*
 * Serializable shipment tracking record with shipping number, name, service phone, status, image
 * and a list of LogisticsItem entries. Every field is a reference that stays null until set.
 */
package com.telmelio.store.entity;

import java.io.Serializable;
import java.util.List;

public class LogisticsData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String shipping_no;
	private String shipping_name;
	private String service_tel;
	/**
	 * The status is text, not a numeric code, so compare it with equals against the exact string
	 * and not with ==.
	 */
	private String shipping_status;
	private List<LogisticsItem> shipping_list;
	private String shipping_img;

	public String getShipping_no() {
		return shipping_no;
	}

	public void setShipping_no(String shipping_no) {
		this.shipping_no = shipping_no;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getService_tel() {
		return service_tel;
	}

	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}

	public String getShipping_status() {
		return shipping_status;
	}

	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this record too.
	 */
	public List<LogisticsItem> getShipping_list() {
		return shipping_list;
	}

	public void setShipping_list(List<LogisticsItem> shipping_list) {
		this.shipping_list = shipping_list;
	}

	public String getShipping_img() {
		return shipping_img;
	}

	public void setShipping_img(String shipping_img) {
		this.shipping_img = shipping_img;
	}

}
