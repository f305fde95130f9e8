/*
 * Shows whether an order payment succeeded or failed, then about a second later opens a voice
 * dialog that speaks a prompt and listens. Recognized text leads to one of three actions: going
 * back, going back and opening the order list, or a goods search. The search field runs the same
 * search by typing. Search replies reach myCallback and then setDataList, which retries an empty
 * search once with type "2" before re-prompting or toasting, and opens the goods list on any hit.
 * The dialog callbacks, speech callbacks and search chain share needFirst, searchType, searchTime,
 * from and canIntent, so their resets decide what the next prompt or search does.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ResultOfGoods;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.VoiceRecDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付成功
 */
public class PaySucceeActivity extends YuYinActivity implements View.OnClickListener{

    private TextView pay_succee_btn,pay_error_btn,txt_succee_title_back;
    private String flag, order_id;
    private AutoCompleteTextView edi_foods_search_et;
    private int type;
    private ImageView img_yuyin;
    private Boolean fromMK = false;
    /**
     * Where the current search came from: "mk" for voice, "search" for the text field; setDataList
     * uses it to choose between re-asking aloud and a toast.
     */
    private String from = "mk";
    /**
     * True until startMKF first runs, so the automatic opening of the dialog happens at most once
     * per activity.
     */
    private Boolean canMike = true;
    /**
     * Stays true until the user first presses the mic; while true, a finished prompt or a
     * cancelled dialog redirects to NewAddAddressActivity when Constant.isDefaultAdd is false.
     */
    private Boolean canIntent = true;
    /**
     * Phrases checked by Exists(String); recognized text containing any of them closes the dialog
     * and leaves the screen.
     */
    private static String[] context = { "不需要", "再见","退出" };

    /**
     * Posted with a 1000 ms delay from initView and onResume to open the voice dialog
     * automatically; removed on pause and when the search field gains focus.
     */
    private Runnable yuyinThread = new Runnable() {
        @Override
        public void run() {
            startMKF();
        }
    };

    /**
     * Re-enables the dialog's mic button; posted 1000 ms after the user releases it, so a new
     * recording can't start right away.
     */
    private Runnable yuyinBtThread = new Runnable() {
        @Override
        public void run() {
            voiceRecDialog.getYuyinBt().setEnabled(true);
        }
    };

    Handler handler1 = new Handler();

    // 对话框提示信息
    VoiceRecDialog voiceRecDialog = null;


    /**
     * True when the first spoken prompt should include the dialog's intro text; set from
     * Constant.hasAdd in onCreate and cleared once that prompt is spoken.
     */
    private Boolean needFirst = true;
    private int pageNo = 1;
    /**
     * Search type sent to the server: "1" for the first attempt, "2" for the one automatic retry
     * after an empty result; setDataList resets it to "1" when the retry is also empty.
     */
    private String searchType = "1";
    private int searchTime = 1;// 搜索次数判断 初次搜索时间为1 在无结果时 可同时搜索品牌 这时时间为2
    /**
     * Keyword of the current search; setDataList reuses it for the retry and passes it on to the
     * goods list.
     */
    private String searchKeyword = null;

    private Runnable mUpdateVolume = new Runnable() {
        @Override
        public void run() {
            // 得到音量分贝值
            long vol = getmRecognitionClient().getCurrentDBLevelMeter();
            voiceRecDialog.getSoundWave().setMaxAmplitude(vol * 1000.0F);
            handler1.removeCallbacks(mUpdateVolume);
            // 定期刷新音量
            handler1.postDelayed(mUpdateVolume, 100);
        }
    };

