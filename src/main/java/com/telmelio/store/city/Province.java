package com.telmelio.store.city;

import java.io.Serializable;

/**
 * A province row of the city database (type 1). toString() is the name, which the pick dialogs
 * show.
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int type;
	public String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

}
