/*
 * Shows one order fetched from the server by the orderId extra, and turns its status into a status
 * label and a single action button. The button's text, set in updataUi, later decides its click:
 * pay, refund with a reason, confirm receipt, or apply for after-sales. Payment routes by
 * pay-method code to WeChat Pay (falling back to Alipay when WeChat is unusable), Alipay or
 * UnionPay. orderDetail is shared by most methods and stays null until the first successful detail
 * response. orderId can be replaced when showPay creates a new pay order.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.OrderDetail;
import com.telmelio.store.entity.OrderLines;
import com.telmelio.store.entity.PayOrder;
import com.telmelio.store.entity.PaymentResult;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.WxData;
import com.telmelio.store.fragment.FoodBasiceInfoFragment;
import com.telmelio.store.pay.Alipay;
import com.telmelio.store.simcpux.MD5;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.CToast;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Views are bound and the order is fetched in onResume, through initView, not in onCreate, so
 * every return to this screen reloads the order and rebinds listeners.
 */
public class OrderDetailsActivity extends BaseActivity implements Initialize,
		View.OnClickListener {

	/**
	 * The one action button; its label is rewritten in updataUi and read back in getDetailShou to
	 * choose what a click does.
	 */
	private Button order_detail_return;
	private ImageView order_detail_title_back, order_detail_image;
	private TextView order_detail_consignee, order_detail_iphone,
			order_details_goods_name, order_detail_address, ordre_detail_price,
			tot_price, status, pay_order_detatil, ordre_detail_num_id,
			cretae_order_time, cretae_order_time_txt, arrow_id;
	/**
	 * Row that opens the logistics screen; updataUi shows it only for order statuses "4", "5" and
	 * "6".
	 */
	private RelativeLayout detail_lien4;
	/**
	 * Null until getOederDetail gets a 200 response; getDetailShou, cancelOrder, Sing, getAlipay
	 * and showPay all dereference it.
	 */
	private OrderDetail orderDetail;
	private PayOrder payOrder;
	/**
	 * Filled by getPay just before genPayReq reads its fields.
	 */
	private WxData wxData;

	/** 订单id、商品skuid */
	private long orderId;
	/**
	 * Copied from the first order line in updataUi, narrowed to int, and passed to
	 * DetailsActivity; it stays 0 until the first load.
	 */
	private int skuId;
	private LinearLayout order_detail_list_linear1;
	/**
	 * Holds the confirm-receipt dialog built in ifSing.
	 */
	AlertDialog builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// Falls back to 0 when the extra is absent; every request in this class sends this value.
		orderId = getIntent().getLongExtra("orderId", 0);
		// One PayReq is made per activity, and genPayReq overwrites its fields on each WeChat
		// payment.
		req = new PayReq();
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Position of this order in MyOrderList.myOrderListData, or -1 when not given; Sing checks
		// it before touching that list.
		index = getIntent().getIntExtra("index", -1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When opened right after paying ("paySucc" extra), Back goes to the order list instead of
		// the previous screen; a repeat count of 0 ignores auto-repeated key events.
		if (getIntent().hasExtra("paySucc")) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				startActivity(new Intent(this, MyOrderList.class));
				overridePendingTransition(R.animator.in_from_left,
						R.animator.out_to_right);
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void initView() {
		findViews();
		setListeners();
		getOederDetail();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A returnType of "2" in the shared Constant closes this screen whenever it resumes.
		if ("2".equals(Constant.returnType)) {
			finish();
		}
		// Refetching on every resume lets changes made on other screens, such as after-sales or
		// address edits, show up on return.
		initView();
	}

	@Override
	public void findViews() {
		order_detail_consignee = (TextView) findViewById(R.id.order_detail_consignee);
		order_details_goods_name = (TextView) findViewById(R.id.order_details_goods_name);
		ordre_detail_num_id = (TextView) findViewById(R.id.ordre_detail_num_id);
		order_detail_title_back = (ImageView) findViewById(R.id.order_detail_title_back);
		order_detail_image = (ImageView) findViewById(R.id.order_detail_image);
		order_detail_iphone = (TextView) findViewById(R.id.order_detail_iphone);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		pay_order_detatil = (TextView) findViewById(R.id.pay_order_detatil);
		ordre_detail_price = (TextView) findViewById(R.id.ordre_detail_price);
		order_detail_return = (Button) findViewById(R.id.order_details_ok);
		detail_lien4 = (RelativeLayout) findViewById(R.id.detail_lien4);
		tot_price = (TextView) findViewById(R.id.tot_price);
		order_detail_list_linear1 = (LinearLayout) findViewById(R.id.order_detail_list_linear1);
		status = (TextView) findViewById(R.id.status);
		cretae_order_time = (TextView) findViewById(R.id.cretae_order_time);
		cretae_order_time_txt = (TextView) findViewById(R.id.cretae_order_time_txt);
		arrow_id = (TextView) findViewById(R.id.arrow_id);
	}

	@Override
	public void setListeners() {
		order_detail_title_back.setOnClickListener(this);
		detail_lien4.setOnClickListener(this);
		order_detail_return.setOnClickListener(this);
		order_detail_list_linear1.setOnClickListener(this);
		arrow_id.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Opens the product page for skuId as last set by updataUi.
		case R.id.order_detail_list_linear1:
			intent = new Intent(this, DetailsActivity.class);
			intent.putExtra("skuId", skuId);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
			break;
		case R.id.order_detail_title_back:
			if (getIntent().hasExtra("paySucc")) {// 下单界面
				startActivity(new Intent(this, MyOrderList.class));
				finish();
			} else {// 其他界面(不是下单界面）
				onBackPressed();
			}
			overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
			break;
		// Both ids share this case; the id check splits it, so the arrow opens the address list
		// and the row opens logistics.
		case R.id.arrow_id:
		case R.id.detail_lien4:
			if (v.getId() == R.id.arrow_id) {
				intent = new Intent(this, AddressListActivity.class);
				intent.putExtra("orderId", orderId);
				// Cleared before opening the address list.
				Constant.fromUser = "";
				startActivity(intent);
				overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
				break;
			} else {
				intent = new Intent(this, LogisticsDetailActivity.class);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
				overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
				break;
			}
		// The action depends only on the button's current label.
		case R.id.order_details_ok:
			getDetailShou(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Compares the trimmed label with the four texts that updataUi sets; they must match exactly,
	 * or the click does nothing. Example: status "1" with payFlag "1" gives "支付", which calls
	 * getCheckPay with the order's stored pay method.
	 */
	private void getDetailShou(View v) {
		if ("退款".equals(((Button) v).getText().toString().trim())) {
			getAlertDialog();
		} else if ("申请售后".equals(((Button) v).getText().toString().trim())) {
			Intent intent = new Intent();
			intent.setClass(this, ApplyCustomerServiceActivity.class);
			intent.putExtra("orderDetail", orderDetail);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
		} else if ("签收".equals(((Button) v).getText().toString().trim())) {
			ifSing();
		} else if ("支付".equals(((Button) v).getText().toString().trim())) {
			getCheckPay(orderDetail.getPayMethod());
		}
	}

	/**
	 * On "确认" the receipt is confirmed through Sing; outside taps cannot close the dialog.
	 */
	private void ifSing() {
		builder = new AlertDialog.Builder(this).setMessage("是否确认签收")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Sing();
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
	 * The chosen entry's text is sent unchanged as revokeReason.
	 */
	String[] array = { "订错货", "与期望不符", "不想要的商品", "无理由" };

	private void getAlertDialog() {
		// Reset to match preselected item 0, so confirming without a tap sends array[0] rather
		// than the last session's choice.
		selectedReasonIndex = 0;
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle("退款理由")
				.setSingleChoiceItems(array, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedReasonIndex = which;
							}
						})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder(array[selectedReasonIndex]);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	int selectedReasonIndex = 0;

	/**
	 * Creates a new pay order for the first line's sku. The quantity comes from the static
	 * FoodBasiceInfoFragment.good_nums, not from this order. sign is the uppercase MD5 of
	 * "number=N&salesChannel=2&skuId=S&encry=TOKEN", with TOKEN read from preferences (default
	 * "-1"). The token itself is never sent; the "encry" field carries the digest. Example: N=2,
	 * S=15, TOKEN=abc gives the MD5 of "number=2&salesChannel=2&skuId=15&encry=abc".
	 */
	public void showPay() {
		String number = "number=" + FoodBasiceInfoFragment.good_nums + "&";
		String skuId = "skuId=" + ((OrderLines) orderDetail.getLines().get(0)).getSkuId() + "&";
		String encry = "encry=" + Constant.mySharedPreferences.getString("token", "-1");
		String sign = MD5.getMessageDigest((number + "salesChannel=2&" + skuId + encry).getBytes()).toUpperCase();
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("number", FoodBasiceInfoFragment.good_nums);
		params.put("salesChannel", "2");
		params.put("skuId", ((OrderLines) orderDetail.getLines().get(0)).getSkuId());
		params.put("encry", sign);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.PAY_ORDER, param,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							payOrder = new Gson().fromJson(result.getJosn(),
									PayOrder.class);
							// Later getPay, getAlipay and getUnionpay calls send this new order's
							// id instead of the one from the intent.
							orderId = payOrder.getOrderId();
							// A null default method becomes "0", which getCheckPay treats like any
							// unknown code.
							if (payOrder.getDefaultPayMethod() == null) {
								getCheckPay("0");
							} else {
								getCheckPay(payOrder.getDefaultPayMethod());
							}

						} else if(result.getCode()==500 && result.getMessage().indexOf("库存")!=-1){
							CToast.makeText(OrderDetailsActivity.this, result.getMessage(), 4000).show();
						}
					}
				});
	}

	/**
	 * Maps "1" to the WeChat check, "A" to Alipay and "2" to UnionPay; any other value, null
	 * included, also takes the WeChat check.
	 */
	private void getCheckPay(String DefaultPayMethod) {
		if ("1".equals(DefaultPayMethod))// 微信支付
			checkWxOrAlipay();
		else if ("A".equals(DefaultPayMethod))// 支付宝支付
			getAlipay();
		else if ("2".equals(DefaultPayMethod))// 银联支付
			getUnionpay();
		else// 默认微信支付
			checkWxOrAlipay();
	}

	/** 判断是否安装微信,并支持 api */
	private boolean checkWX() {
		// Uses its own IWXAPI instance; both an installed client and API support are required for
		// true.
		IWXAPI api = WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WX_APP_ID");
		return api.isWXAppInstalled() && api.isWXAppSupportAPI();
	}

	/**
	 * When WeChat is missing or unsupported, the same order is paid through Alipay instead.
	 */
	private void checkWxOrAlipay() {
		if (checkWX())
			getPay();
		else
			getAlipay();
	}

	/** 微信支付 */
	public void getPay() {
		// Asks the server for WeChat prepay data for orderId; a 200 fills wxData and hands off to
		// genPayReq.
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.WX_PAY, param,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							wxData = new Gson().fromJson(result.getJosn(),
									WxData.class);
							genPayReq();
						} else if (result.getCode() == 800001) {
							showPay();
						}
					}
				});
	}

	/** 银联支付 */
	public void getUnionpay() {
		// The 200 response body is used as the transaction number tn and passed straight to
		// UPPayAssistEx.startPay.
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPMP_ANDROID, param,
				new HttpCallback() {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							String tn = result.getJosn();
							UPPayAssistEx.startPay(OrderDetailsActivity.this.activity, null, null, tn,
									"00");
						}
					}
				});
	}

	/** 支付宝支付 */
	public void getAlipay() {
		// Parses the 200 response as a PaymentResult and sets its sku name from the first order
		// line. It then hands the result to Alipay together with this activity.
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param,
				new HttpCallback() {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							PaymentResult payment = new Gson().fromJson(
									result.getJosn(), PaymentResult.class);
							payment.setSkuName(((OrderLines) orderDetail.getLines().get(0))
									.getGoodsName());
							new Alipay(OrderDetailsActivity.this, payment);
						}
					}
				});
	}

	PayReq req;
	final IWXAPI msgApi = WXAPIFactory
			.createWXAPI(OrderDetailsActivity.this, null);

	/**
	 * Copies the server's prepay fields into req, with the package fixed to "Sign=WXPay", then
	 * signs and sends it. The pairs are listed in ascending key order, and genAppSign joins them
	 * in list order, so reordering them changes the signature.
	 */
	private void genPayReq() {
		req.appId = wxData.getAppId();
		req.partnerId = wxData.getPartnerid();
		req.prepayId = wxData.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxData.getNonceStr();
		req.timeStamp = wxData.getTimeStamp();
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));
		// The signature is computed only after every field above is set, since it covers their
		// values.
		req.sign = genAppSign(signParams);
		sendPayReq();
		Log.e("orion", signParams.toString());
	}

	private void sendPayReq() {
		msgApi.registerApp("YOUR_WX_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * Joins each pair as name=value& in list order, then appends key=K, and returns the uppercase
	 * MD5 hex. Example: pairs a=1 and b=2 give the digest of "a=1&b=2&key=K".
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
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("AppSign:", appSign);
		return appSign;
	}

	/**
	 * Set from the "index" extra in onCreate; -1 when absent.
	 */
	private int index = -1;

	/**
	 * Revokes the order with the chosen reason. The signature is the uppercase MD5 of
	 * "orderId=..&orderNumber=..&revokeReason=..&encry=TOKEN", the same scheme as showPay, and
	 * only the digest is sent as encry. Any non-200 response is shown as a toast.
	 */
	private void cancelOrder(String returnReason) {
		String id = "orderId=" + orderDetail.getOrderId() + "&";
		String number = "orderNumber=" + orderDetail.getOrderNumber() + "&";
		String reason = "revokeReason=" + returnReason + "&";
		String encry = "encry=" + Constant.mySharedPreferences.getString("token", "-1");
		String sign = MD5.getMessageDigest((id + number + reason + encry).getBytes()).toUpperCase();
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderDetail.getOrderId());
		params.put("orderNumber", orderDetail.getOrderNumber());
		params.put("revokeReason", returnReason);
		params.put("encry", sign);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.APPORDER_CANCEL, param,
				new HttpCallback() {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							Toast.makeText(OrderDetailsActivity.this,
									result.getMessage(), 1).show();
							// Outside the post-payment flow, the cached list entry at index is
							// marked "7" so the list shows the cancellation on return.
							if (!getIntent().hasExtra("paySucc"))
								MyOrderList.myOrderListData.get(index).setOrderStatus("7");
							onBackPressed();
							overridePendingTransition(R.animator.in_from_left,
									R.animator.out_to_right);
						} else
							Toast.makeText(OrderDetailsActivity.this,
									result.getMessage(), 1).show();
					}
				});
	}

	/**
	 * Confirms receipt. On 200 it reloads the detail, which switches the button to after-sales for
	 * status "6", and marks the cached list entry "6" when index is valid.
	 */
	private void Sing() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderDetail.getOrderId());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.SING, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					getOederDetail();
					if (index >= 0)
						MyOrderList.myOrderListData.get(index)
								.setOrderStatus("6");
				}
			}
		});
	}

	/**
	 * Fetches the order by orderId and redraws on a 200 response; other codes leave the current
	 * view unchanged.
	 */
	private void getOederDetail() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.ORDER_DETAIL, param,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							orderDetail = new Gson().fromJson(result.getJosn(),
									OrderDetail.class);
							updataUi();
						}
					}
				});
	}

	/**
	 * Only the first entry of getLines() is displayed or used; an order with no lines makes get(0)
	 * throw.
	 */
	private void updataUi() {
		skuId = (int) ((OrderLines) orderDetail.getLines().get(0)).getSkuId();
		order_detail_consignee.setText(orderDetail.getConsignee());// 名字
		order_detail_iphone.setText(orderDetail.getMobile());// 电话
		order_details_goods_name.setText(((OrderLines) orderDetail.getLines().get(0))
				.getGoodsName()
				+ "\t"
				+ ((OrderLines) orderDetail.getLines().get(0)).getSpecifications());// skuName
		order_detail_address.setText(orderDetail.getAddress());// 地址
		ordre_detail_num_id.setText("数量:"
				+ ((OrderLines) orderDetail.getLines().get(0)).getNubmer());// 购买的数量
		ordre_detail_price.setText("价格:￥"
				+ ((OrderLines) orderDetail.getLines().get(0)).getSalePrice());// 平常价格
		// The total is formatted through Constant.formatPrice from its double value.
		tot_price.setText(Constant.formatPrice(orderDetail.getTotalAmount().doubleValue()));// 总金额
		// A createTime of 0 means none is shown, so both the time and its label are hidden.
		if (orderDetail.getCreateTime() == 0) {
			cretae_order_time.setVisibility(View.GONE);
			cretae_order_time_txt.setVisibility(View.GONE);
		} else {
			cretae_order_time.setVisibility(View.VISIBLE);
			cretae_order_time_txt.setVisibility(View.VISIBLE);
			cretae_order_time.setText(Constant.timeOrDate(Long.valueOf(orderDetail
					.getCreateTime())));// 订单创建时间
		}
		// Pay-method codes other than "1", "2" and "A" leave the text as the layout or a previous
		// load set it.
		if ("1".equals(orderDetail.getPayMethod())) {// 支付方式
			pay_order_detatil.setText("微信支付");
		} else if ("2".equals(orderDetail.getPayMethod())) {
			pay_order_detatil.setText("银联支付");
		} else if ("A".equals(orderDetail.getPayMethod())) {
			pay_order_detatil.setText("支付宝支付");
		}
		// Made visible first so each branch below only needs to hide it; a status matching no
		// branch keeps the button visible with its previous label.
		order_detail_return.setVisibility(View.VISIBLE);
		// Status "1" with payFlag "1" shows "支付". Status "1" with payFlag "2", and status "2",
		// show "退款" only when the total is above 0; status "2" also hides it after paying. Status
		// "3" and "7" hide the button. Statuses "4" and "5" show "签收", and "6" shows "申请售后".
		// Example: status "2" with a total of 0.00 leaves the button hidden.
		if ("1".equals(orderDetail.getOrderStatus())
				&& "1".equals(orderDetail.getPayFlag())) {
			order_detail_return.setText("支付");
			detail_lien4.setVisibility(View.GONE);
		} else if ("1".equals(orderDetail.getOrderStatus())
				&& "2".equals(orderDetail.getPayFlag())) {
			order_detail_return.setText("退款");
			order_detail_return.setBackground(getResources().getDrawable(
					R.drawable.filtrate_cleras1));
			order_detail_return.setTextColor(getResources().getColor(
					R.color.abc));
			detail_lien4.setVisibility(View.GONE);
			// 退款
			if (orderDetail.getTotalAmount().doubleValue() > 0.00)
				order_detail_return.setVisibility(View.VISIBLE);
			else
				order_detail_return.setVisibility(View.GONE);
		} else if ("2".equals(orderDetail.getOrderStatus())) {
			order_detail_return.setText("退款");
			order_detail_return.setBackground(getResources().getDrawable(
					R.drawable.filtrate_cleras1));
			order_detail_return.setTextColor(getResources().getColor(
					R.color.abc));
			detail_lien4.setVisibility(View.GONE);
			// 退款
			if (orderDetail.getTotalAmount().doubleValue() > 0.00)
				order_detail_return.setVisibility(View.VISIBLE);
			else
				order_detail_return.setVisibility(View.GONE);
			if (getIntent().hasExtra("paySucc"))
				order_detail_return.setVisibility(View.GONE);
		} else if ("3".equals(orderDetail.getOrderStatus())) {
			order_detail_return.setVisibility(View.GONE);
			order_detail_return.setVisibility(View.GONE);
			detail_lien4.setVisibility(View.GONE);
		} else if ("4".equals(orderDetail.getOrderStatus())
				|| "5".equals(orderDetail.getOrderStatus())) {
			order_detail_return.setText("签收");
			detail_lien4.setVisibility(View.VISIBLE);
		} else if ("6".equals(orderDetail.getOrderStatus())) {
			order_detail_return.setText("申请售后");
			order_detail_return.setBackground(getResources().getDrawable(
					R.drawable.filtrate_cleras1));
			order_detail_return.setTextColor(getResources().getColor(
					R.color.abc));
			// Only "Y" with a positive total keeps after-sales visible; any other flag handled
			// here hides the button.
			if ("Y".equals(orderDetail.getAllowReturnFlag())) {// Y可以退货
				order_detail_return.setVisibility(View.VISIBLE);
				if (orderDetail.getTotalAmount().doubleValue() <= 0.00)
					order_detail_return.setVisibility(View.GONE);
			} else if ("S".equals(orderDetail.getAllowReturnFlag())) { // S正在售后
				order_detail_return.setVisibility(View.GONE);
			} else if ("E".equals(orderDetail.getAllowReturnFlag())) {// E退款完结
				order_detail_return.setVisibility(View.GONE);
			} else if ("F".equals(orderDetail.getAllowReturnFlag())) {// F换货完结
				order_detail_return.setVisibility(View.GONE);
			} else if ("N".equals(orderDetail.getAllowReturnFlag())) {// N不可以退货
				order_detail_return.setVisibility(View.GONE);
			}
			detail_lien4.setVisibility(View.VISIBLE);
		} else if ("7".equals(orderDetail.getOrderStatus())) {
			order_detail_return.setVisibility(View.GONE);
			detail_lien4.setVisibility(View.GONE);
		}
		// The image URL is Urls.IMGHENDER followed by the first line's image path.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(
				Urls.IMGHENDER + ((OrderLines) orderDetail.getLines().get(0)).getGoodsImg(),
				order_detail_image);// 商品图片
		// The address arrow is visible only for "1"/"2" and for "2", before anything ships; other
		// statuses hide it.
		if ("1".equals(orderDetail.getOrderStatus()) && "1".equals(orderDetail.getPayFlag())){
			status.setText("待付款");
			arrow_id.setVisibility(View.GONE);
		} else if ("1".equals(orderDetail.getOrderStatus()) && "2".equals(orderDetail.getPayFlag())){
			status.setText("待发货");
			arrow_id.setVisibility(View.VISIBLE);
		}else if ("2".equals(orderDetail.getOrderStatus())){
			status.setText("待发货");
			arrow_id.setVisibility(View.VISIBLE);
		}else if ("3".equals(orderDetail.getOrderStatus())){
			status.setText("配货中");
			arrow_id.setVisibility(View.GONE);
		}else if ("4".equals(orderDetail.getOrderStatus()) 
				|| "5".equals(orderDetail.getOrderStatus())){
			status.setText("已发货");
			arrow_id.setVisibility(View.GONE);
		}else if ("6".equals(orderDetail.getOrderStatus())){
			status.setText("已完成");
			if ("E".equals(orderDetail.getAllowReturnFlag())) {// E退款完结
				status.setText("售后完结,已退款");
			} else if ("F".equals(orderDetail.getAllowReturnFlag())) {// F换货完结
				status.setText("售后完结,换货商品已发货");
			} else if ("S".equals(orderDetail.getAllowReturnFlag())) { // S正在售后
				status.setText("售后处理中");
			}
			arrow_id.setVisibility(View.GONE);
		}else if ("7".equals(orderDetail.getOrderStatus()) && "4".equals(orderDetail.getPayFlag())){
			status.setText("申请退款,退款中");
			arrow_id.setVisibility(View.GONE);
		}else if ("7".equals(orderDetail.getOrderStatus()) && "5".equals(orderDetail.getPayFlag())){
			status.setText("申请退款,已退款");
			arrow_id.setVisibility(View.GONE);			
		}else if ("7".equals(orderDetail.getOrderStatus())){
			status.setText("未付款,交易关闭");
			arrow_id.setVisibility(View.GONE);
		}
	}

}
