/*
 * Shows a paged list of goods from the server, either as recommendations or as keyword search
 * results, and lets the user buy an item straight from a row. An idle timer on handler1 is
 * re-armed by touches and by each loaded page; when it fires, startMKF opens a voice dialog whose
 * recognized phrase either closes it (exit words) or starts a new search. Every list request
 * answers through myCallback, which merges the page into goosDataList according to the
 * isRefresh/isLoadMore flags and then clears them. The buy button requests an order, then starts
 * WeChat, Alipay or UnionPay payment according to the order's default method.
 */
package com.telmelio.store.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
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

public class GoodListActivityNew extends YuYinActivity implements View.OnClickListener,XListView.IXListViewListener{

    private TextView txt_foods_search, txt_foods_title_back;
    private ImageView img_yuyin;
    private AutoCompleteTextView edi_foods_search_et;

    private XListView listGoods;
    /**
     * Rows shown by the adapter; null until the first response, and set back to null by
     * onNewIntent so the next response replaces it.
     */
    private ArrayList<Goods> goosDataList = null;

    /**
     * -1 only before the first initData call, so the progress view is shown once per activity
     * instance.
     */
    private int first_recommend = -1;
    /**
     * Keyword of the current search; while null, refresh and load-more call recommend instead of
     * search.
     */
    private String searchKeyword;
    private TextView search_txt;
    public GoodsListAdapter adapter;
    /**
     * Set by onLoadMore and cleared in myCallback, so only one load-more request runs at a time;
     * setDataList appends while it is set.
     */
    private boolean isLoadMore;
    /**
     * Set by onRefresh; setDataList then replaces the list contents instead of appending.
     */
    private boolean isRefresh;
    private ImageView img_back_top;

    private String searchWord,searchType;
    VoiceRecDialog voiceRecDialog = null;
    /**
     * Whether the idle timer may be re-armed; startMKF clears it, and leaving for details or
     * search sets it again.
     */
    private Boolean canMike = true;

    DisplayImageOptions options;

    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    PayReq req;
    private WxData wxData;
    private int denyTime = 15000;								//无操作15秒后会自动重启语音识别循环
    //最后会弹出提示框
    private Runnable yuyinThread = new Runnable(){
        @Override
        public void run() {
            startMKF();
        }
    };

    /**
     * Posted one second after the talk button is released, which keeps the button disabled for
     * that second.
     */
    private Runnable yuyinBtThread = new Runnable(){
        @Override
        public void run() {
            voiceRecDialog.getYuyinBt().setEnabled(true);
        }
    };
    Handler handler1 = new Handler();
    /**
     * Page sent with each list request, starting at 1; refresh and new intents reset it, load-more
     * raises it, and a failed load-more lowers it again.
     */
    int pageNo = 1;

