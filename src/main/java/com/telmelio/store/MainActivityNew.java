/*
 * Home screen with an ad banner, four entry buttons, four image tiles, a keyword search box with a
 * saved history list, and a location label. Each tile opens another screen. onCreate reads the
 * market tag from the manifest, attaches the bottom fragment, binds the keyword adapter and starts
 * the Baidu location client. Each onResume reports the install once, reloads ads, checks for an
 * update and refreshes the shared keyword lists in Constant. A search first asks for food; if that
 * comes back empty, myCallBack asks again for goods and then picks which list screen to open. A
 * location fix stores the static city, then posts the district and fills the static staticList
 * from the reply.
 */
package com.telmelio.store;

import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.telmelio.store.activity.BaiduMapActivity;
import com.telmelio.store.activity.CategoryActivity_;
import com.telmelio.store.activity.CategoryGoodActivity_;
import com.telmelio.store.activity.DetailDesc_;
import com.telmelio.store.activity.FoodListActivityOld_;
import com.telmelio.store.activity.FoodListActivity_;
import com.telmelio.store.activity.GoodListActivityOld_;
import com.telmelio.store.activity.GoodListActivity_;
import com.telmelio.store.activity.HotWordActivity_;
import com.telmelio.store.activity.InformationListActivity_;
import com.telmelio.store.activity.MipcaActivityCapture;
import com.telmelio.store.config.Config_;
import com.telmelio.store.entity.Address;
import com.telmelio.store.entity.Adv;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.KeyWord;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Version;
import com.telmelio.store.fragment.BottomFragment;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.AdvView;
import com.telmelio.store.view.AnimButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.lfh.dimenutils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class MainActivityNew extends BaseActivity implements TextWatcher {
	@ViewById(R.id.button1)
	AnimButton btnFood;
	@ViewById(R.id.button2)
	AnimButton btnAuth;
	@ViewById(R.id.button3)
	AnimButton btnCommodity;
	@ViewById(R.id.button4)
	AnimButton btnNews;
	/**
	 * Filled by adList on every onResume.
	 */
	@ViewById(R.id.fragment_home_adv)
	AdvView adv;
	// Made in onCreate: AndroidAnnotations injects @Pref only for the Config_ it generates itself.
	Config_ config;
	/**
	 * Its current text is read again when a search reply arrives, so the keyword passed to the
	 * list screens is whatever the box holds at that moment.
	 */
	@ViewById(R.id.edi_foods_search_et)
	AutoCompleteTextView edisearch;
	@ViewById(R.id.history_clear_food)
	TextView history_clear;
	@ViewById(R.id.history_frame_food)
	FrameLayout history_frame;
	@ViewById(R.id.history_list_food)
	ListView history_list;
	/**
	 * Holds either the city name or the retry label. onClick compares against that label to choose
	 * between asking for a new fix and opening the map.
	 */
	@ViewById(R.id.location_tv)
	TextView location_tv;
	/**
	 * Wraps the shared Constant.goodKey1 list, which keyGoodOrKeyFood clears and refills in place.
	 */
	ArrayAdapter<String> av;
	View clickView;
	/**
	 * Shared by myCallBack and adList to decode reply JSON.
	 */
	public Gson gson;
	/**
	 * Stays null until an update check succeeds; while it is non-null, initialize sends no further
	 * check.
	 */
	Version version;
	private ArrayList<Adv> advs;
	/**
	 * Created in onCreate and stopped in onDestroy.
	 */
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new MyLocationListenner();

	/**
	 * Receives Baidu location fixes. When no city is known, it shows the retry label so a tap on
	 * location_tv asks again. Otherwise it stores city and district and posts the district.
	 */
	private class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location.getCity() == null) {
				location_tv.setText("重新定位");
			} else {
				location_tv.setText(location.getCity());
				city = location.getCity();
				district = location.getDistrict();

				postUtil(district);
			}

		}

	}

	/**
	 * Each tile opens DetailDesc_ with its own "type" extra; see onClick.
	 */
	@ViewById(R.id.txt_view3)
	ImageView txtIdent;
	@ViewById(R.id.txt_view1)
	ImageView txtHdx;
	@ViewById(R.id.txt_view4)
	ImageView txtMembe;
	@ViewById(R.id.txt_view2)
	ImageView txtRegu;
	/**
	 * One params object shared by search, search1 and the dropdown click; each search overwrites
	 * its paging, type, keyword and language fields.
	 */
	public Food.Params params1;
	ArrayList<Food> temp = null;
	/**
	 * Holds "food" or "good". myCallBack reads it to know which phase of the two-step search a
	 * reply belongs to.
	 */
	public String type1 = null;// 用于搜索美食无结果时搜索特产，搜索特产无结果时搜索美食
	/**
	 * Same array the history adapter shows, so a row position indexes straight into it.
	 */
	String[] historyData;// 历史搜索
	/**
	 * Static, so it outlives this activity instance; only the location listener sets it.
	 */
	public static String city = null;
	public String district;
	public static List<Address> staticList;

	/**
	 * Two-phase search reply handler; replies with a non-zero status are ignored. Example with
	 * keyword "tea": the food reply is an empty list, so search1 asks for goods and type1 becomes
	 * "good". If goods are empty too, the food list opens with type "1". If goods are found, the
	 * goods list opens with type "0". Either way type1 goes back to "food".
	 */
	HttpCallback myCallBack = new HttpCallback(MainActivityNew.this) {

		@Override
		public void success(Result result) {

			if ("food".equals(type1)) {
				if (result.getStatus() == 0) {// 成功

					temp = gson.fromJson(result.getJosn(),
							new TypeToken<List<Food>>() {
							}.getType());

					if (temp.size() == 0) {
						search1();
						type1 = "good";
					} else {
						Intent intent = new Intent();
						intent.putExtra("type", "1");
						intent.putExtra("keyword", edisearch.getText()
								.toString().trim());
						// When getZhOrEn returns "2", the Old_ screen variants open instead of the
						// current ones; the same choice repeats below.
						if (getZhOrEn().equals("2")) {
							intent.setClass(MainActivityNew.this,
									FoodListActivityOld_.class);
						} else {

							intent.setClass(MainActivityNew.this,
									FoodListActivity_.class);
						}
						startActivity(intent);
					}

				}

			} else if ("good".equals(type1)) {
				if (result.getStatus() == 0) {
					temp = gson.fromJson(result.getJosn(),
							new TypeToken<List<Food>>() {
							}.getType());
					// Both searches came back empty, yet the food list still opens with the
					// keyword.
					if (temp.size() == 0) {
						Intent intent = new Intent();
						intent.putExtra("type", "1");
						intent.putExtra("keyword", edisearch.getText()
								.toString().trim());
						if (getZhOrEn().equals("2")) {
							intent.setClass(MainActivityNew.this,
									FoodListActivityOld_.class);
						} else {
							intent.setClass(MainActivityNew.this,
									FoodListActivity_.class);
						}
						startActivity(intent);
						type1 = "food";
					} else {
						Intent intent = new Intent();
						intent.putExtra("type", "0");
						intent.putExtra("keyword", edisearch.getText()
								.toString().trim());
						if (getZhOrEn().equals("2")) {
							intent.setClass(MainActivityNew.this,
									GoodListActivityOld_.class);
						} else {
							intent.setClass(MainActivityNew.this,
									GoodListActivity_.class);
						}
						startActivity(intent);

						type1 = "food";
					}

				}

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built by hand here before anything reads it; count and onBackPressed depend on it.
		config = new Config_(this);
		params1 = Food.getParams();
		// Must come before addFragment and any use of the injected views.
		setContentView(R.layout.new_main_home);
		System.out.println("手机语言：" + Locale.getDefault().getLanguage());
		gson = new Gson();
		addFragment();
		mActionBar.hide();
		try {
			ApplicationInfo appInfo = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA);
			// Bundle.getString returns null when "meta_name" was stored as a number. The getInt
			// fallback then gives that number as text, or "0" if the key is absent.
			String market = appInfo.metaData.getString("meta_name");
			if (market == null) {// 如果还是空，则获取int
				market = String.valueOf(appInfo.metaData.getInt("meta_name"));
			}
			// Read later by count() as the "from" parameter of the install report.
			Constant.fromMarket = market;
			LogUtils.v("market1:" + Constant.fromMarket);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		edisearch.clearFocus();
		// 联想关键字
		av = new ArrayAdapter<String>(MainActivityNew.this,
				android.R.layout.simple_dropdown_item_1line,
				Constant.goodKey1);
		edisearch.setAdapter(av);
		setListeners();
		
		// The listener is registered and the options set before start(), so the first fix already
		// uses them.
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		setLocationOption();
		mLocationClient.start();
	}

	/**
	 * History is one comma-joined string, newest first. A leading comma is added so only whole
	 * entries match. Example: with "tea,rice," stored, saving "rice" finds ",rice," and skips it;
	 * saving "ice" does not match and stores "ice,tea,rice,". Empty text is never saved.
	 */
	private void saveHistory(String field, AutoCompleteTextView text) {
		String history = text.getText().toString();
		SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if (history.length() > 0 && !("," + longhistory).contains("," + history + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, history + ",");
			sp.edit().putString("history_food1", sb.toString()).commit();
		}
	}

	/**
	 * Returns null when nothing is stored. String.split drops the trailing empty piece, so
	 * "ice,tea," yields ["ice","tea"].
	 */
	private String[] initAutoComplete(String field) {
		SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if ("".equals(longhistory)) {
			return null;
		} else {
			String[] hisArrays = longhistory.split(",");
			return hisArrays;
		}
	}

	/**
	 * Shows the panel only when history exists; with none, the panel's visibility is left
	 * unchanged.
	 */
	private void historyListView() {
		historyData = this.initAutoComplete("history_food1");
		if (historyData != null) {
			history_frame.setVisibility(View.VISIBLE);
			MyAdapter adapter = new MyAdapter(this, historyData);
			history_list.setAdapter(adapter);
		}
	}

	/**
	 * Logs the screen size. The update request is sent only while version is null, so a reply with
	 * a non-zero status leaves it null and the next onResume tries again.
	 */
	private void initialize() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		LogUtils.e("screenWidth:" + width);
		LogUtils.e("height:" + height);
		if (version == null) {
			RequestParams params = new RequestParams("type", "0");
			HttpUtils.postRequest(this, Urls.CHECK_UPDATE, params,
					new HttpCallback(this) {

						@Override
						public void success(Result result) {
							if (result.getStatus() == 0) {
								version = new Gson().fromJson(result.getJosn(),
										Version.class);
								checkUpdate();
							}

						}
					});
		}
	}

	/**
	 * Asks for keyword suggestions with type "1"; a successful reply refills the shared lists in
	 * Constant.
	 */
	private void autoCompleteText() {
		RequestParams reParams = new RequestParams();
		reParams.put("type", "1");
		HttpUtils.postRequest(MainActivityNew.this, Urls.KEYWORDAUTO,
				reParams, new HttpCallback() {

					@Override
					public void success(Result result) {
						if (result.getStatus() == 0) {
							Gson gson = new Gson();
							ArrayList<KeyWord> keyW = gson.fromJson(
									result.getJosn(),
									new TypeToken<List<KeyWord>>() {
									}.getType());

							keyGoodOrKeyFood(keyW);
						} else {
							// 获取失败时不立即重试，下次onResume时重新获取
							LogUtils.e("keyword status:" + result.getStatus());
						}
					}
				});
	}

	/**
	 * Clears all three shared lists, then refills them. Every key goes into goodKey1; cat_type "0"
	 * also goes into goodKey and "1" into foodKey. Example: a/0, b/1, c/2 gives goodKey1 [a,b,c],
	 * goodKey [a], foodKey [b].
	 */
	private void keyGoodOrKeyFood(ArrayList<KeyWord> keyW) {
		if(Constant.goodKey1.size()>0){
			Constant.goodKey1.clear();
		}
		if(Constant.goodKey.size() > 0){
			Constant.goodKey.clear();
		}
		if(Constant.foodKey.size() > 0){
			Constant.foodKey.clear();
		}
		for (int i = 0; i < keyW.size(); i++) {
			KeyWord keyWord = keyW.get(i);
			Constant.goodKey1.add(keyWord.getKey());
			if(keyWord.getCat_type().equals("0")){
				Constant.goodKey.add(keyWord.getKey());
			}
			if(keyWord.getCat_type().equals("1")){
				Constant.foodKey.add(keyWord.getKey());
			}
		}
	}

	// ---------------------------check update------------------------------

	private void checkUpdate() {
		// Prompts only when the server id is larger than the installed versionCode. Example:
		// installed 12 and server 13 shows the dialog; 13 and 13 does not.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			int code = packInfo.versionCode;
			if (code < version.getId()) {
				alertUpdate();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog cannot be cancelled by back or an outside tap. Cancel just closes it. Confirm
	 * prefixes Urls.UPDATAURL when the file path contains no "http", then hands the URL to
	 * UpdateService.
	 */
	private void alertUpdate() {
		new AlertDialog.Builder(this)
				.setTitle("升级新版本")
				.setMessage(Html.fromHtml(version.getDesc()))
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String url = version.getFile();
						if (url.indexOf("http") == -1) {
							url = Urls.UPDATAURL + url;
						}
						Intent intent = new Intent(MainActivityNew.this,
								UpdateService.class);
						intent.putExtra("url", url);
						startService(intent);

					}
				}).show();
	}

	/**
	 * Asks for one ad with id "2". The reply status is not checked before decoding. The banner
	 * gets mode "1" for an empty list and "2" otherwise, then initView builds it.
	 */
	private void adList() {
		RequestParams params = new RequestParams();
		params.put("id", "2");
		params.put("num", "1");
		HttpUtils.postRequest(this, Urls.AD_LIST, params, new HttpCallback() {

			@Override
			public void success(Result result) {
				advs = gson.fromJson(result.getJosn(),
						new TypeToken<List<Adv>>() {
						}.getType());
				if (advs.size() == 0) {
					adv.setAdvs(advs, "1");
				} else {
					adv.setAdvs(advs, "2");
				}
				adv.initView();
			}
		});
	}

	// --------------------------install
	// count-------------------------------------

	private void count() {
		// Runs only while the stored "first" value is -1. The flag is set to 1 right after the
		// request is sent, not in the callback, so the report is attempted once whatever its
		// outcome.
		if (config.first().get() == -1) {
			LogUtils.v("market3:" + Constant.fromMarket);
			RequestParams params = new RequestParams();
			params.put("from", Constant.fromMarket);
			HttpUtils.postRequest(this, Urls.DOWNLOAD_COUNT, params,
					new HttpCallback() {

						@Override
						public void success(Result result) {
						}
					});
			config.edit().first().put(1).apply();
		}
	}

	/**
	 * Puts the bottom bar fragment, with argument 1, into layout_act_main1.
	 */
	private void addFragment() {
		FragmentTransaction mFragmentTransaction = getFragmentManager()
				.beginTransaction();
		mFragmentTransaction
				.add(R.id.layout_act_main1, BottomFragment.getInstance(1));
		mFragmentTransaction.commit();
	}

	@Click({ R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.location_tv, R.id.txt_view1, R.id.txt_view2, R.id.txt_view3,
			R.id.txt_view4, R.id.txt_foods_search_et,
			R.id.bnt_foods_search_btn, R.id.history_clear_food })
	public void onClick(View v) {
		// One handler for every id in @Click.
		switch (v.getId()) {
		case R.id.button1:
			if (getZhOrEn().equals("2")) {
				FoodListActivityOld_.intent(this).start();
			} else {
				CategoryActivity_.intent(this).start();
			}
			break;
		case R.id.button2:
			startActivity(new Intent(MainActivityNew.this,
					MipcaActivityCapture.class));
			break;
		case R.id.button3:
			if (getZhOrEn().equals("2")) {
				GoodListActivityOld_.intent(this).start();
			} else {
				CategoryGoodActivity_.intent(this).start();
			}
			break;
		case R.id.button4:
			InformationListActivity_.intent(this).start();
			break;
		// The type extras do not follow the view numbers: txt_view2 sends "3" and txt_view3 sends
		// "2".
		case R.id.txt_view1:
				startActivity(DetailDesc_.intent(this).get().putExtra("type", "1"));
			
			break;
		case R.id.txt_view2:
				startActivity(DetailDesc_.intent(this).get().putExtra("type", "3"));
			
			break;
		case R.id.txt_view3:
				startActivity(DetailDesc_.intent(this).get().putExtra("type", "2"));
			

			break;
		case R.id.txt_view4:
				startActivity(DetailDesc_.intent(this).get().putExtra("type", "4"));
			
			break;

		case R.id.txt_foods_search_et:
			startActivity(HotWordActivity_.intent(this).get());
			break;
		// With no network it only shows a toast. Otherwise the retry label asks the client for a
		// new fix, and a known city opens the map screen.
		case R.id.location_tv:
			if (!HttpUtils.isOpenNetwork(this)) {
				Toast.makeText(this, "请检查您的网络是否可用！", Toast.LENGTH_SHORT).show();
			} else {
				if(location_tv.getText() == "重新定位"){
					mLocationClient.requestLocation();
				}else{
					Intent intent = new Intent(this,
							BaiduMapActivity.class);
						startActivity(intent);
					}
				
			}
			break;
		// The history is saved before the search is sent, so it is recorded even if the search
		// reply fails.
		case R.id.bnt_foods_search_btn:
			if (edisearch.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
			} else {
				saveHistory("history_food1", edisearch);
				edisearch.clearFocus();
				search();
			}
			break;
		case R.id.history_clear_food:
			// Clears the whole "network_url_home" file, not just the history key.
			SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
			sp.edit().clear().commit();
			history_frame.setVisibility(View.GONE);
			edisearch.clearFocus();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Each of the four requests below runs every time the activity returns to the foreground.
		super.onResume();
		count();
		adList();
		initialize();
		autoCompleteText();

	}

	@Override
	public void onBackPressed() {
		// Exit needs two presses within 3000 ms. Example: a press at t stores t and shows a toast;
		// a second press at t+2000 exits; one at t+4000 only stores a new time. The time is kept
		// in Config_, and 0 means no earlier press.
		long curTime = System.currentTimeMillis();
		if (config.backTime().get() == 0
				|| curTime - config.backTime().get() > 3000) {
			config.backTime().put(curTime);
			Toast.makeText(this, "再按一次退出好东西", Toast.LENGTH_SHORT).show();
		} else {
			AppManager.getAppManager().AppExit(this);
		}
	}

	private void setListeners() {
		edisearch.addTextChangedListener(this);
		edisearch.setOnKeyListener(new android.view.View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_DOWN runs one search per Enter press. Returning false lets
				// the key event carry on to the view.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {// ENTER的键值是66
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
					edisearch.clearFocus();
					search();
					saveHistory("history_food1", edisearch);
				}
				return false;
			}
		});
		edisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				TextView view = (TextView) arg1;
				// search() sets params1.keyword again from the box text right away.
				params1.keyword = view.getText().toString();
				search();

				saveHistory("history_food1", edisearch);
			}
		});
		edisearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Only gaining focus shows the history; losing focus does nothing.
				if (hasFocus) {
					historyListView();
				}
			}
		});
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				edisearch.clearFocus();
				// Setting the text also fires onTextChanged, which hides the panel as well.
				edisearch.setText(historyData[position]);
				history_frame.setVisibility(View.GONE);
				search();
			}
		});
		history_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				edisearch.clearFocus();
				history_frame.setVisibility(View.GONE);
			}
		});
	}

	private void search() {
		// First phase of the search: page 1, ten items, type "1". type1 is set to "food" so
		// myCallBack treats the reply as the food phase.
		params1.page_size = "10";
		params1.page_num = "1";
		params1.type = "1";
		params1.keyword = edisearch.getText().toString();
		params1.languages = getZhOrEn();

		type1 = "food";
		HttpUtils.postRequest(this, Urls.FOOD_OR_GOODS_LIST,
				params1.getParams(), myCallBack);
	}

	private void search1() {
		// Goods phase, with type "0". It leaves type1 alone; the caller in myCallBack sets it
		// after this call.
		params1.page_size = "10";
		params1.page_num = "1";
		params1.type = "0";
		params1.keyword = edisearch.getText().toString();
		params1.languages = getZhOrEn();
		HttpUtils.postRequest(this, Urls.FOOD_OR_GOODS_LIST,
				params1.getParams(), myCallBack);
	}


	/**
	 * Adapter for the history list. Rows are reused through the ViewHolder stored in each view's
	 * tag.
	 */
	class MyAdapter extends BaseAdapter {
		Context ctx;
		String[] data;

		public MyAdapter(Context ctx, String[] data) {
			this.ctx = ctx;
			this.data = data;
		}

		@Override
		public int getCount() {
			// A null array counts as an empty list.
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
			if (convertView == null) {
				// Inflated with no parent, so the row layout's own layout params are not applied.
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.history_view, null);
				holder = new ViewHolder();
				holder.history_item_view = (TextView) convertView
						.findViewById(R.id.history_item_view);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.history_item_view.setText(data[position]);
			return convertView;
		}

	}

	static class ViewHolder {
		TextView history_item_view;

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit to the search box hides the history panel.
		history_frame.setVisibility(View.GONE);
	}
	private void setLocationOption() {
		// GPS is on and the address type is "all" so fixes carry city and district, with bd09ll
		// coordinates and the cache disabled. The options must be set before start().
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all"); // 返回的定位结果包含地址信息
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2); // 设置网络优先
		option.setPriority(1); // 设置GPS优先
		option.disableCache(true); // 禁动缓存模式
		mLocationClient.setLocOption(option);
	}

	/**
	 * Posts the district as "address". On status 0 the reply JSON replaces staticList; other
	 * statuses do nothing.
	 */
	public void postUtil(String district) {
		RequestParams param = new RequestParams();
		param.put("address", district);
		HttpUtils.postRequest(MainActivityNew.this, "http://api.store.example/terminal/Order/GbsMap",
				param, new HttpCallback() {

					@Override
					public void success(Result result) {
						if (result.getStatus() == 0) {
							Log.i("TGA", result.getJosn().toString());
							getListPerson(result.getJosn().toString());
						} else {
							result.getStatus();
						}

					}

				});

	}
	
	/**
	 * Replaces the static staticList with a fresh list decoded from the JSON and returns that same
	 * list.
	 */
	public List<Address> getListPerson(String jsonString) {
		staticList = new ArrayList<Address>();
		
		Gson gson = new Gson();
		staticList = gson.fromJson(jsonString, new TypeToken<List<Address>>() {}.getType());
		
				
		return staticList;
	}
	@Override
	protected void onDestroy() {
		// Stops location updates before the activity is torn down, so the listener no longer
		// writes to its views.
		mLocationClient.stop();
		super.onDestroy();
	}



}
