package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A place of origin inside a region (Places); its pid filters the product lists.
 */
public class FoodPlaceSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pid;

	private String name;

	public String getPid() {
		return pid;
	}

	public String getName() {
		return name;
	}
}
