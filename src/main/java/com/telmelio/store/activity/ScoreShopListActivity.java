/*
 * Lists points-shop items page by page and lets the user order those their points can cover. The
 * user's points come from the "score" extra. Each row's confirm button is enabled when the item
 * costs no more than those points. Tapping mCheck opens or closes a panel of five price-range
 * checkboxes; choosing one sets the price filter and reloads from page 1. initData posts page_num
 * and the optional price to SCORE_LIST, and initFinish appends the results. Row taps open
 * ScoreShopDetailActivity_, and row confirm buttons open InputOrderActivity_.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Score;
import com.telmelio.store.entity.Shipping;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.BaseAdapterHelper;
import com.telmelio.lfh.dimenutils.LogUtils;
import com.telmelio.lfh.dimenutils.QuickAdapter;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ScoreShopListActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener,AdapterView.OnItemClickListener{
	@ViewById(R.id.list_act_score_shop_list)
	XListView mListView;
	@ViewById(R.id.line_act_score_shop_list)
	View line;
	@ViewById(R.id.check_act_score_shop_list)
	CheckedTextView mCheck;
	@ViewById(R.id.layout_score_shop)
	FrameLayout layout;
	QuickAdapter<Score> adapter;
	/**
	 * Page numbers start at 1: onRefresh resets the page and onLoadMore increments it before
	 * requesting.
	 */
	int currentPage = 1;
	/**
	 * The last chosen range checkbox; while it is null, no price filter is sent.
	 */
	CheckBox rbSelect;
	DisplayImageOptions options;
	/**
	 * The user's points from the intent, defaulting to 0, so with no extra only free items can be
	 * exchanged.
	 */
	int score;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_score_shop_list);
		initActionBar();
		score = getIntent().getIntExtra("score", 0);
		LogUtils.e(score+"");
		initView();
		initData(true);
	}

	private void initView() {
		options = new DisplayImageOptions.Builder().build();
		// Both pull gestures start disabled; isOpenLoadMore turns load-more on after each
		// response.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}
	private void initActionBar() {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle(R.string.score_shop_title);
	}

	/**
	 * Only the check view is bound by annotation. The row confirm buttons get this activity as
	 * their listener in convert, so the same switch handles them.
	 */
	@Click(R.id.check_act_score_shop_list)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_act_score_shop_list:
			change();
			break;
		case R.id.item_score_shop_list_confirm:
			// convert tags each confirm button with its row's Score.
			Score score = (Score)v.getTag();
			ArrayList<Shipping> data = getCheckedData(score);
			Intent intent = new Intent(this, InputOrderActivity_.class);
			intent.putExtra("exchange_id",score.getGoods_id());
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
	private ArrayList<Shipping> getCheckedData(Score score) {
		ArrayList<Shipping> data = new ArrayList<Shipping>();
		Shipping shipping = new Shipping();
		shipping.setGoods_name(score.getGoods_name());
		shipping.setGoods_id(Integer.valueOf(score.getGoods_id()));
		shipping.setPrice(getResources().getString(R.string.integral)
				+ score.getExchange_integral());
		shipping.setGoods_img(score.getGoods_img());
		ArrayList<FoodAttr> attr = new ArrayList<FoodAttr>();
		attr.add(score.getGoods_attr().get(0));
		shipping.setGoods_attr_info(attr);
		shipping.setGoods_number(1);
		data.add(shipping);
		return data;
	}

	private void change() {
		mCheck.toggle();
		layout.setVisibility(mCheck.isChecked() ? View.VISIBLE : View.GONE);
		// The divider line is always in the opposite visibility state to the panel.
		line.setVisibility(!mCheck.isChecked() ? View.VISIBLE : View.GONE);
	}
	@Click({R.id.rb_activity_score_shop_one,R.id.rb_activity_score_shop_two,R.id.rb_activity_score_shop_three,
		R.id.rb_activity_score_shop_four,R.id.rb_activity_score_shop_five})
	public void scoreSelect(View v){
		// Unchecking the previous box keeps at most one range selected.
		if (rbSelect!=null) {
			rbSelect.setChecked(false);
		}
		rbSelect = (CheckBox) v;
		mCheck.setText(String.format(getResources().getString(R.string.The_current_range_of), rbSelect.getText()));
		// Toggles mCheck, so the panel closes after a range is picked while it is open.
		change();
		onRefresh();
	}
	private void initData(final boolean isShowProgress) {
		RequestParams params = Score.getParams().getParams();
		params.put("page_num", currentPage+"");
		if (rbSelect!=null) {
			// A label such as "100~200" is sent as "100-200".
			params.put("price", rbSelect.getText().toString().replace("~", "-"));
		}
		HttpCallback callback = new HttpCallback(){
			public void success(Result result) {
				if (result.getStatus()==0) {
					ArrayList<Score> responeData = new Gson().fromJson(result.getJosn(), new TypeToken<List<Score>>() {
					}.getType());
					initFinish(responeData);
				}else if (result.getStatus()==1) {
					mListView.setPullLoadEnable(false);
					Toast.makeText(ScoreShopListActivity.this, getResources().getString(R.string.Sorry_not_available), Toast.LENGTH_LONG).show();
				}
			};
		};
		HttpUtils.postRequest(this, Urls.SCORE_LIST,params, callback);
		
		// The callback gets the activity only for the first load and for refreshes, never for
		// load-more; this happens after the request is posted.
		if (isShowProgress) {
			callback.ownerActivity(this);
		}
	}
	private void initFinish(ArrayList<Score> data) {
		// The first response creates the adapter; later responses append to it, which is why
		// onRefresh clears it first.
		if (adapter != null) {
			 adapter.addAll(data);
		}else{
			adapter = new QuickAdapter<Score>(this, R.layout.item_act_score_shop_list,data) {
				@Override
				protected void convert(BaseAdapterHelper helper, Score item) {
					helper.setImageUrl(R.id.item_score_shop_list_photo, item.getGoods_img(),
							options)
					.setText(R.id.item_score_shop_list_title, item.getGoods_name())
					.setText(R.id.item_score_shop_list_score, item.getExchange_integral()+"")
					.setOnClickListener(R.id.item_score_shop_list_confirm, ScoreShopListActivity.this)
					.setTag(R.id.item_score_shop_list_confirm, item)
					.setEnable(R.id.item_score_shop_list_confirm, isExchange(item));
				}
			};
			mListView.setAdapter(adapter);
		}
			//判断加载更多是否开启
			isOpenLoadMore();
			// Runs after each successful page so the footer's loading state ends.
			mListView.stopLoadMore();
	}
	private boolean isExchange(Score score){
		// The comparison is inclusive: an item costing 500 with 500 points is exchangeable.
		return score.getExchange_integral()<=this.score;
	}
	@Override
	public void onRefresh() {
		currentPage = 1;
		if (adapter!=null) {
			adapter.clear();
		}
		initData(true);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		initData(false);
	}

    /**
     * 判断是否开启加载更多
     */
    private void isOpenLoadMore(){
    	// Load-more is enabled when the row count is a multiple of 10. For example, 20 rows enable
    	// it and 23 rows disable it. Zero rows also enable it, since 0 % 10 is 0.
    	if (adapter.getCount()%10==0) {
    		mListView.setPullLoadEnable(true);
		}else {
			mListView.setPullLoadEnable(false);
		}
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter index is the list position minus one, so list row 1 maps to item 0.
		Score score = adapter.getItem(position-1);
		// The detail screen receives the Score and its precomputed exchangeability, so it does not
		// need the user's points.
		startActivity(ScoreShopDetailActivity_.intent(this).get().putExtra("score",score).putExtra("isExchange", isExchange(score)));
	}
}
