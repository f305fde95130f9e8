/*
 * Serializable filter condition with id and name strings. The name field and its accessors are
 * spelled codition, and any JSON key mapped by field name must match that spelling.
 */
package com.telmelio.store.entity;

import java.io.Serializable;

public class ListSrote implements Serializable {

	private static final long serialVersionUID = 1L;

	// 条件id
	private String condition_id;
	
	// 条件名称
	private String codition_name;

	public String getCondition_id() {
		return condition_id;
	}

	public void setCondition_id(String condition_id) {
		this.condition_id = condition_id;
	}

	public String getCodition_name() {
		return codition_name;
	}

	public void setCodition_name(String codition_name) {
		this.codition_name = codition_name;
	}
}
