/*
 * Lists the shops that match a filter and opens a shop's detail on tap. Every intent goes to
 * getData: the first from onCreate, later ones through onNewIntent. getData starts from
 * ShopFiltrate's default request params, adds every key of the optional "params" map from the
 * intent, and posts the result. A successful reply replaces the data field and gives the new list
 * to the adapter, and the click handler reads the tapped shop from that same field.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.ShopListAdapter;
import com.telmelio.store.config.UserConfig_;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Shop;
import com.telmelio.store.entity.ShopFiltrate;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The shops of the chosen city (UserConfig's city) that match the filter of ShopFiltrateActivity
 * (extra "params": district, cuisine, brand, price; "0" = any). Brought back to the front with new
 * params on each new filter. A row opens the shop.
 */
public class ShopListActivity extends BaseActivity {
	private ListView mListView;
	private ShopListAdapter adapter;
	private ArrayList<Shop> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserConfig_.getInstance_(this);
		setContentView(R.layout.act_shop_list);
		mActionBar.setTitle("食府");
		mListView = (ListView) findViewById(R.id.act_shop_list_list);
		// The empty view is shown while the adapter has no rows.
		mListView.setEmptyView(findViewById(R.id.act_shop_list_empty));
		adapter = new ShopListAdapter(data, this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShopListActivity.this, ShopDetailActivity.class);
				intent.putExtra("goods_id", data.get(position).getGoods_id());
				startActivity(intent);
			}
		});
		getData(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the latest filter instead of the first one.
		setIntent(intent);
		getData(intent);
	}

	@SuppressWarnings("unchecked")
	private void getData(Intent intent) {
		RequestParams params = ShopFiltrate.getParams().getParams();
		Map<String, String> filter = (Map<String, String>) intent.getSerializableExtra("params");
		if (filter != null) {
			// A filter key that equals a default key replaces its value; other keys are added.
			for (Map.Entry<String, String> e : filter.entrySet())
				params.put(e.getKey(), e.getValue());
		}
		HttpUtils.postRequest(this, Urls.SHOP_LIST, params, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getStatus() == 0) {
					// The reply's JSON is parsed as a list of Shop; the TypeToken keeps the
					// element type that a plain class literal would lose.
					data = new Gson().fromJson(result.getJosn(), new TypeToken<List<Shop>>() {
					}.getType());
					adapter.setData(data);
				} else {
					Toast.makeText(ShopListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
