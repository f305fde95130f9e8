/*
 * Shows one after-sales (return or exchange) request and lets the user act on it according to its
 * status. onCreate reads the order from the intent, and initView binds views and listeners before
 * posting the order id to the return-detail endpoint. A 200 reply is parsed into serviceDetail
 * and, when it has lines, getUi picks the panel and the main button's label from the order status.
 * That label later decides in onClick whether a tap submits courier details or cancels the
 * request. On success, both network actions update the shared list row at index and close the
 * screen.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.MyApplication;
import com.telmelio.store.R;
import com.telmelio.store.entity.Lines;
import com.telmelio.store.entity.LogisticsItem;
import com.telmelio.store.entity.MyOrder;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ServiceDetail;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class CustomerServiceDetailActivity extends BaseActivity implements Initialize, View.OnClickListener {

	/**
	 * Tapping it opens the courier picker, which writes the confirmed name here; beReturned
	 * refuses to send while its trimmed text is empty.
	 */
	private TextView customer_building;// 快递公司
	private ImageView service_detail_title_back;// 后退
	/**
	 * Its text, set in getUi, is also its mode: "提交" submits delivery info, "取消售后" asks to cancel,
	 * and any other label does nothing on tap.
	 */
	private Button service_details_ok;
	private LinearLayout ke_service1, ke_service2, ke_service3;
	private Button cancel_details_ok;// 取消
	private TextView kefu1, kefu2, kefu3;
	private LinearLayout lin_kefu2;

	private ImageView order_detail_image;// 图片
	private TextView order_details_goods_name;// 商品名称
	private TextView ordre_detail_price;// 价格
	private TextView ordre_detail_num_id;// 商品规格
	private TextView service_detail_consignee;// 联系人
	private TextView service_detail_iphone;// 手机号
	private TextView order_detail_address;// 取货地址
	/**
	 * The tracking number typed by the user; it is trimmed both for validation and for the value
	 * sent as deliveryNo.
	 */
	private EditText customer_num;// 快递单号
	private TextView customer_num1;// 快递单号
	private TextView customer_building1;// 物流信息
	private TextView service_detail_consignee1;// 联系人
	private TextView service_detail_iphone1;// 手机号
	private TextView order_detail_address1;// 取货地址
	private LinearLayout linear_2, linear_1;
	private TextView ordre_detail_price1;// 价格

	private MyOrder myOrder;
	/**
	 * Index of the confirmed courier, used for both MyApplication.array (names shown) and
	 * MyApplication.array1 (value sent as deliveryCompany). It starts at 0, so the picker first
	 * opens on the first entry.
	 */
	int selectedCourierIndex = 0;
	/**
	 * Holds the selection inside the open dialog until 确认 copies it over, so cancelling the dialog
	 * leaves selectedCourierIndex unchanged.
	 */
	private int pendingCourierIndex = 0;

	private int index = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_service_detail);
		// The extra keyed "orderId" carries the whole MyOrder object, not an id. "index" is this
		// order's position in MyOrderList.myOrderListData; it defaults to -1 when absent (opened
		// from MyOrderListQuick), and the success callbacks below use it to update that row.
		myOrder = (MyOrder) getIntent().getSerializableExtra("orderId");
		index = getIntent().getIntExtra("index", -1);
		initView();
	}

	/**
	 * Holds the most recent cancel-confirmation dialog; each call to cancelOrderReturnDialog
	 * replaces it.
	 */
	AlertDialog builder;

	@Override
	public void initView() {
		findViews();
		setListeners();
		getData();
	}

	/**
	 * Only fetches the detail; every status-dependent view stays as the layout defines it until
	 * the reply arrives.
	 */
	private void getData() {
		getOederDetail();
	}

	/**
	 * Null until the detail request succeeds; getUi and cancelOrderReturn both read it.
	 */
	private ServiceDetail serviceDetail;

	/**
	 * Sends the order id as a JSON string under the single form field "params", for example
	 * params={"orderId":...}, the same envelope the other two requests use. Only a 200 code with
	 * non-null lines reaches getUi; any other reply leaves the screen unchanged.
	 */
	private void getOederDetail() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", myOrder.getOrderId());
		Gson gson = new Gson();
		param.put("params", gson.toJson(params));
		HttpUtils.postRequest(this, Urls.RETURN_ORDER_DETAIL, param, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					serviceDetail = new Gson().fromJson(result.getJosn(), ServiceDetail.class);
					if (serviceDetail.getLines() != null) {
						getUi();
					}
				}
			}

		});

	}

	private void getUi() {

		if ("A".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus())) {
			service_details_ok.setText("取消售后");
			ke_service1.setVisibility(View.VISIBLE);
			if ("1".equals(serviceDetail.getReturnType()) || "2".equals(serviceDetail.getReturnType())) {
				kefu1.setText("申请退货，2个工作日内审核完毕。");
			} else if ("3".equals(serviceDetail.getReturnType())) {
				kefu1.setText("申请换货，2个工作日内审核完毕。");
			}
		} else if ("D".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus()) || "H".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus())) {
			service_details_ok.setVisibility(View.GONE);
			ke_service2.setVisibility(View.VISIBLE);
			if ("1".equals(serviceDetail.getReturnType()) || "2".equals(serviceDetail.getReturnType())) {
				kefu2.setText("申请退货,处理中。");
			} else if ("3".equals(serviceDetail.getReturnType())) {
				kefu2.setText("申请换货,处理中。");
			}
		} else if ("C".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus()) || "E".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus())
				|| "F".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus()) || "I".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus())) {

			service_details_ok.setVisibility(View.GONE);
			ke_service2.setVisibility(View.VISIBLE);
			lin_kefu2.setVisibility(View.VISIBLE);
			if ("1".equals(serviceDetail.getReturnType()) || "2".equals(serviceDetail.getReturnType())) {
				kefu2.setText("申请退货,已退款,售后完结。");
			} else if ("3".equals(serviceDetail.getReturnType())) {
				kefu2.setText("申请换货,已发货,售后完结。");
			}

		} else if ("B".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus()) || "G".equals(serviceDetail.getAppOrderDetailVO().getOrderStatus())) {
			service_details_ok.setText("提交");
			service_details_ok.setBackground(getResources().getDrawable(R.drawable.filtrate_cleras1));
			service_details_ok.setTextColor(getResources().getColor(R.color.abc));
			cancel_details_ok.setVisibility(View.VISIBLE);
			ke_service3.setVisibility(View.VISIBLE);
			if ("1".equals(serviceDetail.getReturnType()) || "2".equals(serviceDetail.getReturnType())) {
				kefu3.setText("申请退货,请在三个工作日内,把收到的商品寄到下面地址。逾期自动取消售后。");
			} else if ("3".equals(serviceDetail.getReturnType())) {
				kefu3.setText("申请换货,请在三个工作日内,把收到的商品寄到下面地址。逾期自动取消售后。");
			}
		}
		// Fallback shown when returnPrice is null; a null totalAmount likewise shows as 0.
		double price = 0;
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first line item is displayed, and its image URL is Urls.IMGHENDER followed by
		// the item's image path.
		imageLoader.displayImage(Urls.IMGHENDER + serviceDetail.getLines().get(0).getGoodsImg(), order_detail_image);
		order_details_goods_name.setText(serviceDetail.getLines().get(0).getGoodsName());// 商品名称
		ordre_detail_price.setText(Constant.formatPrice(serviceDetail.getAppOrderDetailVO().getTotalAmount() == null ? 0 : serviceDetail.getAppOrderDetailVO().getTotalAmount()
				.doubleValue()));// 商品价格
		ordre_detail_price1.setText(Constant.formatPrice(serviceDetail.getReturnPrice() != null ? serviceDetail.getReturnPrice().doubleValue() : price));// 退货价格
		ordre_detail_num_id.setText(serviceDetail.getLines().get(0).getSpecifications());// 商品规格
		service_detail_consignee1.setText(serviceDetail.getContacts());
		service_detail_iphone1.setText(serviceDetail.getTel());
		order_detail_address1.setText(serviceDetail.getGsSupplierAddress());
		// The logistics rows appear only when a logistics result exists. Shipper name and tracking
		// code are joined by two tabs. The last trace entry's acceptTime is parsed with
		// Long.valueOf and formatted by Constant.timeOrDate, and an empty trace shows an empty
		// string.
		if (serviceDetail.getAppOrderLogisticsResultVO() != null) {
			linear_1.setVisibility(View.VISIBLE);
			linear_2.setVisibility(View.VISIBLE);
			customer_num1.setText(serviceDetail.getAppOrderLogisticsResultVO() != null ? serviceDetail.getAppOrderLogisticsResultVO().getShipperName() + "\t\t"
					+ serviceDetail.getAppOrderLogisticsResultVO().getLogisticCode() : "");
			// 显示最后一条物流记录
			customer_building1.setText(serviceDetail.getAppOrderLogisticsResultVO() != null && !serviceDetail.getAppOrderLogisticsResultVO().getTrace().isEmpty() ? Constant.timeOrDate(Long.valueOf(serviceDetail.getAppOrderLogisticsResultVO().getTrace()
					.get(serviceDetail.getAppOrderLogisticsResultVO().getTrace().size() - 1).getAcceptTime()))
					+ "\t\t"
					+ serviceDetail.getAppOrderLogisticsResultVO().getTrace().get(serviceDetail.getAppOrderLogisticsResultVO().getTrace().size() - 1).getRemark()
					: "");
		} else {
			linear_1.setVisibility(View.GONE);
			linear_2.setVisibility(View.GONE);
		}

		// The same contact, phone and supplier address are also written to the unsuffixed views,
		// so whichever panel is visible shows them.
		service_detail_consignee.setText(serviceDetail.getContacts());
		service_detail_iphone.setText(serviceDetail.getTel());
		order_detail_address.setText(serviceDetail.getGsSupplierAddress());

	}

	@Override
	public void findViews() {
		kefu1 = (TextView) findViewById(R.id.kefu1);
		kefu2 = (TextView) findViewById(R.id.kefu2);
		kefu3 = (TextView) findViewById(R.id.kefu3);
		lin_kefu2 = (LinearLayout) findViewById(R.id.lin_kefu2);
		service_detail_title_back = (ImageView) findViewById(R.id.service_detail_title_back);
		service_details_ok = (Button) findViewById(R.id.service_details_ok);
		ke_service1 = (LinearLayout) findViewById(R.id.ke_service1);
		ke_service2 = (LinearLayout) findViewById(R.id.ke_service2);
		ke_service3 = (LinearLayout) findViewById(R.id.ke_service3);
		cancel_details_ok = (Button) findViewById(R.id.cancel_details_ok);

		order_detail_image = (ImageView) findViewById(R.id.order_detail_image);
		order_details_goods_name = (TextView) findViewById(R.id.order_details_goods_name);
		ordre_detail_price = (TextView) findViewById(R.id.ordre_detail_price);
		ordre_detail_num_id = (TextView) findViewById(R.id.ordre_detail_num_id);
		service_detail_consignee = (TextView) findViewById(R.id.service_detail_consignee);
		service_detail_iphone = (TextView) findViewById(R.id.service_detail_iphone);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		customer_building = (TextView) findViewById(R.id.customer_building);
		customer_num1 = (TextView) findViewById(R.id.customer_num1);
		customer_building1 = (TextView) findViewById(R.id.customer_building1);
		customer_num = (EditText) findViewById(R.id.customer_num);
		service_detail_consignee1 = (TextView) findViewById(R.id.service_detail_consignee1);
		service_detail_iphone1 = (TextView) findViewById(R.id.service_detail_iphone1);
		order_detail_address1 = (TextView) findViewById(R.id.order_detail_address1);
		linear_2 = (LinearLayout) findViewById(R.id.linear_2);
		linear_1 = (LinearLayout) findViewById(R.id.linear_1);
		ordre_detail_price1 = (TextView) findViewById(R.id.ordre_detail_price1);

	}

	/**
	 * The activity is the single listener for all four views; onClick tells them apart by view id.
	 */
	@Override
	public void setListeners() {
		service_detail_title_back.setOnClickListener(this);
		service_details_ok.setOnClickListener(this);
		cancel_details_ok.setOnClickListener(this);
		customer_building.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.service_detail_title_back:// 返回键
			onBackPressed();
			overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
			break;
		case R.id.customer_building:// 选择快递公司
			getAlertDialog();
			break;
		case R.id.cancel_details_ok:// 取消售后
			cancelOrderReturnDialog();
			break;
		case R.id.service_details_ok:// 提交退货信息
			// The action depends on the exact button text, so these literals must match the
			// strings set in getUi.
			if ("提交".equals(((Button) v).getText().toString())) {
				beReturned();
			} else if ("取消售后".equals(((Button) v).getText().toString())) {
				cancelOrderReturnDialog();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Only 确认 leads to cancelOrderReturn. The outside-touch setting is applied after show, and the
	 * dialog then stays open until a button is pressed.
	 */
	private void cancelOrderReturnDialog() {
		builder = new AlertDialog.Builder(this).setMessage("是否取消售后").setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				cancelOrderReturn();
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

	private void cancelOrderReturn() {
		RequestParams param = new RequestParams();

		Map<String, Object> params = new HashMap<String, Object>();
		// Uses the order id from the loaded detail, whereas the other two requests use myOrder's
		// id.
		params.put("orderId", serviceDetail.getAppOrderDetailVO().getOrderId());
		Gson gson = new Gson();
		param.put("params", gson.toJson(params));
		HttpUtils.postRequest(this, Urls.CANCEL_ORDER_RETURN, param, new HttpCallback() {

			@Override
			public void success(Result result) {

				if (result.getCode() == 200) {
					// When no index was passed (-1) the list is not touched; otherwise the row
					// becomes "I", a status getUi treats as finished.
					if (index >= 0)
						MyOrderList.myOrderListData.get(index).setOrderStatus("I");
					onBackPressed();
					overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
				}
			}

		});

	}

	private void getAlertDialog() {
		// The confirmed item starts checked. The index only changes when the user taps an item and
		// then confirms.
		pendingCourierIndex = selectedCourierIndex;
		// Labels come from MyApplication.array; which is the tapped position in that array.
		Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择快递公司").setSingleChoiceItems(MyApplication.array, selectedCourierIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				pendingCourierIndex = which;
			}
		}).setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				selectedCourierIndex = pendingCourierIndex;
				// The name shown comes from array, while beReturned sends array1 at the same
				// index, so the two arrays must stay aligned in order and length.
				customer_building.setText(MyApplication.array[selectedCourierIndex]);

			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		alertDialog.show();
		alertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Checks the tracking number first and then the courier name. It shows a toast for the first
	 * one missing and sends nothing. On a 200 reply the list row, if any, becomes "H", which getUi
	 * shows as processing, and the screen closes.
	 */
	public void beReturned() {
		if (customer_num.getText().toString().trim() == null || customer_num.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, "请填写快递单号", Toast.LENGTH_SHORT).show();
		} else if (customer_building.getText().toString().trim() == null || customer_building.getText().toString().trim().length() <= 0) {
			Toast.makeText(this, "请选择快递公司", Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params1 = new RequestParams();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderId", myOrder.getOrderId());
			params.put("deliveryCompany", MyApplication.array1[selectedCourierIndex]);
			params.put("deliveryNo", customer_num.getText().toString().trim());
			Gson gson = new Gson();
			params1.put("params", gson.toJson(params));
			HttpUtils.postRequest(this, Urls.WRITE_DELIVERY_INFO, params1, new HttpCallback() {

				@Override
				public void success(Result result) {

					if (result.getCode() == 200) {
						if (index >= 0)
							MyOrderList.myOrderListData.get(index).setOrderStatus("H");
						onBackPressed();
						overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
					}
				}

			});
		}
	}

}
