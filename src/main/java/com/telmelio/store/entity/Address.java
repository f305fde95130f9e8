package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A terminal near the user, by its street address (shown as a map marker).
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private String address;

	public String getAddress() {
		return address;
	}
}
