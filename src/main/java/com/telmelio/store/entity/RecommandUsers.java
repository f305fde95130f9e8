package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A member the user invited (RECOMMEND_LIST): avatar URL and name.
 */
public class RecommandUsers implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user_img;
	private String user_name;

	public String getUser_img() {
		return user_img;
	}

	public String getUser_name() {
		return user_name;
	}

}
