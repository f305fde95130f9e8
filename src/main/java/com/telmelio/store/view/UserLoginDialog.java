/*
 * A centered, non-cancelable dialog for a phone verification step, tied to a mobile number
 * supplied by the caller. One button asks the server to send a code to that number, another
 * submits the typed code, and the third closes the dialog and reports "no". A check answered with
 * code 200 dismisses the dialog, stores the returned payload as the "token" preference and reports
 * "yes". Both requests send one "params" field holding the JSON of a small map, and each success
 * response's message is shown in a centered toast.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class UserLoginDialog extends Dialog {
	Context ctx;
	Bitmap bitmap;
	/**
	 * As wired in myClick: ok requests a code, no checks the typed code, and can cancels.
	 */
	private Button ok,no,can;
	private EditText text;
	/**
	 * The number a code is sent to and checked against; fixed at construction.
	 */
	private String mobile;
	Callback cb;

	public UserLoginDialog(Context context, int theme, Callback cb,String mobile) {
		super(context, theme);
		this.ctx = context;
		this.cb = cb;
		this.mobile = mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_phone_change);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Sizes come from dimension resources; the cast to int drops any fractional pixel.
		lp.width =  (int) ctx.getResources().getDimension(R.dimen.hbx_880_px);
		lp.height = (int) ctx.getResources().getDimension(R.dimen.hbx_460_px);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		// Back and outside touches do nothing; the cancel button is the only way out without
		// verifying, and it also notifies the callback.
		setCancelable(false);
		findViews();
		setListeners();
	}

	private void setListeners() {
		this.ok.setOnClickListener(this.myClick);
		this.no.setOnClickListener(this.myClick);
		this.can.setOnClickListener(this.myClick);
	}

	private void findViews() {
		this.ok = (Button) findViewById(R.id.ok_id);
		this.no = (Button) findViewById(R.id.no_id);
		this.can = (Button) findViewById(R.id.ca_id);
		this.text = (EditText) findViewById(R.id.iphone_id);
	}

	private View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ca_id:
				UserLoginDialog.this.dismiss();
				cb.myCallback("no", "");
				break;
			case R.id.ok_id:
				sendVerify();
				break;
			case R.id.no_id:
				// Blank or whitespace-only input shows a prompt and sends nothing; otherwise the
				// trimmed code is checked.
				if(text.getText().toString().trim().length()<= 0){
					Toast.makeText(ctx, "请输入验证码", Toast.LENGTH_LONG).show();
				}else{
					checkVerify(text.getText().toString().trim());
				}
				break;
			}
		}
	};

	public void checkVerify(String verifyCode) {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("verifyCode", verifyCode);
		params.put("mobile", mobile);
		// The server receives a single form field, "params", whose value is the JSON of the map
		// with the keys "verifyCode" and "mobile".
		param.put("params", new Gson().toJson(params));

		HttpUtils.postRequest(ctx, Urls.LOGIN_BY_PHONE, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				// Any other code leaves the dialog open for another try, and only the message
				// toast appears.
				if (result.getCode() == 200) {
					UserLoginDialog.this.dismiss();
					SharedPreferences.Editor edit = Constant.mySharedPreferences.edit();
					// The response's getJosn() value is committed synchronously under "token" in
					// the preferences held by Constant.
					edit.putString("token", result.getJosn());
					edit.commit();
					cb.myCallback("yes", "");
				}
				Toast toast=Toast.makeText(ctx, result.getMessage(),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();;
			}
		});
	}
	
	public void sendVerify() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		param.put("params", new Gson().toJson(params));
		Log.i("params:", new Gson().toJson(params));

		// Only the server's message is shown; the dialog stays open so the received code can be
		// typed in.
		HttpUtils.postRequest(ctx, Urls.SEND_PHONE_CHANGE_CODE, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				Toast toast=Toast.makeText(ctx, result.getMessage(),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * type is "yes" after a successful check or "no" after cancel; both calls here pass an empty
	 * string as the second argument.
	 */
	public interface Callback {
		public void myCallback(String type, String loginVerfi);
	}
}
