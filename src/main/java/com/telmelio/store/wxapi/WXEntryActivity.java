package com.telmelio.store.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * The screen WeChat opens to hand back the result of a share or login. No WeChat app is on the
 * device and the WeChat stand-in has no result handler, so it only records the intent it was
 * opened with and closes. DetailsActivity and SinaMicroblogActivity also construct it with
 * new, which does nothing.
 */
public class WXEntryActivity extends Activity {

	private static final String TAG = "WXEntryActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleIntent(getIntent());
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		handleIntent(intent);
		finish();
	}

	private void handleIntent(Intent intent) {
		Bundle extras = intent == null ? null : intent.getExtras();
		Log.i(TAG, "WeChat result: " + (extras == null ? "none" : extras.toString()));
	}
}
