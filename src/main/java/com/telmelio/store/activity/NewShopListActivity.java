/*
 * Shows a paged list of Shop items fetched from Urls.COLLECTLIST with type "3". Tapping a shop
 * opens ShopDetailActivity with its goods_id, and a shop can be deleted after a confirmation
 * dialog. List and delete requests each get a wrapper from callbackFor, which stores the request
 * kind in tags before passing the response to MyCallback. MyCallback then merges a page through
 * setDataList or removes the shop through deleteOrUpdataView. pageNumber, isLoadMore and first
 * drive the paging.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.NewShopListAdapter;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Shop;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity
public class NewShopListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private ArrayList<Shop> data;
	private XListView mListView;
	/**
	 * Page to request. It is raised by onLoadMore and lowered when that load-more response has a
	 * non-zero status.
	 */
	private int pageNumber = 1;
	private boolean isLoadMore;
	private String goods_id = "";
	private String tags = "";
	private AlertDialog.Builder dialog;
	/**
	 * Stays "0" until onLoadMore sets "1"; from then on getRestData only sends while isLoadMore is
	 * true.
	 */
	private String first = "0";
	private NewShopListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_fragment_shop_list);
		initView();
	}

	public void initView() {
		findViews();
		setListeners();
		// Requests the first page when no data exists yet. Otherwise load more is enabled only for
		// a non-zero multiple of 10 shops.
		if (data == null) {
			getRestData();
		} else {
			adapter.setData(data);
			mListView.setPullLoadEnable(data.size() % 10 == 0 && data.size() != 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_shop_item_delete_id:// 删除
			// Expects the delete button's tag to hold the row's Shop.
			Shop food = (Shop) v.getTag();
			goods_id = food.getGoods_id();
			getCarDelete();
			break;
		default:
			break;
		}

	}

	private void getRestData() {
		// A request is sent while first is "0" or a load more is pending. onLoadMore sets first to
		// "1" before calling this method.
		if (first.equals("0") || isLoadMore) {
			RequestParams params = new RequestParams();
			params.put("type", "3");
			params.put("lng", "");
			params.put("lat", "");
			params.put("page_num", String.valueOf(pageNumber));
			params.put("page_size", "10");
			HttpUtils.postRequest(this, Urls.COLLECTLIST, params, callbackFor("show"));
		}
	}

	private HttpCallback callbackFor(final String tag) {
		return new HttpCallback(this) {
			@Override
			public void success(Result result) {
				tags = tag;
				MyCallback.success(result);
			}
		};
	}

	public void findViews() {
		// 商店列表
		mListView = (XListView) findViewById(R.id.new_fragment_shop_list_list);
		// 设置让 下拉上拉 不可用
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		// data may still be null here; setDataList passes the list once it arrives.
		adapter = new NewShopListAdapter(data, this, this);
		mListView.setAdapter(adapter);
	}

	/**
	 * Set listener
	 */
	public void setListeners() {
		mListView.setOnItemClickListener(item1);
	}

	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener item1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// position is one ahead of the data index, so position 1 opens data[0].
			bundle.putString("goods_id", data.get(position - 1).getGoods_id());
			intent.putExtras(bundle);
			intent.setClass(NewShopListActivity.this, ShopDetailActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * ListView RefreshListener
	 */
	@Override
	public void onRefresh() {
	}

	/**
	 * ListView LoadListener
	 */
	@Override
	public void onLoadMore() {
		// Blocks a second page request until the pending response clears isLoadMore.
		if (isLoadMore == false) {
			first = "1";
			pageNumber++;
			isLoadMore = true;
			getRestData();
		}
	}

	/**
	 * 删除
	 */
	private void deleteOrUpdataView() {
		// Keeps the index of the last shop whose goods_id matches. j stays -1 if no shop matches,
		// and nothing is removed then.
		int j = -1;
		for (int i = 0; data != null && i < data.size(); i++) {
			Shop item = data.get(i);

			if (goods_id.equals(item.getGoods_id())) {
				j = i;
			}
		}

		if (j >= 0) {
			data.remove(j);
		}
		adapter.setData(data);
	}

	/**
	 * 将处理json 数据进行提取并将其放置到
	 * 
	 * @param result
	 */
	private void setDataList(Result result) {

		Gson gson = new Gson();
		try {
			ArrayList<Shop> temp = gson.fromJson(result.getJosn(), new TypeToken<List<Shop>>() {
			}.getType());
			// The first response becomes the list; later pages are appended to it.
			if (data == null) {
				data = temp;
			}
			if (isLoadMore) {
				data.addAll(temp);
			}
			adapter.setData(data);
			// Tests the size of the whole list, not of the page: 20 shops keep load more on, while
			// 23 or 0 turn it off.
			mListView.setPullLoadEnable((data.size() % 10 == 0 && data.size() != 0));
		} catch (Exception e) {
			// On a parse failure the list stays unchanged, and MyCallback still stops the footer.
			e.printStackTrace();
		}
	}

	/**
	 * http 回调
	 */
	private HttpCallback MyCallback = new HttpCallback(this) {

		@Override
		public void success(Result result) {
			if (result.getMessage().length() != 0) {
				Toast.makeText(NewShopListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
			}

			// Each post's own wrapper from callbackFor sets tags before this runs, and it decides
			// whether this is a list response or a delete response.
			if ("show".equals(tags)) {
				if (result.getStatus() == 0) {
					setDataList(result);
				} else {
					if (isLoadMore) {
						pageNumber--;
					}
				}
				// Runs after every list response, so the footer stops and the next load more is
				// allowed.
				mListView.stopLoadMore();
				isLoadMore = false;
			} else if ("delete".equals(tags)) {
				if (result.getStatus() == 0) {
					deleteOrUpdataView();
				}
			}
		}

	};
	
	////////////////////////////////////////////////////// 删除服务//////////////////////////////////////
		public void getCarDelete() {
			// Built once and reused; the positive button deletes whichever goods_id the latest
			// onClick set.
			if (dialog == null) {
				dialog = new AlertDialog.Builder(this);
				dialog.setTitle("温馨提示");
				dialog.setIcon(android.R.drawable.ic_dialog_info);
				dialog.setMessage("你确定要删除所选中的商品吗？");
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						exuetDelete();
					}
				});
				dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

			}
			dialog.show();
		}
		
		/**
		 * 删除
		 */
		private void exuetDelete() {

			RequestParams params1 = new RequestParams();
			params1.put("goods_id", goods_id);
			// The shop is removed locally only if this request returns status 0.
			HttpUtils.postRequest(this, Urls.DELCOLLECT, params1, callbackFor("delete"));
		}

	
}
