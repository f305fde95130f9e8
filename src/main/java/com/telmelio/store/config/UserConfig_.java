/*
 * Each construction and each rebind call replaces the static UserConfig.config with a new Config_
 * over the given context, which all UserConfig users share.
 */
package com.telmelio.store.config;

import android.content.Context;

public final class UserConfig_ extends UserConfig {
	
	private Context context_;
	

	private UserConfig_(Context context) {
		context_ = context;
		init_();
	}

	public static UserConfig_ getInstance_(Context context) {
		return new UserConfig_(context);
	}

	private void init_() {
		config = new Config_(context_);
	}

	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
