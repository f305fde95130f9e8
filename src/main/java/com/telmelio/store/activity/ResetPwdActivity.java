/*
 * Resets an account password with an SMS verification code. The phone field is filled from
 * Constant.mobile and locked against editing. The send-code button validates the number, posts it
 * to Urls.SEND_PHONE_CHANGE_CODE and, on a 200 result code, starts a 60-second countdown that
 * keeps the button disabled. The confirm button checks the number, the code and two matching
 * password entries, then posts all four as JSON under "params" to Urls.UPDATE_PWD_MOBILE and goes
 * back on success. The countdown ticks on a Timer thread and passes each second to a Handler that
 * relabels the button. onDestroy cancels the timer.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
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
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetPwdActivity extends BaseActivity implements Initialize,View.OnClickListener  {
	private EditText  edit_phone,edit_phone1,re_pwd,re_pwd1;
	private Button button_comfirom,button_sendcode;
	private ImageView  txt_edit_detail_back;
	/**
	 * The running countdown's timer, kept so startCount and onDestroy can cancel it; it stays null
	 * until a code has been sent.
	 */
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the countdown. It is decremented on the timer thread and reset to 60 by each
	 * startCount.
	 */
	int count = 60;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		initView();
	}
	@Override
	protected void onDestroy() {
		// Stops a countdown that is still running, so no ticks are posted after the screen is
		// gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	public void initView() {
		findViews();
		setListeners();
		// The number can't be edited, so the code is always requested for Constant.mobile, though
		// it is still validated.
		edit_phone.setFocusable(false);
		edit_phone.setFocusableInTouchMode(false);
		edit_phone.setText(Constant.mobile);
	}
	@Override
	public void findViews() {
		edit_phone=(EditText) findViewById(R.id.edit_phone);
		edit_phone1=(EditText) findViewById(R.id.edit_phone1);
		re_pwd=(EditText) findViewById(R.id.re_pwd);
		re_pwd1=(EditText) findViewById(R.id.re_pwd1);
		button_comfirom=(Button) findViewById(R.id.button_comfirom);
 		txt_edit_detail_back=(ImageView) findViewById(R.id.txt_edit_detail_back);
 		button_sendcode=(Button) findViewById(R.id.button_sendcode);
  	}
	@Override
	public void setListeners() {
		button_comfirom.setOnClickListener(this);
		txt_edit_detail_back.setOnClickListener(this);
		button_sendcode.setOnClickListener(this);
 	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit_detail_back:
			onBackPressed();
			overridePendingTransition(R.animator.in_from_left,
					R.animator.out_to_right);
			break;
		case R.id.button_sendcode:
			 confirm();
			break;
		case R.id.button_comfirom:
			updataPwd();
			break;
		default:
			break;
		}
		
	}
	private void confirm() {
		String phone = edit_phone.getText().toString().trim();
		// Accepts exactly 11 digits starting with 13, 18, or 15 followed by any digit but 4. For
		// example, 15012345678 passes, while 15412345678 and the ten-digit 1381234567 fail.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(edit_phone.getText().toString().trim());
		if (phone.length() <= 0 || m.matches() == false) {
			Toast toast=Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			toast.setGravity(0x11, 0, 0);
			toast.show();
			return;
 		}
		sendVerify(phone);
	}
	public void sendVerify(String phone) {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", phone);
		// The server receives one form field, "params", holding JSON such as
		// {"mobile":"13812345678"}.
		param.put("params", new Gson().toJson(params));
		Log.i("params:", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.SEND_PHONE_CHANGE_CODE, param,new HttpCallback() {

			@Override
			public void success(Result result) {
				// Only a 200 code in the result starts the countdown; any other code leaves the
				// button enabled for another try.
				if (result.getCode()==200) {
					Toast toast=Toast.makeText(ResetPwdActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
					toast.setGravity(0x11, 0, 0);
					toast.show();
					startCount();
				}else {
					Toast toast=Toast.makeText(ResetPwdActivity.this, "发送失败，请重新获取!", Toast.LENGTH_SHORT);
					toast.setGravity(0x11, 0, 0);
					toast.show();
				}
 			}
		});

	}
	
	private void updataPwd() {
		String phone = edit_phone.getText().toString().trim();
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(edit_phone.getText().toString().trim());
		// The checks run in order and return at the first failure, so only one toast appears per
		// tap.
		if (phone.length() <= 0 || m.matches() == false) {
			Toast toast=Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
			toast.setGravity(0x11, 0, 0);
			toast.show();
			return;
 		}else if (TextUtils.isEmpty(edit_phone1.getText().toString().trim())) {
			Toast toast=Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(0x11, 0, 0);
			toast.show();
			return;
		}else if (TextUtils.isEmpty(re_pwd.getText().toString().trim())) {
			Toast toast=Toast.makeText(this, "输入密码不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(0x11, 0, 0);
			toast.show();
			return;
		}else if (TextUtils.isEmpty(re_pwd1.getText().toString().trim())) {
			Toast toast=Toast.makeText(this, "再次输入密码不能为空", Toast.LENGTH_SHORT);
			toast.setGravity(0x11, 0, 0);
			toast.show();
			return;
		}else if (!re_pwd.getText().toString().trim().equals(re_pwd1.getText().toString().trim())) {
			Toast toast=Toast.makeText(this, "密码输入不一致!", Toast.LENGTH_SHORT);
			toast.setGravity(0x11, 0, 0);
			toast.show();
			return;
		}
		RequestParams param=new RequestParams();
		Map<String, Object> params =new HashMap<String, Object>();
		params.put("mobile", phone);
		params.put("verifyCode", edit_phone1.getText().toString().trim());
		params.put("password", re_pwd.getText().toString().trim());
		params.put("confirmPassword", re_pwd1.getText().toString().trim());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPDATE_PWD_MOBILE, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				if (result.getCode()==200) {
					Toast toast=Toast.makeText(ResetPwdActivity.this, "密码修改成功", Toast.LENGTH_SHORT);
					toast.setGravity(0x11, 0, 0);
					toast.show();
					// On success it returns to the previous screen with the same slide animation
					// as the back button.
					onBackPressed();
					overridePendingTransition(R.animator.in_from_left,
							R.animator.out_to_right);
				}else {
					Toast toast=Toast.makeText(ResetPwdActivity.this, "密码修改失败", Toast.LENGTH_SHORT);
					toast.setGravity(0x11, 0, 0);
					toast.show();
				}
			}
		});

		} 
	/**
	 * Sends 60 down to 0, one per second: 61 messages in all. The task and its timer then stop
	 * once count drops below zero.
	 */
	public void startCount() {
		// Replaces any earlier countdown, so only one timer ever drives the button.
		if (timer != null) {
			timer.cancel();
		}
		count = 60;
		// The button stays disabled until the handler receives the tick for 0.
		button_sendcode.setEnabled(false);
		final Timer countTimer = new Timer();
		timer = countTimer;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				if (count >= 0) {
					handler.sendEmptyMessage(count);
				} else {
					cancel();
					// Cancels the timer captured in countTimer, not the field, so a task always
					// stops its own timer even if a later startCount has replaced the field.
					countTimer.cancel();
				}
				count--;
			}
		};
		// The first tick runs at once and the rest follow every 1000 ms, so tick 0 arrives after
		// about 60 seconds.
		timer.schedule(timerTask, 0, 1000);
	}
	/**
	 * Created on the main thread with the activity, so ticks posted from the timer thread are
	 * handled where the button can be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.what carries the remaining seconds; it is 60 on the first tick and 0 on the
			// last, when the button is re-enabled and given its original label back.
			button_sendcode.setText("已发送(" + msg.what + "秒)");
			if (msg.what == 0) {
				button_sendcode.setEnabled(true);
				button_sendcode.setText("获取验证码");
			}
		}
	};
}
