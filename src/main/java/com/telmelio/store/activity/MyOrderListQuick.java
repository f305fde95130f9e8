/*
 * Shows a paged list of the user's orders, five per request from the order-list endpoint, filtered
 * by intent extras, and lets each row delete, cancel, sign for, re-buy or pay for an order. All
 * paging goes through getAllData and myCallback into setDataUpd, which fills the static
 * myOrderListData that the adapter, every button handler and onResume share. Row buttons set
 * myOrder and orderId before the payment chain runs. getCheckPay then picks WeChat, Alipay or
 * UnionPay, and the WeChat path fetches prepay data and signs a PayReq before sending it. The
 * isRefresh and isLoadMore flags tell setDataUpd whether to replace the list or append to it.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.MyOrderListAdapter;
import com.telmelio.store.entity.MyOrder;
import com.telmelio.store.entity.PayOrder;
import com.telmelio.store.entity.PaymentResult;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.WxData;
import com.telmelio.store.pay.Alipay;
import com.telmelio.store.simcpux.MD5;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.CToast;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单列表
 */
public class MyOrderListQuick extends BaseActivity implements Initialize,
		View.OnClickListener, XListView.IXListViewListener {
	
	/**
	 * Static, so it outlives this instance until onDestroy nulls it; null means "not loaded yet",
	 * which is what onResume checks before fetching page 1.
	 */
	public static List<MyOrder> myOrderListData;// 订单列表
	private XListView fragment_order_lsit_id;
	private MyOrderListAdapter adapter;
	private ImageView order_list_title_back,order_id_quick,order_id_quick2,order_id_quick3;
	private TextView quick_title;
	
	/**
	 * getAllData sets "upd", and myCallback only handles responses while it holds that value.
	 */
	private String requestTag;// 更新和出现加载项
	
	private WxData  wxData;//微信支付
	/**
	 * Reused for every WeChat payment; genPayReq overwrites all its fields, including sign, before
	 * sendPayReq.
	 */
	PayReq req;
	
	/**
	 * True only between onLoadMore and the matching response; it blocks a second page request and
	 * makes setDataUpd append instead of replace.
	 */
	private boolean isLoadMore;// 判断是否是加载

	/**
	 * 页数
	 */
	int page_num = 1;
	private long userId; // 用户ID
	/**
	 * Created as a field initializer, so it exists before onCreate runs, where it is registered.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	
	/**
	 * Read by getPay, getUnionpay and getAlipay; the "支付" button or the PAY_ORDER response must
	 * set it before getCheckPay runs.
	 */
	private int orderId;//订单id
	private String type;// 订单状态
	private String showType;//订单类型
	private String orderTransactionType;//订单交易方式
	private String payFlag;//支付方式
	private String title;
	private PayOrder payOrder;
	/**
	 * onCreate overwrites this default with the extra, so it is null when the extra is absent, and
	 * then no empty-state image is shown.
	 */
	private String order_type="1";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_quick_list);
		// Falls back to 0 when the extra is missing; it is sent as "userid" on every list request.
		userId = getIntent().getLongExtra("userId", 0);
		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");  
		//商品订单类型,定义为全局的
		 type=getIntent().getStringExtra("type");
		 showType=getIntent().getStringExtra("showType");
		 orderTransactionType=getIntent().getStringExtra("orderTransactionType");
		 payFlag=getIntent().getStringExtra("payFlag");
		 order_type=getIntent().getStringExtra("order_type");
		 title=getIntent().getStringExtra("title");
		initView();
	}
	
	@Override
	public void initView() {
		findViews();
		setListeners();
		// Maps the "title" extra to the header text: "1" pending payment, "2" shipped, "3"
		// return/exchange; any other value keeps the layout's text.
		if ("1".equals(title)) {
			quick_title.setText("待付款");
		}else if ("2".equals(title)) {
			quick_title.setText("已发货");
		}else if ("3".equals(title)) {
			quick_title.setText("退\\换货");
		}
	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 仅加载一次
		if (MyOrderListQuick.myOrderListData == null) {
			getAllData();
		}else {
			// 设置值
			adapter.setData(MyOrderListQuick.myOrderListData, showType);
			if (MyOrderListQuick.myOrderListData.size() >= 5) {
				fragment_order_lsit_id.setPullLoadEnable(true);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter = null;
		// Clearing the shared list makes the next instance of this screen fetch from page 1 again.
		MyOrderListQuick.myOrderListData = null;
	}
	
	@Override
	public void findViews() {
		order_list_title_back = (ImageView) findViewById(R.id.order_list_title_back);
		fragment_order_lsit_id = (XListView) findViewById(R.id.fragment_order_lsit_id);
		quick_title=(TextView) findViewById(R.id.quick_title);
		order_id_quick=(ImageView) findViewById(R.id.order_id_quick);
		order_id_quick2=(ImageView) findViewById(R.id.order_id_quick2);
		order_id_quick3=(ImageView) findViewById(R.id.order_id_quick3);
		
		// Kept off until setDataUpd sees a full page of results.
		fragment_order_lsit_id.setPullLoadEnable(false);
		// The static list may still be null here; rows appear only once setDataUpd or onResume
		// calls setData.
		adapter = new MyOrderListAdapter(this, onClickListener,
				MyOrderListQuick.myOrderListData, onClickListenerBtn,deOnClickListenerBtn);
		fragment_order_lsit_id.setAdapter(adapter);
	}
	
	@Override
	public void setListeners() {
		order_list_title_back.setOnClickListener(this);
		fragment_order_lsit_id.setXListViewListener(this);
	}
	
	/**
	 * Row most recently acted on; showPay reads its skuId and getAlipay reads its skuName.
	 */
	MyOrder myOrder;
	
	View.OnClickListener deOnClickListenerBtn = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The button tag must hold the row index as an Integer; the action is then chosen by
			// the button's label text, not its id.
			int index = (Integer) v.getTag();
			myOrder = MyOrderListQuick.myOrderListData.get(index);
			if ("删除订单".equals(((Button) v).getText().toString())) {
				deleteOrder(index);
				
			} else if ("取消订单".equals(((Button) v).getText().toString())) {
				caneclOrder(index);
			}
		}
	};
	
	/**
	 * One dialog field shared by the delete, cancel and sign confirmations; each call replaces it.
	 */
	AlertDialog builder;
	
	private void deleteOrder(final int index) {
		builder = new AlertDialog.Builder(this)
				.setMessage("您真的要删除该订单吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams param = new RequestParams();
						Map<String, Object> params = new HashMap<String, Object>();
						// The index is captured when the dialog opens, so the order id is read
						// from whatever sits at that position at confirm time.
						params.put("orderId", MyOrderListQuick.myOrderListData
								.get(index).getOrderId());
						param.put("params", new Gson().toJson(params));
						HttpUtils.postRequest(MyOrderListQuick.this,
								Urls.DELETE_ORDER, param, new HttpCallback() {
									@Override
									public void success(Result result) {
										// onDestroy nulls both adapter and list, so this check,
										// evaluated first, keeps a late response from touching the
										// null list.
										if (result.getCode() == 200 && adapter != null) {
											// The row is removed from the list rather than marked,
											// unlike cancel and sign, which only change its
											// status.
											MyOrderListQuick.myOrderListData
													.remove(MyOrderListQuick.myOrderListData
															.get(index));
											adapter.setData(
													MyOrderListQuick.myOrderListData,
													showType);
											fragment_order_lsit_id
													.setSelection(index);
											Toast.makeText(
													MyOrderListQuick.this,
													"订单删除成功", Toast.LENGTH_LONG)
													.show();
										}
									}
								});
						// Runs as soon as the request is queued; the outcome is reported only by
						// the toast.
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
		// After this, a tap outside the dialog does not dismiss it; only the two buttons close it.
		builder.setCanceledOnTouchOutside(false);
	}

	private void caneclOrder(final int index) {
		builder = new AlertDialog.Builder(this)
				.setMessage("您真的要取消该订单吗？")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						RequestParams param = new RequestParams();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("orderId", MyOrderListQuick.myOrderListData
								.get(index).getOrderId());
						param.put("params", new Gson().toJson(params));
						HttpUtils.postRequest(MyOrderListQuick.this,
								Urls.CANCEL_ORDER, param, new HttpCallback(
										MyOrderListQuick.this) {
									@Override
									public void success(Result result) {
										if (result.getCode() == 200 && adapter != null) {
											MyOrderListQuick.myOrderListData
													.get(index)
													.setOrderStatus("7");
											adapter.setData(
													MyOrderListQuick.myOrderListData,
													showType);
											fragment_order_lsit_id
													.setSelection(index);
											Toast.makeText(
													MyOrderListQuick.this,
													"订单取消成功!",
													Toast.LENGTH_LONG).show();
										}
									}
								});
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
		builder.setCanceledOnTouchOutside(false);
	}
	
	
	View.OnClickListener onClickListenerBtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = (Integer) v.getTag();
			myOrder = MyOrderListQuick.myOrderListData.get(index);
			if ("签收".equals(((Button) v).getText().toString())) {
				// The "改地址" branch below takes no action.
				ifSing(index);
			} else if ("再买".equals(((Button) v).getText().toString())) {
				showPay();
			} else if ("支付".equals(((Button) v).getText().toString())) {
				// The (int) cast drops the high bits if the order id exceeds the int range.
				orderId=(int) MyOrderListQuick.myOrderListData.get(index).getOrderId();
				// The row's own pay method picks the channel; see getCheckPay for the mapping.
				getCheckPay(MyOrderListQuick.myOrderListData.get(index).getPayMethod());
			} else if ("改地址".equals(((Button) v).getText().toString())) {

			}
		}
	};
	
	private void ifSing(final int index) {
		builder = new AlertDialog.Builder(this).setMessage("是否确认签收")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Sing(index);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		builder.show();
		builder.setCanceledOnTouchOutside(false);
	}

	/**
	 * Places a new order for one unit of myOrder's sku on sales channel 2. The digest covers the
	 * fields in a fixed order plus the stored token ("-1" if none). For skuId 42 it hashes
	 * "number=1&salesChannel=2&skuId=42&encry=<token>" and sends the uppercase MD5 as encry
	 * instead of the token.
	 */
	public void showPay() {
		String str0 = "number=1&";
		String str1 = "skuId=" + myOrder.getSkuId() + "&";
		String str2 = "encry=" + Constant.mySharedPreferences.getString("token", "-1");
		String encry = str0 + "salesChannel=2&" + str1 + str2;
		encry = MD5.getMessageDigest(encry.getBytes()).toUpperCase();
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("number", "1");
		params.put("salesChannel", "2");
		params.put("skuId", myOrder.getSkuId());
		params.put("encry", encry);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.PAY_ORDER, param, new HttpCallback(
				this) {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					payOrder = new Gson().fromJson(result.getJosn(), PayOrder.class);
					// orderId now names the newly created order, so the payment calls below charge
					// it rather than the clicked row.
					orderId=payOrder.getOrderId();
					// Any message containing "库存" is shown in a toast and no payment starts, even
					// though the code is 200.
					if (result.getMessage().indexOf("库存")!=-1) {
						CToast.makeText(MyOrderListQuick.this,result.getMessage(), 4000).show();
					}else if(payOrder.getDefaultPayMethod()==null){
						getCheckPay("0");
					}else {
						getCheckPay(payOrder.getDefaultPayMethod());
					}
				}else {
					CToast.makeText(MyOrderListQuick.this,result.getMessage(), 4000).show();
				}
			}
		});
	}
	
	/**
	 * "A" goes to Alipay and "2" to UnionPay. "1" and every other value, including null and "0",
	 * try WeChat first and fall back to Alipay when WeChat cannot be used.
	 */
	private void getCheckPay(String payMethod) {
	if ("1".equals(payMethod)) {
		checkWxOrAlipay();
	}else if ("A".equals(payMethod)) {
		getAlipay();
	}else if ("2".equals(payMethod)) {
		getUnionpay();
	}else {
		checkWxOrAlipay();
	}
	
}
	
