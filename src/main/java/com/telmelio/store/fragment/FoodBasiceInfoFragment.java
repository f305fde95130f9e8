/*
 * Shows a product's basic details from the hosting DetailsActivity's goodsDetail: image, name with
 * spec text, price and intro. It lets the user step a quantity up to the stock and, on purchase,
 * posts an order and starts a payment. A touch listener on the ScrollView notices when the content
 * bottom is reached and then configures and loads the WebView with a details page; it also shows a
 * back-to-top button past 600 px of scroll. The buy button runs showPay, and its server reply
 * picks getPay (then genPayReq), getAlipay or getUnionpay, each of which first posts the order id.
 * The quantity is kept both in txt_guige_num and in the static good_nums, and the static instance
 * lets guigeCom change it from outside.
 */
package com.telmelio.store.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.R;
import com.telmelio.store.activity.DetailDesc;
import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.activity.PhotoViewActivity;
import com.telmelio.store.entity.GoodsDetail;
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
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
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

public class FoodBasiceInfoFragment extends Fragment implements Initialize,View.OnClickListener{

	private TextView detail_food_name;
	private TextView txt_detail_price;
	private TextView txt_guige_num;
	private ImageView img_food_id;
	private ImageView img_arrow_up;
	private TextView desc_txt;
	private TextView show_id;
	private TextView info_desc;//商品图文描述
	private Button sub;
	private Button add;
	private Button btn_food_add_car;//购物车
	private LinearLayout info_id;
	private LinearLayout img_info_id;//图文详情
	private ScrollView scrollView1;
	private WebView webview_url_id;//图文详情
	private ImageView img_back_top;
	/**
	 * Last settled scroll offset, written only by handleStop; the local of the same name in
	 * onTouch shadows it.
	 */
	private int scrollY = 0;
	Boolean flag = true;
	/**
	 * Shared quantity string, copied from txt_guige_num after every change so other classes can
	 * read it without the view.
	 */
	public static String good_nums = "1";
	/**
	 * Most recently created instance; guigeCom writes the quantity into its view.
	 */
	private static FoodBasiceInfoFragment instant;
	private DetailsActivity activity;
	private GoodsDetail goodsDetail;
	private View v;
	private PayOrder payOrder;//订单支付信息
	private WxData wxData;//微信支付信息

