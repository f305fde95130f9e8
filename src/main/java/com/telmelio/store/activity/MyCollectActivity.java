/*
 * Shows how many items the user has saved in each of three groups and opens a list for a group
 * whose count is not zero. Every onResume calls getCount, which sets type to "5" and posts to
 * COLLECTCOUNT; myCallback writes the three counts into their labels only while type is "5". Each
 * tile's click handler parses its label and opens MyCollectListActivity_ or NewShopListActivity_
 * with a "type" extra.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.CollectCount;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.telmelio.lfh.dimenutils.AppManager;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MyCollectActivity extends BaseActivity implements View.OnClickListener
{

	int currentTag = -1;

	/**
	 * Starts as "1"; getCount sets it to "5" before each request, and the callback fills the
	 * counts only for that value.
	 */
	private String type = "1";
	private String lat = "";
	private String lng = "";

	private TextView food_order_num_id, restaurants_order_num_id,
			restaurants_goods_num_id;

	private RelativeLayout relat_my_collect1, relat_my_collect2,
			relat_my_collect3;
	private CollectCount collectCount;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.act_my_collect );
		
		AppManager.getAppManager().addActivity( this );

		intiActionBar();
		// Enables the base activity's swipe-back gesture for this screen.
		mSwipeBackLayout.setEnableGesture(true);

		initView();

	}

	private void intiActionBar()
	{
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled( true );
		mActionBar.setLogo( android.R.color.transparent );
		mActionBar.setTitle( R.string.My_collection );
		mActionBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.title_bg1 ) );
		mActionBar.show();
	}

	@Override
	protected void onResume() {
		// Counts are fetched on every resume, so they refresh after the user returns from a list.
		super.onResume();
		
		getCount();
		
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{

		case R.id.relat_my_collect1_id:
			// Parses the label text as an integer, so the label must hold a number; "3" opens the
			// list and "0" does nothing.
			if (Integer.valueOf(food_order_num_id.getText().toString()) != 0) {
				Intent intent = new Intent();
				
				Bundle bundle = new Bundle();
				bundle.putString("type", "1");
				intent.putExtras(bundle);
				
				intent.setClass(this, MyCollectListActivity_.class);
				startActivity(intent);
			}
			break;
			
		// The second tile opens the shop list rather than the collect list, with type "0".
		case R.id.relat_my_collect2_id:
			if (Integer.valueOf(restaurants_order_num_id.getText().toString()) != 0) {
				Intent intent = new Intent();
				
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				intent.putExtras(bundle);
				
				intent.setClass(this, NewShopListActivity_.class);
				startActivity(intent);
			}
			break;
			
		// Opens the same collect list as the first tile, but with type "0" instead of "1".
		case R.id.relat_my_collect3_id:
			if (Integer.valueOf(restaurants_goods_num_id.getText().toString()) != 0) {
				Intent intent = new Intent();
				
				Bundle bundle = new Bundle();
				bundle.putString("type", "0");
				intent.putExtras(bundle);
				
				intent.setClass(this, MyCollectListActivity_.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	public void initView()
	{
		findViews();
		setListeners();
	}

	public void findViews()
	{
		food_order_num_id = (TextView) findViewById(R.id.food_order_num_id);
		restaurants_order_num_id = (TextView) findViewById(R.id.restaurants_order_num_id);
		restaurants_goods_num_id = (TextView) findViewById(R.id.restaurants_goods_num_id);
		
		relat_my_collect1 = (RelativeLayout) findViewById(R.id.relat_my_collect1_id);
		relat_my_collect2 = (RelativeLayout) findViewById(R.id.relat_my_collect2_id);
		relat_my_collect3 = (RelativeLayout) findViewById(R.id.relat_my_collect3_id);

	}

	public void setListeners()
	{
		relat_my_collect1.setOnClickListener( this );
		relat_my_collect2.setOnClickListener( this );
		relat_my_collect3.setOnClickListener( this );
		
	}

	private HttpCallback myCallback = new HttpCallback(this) {
		
		@Override
		public void success(Result result) {
			// Login is checked before status, so a reply received while logged out only redirects
			// to login.
			if (UserConfig.isLogin == 0) {
				Toast.makeText(MyCollectActivity.this, "你还没有登录，请先登录", Toast.LENGTH_LONG).show();
				Intent intent = new Intent(MyCollectActivity.this,LoginActivity_.class);
				intent.putExtra("bound", true);
				startActivity(intent);
				
			} else {
				if (result.getStatus() == 0) {
					if (type.equals("5")) {
						CollectCount collectCount = new Gson().fromJson(result.getJosn(), CollectCount.class);
						
						food_order_num_id.setText(collectCount.getFoods_count());
						restaurants_order_num_id.setText(collectCount.getHotel_count());
						restaurants_goods_num_id.setText(collectCount.getGoods_count());
					}
				} else {
					// The message is shown only when non-empty; a null message would throw here.
					if(result.getMessage().length() != 0){
						Toast.makeText(MyCollectActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
			}
			
		}
	};
	
	/**
	 * type must be set before the post because the callback checks it when the reply arrives.
	 */
	private void getCount(){
		type = "5";
		HttpUtils.postRequest(this, Urls.COLLECTCOUNT, null, myCallback);
	}
}
