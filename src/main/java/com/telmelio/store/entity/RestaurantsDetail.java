/*
 * Serializable booking detail with string fields for booking id, goods name, mobile phone, name,
 * people, booking time, remark, and status name and notice. A nested Params sends a booking id as
 * RequestParams for the loopj HTTP client.
 */
package com.telmelio.store.entity;

import com.telmelio.store.utils.IParams;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;

public class RestaurantsDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String booking_id;
	
	private String goods_name;
	
	private String mobilephone;
	
	private String name;
	
	private String people;
	
	private String booking_time;
	
	private String remark;

	private String booking_status_name;
	
	private String booking_status_notice;
	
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

	public String getMobilephone() {
		return mobilephone;
	}

	public void setMobilephone(String mobilephone) {
		this.mobilephone = mobilephone;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * people is a String, so no numeric check of its value happens here.
	 */
	public String getPeople() {
		return people;
	}

	public void setPeople(String people) {
		this.people = people;
	}

	public String getBooking_time() {
		return booking_time;
	}

	public void setBooking_time(String booking_time) {
		this.booking_time = booking_time;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBooking_status_name() {
		return booking_status_name;
	}

	public void setBooking_status_name(String booking_status_name) {
		this.booking_status_name = booking_status_name;
	}

	public String getBooking_status_notice() {
		return booking_status_notice;
	}

	public void setBooking_status_notice(String booking_status_notice) {
		this.booking_status_notice = booking_status_notice;
	}

	/**
	 * Declared to return IParams, unlike Food.getParams, which returns Params. A caller must cast
	 * the result to Params to set booking_id.
	 */
	public static IParams getParams() {
		return new Params();
	}

	
	public static class Params implements IParams, Serializable {
		public Params() {
			
		}		
		/**
		 * Created once per Params and reused, so each getParams call overwrites booking_id in the
		 * same RequestParams and returns that object.
		 */
		RequestParams params = new RequestParams();

		/**
		 * Empty by default. In that case the booking_id key is still sent, with an empty value.
		 */
		public String booking_id = "";

		@Override
		public RequestParams getParams() {
			
			params.put("booking_id", booking_id);
			
			return params;
		}

	}

}
