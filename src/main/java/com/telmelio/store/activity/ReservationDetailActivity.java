/*
 * Shows one restaurant booking, identified by the booking_id in the starting intent, and lets the
 * user cancel it. onCreate binds the views and posts to BOOKING_INFO. One shared callback serves
 * both that request and the cancel request to REST_BOOKING_DONE. It picks its branch from the
 * isBool field, which each request method sets just before posting, so the field always reflects
 * the most recent request. A successful load fills the views, and a successful cancel sets a
 * static flag on RestaurantsOrderFragment and closes the screen.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.RestaurantsDetail;
import com.telmelio.store.entity.Result;
import com.telmelio.store.fragment.RestaurantsOrderFragment;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.telmelio.lfh.dimenutils.AppManager;
import com.loopj.android.http.RequestParams;

public class ReservationDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView text_house_name, text_reservation_name,
			reservation_repast_num, reservation_repast_time, reservation_remark,
			reservation_phoen, reservation_done_id,btn_reservation_msg;
	private Button btn_reservation_calen_order;
	private RestaurantsDetail.Params restDetailParam;

	private RestaurantsDetail restaurantsDetail;
	private String booking_id;
	/**
	 * Holds "upd" or "del", written by getInitData or getDel before posting; the callback reads it
	 * to decide whether to render the booking or close after cancelling.
	 */
	private String isBool;
	/**
	 * The login check runs before the status check: when UserConfig.isLogin is 0, the response is
	 * ignored and LoginActivity_ is started with "bound" set to true. A non-zero status only shows
	 * the server message.
	 */
	private HttpCallback myCallback = new HttpCallback(ReservationDetailActivity.this) {
		public void success(Result result) {
			if (UserConfig.isLogin == 0) {
				Toast.makeText(ReservationDetailActivity.this, "你还没有登录，请先登录",
						Toast.LENGTH_LONG).show();
				Intent bundIntent = new Intent(ReservationDetailActivity.this,
						LoginActivity_.class);
				bundIntent.putExtra("bound", true);
				startActivity(bundIntent);
			} else {
				if (result.getStatus() == 0) {
					if (isBool.equals("upd")) {
						restaurantsDetail = new Gson().fromJson(
								result.getJosn(), RestaurantsDetail.class);
						updataView();
					}
					if (isBool.equals("del")) {
						// Writes "1" to the static filg of RestaurantsOrderFragment before
						// finishing, so that fragment can read it after this screen closes.
						RestaurantsOrderFragment.filg = "1";
						AppManager.getAppManager().finishActivity(ReservationDetailActivity.this);
						Toast.makeText(ReservationDetailActivity.this,
								result.getMessage(), Toast.LENGTH_LONG).show();
					}

				} else {
					Toast.makeText(ReservationDetailActivity.this,
							result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_detail);
		AppManager.getAppManager().addActivity(this);
		mSwipeBackLayout.setEnableGesture(true);
		intiActionBar();
		// Shared params object; getInitData writes booking_id into it before each info request.
		restDetailParam = (RestaurantsDetail.Params) RestaurantsDetail
				.getParams();
		// The starting intent must carry extras; the booking_id read here is sent by both the info
		// and the cancel request.
		booking_id = getIntent().getExtras().getString("booking_id");

		initView();
		// Runs after initView because a successful response writes straight into the views found
		// there.
		getInitData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void intiActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.restaurants_detail);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bg1));
		mActionBar.show();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reservation_calen_order:
			getDel();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Closes through AppManager, with which onCreate registered this activity; super is
			// still called afterwards.
			AppManager.getAppManager().finishActivity(ReservationDetailActivity.this);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void initView() {
		findViews();
		setListeners();
	}

	public void findViews() {
		text_house_name = (TextView) findViewById(R.id.text_house_name_id);
		text_reservation_name = (TextView) findViewById(R.id.text_reservation_name);
		reservation_repast_num = (TextView) findViewById(R.id.reservation_repast_num);
		reservation_repast_time = (TextView) findViewById(R.id.reservation_repast_time_id);
		reservation_remark = (TextView) findViewById(R.id.reservation_remark_id);
		reservation_phoen = (TextView) findViewById(R.id.reservation_phoen_id);
		reservation_done_id = (TextView) findViewById(R.id.reservation_done_id);
		btn_reservation_msg = (TextView)findViewById(R.id.btn_reservation_msg);
		btn_reservation_calen_order = (Button) findViewById(R.id.btn_reservation_calen_order);
	}

	public void setListeners() {
		btn_reservation_calen_order.setOnClickListener(this);
	}

	private void updataView() {
		text_house_name.setText(restaurantsDetail.getGoods_name());
		text_reservation_name.setText(restaurantsDetail.getName());
		reservation_repast_num.setText(restaurantsDetail.getPeople());
		reservation_repast_time.setText(restaurantsDetail.getBooking_time());
		reservation_remark.setText(restaurantsDetail.getRemark());
		reservation_phoen.setText(restaurantsDetail.getMobilephone());
		reservation_done_id.setText(restaurantsDetail.getBooking_status_name());
		btn_reservation_msg.setText(restaurantsDetail.getBooking_status_notice());
		
		// The cancel button is shown only when the status name is exactly "预订成功" (booking
		// succeeded) or "待确认" (awaiting confirmation). The notice text is visible in both
		// branches.
		if (restaurantsDetail.getBooking_status_name().equals("预订成功")
				|| restaurantsDetail.getBooking_status_name().equals("待确认")) {
			btn_reservation_msg.setVisibility(View.VISIBLE);
			btn_reservation_calen_order.setVisibility(View.VISIBLE);
		} else {
			btn_reservation_msg.setVisibility(View.VISIBLE);
			btn_reservation_calen_order.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void getInitData() {
		isBool = "upd";
		// Copies the intent's booking_id into the shared params so BOOKING_INFO returns this
		// booking.
		restDetailParam.booking_id = booking_id;
		HttpUtils.postRequest(this, Urls.BOOKING_INFO,
				restDetailParam.getParams(), myCallback);
	}

	private void getDel() {
		// Switches the shared callback to its cancel branch before the request goes out.
		isBool = "del";
		RequestParams param = new RequestParams();
		param.put("booking_id", booking_id);
		// The cancel request carries only booking_id and a fixed Type of "1".
		param.put("Type", "1");
		HttpUtils.postRequest(this, Urls.REST_BOOKING_DONE, param, myCallback);
	}
}
