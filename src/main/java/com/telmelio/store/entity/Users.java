/*
 * Holds the user-centre profile (names, rank, avatar, contact fields and payment method) plus four
 * int counters, with getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The user centre profile (USER_CENTER). A null mobile means no phone is bound.
 */
public class Users implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String userRank;
	private String userImg;
	private String nickname;
	private String email;
	private String qq;
	private String mobile;
	private String payMethod;
	/**
	 * The counters are primitive ints, so a value that was never set reads 0, which cannot be told
	 * apart from a real zero.
	 */
	private int userWaitPayCount;
	private int userShippedCount;
	private int userReturnsCount;
	private int userSiteMsg;

	public String getUserName() {
		return userName;
	}

	public String getUserRank() {
		return userRank;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	public String getQq() {
		return qq;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPayMethod() {
		return payMethod;
	}

	public int getUserWaitPayCount() {
		return userWaitPayCount;
	}

	public int getUserShippedCount() {
		return userShippedCount;
	}

	public int getUserReturnsCount() {
		return userReturnsCount;
	}

	public int getUserSiteMsg() {
		return userSiteMsg;
	}

}
