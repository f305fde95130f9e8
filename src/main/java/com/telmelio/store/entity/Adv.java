package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * One banner of the home screen: the address of its picture.
 */
public class Adv implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ads_img;

	public String getAds_img() {
		return ads_img;
	}
}
