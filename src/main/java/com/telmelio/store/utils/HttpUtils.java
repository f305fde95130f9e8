/*
 * Sends POST requests through a freshly built asynchronous client whose cookie store carries three
 * cookies filled from static fields. postRequest records each request in static fields before
 * posting, and savePostStatu copies that record for rePostSaved. After a response, the no-argument
 * getCookies reads the token and session values back into the statics, so the next request sends
 * them.
 */
package com.telmelio.store.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class HttpUtils {

	private static AsyncHttpClient mClient;
	public static final String M_KEY = "M_KEY";
	public static final String M_TOKEN = "session";
	public static final String M_SESS = "M_SESS";
	public static String M_KEY_VALUE = "";
	public static String M_TOKEN_VALUE = "";
	public static String M_SESS_VALUE = "";
	public static PersistentCookieStore myCookieStore;
	public static BaseActivity baseActivity = new BaseActivity();
	private static Context con;
	private static String ur;
	private static RequestParams par;
	private static HttpCallback call;

	/**
	 * Builds a new client on each call with a 20000 ms timeout, replacing mClient, so
	 * cancelRequest only reaches the latest client. Only when isRequest is true does it rebuild
	 * the cookie store from the static values, attach it and keep it in myCookieStore.
	 */
	public static AsyncHttpClient getClent(Context ctx, boolean isRequest) {
		mClient = new AsyncHttpClient();
		mClient.setTimeout(20000);
		if (isRequest) {
			myCookieStore = getCookies(ctx);
			mClient.setCookieStore(myCookieStore);
		}
		return mClient;
	}



	public static void postRequest(Context context, String url,
			RequestParams params, HttpCallback callback) {
		Log.v("URL:", url);
		// The request is recorded before the network check, so even a request dropped for lack of
		// network becomes the one rePost would resend.
		con = context;
		ur = url;
		par = params;
		call = callback;
		printRequestParams(params);
		if (!isOpenNetwork(context)) {
			Toast.makeText(context, "请检查您的网络是否可用！", Toast.LENGTH_SHORT).show();
			return;
		}
		getClent(context, true).post(context, url, params, callback);
	}

	public static void savePostStatu() {
		// This second copy keeps a request after later postRequest calls overwrite the live
		// fields. Until it runs, the saved fields are null, so rePostSaved must follow it.
		con1 = con;
		ur1 = ur;
		par1 = par;
		call1 = call;
	}

	private static Context con1;
	private static String ur1;
	private static RequestParams par1;
	private static HttpCallback call1;

	public static void rePostSaved() {
		postRequest(con1, ur1, par1, call1);
		Log.i("do rePostSaved", "repostSaved");
	}

	public static void rePost() {
		postRequest(con, ur, par, call);
		Log.i("do rePost", "repost");
	}

	public static void cancelRequest(Context ctx) {
		if (mClient != null) {
			mClient.cancelRequests(ctx, true);
		}
	}


	private static void printRequestParams(RequestParams params) {
		if (params != null) {
			Log.v("params:", params.toString());
		}
	}

	public static PersistentCookieStore getCookies(Context ctx) {
		PersistentCookieStore myCookieStore = new PersistentCookieStore(ctx);
		// Each cookie is version 1 and scoped to one domain and path /, and takes its value from
		// the static fields at the moment of the call.
		BasicClientCookie newCookie = new BasicClientCookie(M_KEY, M_KEY_VALUE);
		newCookie.setVersion(1);
		newCookie.setDomain("api.shop.example");
		newCookie.setPath("/");
		myCookieStore.addCookie(newCookie);

		BasicClientCookie newCookie1 = new BasicClientCookie(M_TOKEN,
				M_TOKEN_VALUE);
		newCookie1.setVersion(1);
		newCookie1.setDomain("api.shop.example");
		newCookie1.setPath("/");
		myCookieStore.addCookie(newCookie1);

		BasicClientCookie newCookie2 = new BasicClientCookie(M_SESS,
				M_SESS_VALUE);
		newCookie2.setVersion(1);
		newCookie2.setDomain("api.shop.example");
		newCookie2.setPath("/");
		myCookieStore.addCookie(newCookie2);
		return myCookieStore;
	}

	public static void getCookies() {
		// Reads myCookieStore, which is only set by getClent with isRequest true. M_KEY is only
		// logged, so M_KEY_VALUE never picks up a server value here.
		List<Cookie> cookies = myCookieStore.getCookies();
		for (Cookie cookie : cookies) {
			if (cookie.getName().equals(M_TOKEN)) {
				Log.v("M_TOKEN:\\\\\\\\\\\\\\t", "[redacted]");
				M_TOKEN_VALUE = cookie.getValue();
			} else if (cookie.getName().equals(M_SESS)) {
				Log.v("M_SESS:\\\\\\\\\\s", "[redacted]");
				M_SESS_VALUE = cookie.getValue();

			} else if (cookie.getName().equals(M_KEY)) {
				Log.v("M_KEY:\\\\\\\\\\k", "[redacted]");
			}
		}
	}

	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports false when there is no active network; otherwise reports whether that network is
		// available.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

}
