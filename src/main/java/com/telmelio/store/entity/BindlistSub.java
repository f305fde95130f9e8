/*
 * Holds one bound card: a record id, the bind id, the bank name and the last digits of the number,
 * all kept as strings. Each field is exposed through a getter, and nothing in this class assigns
 * them.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

/**
 * A bound Yeepay card (Bindlist).
 */
public class BindlistSub implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String bindid;
	private String bank;
	private String lastno;

	public String getId() {
		return id;
	}

	public String getBindid() {
		return bindid;
	}

	public String getBank() {
		return bank;
	}

	public String getLastno() {
		return lastno;
	}

}
