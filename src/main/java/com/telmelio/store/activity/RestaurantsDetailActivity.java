/*
 * Shows one restaurant's details in a ViewPager of fragments, using an id passed in the launching
 * Intent. onCreate reads the id, and initView finds the views and attaches listeners. It then
 * either posts the id to the server and builds the pager once a 200 reply is parsed, or builds the
 * pager at once if restauranDetail is already set. The booking button asks for confirmation and
 * dials the number held by the basic-info fragment class. The booking request goes to the server
 * only when starting the call did not throw. Sharing fills an OnekeyShare dialog from the loaded
 * detail, and ShareSDK is stopped when the activity is destroyed.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.RestaurDetailPageAdapter;
import com.telmelio.store.entity.RestauranDetail;
import com.telmelio.store.entity.Result;
import com.telmelio.store.fragment.RestaurantsBasiceInfoFragment;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class RestaurantsDetailActivity extends BaseActivity implements Initialize,View.OnClickListener{
	public ViewPager vpDetail;	
	/**
	 * Updated by the page listener on every selection, and used by initViewPager to reopen that
	 * page whenever the adapter is rebuilt.
	 */
	private int currIndex=0;// 获取当前滑动的页卡 索引值就是左右滑动中的位置
	private RestaurDetailPageAdapter adapter;
	private ImageView txt_restaur_title_back,detail_more;
	private int restaurantId;//当前餐馆id
	public Button btn_restaur_add_car;
	public RestauranDetail restauranDetail;//餐馆当前详情
	private AlertDialog.Builder dialog;
	private LinearLayout details_car;//购物车
	RestaurantsBasiceInfoFragment basiceInfoFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_restaurants_detail);
		// 2522 is used only when the launching Intent carries no "restaurantId" extra.
		restaurantId = getIntent().getIntExtra("restaurantId", 2522);//当前餐馆ID
		initView();
	}
	
	@Override
	public void initView() {
		findViews();
		setListeners();
		// On first creation restauranDetail is null, so the pager stays empty until the network
		// reply arrives.
		if(restauranDetail==null){
			getData();
		}else{
			initViewPager();
		}
	}
	
	/**
	 * 取当前餐馆信息
	 */
	private void getData() {
		RequestParams param=new RequestParams();
		Map<String,Object> params=new HashMap<String, Object>();
		params.put("id", restaurantId);
		// The server gets a single form field "params" holding JSON, e.g. id 2522 is sent as
		// {"id":2522}.
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.RESTAURANTS_DETAIL,param, new HttpCallback(this) {
			
			@Override
			public void success(Result result) {
				// Only code 200 parses the body and builds the pager; any other code leaves
				// adapter null, so the booking button does nothing.
				if(result.getCode()==200){
					restauranDetail=new Gson().fromJson(result.getJosn(), RestauranDetail.class);
					initViewPager();
				}
			}
		});
	}

	/**
	 * view视图切换
	 */
	private void initViewPager() {
		// A new adapter is made on every call and replaces the pager's previous one.
		adapter = new RestaurDetailPageAdapter(getSupportFragmentManager());
		vpDetail.setAdapter(adapter);
		vpDetail.setOffscreenPageLimit(0);
		vpDetail.setCurrentItem(currIndex);
	}

	@Override
	public void findViews() {
		vpDetail = (ViewPager) findViewById(R.id.detail_Pager);
		txt_restaur_title_back = (ImageView) findViewById(R.id.txt_restaur_title_back);
		detail_more=(ImageView) findViewById(R.id.detail_more);
		btn_restaur_add_car=(Button) findViewById(R.id.btn_restaur_add_car);
	}

	@Override
	public void setListeners() {
		vpDetail.setOnPageChangeListener(new MyOnPageChangeListener());
		detail_more.setOnClickListener(this);
		txt_restaur_title_back.setOnClickListener(this);
		btn_restaur_add_car.setOnClickListener(this);
	}
	
	
	// 滑动切换的时侦 页卡秀新改变
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {

			switch (position) {
			case 1:
				if(currIndex==0){
				}
				break;
			}
			// Assigned after the switch, so the case 1 check still sees the previously selected
			// index.
			currIndex = position;
		}
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		public void onPageScrollStateChanged(int state) {
		}
	}

	// 点击切换
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index this listener moves the pager to when clicked.
		 */
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		public void onClick(View v) {
			vpDetail.setCurrentItem(index);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.txt_restaur_title_back:
				onBackPressed();
				break;
			case R.id.detail_more://分享
				showNavbar();
				break;
			case R.id.btn_restaur_add_car://订座
				getCarDelete();
				break;
		}
		
	}
	
	// 询问是否拨打预定电话
		public void getCarDelete() {
			// adapter is only assigned in initViewPager, so booking is blocked until the detail
			// has loaded.
			if (adapter == null) {
				return;
			}
			// The cast requires the adapter's first page to be a RestaurantsBasiceInfoFragment;
			// any other type throws ClassCastException.
			basiceInfoFragment = (RestaurantsBasiceInfoFragment) adapter.getItem(0);

			// The builder is made once and reused on later clicks; its positive listener reads the
			// basiceInfoFragment field at click time, and the line above refreshes that field on
			// each call.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this);
				dialog.setMessage("是否拨打食府预定电话");
				dialog.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 点击了确定
								dialog.dismiss();
								callPhone(basiceInfoFragment);

							}

						});
				dialog.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 为让对话框消失,不拨打电话
								dialog.dismiss();
							}
						});
			}
			dialog.show();

		}
		
		private void callPhone(RestaurantsBasiceInfoFragment basiceInfoFragment){
			// The number comes from the static phone field of the fragment class, not from the
			// argument.
			Uri uri = Uri.parse("tel:" + RestaurantsBasiceInfoFragment.phone);
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(uri);
			// The booking request sits after startActivity inside the try, so it is sent only if
			// starting the call did not throw.
			try {
				// 开启系统拨号器
				startActivity(intent);
				//餐馆预定请求方法
				restaurantBooking();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}
		
		
		/**
		 * 餐馆预定请求
		 */
		private void restaurantBooking() {
			RequestParams param=new RequestParams();
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("id", restaurantId);
			param.put("params", new Gson().toJson(params));
			HttpUtils.postRequest(this,Urls.RESTAURANT_BOOKING,param, new HttpCallback(this) {

				@Override
				public void success(Result result) {
					// Non-200 replies are ignored; only a success is logged.
					if(result.getCode()==200){
						Log.i("食府预定：", "成功");
					}
				}
			});
		}
	
	/**
	 * 自定义分享页面
	 */
	public void showShara() {
		// Returns silently until the restaurant detail has loaded.
		if (restauranDetail == null) {
			return;
		}
		// Constant.SHARED is formatted with the cuisine name; the share text then appends the
		// share URL and a closing bracket.
		String str=String.format(Constant.SHARED, restauranDetail.getCuisineName());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(restauranDetail.getCuisineName());
		// text是分享文本
		
		oks.setText(str+restauranDetail.getShareUrl()+"】");
		// imageUrl是图片的网络地址
		oks.setImageUrl(Urls.IMGHENDER+restauranDetail.getGoodsImg()+".80x80.jpg");
		// 分享链接
		oks.setUrl(restauranDetail.getShareUrl());
		// 标题链接
		oks.setTitleUrl(restauranDetail.getShareUrl());
		// 启动分享GUI
		oks.show(this);

	}
	
	@Override
	protected void onDestroy() {
		// ShareSDK is stopped before the superclass tears the activity down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
}
