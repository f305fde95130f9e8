/*
 * Shows a food category screen with nine image shortcuts, three category grids and a keyword
 * search box with autocomplete and saved search history. Tapping a shortcut or grid cell opens
 * FoodListActivity_ with the category id read from the tapped view's tag. A search first posts a
 * food query, and the shared callback uses type1 to tell which reply it holds. If no food matches,
 * it sends a goods query, then opens the food or goods list with the keyword. History is one
 * comma-joined string in the "network_url_home" preferences, shown in an overlay when the search
 * box gains focus and hidden on any edit or on a tap outside the list.
 */
package com.telmelio.store.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.FilterSubSub;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.ListSrote;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.MyGridView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@SuppressLint("ResourceAsColor")
@EActivity
public class CategoryActivity extends BaseActivity implements TextWatcher{


	/**
	 * The nine labels are recolored as a group by setTextColors, and each cN label is paired in
	 * onClick with the newN image of the same number.
	 */
	@ViewById(R.id.c_txt_id1) TextView c_txt_id1;
	@ViewById(R.id.c_txt_id2) TextView c_txt_id2;
	@ViewById(R.id.c_txt_id3) TextView c_txt_id3;
	@ViewById(R.id.c_txt_id4) TextView c_txt_id4;
	@ViewById(R.id.c_txt_id5) TextView c_txt_id5;
	@ViewById(R.id.c_txt_id6) TextView c_txt_id6;
	@ViewById(R.id.c_txt_id7) TextView c_txt_id7;
	@ViewById(R.id.c_txt_id8) TextView c_txt_id8;
	@ViewById(R.id.c_txt_id9) TextView c_txt_id9;

	/**
	 * onClick reads each image's tag as the category id it forwards, so every image needs a tag
	 * before it can be tapped.
	 */
	@ViewById(R.id.new1_id) ImageView new1_id;
	@ViewById(R.id.new2_id) ImageView new2_id;
	@ViewById(R.id.new3_id) ImageView new3_id;
	@ViewById(R.id.new4_id) ImageView new4_id;
	@ViewById(R.id.new5_id) ImageView new5_id;
	@ViewById(R.id.new6_id) ImageView new6_id;
	@ViewById(R.id.new7_id) ImageView new7_id;
	@ViewById(R.id.new8_id) ImageView new8_id;
	@ViewById(R.id.new9_id) ImageView new9_id;
	/**
	 * All three grids share myOnItemClick, so a cell in any grid is handled the same way.
	 */
	@ViewById(R.id.gridView_id1) MyGridView gridView_id1;
	@ViewById(R.id.gridView_id2) MyGridView gridView_id2;
	@ViewById(R.id.gridView_id3) MyGridView gridView_id3;

	@ViewById(R.id.edi_foods_search_et1) AutoCompleteTextView edisearch;

	/**
	 * Overlay holding the history list, shown by historyListView and hidden by edits, by picking
	 * an entry, by tapping the frame or by clearing history.
	 */
	@ViewById(R.id.history_frame_food1) FrameLayout history_frame;
	@ViewById(R.id.history_list_food1) ListView history_list;
	@ViewById(R.id.history_clear_food1) TextView history_clear;
	private  MyAdapter myAdapter;
	/**
	 * Must be the same array that the history list's adapter shows, because history_list clicks
	 * index it by position; historyListView assigns both together.
	 */
	String[] historyData;
	public Gson gson;

	/**
	 * Holds keys "1" to "9" after setData runs, each mapped to a list of one to four FilterSubSub
	 * entries with an id and a display name.
	 */
	ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> dataCateMap = new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();
	ArrayMap<Object, ArrayList<Object>> cateMap = new ArrayMap<Object, ArrayList<Object>>();

	ArrayAdapter<String> av;
	/**
	 * One mutable request object shared by search, search1 and the autocomplete listener; each
	 * search overwrites its paging, type and keyword fields before posting.
	 */
	public Food.Params params1;
	@ViewById(R.id.txt_foods_title_back1) TextView txt_foods_title_back1;

