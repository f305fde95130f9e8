package com.telmelio.store.city;

import java.io.Serializable;

/**
 * A city row of the city database (type 2), filled by CityDbManager; also kept as JSON in the
 * prefs. toString() is the name, which the pick dialogs show.
 */
public class City implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	/** Id of the province the city belongs to. */
	public int parent_id;
	/** 1 province, 2 city, 3 district. */
	public int type;
	public String name;
	/** Index letter of the name (column letter), used to sort and group the city list. */
	public String sortLetters;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	@Override
	public String toString() {
		return name;
	}

}
