/*
 * Shows one news item passed in the intent under "inform_detail" and can read its text aloud.
 * onCreate strips tags and spaces from the content and splits it into chunks of at most 500
 * characters. startYuYin speaks the first chunk, and onSpeechFinish speaks each next one while
 * index tracks the position. The mike button moves through start, pause and resume using isFirst
 * and isRead. onPause and the screen-off receiver cancel speech and reset all three fields, so the
 * next tap reads from the first chunk again.
 */
package com.telmelio.store.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.R;
import com.telmelio.store.entity.Information;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.InputStream;
import java.net.URL;

public class InformationDetailActivity extends YuYinActivity implements Initialize, View.OnClickListener {

    private TextView fragment_news_detail_title, fragment_news_detail_date,
            fragment_news_detail_content, fragment_news_detail_source;
    private ImageView fragment_news_detail_photo;
    private Information arrayInform;
    private ImageView txt_information_detail_back;
    private WebView inform_web_id;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it
     * update views on that thread.
     */
    Handler handler1 = new Handler();
    /**
     * After speech has started, a mike tap pauses while this is true and resumes while it is
     * false.
     */
    private Boolean isRead = true;
    /**
     * True until the mike is first tapped; that tap starts speech from chunk 0 instead of toggling
     * pause.
     */
    private Boolean isFirst = true;
    private ImageView image_mike;
    String plainText;
    /**
     * Text to speak, in pieces of at most 500 characters, spoken in array order.
     */
    String[] strdata;

    /**
     * 语音播报
     */
    private int index = 0;
    private Runnable yuyinThread = new Runnable() {

        @Override
        public void run() {
            startYuYin();
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        // The caller must supply an Information under "inform_detail", because every later step
        // reads it.
        arrayInform = (Information) getIntent().getSerializableExtra("inform_detail");
        plainText= Constant.removeHtmlTag(arrayInform.getContent());
        // Length checks below count the text after all spaces are removed.
        plainText=plainText.replace(" ","");
        // Text of up to 500 characters, an empty string included, becomes a single chunk; longer
        // text is cut by subStr.
        if(plainText.length()<=500){
            strdata= new String[1];
            strdata[0]=plainText;
        }else{
            subStr(plainText);
        }

        initView();


        //监视锁屏广播
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);

    }

    /**
     * Cuts plainText into consecutive 500-character pieces with a shorter final piece; it is only
     * called for lengths over 500, so there are at least two. For 1200 characters strnum is 3 and
     * the pieces span 0-500, 500-1000 and 1000-1200.
     */
    private void subStr(String plainText) {
        int strnum;
        if (plainText.length() % 500 == 0) {
            strnum=plainText.length() / 500;
        }else{
            strnum=plainText.length() / 500 + 1;
        }
        strdata = new String[strnum];
        int begin = 0;
        int last = 500;
        for (int i = 0; i < strnum; i++) {
            String str=plainText.substring(begin, last);
            begin=last;
            last=last+500;
            // Before the final pass, last is clamped to the text length so the last substring ends
            // at the end of the text; with exactly two pieces this happens on the first pass.
            if(i==strnum-2){
                last = plainText.length();
            }
            strdata[i]=str;
        }
    }


    /**
     * Stops speech and resets playback, so returning to the screen reads from the first chunk
     * again with the mike_un icon.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.getSpeechSynthesizer().cancel();
        isFirst = true;
        isRead = true;
        index = 0;
        image_mike.setImageResource(R.mipmap.mike_un);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getSpeechSynthesizer().cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.getSpeechSynthesizer().cancel();
        if (mBatInfoReceiver != null) {
            try {
                // Any exception from unregistering is ignored.
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 接收锁屏广播
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Does the same reset as onPause when the screen turns off, so locking the device ends the
        // reading.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                getSpeechSynthesizer().cancel();
                isFirst = true;
                isRead = true;
                index = 0;
                image_mike.setImageResource(R.mipmap.mike_un);
            }
        }
    };



    /**
     * Speaks only the first chunk, on a new thread; the rest follow through onSpeechFinish. It
     * always starts at chunk 0 whatever index holds.
     */
    @Override
    public void startYuYin() {
        new Thread(new Runnable() {
            public void run() {
                getSpeechSynthesizer().speak(strdata[0]);
            }
        }).start();
    }

    @Override
    public void updateRecognitionResult(Object msg) {
    }

