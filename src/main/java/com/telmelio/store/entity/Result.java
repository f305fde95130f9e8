/*
 * Parses a server JSON reply once, in the constructor, into status, code, msg and the raw "data"
 * string, then reads lastPageNo and "result" from inside data; the getters return only what was
 * parsed.
 */
package com.telmelio.store.entity;

import android.util.Log;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class Result implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String json;
	private String json1;
	/**
	 * Stays -1 only when no parsing happens (null or empty input); once an object parses, optInt
	 * gives 0 for a missing key.
	 */
	private int status = -1;
	private int code = -1;
	private String msg;
	private int lastPageNo;

	public Result(String jsonString) {
		if (jsonString != null)
			Log.v("JSON:", jsonString);
		if (jsonString != null && !jsonString.equals(""))
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				if (jsonObj != null) {
					status = jsonObj.optInt("status");
					code = jsonObj.optInt("code");
					msg = jsonObj.optString("msg");
					
					json = jsonObj.optString("data");
					// Throws if data is missing or not an object; the catch keeps status, code,
					// msg and json already set, while lastPageNo and json1 keep their defaults.
					JSONObject jo = new JSONObject(json);
					lastPageNo=jo.optInt("lastPageNo");
					json1= jo.optString("result");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	public int getLastPageNo() {
		return lastPageNo;
	}
	public String getJson1() {
		return json1;
	}
	public int getStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		if (msg != null) {
			try {
				// Encodes msg with the platform default charset and decodes the bytes as UTF-8; if
				// msg is null or this fails, msg is returned as stored.
				return new String(msg.getBytes(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	public String getJosn() {
		return json;
	}
 

}
