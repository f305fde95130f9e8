/*
 * Reads and writes a fixed set of app settings in an Android SharedPreferences file through
 * AndroidAnnotations helpers. Each reader method builds a typed field for one key and its default,
 * and the value is read from the store when asked. edit() gives a chained editor over the same
 * store whose methods address the same keys. Session, token, account, chosen city and province,
 * counters and flags all share the one file with every other Config_ instance.
 */
package com.telmelio.store.config;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Config_ extends SharedPreferencesHelper {
	private Context context_;

	public Config_(Context context) {
		// Backed by the app-private file named "Config", so instances made with any context of the
		// same app see the same values.
		super(context.getSharedPreferences("Config", Context.MODE_PRIVATE));
		context_ = context;
	}

	/**
	 * Each call wraps a new editor around the same preferences. Chain setters or remove calls and
	 * end with apply, as UserConfig.loginOut does, or the changes are not stored.
	 */
	public ConfigEditor_ edit() {
		return new ConfigEditor_(getSharedPreferences());
	}

	/**
	 * A reader returns its default when the key is absent: here an empty string, and likewise for
	 * the token, account and city.
	 */
	public StringPrefField M_SESS() {
		return stringField("M_SESS", "");
	}

	public StringPrefField M_TOKEN() {
		return stringField("M_TOKEN", "");
	}

	public StringPrefField account() {
		return stringField("account", "");
	}

	public LongPrefField backTime() {
		return longField("backTime", 0L);
	}

	/**
	 * The default is text in single-quoted JSON style with id, type and name fields, not a parsed
	 * object.
	 */
	public StringPrefField chooseCity() {
		return stringField("chooseCity",
				"{'id':'77', 'type': '2', 'name': '深圳'}");
	}

	public StringPrefField chooseProvince() {
		return stringField("chooseProvince",
				"{'id':'6', 'type': '1', 'name': '广东'}");
	}

	public StringPrefField city() {
		return stringField("city", "");
	}

	public IntPrefField city_sequence_id() {
		return intField("city_sequence_id", 5000);
	}

	public IntPrefField first() {
		return intField("first", -1);
	}

	public BooleanPrefField isCreateTable() {
		return booleanField("isCreateTable", false);
	}

	public BooleanPrefField isFirst() {
		return booleanField("isFirst", true);
	}

	/**
	 * Key strings here must match the reader keys above letter for letter, because both address
	 * the same preference entries by name.
	 */
	public static final class ConfigEditor_ extends EditorHelper<ConfigEditor_> {
		ConfigEditor_(SharedPreferences sharedPreferences) {
			super(sharedPreferences);
		}

		public StringPrefEditorField<ConfigEditor_> M_SESS() {
			return stringField("M_SESS");
		}

		public StringPrefEditorField<ConfigEditor_> M_TOKEN() {
			return stringField("M_TOKEN");
		}

		public StringPrefEditorField<ConfigEditor_> account() {
			return stringField("account");
		}

		public LongPrefEditorField<ConfigEditor_> backTime() {
			return longField("backTime");
		}

		public StringPrefEditorField<ConfigEditor_> chooseCity() {
			return stringField("chooseCity");
		}

		public StringPrefEditorField<ConfigEditor_> chooseProvince() {
			return stringField("chooseProvince");
		}

		public StringPrefEditorField<ConfigEditor_> city() {
			return stringField("city");
		}

		public IntPrefEditorField<ConfigEditor_> city_sequence_id() {
			return intField("city_sequence_id");
		}

		public IntPrefEditorField<ConfigEditor_> first() {
			return intField("first");
		}

		public BooleanPrefEditorField<ConfigEditor_> isCreateTable() {
			return booleanField("isCreateTable");
		}

		public BooleanPrefEditorField<ConfigEditor_> isFirst() {
			return booleanField("isFirst");
		}
	}
}
