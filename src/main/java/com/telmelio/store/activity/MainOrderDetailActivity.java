/*
 * Shows one order's full details and lets the user pay for it or delete it. The order id comes
 * from saved state or the launching intent; onCreate hides the action bar, wires the title and pay
 * buttons, and requests MAIN_ORDER_DETAIL. Both the detail request and the delete request go
 * through callbackFor, which records "show" or "delete" in shopFilg before passing the reply to
 * the shared myCallBack. A successful "show" fills the views in updataView; a successful "delete"
 * removes the order from NewOrderFragment's static list and closes the screen.
 */
package com.telmelio.store.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.MyOrderDetail;
import com.telmelio.store.entity.Result;
import com.telmelio.store.fragment.NewOrderFragment;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.lfh.dimenutils.Initialize;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class MainOrderDetailActivity extends BaseActivity implements
		View.OnClickListener, Initialize {

	/**
	 * With no id given, AndroidAnnotations looks each view up using the field name as its id; the
	 * fields are filled after setContentView, which updataView relies on.
	 */
	@ViewById
	TextView order_state_id, order_num_id, order_down_time_id,
			order_pay_way_id, order_delivery_id, order_delivery1_id,
			order_freight_id, food_total_id, order_deduction_id,
			order_balance_id, order_payable_id, order_person_name_id,
			order_person_phone_id, order_address_num_id, order_voucher_id,
			order_voucher_taitou_id, order_invoice_content_id;

	/**
	 * These are looked up by hand in findViews rather than injected.
	 */
	private Button new_order_payway;
	private View fragmentView;
	private Button fragment_title_order_list_back, fragment_title_order_delete;
	private String order_id;
	public static String isDelete = "";
	/**
	 * Written by a callbackFor wrapper just before myCallBack runs; it picks which branch handles
	 * the reply.
	 */
	public String shopFilg;
	/**
	 * Null until a "show" reply is parsed; the pay button handler reads it.
	 */
	private MyOrderDetail myOrderDetail;
	private MyOrderDetail.Params myOrderDetailParam;

	private LinearLayout faipiao_linear;
	private AlertDialog.Builder dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_order_detail);

		// Saved state is read first so a recreated screen keeps its order; otherwise the launching
		// intent must carry extras with "order_id".
		if (savedInstanceState != null) {
			order_id = savedInstanceState.getString("order_id");
		} else {
			order_id = this.getIntent().getExtras().getString("order_id");
		}
		// The layout's own back and delete buttons stand in for the hidden action bar.
		mActionBar.hide();
		mSwipeBackLayout.setEnableGesture(true);

		initView();
		// The field is never restored from saved state, so a new instance always takes the fetch
		// branch.
		if (myOrderDetail == null) {
			myOrderDetailParam = (MyOrderDetail.Params) MyOrderDetail.getParams();
			getInitData();
		} else {
			updataView();
		}

	}

	private void intiActionBar() {
		ActionBar mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.main_order_detail);
		mActionBar.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.title_bg1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_title_order_list_back:
			AppManager.getAppManager().finishActivity(this);
			break;
		case R.id.fragment_title_order_delete:
			getCarDelete();
			break;

		// Passes the loaded order's id and serial number as extras, so it assumes the detail reply
		// has already arrived.
		case R.id.new_order_payway_id:
			Bundle bundle = new Bundle();
			bundle.putSerializable("order_id", myOrderDetail.getOrder_id());
			bundle.putSerializable("order_sn", myOrderDetail.getOrder_sn());
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setClass(this, ChoosePaymentActivity_.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * One callback serves both requests. Each post's own wrapper from callbackFor sets shopFilg
	 * before this runs, and it decides which branch handles the reply.
	 */
	private HttpCallback myCallBack = new HttpCallback(this) {
		@Override
		public void success(Result result) {
			// Login is checked before the flag, so while UserConfig.isLogin is 0 neither branch
			// runs.
			if (UserConfig.isLogin == 0) {
				Toast.makeText(MainOrderDetailActivity.this, "你还没有登录，请先登录",
						Toast.LENGTH_LONG).show();
				Intent intent = new Intent(MainOrderDetailActivity.this,
						LoginActivity_.class);
				intent.putExtra("bound", true);
				startActivity(intent);
			} else {
				if ("show".equals(shopFilg)) {
					if (result.getStatus() == 0) {
						myOrderDetail = new Gson().fromJson(result.getJosn(),
								MyOrderDetail.class);
						updataView();
					} else {
						Toast.makeText(MainOrderDetailActivity.this,
								result.getMessage(), Toast.LENGTH_LONG).show();
					}
				} else if ("delete".equals(shopFilg)) {
					if (result.getStatus() == 0) {
						Toast.makeText(MainOrderDetailActivity.this,
								result.getMessage(), Toast.LENGTH_LONG).show();
						// 从订单列表中移除已删除的订单
						int j = -1;
						// Scans the whole list and keeps the last matching index, so at most one
						// entry is removed; nothing is removed when no entry matches.
						for (int i = 0; i < NewOrderFragment.myOrderListData
								.size(); i++) {
							if (order_id
									.equals(NewOrderFragment.myOrderListData
											.get(i).getOrder_id())) {
								j = i;
							}
						}
						if (j >= 0) {
							NewOrderFragment.myOrderListData.remove(j);
						}
						// The screen closes only on status 0; a failed delete shows nothing and
						// keeps it open.
						AppManager
								.getAppManager()
								.finishActivity(MainOrderDetailActivity.this);

					}
				}
			}
		}
	};

	/**
	 * Builds the confirmation dialog once and reuses the builder on later taps; only the confirm
	 * button goes on to exuetDelete.
	 */
	public void getCarDelete() {

		if (dialog == null) {
			dialog = new android.app.AlertDialog.Builder(this);
			dialog.setTitle(R.string.Warm_prompt);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setMessage("你确定要删除该订单吗？");
			dialog.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exuetDelete();
						}
					});
			dialog.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

		}
		dialog.show();
	}

	/**
	 * Posts this order's id to ORDER_DEL; its reply is handled as a delete.
	 */
	private void exuetDelete() {
		RequestParams params = new RequestParams();
		params.put("order_id", order_id);
		HttpUtils.postRequest(this, Urls.ORDER_DEL, params, callbackFor("delete"));
	}

	/**
	 * The flag is captured per request, so a reply is handled by its own branch whichever of the
	 * two replies arrives first.
	 */
	private HttpCallback callbackFor(final String flag) {
		return new HttpCallback(this) {
			@Override
			public void success(Result result) {
				shopFilg = flag;
				myCallBack.success(result);
			}
		};
	}

	@Override
	public void initView() {
		findViews();
		setListeners();

	}

	@Override
	public void findViews() {
		faipiao_linear = (LinearLayout) this
				.findViewById(R.id.faipiao_linear_id);
		new_order_payway = (Button) this
				.findViewById(R.id.new_order_payway_id);
		fragment_title_order_list_back = (Button) this
				.findViewById(R.id.fragment_title_order_list_back);
		fragment_title_order_delete = (Button) this
				.findViewById(R.id.fragment_title_order_delete);
	}

	/**
	 * Each money field is parsed as a double and shown with a ￥ prefix and two decimals, e.g. "8"
	 * becomes "￥8.00"; a non-numeric value throws NumberFormatException.
	 */
	private void updataView() {
		order_state_id.setText(myOrderDetail.getStatus());
		order_num_id.setText(myOrderDetail.getOrder_sn());
		order_down_time_id.setText(myOrderDetail.getAdd_time());
		order_pay_way_id.setText(myOrderDetail.getPay_name());
		order_delivery_id.setText(myOrderDetail.getShipping_name());
		order_delivery1_id.setText(myOrderDetail.getBest_time());
		order_freight_id.setText("￥"
				+ String.format("%1$.2f", Double.valueOf(myOrderDetail.getShipping_fee())));
		food_total_id.setText("￥"
				+ String.format("%1$.2f", Double.valueOf(myOrderDetail.getGoods_amount())));
		order_deduction_id.setText("￥"
				+ String.format("%1$.2f", Double.valueOf(myOrderDetail.getBonus())));
		order_balance_id.setText("￥"
				+ String.format("%1$.2f", Double.valueOf(myOrderDetail.getSurplus())));
		order_payable_id.setText("￥"
				+ String.format("%1$.2f", Double.valueOf(myOrderDetail.getOrder_amount())));

		order_person_name_id.setText(myOrderDetail.getConsignee());
		order_person_phone_id.setText(myOrderDetail.getMobile());
		order_address_num_id.setText(myOrderDetail.getAddress());
		order_voucher_id.setText(myOrderDetail.getInv_type());
		// The invoice section is hidden only when the invoice type equals the localized no-thanks
		// text; a null type would throw here.
		if (myOrderDetail.getInv_type().equals(
				getResources().getString(R.string.No_thanks))) {
			faipiao_linear.setVisibility(View.GONE);
		} else {
			faipiao_linear.setVisibility(View.VISIBLE);
		}

		// The pay button is shown only while the status equals the literal unpaid text.
		if ("未付款".equals(myOrderDetail.getStatus())) {
			new_order_payway.setVisibility(View.VISIBLE);
		} else {
			new_order_payway.setVisibility(View.GONE);
		}

		order_voucher_taitou_id.setText(myOrderDetail.getInv_payee());
		order_invoice_content_id.setText(myOrderDetail.getInv_content());
	}

	@Override
	public void setListeners() {
		new_order_payway.setOnClickListener(this);
		fragment_title_order_list_back.setOnClickListener(this);
		fragment_title_order_delete.setOnClickListener(this);
	}

	/**
	 * The id is saved only when known; onCreate reads it back on recreation instead of using the
	 * intent.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (order_id != null) {
			outState.putString("order_id", order_id);
		}

	}

	/**
	 * Writes the order id into the shared params object before it is serialized for the request.
	 */
	private void getInitData() {
		myOrderDetailParam.order_id = order_id;
		HttpUtils.postRequest(this, Urls.MAIN_ORDER_DETAIL,
				myOrderDetailParam.getParams(), callbackFor("show"));
	}
}
