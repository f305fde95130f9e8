/*
 * Lets the user pick a delivery address for an order. The addresses for the city stored in
 * UserConfig are fetched and shown. Tapping one records its position in UserConfig.index and
 * returns the address to the caller with result code 100. The row's edit control and the add
 * button both open CompileAddressActivity_, and when an editor returns result code 300 or 200 the
 * list is fetched again.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.AddressListAdapter;
import com.telmelio.store.city.City;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.config.UserConfig_;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ShouhuoAddress;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 选择地址
 */
@EActivity
public class OrderAddressListActivity extends BaseActivity {

	ArrayList<ShouhuoAddress> data;

	@ViewById(R.id.list_add_address)
	ListView listAddress;// 地址列表

	BaseAdapter adapter;

	@ViewById(R.id.btn_add_address)
	Button btnAddAddress;// 添加地址

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserConfig_.getInstance_(this);
		setContentView(R.layout.act_select_address_list);

		mActionBar.setTitle(R.string.select_address);
		mSwipeBackLayout.setEnableGesture(true);
		addNav(true);
		// An adapter with no data is shown until the address response replaces it.
		listAddress.setAdapter(new AddressListAdapter(
				OrderAddressListActivity.this, null, myOnClickListener));
		listAddress.setOnItemClickListener(myItemClick);
		initData();
	}

	/**
	 * 初始化地址列表
	 */
	private void initData() {

		City c = this.getCityId();
		
		RequestParams params = new RequestParams();
		params.put("match_city_id", Integer.valueOf(c.getId()));
		HttpUtils.postRequest(this, Urls.USER_ADDRESS_LIST, params,
				new HttpCallback(this) {

					@Override
					public void success(Result result) {

						Gson gson = new Gson();
						// Each load replaces both data and the adapter.
						data = gson.fromJson(result.getJosn(),
								new TypeToken<List<ShouhuoAddress>>() {
								}.getType());

						listAddress
								.setAdapter(adapter = new AddressListAdapter(
										OrderAddressListActivity.this, data,
										myOnClickListener));
					}
				});
	}
	
	private City getCityId() {
		// Reads the chosen city, stored as JSON, and turns it back into a City.
		String json = UserConfig.config.chooseCity().get();
		Type type = new TypeToken<City>() {
		}.getType();
		Gson gson = new Gson();
		City city = gson.fromJson(json, type);
		return city;
	}

	@Click(R.id.btn_add_address)
	public void click() {
		startActivityForResult(CompileAddressActivity_.intent(this).get().putExtra("from", "order").putExtra("add_type", "1"), 100);
	}

	AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			UserConfig.index = position;
			// Returns the tapped address under "data" with result code 100, then leaves through
			// onBackPressed.
			setResult(100,  new Intent().putExtra("data", data.get(position)));
			OrderAddressListActivity.this.onBackPressed();
		}
	};
	


	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The row's edit control carries its row index as an Integer tag.
			int index = (Integer) v.getTag();
			// With a single address, the editor also gets the "only" extra.
			if (data.size() == 1) {
				startActivityForResult(CompileAddressActivity_
						.intent(OrderAddressListActivity.this)
						.get()
						.putExtra("address", data.get(index))
						.putExtra("only", "only"), 300);
			} else {
				startActivityForResult(CompileAddressActivity_
						.intent(OrderAddressListActivity.this).get()
						.putExtra("address", data.get(index)), 300);
			}

		}
	};

		/**
		 * 选择和移除修改地址
		 */
		private void updataSelect() {
			// Sets Is_default_address to 1 for the entry at UserConfig.index and to 0 for all
			// others. For example, index 2 of three entries gives 0, 0, 1.
			for (int i = 0; i < data.size(); i++) {
				if (UserConfig.index == i) {
					data.get(0).setIs_default_address(0);
					data.get(UserConfig.index).setIs_default_address(1);
				} else {
					data.get(i).setIs_default_address(0);
				}
			}
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks only the result code, so any editor returning 300 or 200 triggers a reload,
		// whatever the request code.
		if (resultCode == 300 ||resultCode==200) {
			initData();
		}
	}

}
