/*
 * Leads the user through up to three chained single-choice dialogs (province, then city, then
 * district) and reports the picks through Callback. Each list is loaded from CityDbManager. The
 * constructor shows the province dialog at once. flag tells onClick which level a click belongs
 * to, and the list loaded for each level is kept in a field so the clicked index can be mapped
 * back to an entry. size sets how deep the chain goes.
 */
package com.telmelio.store.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelio.store.R;
import com.telmelio.store.city.City;
import com.telmelio.store.city.CityDbManager;
import com.telmelio.store.city.District;
import com.telmelio.store.city.Province;

import java.util.List;

public class PickView implements DialogInterface.OnClickListener {
	/**
	 * Each list is replaced on every load and indexed by the position from the dialog that showed
	 * it, so dialog items must follow the list's order, as toStringArray does.
	 */
	List<Province> provinces;
	List<City> citys;
	List<District> districts;
	City city;
	Province province;
	District district;
	int flag = 1;// 1表示选时省份,2...市,3....地区
	Context ctx;
	int size;// 需要的行政等级 1=省 2=市 3=地区
	Callback cb;

	public PickView(Context ctx, int size, final Callback cb) {// 默认从省级开始选,最少选择到省一级
		this.ctx = ctx;
		this.size = size;
		this.cb = cb;
		showDialog(toStringArray(getProvince()), ctx.getResources().getString(R.string.Please_select_a_province), this);

	}

	/**
	 * 
	 * @param items
	 *            条目列表
	 * @param title
	 *            标题
	 * @param onClickListener
	 *            条目点击后的监听
	 */
	private void showDialog(String[] items, String title, DialogInterface.OnClickListener onClickListener) {
		// Item 0 is pre-checked, but only a click on an item reaches onClick; the cancel button
		// has no listener, so cancelling ends the chain without calling the callback.
		new AlertDialog.Builder(ctx).setTitle(title).setSingleChoiceItems(items, 0, onClickListener)
				.setNegativeButton(ctx.getResources().getString(R.string.cancel), null).show();

	}

	private List<Province> getProvince() {
		// Each lookup opens the database, reads one list and closes it again.
		CityDbManager cdm = CityDbManager.getInstance(ctx);
		cdm.openDateBase();
		provinces = cdm.getAllProvince();
		
		cdm.closeDatabase();
		return provinces;

	}

	/**
	 * where is passed to the query as given; callers build it by appending the parent's id.
	 */
	private List<City> getCity(String where) {// 例如:type=2 and parent_id=3
		CityDbManager cdm = CityDbManager.getInstance(ctx);
		cdm.openDateBase();
		citys = cdm.query(where);
		cdm.closeDatabase();
		return citys;
	}

	private List<District> getDistrict(String where) {// 例如:type=3 and parent_id=3
		CityDbManager cdm = CityDbManager.getInstance(ctx);
		cdm.openDateBase();
		districts = cdm.getDistrictByWhere(where);
		cdm.closeDatabase();
		return districts;

	}

	/**
	 * Labels come from each element's toString(); an empty list yields an empty array and a dialog
	 * with no items.
	 */
	private String[] toStringArray(List<? extends Object> list) {
		String[] temp = new String[list.size()];
		for (int i = 0, len = list.size(); i < len; i++) {
			temp[i] = list.get(i).toString();
		}
		return temp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The current dialog closes first; a deeper level opens a new dialog with this same
		// listener.
		dialog.dismiss();
		if (flag == 1) {// 第一次
			province = provinces.get(which);
			// Example: with size 1, the callback gets (province, null, null) right after this
			// pick; with size 2, it fires after the city pick with district still null.
			if (size > 1) {
				flag = 2;
				showDialog(toStringArray(getCity("type = 2 and parent_id =" + province.id)), ctx.getResources().getString(R.string.Please_select_a_city), this);
				return;
			}
		} else if (flag == 2) {// 第二次
			city = citys.get(which);
			if (size > 2) {
				flag = 3;
				// A city with no districts ends the chain with an empty new District() rather than
				// null; otherwise the query runs again to fill districts for the next click.
				if (getDistrict("type = 3 and parent_id =" + city.id).size() > 0) {
					showDialog(toStringArray(getDistrict("type = 3 and parent_id =" + city.id)), ctx.getResources().getString(R.string.Please_select_a_region), this);
					return;
				}
				cb.getReuslt(province, city, new District());
				return;
			}
		} else if (flag == 3) {// 第三次
			// Reached only with size 3 and at least one district, so all three picks are reported.
			district = districts.get(which);
		}
		cb.getReuslt(province, city, district);

	}

	public interface Callback {
		public void getReuslt(Province province, City city, District district);
	}

}