private boolean checkWX() {
	IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	msgApi.registerApp("YOUR_WX_APP_ID");  
	// A fresh API instance per check; true only when WeChat is installed and reports API support.
	return msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
}

private void checkWxOrAlipay() {
		if(checkWX()){
			getPay();
		}else {
			getAlipay();
		}
}
	
	public void getPay() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		param.put("params", new Gson().toJson(params));
		// On code 200 the response JSON becomes wxData, and genPayReq builds, signs and sends the
		// request; other codes start no payment.
		HttpUtils.postRequest(this, Urls.WX_PAY, param, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					wxData=new Gson().fromJson(result.getJosn(), WxData.class); 
					genPayReq();
				}
			}
		});
	}
public void getUnionpay() {
		
		RequestParams param=new RequestParams();
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("orderId", orderId);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPMP_ANDROID, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				if (result.getCode()==200) {
					// The response body is passed unchanged to UnionPay as the transaction number.
					String tn = result.getJosn();
					UPPayAssistEx.startPay(activity, null, null, tn, "00");
				}
			}
		});
	}
	
	public void getAlipay() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);

		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					PaymentResult paymentResult = new Gson().fromJson(
							result.getJosn(), PaymentResult.class);
					// The name comes from myOrder, the last row acted on, not from the payment
					// response.
					paymentResult.setSkuName(myOrder.getSkuName());
					new Alipay(MyOrderListQuick.this,paymentResult);
				}
			}
		});
	}
	
	
	private void genPayReq() {

		req.appId = wxData.getAppId();
		req.partnerId = wxData.getPartnerid();
		req.prepayId = wxData.getPrepayid();
		// The package value is fixed; only the other five fields come from the server.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxData.getNonceStr();
		req.timeStamp = wxData.getTimeStamp();

		// Keys are added in alphabetical order, and genAppSign signs them in list order, so the
		// order here shapes the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		// The signature must be set before sendPayReq, because the request is sent with whatever
		// sign it carries.
		req.sign = genAppSign(signParams);
		sendPayReq();
		Log.e("orion", signParams.toString());
	}
	
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");  
		msgApi.sendReq(req);
	}

	/**
	 * Builds "name=value&" for each pair in list order, appends "key=" plus the API key, and
	 * returns the uppercase MD5, for example
	 * "appid=a&noncestr=n&package=Sign=WXPay&partnerid=p&prepayid=r&timestamp=t&key=K".
	 */
	private String genAppSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes());
		Log.e("AppSign:", appSign.toUpperCase());
		return appSign.toUpperCase();
	}
	/**
	 * Posts the signing to the server; on success the row is marked "6" locally and redrawn
	 * without refetching.
	 */
	private void Sing(final int index) {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", MyOrderListQuick.myOrderListData.get(index)
				.getOrderId());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.SING, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200 && adapter != null) {
					MyOrderListQuick.myOrderListData.get(index)
							.setOrderStatus("6");
					adapter.setData(MyOrderListQuick.myOrderListData, showType);
					Toast.makeText(MyOrderListQuick.this, "签收成功!",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_title_back:
			// Plays the left-to-right slide after going back, mirroring the right-to-left slide
			// used when a row opens.
			this.onBackPressed();
			overridePendingTransition(R.animator.in_from_left,
					R.animator.out_to_right);
			break;
		}
	}
	
	/*
	 * listview的点击事件
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Numeric statuses "1" to "7" open OrderDetailsActivity with the order id; the letter
			// statuses below open CustomerServiceDetailActivity.
			int index = (Integer) v.getTag();
			Intent intent = new Intent();
			if (("1").equals(MyOrderListQuick.myOrderListData.get(index)
					.getOrderStatus())
					|| ("2").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("3").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("4").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("5").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("6").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("7").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())) {
				intent.setClass(MyOrderListQuick.this,
						OrderDetailsActivity.class);
				intent.putExtra("orderId",
						MyOrderListQuick.myOrderListData.get(index)
								.getOrderId());
			}
			if (("D").equals(MyOrderListQuick.myOrderListData.get(index)
					.getOrderStatus())
					|| ("H").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("A").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("B").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("G").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("C").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("E").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("F").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())
					|| ("I").equals(MyOrderListQuick.myOrderListData.get(index)
							.getOrderStatus())) {
				intent.setClass(MyOrderListQuick.this,
						CustomerServiceDetailActivity.class);
				// The whole MyOrder object is passed under the "orderId" key, not the id, so the
				// receiver must read it as that object.
				intent.putExtra("orderId",  MyOrderListQuick.myOrderListData.get(index));
			}

			MyOrderListQuick.this.startActivity(intent);
			MyOrderListQuick.this.overridePendingTransition(
					R.animator.in_from_right, R.animator.out_to_left);
		}
	};

	/**
	 * 获取所有的数据
	 */
	private void getAllData() {
		// pageSize 5 matches the "size % 5" check in setDataUpd. Null type and payFlag are sent as
		// "", but orderTransactionType is put as is, and Gson by default omits null map values, so
		// its key is then left out.
		requestTag = "upd";
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageSize", 5);
		params.put("pageNum", page_num);
		params.put("userid", userId);
		params.put("type", type == null ? "" : type);
		params.put("orderTransactionType", orderTransactionType);
		params.put("payFlag", payFlag==null?"":payFlag);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.ORDER_LIST, param, myCallback);
	}

	/**
	 * 回调接口
	 */
	HttpCallback myCallback = new HttpCallback(this) {
		@Override
		public void success(Result result) {
			// Responses arriving while the tag is anything but "upd" are ignored.
			if (requestTag.equals("upd")) {
				if (result.getCode() == 200) {
					// 获取数据成功,获取到集合,放入adapter
					ArrayList<MyOrder> temp = new Gson().fromJson(
							result.getJson1(),
							new TypeToken<List<MyOrder>>() {
							}.getType());
					// 给List赋值
					setDataUpd(temp);
					fragment_order_lsit_id.stopRefresh();
					fragment_order_lsit_id.stopLoadMore();
				} else {// 获取失败,提示失败信息
					if (isLoadMore) {// 请求失败通过page_num--，下次仍然是请求相同的数据
						page_num--;
					}
					Toast.makeText(MyOrderListQuick.this, result.getMessage(),
							Toast.LENGTH_LONG).show();
					// This exact server message is treated as end of data and turns load-more off.
					if ("暂未获取到更多信息".equals(result.getMessage())) {
						fragment_order_lsit_id.setPullLoadEnable(false);
					}
					fragment_order_lsit_id.stopRefresh();
					fragment_order_lsit_id.stopLoadMore();
				}
				// Cleared only after setDataUpd has used both flags to decide between replacing
				// and appending.
				isLoadMore = false;// 加载完毕
				isRefresh = false;
			}
		}
	};

	/**
	 * Set by onRefresh so setDataUpd clears the cached list before refilling it with page 1.
	 */
	private boolean isRefresh;// 判断是否是刷新

	/**
	 * 更新专用,保存数据
	 * 
	 * @param temp
	 */
	private void setDataUpd(ArrayList<MyOrder> temp) {
		// 做保存
		int position = 0;// 定位
		// First load adopts temp as the list and a refresh replaces the contents. A load-more
		// appends and remembers the old size, so the view scrolls to the first new row: 10 rows
		// plus 5 gives position 10.
		if (MyOrderListQuick.myOrderListData == null) {
			MyOrderListQuick.myOrderListData = temp;
		} else if (isRefresh) {
			MyOrderListQuick.myOrderListData.clear();
			MyOrderListQuick.myOrderListData.addAll(temp);
		}
		if (isLoadMore) {
			position = MyOrderListQuick.myOrderListData.size();
			MyOrderListQuick.myOrderListData.addAll(temp);
		}
		// Each of the three empty-state images matches one order_type; nothing here hides them
		// again after a later non-empty load.
		if ((MyOrderListQuick.myOrderListData==null||MyOrderListQuick.myOrderListData.size()==0)&&"1".equals(order_type)) {
			order_id_quick.setVisibility(View.VISIBLE);
		}
		if ((MyOrderListQuick.myOrderListData==null||MyOrderListQuick.myOrderListData.size()==0)&&"2".equals(order_type)) {
			order_id_quick2.setVisibility(View.VISIBLE);
		}
		if ((MyOrderListQuick.myOrderListData==null||MyOrderListQuick.myOrderListData.size()==0)&&"3".equals(order_type)) {
			order_id_quick3.setVisibility(View.VISIBLE);
		}
		// 设置值
		if (MyOrderListQuick.myOrderListData != null) {
			// Load-more stays on only when the size is a non-zero multiple of 5: 15 rows keeps it
			// on, 13 turns it off.
			adapter.setData(MyOrderListQuick.myOrderListData, showType);
			// 定位
			fragment_order_lsit_id.setSelection(position);
			// 判断是否有更多数据
			fragment_order_lsit_id
					.setPullLoadEnable((MyOrderListQuick.myOrderListData.size() % 5 == 0)
							&& (MyOrderListQuick.myOrderListData.size() != 0));
		}
	}

	@Override
	public void onRefresh() {
		// 刷新
		isRefresh = true;
		// 刷新应该变为刚进入页面时的状态，所以页数重置为1
		page_num = 1;
		// 设置刷新时间
		fragment_order_lsit_id.setRefreshTime();
		// Page is reset to 1 first, so the request fetches the first page and setDataUpd replaces
		// the list.
		getAllData();
	}

	@Override
	public void onLoadMore() {
		// page_num is bumped before the request; a failed response steps it back in myCallback.
		if (!isLoadMore) {// 如果正在加载那么不进行处理
			// 当前页面数++
			page_num++;
			isLoadMore = true;
			// 这里获取数据
			getAllData();
		}
	}
}
