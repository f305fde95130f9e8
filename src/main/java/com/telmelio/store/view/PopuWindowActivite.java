/*
 * Dialog that shows a web page from a URL given by the caller, plus a close button. onCreate sets
 * the layout, fixes the window width to the hbx_1080_px dimension and centers it. It then finds
 * the views, attaches the close listener and loads the URL, in that order, because each later step
 * uses the views found first.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import com.telmelio.store.R;

public class PopuWindowActivite extends Dialog {

	private WebView webView;
	private String url;
	private Button btn_window_product_spec_close;

	public PopuWindowActivite(Context context, int theme,String url) {
		super(context, theme);
		// The URL is only stored here; the page loads in onCreate, which runs when the dialog is
		// first created or shown.
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_detail_activity);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Only the width is overridden; the height keeps the value already held in the window
		// attributes.
		lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.hbx_1080_px);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		findViews();
		setListeners();
		initView();
	}

	private void findViews() {
		webView = ((WebView) findViewById(R.id.detail_webview_activity));
		btn_window_product_spec_close = ((Button) findViewById(R.id.btn_window_product_spec_close));
	}

	private void setListeners() {
		btn_window_product_spec_close.setOnClickListener(myClickListener);
	}

	/**
	 * This field initializer runs during construction, before onCreate, so the listener exists
	 * when setListeners attaches it.
	 */
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the view id so one listener could serve several views; only the close
			// button id dismisses.
			switch (v.getId()) {
			case R.id.btn_window_product_spec_close:
				PopuWindowActivite.this.dismiss();
				break;

			default:
				break;
			}
		}
	};

	private void initView() {

		webView.loadUrl(url);
	}
}
