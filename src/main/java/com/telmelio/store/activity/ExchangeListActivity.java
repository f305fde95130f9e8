/*
 * Shows the goods of one sub-order, whose id arrives as "list_id", and opens the after-sales form
 * for the goods tapped. onCreate sets the click listener before sending the request. The reply is
 * parsed twice: once as MyOrderDetail for the rows, and once as ExchangeList, whose goods list the
 * click handler indexes by row position.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.OrderDetailAdapter;
import com.telmelio.store.entity.ExchangeList;
import com.telmelio.store.entity.MyOrderDetail;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;

import org.androidannotations.annotations.EActivity;

/**
 * The goods of a received sub-order (extra "list_id"), from its detail; tapping one opens the
 * after-sales form for it.
 */
@EActivity
public class ExchangeListActivity extends BaseActivity {
	private ListView mListView;
	private ExchangeList exchangeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_exchange_list);
		mActionBar.setTitle(R.string.Changing_or_refunding);
		addNav(true);
		mListView = (ListView) findViewById(R.id.act_exchange_list_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used as an index into exchangeList's goods, so that list
				// must be in the same order as the adapter's rows.
				ExchangeOrderActivity_.intent(ExchangeListActivity.this).goods(exchangeList.getGoods().get(position))
						.start();
			}
		});
		// The shared sub-order params from MyOrderDetail get this screen's list id before the
		// request is sent.
		MyOrderDetail.SubList params = (MyOrderDetail.SubList) MyOrderDetail.getParamsub();
		params.list_id = getIntent().getStringExtra("list_id");
		HttpUtils.postRequest(this, Urls.SUB_ORDER_DETAIL, params.getParams(), new HttpCallback(this) {
			@Override
			public void success(Result result) {
				// Here status 0 means success, while the payment and head screens check code 200.
				if (result.getStatus() == 0) {
					// The same reply read twice: the goods to show, and the ids the form needs.
					MyOrderDetail detail = new Gson().fromJson(result.getJosn(), MyOrderDetail.class);
					exchangeList = new Gson().fromJson(result.getJosn(), ExchangeList.class);
					mListView.setAdapter(new OrderDetailAdapter(ExchangeListActivity.this, detail.getGoods(), "1"));
				} else {
					Toast.makeText(ExchangeListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
