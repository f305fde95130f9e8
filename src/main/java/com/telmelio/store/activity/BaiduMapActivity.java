/*
 * Shows a Baidu map centred on the device and puts a marker on each address in
 * MainActivityNew.staticList. onCreate sets zoom 14 and starts a LocationClient. Its listener
 * feeds each fix to the map's location layer but moves the camera only on the first fix. onCreate
 * also starts one GeoCoder per list entry, and each successful geocode adds a marker that carries
 * its address in extraInfo. Tapping a marker shows an InfoWindow button with that address, and
 * tapping the button or the map hides it. onDestroy stops location, destroys every GeoCoder and
 * nulls mapView, which both callbacks check so that late results are ignored.
 */
package com.telmelio.store.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.MainActivityNew;
import com.telmelio.store.R;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends BaseActivity {

	private MapView mapView; // 主要的视图
	private BaiduMap baiduMap; // 地图的控制器
	private InfoWindow mInfoWindow;
	private Button button;
	Handler handler;
	Handler workHandler;
	/**
	 * Updated from every location fix.
	 */
	public String district;


	// 多个覆盖物图标显示
	private OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {

		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {

		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// Failed or empty lookups add no marker and are otherwise dropped.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				return;
			}
			// mapView is null after onDestroy, so results arriving after the screen closes add
			// nothing.
			if (mapView != null) {

				String addres = result.getAddress();
				Bundle bundle = new Bundle();
				// The "addr" key is what the marker click listener reads to label the info window.
				bundle.putString("addr", addres);
				Log.i("TGA", "添加一个覆盖物");
				baiduMap.addOverlay(new MarkerOptions()
						.position(result.getLocation())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.icon2))
						.extraInfo(bundle));
			}
		}
	};

	/**
	 * A single option object is reused for every request, with city and address set again before
	 * each geocode call.
	 */
	private GeoCodeOption geoOption = new GeoCodeOption();

	// 定位的处理
	private LocationClient mLocationClient = null;
	private BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive after onDestroy, when mapView is null, are ignored.
			if (location == null || mapView == null)
				return;

			// 设置定位数据
			district = location.getDistrict();
			Log.i("TGA", "loction");
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			// Only the first fix recentres the map. Later fixes move the location dot but leave
			// the user's panning alone.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				final MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLngZoom(ll, 14);
				baiduMap.animateMapStatus(u);
			}
		}

	};

	/**
	 * search holds only the most recent GeoCoder. searches keeps all of them so onDestroy can
	 * destroy each one.
	 */
	GeoCoder search = null; // 搜索模块，集合了反地理编码与地理编码查询。
	private List<GeoCoder> searches = new ArrayList<GeoCoder>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_map);
		mActionBar.setTitle("附近终端");
		mapView = (MapView) this.findViewById(R.id.mapView);
		
		baiduMap = mapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14);
		baiduMap.setMapStatus(msu);
		// 定位初始化
		baiduMap.setMyLocationEnabled(true);
		mLocationClient = new LocationClient(getApplicationContext());
		// The listener and options are set before start, so the first fix is delivered with these
		// settings.
		mLocationClient.registerLocationListener(myListener);
		setLocationOption();
		mLocationClient.start();

		Log.i("TGA", "statiList" + MainActivityNew.staticList);
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override  
			public boolean onMarkerClick(Marker marker) {
				// A new button is built on each tap. Markers added by geoListener always carry the
				// "addr" extra read below.
				button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup7);
				button.setTextColor(Color.BLACK);
				button.setTextSize(14);
				button.setText(marker.getExtraInfo().getString("addr"));
				Log.i("TAG", marker.getExtraInfo().getString("addr"));
				LatLng ll = marker.getPosition();
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						baiduMap.hideInfoWindow();
					}
				});

				// The third argument is the window's vertical offset from the marker position.
				mInfoWindow = new InfoWindow(button, ll, -47);
				baiduMap.showInfoWindow(mInfoWindow);
				// Returning true consumes the tap, so the map's default marker handling does not
				// also run.
				return true;
			}
		});

		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				// POI taps are not consumed.
				return false;
			}

			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {
				baiduMap.hideInfoWindow();
			}
		});

		// A null list only shows a toast, so the map then displays location without markers.
		if (MainActivityNew.staticList == null) {
			Toast.makeText(this, "未检测到终端设备", Toast.LENGTH_SHORT).show();
		} else {
						for (int i = 0; i < MainActivityNew.staticList.size(); i++) {
							if (mapView == null) {
								break;
							}
							search = GeoCoder.newInstance();
							searches.add(search);
							search.setOnGetGeoCodeResultListener(geoListener);
							Log.i("TGA", "geocode");
							// Each lookup pairs the shared MainActivityNew.city with one entry's
							// address.
							search.geocode(geoOption.city(MainActivityNew.city)
									.address(MainActivityNew.staticList.get(i).getAddress()));

						}

		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	boolean isFirstLoc = true;

	/**
	 * Must run before mLocationClient.start, since onCreate calls it just before starting.
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setServiceName("com.baidu.location.service_v2.9");// 百度定位回调服务
		option.setAddrType("all");// 可选，默认无地址信息，设置返回的地址描述信息，"all"表示表述全面，“simple”表示简单描述
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置发起定位请求的经纬度坐标类型
		// Passing false keeps cached locations enabled.
		option.disableCache(false);// 可选，默认false,禁止启用缓存定位
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onPause() {
		// The map view follows the activity lifecycle, pausing before the activity pauses and
		// resuming before it resumes.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates stop and every GeoCoder is destroyed before the map, so no callback
		// touches a destroyed map. mapView is set to null last, and the callbacks test it.
		mLocationClient.stop();
		for (GeoCoder g : searches) {
			g.destroy();
		}
		searches.clear();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mapView.onDestroy();
		mapView = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case android.R.id.home:
			onBackPressed();
			break;

		}
		// Every item reports as handled, including ones this switch does not match.
		return true;
	}

}
