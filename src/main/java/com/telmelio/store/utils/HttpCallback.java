/*
 * Base handler for asynchronous HTTP responses: it shows the owning activity's progress view while
 * a request runs, and decodes a successful body as UTF-8 into a Result. When an owner activity is
 * set, result codes 590, 900101 and 10021 trigger a login or anonymous registration and then
 * resend the last request saved in HttpUtils. Every other case is passed to the subclass's
 * success.
 */
package com.telmelio.store.utils;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.entity.Result;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

public abstract class HttpCallback extends AsyncHttpResponseHandler {
	private BaseActivity act;
	private Result result;

	public HttpCallback(BaseActivity act) {
		super();
		this.act = act;
	}

	public HttpCallback() {
		super();
	}

	@Override
	public void onStart() {
		if (act != null) {
			act.progress.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFinish() {
		if (act != null) {
			act.progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCancel() {
		super.onCancel();
		if (act != null) {
			act.progress.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		Log.d("statusCode:", statusCode + "");
		// Copies the token and session cookies into HttpUtils' static values before the body is
		// examined, so a resend carries them.
		HttpUtils.getCookies();
		try {
			result = new Result(new String(responseBody, "UTF-8"));
			// Session problems: log in again, then resend the saved request
			if (result.getCode() == 590 && act != null) {
				// The snapshot is taken before the login call, so a request that call may issue
				// through postRequest does not replace the one resent next.
				HttpUtils.savePostStatu();
				Log.i("OnSuccess", "OnSuccesss 登录超时");
				act.autoRegisterLogin();
				HttpUtils.rePostSaved();
			} else if (result.getCode() == 900101 && act != null) {
				HttpUtils.savePostStatu();
				Log.i("OnSuccess", "OnSuccesss token失效");
				act.getAnomymalRegister();
				HttpUtils.rePostSaved();
			} else if (result.getCode() == 10021 && act != null) {
				try {
					HttpUtils.savePostStatu();
					Log.i("OnSuccess", "OnSuccesss 用户不存在");
					act.getAnomymalRegister();
					Toast.makeText(act, "用户不存在", Toast.LENGTH_SHORT).show();
					HttpUtils.rePostSaved();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else {
				// Also reached for the three session codes when act is null, for example code 590
				// arriving at a handler built with the no-argument constructor.
				success(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Failures are only logged, and success is not called.
		Log.d("statusCode:", statusCode + "");

	}

	public abstract void success(Result result);

	public void ownerActivity(BaseActivity act) {
		this.act = act;
	}

}
