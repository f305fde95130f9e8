package com.telmelio.store.city;

import java.io.Serializable;

/**
 * A district row of the city database (type 3). toString() is the name, which the pick dialog
 * shows. A new District (id 0, null name) stands for "no district".
 */
public class District implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int type;
	public String name;

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return name;
	}

}
