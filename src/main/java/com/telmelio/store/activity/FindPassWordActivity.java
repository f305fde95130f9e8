/*
 * Password recovery screen: it takes a phone number, trims it, and posts it as "mobile" to
 * SENDPWD. On status 0 it goes back and shows the find_pwd string; any other status shows the
 * server's message and keeps the screen open. On create it registers with AppManager, enables the
 * swipe-back gesture and wires the submit button.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.lfh.dimenutils.AppManager;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EActivity;

/**
 * 忘记密码
 */
@EActivity
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {
	private EditText phone_id ;
	private Button forget_pwd_submit_id;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_find_password);
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		AppManager.getAppManager().addActivity(this);
		intiActionBar();
		/**
		 * 开启左滑关闭视图
		 */
		mSwipeBackLayout.setEnableGesture(true);
		initView();
	}
	/**
	 * Shows an up arrow, hides the logo behind a transparent drawable, and sets the title and
	 * background.
	 */
	private void intiActionBar() {
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setLogo(android.R.color.transparent);
		mActionBar.setTitle(R.string.find_pwd);
		mActionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.title_bg1));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd_submit_id:
			forgetPwdSubmit();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交重置密码的手机号码
	 */
	private void forgetPwdSubmit(){
		String ed_txt = phone_id.getText().toString().trim();
		// The check runs after trimming, so a number made only of spaces also gets the toast and
		// no request is sent.
		if (ed_txt.length() <= 0) {
			Toast.makeText(this, getResources().getString(R.string.lose_your_mobile_phone_number), Toast.LENGTH_LONG).show();
			return;
		}
		
		RequestParams params = new RequestParams();
    	params.put("mobile", ed_txt);
		HttpUtils.postRequest(this, Urls.SENDPWD, params, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getStatus() == 0) {
					// Going back first still lets the toast show, because it uses this activity as
					// its context.
					onBackPressed();
					Toast.makeText(FindPassWordActivity.this, getResources().getString(R.string.find_pwd), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(FindPassWordActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	public void initView() {
		findViews();
		setListeners();
	}
	
	public void findViews() {
		phone_id = (EditText) findViewById(R.id.phone_id);
		forget_pwd_submit_id = (Button) findViewById(R.id.forget_pwd_submit_id);
		
	}
	/**
	 * The submit button is the only view wired here, so the onClick default branch does nothing.
	 */
	public void setListeners() {
		forget_pwd_submit_id.setOnClickListener(this);
	}

}
