/*
 * Shows a detail screen for the goods whose goods_id arrives in the launching Intent. Its data
 * comes from two chained POST requests to Urls.SHOP_DETAIL. The first asks for type "base" and
 * fills detail, then the second asks for "feature" and fills feature. Only after both succeed does
 * initDataFinsh attach a tabbed ViewPager. The options menu opens a share panel whose three custom
 * entries call share with flags 1 to 3, which passes detail's name and image to
 * SinaMicroblogActivity.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.ShopDetailPageAdapter;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ShopDetail;
import com.telmelio.store.entity.ShopFeature;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

public class ShopDetailActivity extends BaseActivity{
private View mView;
private ViewPager mViewPager;
private ShopDetailPageAdapter adapter;
private int currentTag;
private PagerSlidingTabStrip tabs;
public String goods_id;
public ShopDetail detail;
public ShopFeature feature;
/**
 * Steps "base", then "feature", then the empty string. The empty value marks the request chain as
 * ended, which the onFinish override checks.
 */
private String type = "base";
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	mView = View.inflate(this, R.layout.activity_shop_detail, null);
	setContentView(mView);
	
	goods_id = getIntent().getStringExtra("goods_id");
	
	mActionBar.setTitle("食府详情");
	mActionBar.show();
	
	initView();
	
}
public void initView() {
	findViews();
	
	// Both are null on a fresh instance, so data is fetched; if either one is already set, the
	// pager is built at once without a request.
	if (detail==null&&feature==null) {
		initData();
	}else {
		initDataFinsh();
	}
}

public void findViews(){
	mViewPager = (ViewPager) findViewById(R.id.activity_shop_detail_pager);
	tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);

}


/**
 * Built by showShara and closed by share, so share relies on showShara having run first.
 */
OnekeyShare oks;

@Override
public boolean onOptionsItemSelected(MenuItem item) {
	switch (item.getItemId()) {
		case R.id.menu_score_detail_share:
			showShara();
			break;
		default:
			break;
	}
	return super.onOptionsItemSelected(item);
}

private void showShara() {
	
	oks = new OnekeyShare();
	
	// Each custom entry passes its own flag to share: 1, 2 and 3 in the order they are added here.
	Bitmap btm1 = BitmapFactory.decodeResource(getResources(), R.drawable.logo_qzone);
	String tag1 = getResources().getString(R.string.qq);
	View.OnClickListener listener1 = new View.OnClickListener() {
		
		public void onClick(View v) {
			share(1);
		}
	};
	oks.setCustomerLogo(btm1, tag1, listener1);
	
	Bitmap btm2 = BitmapFactory.decodeResource(getResources(), R.drawable.logo_wechatmoments);
	String tag2 = getResources().getString(R.string.wechatmoments);
	View.OnClickListener listener2 = new View.OnClickListener() {
		
		public void onClick(View v) {
			share(2);
		}
	};
	oks.setCustomerLogo(btm2, tag2, listener2);
	
	Bitmap btm3 = BitmapFactory.decodeResource(getResources(), R.drawable.logo_sinaweibo);
	String tag3 = getResources().getString(R.string.sinaweibo);
	View.OnClickListener listener3 = new View.OnClickListener() {
		
		public void onClick(View v) {
			share(3);
		}
	};
	oks.setCustomerLogo(btm3, tag3, listener3);
	oks.show(this);
}

/**
 * 收藏
 */
private void collect() {
	
	if (UserConfig.isLogin == 0) {
		Intent intent = new Intent(ShopDetailActivity.this, LoginActivity_.class);
		intent.putExtra("bound", true);
		startActivity(intent);
	} else {
		RequestParams params = new RequestParams();
		params.put("goods_id", goods_id);
		HttpUtils.postRequest(ShopDetailActivity.this, Urls.ADDCOLECT, params, new HttpCallback(this) {
			
			@Override
			public void success(Result result) {
				Toast.makeText(ShopDetailActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}
		});
	}
	
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	getMenuInflater().inflate(R.menu.menu_score_detail, menu);
	return super.onCreateOptionsMenu(menu);
}

private void initData() {
	RequestParams params = new RequestParams();
	params.put("goods_id", goods_id);
	params.put("type", type);
	
	HttpUtils.postRequest(this, Urls.SHOP_DETAIL, params, new HttpCallback(this) {
		
		@Override
		public void success(Result result) {
			// Any non-zero status ends the chain with type cleared, so onFinish runs the base
			// handling and the pager is never built.
			if (result.getStatus() == 0) {
				if (type.equals("base")) {//base 数据
					detail = new Gson().fromJson(result.getJosn(), ShopDetail.class);
					// detail is stored before the second request, so share works even if parsing
					// feature later fails. Changing type before recursing makes the next request
					// ask for "feature".
					type = "feature";
					initData();
				}else if (type.equals("feature")) {
					try{
						feature = new Gson().fromJson(result.getJosn(), ShopFeature.class);
						// Clearing type before initDataFinsh lets the onFinish of this second
						// request run the base finish handling.
						type = "";
						initDataFinsh();
					}catch (Exception e) {
						e.printStackTrace();
						type = "";
						Toast.makeText(ShopDetailActivity.this, "数据解析失败", Toast.LENGTH_LONG).show();
					}
				}
			}else {
				type = "";
			}
		}
		
		// The base finish handling runs only when type is empty, which happens once the chain
		// ends, successfully or not. The intermediate "base" response does not trigger it.
		public void onFinish() {
			if (TextUtils.isEmpty(type)) {
				super.onFinish();
			}
		}
	});
}

private void initDataFinsh() {
	adapter = new ShopDetailPageAdapter(getSupportFragmentManager());
	mViewPager.setAdapter(adapter);
	// ViewPager raises limits below 1 to 1, so one neighbouring page is still kept alive.
	mViewPager.setOffscreenPageLimit(0);
	// currentTag keeps its default 0 in this class, so the first page opens.
	mViewPager.setCurrentItem(currentTag);
	tabs.setViewPager(mViewPager);
	tabs.setIndicatorColor(0xff666666);
}

/**
 * Closes the share panel first, then hands the goods name, image, the chosen flag and the share
 * text with the shop's link (completed there with goods_id) to SinaMicroblogActivity.
 */
public void share(int flag){
	oks.finish();
	// The panel is already closed at this point, so a tap made before the base response arrives
	// simply does nothing.
	if (detail == null) {
		return;
	}
	Bundle bundle=new Bundle();
	bundle.putString("name", detail.getGoods_name());
	bundle.putString("image", detail.getGoods_img());
	bundle.putInt("share_flag", flag);
	bundle.putString("url", Constant.SHARED + Urls.SHARA_URL + "/wap/shop/details.html?goods_id=】");
	bundle.putString("goods_id", goods_id);
	Intent intent=new Intent();
	intent.putExtras(bundle);
	intent.setClass(this, SinaMicroblogActivity.class);
	startActivity(intent);
}

}