	public static List<ListSrote> sorteList = new ArrayList<ListSrote>();

	CategoryAdapter adapter;
	int bandin;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_category);
		// Fetched before any search can run, because search and search1 write into it without a
		// null check.
		params1 = Food.getParams();
		gson = new Gson();

		mActionBar.hide();
		setData();
		edisearch.clearFocus();
		// Suggestions come from the fixed Constant.goodKey1 list, not from the saved history,
		// which has its own overlay.
		av = new ArrayAdapter<String>(CategoryActivity.this,	android.R.layout.simple_dropdown_item_1line, Constant.goodKey1);
		edisearch.setAdapter(av);

		// Listeners are attached last, after the views are bound and the suggestion adapter is in
		// place.
		setListeners();
	}
	/**
	 * History is one comma-joined string, newest entry first. For example, saving "rice" and then
	 * "oil" gives "oil,rice,". Empty text, or text that is already a whole entry, is not added
	 * again.
	 */
	private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {
		String text = autoCompleteTextView.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// The leading comma lets the first entry match as well: with history "oil,rice," the text
		// "rice" finds ",rice," in ",oil,rice," and is skipped, while "ice" finds no ",ice," and
		// is prepended.
		if (text.length() > 0 && !("," + longhistory).contains("," + text + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			// Always writes under "history_food1" whatever field was read; every caller passes
			// that same key, so read and write stay in step. commit writes synchronously.
			sp.edit().putString("history_food1", sb.toString()).commit();
		}
	}
	/**
	 * Returns null when nothing is saved, so callers must check for it; otherwise String.split
	 * drops the trailing empty piece, turning "oil,rice," into the two entries "oil" and "rice".
	 */
	private String[] initAutoComplete(String field) {
		SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if ("".equals(longhistory)) {
			return null;
		}
		String[] hisArrays = longhistory.split(",");
		return hisArrays;
	}


	/**
	 * Used by the grid click handler; the "cat_id" extra matches the one the image shortcuts send.
	 */
	private void categoryList(String catid) {
		startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid));
	}
	/**
	 * Only ever shows the overlay; with no history it leaves visibility unchanged. A fresh adapter
	 * is built on each call so entries saved since the last focus appear.
	 */
	private void historyListView() {
		historyData =  initAutoComplete("history_food1");
		if (historyData != null) {
			history_frame.setVisibility(View.VISIBLE);
			history_list.setAdapter(myAdapter = new MyAdapter(CategoryActivity.this, historyData));
		}

	}

	/**
	 * Grays all nine labels first, so at most one stays highlighted; each label gets its own color
	 * resource hu1 to hu9.
	 */
	private void setTextColors(TextView txt) {
		c_txt_id1.setTextColor(Color.GRAY);
		c_txt_id2.setTextColor(Color.GRAY);
		c_txt_id3.setTextColor(Color.GRAY);
		c_txt_id4.setTextColor(Color.GRAY);
		c_txt_id5.setTextColor(Color.GRAY);
		c_txt_id6.setTextColor(Color.GRAY);
		c_txt_id7.setTextColor(Color.GRAY);
		c_txt_id8.setTextColor(Color.GRAY);
		c_txt_id9.setTextColor(Color.GRAY);
		// Compares by reference, so a view that is not one of the nine leaves every label gray.
		if (txt == c_txt_id1) {
			txt.setTextColor(getResources().getColor(R.color.hu1));
		}
		else if (txt == c_txt_id2) {
			txt.setTextColor(getResources().getColor(R.color.hu2));
		}
		else if (txt == c_txt_id3) {
			txt.setTextColor(getResources().getColor(R.color.hu3));
		}
		else if (txt == c_txt_id4) {
			txt.setTextColor(getResources().getColor(R.color.hu4));
		}
		else if (txt == c_txt_id5) {
			txt.setTextColor(getResources().getColor(R.color.hu5));
		}
		else if (txt == c_txt_id6) {
			txt.setTextColor(getResources().getColor(R.color.hu6));
		}
		else if (txt == c_txt_id7) {
			txt.setTextColor(getResources().getColor(R.color.hu7));
		}
		else if (txt == c_txt_id8) {
			txt.setTextColor(getResources().getColor(R.color.hu8));
		}
		else if (txt == c_txt_id9) {
			txt.setTextColor(getResources().getColor(R.color.hu9));
		}
	}
	/**
	 * Handles the back label, the search button, the hot-word entry, the nine category images and
	 * the clear-history link; any other id falls through the switch and does nothing.
	 */
	@Click({R.id.txt_foods_title_back1,R.id.bnt_foods_search_btn1,R.id.txt_foods_search_et1,R.id.new1_id,R.id.new2_id,R.id.new3_id,
		R.id.new4_id,R.id.new5_id,R.id.new6_id,R.id.new7_id,R.id.new8_id,R.id.new9_id,R.id.history_clear_food1})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_foods_title_back1:
			finish();
			break;
		case R.id.bnt_foods_search_btn1:
			// Checks raw length, so a keyword of only spaces passes and is searched and saved.
			if (edisearch.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
			}else {
				// History is saved before the search; both read the same text from edisearch, so
				// the order does not change what is stored or sent.
				saveHistory("history_food1", edisearch);
				edisearch.clearFocus();
				search();
			}
			break;
		case R.id.txt_foods_search_et1:
			startActivity(HotWordActivity_.intent(CategoryActivity.this).get());
			break;
		case R.id.new1_id:
			// getTag() returns null for an untagged view, and calling toString() on it throws
			// NullPointerException.
			final String catid = v.getTag().toString();
			setTextColors(c_txt_id1);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid));
			break;
		case R.id.new2_id:
			final String catid2 = v.getTag().toString();
			setTextColors(c_txt_id2);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid2));
			break;
		case R.id.new3_id:
			final String catid3 = v.getTag().toString();
			setTextColors(c_txt_id3);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid3));
			break;
		case R.id.new4_id:
			final String catid4 = v.getTag().toString();
			setTextColors(c_txt_id4);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid4));
			break;
		case R.id.new5_id:
			final String catid5 = v.getTag().toString();
			setTextColors(c_txt_id5);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid5));
			break;
		case R.id.new6_id:
			final String catid6 = v.getTag().toString();
			setTextColors(c_txt_id6);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid6));
			break;
		case R.id.new7_id:
			final String catid7 = v.getTag().toString();
			setTextColors(c_txt_id7);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid7));
			break;
		case R.id.new8_id:
			final String catid8 = v.getTag().toString();
			setTextColors(c_txt_id8);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid8));
			break;
		case R.id.new9_id:
			final String catid9 = v.getTag().toString();
			setTextColors(c_txt_id9);
			startActivity(FoodListActivity_.intent(CategoryActivity.this).get().putExtra("cat_id",catid9));
			break;
		case R.id.history_clear_food1:
			SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
			// clear() removes every key in the "network_url_home" preferences, not only
			// "history_food1".
			sp.edit().clear().commit();
			history_frame.setVisibility(View.GONE);
			edisearch.clearFocus();
			break;
		}
	}

	/**
	 * Fills cateMap with fixed categories; ids are stored as strings, the same form the "cat_id"
	 * extra carries.
	 */
	public void setData() {
		ArrayList<Object> cat = new ArrayList<Object>();
		FilterSubSub subScate = new FilterSubSub();
		subScate.setCat_id("17");
		subScate.setCat_name("大米");
		cat.add(subScate);
		FilterSubSub subScate2 = new FilterSubSub();
		subScate2.setCat_id("7");
		subScate2.setCat_name("橄榄油");
		cat.add(subScate2);
		FilterSubSub subScate3 = new FilterSubSub();
		subScate3.setCat_id("8");
		subScate3.setCat_name("茶籽油");
		cat.add(subScate3);
		FilterSubSub subScate4 = new FilterSubSub();
		subScate4.setCat_id("556");
		subScate4.setCat_name("芥花油");
		cat.add(subScate4);
		cateMap.put("1", cat);

		ArrayList<Object> cat1 = new ArrayList<Object>();
		FilterSubSub shengXian = new FilterSubSub();
		shengXian.setCat_id("32");
		shengXian.setCat_name("新鲜果蔬");
		cat1.add(shengXian);
		FilterSubSub shengXian1 = new FilterSubSub();
		shengXian1.setCat_id("154");
		shengXian1.setCat_name("海产品");
		cat1.add(shengXian1);
		cateMap.put("2", cat1);

		ArrayList<Object> cat2 = new ArrayList<Object>();
		FilterSubSub fangBian = new FilterSubSub();
		fangBian.setCat_id("550");
		fangBian.setCat_name("酱腌菜");
		cat2.add(fangBian);
		FilterSubSub fangBian1 = new FilterSubSub();
		fangBian1.setCat_id("551");
		fangBian1.setCat_name("粉丝");
		cat2.add(fangBian1);
		FilterSubSub fangBian2 = new FilterSubSub();
		fangBian2.setCat_id("595");
		fangBian2.setCat_name("燕麦面");
		cat2.add(fangBian2);
		FilterSubSub fangBian3 = new FilterSubSub();
		fangBian3.setCat_id("142");
		fangBian3.setCat_name("零食");
		cat2.add(fangBian3);
		cateMap.put("3", cat2);

		ArrayList<Object> cat3 = new ArrayList<Object>();
		FilterSubSub ganHuo1 = new FilterSubSub();
		ganHuo1.setCat_id("599");
		ganHuo1.setCat_name("滋补系列");
		cat3.add(ganHuo1);
		FilterSubSub ganHuo2 = new FilterSubSub();
		ganHuo2.setCat_id("132");
		ganHuo2.setCat_name("红枣");
		cat3.add(ganHuo2);
		FilterSubSub ganHuo4 = new FilterSubSub();
		ganHuo4.setCat_id("139");
		ganHuo4.setCat_name("枸杞");
		cat3.add(ganHuo4);
		FilterSubSub ganHuo5 = new FilterSubSub();
		ganHuo5.setCat_id("575");
		ganHuo5.setCat_name("山药");
		cat3.add(ganHuo5);
		cateMap.put("4", cat3);

		ArrayList<Object> cat4 = new ArrayList<Object>();
		FilterSubSub giu = new FilterSubSub();
		giu.setCat_id("48");
		giu.setCat_name("白酒");
		cat4.add(giu);
		FilterSubSub giu1 = new FilterSubSub();
		giu1.setCat_id("51");
		giu1.setCat_name("红酒");
		cat4.add(giu1);
		cateMap.put("5", cat4);

		ArrayList<Object> cat5 = new ArrayList<Object>();
		FilterSubSub naiFeng = new FilterSubSub();
		naiFeng.setCat_id("96");
		naiFeng.setCat_name("奶粉");
		cat5.add(naiFeng);
		FilterSubSub naiFeng1 = new FilterSubSub();
		naiFeng1.setCat_id("593");
		naiFeng1.setCat_name("驼奶");
		cat5.add(naiFeng1);
		cateMap.put("6", cat5);

		ArrayList<Object> cat6 = new ArrayList<Object>();
		FilterSubSub guoZhi = new FilterSubSub();
		guoZhi.setCat_id("63");
		guoZhi.setCat_name("果汁");
		cat6.add(guoZhi);
		cateMap.put("7", cat6);

		ArrayList<Object> cat7 = new ArrayList<Object>();
		FilterSubSub ca = new FilterSubSub();
		ca.setCat_id("150");
		ca.setCat_name("普洱");
		cat7.add(ca);
		FilterSubSub ca1 = new FilterSubSub();
		ca1.setCat_id("597");
		ca1.setCat_name("菊花茶");
		cat7.add(ca1);
		cateMap.put("8", cat7);

		ArrayList<Object> cat8 = new ArrayList<Object>();
		FilterSubSub baoJian = new FilterSubSub();
		baoJian.setCat_id("222");
		baoJian.setCat_name("功能食品");
		cat8.add(baoJian);
		cateMap.put("9", cat8);
	}

	public void setListData() {


	}

	/**
	 * Takes the category id from the tapped cell's tag; cells built by CategoryAdapter carry their
	 * cat_id there, so tapping one opens that category's food list.
	 */
	AdapterView.OnItemClickListener myOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			final String index = arg1.getTag().toString();
			categoryList(index);
		}

	};



	/**
	 * Wires the grids, the search box's text, key, suggestion and focus events, and the history
	 * overlay; called once from onCreate.
	 */
	private void setListeners() {
		gridView_id1.setOnItemClickListener(myOnItemClick);
		gridView_id2.setOnItemClickListener(myOnItemClick);
		gridView_id3.setOnItemClickListener(myOnItemClick);
		edisearch.addTextChangedListener(this);
		edisearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on the key-down half of Enter, so one press does not search twice;
				// returning false lets the view still handle the key normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// getCurrentFocus() returns null when no view has focus, and getWindowToken()
					// on that null throws NullPointerException.
					imm.hideSoftInputFromWindow(  getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					edisearch.clearFocus();
					search();
					saveHistory("history_food1", edisearch);
				}
				return false;
			}

		});
		edisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(  getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				TextView data = (TextView) view;
				// search() replaces this keyword with the text in edisearch right away, so the
				// search uses the field's text.
				params1.keyword = data.getText().toString();
				search();
				saveHistory("history_food1", edisearch);
			}

		});
		edisearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when focus is gained; losing focus leaves the overlay as it is.
				if (hasFocus) {
					historyListView();
				}
			}
		});
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(  getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				edisearch.clearFocus();
				// setText fires onTextChanged, which hides the overlay as well; the entry is not
				// saved again because it is already in history.
				edisearch.setText(historyData[position]);
				history_frame.setVisibility(View.GONE);
				search();
			}
		});
		// A tap on the frame outside the list dismisses the overlay and the keyboard without
		// searching.
		history_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(  getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				edisearch.clearFocus();
				history_frame.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Starts the two-step search: type "1" asks for foods, and type1 is set to "food" so
	 * myCallBack reads the reply as a food result.
	 */
	private void search() {
		params1.page_size = "10";
		params1.page_num = "1";
		params1.type = "1";//0 代表goods 1代表 foods
		params1.keyword = edisearch.getText().toString();
		type1 = "food";
		HttpUtils.postRequest(CategoryActivity.this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallBack);
	}
	/**
	 * Asks for goods with the same keyword and paging; it leaves type1 unchanged, so the caller
	 * must set it.
	 */
	private void search1() {
		params1.page_size = "10";
		params1.page_num = "1";
		params1.type = "0";//0 代表goods
		params1.keyword = edisearch.getText().toString();
		HttpUtils.postRequest(CategoryActivity.this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallBack);
	}

	ArrayList<Food> temp = null;
	/**
	 * Tells myCallBack which query the next reply answers: null before any search, "food" after
	 * search(), "good" after the goods fallback. Replies arriving while it is null are ignored.
	 */
	public String type1 = null;
	HttpCallback myCallBack = new HttpCallback() {

		@Override
		public void success(Result result) {
			if ("food".equals(type1)) {
				// A non-zero status opens nothing and leaves type1 unchanged.
				if (result.getStatus() == 0) {
					temp = (ArrayList<Food>) gson.fromJson(result.getJosn(), new TypeToken<List<Food>>() {
					}.getType());

					if (temp.size() == 0) {
						// An empty food result sends the goods query, and type1 switches to "good"
						// so the next reply is handled by the goods branch.
						search1();
						type1 = "good";
					} else {
						Intent intent = new Intent();
						intent.putExtra("type", "1");
						intent.putExtra("keyword", edisearch.getText().toString().trim());
						intent.setClass(CategoryActivity.this,FoodListActivity_.class);
						startActivity(intent);
					}
				}
			}else if ("good".equals(type1)) {
				if (result.getStatus() == 0) {
					temp = (ArrayList<Food>) gson.fromJson(result.getJosn(), new TypeToken<List<Food>>() {
					}.getType());

					// When goods are empty too, the food list still opens with type "1" and the
					// keyword.
					if (temp.size() == 0) {
						Intent intent = new Intent();
						intent.putExtra("type", "1");
						intent.putExtra("keyword", edisearch.getText().toString().trim());
						intent.setClass(CategoryActivity.this,FoodListActivity_.class);
						startActivity(intent);
						// Reset to "food" on both goods outcomes so the handler is ready for the
						// next search.
						type1 = "food";
					} else {
						Intent intent = new Intent();
						intent.putExtra("type", "0");
						intent.putExtra("keyword", edisearch.getText().toString().trim());
						intent.setClass(CategoryActivity.this,GoodListActivity_.class);
						startActivity(intent);
						type1 = "food";
					}
				}
			}

		}
	};

	/**
	 * Lists history entries in the overlay from a plain string array; a null array shows no rows.
	 */
	class MyAdapter extends BaseAdapter{
		Context ctx;
		String[] data;
		public MyAdapter(Context ctx,String[] data) {
			this.ctx=ctx;
			this.data = data;
		}
		@Override
		public int getCount() {
			return data == null ? 0 : data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycles convertView, inflating a row and its ViewHolder only when no old row is
			// passed in; otherwise it reuses the holder stored in the tag.
			if(convertView==null){
				convertView=LayoutInflater.from(ctx).inflate(R.layout.history_view, null);
				holder=new ViewHolder();
				holder.history_item_view=(TextView)convertView.findViewById(R.id.history_item_view);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.history_item_view.setText(data[position]);

			return convertView;
		}

	}
	static class ViewHolder{
		TextView history_item_view;

	}
	@Override
	public void afterTextChanged(Editable s) {

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
	/**
	 * Any text change, including setText from a history pick, hides the history overlay; the other
	 * two watcher callbacks do nothing.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		history_frame.setVisibility(View.GONE);
	}


	/**
	 * Builds one fixed-size cell per FilterSubSub, showing its name and carrying its id as the tag
	 * that myOnItemClick reads; every item must be a FilterSubSub or the casts fail.
	 */
	public class CategoryAdapter extends BaseAdapter {
		ArrayList<Object> data;
		public CategoryAdapter(ArrayList<Object> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on every call and convertView is never reused; its width and
			// height come from two dimension resources.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) getResources().getDimension(R.dimen.hbx_238_px), (int) getResources().getDimension(R.dimen.hbx_92_px));
			TextView textV = new TextView(CategoryActivity.this);
			textV.setText(((FilterSubSub)data.get(position)).getCat_name());
			textV.setTag(((FilterSubSub)data.get(position)).getCat_id());
			textV.setBackground(getResources().getDrawable(R.drawable.category_txt_bg));
			textV.setLayoutParams(lp);
			textV.setGravity(Gravity.CENTER);
			// With at most four ems on a single line, longer names are cut at the end.
			textV.setMaxEms(4);
			textV.setSingleLine(true);
			textV.setEllipsize(TextUtils.TruncateAt.END);//如果文本总长度大于setMaxEms的 内容过多的部分将以”……“方式显示
			return textV;
		}

	}
}
