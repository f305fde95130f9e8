/*
 * Shows a web page inside the app, with a back control that steps through web history before
 * leaving. onCreate picks the address: a "type" extra builds a desc.html URL on Urls.SHARA_URL,
 * otherwise the "url" extra is used, and a non-null "codeUrl" is loaded instead of either.
 * initView configures the WebView and ends with descUrl, whose reload installs the final client
 * and starts loading.
 */
package com.telmelio.store.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.utils.Urls;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;

@EActivity
public class DetailDesc extends BaseActivity implements View.OnClickListener, Initialize {

	private ImageView txt_desc_title_back;
	String url;
	String title;
	String codeUrl;
	private WebView webview_url_id;
	private FrameLayout progressBar1;
	private TextView text_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_desc_url);
		// The home screen's info links (DescUrl_) name their page by "type".
		String type = getIntent().getStringExtra("type");
		// Example: type "x" gives SHARA_URL + "/wap/desc.html?type=x"; a null type falls back to
		// the url extra as given.
		url = type == null ? getIntent().getStringExtra("url") : Urls.SHARA_URL + "/wap/desc.html?type=" + type;
		codeUrl = getIntent().getStringExtra("codeUrl");
		title = getIntent().getStringExtra("title");
		initView();
	}

	private void descUrl() {
		reload();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Sends "Android" as User-Agent on the initial load. The client installed here replaces the
	 * one from initView, so links load inside this WebView and progressBar1 stays visible from
	 * page start to page finish.
	 */
	public void reload() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", "Android");
		webview_url_id.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar1.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.v("Started:", url);
				progressBar1.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
		});
		// codeUrl takes priority over url whenever it is present.
		if (codeUrl != null) {

			webview_url_id.loadUrl(codeUrl, map);
		} else {
			webview_url_id.loadUrl(url, map);
		}
		webview_url_id.reload();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_desc_title_back:

			if (webview_url_id.canGoBack()) {
				webview_url_id.goBack();
			} else {
				onBackPressed();
				overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);

			}

			break;

		default:
			break;
		}

	}

	@Override
	public void initView() {
		findViews();
		setListeners();
		WebSettings ws = webview_url_id.getSettings();
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setJavaScriptEnabled(true);
		ws.setDefaultTextEncodingName("UTF-8");
		// Autoplay without a user gesture is allowed unless the release string contains "4.1".
		if (Build.VERSION.RELEASE.indexOf("4.1") == -1) {
			webview_url_id.getSettings().setMediaPlaybackRequiresUserGesture(false);
		}

		webview_url_id.getSettings().setAllowFileAccess(false);
		webview_url_id.getSettings().setAllowFileAccessFromFileURLs(false);
		webview_url_id.getSettings().setAllowUniversalAccessFromFileURLs(false);
		webview_url_id.getSettings().setJavaScriptEnabled(true);

		webview_url_id.getSettings().setSupportZoom(true);

		webview_url_id.getSettings().setBuiltInZoomControls(true);

		webview_url_id.getSettings().setUseWideViewPort(true);

		webview_url_id.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webview_url_id.getSettings().setLoadWithOverviewMode(true);
		// This client cancels every navigation, but it applies only until descUrl, called at the
		// end of this method, installs the client in reload.
		webview_url_id.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});

		webview_url_id.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webview_url_id.setInitialScale(50);

		descUrl();

	}

	@Override
	public void findViews() {

		webview_url_id = (WebView) findViewById(R.id.webview_url_id);
		progressBar1 = (FrameLayout) findViewById(R.id.progressBar2);
		txt_desc_title_back = (ImageView) findViewById(R.id.txt_desc_title_back);
		text_title = (TextView) findViewById(R.id.text_title);
		// title is read in onCreate before initView runs, so it is available here; without it the
		// layout's title text stays.
		if (title != null) {
			text_title.setText(title);
		}
	}

	@Override
	public void setListeners() {
		txt_desc_title_back.setOnClickListener(this);
	}

	/**
	 * Hardware back first steps back in web history, like the title-bar button; only at the first
	 * page does the activity handle it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview_url_id.canGoBack()) {
			webview_url_id.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
