/*
 * Shows a province picker as soon as it is constructed, listing a fixed set of fourteen provinces
 * built in code rather than read from a database. The chosen Province is passed to Callback after
 * the dialog closes. The provinces field must hold the same list the labels were built from, since
 * onClick uses the tapped index to look it up.
 */
package com.telmelio.store.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.telmelio.store.R;
import com.telmelio.store.city.Province;

import java.util.ArrayList;
import java.util.List;

public class PickView1 implements DialogInterface.OnClickListener {
	Context ctx;
	Callback cb;
	Province province;
	List<Province> provinces;

	public PickView1(Context ctx, Callback callback) {
		this.ctx = ctx;
		this.cb = callback;
		// Constructing the object is what shows the dialog; getProvince also fills the provinces
		// field that onClick later indexes.
		showDialog(toStringArray(getProvince()), ctx.getResources().getString(R.string.Please_select_a_province), this);
	}

	private void showDialog(String[] data, String title,
			DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(ctx).setTitle(title)
				.setSingleChoiceItems(data, 0, listener)
				.setNegativeButton(ctx.getResources().getString(R.string.cancel), null).show();
	}

	/**
	 * Builds a fresh list on each call and stores it in the provinces field; the order here is the
	 * order shown and the index order onClick relies on.
	 */
	private List<Province> getProvince() {
		provinces = new ArrayList<Province>();
		Province province = new Province();
		province.setId(3415);
		province.setName("Perlis");
		provinces.add(province);
		Province province1 = new Province();
		province1.setId(3416);
		province1.setName("Perak");
		provinces.add(province1);
		Province province2 = new Province();
		province2.setId(3417);
		province2.setName("Penang");
		provinces.add(province2);
		Province province3 = new Province();
		province3.setId(3418);
		province3.setName("Kedah");
		provinces.add(province3);
		Province province13 = new Province();
		province13.setId(3419);
		province13.setName("Kelantan");
		provinces.add(province13);
		Province province4 = new Province();
		province4.setId(3420);
		province4.setName("Terengganu");
		provinces.add(province4);
		Province province5 = new Province();
		province5.setId(3421);
		province5.setName("Johor");
		provinces.add(province5);
		Province province6 = new Province();
		province6.setId(3422);
		province6.setName("Pahang");
		provinces.add(province6);
		Province province7 = new Province();
		province7.setId(3423);
		province7.setName("Negeri Sembilan");
		provinces.add(province7);
		Province province8 = new Province();
		province8.setId(3424);
		province8.setName("Labuan");
		provinces.add(province8);
		Province province9 = new Province();
		province9.setId(3425);
		province9.setName("Sabah");
		provinces.add(province9);
		Province province10 = new Province();
		province10.setId(3426);
		province10.setName("Sarawak");
		provinces.add(province10);
		Province province11 = new Province();
		province11.setId(3427);
		province11.setName("Melaka");
		provinces.add(province11);
		Province province12 = new Province();
		province12.setId(3428);
		province12.setName("Wilayah Persekutuan");
		provinces.add(province12);
		return provinces;
	}

	/**
	 * Each label is the element's toString, so what the list shows depends on Province's toString.
	 */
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
		// which is the tapped row, and it indexes provinces directly because the labels were built
		// from that same list in the same order.
		dialog.dismiss();
		province = provinces.get(which);
		cb.getReuslt(province);
	}

	public interface Callback {
		public void getReuslt(Province province);
	}
}
