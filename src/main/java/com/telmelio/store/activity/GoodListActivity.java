/*
 * Lists goods from a recommendation or keyword-search request, lets the user narrow the list by
 * typing or speaking, and starts a purchase from a list item. onCreate reads the launching intent
 * into searchType, searchWord and catId. onResume then does one of three things: it reopens voice
 * input, leaves the list alone after payment, or rebuilds the views and calls initData, which
 * picks recommend() or search(). Both requests share myCallback, which uses callBackFlag to route
 * into setDataList; that method replaces or extends goosDataList and then calls setViews. A buy
 * click runs showPay, which creates an order, and getCheckPay then hands the order id to the
 * WeChat, Alipay or UnionPay request method.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.Candidate;
import com.telmelio.store.R;
import com.telmelio.store.adapter.GoodsListAdapter;
import com.telmelio.store.entity.Goods;
import com.telmelio.store.entity.PayOrder;
import com.telmelio.store.entity.PaymentResult;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ResultOfGoods;
import com.telmelio.store.entity.WxData;
import com.telmelio.store.pay.Alipay;
import com.telmelio.store.simcpux.MD5;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.CToast;
import com.telmelio.store.view.VoiceRecDialog;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import org.androidannotations.annotations.EActivity;

@EActivity
public class GoodListActivity extends YuYinActivity implements android.view.View.OnClickListener, XListView.IXListViewListener {
	/**
	 * A new adapter is built in setListener on every reloading resume; setViews pushes the current
	 * goods list into it.
	 */
	public GoodsListAdapter adapter;
	private ImageView img_yuyin;
	private AutoCompleteTextView edi_foods_search_et;
	private TextView txt_foods_search,txt_foods_title_back;
	private XListView listGoods;
	/**
	 * Holds the last parsed page; setViews compares the size of its result list with pageSize to
	 * decide whether more pages can be loaded.
	 */
	private ResultOfGoods data = null;
	/**
	 * Stays null until the first good response. A fresh load replaces it and a load-more appends
	 * to it.
	 */
	private ArrayList<Goods> goosDataList = null;
	private int totalPage;
	/**
	 * Set by onLoadMore and cleared in myCallback.success, so a second load-more cannot start
	 * while one is pending. While it is true, setDataList appends instead of replacing.
	 */
	private boolean isLoadMore;
	/**
	 * Set by recommend() or search() just before posting. myCallback reads it when the response
	 * arrives, so the most recent request decides how any response is handled.
	 */
	private String callBackFlag = null;
	private int pageSize;
	private int totalCount;
	private String searchKeyword;
	/**
	 * If recognized speech contains any of these phrases as a substring, the voice dialog closes
	 * instead of searching.
	 */
	private static String[] context = { "不需要", "再见", "退出","不要" };
	/**
	 * "search" marks a typed search, so an empty result shows a toast instead of a voice
	 * re-prompt; it is cleared after that toast.
	 */
	private String from = "";
	/**
	 * Stays -1 until setViews schedules the delayed voice prompt once; onNewIntent sets it to 1 to
	 * suppress that prompt.
	 */
	private int first=-1;
	private int first_recommend=-1;
    Goods goods=new Goods();
	VoiceRecDialog voiceRecDialog=null;
	private TextView search_txt;
    private String searchType; //推荐搜索类别
    /**
     * setViews restores this list index: 0 after a fresh load, or the old list size after an
     * append, so the view lands on the first new item.
     */
    private int position; //防止加载也时复位
    private String searchWord;
    /**
     * Only set when the intent has no SearchType; search() always sends it, so on other paths it
     * is null.
     */
    private String catId; //older screens: the goods category to list
	String skuId1;
	String skuId2;
	String skuId3;
	/**
	 * Created with the activity as context at field initialization; it is registered in onCreate
	 * and again before each payment send.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	PayReq req;
	/**
	 * setViews posts this with a 7000 ms delay to open voice input. Focusing the search box,
	 * onPause, onStop and startMKF all cancel it.
	 */
	private Runnable yuyinThread=new Runnable() {
		@Override
		public void run() {			
			startMKF();
		}
	};
	private WxData wxData;
	private PayOrder payOrder;
	Handler handler1 = new Handler();
	/**
	 * One-based page number sent with every request. A new query resets it to 1 and onLoadMore
	 * increments it.
	 */
	int pageNo = 1;
	/**
	 * 用于延迟更新语音浪潮图标的任务
	 */
	private Runnable mUpdateVolume = new Runnable() {
		public void run() {
			  // The level is scaled by 1000 for the wave view, so a level of 3 gives an amplitude
			  // of 3000.
			  long vol=getmRecognitionClient().getCurrentDBLevelMeter();		 
			  voiceRecDialog.getSoundWave().setMaxAmplitude(vol*1000.0F);
			  // Removing before posting keeps at most one pending copy; the task keeps
			  // rescheduling itself every 100 ms until onStop removes it.
			  handler1.removeCallbacks(mUpdateVolume);
			  handler1.postDelayed(mUpdateVolume, 100);//计算并更新语音图标
		}
	};
	DisplayImageOptions	options;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_list);
		req = new PayReq();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// Uses the same placeholder image for loading, empty URI and failure, and caches images in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.showImageOnLoading(R.mipmap.loading492)
				.showImageForEmptyUri(R.mipmap.loading492)
				.showImageOnFail(R.mipmap.loading492).cacheInMemory(true)
				.cacheOnDisc(true).build();
		searchType=this.getIntent().getStringExtra("SearchType");//更新searchType
		// The older screens open it for goods with "keyword" or "cat_id" instead of SearchType/keywor.
		if (searchType == null) {
			searchType = "2";
			catId = getIntent().getStringExtra("cat_id");
			searchWord = catId != null ? "" : getIntent().getStringExtra("keyword");
		} else {
			searchWord = getIntent().getStringExtra("keywor");
		}
		Log.i("SearchType",searchType);
	}
	@Override
	protected void onStart() {		
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Constant.from is static state shared with other screens. Coming back from detail reopens
		// voice input without reloading. Coming back from pay keeps the list as it is. Any other
		// resume rebinds the views and reloads page 1. Clearing the value makes the next resume
		// take the reload path.
		if(Constant.from.equals("detail")){
			Constant.yuyinQues="请说出您想要的产品";
			pageNo=1;
			Log.i("Constant.from",Constant.from+"1");
			Constant.from="";
			// The type stored by the detail screen replaces the intent's type for the queries that
			// follow.
			searchType = Constant.search_type;
			startMKF();
		}
		else if(Constant.from.equals("pay"))
		{
			Constant.from = "";
		}
		else{
			pageNo=1;
			Log.i("SearchWord",searchWord+"1");
		    initView();
			initData();
		}
		Log.i("Thread", "workThread start");
	}
	private void initData() {
		// The progress view is shown only for the first load; myCallback hides it.
		if(first_recommend==-1){
			 progress.setVisibility(View.VISIBLE);
             first_recommend=1;
		}
        // A non-null word, including the empty one from the category path, also becomes
        // searchKeyword, so load-more keeps paging the same search.
        if(searchWord==null){
            recommend();
        }else {
            searchKeyword = searchWord;
            search(searchWord);
        }
	}
	private void initView() {
		findViews();
		setListener();
	}
	private void findViews() {
		search_txt=(TextView)findViewById(R.id.search_txt);
        txt_foods_search = (TextView) findViewById(R.id.txt_foods_search);
		img_yuyin = (ImageView) findViewById(R.id.img_yuyin);
		edi_foods_search_et = (AutoCompleteTextView) findViewById(R.id.edi_foods_search_et);
		txt_foods_title_back = (TextView) findViewById(R.id.txt_foods_title_back);
		listGoods = (XListView) findViewById(R.id.list_goods);
	}
	private void setListener() {
		search_txt.setOnClickListener(this);
		edi_foods_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Prevents the delayed voice prompt from opening over the keyboard while the
					// user types.
					handler1.removeCallbacks(yuyinThread);
				}
			}
		});
		edi_foods_search_et
		.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					/**
					 * 隐藏软键盘
					 */
					InputMethodManager imm = (InputMethodManager) edi_foods_search_et
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					// A flag value of 2 is InputMethodManager.HIDE_NOT_ALWAYS.
					imm.hideSoftInputFromWindow(
							edi_foods_search_et.getWindowToken(), 2);

					searchKeyword = edi_foods_search_et.getText().toString()
							.trim();
					// An all-blank entry consumes the action with a toast and sends no request.
					if (searchKeyword.length() <= 0) {
						Toast.makeText(GoodListActivity.this,"请输入搜索关键字",Toast.LENGTH_SHORT).show();
						return true;
					}
					// A typed query restarts at page 1, and "search" selects the toast path if the
					// result is empty.
					pageNo=1;
					from = "search";
					edi_foods_search_et.clearFocus();
					search(edi_foods_search_et.getText().toString().trim());
					return true;
				}
				// Returning false for other actions leaves them to the default editor handling.
				return false;
			}
		});
		txt_foods_title_back.setOnClickListener(GoodListActivity.this);
		// Loading more starts disabled; setViews enables it when the last page came back full.
		listGoods.setPullLoadEnable(false);
		listGoods.setPullRefreshEnable(false);
		listGoods.setAdapter(adapter = new GoodsListAdapter(this, goosDataList,myBuyListener));
	}

	@Override
	protected void onPause() {		
		super.onPause();
		handler1.removeCallbacks(yuyinThread);
		Log.i("Thread","workThread destory");
	}
	@Override
	protected void onStop() {
		super.onStop();
		// With the keyword cleared, onLoadMore falls back to recommend() until a new search sets
		// it again.
		searchKeyword = null;
		handler1.removeCallbacks(yuyinThread);
		Log.i("Thread","workThread destory");
		Constant.yuyinQues="请说出您想要的产品";
		// Recognition, volume updates and speech are all stopped so none of them keep running once
		// the screen is hidden.
		getmRecognitionClient().stopVoiceRecognition();
		handler1.removeCallbacks(mUpdateVolume);
		getSpeechSynthesizer().cancel();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The voice engine is only stopped here if a dialog was ever created.
		if(voiceRecDialog != null) {
			voiceRecDialog.dismiss();
			getmRecognitionClient().stopVoiceRecognition();
			getSpeechSynthesizer().cancel();
		}
	}
	private void startMKF() {	
		handler1.removeCallbacks(yuyinThread);
		// A new dialog is only built when none is showing, so a call while the dialog is open just
		// cancels the pending prompt.
		if (voiceRecDialog == null || !voiceRecDialog.isShowing()) {			
			voiceRecDialog = new VoiceRecDialog(R.style.VoiceRecDialog,this,
					new VoiceRecDialog.OnCustomDialogListener() {
						@Override
						public void back(String name) {
							// Receives the recognized text. An exit phrase closes the dialog; any
							// other text becomes searchKeyword so load-more keeps paging that
							// query.
							if (Exists(name)) {								
								voiceRecDialog.dismiss();
							} else {								
								searchKeyword = name;	
								search(name);
								Toast.makeText(GoodListActivity.this,
										"搜索:" + name, Toast.LENGTH_SHORT).show();
							}
						}
					});
			// Cancelling the dialog, for example with the back key, also stops recognition and
			// speech.
			voiceRecDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if (getmRecognitionClient() != null) {
						getmRecognitionClient().stopVoiceRecognition();
					}
					if (getSpeechSynthesizer() != null) {
						getSpeechSynthesizer().cancel();
					}
				}
			});
			voiceRecDialog.show();
			// The prompt is shown first, then spoken by startYuYin.
			voiceRecDialog.setTextViewYuYin(Constant.yuyinQues);
			startYuYin();
		}

	}

	@Override
	public void startYuYin() {
		// speak() runs on a worker thread. A nonzero return is treated as failure and reported
		// through runOnUiThread, because dialog views must be changed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int ret = getSpeechSynthesizer().speak(Constant.yuyinQues);
				if (ret != 0) {				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							voiceRecDialog.setTextView("合成器出错");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Returns true if any entry of target is a substring of text. For example, "好的再见" contains
	 * "再见", so the result is true. An empty target array gives false.
	 */
	public Boolean Exists(String text, String[] target) {
		for (int i = 0; i < target.length; i++) {
			if (text.indexOf(target[i]) > -1) {
				return true;
			}
		}
		return false;
	}

	public Boolean Exists(String text) {

		return Exists(text, context);
	}
	@Override
	public void updateRecognitionResult(Object result) {
		// A list of sentences, each a list of Candidate, is joined from the first candidate of
		// each sentence: [[a,b],[c]] gives "ac". For a flat list, the first element's string is
		// shown. Null, non-list or empty results change nothing.
		StringBuffer sb = new StringBuffer();
		if (result != null && result instanceof List<?>
				&& ((List<?>) result).size() > 0) {
			if (((List<?>) result).get(0) instanceof List<?>) {
				for (List<Candidate> sentence : (List<List<Candidate>>) result) {
					if (sentence != null && sentence.size() > 0) {
						sb.append(sentence.get(0).getWord());
					}
				}
				voiceRecDialog.setTextView(sb.toString());
			} else {
				voiceRecDialog.setTextView(((List<?>) result).get(0).toString());//在dialog中显示识别内容
			}
		}

	}
	@Override
	public void onClientStatusChange(int status, Object obj) {
		switch (status) {
		case 0: {// 识别中，开始更新音量图标
			handler1.removeCallbacks(mUpdateVolume);
			handler1.postDelayed(mUpdateVolume, 100);
			break;
		}
		// The final text shown in the dialog goes through the same back() callback as a spoken
		// result, so it either searches or closes the dialog.
		case 5: {// 返回finish或分析不了
			updateRecognitionResult(obj);
			voiceRecDialog.customDialogListener.back(voiceRecDialog.getTextView());
			break;
		}
		case 131074:
		case 131075: // 没有识别结果或识别出错
		{
			// The dialog stays open, and the retry prompt replaces the current prompt and is
			// spoken.
			Constant.yuyinQues="对不起，我没听清您说的话，请再说一遍";
			voiceRecDialog.setTextViewYuYin(Constant.yuyinQues); 
			startYuYin();
			break;
		}
		default:
			break;
		}

	}

	/**
	 * After the base class handles the error, the current prompt is spoken again.
	 */
	public void onError(int type, int error) {
		super.onError(type, error);
		startYuYin();
	}

	public void setDataList(Result result) {
		Gson gson = new Gson();
		try {
			// The same JSON is parsed twice. temp supplies the items that go into goosDataList,
			// while data keeps its own list for setViews, so appending never changes
			// data.getResult().
			ResultOfGoods temp = gson.fromJson(result.getJosn(), new TypeToken<ResultOfGoods>() {}.getType());
			data = gson.fromJson(result.getJosn(),new TypeToken<ResultOfGoods>() {}.getType());
			if (goosDataList == null || !isLoadMore) {
				goosDataList=temp.getResult();
				position = 0;
			} else {
				position = goosDataList.size(); //产品列表首位
				goosDataList.addAll(temp.getResult());
			}
			pageSize = data.getPageSize();
			totalCount = data.getTotalCount();
			// For example, 45 goods with a page size of 10 gives ceil(4.5) = 5 pages.
			totalPage = (int) Math.ceil(((double) totalCount)/(double) pageSize);
			// An empty page from voice or recommendations re-prompts by voice. An empty typed
			// search only shows a toast and keeps the previous list on screen. A non-empty page
			// resets the prompt, closes voice input and redraws.
			if (data.getResult().size() == 0 && !from.equals("search")) {
				Constant.yuyinQues = "对不起，没有找到您需要的产品，请重新说";
				voiceRecDialog.setTextViewYuYin(Constant.yuyinQues); 
				startYuYin();
			} else if (data.getResult().size() == 0 && from.equals("search")) {
				from = "";
				Toast.makeText(this, "暂时没有该产品", Toast.LENGTH_SHORT).show();
			} else {
				Constant.yuyinQues="请说出您想要的产品";
				if (voiceRecDialog != null) {
					voiceRecDialog.dismiss();
					getmRecognitionClient().stopVoiceRecognition();
					getSpeechSynthesizer().cancel();
				}
				setViews();
			}
		} catch (Exception e) {
			// Any parse or runtime failure is printed and the displayed list is left as it was.
			e.printStackTrace();
		}
	}

	private void setViews() {
		adapter.setData(goosDataList);
		listGoods.setSelection(position);
		// With a page size of 10, a page of 10 items enables loading more, while 7 items or 0
		// items disable it.
		listGoods.setPullLoadEnable((data.getResult().size() % pageSize == 0) && (data.getResult().size() != 0)); //能过滤0/1toast情况
		// The automatic voice prompt is scheduled at most once, and only while browsing
		// recommendations rather than a search.
		if(first==-1){
			if(searchKeyword == null){
			   handler1.postDelayed(yuyinThread, 7000);
			   first=1;
			}
		}
	}

	public void onLoadMore() {//加载更多
		// The query mode continues from searchKeyword: search pages when it is set, otherwise
		// recommendation pages.
		if (!isLoadMore) {
			pageNo ++;
			isLoadMore = true;
			if (searchKeyword != null) {
				search(searchKeyword);
			} else {
				recommend();
			}
		}
	}

	public void onRefresh() {
		
	}
	/**
	 * 网络请求
	 */
	private void recommend() {
		callBackFlag = "recommend";
		RequestParams param = new RequestParams();
		// All arguments travel as one JSON string in the "params" form field.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", searchType);
		//按产品推荐
		params.put("pageNo", pageNo);
		param.put("params", new Gson().toJson(params));

		Log.i("params:", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.GOODS_RECOMMEND, param, myCallback);
	}

	private void search(String s) {
		callBackFlag = "search";
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("keyword", s);
		params.put("type", searchType);
		params.put("cat_id", catId);
		params.put("pageNo", pageNo);
		param.put("params", new Gson().toJson(params));

		Log.i("params:", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.GOODS_SEARCH, param, myCallback);
	}

	HttpCallback myCallback = new HttpCallback() {

		@SuppressWarnings("unused")
		public void success(Result result) {
			if ("recommend".equals(callBackFlag)) {
				if (result.getCode() == 200) {
					setDataList(result);
				} else {
					Toast.makeText(GoodListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				}

			} else if ("search".equals(callBackFlag)) {
				if (result.getCode() == 200) {
					setDataList(result);
					// The keyboard is hidden only after a successful search.
					InputMethodManager imm = (InputMethodManager) getSystemService(GoodListActivity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edi_foods_search_et.getWindowToken(), 0);
				} else {
					Toast.makeText(GoodListActivity.this, result.getMessage(),Toast.LENGTH_SHORT).show();
				}
			}
			isLoadMore = false;
			GoodListActivity.this.progress.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_foods_title_back:
			GoodListActivity.this.onBackPressed();
			GoodListActivity.this.overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
			break;
		case R.id.search_txt:
			Intent seachActivity = new Intent();
			// The current searchType is passed on as "type".
			seachActivity.putExtra("type", searchType);
			seachActivity.setClass(this, SearchActivity.class);
			startActivity(seachActivity);
			overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
			  break;
		case  R.id.img_yuyin:
			Constant.yuyinQues="请说出您想要的产品";
			startMKF();
			break;
		default:
			break;
		}
	}
	private View.OnClickListener myBuyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_buy:
					// Expects the button's tag to be the Goods item of that row.
					Goods goods = (Goods) v.getTag();
					showPay(goods.getSkuId());
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Builds "number=1&salesChannel=2&skuId=<id>&encry=<token>", using the stored token or "-1" if
	 * none is stored. It sends the uppercased MD5 of that string as encry instead of the token
	 * itself. The resulting order is stored in payOrder for the payment methods to read.
	 */
	public void showPay(String skuId) {
	/*做支付*/
		String s1 = "skuId=" + skuId + "&";
		String s2 = "encry=" + Constant.mySharedPreferences.getString("token", "-1");
		String json = "number=1&salesChannel=2&" + s1 + s2;
		String encry = MD5.getMessageDigest(json.getBytes()).toUpperCase();
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("number", "1");
		params.put("salesChannel", "2");
		params.put("skuId", skuId);
		params.put("encry", encry);
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(GoodListActivity.this, Urls.PAY_ORDER, param, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					payOrder = new Gson().fromJson(result.getJosn(), PayOrder.class);
					// A missing default method becomes "0", which getCheckPay sends down the
					// WeChat-or-Alipay path.
					if (payOrder.getDefaultPayMethod() == null) {
						getCheckPay("0");
					} else {
						getCheckPay(payOrder.getDefaultPayMethod());
					}
				}else if (result.getCode() == 500){
					// A 500 whose message contains "库存" shows a sold-out toast for 4000 ms; other
					// failure codes are silent.
					if(result.getMessage().indexOf("库存")!=-1){
						CToast.makeText(GoodListActivity.this, "抱歉，该产品已售罄!", 4000).show();
					}
				}
			}
		});

	}

	/**
	 * 检测微信状态
	 */
	private boolean checkWX() {
		// 通过WXAPIFactory生成IWXAPI实例
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		// 注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		// WeChat is chosen only if the app is installed and supports the API.
		boolean isPaySupported = msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI();
		return isPaySupported;
	}
	/**
	 * 付款
	 */
	private void getCheckPay(String payMethod) {

		// Both "1" and any unknown code try WeChat first and fall back to Alipay.
		if (payMethod.equals("1")) {//微信优先验证提价，不成功验证支付宝
			checkWxOrAlipay();
		} else if (payMethod.equals("A")) {//支付宝
			getAlipay();
		} else if (payMethod.equals("2")) {//银联
			getUnionpay();
		} else {
			checkWxOrAlipay();
		}

	}

	private void checkWxOrAlipay(){

		if (checkWX()) {
			getPay();
		} else {
			getAlipay();
		}
	}
	/**
	 * 微信支付接口
	 */
	public void getPay() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		// Relies on payOrder having been set by showPay's callback; a 200 response supplies the
		// prepay data for genPayReq.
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
	/**
	 * 银联支付接口
	 */
	public void getUnionpay() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", payOrder.getOrderId());

		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPMP_ANDROID, param, new HttpCallback() {

			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					// The JSON body is used directly as the transaction number for
					// UPPayAssistEx.startPay.
					String tn = result.getJosn();
					UPPayAssistEx.startPay(GoodListActivity.this.activity, null, null, tn, "00");
				}
			}
		});
	}
	/**
	 * 支付宝支付接口
	 */
	public void getAlipay() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", payOrder.getOrderId());

		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					PaymentResult paymentResult = new Gson().fromJson(result.getJosn(), PaymentResult.class);
					// The sku name is copied from the order onto the payment result before it is
					// passed to Alipay.
					paymentResult.setSkuName(payOrder.getSkuName());
					new Alipay(GoodListActivity.this, paymentResult);
				}
			}
		});
	}
	/**
	 * 微信支付设置
	 */
	private void genPayReq() {
		req.appId = wxData.getAppId();
		req.partnerId = wxData.getPartnerid();
		req.prepayId = wxData.getPrepayid();
		// The package value is fixed; every other field comes from the server's wxData.
		req.packageValue = "Sign=WXPay";
		req.nonceStr = wxData.getNonceStr();
		req.timeStamp = wxData.getTimeStamp();

		// The pairs are listed in ascending key order, and genAppSign joins them in list order, so
		// reordering them changes the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);
		sendPayReq();
		Log.e("orion", signParams.toString());
	}
	/**
	 * 微信支付请求
	 */
	private void sendPayReq() {
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}
	/**
	 * 微信支付签名加密
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Produces "appid=…&noncestr=…&package=…&partnerid=…&prepayid=…&timestamp=…&key=<key>" and
		// returns its uppercased MD5 digest string.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_PAY_API_KEY");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		Log.e("AppSign:", appSign);
		return appSign;
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only SearchType and keywor are re-read here; catId keeps its earlier value.
		searchType=intent.getStringExtra("SearchType"); //更新Intent中数据
		Log.i("SearchType by getString",searchType+"_newI");
		searchWord=intent.getStringExtra("keywor");
		Log.i("SearchWord by getString",searchWord+"_newI");
		 // Only in the branch for "pay" does it reload page 1 with the new word. Setting first to
		 // 1 stops the delayed voice prompt.
		 if(Constant.from == "pay"){
			 pageNo=1;
			 first = 1;
			 searchKeyword = searchWord;
			 search(searchWord);
		 }
	}
}
