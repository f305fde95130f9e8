/*
 * Pairs a cuisine's id with its display name, both strings, behind getters only.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A restaurant cuisine (GET_RES_CATEGORY).
 */
public class ResCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cuisineId;
	private String cuisineName;

	public String getCuisineId() {
		return cuisineId;
	}

	public String getCuisineName() {
		return cuisineName;
	}

}
