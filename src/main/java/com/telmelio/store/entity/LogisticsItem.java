package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * One tracking entry: when (acceptTime, as the server sends it) and what (remark).
 */
public class LogisticsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String acceptTime;
	private String remark;

	public String getAcceptTime() {
		return acceptTime;
	}

	public String getRemark() {
		return remark;
	}

}
