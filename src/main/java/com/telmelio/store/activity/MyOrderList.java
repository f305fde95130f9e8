/*
 * Shows the signed-in user's orders in a paged pull-to-refresh list with two tabs (all orders and
 * return/exchange orders) and handles the per-row actions on them. Every list fetch goes through
 * getAllData and comes back in myCallback, which hands the page to setDataUpd; the page number and
 * the isRefresh/isLoadMore flags decide whether the page replaces, seeds or extends the static
 * myOrderListData. Row buttons call confirm dialogs or order endpoints and then patch the cached
 * entry and rebind the adapter, rather than reloading. Paying, whether re-paying an existing order
 * or buying the same SKU again, sets orderId (and myOrder) first and then goes through
 * getCheckPay, which routes to WeChat Pay, Alipay or UnionPay.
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
 * The activity is its own Initialize, click listener and XListView refresh/load-more listener, so
 * the list's pull gestures call onRefresh and onLoadMore below.
 */
public class MyOrderList extends BaseActivity implements Initialize, View.OnClickListener, XListView.IXListViewListener {
    /**
     * Selected tab: "1" for all orders and "2" for return/exchange orders; it is sent as
     * orderTransactionType and passed to the adapter on every rebind.
     */
    private String type = "1";
    /**
     * Empty-state image for the "1" tab; setDataUpd shows it when that tab has no orders.
     */
    private ImageView order_id_all;
    /**
     * Empty-state image for the "2" tab, handled the same way as order_id_all.
     */
    private ImageView order_id_all1;
    private ImageView order_list_title_back;
    private TextView my_order_all;
    private TextView my_order_return;
    /**
     * Paged list; pull-to-load is turned on only when the last fetch could have a further page.
     */
    private XListView fragment_order_lsit_id;
    private MyOrderListAdapter adapter;
    /**
     * Static, so the loaded orders outlive this instance and onResume can rebind them without a
     * request; onDestroy sets it back to null, and null means "fetch again from page 1".
     */
    public static List<MyOrder> myOrderListData;
    /**
     * A single WeChat pay request object, refilled by genPayReq each time a prepay answer arrives.
     */
    PayReq req;
    private PayOrder payOrder;
    private WxData wxData;
    /**
     * Set to "upd" before each list request; myCallback ignores any response unless it still reads
     * "upd".
     */
    private String requestTag;
    /**
     * True while a load-more request is in flight; it blocks a second onLoadMore and tells
     * setDataUpd to append.
     */
    private boolean isLoadMore;
    private boolean isRefresh;
    /**
     * 1-based page sent as pageNum; it goes up by one per load-more, falls back on a failed
     * load-more and is reset to 1 on refresh or tab switch.
     */
    int page_num = 1;
    /**
     * Order of the last tapped action button; showPay reads its SKU and getAlipay its SKU name.
     */
    MyOrder myOrder;
    /**
     * Order id that getPay, getAlipay and getUnionpay send; it is set from the tapped row when
     * re-paying, or from the new order that showPay creates.
     */
    private int orderId;
    /**
     * WeChat API handle made along with the activity and used by sendPayReq to launch payment.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Holds the most recent confirm dialog so its outside-touch cancel can be turned off after it
     * is shown.
     */
    AlertDialog builder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the empty PayReq and registers the app with WeChat before any pay request can be
        // sent; the list itself is loaded in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order_list);
        req = new PayReq();
        msgApi.registerApp("YOUR_WX_APP_ID");
        initView();
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of "2" in the shared Constant.returnType opens the return tab on return to this
        // screen; it is reset to "1" so the switch happens only once.
        if ("2".equals(Constant.returnType)) {
            // 刷新退换单列表
            returnOrder();
            Constant.returnType = "1";
        } else if (myOrderListData == null) {
            // No cached list (first start, or after onDestroy or a tab switch), so page 1 is
            // fetched.
            getAllData();
        } else {
            // The cached list is shown again without a request; with 5 or more rows, load-more is
            // allowed, since pages hold 5.
            adapter.setData(myOrderListData, type);
            if (myOrderListData.size() >= 5) {
                fragment_order_lsit_id.setPullLoadEnable(true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the adapter makes the pending success handlers that check adapter != null skip
        // their UI updates, and nulling the static list forces a fresh fetch the next time this
        // screen opens.
        super.onDestroy();
        adapter = null;
        myOrderListData = null;
    }

    @Override
    public void findViews() {
        order_id_all = (ImageView) findViewById(R.id.order_id_all);
        order_id_all1 = (ImageView) findViewById(R.id.order_id_all1);
        order_list_title_back = (ImageView) findViewById(R.id.order_list_title_back);
        my_order_all = (TextView) findViewById(R.id.my_order_all);
        my_order_return = (TextView) findViewById(R.id.my_order_return);
        fragment_order_lsit_id = (XListView) findViewById(R.id.fragment_order_lsit_id);
        // Load-more stays off until a fetch shows there may be another page.
        fragment_order_lsit_id.setPullLoadEnable(false);
        // The adapter gets three listeners: one for tapping a row, one for the action buttons and
        // one for the delete/cancel buttons.
        adapter = new MyOrderListAdapter(this, onClickListener, myOrderListData, onClickListenerBtn, deOnClickListenerBtn);
        fragment_order_lsit_id.setAdapter(adapter);

    }

    @Override
    public void setListeners() {
        my_order_all.setOnClickListener(this);
        my_order_return.setOnClickListener(this);
        order_list_title_back.setOnClickListener(this);
        fragment_order_lsit_id.setXListViewListener(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every listener here reads the row index from the view's tag and looks it up in
            // myOrderListData.
            int index = (Integer) v.getTag();
            Intent intent = new Intent();
            // Digit statuses "1" to "7" open the order details screen with the order id; letter
            // statuses, checked next, open the customer-service detail screen.
            if ("1".equals(myOrderListData.get(index).getOrderStatus()) || "2".equals(myOrderListData.get(index).getOrderStatus())
                    || "3".equals(myOrderListData.get(index).getOrderStatus()) || "4".equals(myOrderListData.get(index).getOrderStatus())
                    || "5".equals(myOrderListData.get(index).getOrderStatus()) || "6".equals(myOrderListData.get(index).getOrderStatus())
                    || "7".equals(myOrderListData.get(index).getOrderStatus())) {
                intent.setClass(MyOrderList.this, OrderDetailsActivity.class);
                intent.putExtra("orderId", myOrderListData.get(index).getOrderId());
                intent.putExtra("index", index);
            }
            if ("D".equals(myOrderListData.get(index).getOrderStatus()) || "H".equals(myOrderListData.get(index).getOrderStatus()) || "A".equals(myOrderListData.get(index).getOrderStatus())
                    || "B".equals(myOrderListData.get(index).getOrderStatus()) || "G".equals(myOrderListData.get(index).getOrderStatus()) || "C".equals(myOrderListData.get(index).getOrderStatus())
                    || "E".equals(myOrderListData.get(index).getOrderStatus()) || "F".equals(myOrderListData.get(index).getOrderStatus()) || "I".equals(myOrderListData.get(index).getOrderStatus())) {
                intent.setClass(MyOrderList.this, CustomerServiceDetailActivity.class);
                // Unlike the details branch, the whole MyOrder entry is passed under the "orderId"
                // key, not just its id.
                intent.putExtra("orderId", myOrderListData.get(index));
                intent.putExtra("index", index);
            }
            startActivity(intent);
            overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
        }
    };

    /**
     * Action buttons are told apart by their label text: sign for receipt, buy again, pay again
     * and change address.
     */
    View.OnClickListener onClickListenerBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            // The tapped order is stored first because showPay and getAlipay read it later, after
            // asynchronous requests.
            myOrder = myOrderListData.get(index);
            if ("签收".equals(((Button) v).getText().toString())) {
                ifSing(index);
            } else if ("再买".equals(((Button) v).getText().toString())) {
                showPay ();
            } else if ("支付".equals(((Button) v).getText().toString())) {
               // 再次支付
                orderId = (int) myOrderListData.get(index).getOrderId();
                // Re-paying takes the order id from the row and reuses the pay method recorded on
                // the order, so the same payment channel is offered again.
                getCheckPay (myOrderListData.get(index).getPayMethod());
            } else if ("改地址".equals(((Button) v).getText().toString())) {
                Intent intent = new Intent(MyOrderList.this, AddressListActivity.class);
                intent.putExtra("orderId", myOrderListData.get(index).getOrderId());
                // Constant.fromUser is cleared before opening the address list, which receives the
                // order id whose address is to change.
                Constant.fromUser = "";
                startActivity(intent);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
            }

        }
    };

