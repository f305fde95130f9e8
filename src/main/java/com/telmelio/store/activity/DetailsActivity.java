/*
 * Shows one product's details in two swipeable tabs and turns a purchase tap into an order and a
 * payment. Details load by sku id unless already present, and the pager and tab strip are only
 * built once they exist. Buying posts an order whose values are covered by an MD5 digest. Its
 * reply sets global flags in Constant and picks the payment channel: WeChat Pay when WeChat is
 * usable, otherwise Alipay, or UnionPay. The order in payOrder is shared with every payment
 * request, and the WeChat path fills req from wxData, signs it and sends it.
 */
package com.telmelio.store.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.FoodDetailPageAdapter;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.GoodsDetail;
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
import com.telmelio.store.view.PagerSlidingTabStrip;
import com.telmelio.store.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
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
import org.androidannotations.annotations.EActivity;

/**
 * 商品详情界面
 */
@EActivity
public class DetailsActivity extends BaseActivity implements Initialize, View.OnClickListener {
    private FoodDetailPageAdapter adapter;
    public ViewPager vpDetail;
    private ImageView txt_foods_title_back;
    private TextView txt_food_process_management;
    private TextView txt_food_sousce;
    private TextView txt_food_identifier;
    private ImageView detail_more;
    private PagerSlidingTabStrip order_tabs;

