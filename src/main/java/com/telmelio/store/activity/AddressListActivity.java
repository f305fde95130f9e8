/*
 * Lists the user's shipping addresses and lets them edit one or pick one for an order. onCreate
 * reads the orderId extra, which is 0 when absent, then finds views, sets listeners and posts
 * ADDL_LIST. A 200 response is parsed into data and a new adapter is set. When Constant.fromUser
 * is "addManage" rows are edit-only; otherwise tapping a row binds that address to orderId through
 * BINDORDERADDRESS. Adding and editing both open CompileAddressActivity, and result code 200 or
 * 300 reloads the list. Each row identifies itself by a tag that holds its index into data.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.AddressListAdapter;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ShouhuoAddress;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址选择的activity（收货地址）
 * 
 */
public class AddressListActivity extends BaseActivity implements Initialize,
		View.OnClickListener {

	private Button btnAddAddress;// 添加地址

	private ListView listAddress;

	/**
	 * A new adapter replaces this one on each successful load rather than updating it in place.
	 */
	BaseAdapter adapter;

	/**
	 * Last parsed list; both click listeners look addresses up in it by row index, so it must
	 * match what the adapter shows.
	 */
	ArrayList<ShouhuoAddress> data;

	private ImageView address_list_title_back;

	/**
	 * Boxed from the primitive extra, so it is 0 rather than null when the caller sent no orderId.
	 */
	Long orderId;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		orderId = getIntent().getLongExtra("orderId", 0);
		initView();
	}

	@Override
	public void initView() {
		findViews();
		setListeners();
		// 得到收货地址并显示
		getAddress();
	}

	@Override
	public void findViews() {
		btnAddAddress = (Button) findViewById(R.id.btn_add_address);
		listAddress = (ListView) findViewById(R.id.list_add_address);
		address_list_title_back = (ImageView) findViewById(R.id.address_list_title_back);
	}

	@Override
	public void setListeners() {
		address_list_title_back.setOnClickListener(this);
		btnAddAddress.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_list_title_back:
			onBackPressed();
			break;
		case R.id.btn_add_address:
			Intent intent = new Intent();
			intent.setClass(this, CompileAddressActivity.class);
			// onActivityResult checks only resultCode, so request code 100 is not used to tell
			// adding from editing.
			startActivityForResult(intent,100);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		default:
			break;
		}
	}

	private void getAddress() {
		HttpUtils.postRequest(AddressListActivity.this,Urls.ADDL_LIST,null,new HttpCallback(AddressListActivity.this){

			@Override
			public void success(Result result) {
				// Any other code leaves the previous list and adapter as they were.
				if(result.getCode()==200){
					// The TypeToken keeps the generic element type, so Gson builds ShouhuoAddress
					// objects instead of generic maps.
					data=new Gson().fromJson(result.getJosn(),new TypeToken<List<ShouhuoAddress>>(){}.getType());
					// A null item listener means tapping a row only reaches the edit button; any
					// other fromUser value also lets a tap bind the address.
					if (Constant.fromUser.equals("addManage")) {
						listAddress.setAdapter(adapter = new AddressListAdapter(AddressListActivity.this, data,null, myOnClickListener));
					} else {
						listAddress.setAdapter(adapter = new AddressListAdapter(AddressListActivity.this, data,myItemClickListener, myOnClickListener));
					}

				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/* 更新列表数据 */
		if (resultCode == 200) {
			// A result code other than 200 or 300, such as a cancelled edit, keeps the list
			// without a reload.
			getAddress();
		} else if (resultCode == 300) {
			getAddress();
		}
	}

	/**
	 * 点击编辑后跳转到相应的编辑地址页面
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The cast requires the tag to be an Integer index into data; another tag type throws
			// ClassCastException.
			int p = (Integer) v.getTag();
			Intent intent = new Intent();
			intent.setClass(AddressListActivity.this,
					CompileAddressActivity.class);
			// The add button opens the same screen without this extra.
			intent.putExtra("address", AddressListActivity.this.data.get(p));
			startActivityForResult(intent,100);

			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
		}
	};
	/**
	 * 点击某条item，返回该条item，返回到确认订单信息界面
	 */

	View.OnClickListener myItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int p = (Integer) v.getTag();
			RequestParams param= new RequestParams();
			Map<String, Object> params = new HashMap<>();
			params.put("orderId",orderId);
			params.put("addressId", AddressListActivity.this.data.get(p).getId());
			// Both ids travel as one JSON form field named params, for example
			// {"orderId":5,"addressId":12}.
			param.put("params",new Gson().toJson(params));
			HttpUtils.postRequest(AddressListActivity.this, Urls.BINDORDERADDRESS, param, new HttpCallback() {
				@Override
				public void success(Result result) {
					if(result.getCode()==200){
						// With no stored mobile number, PhoneConfirmActivity is started before
						// this screen closes, so the user sees phone confirmation next.
						if(Constant.mobile==null) {
							Intent intent = new Intent();
							intent.setClass(AddressListActivity.this,PhoneConfirmActivity.class);
							startActivity(intent);
							overridePendingTransition(R.animator.in_from_right,
									R.animator.out_to_left);
						}
						onBackPressed();
						Toast.makeText(AddressListActivity.this,"地址更改成功",Toast.LENGTH_SHORT).show();
					}
					// A 500 also leaves the screen, showing the server's message. Any other code
					// does nothing and keeps the user on the list.
					if(result.getCode()==500){
						onBackPressed();
						Toast.makeText(AddressListActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

}
