package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * WeChat prepay data (WX_PAY); the client builds and signs the PayReq itself.
 */
public class WxData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String partnerid;
	private String prepayid;
	private String nonceStr;
	private String timeStamp;

	public String getAppId() {
		return appId;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

}
