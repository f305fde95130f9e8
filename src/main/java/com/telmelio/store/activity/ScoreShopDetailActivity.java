/*
 * Shows the detail of one points-shop item and lets the user start an exchange order for it. The
 * item arrives as the serializable "score" extra, along with an "isExchange" flag. onCreate posts
 * its goods_id to SCORE_DETAIL; on status 0 the parsed ScoreDetail is stored and initFinish fills
 * the views. Confirm is enabled only when isExchange is true. Pressing it builds a one-item
 * Shipping list from the detail and opens InputOrderActivity_.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Score;
import com.telmelio.store.entity.ScoreDetail;
import com.telmelio.store.entity.Shipping;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;

@EActivity
public class ScoreShopDetailActivity extends BaseActivity{
	private ImageView ivPhoto;
	private TextView tvScore,tvTitle,tvGuige,tvDesc,tvNumber;
	private Button btnConfirm;
	/**
	 * Marked for saving in instance state, but onCreate reassigns it from the intent every time.
	 */
	@InstanceState
	Score score;
	ScoreDetail detail;
	DisplayImageOptions options;
	boolean isExchange;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_score_shop_detail);
		score = (Score) getIntent().getSerializableExtra("score");
		// Defaults to false, so confirm stays disabled unless the caller passes true.
		isExchange = getIntent().getBooleanExtra("isExchange", false);
		mActionBar.setTitle(R.string.score_shop_detail_title);
		options = new DisplayImageOptions.Builder().build();
		findViews();
		// Any non-zero status is dropped silently, leaving detail unset and the views unfilled.
		HttpUtils.postRequest(this, Urls.SCORE_DETAIL,new RequestParams("goods_id", score.getGoods_id()), new HttpCallback(this) {
			public void success(Result result) {
				if (result.getStatus()==0) {
					detail = new Gson().fromJson(result.getJosn(), ScoreDetail.class);
					initFinish();
				}
			};
		});
	}

	public void findViews() {
		ivPhoto = (ImageView) findViewById(R.id.fragment_score_shop_detail_photo);
		tvScore = (TextView) findViewById(R.id.fragment_score_shop_detail_score);
		tvTitle = (TextView) findViewById(R.id.fragment_score_shop_detail_title);
		tvGuige = (TextView) findViewById(R.id.fragment_score_shop_detail_guige);
		tvDesc = (TextView) findViewById(R.id.fragment_score_shop_detail_desc);
		tvNumber = (TextView) findViewById(R.id.fragment_score_shop_detail_number);
		btnConfirm = (Button) findViewById(R.id.fragment_score_shop_detail_confirm);
	}
	/**
	 * Both ids are bound here, but only confirm has a case; the share id falls through to default
	 * and does nothing.
	 */
	@Click({R.id.fragment_score_shop_detail_confirm,R.id.fragment_score_shop_detail_share})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_score_shop_detail_confirm:
			ArrayList<Shipping> data = getCheckedData();
			Intent intent = new Intent(this, InputOrderActivity_.class);
			// exchange_id and the one-element "scores" list are what the order screen receives.
			intent.putExtra("exchange_id",detail.getGoods_id());
			intent.putExtra("scores", data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取被选中商品
	 * 
	 * @return ArrayList<Shipping>
	 */
	private ArrayList<Shipping> getCheckedData() {
		ArrayList<Shipping> data = new ArrayList<Shipping>();
		Shipping shipping = new Shipping();
		shipping.setGoods_name(detail.getGoods_name());
		shipping.setGoods_id(Integer.valueOf(detail.getGoods_id()));
		// The price is the localized integral label followed directly by the exchange points, with
		// no separator.
		shipping.setPrice(getResources().getString(R.string.integral)
				+ detail.getExchange_integral());
		shipping.setGoods_img(detail.getGoods_img());
		ArrayList<FoodAttr> attr = new ArrayList<FoodAttr>();
		// Only the first attribute is carried over; an empty attribute list throws
		// IndexOutOfBoundsException here.
		attr.add(detail.getGoods_attr().get(0));
		shipping.setGoods_attr_info(attr);
		// As on the list screen, the quantity is always a single item.
		shipping.setGoods_number(1);
		data.add(shipping);
		return data;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home does nothing special here; handling is left to the superclass.
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void initFinish() {
		// The description is rendered as HTML through Html.fromHtml.
		tvDesc.setText(Html.fromHtml(detail.getGoods_desc()));
		// Shows the spec label, a tab, then the value of the first attribute; this also assumes at
		// least one attribute.
		tvGuige.setText(getResources().getString(R.string.spec)+"\t"+detail.getGoods_attr().get(0).getAttr_value());
		tvNumber.setText(getResources().getString(R.string.number)+"\t"+detail.getGoods_number());
		tvTitle.setText(detail.getGoods_name());
		tvScore.setText(detail.getExchange_integral());
		ImageLoader.getInstance().displayImage(detail.getGoods_img(), ivPhoto);
		btnConfirm.setEnabled(isExchange);
	}
}