    /**
     * Filled by a successful PAY_ORDER response; getPay, getAlipay and getUnionpay read its
     * orderId, so they only run after showPay succeeds.
     */
    private PayOrder payOrder;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_list_activity_new);

        // One PayReq is created here and refilled by genPayReq for every WeChat payment.
        req = new PayReq();
        msgApi.registerApp("YOUR_WX_APP_ID");
        // Images downscale by powers of two and show the same placeholder while loading, for empty
        // URIs and on failure, with memory and disk caching.
        options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.mipmap.loading492).showImageForEmptyUri(R.mipmap.loading492)
                .showImageOnFail(R.mipmap.loading492).cacheInMemory(true).cacheOnDisc(true).build();

        // Must run before initData, which chooses recommend or search from searchWord and sends
        // searchType.
        getIntentValue();
        Log.i("SearchType",searchType);

        initView();
        Log.v("0","0");
        Log.i("SearchWord",searchWord+"1");
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("c","c");
        // Returning from details or search restarts the idle countdown, but only when canMike
        // allows it.
        if (canMike) {
            handler1.removeCallbacks(yuyinThread);
            handler1.postDelayed(yuyinThread, denyTime);
        }
    }



    private void initView() {
        findViews();
        setListener();
    }

    /**
     * A keyword from the intent takes priority and is copied into searchKeyword, so later refresh
     * and load-more keep searching the same word; with neither set, recommendations are loaded.
     */
    private void initData() {
        if (first_recommend == -1) {
            progress.setVisibility(View.VISIBLE);
            first_recommend = 1;
        }
        if(searchWord == null && searchKeyword==null){
            recommend();
        } else {
            if(searchWord!=null){
                searchKeyword = searchWord;
            }
            search(searchKeyword);
        }
    }

    private void findViews() {
        txt_foods_search = (TextView) findViewById(R.id.txt_foods_search);
        img_yuyin = (ImageView) findViewById(R.id.img_yuyin);
        edi_foods_search_et = (AutoCompleteTextView) findViewById(R.id.edi_foods_search_et);

        txt_foods_title_back = (TextView) findViewById(R.id.txt_foods_title_back);
        listGoods = (XListView) findViewById(R.id.list_goods);
        search_txt = (TextView) findViewById(R.id.search_txt);

        img_back_top=(ImageView)findViewById(R.id.img_back_top);
    }


    private void setListener() {

        txt_foods_title_back.setOnClickListener(this);
        img_back_top.setOnClickListener(this);
        img_yuyin.setOnClickListener(this);

        // Load-more starts disabled; setDataList enables it only when the response is not the last
        // page.
        listGoods.setPullLoadEnable(false);
        listGoods.setPullRefreshEnable(true);
        // goosDataList is still null here; the adapter receives rows later through setData.
        listGoods.setAdapter(adapter = new GoodsListAdapter(GoodListActivityNew.this, goosDataList, myBuyListener));
        listGoods.setOnItemClickListener(mYItemListener);
        listGoods.setXListViewListener(this);

        search_txt.setOnClickListener(this);

        ListViewSetListener();

    }
    /**
     * Shows the back-to-top button once the estimated scroll offset reaches 1500 pixels, and hides
     * it below that.
     */
    private void ListViewSetListener() {
        listGoods.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int length=getScrollY();
                Log.d("GoodListActivityNew","length:"+length);
                if(length<1500)
                {
                    img_back_top.setVisibility(View.GONE);
                }else{
                    img_back_top.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    /**
     * Estimates the offset by assuming every row has the height of the first visible child.
     * Example: first visible position 10, row height 160, top -40 gives 40 + 1600 = 1640, so the
     * button shows. Returns 0 when the list has no children.
     */
    public int getScrollY() {
        View c = listGoods.getChildAt(0);
        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = listGoods.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight() ;
    }
    /**
     * The server expects one form field named "params" holding the JSON of this map; the answer
     * goes to myCallback.
     */
    private void recommend() {
        //推荐商品
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("type", searchType);
        params.put("pageNo", pageNo);
        param.put("params", new Gson().toJson(params));
        Log.i("params:",new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.GOODS_RECOMMEND, param, myCallback);
    }
    /**
     * Same request shape as recommend, with the keyword added.
     */
    private void search(String s) {
        //更多商品搜索
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", s);
        params.put("type", searchType);
        params.put("pageNo", pageNo);
        param.put("params", new Gson().toJson(params));
        Log.i("params:",new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.GOODS_SEARCH, param, myCallback);

    }
    /**
     * Row selected after new data is set: 0 for a fresh or replaced list, the old size when
     * appending, so the view lands on the first new row.
     */
    private int position;
    /**
     * Any exception while parsing or updating is caught and printed, which leaves the current list
     * as it was.
     */
    public void setDataList(Result result){
        Gson gson = new Gson();
        try {
            position = 0;
            ResultOfGoods temp = gson.fromJson(result.getJosn(), new TypeToken<ResultOfGoods>() {
            }.getType());

            // An empty page shows and speaks a retry prompt in the voice dialog instead of
            // touching the list.
            if(temp.getResult().size()==0){
                Constant.yuyinQues = "对不起，没有找到您需要的产品，请重新说!";
                voiceRecDialog.setTextViewYuYin(Constant.yuyinQues);
                startYuYin();
            } else {
                Constant.yuyinQues = "请说出您想要的产品";
                // A voice search result closes the open dialog, stops recognition and speech, and
                // takes the new page as the whole list.
                if(voiceRecDialog != null && voiceRecDialog.isShowing()) {
                    voiceRecDialog.dismiss();
                    getmRecognitionClient().stopVoiceRecognition();
                    getSpeechSynthesizer().cancel();

                    goosDataList = temp.getResult();
                }
                // First response after creation or a new intent: the list becomes this page.
                if (goosDataList == null) {
                    goosDataList = temp.getResult();
                }
                if (isRefresh) {
                    goosDataList.clear();
                    goosDataList.addAll(temp.getResult());
                }
                // Example: 20 rows shown and a second page of 20 arrives, so position becomes 20,
                // the list grows to 40 and the view jumps to row 20.
                if (isLoadMore) {
                    position = goosDataList.size();
                    goosDataList.addAll(temp.getResult());
                }
                if(goosDataList.size()==0){
                    Toast.makeText(GoodListActivityNew.this,getApplicationContext().getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
                }

                if (listGoods != null) {
                    adapter.setData(goosDataList);
                    listGoods.setSelection(position);
                    // Load-more stays enabled only while the server reports more pages.
                    listGoods.setPullLoadEnable(!temp.getLastPage());
                }

                // A successful page restarts the idle countdown when allowed.
                if (canMike) {
                    handler1.removeCallbacks(yuyinThread);
                    handler1.postDelayed(yuyinThread, denyTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Cancels the pending idle run and clears canMike so the timer is not re-armed during the
     * voice flow. A new dialog is built only when none is showing, so repeated triggers do not
     * stack dialogs.
     */
    private void startMKF(){
        handler1.removeCallbacks(yuyinThread);
        canMike = false;
        if(voiceRecDialog==null||!voiceRecDialog.isShowing()){
            voiceRecDialog = new VoiceRecDialog(R.style.VoiceRecDialog, GoodListActivityNew.this,
                    new VoiceRecDialog.OnCustomDialogListener() {
                        // A phrase containing an exit word closes the dialog; any other phrase
                        // becomes the new keyword and starts a page-1 search.
                        @Override
                        public void back(String name) {
                            if(Exists(name)){
                                voiceRecDialog.dismiss();
                            }else{
                                pageNo = 1;
                                searchKeyword = name;
                                search(name);
                                Toast.makeText(GoodListActivityNew.this, "搜索:" + name, Toast.LENGTH_SHORT).show();
                            }
                        }
                    },yuyinTouchListener);
            // Cancelling the dialog stops recognition and speech, checking each client for null
            // first.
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

            voiceRecDialog.setTextViewYuYin(Constant.yuyinQues);
            startYuYin();
        }
    }
    //否定词
    private static String[] exitWords = {"不需要", "再见", "退出","不要" };
    /**
     * Returns true at the first target found anywhere inside text by indexOf, and false for an
     * empty target array.
     */
    public Boolean Exists(String text,String[] target)
    {
        for (int i = 0; i < target.length; i++)
        {
            if (text.indexOf(target[i]) > -1)
            {
                return true;
            }
        }
        return false;
    }
    public Boolean Exists(String text)
    {
        return Exists(text,exitWords);
    }
    @Override
    public void startYuYin() {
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
            };
        }).start();
    }
	/*
	 *回调函数，得到识别文本结果。
	 */

    @SuppressWarnings("rawtypes")
    @Override
    public void updateRecognitionResult(Object result) {
        // Two result shapes are handled: a list of candidate lists, where the first candidate of
        // each sentence is concatenated, or a flat list, where the first element's text is used.
        // Null, non-list or empty results leave the dialog text unchanged.
        StringBuffer sb = new StringBuffer();
        if (result != null && (result instanceof List)) {
            List results = (List) result;
            if (results.size() > 0) {
                if (results.get(0) instanceof List) {
                    List<List<Candidate>> sentences = (List<List<Candidate>>) result;
                    for (List<Candidate> candidates : sentences) {
                        if (candidates != null && candidates.size() > 0) {
                            sb.append(candidates.get(0).getWord());
                        }
                    }
                    voiceRecDialog.setTextView(sb.toString());
                } else {
                    voiceRecDialog.setTextView(results.get(0).toString());
                }
            }
        }
    }

    /*
     *重写这个方法，以处理识别引擎状态的信息。
     */
    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
            // The recognized text is written into the dialog and then passed straight to the
            // listener given in startMKF, which exits or searches.
            case 5: // 识别结果
                updateRecognitionResult(obj);
                voiceRecDialog.customDialogListener.back(voiceRecDialog.getTextView());
                break;
            // These two statuses set the prompt that asks the user to speak again and play it.
            case 131074:
            case 131075:
                Constant.yuyinQues = "对不起，我没听清您说的话，请再说一遍";
                voiceRecDialog.setTextViewYuYin(Constant.yuyinQues);
                startYuYin();
                break;
            default:
                break;
        }
    }
    //识别监听
    @Override
    public void onError(int errorType, int errorCode) {
        // After the base handling, the current prompt is spoken again so the user can retry.
        super.onError(errorType, errorCode);
        Log.i("VoiceRec Error", "errorType" + errorType + ":::" + "errorCode" + errorCode);
        startYuYin();

    }

    /**
     * 语音识别监听器
     */
    private View.OnTouchListener yuyinTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                VoiceRecognitionConfig config = new VoiceRecognitionConfig();
                config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start); // 设置识别引擎的开始提示音（不是Android系统的音频管理器）

                getSpeechSynthesizer().cancel();

                int code = getmRecognitionClient().startVoiceRecognition(GoodListActivityNew.this, config);
                if (code != 0) {
                    Log.i("yuyinRec.code", "" + code);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                getmRecognitionClient().speakFinish();
                voiceRecDialog.getYuyinBt().setEnabled(false);
                handler1.postDelayed(yuyinBtThread, 1000);
            }
            return false;
        }
    };

    private AdapterView.OnItemClickListener mYItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Log.i("onItemClick","ItemClick");
            // Sets canMike so the idle countdown runs again after returning from the details
            // screen.
            Constant.search_type=searchType;
            canMike = true;

            Intent intent = new Intent();
            // The click position is reduced by one before indexing, so list row 1 maps to
            // goosDataList index 0; a skuId that is not an integer makes parseInt throw.
            intent.putExtra("skuId", Integer.parseInt(goosDataList.get(position - 1).getSkuId()));
            intent.setClass(GoodListActivityNew.this, DetailsActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("TAG", "canMike：" + canMike);
        handler1.removeCallbacks(yuyinThread);
        Log.e("TAG", "dis: yuyinThread out");
        if (canMike) {
            handler1.postDelayed(yuyinThread, denyTime);
            Log.e("TAG", "dis: yuyinThread in");
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only code 200 reaches setDataList; other codes show the server message, and a failed
     * load-more lowers pageNo so the next attempt asks for the same page. In both cases the list's
     * loading indicators stop, both flags are cleared and the progress view hides.
     */
    HttpCallback myCallback = new HttpCallback() {
        @Override
        public void success(Result result)
        {
            if (result.getCode() == 200)
            {
                setDataList(result);

            }
            else {
                if(isLoadMore){
                    pageNo--;
                }
                Toast.makeText(GoodListActivityNew.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            listGoods.stopLoadMore();
            listGoods.stopRefresh();
            isLoadMore = false;
            isRefresh = false;
            progress.setVisibility(View.GONE);
        }
    };

    // 按当前音量刷新声波，每100毫秒一次
    private Runnable mUpdateVolume = new Runnable() {
        @Override
        public void run() {
            long vol = getmRecognitionClient().getCurrentDBLevelMeter();
            voiceRecDialog.getSoundWave().setMaxAmplitude(vol * 1000.0F);
            handler1.removeCallbacks(mUpdateVolume);
            handler1.postDelayed(mUpdateVolume, 100);
        }
    };

    @Override
    public void onRefresh()
    {
        isRefresh = true;
        pageNo = 1;
        listGoods.setRefreshTime();

        handler1.removeCallbacks(yuyinThread);
        if(searchKeyword==null){
            recommend();
        } else {
            search(searchKeyword);
        }
    }

    @Override
    public void onLoadMore()
    {
        if (!isLoadMore) {
            pageNo ++;
            isLoadMore = true;

            handler1.removeCallbacks(yuyinThread);

            if(searchKeyword==null){
                recommend();
            } else {
                search(searchKeyword);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so getIntentValue reads the new extras. The stored keyword is
        // cleared, so only the new intent's word decides between search and recommend, and the
        // list is reset so the response replaces it.
        setIntent(intent);
        getIntentValue();
        searchKeyword = null;
        Log.v("d","d");
        canMike = true;
        // Coming back from payment also clears the marker; both branches then reload from page 1
        // the same way.
        if(Constant.from.equals("pay")) {
            Constant.from = "";
            goosDataList = null;
            pageNo = 1;
            initData();
        } else {
            goosDataList = null;
            pageNo = 1;
            Log.i("SearchWord",searchWord+"1");
            initData();
        }
        Log.i("Thread","workThread start");
    }

    /**
     * Either extra may be absent, leaving its field null; a null searchType is still put into the
     * request map.
     */
    public void getIntentValue(){
        searchType = getIntent().getStringExtra("SearchType");
        Log.i("SearchType by getString",searchType+"_newI");
        searchWord = getIntent().getStringExtra("keywor");
        Log.i("SearchWord by getString",searchWord+"_newI");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Keeps the idle run from firing while another screen covers this one.
        handler1.removeCallbacks(yuyinThread);
        Log.i("Thread", "onPause workThread destory");

    }

    @Override
    protected void onStop() {
        super.onStop();

        handler1.removeCallbacks(yuyinThread);
        Log.i("Thread", "onStop workThread destory");

        // Resets the prompt and stops recognition and speech if a dialog has ever been created.
        Constant.yuyinQues = "请说出您想要的产品";
        if(voiceRecDialog != null) {
            getmRecognitionClient().stopVoiceRecognition();
            getSpeechSynthesizer().cancel();
        }

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any dialog and stops the voice clients before the activity goes away.
        if(voiceRecDialog != null ) {
            voiceRecDialog.dismiss();
            getmRecognitionClient().stopVoiceRecognition();
            getSpeechSynthesizer().cancel();
        }
    }
    /**
     * Returns early when the target row is already at the top, or below the top with no room to
     * scroll down. Otherwise a temporary scroll listener keeps the back-to-top button updated and,
     * once scrolling goes idle, removes itself and calls setSelection so the row lands exactly.
     * The smooth scroll itself is posted to run after the current message.
     */
    public void smoothScrollToPosition(final AbsListView view, final int position) {
        View child = getChildAtPosition(view, position);
        // There's no need to scroll if child is already at top or view is already scrolled to its end
        if ((child != null) && ((child.getTop() == 0) || ((child.getTop() > 0) && !view.canScrollVertically(1)))) {
            return;
        }

        view.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    view.setOnScrollListener(null);

                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            view.setSelection(position);
                        }
                    });
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                Log.d("GoodListActivityNew","smoothScrollToPosition  onscroll");
                View c = listGoods.getChildAt(0);
                if (c == null) {
                    ;
                }else {
                    int firstVisiblePosition = listGoods.getFirstVisiblePosition();
                    int top = c.getTop();

                    int length = -top + firstVisiblePosition * c.getHeight() ;
                    Log.d("GoodListActivityNew","length:"+length);
                    if(length<1500)
                    {
                        img_back_top.setVisibility(View.GONE);
                    }else{
                        img_back_top.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        // Perform scrolling to position
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                view.smoothScrollToPositionFromTop(position, 0);
            }
        });
    }


    /**
     * Converts an adapter position to a child index: first visible 5 and position 7 give child 2.
     * Positions not on screen return null.
     */
    public static View getChildAtPosition(final AdapterView view, final int position) {
        final int index = position - view.getFirstVisiblePosition();
        if ((index >= 0) && (index < view.getChildCount())) {
            return view.getChildAt(index);
        } else {
            return null;
        }
    }








    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_foods_title_back:
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left,R.animator.out_to_right);
                break;
            case R.id.search_txt:
                canMike = true;
                Intent seachActivity = new Intent();
                seachActivity.putExtra("type",searchType);
                seachActivity.setClass(GoodListActivityNew.this,SearchActivity.class);
                startActivity(seachActivity);
                overridePendingTransition(R.animator.in_from_right,R.animator.out_to_left);
                break;
            case R.id.img_yuyin:
                Constant.yuyinQues = "请说出您想要的产品";
                startMKF();
                break;
            case R.id.img_back_top:
                    smoothScrollToPosition(listGoods,0);

                ListViewSetListener();
                break;
        }
    }
    /**
     * The buy button's tag is read as the row's Goods; the idle run is removed so the voice dialog
     * does not open during payment.
     */
    private View.OnClickListener myBuyListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.bt_buy :
                    handler1.removeCallbacks(yuyinThread);
                    Goods goods = (Goods) v.getTag();
                    showPay(goods.getSkuId());
                    break;
            }
        }
    };
    public void showPay(String skuId){
        // The digest input is "number=1&salesChannel=2&skuId=<id>&encry=<token>", hashed to
        // uppercase MD5 hex; a missing stored token becomes "-1". For skuId 42 the input starts
        // "number=1&salesChannel=2&skuId=42&".
        String Header = "skuId=" + skuId + "&";
        String tokenEncry = "encry="+Constant.mySharedPreferences.getString("token","-1");
        String payEncry = MD5.getMessageDigest(("number=1&salesChannel=2&"+ Header + tokenEncry).getBytes()).toUpperCase();

        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("number", "1");
        params.put("salesChannel", "2");
        params.put("skuId", skuId);
        params.put("encry", payEncry);
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this , Urls.PAY_ORDER, param, new HttpCallback(this)
        {
            @Override
            public void success(Result result)
            {
                // Address, phone binding and order id are stored in Constant for later screens; a
                // null default method is passed as "0", which getCheckPay handles like "1".
                if(result.getCode()==200) {
                    payOrder =new Gson().fromJson(result.getJosn(), PayOrder.class);
                    if(payOrder.getAddress() == null) {
                        Constant.isDefaultAdd = false;
                    } else {
                        Constant.isDefaultAdd = true;
                    }
                    if(payOrder.getUserMobile() == null) {
                        Constant.isBindPhone = false;
                    } else {
                        Constant.isBindPhone = true;
                    }
                    Constant.order_id_paySucc = payOrder.getOrderId();
                    if(payOrder.getDefaultPayMethod()==null) {
                        getCheckPay("0");
                    } else {
                        getCheckPay(payOrder.getDefaultPayMethod());
                    }
                }else if(result.getCode()==500){
                    // A 500 whose message contains that word shows a sold-out toast for 4000 ms;
                    // other failure codes show nothing here.
                    if (result.getMessage().indexOf("库存") != -1) {
                        CToast.makeText(GoodListActivityNew.this,"抱歉，" +
                                "该产品已售罄!",4000).show();
                    }
                }

            }

        });

    }
    /**
     * Payment through WeChat needs the app to be both installed and supporting the API.
     */
    private boolean checkWX() {
        // 检查微信是否安装
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WX_APP_ID");
        boolean isPaySupported = msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
        return isPaySupported;
    }

    /**
     * "1" and every unknown value try WeChat and fall back to Alipay; "A" goes to Alipay and "2"
     * to UnionPay.
     */
    private void getCheckPay(String payMethod) {
        if(payMethod.equals("1")) {
            checkWxOrAlipay();
        } else if(payMethod.equals("A")) {
            getAlipay();
        } else if(payMethod.equals("2")) {
            getUnionpay();
        }  else {
            checkWxOrAlipay();
        }
    }
    private void checkWxOrAlipay() {
        if (checkWX()) {
            getPay();
        } else {
            getAlipay();
        }
    }
    /**
     * Asks the server for WeChat prepay data for the current order, then builds and sends the
     * request.
     */
    public void getPay(){
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", payOrder.getOrderId());
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(GoodListActivityNew.this, Urls.WX_PAY, param, new HttpCallback(GoodListActivityNew.this)
        {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    wxData = new Gson().fromJson(result.getJosn(), WxData.class);

                    genPayReq();
                }
            }
        });
    }
    public void getUnionpay(){
        RequestParams param = new RequestParams();

        Map<String, Object> params = new HashMap<>();
        params.put("orderId", payOrder.getOrderId());
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this , Urls.UPMP_ANDROID, param, new HttpCallback()
        {
            @Override
            public void success(Result result) {
                if(result.getCode()==200) {

                    //获取tn号
                    String tn = result.getJosn();
                    UPPayAssistEx.startPay(GoodListActivityNew.this.activity, null, null, tn, "00");

                }

            }
        });

    }

    public void getAlipay(){
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId",payOrder.getOrderId());
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.PAYMENT_ALIPAY, param, new HttpCallback(this)
        {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    PaymentResult data = new Gson().fromJson(result.getJosn(), PaymentResult.class);
                    // The payment data from the server gets the order's sku name before the Alipay
                    // call.
                    data.setSkuName(payOrder.getSkuName());
                    new Alipay(GoodListActivityNew.this, data);
                }
            }
        });

    }
    /**
     * Fills the shared PayReq from the server data with the fixed package value, and lists the
     * signed fields in ascending key order, the order genAppSign joins them in.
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

        req.sign = genAppSign(signParams);

        sendPayReq();
        Log.e("orion", signParams.toString());
    }

    private void sendPayReq() {
        // Registers the app again before each send.
        msgApi.registerApp("YOUR_WX_APP_ID");
        msgApi.sendReq(req);
    }

    /**
     * Joins the pairs as "name=value&" in list order and appends "key=" plus the API key, then
     * hashes to uppercase MD5 hex. Example:
     * "appid=a&noncestr=n&package=Sign=WXPay&partnerid=p&prepayid=q&timestamp=t&key=...".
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

        String appSign = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
        Log.e("AppSign:", appSign);
        return appSign;
    }
}