    private LinearLayout details_car;
    public Button btn_food_add_car;
    public Button btn_food_shop;
    private TextView txt_detail_info;
    private int currIndex = 0;
    /**
     * Created with the activity itself, registered in onCreate and registered again just before a
     * payment request is sent.
     */
    public final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    /**
     * Created in onCreate and reused; genPayReq overwrites every field it sends, so a second
     * payment does not carry stale values.
     */
    public PayReq req;
    public WxData wxData;
    public GoodsDetail goodsDetail;
    private int skuId;
    private String type = "1";
    /**
     * Set only by a successful order reply in showPay; getPay, getUnionpay and getAlipay read its
     * order id, so they must run after that reply.
     */
    private PayOrder payOrder;
    private Handler handler;
    Map<String, String> resultunifiedorder;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details_act);
        req = new PayReq();
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        String goodsId = getIntent().getStringExtra("goods_id");
        Food food = (Food) getIntent().getSerializableExtra("food");
        // An explicit skuId extra wins. Otherwise goods_id is parsed, then the food's goods id,
        // then 241. For example, no skuId extra and goods_id "57" gives 57. A non-numeric id
        // throws NumberFormatException here.
        skuId = getIntent().getIntExtra("skuId", goodsId != null ? Integer.parseInt(goodsId)
                : food != null ? Integer.parseInt(food.getGoods_id()) : 241);
        // Messages carry their outcome in arg1: 1 cancelled, 2 succeeded, 3 failed sharing, each
        // shown as a long toast. Any other value is ignored. Returning false lets the Handler's
        // own handleMessage run as well.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.arg1){
                    case 1:
                        Toast.makeText(DetailsActivity.this,"分享取消！",Toast.LENGTH_LONG).show();
                        break;
                    case 2:
                        Toast.makeText(DetailsActivity.this,"分享成功！",Toast.LENGTH_LONG).show();
                        break;
                    case 3:
                        Toast.makeText(DetailsActivity.this,"分享失败！",Toast.LENGTH_LONG).show();
                        break;
                }
                return false;
            }
        });
        // Runs after the handler exists and after skuId is known, because getData sends skuId.
        initView();
        new WXEntryActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
        // On a fresh create goodsDetail is still null, so details are fetched and the pager is
        // built in the reply. When details are already held, the pager is built at once.
        if (goodsDetail == null) {
            getData();
        }else {
            initViewPager();
        }


    }

    /**
     * 获取商品详情信息
     */
    private void getData() {
        // The body is one form field, params, holding JSON such as {"skuId":57}. Only a 200 reply
        // stores the details and builds the pager; any other code leaves the screen without tabs.
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("skuId", skuId);
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.GOODS_DETAILS, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    goodsDetail = new Gson().fromJson(result.getJosn(), GoodsDetail.class);
                    initViewPager();
                }
            }
        });
    }

    /**
     * 设置适配器数据
     */
    private void initViewPager() {
        // Converts 4 dp to pixels for the current screen and truncates. At density 2.0 this gives
        // 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        final String[] TITLES = {"产品信息", "第三方监管信息"};
        // The adapter is only created here, so before details arrive adapter stays null.
        adapter = new FoodDetailPageAdapter(getSupportFragmentManager(), TITLES);
        vpDetail.setAdapter(adapter);
        vpDetail.setPageMargin(pageMargin);
        vpDetail.setOffscreenPageLimit(0);

        // The tab strip is bound to the pager after the pager has its adapter, so it can read the
        // two titles.
        order_tabs.setViewPager(vpDetail);
        order_tabs.setIndicatorColor(getResources().getColor(R.color.titels_color));
        order_tabs.setTextColor(getResources().getColor(R.color.titels_color1));
        order_tabs.setDividerColor(getResources().getColor(R.color.transparent));
        order_tabs.setSelectedTabTextColor(getResources().getColor(R.color.titels_color));
        order_tabs.setTabBackground(0);

        // The listener goes on the tab strip rather than the pager. All its callbacks are empty.
        order_tabs.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void findViews() {
        vpDetail = (ViewPager) findViewById(R.id.detail_Pager);
        txt_foods_title_back = (ImageView) findViewById(R.id.txt_foods_title_back);
        detail_more = (ImageView) findViewById(R.id.detail_more);
        btn_food_add_car = (Button) findViewById(R.id.btn_food_add_car);
        order_tabs = (PagerSlidingTabStrip) findViewById(R.id.order_tabs);


    }

    @Override
    public void setListeners() {
        detail_more.setOnClickListener(this);
        txt_foods_title_back.setOnClickListener(this);
        btn_food_add_car.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_foods_title_back:
                try {
                    // Resets flags on the first tab's fragment before leaving. If details never
                    // loaded, adapter is null. That NullPointerException, or a failed cast, is
                    // caught, so going back still works.
                    FoodBasiceInfoFragment f = (FoodBasiceInfoFragment) adapter.getItem(0);
                    f.isBool = false;
                    f.isBool1 = false;
                    f.fisrt = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                onBackPressed();
                // Must follow onBackPressed so the left-in, right-out animation applies to the
                // closing transition.
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            case R.id.detail_more:
                showNavbar();
                break;
            case R.id.btn_food_add_car:
                showPay();
                break;
            default:
                break;
        }
    }


    /**
     * 支付
     */
    public void showPay() {
        //拼串
        String number = "number=" + FoodBasiceInfoFragment.good_nums + "&";
        // The digest input is built in the fixed order number, salesChannel, skuId, encry, using
        // the same values sent below. For 2 items, sku 57 and token T it is
        // "number=2&salesChannel=2&skuId=57&encry=T". A missing token gives "-1".
        String skuIds = "skuId=" + skuId + "&";
        String encry = "encry=" + Constant.mySharedPreferences.getString("token", "-1");
        String str4MD5 = number + "salesChannel=2&" + skuIds + encry;
        //MD5加密，并转成大写
        encry = MD5.getMessageDigest(str4MD5.getBytes()).toUpperCase();

        // The token itself is not sent: encry now holds only the uppercase hex digest, which
        // replaces it in the request.
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();

        params.put("number", FoodBasiceInfoFragment.good_nums);
        params.put("salesChannel", "2");
        params.put("skuId", skuId);
        params.put("encry", encry);
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.PAY_ORDER, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    payOrder = new Gson().fromJson(result.getJosn(), PayOrder.class);
                    // Global flags record whether the order came back with a default address and a
                    // bound mobile. The order id is also kept globally for use once payment
                    // succeeds.
                    if (payOrder.getAddress()==null){
                        Constant.isDefaultAdd=false;
                    }else {
                        Constant.isDefaultAdd=true;
                    }
                    if (payOrder.getUserMobile()==null){
                        Constant.isBindPhone=false;
                    }else {
                        Constant.isBindPhone=true;
                    }
                    Constant.order_id_paySucc=payOrder.getOrderId();
                    // A null default method becomes "0", which getCheckPay treats as the
                    // WeChat-or-Alipay fallback, so getCheckPay never receives null from here.
                    if (payOrder.getDefaultPayMethod()==null){
                        getCheckPay("0");
                    }else
                        getCheckPay(payOrder.getDefaultPayMethod());
                } else if (result.getCode() == 500) {
                    // On a 500 reply a sold-out toast appears only when the message mentions
                    // stock; other 500 messages and other codes show nothing.
                    if (result.getMessage().indexOf("库存")!=-1){
                        CToast.makeText(DetailsActivity.this, "抱歉，该产品已售罄!", 4000).show();
                    }
                }
            }
        });
    }

    /**
     * Uses its own API instance. It returns true only when WeChat is installed and supports the
     * open API, both checked at call time.
     */
    private boolean checkWX(){
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        return msgApi.isWXAppInstalled()&&msgApi.isWXAppSupportAPI();
    }
    /**
     * Looks the package up by name; a NameNotFoundException means not installed. A toast reports
     * either result, and true is returned only when the package info was found.
     */
    private boolean checkAlipay(){
        PackageInfo packageInfo = null;
        boolean isInstallAlipay=false;

        try {
            packageInfo = getPackageManager().getPackageInfo("com.eg.android.AlipayGphone",
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }

        if (packageInfo == null) {
            isInstallAlipay=false;
            Toast.makeText(this,"没有安装",Toast.LENGTH_LONG).show();
        } else {
            isInstallAlipay=true;
            Toast.makeText(this,"已经安装",Toast.LENGTH_LONG).show();
        }
        return isInstallAlipay;
    }

    /**
     * 按默认支付方式发起支付
     * @param s "0"、"1"、"A"、"2"
     */
    private void getCheckPay(String s){
        // Mapping: "A" goes to Alipay, "2" to UnionPay. "1", "0" and any other string go to
        // WeChat-or-Alipay.
        if (s.equals("1"))
            checkWxOrAlipay();
        else if (s.equals("A"))
            getAlipay();
        else if (s.equals("2"))
            getUnionpay();
        else {
            checkWxOrAlipay();
        }

    }
    /**
     * WeChat Pay is preferred; when WeChat is missing or too old the order goes to Alipay instead
     * of failing.
     */
    private void checkWxOrAlipay(){
        if (checkWX()){
            getPay();
        }else {
            getAlipay();
        }
    }
    /**
     * Asks the server for WeChat prepay data for the current order. Only a 200 reply goes on to
     * build and send the request.
     */
    public void getPay() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", payOrder.getOrderId());
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.WX_PAY, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    wxData = new Gson().fromJson(result.getJosn(), WxData.class);
                    genPayReq();
                }
            }
        });
    }
    public void getUnionpay() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", payOrder.getOrderId());
        param.put("params", new Gson().toJson(params));
        // On a 200 reply the body is the UnionPay transaction number, passed straight to the
        // UnionPay SDK to start payment.
        HttpUtils.postRequest(this, Urls.UPMP_ANDROID, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    // 获取交易流水号
                    String tn = result.getJosn();
                    UPPayAssistEx.startPay(activity, null, null, tn, "00");
                }
            }
        });
    }
    public void getAlipay() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", payOrder.getOrderId());
        param.put("params", new Gson().toJson(params));
        // The server reply becomes a PaymentResult. The sku name is copied from the order before
        // Alipay gets it, since the reply does not supply it here.
        HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    PaymentResult paymentResult = new Gson().fromJson(
                            result.getJosn(), PaymentResult.class);
                    paymentResult.setSkuName(payOrder.getSkuName());
                    new Alipay(DetailsActivity.this, paymentResult);
                }
            }
        });
    }

    /**
     * 调用微信支付
     */
    private void genPayReq() {
        // Server values fill the request; only the package value is fixed.
        req.appId = wxData.getAppId();
        req.partnerId = wxData.getPartnerid();
        req.prepayId = wxData.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = wxData.getNonceStr();
        req.timeStamp = wxData.getTimeStamp();

        // Keys are listed in ascending alphabetical order. genAppSign joins them in list order, so
        // this order sets the signed string; reordering changes the signature.
        List<NameValuePair> signParams = new LinkedList<>();
        signParams.add(new BasicNameValuePair("appid", req.appId));
        signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
        signParams.add(new BasicNameValuePair("package", req.packageValue));
        signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
        signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
        signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

        // The signature must be set after every other field, because it is computed from their
        // final values.
        req.sign = genAppSign(signParams);

        sendPayReq();
        Log.e("orion", signParams.toString());
    }

    private void sendPayReq() {
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        msgApi.sendReq(req);

    }

    /**
     * 生成微信支付签名
     * @param params
     * @return
     */
    private String genAppSign(List<NameValuePair> params) {
        // Builds "appid=a&noncestr=n&package=Sign=WXPay&partnerid=p&prepayid=x&timestamp=t&key=K"
        // in list order. Then it MD5-hashes the string's bytes and uppercases the hex. Null values
        // append as the text "null".
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < params.size(); i++) {
            sb.append(params.get(i).getName());
            sb.append('=');
            sb.append(params.get(i).getValue());
            sb.append('&');
        }
        sb.append("key=");
        sb.append("WX_API_KEY_PLACEHOLDER");

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("AppSign:", appSign);
        return appSign;
    }


    /**
     * viewpage 改变监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };
    /**
     * 分享
     */
    public void showShara() {
        // Needs goodsDetail to be loaded, since every share field comes from it. The formatted
        // text gets the share URL and a closing bracket appended.
        String text = String.format(Constant.SHARED, goodsDetail.getGoodsName());
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle(goodsDetail.getGoodsName());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(text + goodsDetail.getShareUrl() + "】");
        // Image address is the image host prefix, the goods image path and a fixed ".80x80.jpg"
        // suffix.
        oks.setImageUrl(Urls.IMGHENDER + goodsDetail.getGoodsImg() + ".80x80.jpg");
        // 分享链接
        oks.setUrl(goodsDetail.getShareUrl());
        // The same share URL serves as both the link and the title link.
        oks.setTitleUrl(goodsDetail.getShareUrl());

        // 启动分享GUI
        oks.show(this);
    }
    public void getShareUrl(int flag) {


    }

}
