/*
 * A Serializable bean for the personal-center screen: avatar, nickname, member rank, balance,
 * points, unpaid count, red packets, order entries, links and invite/share messages. Most values
 * are Strings, even ones the sample shows as numbers (user_money "0.00", wait_pay 0, my_bonus 11).
 * Only pay_points is an int, so it reads 0 when it is absent, while a missing String reads null.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * 个人中心实体类
 */
public class UserCenter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * user_img : 头像 user_name : 用户昵称 user_rank : 会员等级 user_money : 0.00 pay_points : 0
	 * wait_pay : 0 my_bonus : 11
	 */

	// 头像
	private String user_img;
	// 用户昵称
	private String user_name;
	// 会员等级
	private String user_rank;
	// 余额
	private String user_money;
	// 积分
	private int pay_points;
	// 待付款
	private String wait_pay;
	// 设置链接
	private String long_user_link;
	// 手机号
	private String mobile;

	/**
	 * long_user_link and user_link are separate fields, each with its own getter and setter.
	 */
	public String getLong_user_link() {
		return long_user_link;
	}

	public void setLong_user_link(String long_user_link) {
		this.long_user_link = long_user_link;
	}

	/** 我的红包 */
	private String my_bonus;

	// 美食点餐
	private String foods_order;
	// 鲜厨到家
	private String goods_order;

	// 会员信息
	private String user_link;

	// 邀请
	private String recommend_msg;

	// 优惠送优费
	private String site_msg;

	// 分享
	private String share_msg;

	/**
	 * Share text is kept as given; the class does not parse or format it.
	 */
	public String getShare_msg() {
		return share_msg;
	}

	public void setShare_msg(String share_msg) {
		this.share_msg = share_msg;
	}

	public String getRecommend_msg() {
		return recommend_msg;
	}

	public void setRecommend_msg(String recommend_msg) {
		this.recommend_msg = recommend_msg;
	}

	public String getUser_img() {
		return user_img;
	}

	public void setUser_img(String user_img) {
		this.user_img = user_img;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_rank() {
		return user_rank;
	}

	public void setUser_rank(String user_rank) {
		this.user_rank = user_rank;
	}

	/**
	 * The balance is a String such as "0.00"; parse it before doing arithmetic on it.
	 */
	public String getUser_money() {
		return user_money;
	}

	public void setUser_money(String user_money) {
		this.user_money = user_money;
	}

	/**
	 * Points are an int and default to 0, unlike the String counters here.
	 */
	public int getPay_points() {
		return pay_points;
	}

	public void setPay_points(int pay_points) {
		this.pay_points = pay_points;
	}

	/**
	 * The unpaid count is a String, so compare it as text or parse it first.
	 */
	public String getWait_pay() {
		return wait_pay;
	}

	public void setWait_pay(String wait_pay) {
		this.wait_pay = wait_pay;
	}

	/**
	 * The red-packet count is a String, for example "11" in the sample.
	 */
	public String getMy_bonus() {
		return my_bonus;
	}

	public void setMy_bonus(String my_bonus) {
		this.my_bonus = my_bonus;
	}

	public String getSite_msg() {
		return site_msg;
	}

	public void setSite_msg(String site_msg) {
		this.site_msg = site_msg;
	}

	public String getGoods_order() {
		return goods_order;
	}

	public void setGoods_order(String goods_order) {
		this.goods_order = goods_order;
	}

	public String getFoods_order() {
		return foods_order;
	}

	public void setFoods_order(String foods_order) {
		this.foods_order = foods_order;
	}

	public String getUser_link() {
		return user_link;
	}

	public void setUser_link(String user_link) {
		this.user_link = user_link;
	}

	/**
	 * The phone number is stored as a String, so leading zeros and formatting are kept.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
