package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * The extras of a push notification (JPushInterface.EXTRA_EXTRA): type 1 articles, 2 goods
 * detail, 3 the buffer screen; goodId is the goods' id for types 2 and 3.
 */
public class Jpush implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String goodId;

	public String getType() {
		return type;
	}

	public String getGoodId() {
		return goodId;
	}

}
