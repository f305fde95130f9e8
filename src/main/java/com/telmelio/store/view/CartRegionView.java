/*
 * Lets the user pick a province or a city in a single-choice AlertDialog. Its entries come from
 * the city database, limited to the ids of the given Region list. showProvince and showCity each
 * query the database, fill the matching list field and set isCity. onClick reads isCity to know
 * which list the tapped index belongs to. A province chosen earlier is kept and handed back again
 * with every later city choice.
 */
package com.telmelio.store.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.telmelio.store.city.City;
import com.telmelio.store.city.CityDbManager;
import com.telmelio.store.city.Province;
import com.telmelio.store.entity.Region;

import java.util.List;

public class CartRegionView implements DialogInterface.OnClickListener {
	Context ctx;
	/**
	 * Tells onClick whether the last shown dialog listed cities or provinces; it is set after
	 * show, which is in time because onClick only fires on a later tap.
	 */
	boolean isCity;
	Callback cb;
	Province province;
	City city;
	List<City> citys;
	List<Province> provinces;
	CityDbManager db;

	public CartRegionView(Context ctx, Callback cb) {
		this.ctx = ctx;
		db = CityDbManager.getInstance(ctx);
		this.cb = cb;
	}

	public void showProvince(List<Region> data) {
		db.openDateBase();
		provinces = db.getProvinceByWhere(getProvinceWhereByRegions(data));
		db.closeDatabase();
		show(provinces, "请选择一个省份");
		isCity = false;
	}

	public void showCity(List<Region> data) {
		db.openDateBase();
		citys = db.query(getProvinceWhereByRegions(data));
		db.closeDatabase();
		show(citys, "请选择一个城市");
		isCity = true;
	}

	private void show(List<? extends Object> data, String title) {
		new AlertDialog.Builder(ctx).setTitle(title)
				.setSingleChoiceItems(toStringArray(data), 0, this)
				.setNegativeButton("取消", null).show();
	}

	/**
	 * Joins one id test per region with "or", so ids 5 and 7 give id='5' or id='7', with each
	 * value quoted by sqlEscapeString. An empty list yields an empty string.
	 */
	private String getProvinceWhereByRegions(List<Region> data) {
		String where = "";
		for (Region r : data) {
			if (!TextUtils.isEmpty(where)) {
				where += " or ";
			}
			where += "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(r.region_id));
		}
		return where;
	}

	private String[] toStringArray(List<? extends Object> list) {
		String[] array = new String[list.size()];
		int len = list.size();
		for (int i = 0; i < len; i++) {
			array[i] = list.get(i).toString();
		}
		return array;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (isCity) {
			city = citys.get(which);
			// province is the one stored by the last province pick in this instance, or null if
			// none was made.
			cb.getReuslt(province, city, isCity);
		} else {
			province = provinces.get(which);
			cb.getReuslt(province, null, isCity);
		}
	}

	public interface Callback {
		public void getReuslt(Province province, City city, boolean isCity);
	}
}
