/*
 * Serializable booking list entry with ten string fields: bcode, ids for booking, user and goods,
 * goods name and image, booking time, is_over, and a status code with its display name.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class RestaurantsListSub implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String bcode;
	private String booking_id;
	private String user_id;
	private String goods_name;
	private String booking_time;
	private String goods_id;
	/**
	 * is_over is a String and not a boolean, so a check must compare it with equals against the
	 * exact value received.
	 */
	private String is_over;
	private String goods_img;
	/**
	 * booking_status and booking_status_name are set separately, and nothing here keeps the name
	 * matching the status code.
	 */
	private String booking_status;
	private String booking_status_name;
	
	public String getBooking_status() {
		return booking_status;
	}
	public void setBooking_status(String booking_status) {
		this.booking_status = booking_status;
	}
	/**
	 * The booking time stays the raw string as set, with no parsing or format check here.
	 */
	public String getBooking_time() {
		return booking_time;
	}
	public void setBooking_time(String booking_time) {
		this.booking_time = booking_time;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getIs_over() {
		return is_over;
	}
	public void setIs_over(String is_over) {
		this.is_over = is_over;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getBooking_id() {
		return booking_id;
	}
	public void setBooking_id(String booking_id) {
		this.booking_id = booking_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_img() {
		return goods_img;
	}
	public void setGoods_img(String goods_img) {
		this.goods_img = goods_img;
	}
	public String getBcode() {
		return bcode;
	}
	public void setBcode(String bcode) {
		this.bcode = bcode;
	}
	public String getBooking_status_name() {
		return booking_status_name;
	}
	public void setBooking_status_name(String booking_status_name) {
		this.booking_status_name = booking_status_name;
	}
	
}
