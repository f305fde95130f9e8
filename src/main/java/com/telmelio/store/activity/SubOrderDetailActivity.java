/*
 * Shows one sub-order. It posts the sub-order id to the detail endpoint, parses the reply into
 * MyOrderDetail, and fills the goods list, status, amounts and action buttons. The sign button
 * either confirms receipt through a second request or opens the exchange list, depending on the
 * text updataView gave it. After a successful sign-off it marks the sub-order in
 * NewOrderFragment's shared order list and reloads the detail. The @ViewById fields are bound by
 * the AndroidAnnotations generated subclass when setContentView runs, so initView must come after
 * it.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.OrderDetailAdapter;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.MyOrderDetail;
import com.telmelio.store.entity.MyOrderDetailSub;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.SubOrderList;
import com.telmelio.store.fragment.NewOrderFragment;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.lfh.dimenutils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 子订单详情
 */
@EActivity
public class SubOrderDetailActivity extends BaseActivity implements View.OnClickListener {
	@ViewById
	Button new_order_sub_logistics_id,new_order_sub_sign_id;
	@ViewById
	ListView sub_order_inventory_listview_id;
	@ViewById
	TextView sub_order_state_id,sub_order_num_id,sub_order_down_time_id,sub_order_freight_id,sub_food_total_id,sub_order_payable_id;  
	/**
	 * The sub-order id sent to both endpoints and to the logistics and exchange screens. It
	 * survives recreation through onSaveInstanceState, while newOrderLogistics is read only from a
	 * fresh intent and stays null after recreation.
	 */
	private String list_id;
	private MyOrderDetail myOrderDetail;
	private SubOrderList newOrderLogistics;
	/**
	 * Holds "show" or "sign"; myCallback reads it to decide how to treat each reply.
	 */
	private String requestTag = "";
	/**
	 * Reused request object whose list_id is overwritten before each detail request.
	 */
	private MyOrderDetail.SubList myOrderDetailParam;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sub_order_detail);
		AppManager.getAppManager().addActivity(this);
		intiActionBar();
		mSwipeBackLayout.setEnableGesture(true);
		if(savedInstanceState != null){
			list_id = savedInstanceState.getString("sub_list_id");
		}else{
			list_id = getIntent().getExtras().getString("sub_order_id");
			newOrderLogistics = (SubOrderList) getIntent().getExtras().getSerializable("newOrderLogistics");
		}
		initView();
		// Fetched after initView and before getInitData, which writes list_id into it.
		myOrderDetailParam = (MyOrderDetail.SubList) MyOrderDetail.getParamsub();
		getInitData();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(list_id != null){
			outState.putString("sub_list_id", list_id);
		}
	}
	
	/**
	 * 初始化Action Bar
	 */
	private void intiActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.sub_order_detail);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg1));
		mActionBar.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			AppManager.getAppManager().finishActivity(this);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.new_order_sub_logistics_id: // 物流详情
			Bundle bundle = new Bundle();
			bundle.putString("list_id", list_id);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, LogisticsDetailActivity_.class);
			startActivity(intent);
			break;
		case R.id.new_order_sub_sign_id: // 确认收货
			// The button text set by updataView decides the action: the sign_for string sends the
			// receipt request, and any other text opens the exchange list.
			if(getResources().getString(R.string.sign_for).equals(new_order_sub_sign_id.getText().toString())){
				getListOrderSign(list_id);
			}else{
				Intent intent2 = new Intent(this,ExchangeListActivity_.class);
				intent2.putExtra("list_id", list_id);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 获取交易详情列表
	 */
	private void getInitData() {
		// Both requests share myCallback. requestTag tells it which response is arriving, so it must
		// be set before posting.
		requestTag = "show";
		myOrderDetailParam.list_id = list_id;
		HttpUtils.postRequest(SubOrderDetailActivity.this, Urls.SUB_ORDER_DETAIL, myOrderDetailParam.getParams(),
				myCallback);
	}
	/**
	 * 交易全部签收
	 */
	private void getListOrderSign(String list_id) {
		requestTag = "sign";
		RequestParams params = new RequestParams();
		params.put("list_id", list_id);
		HttpUtils.postRequest(SubOrderDetailActivity.this, Urls.URLIGIN, params, myCallback);
	}
	private HttpCallback myCallback = new HttpCallback(this) {
		@Override
		public void success(Result result) {
			// The login check comes first, so while isLogin is 0 the reply is neither parsed nor
			// shown, and the login screen opens with "bound" set to true.
			if (UserConfig.isLogin == 0) {
				Toast.makeText(SubOrderDetailActivity.this,
						SubOrderDetailActivity.this.getResources().getString(R.string.You_dont_have_a_login_please_login_first),
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(SubOrderDetailActivity.this, LoginActivity_.class);
				intent.putExtra("bound", true);
				SubOrderDetailActivity.this.startActivity(intent);
			} else {
				if(requestTag.equals("show")){
					// A non-zero status leaves the earlier detail and views as they were.
					if (result.getStatus() == 0) {
						myOrderDetail = new Gson().fromJson(result.getJosn(), MyOrderDetail.class);
						updataListViewOrView();
					} 
				}else if(requestTag.equals("sign")){
					// When getZhOrEn returns "2", a fixed localized success message is shown
					// whatever the status; otherwise the server's message is shown.
					if("2".equals(SubOrderDetailActivity.this.getZhOrEn())){
						Toast.makeText(SubOrderDetailActivity.this, SubOrderDetailActivity.this.getResources().getString(R.string.Order_to_sign_for_success), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(SubOrderDetailActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					}
					// On success the cached order list is updated and the detail is reloaded. The
					// reload switches requestTag back to "show".
					if (result.getStatus() == 0) {
						settingSign();
						getInitData();
					} 
				}
			} 
		}
	};
	private void updataListViewOrView() {
		sub_order_inventory_listview_id.setAdapter(new OrderDetailAdapter(this, myOrderDetail.getGoods(), "0"));
		Utils.setListViewHeightBasedOnChildren(sub_order_inventory_listview_id);
		updataView();
	}
	/**
	 * 更改已签收标识
	 */
	private void settingSign() {
		// Walks every order and every sub-order in the shared list, so each entry with a matching
		// list_id is updated, and each match gets the Been_shipped string as its status.
		for (int i = 0; i < NewOrderFragment.myOrderListData.size(); i++) {
			ArrayList<SubOrderList> sub = NewOrderFragment.myOrderListData.get(i).getSub_order();
			for (int j = 0; j < sub.size(); j++) {
				if(list_id.equals(sub.get(j).getList_id())){
					sub.get(j).setStatus(getResources().getString(R.string.Been_shipped));
				}
			}
		}
	}
	
	public void initView(){
		setListeners();
	}

	private void updataView() {
		sub_order_state_id.setText(myOrderDetail.getStatus());
		sub_order_num_id.setText(myOrderDetail.getList_sn());
		sub_order_down_time_id.setText(myOrderDetail.getAdd_time());
		// Each amount string is parsed as a double and printed with two decimals, so "12.5"
		// becomes "￥12.50"; a non-numeric value throws NumberFormatException.
		sub_order_freight_id.setText("￥"+String.format("%1$.2f", Double.valueOf(myOrderDetail.getShipping_fee())));
		sub_food_total_id.setText("￥"+String.format("%1$.2f", Double.valueOf(myOrderDetail.getGoods_amount())));
		sub_order_payable_id.setText("￥"+String.format("%1$.2f", Double.valueOf(myOrderDetail.getOrder_amount())));
		
		// The action row is hidden for 未付款, 已取消 and 发货中 and shown for any other status; for 已收货
		// the sign button is relabelled as the exchange or refund action.
		if(!("未付款".equals(myOrderDetail.getStatus())||"已取消".equals(myOrderDetail.getStatus())||"发货中".equals(myOrderDetail.getStatus()))){
			findViewById(R.id.linear_order_drtail6_id).setVisibility(View.VISIBLE);
			if("已收货".equals(myOrderDetail.getStatus())){
				new_order_sub_sign_id.setText(getResources().getString(R.string.Changing_or_refunding));
			}else{
				new_order_sub_sign_id.setText(getResources().getString(R.string.sign_for));
			}
		}else{
			findViewById(R.id.linear_order_drtail6_id).setVisibility(View.GONE);
		}
	}
	
	public void setListeners() {
		new_order_sub_logistics_id.setOnClickListener(this);
		new_order_sub_sign_id.setOnClickListener(this);
		sub_order_inventory_listview_id.setOnItemClickListener(myItemListener);
	}
	AdapterView.OnItemClickListener myItemListener = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// position indexes myOrderDetail's goods list directly, matching the list given to the
			// adapter; cat_type must be an integer string or Integer.valueOf throws.
			bundle.putInt("num",  Integer.valueOf(((MyOrderDetailSub) myOrderDetail.getGoods().get(position)).getCat_type()));
			bundle.putSerializable("goods_id", ((MyOrderDetailSub) myOrderDetail.getGoods().get(position)).getGoods_id());
			bundle.putString("good_arrt_id", ((MyOrderDetailSub) myOrderDetail.getGoods().get(position)).getGoods_attr_id());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(SubOrderDetailActivity.this, DetailsActivity_.class);
			startActivity(intent);
		}};
}
