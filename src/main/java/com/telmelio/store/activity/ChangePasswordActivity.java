/*
 * Lets the user change a password. Three text fields are read and checked in confirm(), the choice
 * is confirmed in a dialog, and updatePWD() then posts the values as one JSON form field to the
 * password endpoint. The back icon and the forgot-password link leave the screen instead.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class ChangePasswordActivity extends BaseActivity implements Initialize, View.OnClickListener {

	private EditText etOld;
	private EditText etNew;
	private EditText etConfirmNew;
	private Button edi_password_Confirm_btn;
	private TextView forget_id;
	private ImageView txt_edit_pass_back;
	/**
	 * Rebuilt on every confirmed press of the button; kept in a field so it can be set up after
	 * show().
	 */
	AlertDialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}

	@Override
	public void initView() {
		findViews();
		setListeners();
	}

	@Override
	public void findViews() {
		etOld = (EditText) findViewById(R.id.fragment_forget_old);
		etNew = (EditText) findViewById(R.id.fragment_forget_new);
		etConfirmNew = (EditText) findViewById(R.id.fragment_forget_confirm_new);
		edi_password_Confirm_btn = (Button) findViewById(R.id.edi_password_Confirm_btn);
		txt_edit_pass_back = (ImageView) findViewById(R.id.txt_edit_pass_back);
		forget_id = (TextView) findViewById(R.id.forget_id);
	}

	@Override
	public void setListeners() {
		txt_edit_pass_back.setOnClickListener(this);
		edi_password_Confirm_btn.setOnClickListener(this);
		forget_id.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_edit_pass_back:
			onBackPressed();
			break;

		case R.id.forget_id:
			// Finishes before starting the reset screen, so pressing back from there does not
			// return to this screen.
			ChangePasswordActivity.this.finish();
			Intent intent1 = new Intent();
			intent1.setClass(ChangePasswordActivity.this, ResetPwdActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
			break;

		case R.id.edi_password_Confirm_btn:
			confirm();
			
			break;
		}

	}
	/**
	 * The positive button starts the request and the negative button only closes the dialog;
	 * nothing is sent unless the user confirms.
	 */
	private void  changePasswordDialog(){
		dialog = new AlertDialog.Builder(this)
				.setMessage("是否修改密码？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						updatePWD();
						dialog.dismiss();
				
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
				
					}
				}).create();
		dialog.show();
		// Taps outside the dialog no longer dismiss it, so the user has to answer with one of the
		// two buttons.
		dialog.setCanceledOnTouchOutside(false);
	};

	/**
	 * Checks run in a fixed order and stop at the first failure with a centred toast: the old, new
	 * and confirm fields must be non-empty after trimming, then new and confirm must match. For
	 * example "abc " and "abc" count as equal because both sides are trimmed. The confirmation
	 * dialog appears only when every check passes.
	 */
	private void confirm() {
		
		if (etOld.getText().toString().trim().length()<=0) {
			
			Toast toast = Toast.makeText(this, "请输入旧密码!", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
			return;
			
		}
		
		 if (TextUtils.isEmpty(etNew.getText().toString().trim())) {
				
				Toast toast = Toast.makeText(this, "请输入新密码!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
				return;
				
			}
		
	if (TextUtils.isEmpty(etConfirmNew.getText().toString().trim())) {
			
			Toast toast = Toast.makeText(this, "请输入确认密码!", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
			
			return;
			}
	if (!etNew.getText().toString().trim().equals(etConfirmNew.getText().toString().trim())) {
		
		Toast toast = Toast.makeText(this, "确认密码与新密码不符!", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
		
		return;
			}
	
	changePasswordDialog();
		
	}
	/**
	 * Sends oldPwd, newPwd and newPwdPwo (the repeated new password), trimmed the same way as in
	 * confirm(), packed as one JSON object in the single "params" form field.
	 */
	private void updatePWD(){
		RequestParams param = new RequestParams();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("oldPwd", etOld.getText().toString().trim());
		params.put("newPwd", etNew.getText().toString().trim());
		params.put("newPwdPwo", etConfirmNew.getText().toString().trim());
		param.put("params", new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.UPDATE_PWD, param, new HttpCallback() {
			@Override
			public void success(Result result) {
				// Code 200 closes the screen. The server's message is shown as a toast for every
				// reply, so a failure is reported only by that text.
				if(result.getCode() == 200){
					ChangePasswordActivity.this.onBackPressed();
					Log.i("密码修改：","成功");
				}
				Toast.makeText(activity,result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
