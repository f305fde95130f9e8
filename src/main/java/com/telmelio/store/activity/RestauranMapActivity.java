/*
 * Shows restaurants on a map around the device's location and lets the user search them by typed
 * text, by a keyword passed in the intent, or by speech through a voice dialog. The first location
 * fix centres the map and runs the first search. Each search posts keyword, category and
 * coordinates to the server, and the callback turns the returned list into markers and info-window
 * buttons that open the detail screen. The fields from, searchWord and isSearch decide which
 * keyword a search uses and whether the camera jumps to the first hit. A delayed runnable opens
 * the voice dialog unless the user touches the map, a marker or the text box, or the activity
 * pauses.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.telmelio.store.R;
import com.telmelio.store.entity.Restaurant;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.VoiceRecDialog;
import com.telmelio.store.view.VoiceRecDialog.OnCustomDialogListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestauranMapActivity extends YuYinActivity implements OnClickListener{

	private TextView txt_foods_search;
	private TextView txt_restauran_map_title_back;
	private ImageView img_yuyin;
	private MapView mapView;
	private BaiduMap baiduMap;
	/**
	 * Latest parsed search result, replaced on every successful response.
	 */
	private ArrayList<Restaurant> data;
	private Button button;
	private InfoWindow mInfoWindow1, mInfoWindow2, mInfoWindow3;
	/**
	 * Once a voice or intent-keyword search sets this, it stays true, so every later non-empty
	 * result, typed ones included, moves the camera to the first restaurant.
	 */
	private Boolean isSearch = false;
	/**
	 * Lets only the first location fix zoom the map and start a search.
	 */
	boolean isFirstLoc = true;
	private GeoCodeOption geoOption = new GeoCodeOption();
	private String resCategoryId;
	private AutoCompleteTextView edi_foods_search_et;
	private TextView search_txt1;
	
	/**
	 * Coordinates of the latest fix, null until one arrives; both are sent as they are with each
	 * search.
	 */
	private Double lat = null;;
	private Double lng = null;
	private LocationClient mLocationClient = null;
	private String searchType;
	/**
	 * Keyword from the starting or newest intent; searchRestaurant uses it once and then sets it
	 * back to null.
	 */
	private String searchWord;
	private int denyTime = 15000;
	/**
	 * Stays -1 until the first result is handled, so onResume neither searches nor arms the timer
	 * before the location callback's initial search.
	 */
	private int first =-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restauran_map);
		Log.i("TAG","Restaurant onCreate");
		getIntentValue();
		initView();
		initBaiDuMap();
		setListener();
	}

	@Override
	public void startYuYin() {
		// Speaks the current prompt off the main thread; a non-zero return from speak is shown as
		// error text in the dialog, posted back to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				
				int ret = getSpeechSynthesizer().speak(Constant.yuyinRestaurQues);
				if(ret!=0){
					runOnUiThread(new Runnable() {
						public void run() {
							voiceRecDialog.setTextView("合成器出错");
						}
					});
				}
			}
		}).start();
		
	}

	@Override
	public void updateRecognitionResult(Object result) {

		StringBuffer sb = new StringBuffer();
		// Network results are a list of sentences, each a list of candidates, and the first
		// candidate of each sentence is joined, so [[a, b], [c]] gives "ac". Any other list shows
		// only its first element's text.
		if (result != null && result instanceof List<?>) {
			List<?> results = (List<?>) result;
			if (results.size() > 0) {
				if (results.get(0) instanceof List) {
					// 如果是网络结果
					List<List<Candidate>> sentences = (List<List<Candidate>>) result;
					for (List<Candidate> candidates : sentences) {
						if (candidates == null || candidates.size() < 1)
							continue;
						sb.append(candidates.get(0).getWord());
					}
					voiceRecDialog.setTextView(sb.toString());

				} else {
					// 如果是本地结果或者纯在线结果
					String s = results.get(0).toString();
					voiceRecDialog.setTextView(s);
				}

			}
		}
	}

	@Override
	public void onClientStatusChange(int status, Object obj) {
		// Status 5 puts the recognised text in the dialog and hands that text to the dialog
		// listener, which starts a search; the two other listed statuses replace the prompt with
		// an ask-again message and speak it.
		switch (status) {
		case 5:
			updateRecognitionResult(obj);
			voiceRecDialog.customDialogListener.back(voiceRecDialog
					.getTextView());
			break;
		case 131074:
		case 131075:
			Constant.yuyinRestaurQues = "对不起，我没听清您说的话，请再说一遍";
			voiceRecDialog.setTextViewYuYin(Constant.yuyinRestaurQues);
			startYuYin();
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(int error, int subErrror) {
		// After the base handling, the current prompt is spoken again so the user can retry.
		super.onError(error, subErrror);
		startYuYin();
	}
	
	/**
	 * Posted with a delay to open the voice dialog; map moves, marker clicks, focusing the text
	 * box and onPause remove it.
	 */
	private Runnable yuyinThread = new Runnable() {
		public void run() {
			startMKF();
		}
	};
	/**
	 * Posted one second after the talk button is released, ending its disabled period.
	 */
	private Runnable yuyinBtThread = new Runnable() {
		public void run() {
			voiceRecDialog.getYuyinBt().setEnabled(true);
		}
	};

	Handler handler = new Handler();
	VoiceRecDialog voiceRecDialog = null;
	/**
	 * Any pending auto-open is removed first, and a new dialog is built only when none is showing,
	 * so repeated triggers don't stack dialogs.
	 */
	private void startMKF() {
		handler.removeCallbacks(yuyinThread);
		if(voiceRecDialog==null||!voiceRecDialog.isShowing()){
			voiceRecDialog = new VoiceRecDialog(R.style.VoiceRecDialog,
					RestauranMapActivity.this, new OnCustomDialogListener() {
						@Override
						public void back(String term) {
							// The term becomes the next prompt; while from is "mk",
							// searchRestaurant reads the keyword from the dialog's text rather
							// than from term.
							Constant.yuyinRestaurQues = term;
							baiduMap.clear();
							searchRestaurant(term);
							
							Toast.makeText(RestauranMapActivity.this, "搜索:" + term, 0)
									.show();
							
						}
					}, yuyinTouchListener);
			// Cancelling the dialog stops recognition and speech, so neither keeps running without
			// it.
			voiceRecDialog.setOnCancelListener(new OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(getmRecognitionClient() != null){
						getmRecognitionClient().stopVoiceRecognition();
					}
					if(getSpeechSynthesizer() != null){
						getSpeechSynthesizer().cancel();
					}
				}
			});
			voiceRecDialog.show();
			// The prompt is set before startYuYin, which speaks whatever Constant.yuyinRestaurQues
			// holds.
			voiceRecDialog.setTextViewYuYin(Constant.yuyinRestaurQues);
			startYuYin();
		}
	}

	/**
	 * "mk" lets searchRestaurant take the voice dialog's text; typed searches and the search
	 * screen set "search".
	 */
	private String from = "mk";
	private OnTouchListener yuyinTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Press and hold: recognition runs from press to release, and after release the button
			// stays disabled for 1000 ms until yuyinBtThread enables it.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				VoiceRecognitionConfig config = new VoiceRecognitionConfig();
				config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);// 本地或纯在线可用
				getSpeechSynthesizer().cancel();
				getmRecognitionClient().startVoiceRecognition(
						RestauranMapActivity.this, config);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				getmRecognitionClient().speakFinish();
				voiceRecDialog.getYuyinBt().setEnabled(false);
				handler.postDelayed(yuyinBtThread, 1 * 1000);
			}

			// Returning false leaves the event to the view's own handling.
			return false;
		}
	};

	private Runnable mUpdateVolume = new Runnable() {
		public void run() {
			// 获取音量大小
			long vol = getmRecognitionClient().getCurrentDBLevelMeter();
			voiceRecDialog.getSoundWave().setMaxAmplitude(vol * 1000.0f); // 设置显示音波需要
			// Re-posts itself every 100 ms, so it keeps polling the level until removed; removing
			// first keeps a single pending copy.
			handler.removeCallbacks(mUpdateVolume);
			handler.postDelayed(mUpdateVolume, 100);
		}
	};

	private void setListener() {
		
		search_txt1.setOnClickListener(this);
		img_yuyin.setOnClickListener(this);
		edi_foods_search_et.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Typing into the box cancels the pending auto-open of the voice dialog.
					handler.removeCallbacks(yuyinThread);
				}
			}
		});
		
		
		edi_foods_search_et.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) edi_foods_search_et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							edi_foods_search_et.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// Setting from to "search" makes searchRestaurant use this text instead of the
					// dialog's; blank input only shows a toast, and the search action is consumed
					// either way.
					if (edi_foods_search_et.getText().toString().trim().length() > 0) {
						baiduMap.clear();// 清除上一次的搜索结果
						from = "search";
						edi_foods_search_et.clearFocus();
						searchRestaurant(edi_foods_search_et.getText().toString().trim());

					} else
						Toast.makeText(RestauranMapActivity.this, "请输入搜索关键字", 0)
								.show();
					return true;
				}
				return false;
			}
		});
		txt_restauran_map_title_back.setOnClickListener(this);
	}

	private void initView() {
		txt_foods_search = (TextView) findViewById(R.id.txt_foods_search);
		txt_restauran_map_title_back = (TextView)findViewById(R.id.txt_restauran_map_title_back);
		img_yuyin = (ImageView) findViewById(R.id.img_yuyin);
		edi_foods_search_et = (AutoCompleteTextView) findViewById(R.id.edi_foods_search_et);
		search_txt1=(TextView)findViewById(R.id.search_txt1);
		
	}

	private void initBaiDuMap() {
		mapView = (MapView) findViewById(R.id.mapView);
		baiduMap = mapView.getMap();
		// Starting zoom until the first fix zooms in to 18.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.setMapStatus(msu);
		baiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();
		// Reuses the button field left by the last addSearchResult, refilling its text and tag
		// from the marker's extra bundle; on click the id is parsed with Integer.parseInt, which
		// throws NumberFormatException if it is not numeric.
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// 添加标注覆盖物的单击响应
			public boolean onMarkerClick(final Marker marker) {

				handler.removeCallbacks(yuyinThread);
				button.setBackgroundResource(R.mipmap.map_border);
				button.setTextColor(Color.BLACK);
				button.setTextSize(14.0f);
				button.setText(marker.getExtraInfo().getString("name"));
				button.setTag(marker.getExtraInfo().getString("id"));
				Log.i("TAG", marker.getExtraInfo().getString("name"));
				LatLng ll = marker.getPosition();
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(RestauranMapActivity.this,
								RestaurantsDetailActivity.class);
						intent.putExtra("restaurantId",
								Integer.parseInt(String.valueOf(v.getTag())));
						Log.i("Button Tag", String.valueOf(v.getTag()));
						startActivity(intent);
						overridePendingTransition(R.animator.in_from_right,
								R.animator.out_to_left);
					}
				});
				baiduMap.showInfoWindow(new InfoWindow(button, ll, -47));
				// Returning true consumes the click.
				return true;
			}
		});
		baiduMap.setOnMapStatusChangeListener(new OnMapStatusChangeListener() {
			
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				handler.removeCallbacks(yuyinThread);
			}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				
			}
			
			@Override
			public void onMapStatusChange(MapStatus mapStatus) {
				
			}
		});
		baiduMap.setOnMapClickListener(new OnMapClickListener() {

			/**
			 * 
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				// Tapping empty map closes the open info window.
				baiduMap.hideInfoWindow();
			}

			

			/**
			 * 
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false leaves POI taps unhandled.
				return false;
			}

		});
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setAddrType("all");
		// Fixes come as bd09ll latitude and longitude, which myListener passes straight to the map
		// and to the search.
		option.setCoorType("bd09ll");
		option.disableCache(false);
		mLocationClient.setLocOption(option);
	}

	private BDLocationListener myListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// mapView is null after onDestroy, so a fix arriving late is dropped.
			if (location == null || mapView == null)
				return;
			lat = location.getLatitude();
			lng = location.getLongitude();
			Log.i("TGA", "loction");
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Only the first fix centres the map and runs the initial search with the box's text;
			// with no dialog yet, a pending searchWord overrides it. Later fixes only move the
			// location dot.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngZoom(ll, 18);
				baiduMap.animateMapStatus(u);
				Log.i("firstEnterMap", "first");
				searchRestaurant(edi_foods_search_et.getText().toString().trim());
				
			}
		}
	};

	private void searchRestaurant(String s) {
		RequestParams param = new RequestParams();
		//语音识别传递的参数
		if(from.equals("mk")&&voiceRecDialog!=null){
			s = voiceRecDialog.getTextView();
			isSearch = true;
			Log.i("TAG", "s= " + s);
		}else if(searchWord!=null){
			s = searchWord;
			isSearch = true;
			searchWord = null;
			Log.i("TAG", "s= " + s);
		}
		
		// All four values are serialised as one JSON string sent under the single form field
		// params.
		Map<String, Object> params = new HashMap<String, Object>();
		// 检索的关键词
		params.put("keyword", s);
		// 二级分类
		params.put("type", ""+resCategoryId);
		params.put("lat", lat);
		params.put("lng", lng);
		param.put("params", new Gson().toJson(params));
		
		Log.i("params:", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.RESTAURANT_SEARCH, param, myCallback);

	}

	HttpCallback myCallback = new HttpCallback(this) {
		@Override
		public void success(Result result) {
			// An empty list while the shared Constant.from is "pay" shows a toast once and clears
			// that flag; a code other than 200 shows the server's message.
			if (result.getCode() == 200) {
				data = new Gson().fromJson(result.getJosn(),
						new TypeToken<List<Restaurant>>() {
						}.getType());
				
				if(data.size()==0&&Constant.from.equals("pay")){
						Toast.makeText(RestauranMapActivity.this, "没有搜到相关信息,请重新搜索!", Toast.LENGTH_SHORT).show();
						Constant.from = "";
				}
				addSearchResult(result);
			} else {
				Toast.makeText(RestauranMapActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void addSearchResult(Result result) {
		Gson gson = new Gson();
		// Parses the JSON again; any exception, such as from malformed JSON or a missing
		// coordinate, is printed and swallowed.
		try {
			data = gson.fromJson(result.getJosn(),
					new TypeToken<List<Restaurant>>() {
					}.getType());
			Log.i("data", gson.toJson(data).toString());
			// An empty result re-prompts by voice when from is "mk" and the voice dialog exists.
			// With no dialog yet, or when from is "search" (from goes back to "mk"), a toast is
			// shown instead.
			if(data.size()==0&&from.equals("mk")){
				Constant.yuyinRestaurQues = "对不起，没有找到您需要的食府，请重新说";
				if(voiceRecDialog!=null){
					voiceRecDialog.setTextViewYuYin(Constant.yuyinRestaurQues);
					startYuYin();
				}else{
					Toast.makeText(RestauranMapActivity.this, "暂时没有该食府", Toast.LENGTH_SHORT).show();
				}
			}else if(data.size()==0&&from.equals("search")){
				from = "mk";
				Toast.makeText(RestauranMapActivity.this, "暂时没有该食府", Toast.LENGTH_SHORT).show();
			}else{
				// Non-empty result: prompt reset, dialog closed, then one marker per restaurant
				// whose bundle carries the name and id that marker clicks read.
				Constant.yuyinRestaurQues = "请说出您要找的食府";
				if(voiceRecDialog!=null){
					voiceRecDialog.dismiss();
				}
				for (int i = 0; i < data.size(); i++) {
					LatLng ll = new LatLng(data.get(i).getLat(), data.get(i)
							.getLng());
					Bundle bundle = new Bundle();
					bundle.putString("name", data.get(i).getRestaurantName());
					bundle.putString("id", data.get(i).getId());
					OverlayOptions ooA = new MarkerOptions().position(ll)
							.icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon2))
							.extraInfo(bundle);
					baiduMap.addOverlay(ooA);
					Log.i("TAG", "add BUTTON");
					// A fresh button per restaurant; only the first gets an info window, and the
					// field ends up holding the last one, which marker clicks reuse.
					button = new Button(getApplicationContext());
					button.setText(data.get(i).getRestaurantName());
					button.setBackgroundResource(R.mipmap.map_border);
					button.setTextColor(Color.BLACK);
					button.setTextSize(14.0f);
					button.setTag(data.get(i).getId());
					button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(RestauranMapActivity.this,
									RestaurantsDetailActivity.class);
							intent.putExtra(
									"restaurantId",
									Integer.parseInt(String.valueOf(v
											.getTag())));
							Log.i("Button Tag", String.valueOf(v.getTag()));
							startActivity(intent);
							overridePendingTransition(
									R.animator.in_from_right,
									R.animator.out_to_left);
						}
					});
					if (i == 0) {
						baiduMap.showInfoWindow(new InfoWindow(button, ll, -47));
					}
				}
				// Zooms to 18 on data.get(0), the first restaurant in the list.
				if (isSearch) {
					LatLng ll = new LatLng(data.get(0).getLat(), data.get(0)
							.getLng());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
							18);
					baiduMap.animateMapStatus(u);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a failed result, because the exception above is swallowed. It
		// arms the voice-dialog timer once (denyTime, 15000 ms = 15 s); from then on onResume
		// re-arms it.
		if(first==-1){
			handler.postDelayed(yuyinThread, denyTime * 1);
			first=1;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("TAG","Restaurant onStart");
	}

	@Override
	protected void onResume() {
		Log.i("TAG","Restaurant onResume");
		// Skipped before the first result. After that, a searchWord stored by onNewIntent clears
		// the map and searches it; otherwise the auto-open timer is restarted.
		if(first!=-1){
			if(searchWord!=null){
				handler.removeCallbacks(yuyinThread);
				Log.i("searchResatOnResum",searchWord);
				baiduMap.clear();
				searchRestaurant(searchWord);
			}else {
				handler.removeCallbacks(yuyinThread);
				handler.postDelayed(yuyinThread, denyTime * 1);
			}
		}
		
		Log.i("Thread", "workThread start");
		mapView.onResume();
		super.onResume();
		
	}

	@Override
	protected void onPause() {
		// Cancels the timer so the dialog cannot open while the activity is not in front.
		handler.removeCallbacks(yuyinThread);
		Log.i("Thread", "workThread destory");
		mapView.onPause();
		super.onPause();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Resets the prompt and stops recognition and speech when the screen is hidden.
		Constant.yuyinRestaurQues = "请说出您要找的食府";
		getmRecognitionClient().stopVoiceRecognition();
		getSpeechSynthesizer().cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates before the map is torn down.
		mLocationClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
		if(voiceRecDialog!=null){
			voiceRecDialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntentValue read the new extras, and the onResume that follows
		// searches the new keyword.
		setIntent(intent);
		getIntentValue();
	}

	public void getIntentValue() {
		searchType = getIntent().getStringExtra("SearchType");
		Log.i("SearchType by getString", searchType + "_newI");
		// The extra key "keywor" is spelled this way and must match the sender.
		searchWord = getIntent().getStringExtra("keywor");
		Log.i("SearchWord by getString", searchWord + "_newI");
		
		resCategoryId = getIntent().getStringExtra("resCategoryId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_yuyin:
			Constant.yuyinRestaurQues = "请说出您要找的食府";
			startMKF();
			break;
		case R.id.txt_restauran_map_title_back:
			onBackPressed();
			break;
		case R.id.search_txt1:
			// Marks the next search as typed before opening SearchActivity with type "3".
			from = "search";
			Intent seachActivity = new Intent();
			seachActivity.putExtra("type", "3");
			seachActivity.setClass(this, SearchActivity.class);
			startActivity(seachActivity);
			overridePendingTransition(R.animator.in_from_right,R.animator.out_to_left);
			break;
		default:
			break;
		}
		
	}
	
	

}
