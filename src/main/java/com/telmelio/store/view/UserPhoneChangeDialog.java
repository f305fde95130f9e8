/*
 * Shows a fixed-size dialog that sends a verification code to a given mobile number and then
 * checks the code the user types. The ok_id button posts the mobile to the send-code URL. The
 * no_id button posts the code, the mobile, the stored token and userFrom "2" to the register URL.
 * On a 200 reply, the returned json is saved as the new token, the dialog closes and the callback
 * gets "yes". The ca_id button closes it and reports "no".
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

public class UserPhoneChangeDialog extends Dialog {

	/**
	 * Roles follow the click switch, not the field names: ok sends the code, no checks it, can
	 * cancels.
	 */
	private Button ok, no, can;
	private EditText text;
	Context ctx;
	Callback cb;
	Bitmap bitmap;

	private String mobile;

	// 更换手机号对话框
	public UserPhoneChangeDialog(Context context, int theme, Callback cb,
			String mobile) {
		super(context, theme);

		this.ctx = context;
		this.cb = cb;
		// The same mobile is used by both requests, so the code is checked against the number it
		// was sent to.
		this.mobile = mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_phone_change);

		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		// 根据dimen
		lp.width = (int) ctx.getResources().getDimension(R.dimen.hbx_880_px);
		// Size comes from dimension resources; the int cast drops any fractional pixel.
		lp.height = (int) ctx.getResources().getDimension(R.dimen.hbx_460_px);

		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);

		// Back key and outside taps can't close it, so the dialog only closes through ca_id or a
		// successful check, and both paths call the callback.
		this.setCancelable(false);
		// findViews must run before setListeners, or the buttons would still be null when
		// listeners are set.
		findViews();
		setListeners();
	}

	// 设置监听器
	private void setListeners() {
		ok.setOnClickListener(myClick);
		no.setOnClickListener(myClick);
		can.setOnClickListener(myClick);
	}

	private void findViews() {// 获取控件
		ok = (Button) findViewById(R.id.ok_id);
		no = (Button) findViewById(R.id.no_id);
		can = (Button) findViewById(R.id.ca_id);
		text = (EditText) findViewById(R.id.iphone_id);
	}

	private View.OnClickListener myClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.no_id:
				// Input is trimmed, so whitespace-only text counts as empty and shows a prompt
				// instead of sending a request.
				if (text.getText().toString().trim().length() > 0) {
					checkVerify(text.getText().toString().trim());
				} else {
					Toast.makeText(ctx, "请输入验证码", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.ok_id:
				sendVerify();
				break;
			case R.id.ca_id:

				UserPhoneChangeDialog.this.dismiss();
				// Closes first, then reports "no" with an empty extra.
				cb.myCallback("no", "");
				break;
			}

		}

	};

	public interface Callback {
		public void myCallback(String result, String extra);
	}

	public void checkVerify(String verifyCode) {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("verifyCode", verifyCode);
		params.put("mobile", mobile);
		params.put("token",
				Constant.mySharedPreferences.getString("token", "-1"));
		params.put("userFrom", "2");

		// The whole map goes as one JSON string in the "params" form field.
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(ctx, Urls.PHONE_REGISTER, param,
				new HttpCallback() {

					@Override
					public void success(Result result) {
						// Only code 200 counts as success; any other code leaves the dialog open,
						// and the server message is still shown below.
						if (result.getCode() == 200) {
							// 如果成功，就把json保存到本地
							SharedPreferences.Editor editor = Constant.mySharedPreferences
									.edit();
							editor.putString("token", result.getJosn());
							// commit writes synchronously, so the new token is stored before the
							// callback runs.
							editor.commit();
							UserPhoneChangeDialog.this.dismiss();
							cb.myCallback("yes", "");
						}
						// 提示信息
						Toast toast = Toast.makeText(ctx, result.getMessage(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				});
	}

	/**
	 * Requests a code for the mobile; it only shows the server message and never closes the
	 * dialog.
	 */
	public void sendVerify() {

		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("mobile", mobile);

		param.put("params", new Gson().toJson(params));
		Log.i("params:", new Gson().toJson(params));
		HttpUtils.postRequest(ctx, Urls.SEND_PHONE_CHANGE_CODE, param,
				new HttpCallback() {

					@Override
					public void success(Result result) {
						// 提示信息
						Toast toast = Toast.makeText(ctx, result.getMessage(),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();

					}
				});
	}
}