	/**
	 * Always builds a fresh fragment and replaces the static reference, so guigeCom follows the
	 * newest page.
	 */
	public static Fragment getInstant(){
		instant=new FoodBasiceInfoFragment();
		return instant;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// An older instance destroyed after a newer one was created must not clear the newer
		// reference.
		if (instant == this) {
			instant = null;
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v=inflater.inflate(R.layout.fragment_basic_info, null);
		// The host must be a DetailsActivity, and its goodsDetail is read only here, so it has to
		// be loaded before this view is created.
		activity=(DetailsActivity) getActivity();
		goodsDetail=activity.goodsDetail;
		initView();
		// Starts good_nums from the layout's initial quantity text.
		good_nums = txt_guige_num.getText().toString();
		// Re-arms the one-time web page load for this new view.
		fisrt=true;
		return v;
	}

	@Override
	public void initView() {
		// findViews must run first because setListeners and initUi use the fields it fills.
		findViews();
		setListeners();
		initUi();
	}

	private void initUi() {
		if(goodsDetail!=null){
			ImageLoader imageLoader=ImageLoader.getInstance();
			imageLoader.displayImage(Urls.IMGHENDER + Constant.imgChange(goodsDetail.getGoodsImg(), "640"), img_food_id);
			String spec = Constant.dealArray(goodsDetail.getColor(),goodsDetail.getVersion(), goodsDetail.getSpecifications());
			// The two &#160; entities put two non-breaking spaces between name and spec once
			// Html.fromHtml parses them.
			detail_food_name.setText(Html.fromHtml(goodsDetail.getGoodsName()+"&#160;&#160;"+spec));
			txt_detail_price.setText(Constant.formatPrice(goodsDetail.getPrice().doubleValue()));
			info_desc.setText(goodsDetail.getGoodsIntro());
			// Arms the scroll-to-bottom trigger; without goodsDetail it stays false and scrolling
			// never loads the web page.
			isBool1=true;
		}
	}

	@Override
	public void findViews() {
		info_id=(LinearLayout) v.findViewById(R.id.info_id);
		img_info_id=(LinearLayout) v.findViewById(R.id.img_info_id);
		sub=(Button) v.findViewById(R.id.sub);
		add=(Button) v.findViewById(R.id.add);
		info_desc=(TextView) v.findViewById(R.id.info_desc);
		detail_food_name=(TextView) v.findViewById(R.id.detail_food_name);
		txt_detail_price=(TextView) v.findViewById(R.id.txt_detail_price);
		img_food_id=(ImageView) v.findViewById(R.id.img_food_id);
		txt_guige_num=(TextView) v.findViewById(R.id.txt_guige_num);
		desc_txt=(TextView) v.findViewById(R.id.desc_txt);
		btn_food_add_car=(Button) v.findViewById(R.id.btn_food_add_car);
		webview_url_id=(WebView) v.findViewById(R.id.webview_url_id);
		scrollView1=(ScrollView) v.findViewById(R.id.scrollView1);
		show_id=(TextView) v.findViewById(R.id.show_id);
		img_arrow_up=(ImageView) v.findViewById(R.id.img_arrow_up);
		img_back_top=(ImageView) v.findViewById(R.id.img_back_top);
	}

	@Override
	public void setListeners() {
		sub.setOnClickListener(this);
		add.setOnClickListener(this);
		info_id.setOnClickListener(this);
		img_info_id.setOnClickListener(this);
		img_food_id.setOnClickListener(this);
		img_back_top.setOnClickListener(this);
		btn_food_add_car.setOnClickListener(this);

		scrollView1.setOnTouchListener(new View.OnTouchListener() {
			private int lastY =0;
			private int touchEventId =  -9983761;
			// After the finger lifts, polls the scroll offset every 5 ms; once two polls read the
			// same value the fling has stopped and handleStop runs. For example, offsets 800, 820,
			// 820 stop on the third poll.
			Handler handler = new Handler() { 
				@Override 
				public void handleMessage(android.os.Message msg) { 
					super.handleMessage(msg); 
					View scroller = (View) msg.obj; 
					if (msg.what == touchEventId) {  
						if (lastY == scroller.getScrollY()) {   
							handleStop(scroller); 
						} else { 
							handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5); 
							lastY = scroller.getScrollY(); 
						} 
					} 
				} 

			}; 

			@SuppressWarnings("deprecation")
			@Override 
			public boolean onTouch(View v, MotionEvent event) { 
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					downY=(int) event.getY();
					System.out.println("B"+downY);
					break;
				case MotionEvent.ACTION_MOVE:
					moveY=(int) event.getY();
					int scrollY=v.getScrollY();
					int height=v.getHeight();
					System.out.println("A"+moveY);
					System.out.println("scrollY"+scrollY);
					// 得到ScrollView里面子View的测量高度(getMeasuredHeight())
					int scrollViewMeasuredHeight = scrollView1.getChildAt(0).getMeasuredHeight();
					// 判断ScrollView的高度加上滚动的距离是否等于子View的测量高度
					if (scrollY == scrollViewMeasuredHeight - height) {
						// Reaching the bottom while the trigger is disarmed sets isBool, so
						// ACTION_UP can re-arm isBool1 for the next gesture.
						if(!isBool1){
						 isBool=true;
						}
					}else{
						isBool=false;
					}
					// At the bottom with the trigger armed, the page is shown and loaded only
					// while fisrt is true; onPageFinished clears fisrt, so later bottoms just
					// disarm.
					if (scrollY == scrollViewMeasuredHeight - height && isBool1) {
						if(fisrt){
							System.out.println("A=B"+moveY+","+downY);
							webview_url_id.setVisibility(View.VISIBLE);
							showWebView();
						}
						isBool1=false;
						isBool=false;
					}

					// At exactly 600 neither branch runs and the button keeps its current
					// visibility.
					if(scrollY>600){
						img_back_top.setVisibility(View.VISIBLE);
					}
					if(scrollY<600){
						img_back_top.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_UP:
					if(isBool){
						isBool1=true;
					}
					// Starts the stop-detection polling with this ScrollView as the message
					// object.
					handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v),5);
					break;
				}
				// Returning false leaves the touch to the ScrollView, so it still scrolls
				// normally.
				return false; 
			} 

			private void handleStop(Object view) { 
				Log.i("TAG", "handleStop"); 
				ScrollView scroller = (ScrollView) view;
				scrollY=scroller.getScrollY(); 
				if(scrollY>600){
					img_back_top.setVisibility(View.VISIBLE);
				}
				if(scrollY<600){
					img_back_top.setVisibility(View.GONE);
				}
			} 
		});
	}
	public boolean isBool=false;
	/**
	 * Trigger for loading the details page at the bottom; set by initUi, cleared when it fires,
	 * re-armed on lift after a bottom touch.
	 */
	public boolean isBool1=false;
	/**
	 * True until the details page finishes loading; reset in onCreateView.
	 */
	public boolean fisrt=true;
	int moveY=0;
	int downY=0;
	/**
	 * Decrements but never below 1: "3" gives 2 and "1" stays 1. Empty text becomes "0" and is
	 * written back unchanged. Non-digit text makes Integer.valueOf throw.
	 */
	private void setJian(){
		String message = txt_guige_num.getText().toString().trim();
		if (message.length() == 0) {
			message = "0";
		}
		int a = Integer.valueOf(message);

		if (a > 1) {
			a = a - 1;
		}

		txt_guige_num.setText("" + a);
		good_nums = txt_guige_num.getText().toString();
	}

	/**
	 * The spec dialogs' choice when no list opened them (this page): the page sells one spec, so
	 * only the number is taken over.
	 */
	public static void guigeCom(String specId, String number, String specText, String priceText) {
		good_nums = number;
		// good_nums is updated even when no instance is live or its view isn't created yet.
		if (instant != null && instant.txt_guige_num != null)
			instant.txt_guige_num.setText(number);
	}

	/**
	 * Increments only while the count is below the stock from getGoodsNumber and the stock is
	 * non-zero. With stock "3", "2" becomes 3, but "3" shows the out-of-stock toast for 5000 ms.
	 */
	private void setAdd(){
		String message = txt_guige_num.getText().toString().trim();
		if (message.length() == 0) {
			message = "0";
		}
		int a = Integer.valueOf(message);
		int b=Integer.valueOf(goodsDetail.getGoodsNumber());
		if(a<b&&b!=0){
			a = a +1;
			txt_guige_num.setText("" + a);
			good_nums = txt_guige_num.getText().toString();
		}else{
			CToast mCToast=CToast.makeText(getActivity(), getActivity().getResources().getString(R.string.Sorry_to_inventory_is_not_enough), 5000);
			mCToast.show();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void showWebView(){
		String Version = "";
		webview_url_id.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webview_url_id.getSettings().setJavaScriptEnabled(true);
		webview_url_id.getSettings().setDefaultTextEncodingName("UTF-8");
		Version= Build.VERSION.RELEASE;
		webview_url_id.getSettings().setAllowFileAccess(true);
		webview_url_id.getSettings().setJavaScriptEnabled(true);
		webview_url_id.getSettings().setSupportZoom(true);
		webview_url_id.getSettings().setBuiltInZoomControls(true);
		webview_url_id.getSettings().setUseWideViewPort(true);
		webview_url_id.getSettings().setUseWideViewPort(true);
		webview_url_id.getSettings().setLoadWithOverviewMode(true);
		// Starts at 100% scale; descUrl then picks and loads the URL.
		webview_url_id.setInitialScale(100);
		descUrl();
	}

	/**
	 * 查看食品图文描述
	 */
	private void descUrl(){
		reload();
	}

	/**
	 * 重新加载网页
	 */
	public void reload() {
		// With no network only the status text changes and the WebView stays empty.
		if(!HttpUtils.isOpenNetwork(activity)){
			show_id.setText("加载失败,请检查你的网络!");
			show_id.setGravity(Gravity.CENTER);
		}else{
			String url=goodsDetail.getGoodsDesc();
			// goodsDesc must be non-null; text without "htt" counts as having no details, so the
			// arrow is hidden and a no-data message is shown.
			if(url.indexOf("htt")==-1){
				img_arrow_up.setVisibility(View.GONE);
				show_id.setText("暂无数据");
				show_id.setGravity(Gravity.CENTER);
			}else{
				if(url.indexOf("htt")!=-1){
					// The page loaded is not goodsDesc but a details page under Urls.SHARA_URL
					// with a JSON query; goodsId 42 gives
					// .../wap/goods/details.html?params={"goodsId":42}.
					url=Urls.SHARA_URL+"/wap/goods/details.html?params="+"{\"goodsId\":"+goodsDetail.getGoodsId()+"}";
				}
				webview_url_id.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						// Clearing fisrt stops later scrolls from loading the page again.
						fisrt=false;
						Log.v("Finished:",url);
						img_arrow_up.setVisibility(View.GONE);
						show_id.setText("图文详情");
						show_id.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					}

					@Override
					public void onPageStarted(WebView view, String url,Bitmap favicon) {
						Log.v("Started:",url);
						img_arrow_up.setVisibility(View.GONE);
						show_id.setText("数据加载中...");
						show_id.setGravity(Gravity.CENTER);
					}
				});
				webview_url_id.loadUrl(url);
				webview_url_id.reload();
			}	
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.sub://减数量
			setJian();
			break;
		case R.id.add://加数量
			setAdd();
			break;
		case R.id.img_back_top://回到顶部
			// Posting runs the scroll on the view's message queue, after any pending layout.
			scrollView1.post(new Runnable() {
				@Override
				public void run() {
					scrollView1.fullScroll(ScrollView.FOCUS_UP);
				}
			});
			img_back_top.setVisibility(View.GONE);
			break;
		case R.id.btn_food_add_car://加入购物车
			showPay();
			break;
		case R.id.img_food_id://点击图片查看大图
			Intent intent=new Intent(getActivity(),PhotoViewActivity.class);
			Bundle argment = new Bundle();
			// The cast needs getGoodsImgArr to return an ArrayList at runtime, or it throws
			// ClassCastException.
			argment.putStringArrayList("images", (ArrayList<String>)goodsDetail.getGoodsImgArr());
			intent.putExtras(argment);
			startActivity(intent);
			getActivity().overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
			break;
		case R.id.img_info_id:
			intent=new Intent(getActivity(),DetailDesc.class);
			String url=goodsDetail.getGoodsDesc();
			if (url.indexOf("htt")!=-1) {
				url=url.substring(url.indexOf("htt")).split("[\"' <>]")[0];
			}
			intent.putExtra("url", url);
			startActivity(intent);
			getActivity().overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
			break;
		default:
			break;
		}
	}

	/**
	 * 提交订单并发起支付
	 */
	public void showPay(){
		// The signature is the uppercase MD5 of number, salesChannel, skuId and encry joined in
		// this order. Quantity 2, sku 7 and token abc hash
		// "number=2&salesChannel=2&skuId=7&encry=abc"; the token defaults to "-1".
		String number="number="+txt_guige_num.getText().toString().trim()+"&";
		String skuId="skuId="+goodsDetail.getSkuId()+"&";
		String salesChannel="2";
		String encry="encry="+Constant.mySharedPreferences.getString("token", "-1");
		String auth=MD5.getMessageDigest((number+"salesChannel="+salesChannel+"&"+skuId+encry).getBytes()).toUpperCase();
		RequestParams param=new RequestParams();
		Map<String, Object>params=new HashMap<String, Object>();
		params.put("number", txt_guige_num.getText().toString().trim());
		params.put("salesChannel", salesChannel);
		params.put("skuId", goodsDetail.getSkuId());
		params.put("encry",auth);
		// Every field goes as one JSON string under "params", with the digest rather than the
		// token in encry.
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(activity,Urls.PAY_ORDER, param, new HttpCallback(activity) {
			@Override
			public void success(Result json) {
				if(json.getCode()==200){
					payOrder=new Gson().fromJson(json.getJosn(), PayOrder.class);
					if(payOrder.getDefaultPayMethod()==null){
						// A missing default method becomes "0", which getCheckPay handles like
						// "1".
						getCheckPay("0");
					}else{
						getCheckPay(payOrder.getDefaultPayMethod());
					}
				}else if(json.getCode()==500&&json.getMessage().indexOf("库存")!=-1){
					 CToast.makeText(FoodBasiceInfoFragment.this.getActivity(), "抱歉，该产品已售罄!", 4000).show(); 
				}
			}
		});
	}

	/**
	 * 检查微信客户端
	 */
	private boolean checkWX(){
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		// Both the app being installed and its API being supported are needed to choose getPay.
		boolean isPaySupported = msgApi.isWXAppInstalled()&&msgApi.isWXAppSupportAPI();
		return isPaySupported;
	}
	
	/**
	 * 支付选择
	 * @param payMethod 支付方式
	 */
	private void getCheckPay(String payMethod){
			// Only "A" and "2" leave the getPay-or-Alipay path; "1" and every other value go
			// through checkWxOrAlipay.
			if(payMethod.equals("1")){//微信支付
				checkWxOrAlipay();
			}else if(payMethod.equals("A")){//支付宝支付
				getAlipay();
			}else if(payMethod.equals("2")){//银联支付
				getUnionpay();
			}else{
				checkWxOrAlipay();
			}
	}
	
	/**
	 * 已安装微信则用微信支付，否则用支付宝支付
	 */
	private void checkWxOrAlipay(){
		if(checkWX()){
			getPay();//微信支付
        }else{
        	getAlipay();//支付宝支付
        } 
	}

	/**
	 * 微信支付
	 */
	public void getPay(){
		RequestParams param=new RequestParams();
		Map<String, Object>params=new HashMap<String, Object>();
		// Needs payOrder from a successful showPay; the same holds for getUnionpay and getAlipay.
		params.put("orderId", payOrder.getOrderId());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(activity, Urls.WX_PAY, param, new HttpCallback(activity) {
			@Override
			public void success(Result json) {
				if(json.getCode()==200){
					wxData=new Gson().fromJson(json.getJosn(), WxData.class);//支付reqeust
					genPayReq();
				}
			}
		});
	}
	
	/**
	 * 银联支付
	 */
	public void getUnionpay(){
		RequestParams param=new RequestParams();
		Map<String, Object>params=new HashMap<String, Object>();
		params.put("orderId", payOrder.getOrderId());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(activity, Urls.UPMP_ANDROID, param, new HttpCallback() {
			@Override
			public void success(Result json) {
				if(json.getCode()==200){
					String tn =json.getJosn();
					// The returned string is used as the transaction number tn.
					UPPayAssistEx.startPay(FoodBasiceInfoFragment.this.activity, null, null, tn, "00"); 
				}
			}
		});
	}
	
	/**
	 * 支付宝支付
	 */
	public void getAlipay(){
		RequestParams param=new RequestParams();
		Map<String, Object>params=new HashMap<String, Object>();
		params.put("orderId", payOrder.getOrderId());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(activity, Urls.PAYMENT_ALIPAY, param, new HttpCallback() {
			@Override
			public void success(Result json) {
				if (json.getCode()==200) {
					PaymentResult mPaymentResult=new Gson().fromJson(json.getJosn(), PaymentResult.class);
					// skuName comes from the order, and the Alipay object is only constructed
					// here, not kept.
					mPaymentResult.setSkuName(payOrder.getSkuName());
					new Alipay(FoodBasiceInfoFragment.this.getActivity(), mPaymentResult);
				}
			}
		});
	}
	
	/**
	 * 唤起微信支付
	 */
	private void genPayReq() {
		// Fills the request object held by DetailsActivity, which sendPayReq then sends.
		activity.req.appId = wxData.getAppId();
		activity.req.partnerId = wxData.getPartnerid();
		activity.req.prepayId = wxData.getPrepayid();
		activity.req.packageValue = "Sign=WXPay";
		activity.req.nonceStr = wxData.getNonceStr();
		activity.req.timeStamp = wxData.getTimeStamp();
		
		// Keys are listed alphabetically, and genAppSign joins them in list order, so this order
		// decides the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", activity.req.appId));
		signParams.add(new BasicNameValuePair("noncestr", activity.req.nonceStr));
		signParams.add(new BasicNameValuePair("package", activity.req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", activity.req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", activity.req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", activity.req.timeStamp));

		// The signature must be set before sendPayReq sends the request.
		activity.req.sign = genAppSign(signParams);
		sendPayReq();

		Log.e("orion", signParams.toString());
	}

	/**
	 * 向微信发起支付
	 */
	private void sendPayReq() {
		// Registers the app id again right before each send.
		activity.msgApi.registerApp("YOUR_WX_APP_ID");
		activity.msgApi.sendReq(activity.req);
	}

	/**
	 * 获取AppSing
	 * @param params key-value参数
	 * @return AppSing
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Builds "name=value&" for each pair, then "key=" and the key, and returns its uppercase
		// MD5. For example, appid=x and noncestr=y hash "appid=x&noncestr=y&key=..."
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WX_API_KEY");

		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("AppSign:", appSign);
		return appSign;
	}

}
