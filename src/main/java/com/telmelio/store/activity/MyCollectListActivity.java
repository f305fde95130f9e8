/*
 * Shows a paged list of Food items fetched from Urls.COLLECTLIST for the type given in the
 * launching intent, and lets the user delete one after confirming in a dialog. The list request
 * and the delete request each go out with a wrapper from callbackFor. That wrapper records the
 * request kind in tags and hands the response to MyCallback. MyCallback then either merges a page
 * through setDataList or drops the deleted item through deleteOrUpdataView. Paging runs on
 * page_num and isLoadMore: onLoadMore raises the page and sets the flag, and every list response
 * clears it.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.NewFoodListAdapter;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;

/**
 * 我的收藏
 */
@EActivity
public class MyCollectListActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private XListView food_collect_listview;
	private List<Food> foodData;
	private boolean isLoadMore;
	/**
	 * Page to request next. It starts at 1 and is raised by onLoadMore before the request. It is
	 * lowered again when a load-more response has a non-zero status, so the next try asks for the
	 * same page.
	 */
	private int page_num = 1;
	// 收藏类型
	private String type;
	private int first = 0;
	private NewFoodListAdapter adapter;
	private String tags = "";
	/**
	 * goods_id of the item chosen for deletion. It is set in onClick, sent by exuetDelete, and
	 * matched in deleteOrUpdataView once the server reports status 0.
	 */
	private String goods_id= "";
	private AlertDialog.Builder dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collect_list);
		// Needs the launching intent to carry a "type" extra. It is sent as the request type and
		// later parsed with Integer.valueOf, so it must be a numeric string.
		this.type = this.getIntent().getExtras().getString("type");
		AppManager.getAppManager().addActivity(this);
		intiActionBar(); // 初始化ACTIONBAR
		mSwipeBackLayout.setEnableGesture(true);
		initView();
	}

	private void intiActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.My_collection);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bg1));
		mActionBar.show();
	}

	// 实现点击
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_food_item_delete_id:
			// Expects the delete button's tag to hold the row's Food.
			Food food = (Food) v.getTag();
			goods_id = food.getGoods_id();
			getCarDelete();
			break;
		default:
			break;
		}
	}

	public void initView() {
		findViews();
		setListeners();

		// foodData is null on a fresh start, so the first page is requested. Otherwise load more
		// is enabled only for a non-zero multiple of 10 items: 20 enables it, while 15 or 0 do
		// not.
		if (foodData == null) {
			getGoodData(type);
		} else {
			adapter.setData(foodData);
			food_collect_listview.setPullLoadEnable(foodData.size() % 10 == 0 && foodData.size() != 0);
		}
	}

	/**
	 * 初始控件
	 */
	public void findViews() {
		// 收藏列表
		food_collect_listview = (XListView) findViewById(R.id.food_collect_listview_id);
		// 设置让 下拉上拉 不可用
		food_collect_listview.setPullLoadEnable(false);
		food_collect_listview.setPullRefreshEnable(false);
		adapter = new NewFoodListAdapter(this, foodData, this);
		food_collect_listview.setAdapter(adapter);
	}

	/**
	 * 设置控件监听
	 */
	public void setListeners() {
		food_collect_listview.setOnItemClickListener(item1);
		food_collect_listview.setXListViewListener(this);
	}

	/**
	 * 点击事件
	 */
	private AdapterView.OnItemClickListener item1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle bundle = new Bundle();
			bundle.putInt("num", Integer.valueOf(type));
			bundle.putSerializable("food",
					(Serializable) foodData.get((position - 1)));
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(MyCollectListActivity.this, DetailsActivity_.class);
			startActivity(intent);
		}
	};

	/**
	 * 下拉刷新
	 */
	public void onRefresh() {

	}

	/**
	 * 上拉加载更多
	 */
	public void onLoadMore() {
		// Ignores further load-more events until the pending page's response clears isLoadMore.
		if (isLoadMore == false) {
			this.first = 1;
			page_num++;
			this.isLoadMore = true;
			getGoodData(type);
		}
	}

	/**
	 * 将处理json 数据进行提取并将其放置到
	 * 
	 * @param result
	 */
	private void setDataList(Result result) {
		Gson gson = new Gson();
		try {
			ArrayList<Food> temp = gson.fromJson(result.getJosn(),
					new TypeToken<List<Food>>() {
					}.getType());
			// The first response becomes the list; on a load more the new page is appended
			// instead.
			if (foodData == null) {
				foodData = temp;
			}
			if (isLoadMore) {
				foodData.addAll(temp);
			}
			adapter.setData(foodData);
			if (temp.size() == 0) {
				Toast.makeText(this, "没有更多相关内容", Toast.LENGTH_LONG).show();
			}
			// With a page size of 10, a full page of 10 keeps load more on. A short page such as
			// 7, or an empty one, turns it off.
			food_collect_listview.setPullLoadEnable((temp.size() % 10 == 0 && temp.size() != 0));
			
		} catch (Exception e) {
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
				Toast.makeText(MyCollectListActivity.this,
						result.getMessage(), Toast.LENGTH_LONG).show();
			}
			
			// One callback serves both the list request and the delete request. Each post's own
			// wrapper from callbackFor sets tags before this runs, and it selects the branch here.
			if("show".equals(tags)){
				if (result.getStatus() == 0) {
					setDataList(result);
				} else {
					if (isLoadMore) {
						page_num--;
					}
				}
				// Runs after every list response, success or not, so the footer stops and a new
				// load more is allowed.
				food_collect_listview.stopLoadMore();
				isLoadMore = false;
			}else if("delete".equals(tags)){
				if(result.getStatus() == 0){
					deleteOrUpdataView();
				}
			}
		}
		
		// Keeps the index of the last item whose goods_id matches. j stays -1 if no item matches,
		// and nothing is removed then.
		private void deleteOrUpdataView(){
			int j=-1;
			for (int i = 0; foodData != null && i < foodData.size(); i++) {
				Food item = foodData.get(i);
				if (goods_id.equals(item.getGoods_id())) {
					j = i;
				}
			}

			if (j >= 0) {
				foodData.remove(j);
			}
			adapter.setData(foodData);
		}
	};

	/**
	 * 通过网络获取数据
	 * 
	 * @param type
	 */
	private void getGoodData(String type) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", "10");
		params.put("lng", "");
		params.put("lat", "");
		HttpUtils.postRequest(this, Urls.COLLECTLIST, params, callbackFor("show"));
	}

	/**
	 * Each request gets its own wrapper that captures its tag. So tags is set from the request
	 * this response belongs to, just before MyCallback reads it.
	 */
	private HttpCallback callbackFor(final String tag) {
		return new HttpCallback(this) {
			@Override
			public void success(Result result) {
				tags = tag;
				MyCallback.success(result);
			}
		};
	}
	
///////////////////////////////////////删除服务//////////////////////////////////////////
	
	public void getCarDelete(){
		// The builder is made once and reused. Its positive button calls exuetDelete, which reads
		// goods_id at that moment, so the last clicked item is the one deleted.
		if(dialog == null){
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
		params1.put("goods_id",goods_id);
		// The item leaves the local list only if this request returns status 0, via the "delete"
		// branch of MyCallback.
		HttpUtils.postRequest(this, Urls.DELCOLLECT, params1, callbackFor("delete"));
	}
	
}
