package com.telmelio.store.city;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Spells a city name by its index letter, as the city database gives it (column letter): the
 * city list's search matches a typed letter against it.
 */
public class CharacterParser {
	private static final CharacterParser instance = new CharacterParser();
	private final Map<String, String> letters = new HashMap<String, String>();

	public static CharacterParser getInstance() {
		return instance;
	}

	/** The index letter of the place name chs, or "" for a name the database does not hold. */
	public String getSelling(String chs) {
		if (letters.isEmpty() && CityDbManager.instance != null) {
			SQLiteDatabase db = CityDbManager.instance.openDateBase();
			Cursor c = db.query(CityDbManager.DB_NAME, new String[] { "name", "letter" }, null, null, null, null, null);
			while (c.moveToNext())
				letters.put(c.getString(0), c.getString(1));
			c.close();
			CityDbManager.instance.closeDatabase();
		}
		String letter = letters.get(chs);
		return letter == null ? "" : letter;
	}
}