    /**
     * Runs when a chunk finishes: it advances index and speaks the next chunk until none are left.
     * With three chunks, the finishes that raise index to 1 and 2 speak chunks 1 and 2, and the
     * one that raises it to 3 stops.
     */
    @Override
    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
        index++;
        if (index < strdata.length) {
            getSpeechSynthesizer().speak(strdata[index]);
        }
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
    }

    @Override
    public void findViews() {
        fragment_news_detail_title = (TextView) findViewById(R.id.fragment_news_detail_title);
        fragment_news_detail_date = (TextView) findViewById(R.id.fragment_news_detail_date);
        fragment_news_detail_content = (TextView) findViewById(R.id.fragment_news_detail_content);
        fragment_news_detail_source = (TextView) findViewById(R.id.fragment_news_detail_source);
        fragment_news_detail_photo = (ImageView) findViewById(R.id.fragment_news_detail_photo);
        txt_information_detail_back = (ImageView) findViewById(R.id.txt_information_detail_back);
        inform_web_id = (WebView) findViewById(R.id.inform_web_id);
        image_mike = (ImageView) findViewById(R.id.image_mike);

        //设置显示的详细内容
        showCentent();
    }

    /**
     * Fills in the title, the formatted modification date, the author and the header image, which
     * is loaded from Urls.IMGHENDER joined with the article image name. It also loads the raw HTML
     * into the WebView.
     */
    private void showCentent() {

        fragment_news_detail_title.setText(arrayInform.getTitle());
        fragment_news_detail_date.setText(Constant.timeOrDate(arrayInform.getGmtModified()));

        // The text shows at once; Html.fromHtml then calls imgGetter once for every img tag in the
        // content on a worker thread, since it fetches the images, and the text is set again.
        fragment_news_detail_content.setText(Html.fromHtml(arrayInform.getContent()));
        new Thread(new Runnable() {
            public void run() {
                final Spanned spanned = Html.fromHtml(arrayInform.getContent(), imgGetter, null);
                handler1.post(new Runnable() {
                    public void run() {
                        fragment_news_detail_content.setText(spanned);
                    }
                });
            }
        }).start();

        fragment_news_detail_source.setText(arrayInform.getAuthor());
        //设置图片
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).showImageOnLoading(R.mipmap.loading592) //加载图片时显示的图片
                .showImageForEmptyUri(R.mipmap.loading592)// uri地址为空时显示的图片
                .showImageOnFail(R.mipmap.loading592)// 加载出错时显示的图片
                .cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().displayImage(Urls.IMGHENDER + arrayInform.getArticleImg(), fragment_news_detail_photo, options);
        inform_web_id.getSettings().setDefaultTextEncodingName("UTF -8");
        inform_web_id.loadData(arrayInform.getContent(), "text/html; charset=UTF-8", null);
    }

    /**
     * Fetches each img source URL synchronously, so it has to run off the main thread, as in
     * showCentent. It returns a drawable bounded to the image's own width and height. On any
     * failure, such as a malformed URL or data that cannot be decoded, it closes the stream and
     * returns null.
     */
    Html.ImageGetter imgGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            Drawable drawable;
            InputStream input = null;
            try {
                URL url = new URL(source);
                input = (InputStream) url.getContent();
                drawable = Drawable.createFromStream(input, "src");
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                input.close();
            } catch (Exception e) {
                drawable = null;
                if (input != null) {
                    try {
                        input.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return drawable;
        }

    };


    @Override
    public void setListeners() {
        txt_information_detail_back.setOnClickListener(this);
        image_mike.setOnClickListener(this);

    }

    /**
     * The back arrow leaves the screen, cancels speech and slides out to the right. The first mike
     * tap starts reading and shows the mike icon; later taps alternate between pausing with
     * mike_un and resuming with mike.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_information_detail_back:
                onBackPressed();
                this.getSpeechSynthesizer().cancel();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            case R.id.image_mike://播放音频
                if (isFirst) {
                    startYuYin();
                    isFirst = false;
                    image_mike.setImageResource(R.mipmap.mike);
                } else {
                    if (isRead) {
                        image_mike.setImageResource(R.mipmap.mike_un);
                        this.getSpeechSynthesizer().pause();
                        isRead = false;
                    } else {
                        image_mike.setImageResource(R.mipmap.mike);
                        this.getSpeechSynthesizer().resume();
                        isRead = true;
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Treats only the first back event of a press, not auto-repeats, like the back arrow and
     * consumes it; every other key goes to the parent.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            this.getSpeechSynthesizer().cancel();
            overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
