/*
 * Runs phone-number registration: it collects the account, password, email and an optional referee
 * code, then posts them to the register endpoint. The referee field is verified against the server
 * in two ways. Typing exactly 11 characters checks it as type "0", and a scanned QR text is
 * checked as type "1". isScanQR and checkStatus stop the text watcher from starting a second check
 * while one is in flight or after a code has been accepted. On success the flag value is forwarded
 * to RegisterSuccessActivity.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.lfh.dimenutils.AppManager;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class RegisterActivity extends BaseActivity {
	@ViewById
	EditText et_act_register_account;
	@ViewById
	EditText et_act_register_pwd;
	@ViewById
	EditText et_act_register_email;
	@ViewById
	EditText et_act_register_referees;// 推荐人二维码
	@ViewById
	CheckBox rdi_agreement;
	@ViewById
	Button btn_complete;// 完成注册成为会员
	/**
	 * Only account and pwd are assigned, by checkInput; confirm reads the email and referee
	 * straight from their fields.
	 */
	String account, pwd, email, recommend;

	/**
	 * isScanQR is true while a scanned code is being checked. checkStatus is true once the server
	 * has accepted the referee code. Either one stops further typed checks.
	 */
	boolean isScanQR,checkStatus;// 通过扫描二维码获取的信息
	int flag = -1;// 1：有推荐人，-1：没有推荐人

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The complete button follows the agreement checkbox, so registration can only start
			// while the agreement is ticked.
			btn_complete.setEnabled(isChecked);
		}
	};

	private TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An 11-character entry is checked as a typed referee. The field being cleared after a
			// failed check has length 0, so it does not start a new check.
			if (s.length() == 11 && !isScanQR && !checkStatus) {
				checkQR(s.toString(), "0");
			}

		}
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register);
		mActionBar.setTitle(R.string.mobile_phone_quick_registration);
		mSwipeBackLayout.setEnableGesture(true);
		
		rdi_agreement.setOnCheckedChangeListener(checkedChangeListener);
		et_act_register_referees.addTextChangedListener(tw);
	}

	@Click({ R.id.btn_act_register_referees, R.id.text_agreement,
			R.id.btn_complete })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_act_register_referees:
			// 调用扫一扫，扫描推荐人二维码
			Intent intent = new Intent(this, MipcaActivityCapture.class);
			// Flag 2 selects the referee-scanning mode of the capture screen. Its result arrives
			// in onActivityResult.
			intent.putExtra("flag", 2);
			startActivityForResult(intent, 100);
			break;
		case R.id.text_agreement:
			// The progress indicator stays up until this screen resumes, where onResume hides it.
			showProgress();
			intent = new Intent();
			intent.putExtra("flag", 4);
			intent.setClass(this, LanguageStand_.class);
			startActivity(intent);
			break;
		case R.id.btn_complete:
			confirm();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideProgress();
	}

	private void confirm() {
		if (checkInput()) {
			// Both password parameters carry the same value because the form has only one password
			// field.
			RequestParams params = new RequestParams();
			params.put("mobile", account);
			params.put("passwd", pwd);
			params.put("passwd_two", pwd);
			params.put("email", et_act_register_email.getText().toString());
			String recommend = et_act_register_referees.getText().toString();
			// -1 means no referee and 1 means one was entered. RegisterSuccessActivity receives
			// this value.
			flag = TextUtils.isEmpty(recommend) ? -1 : 1;
			params.put("recommend", recommend);
			params.put("from", Constant.fromMarket);
			HttpUtils.postRequest(this, Urls.REGISTER, params,
					new HttpCallback(this) {

						@Override
						public void success(Result result) {
							if (0 == result.getStatus()) {
								Intent intent = RegisterSuccessActivity_
										.intent(activity).get();
								intent.putExtra("flag", flag);
								startActivity(intent);
								AppManager.getAppManager().finishActivity(
										activity);
							}
							// The server message is shown for every status, both after success and
							// on a rejected registration.
							Toast.makeText(RegisterActivity.this,
									result.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					});
		}
	}

	private boolean checkInput() {
		boolean flag = false;
		account = et_act_register_account.getText().toString().trim();
		// The trimmed account must be exactly 11 characters; no other checks are made on it.
		if (account.length() != 11) {
			Toast.makeText(this,
					getResources().getString(R.string.please_enter_a_valid_phone), Toast.LENGTH_SHORT).show();
			return false;
		}

		pwd = et_act_register_pwd.getText().toString().trim();
		// The trimmed password needs at least 6 characters. The email is not validated here.
		if (pwd.length() < 6) {
			Toast.makeText(this,
					getResources().getString(R.string.please_enter_a_valid_pass), Toast.LENGTH_SHORT).show();
			return false;
		}

		flag = true;
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the result code the scanner returns with a "qr" extra; other results, RESULT_OK
		// included, are ignored.
		if (resultCode == 200) {
			isScanQR = true;
			String qr = data.getStringExtra("qr");
			// The code is the text after the first "u=". For example, a scan ending in "u=ABC"
			// sends "ABC" as type "1".
			int startIndex = qr.indexOf("u=");
			if (startIndex == -1) {
				Toast.makeText(this, getResources().getString(R.string.is_not_the_normal_qr_code), Toast.LENGTH_SHORT).show();
				// Clearing the flag lets typed checks run again after an unusable scan.
				isScanQR = false;
			} else {
				checkQR(qr.substring(startIndex+2),"1");
			}
		}
	}

	
	private void checkQR(String qr,String type) {
		RequestParams params = new RequestParams();
		params.put("code", qr);
		params.put("type", type);
		HttpUtils.postRequest(this, Urls.CHECK_QR, params, new HttpCallback() {

			@Override
			public void success(Result result) {
				// On rejection the field is emptied and the code counts as unverified.
				if (result.getStatus() != 0) {
					Toast.makeText(activity,
							getResources().getString(R.string.is_not_the_normal_qr_code),
							Toast.LENGTH_SHORT).show();

					et_act_register_referees.setText("");
					checkStatus = false;
				} else {

					// The field is replaced with the value the server returns for the accepted
					// code.
					et_act_register_referees.setText(result.getJosn());
					checkStatus = true;
				}
				// Reset after both outcomes, so the next typed or scanned code can be checked.
				isScanQR = false;

			}
		});
	}

}