    /**
     * Handles the second button group by label: "删除订单" (delete order) and "取消订单" (cancel order),
     * each behind a confirm dialog.
     */
    View.OnClickListener deOnClickListenerBtn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            myOrder = myOrderListData.get(index);
            if ("删除订单".equals(((Button) v).getText().toString())) {
                deleteOrder(index);
            } else if ("取消订单".equals(((Button) v).getText().toString())) {
                caneclOrder(index);
            }

        }
    };

    /**
     * Asks for confirmation, then posts {"orderId": id} as JSON in the "params" field to the
     * delete endpoint.
     */
    private void deleteOrder(final int index) {
        builder = new AlertDialog.Builder(MyOrderList.this)
                .setMessage("您真的要删除该订单吗？")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParams param = new RequestParams();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("orderId", myOrderListData.get(index).getOrderId());
                                param.put("params", new Gson().toJson(params));
                                HttpUtils.postRequest(MyOrderList.this, Urls.DELETE_ORDER, param, new HttpCallback() {
                                    @Override
                                    public void success(Result result) {
                                        // On code 200 the row is removed locally and the list kept
                                        // near the same position; adapter is null once the
                                        // activity is destroyed, in which case nothing is touched.
                                        if (result.getCode() == 200 && adapter != null) {
                                            myOrderListData.remove(myOrderListData.get(index));
                                            adapter.setData(myOrderListData, type);
                                            fragment_order_lsit_id.setSelection(index);
                                            Toast.makeText(MyOrderList.this, "订单删除成功", Toast.LENGTH_LONG).show();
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
        // Set after show() so only the two buttons can close the dialog.
        builder.setCanceledOnTouchOutside(false);
    }

    /**
     * Same confirm-then-post flow as deleteOrder, but the row stays and only its status changes.
     */
    private void caneclOrder(final int index) {
        builder = new AlertDialog.Builder(MyOrderList.this)
                .setMessage("您真的要取消该订单吗？")
                .setPositiveButton("确认",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                RequestParams param = new RequestParams();
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("orderId", myOrderListData.get(index).getOrderId());
                                param.put("params", new Gson().toJson(params));
                                HttpUtils.postRequest(MyOrderList.this, Urls.CANCEL_ORDER, param, new HttpCallback(
                                        MyOrderList.this) {
                                    @Override
                                    public void success(Result result) {
                                        if (result.getCode() == 200 && adapter != null) {
                                            // A cancelled order is marked locally with status "7",
                                            // which keeps it in the group that opens the details
                                            // screen.
                                            myOrderListData.get(index).setOrderStatus("7");
                                            adapter.setData(myOrderListData, type);
                                            fragment_order_lsit_id.setSelection(index);
                                            Toast.makeText(MyOrderList.this, "订单取消成功!", Toast.LENGTH_LONG).show();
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

    /**
     * Confirm dialog for signing for receipt; only the positive button calls Sing.
     */
    private void ifSing(final int index) {
        builder = new AlertDialog.Builder(MyOrderList.this).setMessage("是否确认签收")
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
     * Buy-again flow: it creates a new one-item order for myOrder's SKU and then pays it through
     * getCheckPay.
     */
    public void showPay() {
        String num ="number=1&";
        String salesChannel = "salesChannel=2&";
        String skuId = "skuId=" + myOrder.getSkuId() +"&";
        String encryPart = "encry=" + Constant.mySharedPreferences.getString("token", "-1");
        // The signature is the uppercase MD5 of
        // "number=1&salesChannel=2&skuId=<skuId>&encry=<token>", e.g. skuId 42 gives
        // "number=1&salesChannel=2&skuId=42&encry=" plus the token; a missing token is sent as
        // "-1". The fields and their order must match the JSON values below.
        String encry = MD5.getMessageDigest((num+salesChannel+skuId+encryPart).getBytes()).toUpperCase();
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("number", "1");
        params.put("salesChannel","2");
        params.put("skuId", myOrder.getSkuId());
        params.put("encry",encry);
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(MyOrderList.this, Urls.PAY_ORDER, param, new HttpCallback(MyOrderList.this) {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    // The new order's id replaces orderId, and its default pay method picks the
                    // channel; no default is treated as "0", which getCheckPay sends down the
                    // WeChat-or-Alipay path.
                    payOrder = new Gson().fromJson(result.getJosn(), PayOrder.class);
                    orderId = payOrder.getOrderId();
                    if (payOrder.getDefaultPayMethod() == null) {
                        getCheckPay("0");
                    } else {
                            getCheckPay(payOrder.getDefaultPayMethod());
                    }
                } else if (result.getCode() == 500) {
                    // For a 500 reply a message is shown only if it contains "库存" (stock); other
                    // 500 messages are not shown, while every other non-200 code shows its
                    // message.
                    if (result.getMessage().indexOf("库存") != -1) {
                        CToast.makeText(MyOrderList.this, result.getMessage(), 4000).show();
                    }
                } else {
                    CToast.makeText(MyOrderList.this, result.getMessage(), 4000).show();
                }
            }
        });
    }
    /**
     * Routes by pay method code: "A" to Alipay, "2" to UnionPay, and "1" or any other value to
     * WeChat when it is usable, else to Alipay.
     */
    private void getCheckPay(final String payMethod) {
        if ("1".equals(payMethod)) {
            checkWxOrAlipay();
        } else if ("A".equals(payMethod)) {
            getAlipay();
        } else if ("2".equals(payMethod)) {
            getUnionpay();
        } else {
            checkWxOrAlipay();
        }
    }
    /**
     * 判断是否安装微信
     */
    private boolean checkWX() {
        // Uses its own API instance; WeChat is used only if the app is installed and reports that
        // it supports the API.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
        return isPaySupported;
    }

    /**
     * Fallback rule: WeChat Pay if checkWX passes, otherwise Alipay, so a device without WeChat
     * can still pay.
     */
    private void checkWxOrAlipay() {
        if (checkWX()) {
            getPay();
        } else {
            getAlipay();
        }
    }
    /**
     * Asks the server to prepare a WeChat payment for orderId, sent with salesChannel "2".
     */
    public void getPay(){
        //微信支付
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("salesChannel", "2");
        params.put("orderId", orderId);
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.WX_PAY, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                // Code 200 carries the prepay data that genPayReq signs and sends; code 800001
                // restarts the buy-again flow through showPay, which makes a new order for
                // myOrder.
                if (result.getCode() == 200) {
                    wxData = (WxData) new Gson().fromJson(result.getJosn(), WxData.class);
                    genPayReq();
                } else if (result.getCode() == 800001) {
                    showPay();
                }
            }
        });
    }

    /**
     * Asks the server for a UnionPay transaction number for orderId.
     */
    public void getUnionpay() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.UPMP_ANDROID, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    // The payload string is used as is as the transaction number passed to
                    // UPPayAssistEx.startPay, which launches the UnionPay payment.
                    String tn = result.getJosn();
                    UPPayAssistEx.startPay(MyOrderList.this.activity, null, null, tn, "00");
                }
            }
        });
    }

    /**
     * Asks the server for Alipay payment data for orderId and hands it to Alipay to start the
     * payment.
     */
    public void getAlipay() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    PaymentResult paymentResult = new Gson().fromJson(result.getJosn(), PaymentResult.class);
                    // The server result lacks the product name, so it is copied from myOrder; this
                    // needs myOrder set by a button tap first.
                    paymentResult.setSkuName(myOrder.getSkuName());
                    new Alipay(MyOrderList.this, paymentResult);
                }
            }
        });
    }

    /**
     * Fills the shared PayReq from the server's prepay data; packageValue is the fixed
     * "Sign=WXPay" value that WeChat Pay expects from app clients.
     */
    private void genPayReq() {
        req.appId = wxData.getAppId();
        req.partnerId = wxData.getPartnerid();
        req.prepayId = wxData.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxData.getNonceStr();
        req.timeStamp = wxData.getTimeStamp();
        // The six sign fields are added in ascending key order (appid, noncestr, package,
        // partnerid, prepayid, timestamp), since genAppSign joins them in list order and WeChat
        // Pay signs the parameters sorted by key.
        List<NameValuePair> signParams = new LinkedList<NameValuePair>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The signature must be set before sendPayReq, because the request is sent as it stands.
        req.sign = genAppSign(signParams);
        sendPayReq();
        Log.e("orion", signParams.toString());
    }

    /**
     * Registers the app again on the field's API before sending, then hands the filled request to
     * WeChat to open its payment screen.
     */
    private void sendPayReq() {
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Builds "k1=v1&k2=v2&...&key=<pay key>" and returns its MD5 digest in upper case; e.g.
     * appid=a and noncestr=n give "appid=a&noncestr=n&...&key=" plus the key.
     */
    private String genAppSign(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        // The pay key goes last, after the final '&', and no '&' follows it.
        sb.append("key=");
        sb.append("YOUR_WX_PAY_KEY");
        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("AppSign:", appSign);
        return appSign;
    }

    // 签收
    private void Sing(final int index) {
        // Posts the order id to the sign-for-receipt endpoint; the change is applied locally only
        // after the server returns 200.
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", myOrderListData.get(index).getOrderId());
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.SING, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200 && adapter != null) {
                    // A signed order gets status "6" locally, so the row updates without reloading
                    // the page.
                    myOrderListData.get(index).setOrderStatus("6");
                    adapter.setData(myOrderListData, type);
                    Toast.makeText(MyOrderList.this, "签收成功!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the row's order id to the same endpoint as Sing and, on 200, only rebinds the adapter;
     * no status is changed.
     */
    private void pay(final int index) {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", myOrderListData.get(index).getOrderId());

        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.SING, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    adapter.setData(myOrderListData, type);
                }
            }
        });
    }

    /**
     * Handles the back arrow and the two tab headers.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_list_title_back:
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            // The all-orders tab resets to page 1, swaps the white/grey tab backgrounds and drops
            // the cached list so setDataUpd takes the first-load path.
            case R.id.my_order_all:
                order_id_all.setVisibility(View.GONE);
                order_id_all1.setVisibility(View.GONE);
                type = "1";
                page_num = 1;

                my_order_return.setBackgroundDrawable(getResources().getDrawable(R.color.grays));
                my_order_all.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                if (myOrderListData != null) {
                    myOrderListData = null;
                }
                getAllData();
                break;
            case R.id.my_order_return:
                returnOrder();
                break;
        }
    }

    /**
     * Switches to the return/exchange tab ("2") the same way the all-orders case does; onResume
     * also calls it.
     */
    private void returnOrder() {
        order_id_all.setVisibility(View.GONE);
        order_id_all1.setVisibility(View.GONE);
        type = "2";
        page_num = 1;
        my_order_return.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        my_order_all.setBackgroundDrawable(getResources().getDrawable(R.color.grays));
        if (myOrderListData != null) {
            myOrderListData = null;
        }
        getAllData();
    }

    /**
     * Every list request goes through here; pageSize 5 is also the page size that setDataUpd and
     * onResume test for.
     */
    private void getAllData() {
        requestTag = "upd";
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", 5);
        params.put("pageNum", page_num);
        params.put("type", "");
        // The tab value is sent as orderTransactionType, while the separate "type" and "payFlag"
        // filters are sent empty.
        params.put("orderTransactionType", type);
        params.put("payFlag", "");
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.ORDER_LIST, param, myCallback);
    }

    /**
     * Merges a fetched page into myOrderListData: the first load takes the page as the list, a
     * refresh replaces the contents in place, and a load-more appends.
     */
    private void setDataUpd(ArrayList<MyOrder> temp) {
        int postion = 0;
        // 还没有数据时，直接使用服务端返回的列表
        if (myOrderListData == null) {
            myOrderListData = temp;
        } else if (isRefresh) {
            // 刷新时，用服务端查询出的结果替换列表内容
            myOrderListData.clear();
            myOrderListData.addAll(temp);
        }
        // 加载更多时，记录要滚动到的位置
        if (isLoadMore) {
            // On load-more the scroll target is the old size, so the view lands on the first new
            // row; e.g. 10 rows plus 5 new ones scroll to position 10.
            postion = myOrderListData.size();
            myOrderListData.addAll(temp);
        }
        // The empty-state image matching the current tab is shown only when nothing was loaded;
        // both are hidden again by the tab switches.
        if ((myOrderListData == null || myOrderListData.size() == 0) && "1".equals(type)) {
            order_id_all.setVisibility(View.VISIBLE);
        }
        if ((myOrderListData == null || myOrderListData.size() == 0) && "2".equals(type)) {
            order_id_all1.setVisibility(View.VISIBLE);
        }

        if (myOrderListData != null) {
            adapter.setData(myOrderListData, type);
            fragment_order_lsit_id.setSelection(postion);
            // Load-more stays on only while the total is a non-zero multiple of 5: 10 rows keep it
            // on, 7 or 0 turn it off, since a short page means the last one.
            fragment_order_lsit_id.setPullLoadEnable(myOrderListData.size() % 5 == 0 && myOrderListData.size() != 0 ? true : false);
        }
    }

    /**
     * Shared callback for every list request; the response's getJson1 payload is parsed as a list
     * of MyOrder.
     */
    HttpCallback myCallback = new HttpCallback(this) {
        /***
         * result 从服务端返回结果
         */
        @Override
        public void success(Result result) {
            // Responses arriving while requestTag is not "upd" are ignored.
            if (requestTag.equals("upd")) {
                if (result.getCode() == 200) {

                    // Gson builds the list from the TypeToken's List<MyOrder> type, so the payload
                    // must be a JSON array of orders.
                    ArrayList<MyOrder> temp = new Gson().fromJson(result.getJson1(), new TypeToken<List<MyOrder>>() {
                    }.getType());
                    setDataUpd(temp);
                    fragment_order_lsit_id.stopRefresh();
                    fragment_order_lsit_id.stopLoadMore();
                } else {
                    // A failed load-more steps page_num back so the next pull asks for the same
                    // page again.
                    if (isLoadMore) {
                        page_num--;
                    }
                    Toast.makeText(MyOrderList.this, result.getMessage(), Toast.LENGTH_LONG).show();
                    // 当暂时没有获取到更多信息的时候，设置当前信息为不能上拉，即没有更多数据
                    if ("暂未获取到更多信息".equals(result.getMessage())) {
                        // The server's "暂未获取到更多信息" (no more information yet) message means the
                        // last page was reached, so pull-to-load is turned off.
                        fragment_order_lsit_id.setPullLoadEnable(false);
                    }
                    fragment_order_lsit_id.stopRefresh();
                    fragment_order_lsit_id.stopLoadMore();
                }
                // Both flags are cleared after every "upd" response, success or failure, so
                // onLoadMore works again and the next page is not merged as a refresh.
                isLoadMore = false;
                isRefresh = false;
            }
        }
    };

    @Override
    public void onRefresh() {
        // A refresh refetches page 1 and, through isRefresh, replaces the cached list in place
        // instead of appending.
        isRefresh = true;
        page_num = 1;
        fragment_order_lsit_id.setRefreshTime();
        getAllData();
    }

    @Override
    public void onLoadMore() {
        // Ignored while a load-more is pending, so one pull cannot ask for two pages; the page
        // number is bumped before the request.
        if (!isLoadMore) {
            page_num = ++page_num;
            isLoadMore = true;
            getAllData();
        }
    }
}