    /**
     * Code 200 goes on to setDataList; any other code only shows the server message.
     */
    HttpCallback myCallback = new HttpCallback() {
        @Override
        public void success(Result result) {
            if (result.getCode() == 200) {
                setDataList(result);
            } else {
                Toast.makeText(PaySucceeActivity.this, result.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }

        }
    };

    private View.OnTouchListener yuyinTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pressing the mic button starts recording; releasing it ends recording.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Once the user has spoken, the address redirect in onCancel and onSpeechFinish no
                // longer fires.
                canIntent = false;
                // 设置rec初始化参数
                VoiceRecognitionConfig config = new VoiceRecognitionConfig();
                // 设置开始音效, 资源ID
                config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
                // Stops any prompt still playing so it isn't picked up by the recording.
                getSpeechSynthesizer().cancel();
                int code = getmRecognitionClient().startVoiceRecognition(
                        PaySucceeActivity.this, config);
                // A non-zero start code is only logged; nothing retries.
                if (code != 0) {
                    Log.i("yuyinRec.code", code + "");
                }

            }
            else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Tells the recognizer the user has finished speaking, then locks the mic button
                // for a second through yuyinBtThread.
                getmRecognitionClient().speakFinish();
                voiceRecDialog.getYuyinBt().setEnabled(false);
                handler1.postDelayed(yuyinBtThread, 1000);
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_succeed);

        // 0 shows the success button and any other value the failure button; a missing extra
        // counts as 0.
        type = getIntent().getIntExtra("type", 0);

        initView();

        // This runs after initView but before the 1000 ms delayed dialog opens, so the dialog and
        // its first prompt see this value.
        if (Constant.hasAdd) {
            needFirst = false;
        } else {
            needFirst = true;

        }

    }

    @Override
    public void startYuYin() {

        // Synthesis is started off the UI thread; only the error text is posted back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int ret = 0;
                // The first prompt is the intro text followed by the question; later prompts speak
                // only the question.
                if (needFirst) {
                    ret = getSpeechSynthesizer().speak(
                            voiceRecDialog.getTextView0()
                                    + voiceRecDialog.getTextViewYuYin());
                    needFirst = false;
                } else {
                    ret = getSpeechSynthesizer().speak(
                            voiceRecDialog.getTextViewYuYin());
                }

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
     * 从语音识别结果中取出识别文字并显示在对话框中。
     *
     * @param result 语音识别结果
     */
    @Override
    public void updateRecognitionResult(Object result) {
        // Nested lists hold one candidate list per sentence, and the top candidate of each is
        // joined, e.g. [[a,b],[c]] gives "ac". A flat list shows only its first element; null,
        // non-list or empty results leave the dialog text unchanged.
        StringBuffer sb = new StringBuffer();
        if (result != null && result instanceof List<?>) {
            List<?> results = (List<?>) result;
            if (results.size() > 0) {
                if (results.get(0) instanceof List<?>) {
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

    @Override
    public void onClientStatusChange(int status, Object obj) {
        switch (status) {
            case 5:
                // Puts the recognized text in the dialog, then hands it to the listener built in
                // startMKF, which chooses between leaving, the order list and a search.
                updateRecognitionResult(obj);
                voiceRecDialog.customDialogListener.back(voiceRecDialog
                        .getTextView());
                break;

            case 131074:
            case 131075:
                // Both statuses replace the prompt with a request to repeat and speak it again.
                Constant.yuyinRestaurQues = "对不起，我没听清您说的话，请再说一遍";
                voiceRecDialog.setTextViewYuYin(Constant.yuyinRestaurQues);
                startYuYin();
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(int i, int i1) {
        // After the base handling, the current prompt is spoken again so the user can retry.
        super.onError(i, i1);
        startYuYin();
    }

    public void initView(){
        findViews();
        setListeners();
        //  当 type == 0 表示订单支付成功 type == 1 订单支付失败
        if(type == 0){
            pay_error_btn.setVisibility(View.GONE);
            pay_succee_btn.setVisibility(View.VISIBLE);
        }else{
            pay_error_btn.setVisibility(View.VISIBLE);
            pay_succee_btn.setVisibility(View.GONE);
        }

        if("1".equals(flag)){
            flag = "1";
            RequestParams params = new RequestParams();
            params.put("order_id", order_id);

        }

        // Opens the voice dialog after a second, unless startMKF has already run.
        if (canMike) {
            handler1.postDelayed(yuyinThread, 1000);
        }

    }

    public void findViews(){
        pay_succee_btn = (TextView) findViewById(R.id.pay_succee_btn_id);
        pay_error_btn = (TextView) findViewById(R.id.pay_error_btn_id);
        txt_succee_title_back = (TextView) findViewById(R.id.txt_succee_title_back);
        edi_foods_search_et = (AutoCompleteTextView) findViewById(R.id.edi_foods_search_et);
        img_yuyin = (ImageView) findViewById(R.id.img_yuyin);
    }

    /**
     * Cancels the pending automatic opening and clears canMike so onResume won't schedule it
     * again.
     */
    private void startMKF() {
        handler1.removeCallbacks(yuyinThread);
        canMike = false;
        // 对话框提示语音说话
        if (voiceRecDialog == null || !voiceRecDialog.isShowing()) {
            // Automatic opening passes needFirst, so the first prompt may include the intro;
            // opening from the mic icon passes false and clears needFirst, so only the question is
            // spoken.
            if (!fromMK) {


                voiceRecDialog = new VoiceRecDialog(R.style.VoiceRecDialog,
                        this, needFirst,
                        new VoiceRecDialog.OnCustomDialogListener() {
                            @Override
                            public void back(String name) {

                                // Exit phrases are tested first, so text that contains one and
                                // also "订单" just goes back.
                                if (Exists(name) ) {
                                    voiceRecDialog.dismiss();
                                    onBackPressed();
                                }else if(name.contains("订单")){
                                    voiceRecDialog.dismiss();
                                    onBackPressed();
                                    // The order list is started after onBackPressed, so it opens
                                    // as this screen closes.
                                    startActivity(new Intent(
                                            PaySucceeActivity.this,
                                            MyOrderList.class));
                                    overridePendingTransition(
                                            R.animator.in_from_right,
                                            R.animator.out_to_left);// 禁用掉系统动画

                                }else {

                                    // Any other text is searched with the current searchType and
                                    // pageNo.
                                    searchKeyword = name;
                                    search(name);
                                    Toast.makeText(PaySucceeActivity.this,
                                            "搜索:" + name, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }, yuyinTouchListener);

            } else {

                voiceRecDialog = new VoiceRecDialog(R.style.VoiceRecDialog,
                        this, false,
                        new VoiceRecDialog.OnCustomDialogListener() {
                            @Override
                            public void back(String name) {

                                if (Exists(name) ) {
                                    voiceRecDialog.dismiss();
                                    onBackPressed();
                                }else if(name.contains("订单")){
                                    voiceRecDialog.dismiss();
                                    onBackPressed();
                                    startActivity(new Intent(
                                            PaySucceeActivity.this,
                                            MyOrderList.class));
                                    overridePendingTransition(
                                            R.animator.in_from_right,
                                            R.animator.out_to_left);// 禁用掉系统动画

                                }else {

                                    searchKeyword = name;

                                    search(name);
                                    Toast.makeText(PaySucceeActivity.this,
                                            "搜索:" + name, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                        }, yuyinTouchListener);
                needFirst = false;
            }
            // Cancelling redirects to adding an address when there is no default address and the
            // mic was never pressed; in every case it stops recognition and synthesis if their
            // clients exist.
            voiceRecDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if(!Constant.isDefaultAdd&& canIntent){
                        startActivity(new Intent(PaySucceeActivity.this,
                                NewAddAddressActivity.class));
                        overridePendingTransition(
                                R.animator.in_from_right,
                                R.animator.out_to_left);// 禁用掉系统动画
                        finish();
                    }
                    if (getmRecognitionClient() != null) {
                        getmRecognitionClient().stopVoiceRecognition();
                    }
                    if (getSpeechSynthesizer() != null) {
                        getSpeechSynthesizer().cancel();
                    }


                }


            });
            voiceRecDialog.show();
            // The prompt is spoken only after the dialog is shown, since startYuYin reads the
            // dialog's text views.
            startYuYin();
        }
    }


    @Override
    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
        super.onSpeechFinish(speechSynthesizer);
        // Same redirect as the cancel listener: when a prompt finishes before the user has pressed
        // the mic and there is no default address, the user is sent to NewAddAddressActivity and
        // this screen closes.
        if(!Constant.isDefaultAdd&& canIntent){
            startActivity(new Intent(PaySucceeActivity.this, NewAddAddressActivity.class));
            overridePendingTransition(R.animator.in_from_right,R.animator.out_to_left);// 禁用掉系统动画
            finish();
        }
    }


    /**
     * Returns true as soon as text contains any entry of target; an empty target gives false. For
     * example "好的再见" matches "再见".
     */
    public Boolean Exists(String text,
                          String[] target) {
        for (int i = 0; i < target.length; i++)
            if (text.contains(target[i]))
                return true;
        return false;

    }

    public Boolean Exists(String text) {
        return Exists(text, context);

    }

    /**
     * Sends keyword, searchType and pageNo as one JSON string in the "params" form field; the
     * reply goes to myCallback and then setDataList.
     */
    private void search(String s) {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("keyword", s);
        params.put("type", searchType);
        params.put("pageNo", pageNo);
        param.put("params", new Gson().toJson(params));
        Log.i("params:", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.GOODS_SEARCH, param, myCallback);

    }

    /**
     * 搜索结果解析
     */
    private void setDataList(Result result) {
        Gson gson = new Gson();
        ResultOfGoods data = gson.fromJson(result.getJosn(),
                new TypeToken<ResultOfGoods>() {
                }.getType());
        Log.i("data", gson.toJson(data).toString());
        // The first empty result retries the same keyword with type "2". A second empty result
        // ends the retry. For voice searches it resets to type "1" and asks again aloud. For typed
        // searches it resets to type "1", shows a toast and resets from to "mk".
        if (data.getResult().size() == 0 && searchTime == 1) {
            searchType = "2";
            searchTime = 2;
            search(searchKeyword);
        } else if (data.getResult().size() == 0 && searchTime == 2) {
            if (from.equals("mk")) {
                searchType = "1";
                searchTime = 1;
                voiceRecDialog.setTextViewYuYin("对不起，没有找到您需要的产品，请重新说!");
                startYuYin();
            } else {
                searchType = "1";
                searchTime = 1;
                from = "mk";
                Toast.makeText(this, "暂时没有该产品", Toast.LENGTH_SHORT)
                        .show();

            }
        } else {
            // A non-empty result opens the goods list with the type that found it. For example, an
            // empty type "1" search followed by a hit on the type "2" retry passes "2".
            // Constant.from marks this screen as the origin, and the activity then finishes.
            Intent intent = new Intent();
            intent.putExtra("SearchType", searchType);
            intent.putExtra("keywor", searchKeyword);
            Log.i("searchkeyword  pay", searchKeyword);
            Constant.from = "pay";
            intent.setClass(this, GoodListActivityNew.class);
            startActivity(intent);

            overridePendingTransition(R.animator.in_from_right,
                    R.animator.out_to_left);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Reschedules the automatic dialog only while it hasn't opened yet; removing first
        // prevents a double post.
        if (canMike) {
            handler1.removeCallbacks(yuyinThread);
            handler1.postDelayed(yuyinThread, 1000);
        }
        Log.i("Thread", "workThread start");
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Keeps the dialog from opening while the screen is in the background.
        handler1.removeCallbacks(yuyinThread);
        Log.i("Thread", "workThread destory");
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops listening and speaking once the screen is no longer visible.
        getmRecognitionClient().stopVoiceRecognition();
        getSpeechSynthesizer().cancel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (voiceRecDialog != null) {
            voiceRecDialog.dismiss();
        }
    }




    public void setListeners() {
        txt_succee_title_back.setOnClickListener(this);
        img_yuyin.setOnClickListener(this);
        edi_foods_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing the text field cancels the pending automatic voice dialog so it
                    // doesn't interrupt typing.
                    handler1.removeCallbacks(yuyinThread);
                }
            }
        });

        edi_foods_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here; other actions return false
                // and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) edi_foods_search_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edi_foods_search_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchKeyword = edi_foods_search_et.getText().toString().trim();
                    if (searchKeyword.length() > 0) {
                        // A typed search starts at page 1 and sets from to "search", so an empty
                        // result after the retry shows a toast instead of re-asking aloud.
                        pageNo = 1;
                        fromMK = false;
                        from = "search";
                        search(edi_foods_search_et.getText().toString().trim());
                    } else {
                        Toast.makeText(PaySucceeActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }

                return false;
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_yuyin:
                // Marks the search as voice, sets the question in Constant.yuyinQues and opens the
                // dialog; startMKF does nothing if a dialog is already showing.
                fromMK = true;
                from = "mk";
                Constant.yuyinQues = "请说出您想要的产品";
                startMKF();
                break;
            case R.id.txt_succee_title_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
