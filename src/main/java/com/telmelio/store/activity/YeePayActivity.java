/*
 * Runs an order payment inside a WebView. The order id and pay type come from the saved state
 * after recreation, otherwise from the launching intent. They are joined with the device id, a
 * device UUID, and the session and token from Config_ into one query URL. Page callbacks toggle a
 * loading overlay, a finished URL containing "callback" opens PaySucceeActivity, and a JavaScript
 * alert of "1" closes the screen.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.Config_;
import com.telmelio.store.utils.Encryption;
import com.telmelio.lfh.dimenutils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;

@EActivity
public class YeePayActivity extends BaseActivity {

    // Made in onCreate: AndroidAnnotations injects @Pref only for the Config_ it generates itself.
    Config_ config;
    String url;
    private String lastno;
    private String bank;
    private String bind;
    private String order_id;
    private String pay_type;
    private WebView webView;
    private FrameLayout progressBar1;
    private LinearLayout root_line;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new Config_(this);
        setContentView(R.layout.yeepay);
        mActionBar.setTitle("易宝支付");

        // Saved state takes precedence, so a recreated screen reuses what onSaveInstanceState
        // wrote instead of reading the intent.
        if (savedInstanceState != null) {
            this.order_id = savedInstanceState.getString("order_id");
            this.pay_type = savedInstanceState.getString("pay_type");
        } else {
            order_id = (String) this.getIntent().getExtras().get("order_id");
            pay_type = getIntent().getExtras().getString("pay_type");
        }
        findViews();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = telephonyManager.getDeviceId();
        String m_key = Encryption.getDeviceUUID(this);
        String m_sess = config.M_SESS().get();
        String m_token = config.M_TOKEN().get();
        // The single %s receives the path plus the whole query, whose parameters are order_id,
        // iemi, bind=0, pay_type, m_key, m_token and m_sess, in that order.
        url = String.format("https://shop.example/mobile/%s", "Yee?order_id=" + order_id + "&iemi=" + IMEI + "&bind=0" + "&pay_type=" + pay_type + "&m_key=" + m_key + "&m_token=" + m_token + "&m_sess=" + m_sess);
        // Log only the part before the device key and session credentials
        LogUtils.v("URL:" + url.substring(0, url.indexOf("&m_key=")));
        // This header goes only with the initial loadUrl; pages loaded through
        // shouldOverrideUrlLoading use plain loadUrl without it.
        Map<String, String> map = new HashMap<String, String>();
        map.put("User-Agent", "Android");
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.v("should:" + url);
                // Each navigation loads in this same WebView, and returning true keeps it from
                // leaving the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Credentials are cut from the logged URL when it contains &m_key=; other URLs are
                // logged whole.
                LogUtils.v("Finished:" + (url.indexOf("&m_key=") != -1 ? url.substring(0, url.indexOf("&m_key=")) : url));
                progressBar1.setVisibility(View.GONE);
                // Any finished URL containing callback counts as paid: PaySucceeActivity gets
                // error 0 and this screen closes.
                if (url.indexOf("callback") != -1) {
                    Intent intent = new Intent();
                    intent.setClass(YeePayActivity.this, PaySucceeActivity.class);
                    intent.putExtra("error", 0);
                    startActivity(intent);
                    finish();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtils.v("Started:" + (url.indexOf("&m_key=") != -1 ? url.substring(0, url.indexOf("&m_key=")) : url));
                progressBar1.setVisibility(View.VISIBLE);

                super.onPageStarted(view, url, favicon);
            }
        });

        webView.loadUrl(url, map);
        webView.reload();
    }

    /**
     * A field initializer, so the client already exists when onCreate passes it to
     * setWebChromeClient.
     */
    WebChromeClient wvcc = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Confirming first lets the page's script continue, and returning true suppresses
            // WebView's own dialog.
            result.confirm();
            if (message.equals("1")) {
                view.stopLoading();
                finish();
            }
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // A second indicator tracks load percentage: hidden at 100 and shown again when a
            // later load reports less.
            if (newProgress == 100) {
                progress.setVisibility(View.GONE);
            } else {
                if (progress.getVisibility() == View.GONE)
                    progress.setVisibility(View.VISIBLE);

            }
            super.onProgressChanged(view, newProgress);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Null values are not written, so onCreate reads null back for them after recreation.
        if (pay_type != null) {
            outState.putString("pay_type", pay_type);
        }
        if (order_id != null) {
            outState.putString("order_id", order_id);
        }
    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.webview_id);
        progressBar1 = (FrameLayout) findViewById(R.id.progressBar1);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果网页可以后退 就让网页后退
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // With no web history left, back falls through to default activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
