/*
 * Describes one filter dimension: the field it filters on, a display name, and a list of
 * ShopFilter choices that, per the sample, each carry a min and max bound. Params builds the
 * request that carries the user's configured city.
 */
package com.telmelio.store.entity;

import com.telmelio.store.config.UserConfig;
import com.telmelio.store.utils.IParams;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.List;

public class ShopFiltrate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * filter : [{"desc":"1425-1827卡路里","name":"1425-1827Kcal","min":"1425","max":"1827"}]
	 * field : Kcal
	 * name : 热量
	 */

	private String field;
	/**
	 * The sample range 1425-1827 on field Kcal shows one entry's min "1425" and max "1827" as
	 * strings.
	 */
	private List<ShopFilter> filter;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public List<ShopFilter> getFilter() {
		return filter;
	}

	public void setFilter(List<ShopFilter> filter) {
		this.filter = filter;
	}

	public static IParams getParams() {
		return new Params();
	}

	public static class Params implements IParams {
		/**
		 * A single RequestParams is kept per Params instance, so repeated getParams calls put the
		 * same keys into the same object again.
		 */
		RequestParams params = new RequestParams();

		@Override
		public RequestParams getParams() {
			// The city is read from UserConfig at call time; lat and lng are always sent as empty
			// strings.
			params.put("city", UserConfig.config.city().get());
			params.put("lat", "");
			params.put("lng", "");
			return params;
		}

	}
}
