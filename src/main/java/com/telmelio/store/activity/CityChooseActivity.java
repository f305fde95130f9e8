/*
 * Lets the user pick a city from a sorted list, jump to a letter with the side bar, or narrow the
 * list by typing. Cities of type 2 are read once through CityDbManager, sorted with
 * PinyinComparator and handed to SortAdapter. Each change to the search text refilters from the
 * full mCitys list and passes the result to adapter.updateListView. Picking a row stores the city
 * name in UserConfig and returns it to the caller with result code 100.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.city.CharacterParser;
import com.telmelio.store.city.City;
import com.telmelio.store.city.CityDbManager;
import com.telmelio.store.city.PinyinComparator;
import com.telmelio.store.city.SortAdapter;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.config.UserConfig_;
import com.telmelio.store.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityChooseActivity extends BaseActivity {
	private SideBar mSideBar;
	private ListView mCityLit;
	private TextView dialog;
	private SortAdapter adapter;
	private EditText etSearch;
	private CharacterParser characterParser;
	private ArrayList<City> mCitys;
	private PinyinComparator pinyinComparator;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserConfig_.getInstance_(this);
		setContentView(R.layout.fragment_shop_city_choose);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		mActionBar.setTitle("选择城市");
		initView();
	}

	public void initView() {
		findViews();
		setListeners();
		// Loads and sorts only while mCitys is null, so calling initView again does not read the
		// database a second time.
		if (mCitys == null) {
			getAllCitys();
			Collections.sort(mCitys, pinyinComparator);
		}
		adapter = new SortAdapter(this, mCitys);
		mCityLit.setAdapter(adapter);
	}

	public void findViews() {
		mCityLit = (ListView) findViewById(R.id.fragment_shop_city_choose_list);
		mSideBar = (SideBar) findViewById(R.id.fragment_shop_city_choose_letter);
		etSearch = (EditText) findViewById(R.id.fragment_shop_city_choose_search_et);
		dialog = (TextView) findViewById(R.id.dialog);
		mSideBar.setTextView(dialog);
	}

	public void setListeners() {
		mCityLit.setOnItemClickListener(cityListOnItemClick);
		mSideBar.setOnTouchingLetterChangedListener(new LetterListViewListener());
		etSearch.addTextChangedListener(tw);
	}

	/**
	 * 获取所有的城市数据，并填充进返回的城市列表中
	 */
	private void getAllCitys() {
		CityDbManager db = CityDbManager.getInstance(this);
		// The database is opened just for this query and closed straight after it.
		db.openDateBase();
		mCitys = (ArrayList<City>) db.query("type = 2");
		db.closeDatabase();
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<City> filterDateList = new ArrayList<City>();
		// An empty filter shows the full list again. filterDateList is then mCitys itself, so the
		// sort below reorders mCitys in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mCitys;
		} else {
			filterDateList.clear();
			for (City c : mCitys) {
				String name = c.getName();
				// A city matches when its name contains the text anywhere or its getSelling
				// spelling starts with it; both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(c);
				}
			}
		}
		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	private class LetterListViewListener implements SideBar.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// Only the first character of the touched label is used. A position of -1 means no
			// section starts with that character, so the list stays where it is.
			int position = adapter.getPositionForSection(s.charAt(0));
			if (position != -1) {
				mCityLit.setSelection(position);
			}
		}
	}

	private AdapterView.OnItemClickListener cityListOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
			// Reads the row from the list's adapter rather than from mCitys, so the position is
			// matched against what the list shows.
			City city = (City) mCityLit.getAdapter().getItem(pos);
			UserConfig.config.city().put(city.getName());
			Intent intent = new Intent();
			intent.putExtra("city", city.getName());
			// Returns result code 100 with the extra "city"; onBackPressed then closes the screen.
			setResult(100, intent);
			onBackPressed();
		}
	};

	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Filters on every change as the user types, so afterTextChanged has nothing left to
			// do.
			filterData(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
}
