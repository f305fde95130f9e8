/*
 * Collects a new password twice in a centered, non-cancelable dialog and posts it with the mobile
 * number given at construction. The no button checks that both fields are non-empty and equal
 * after trimming, then calls organizing. The ca button closes the dialog and reports "no". Only a
 * server status of 0 closes the dialog and reports "yes", and the server message is toasted either
 * way.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.loopj.android.http.RequestParams;

public class MyDialog3 extends Dialog{
	Context ctx;
	Bitmap bitmap;
	Callback cb;
	private String mobile;
	public MyDialog3(Context context,int theme,
			Callback cb,String mobile) {
		super(context, theme);
		this.ctx = context;
		this.cb=cb;
		this.mobile=mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialogss);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = (int) ctx.getResources()
				.getDimension(R.dimen.hbx_880_px);
		// Size comes from dimension resources; with center gravity the dialog floats in the middle
		// of the screen.
		lp.height = (int) ctx.getResources().getDimension(R.dimen.hbx_580_px);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		// Back and outside taps are ignored, so the ca button or a status-0 reply are the only
		// exits.
		this.setCancelable(false);
		findViews();
		setListeners();
	}
	
	private void setListeners() {
		no.setOnClickListener(myClick);
		can.setOnClickListener(myClick);
	}
	private Button no,can;
	private EditText text,text1;
	private void findViews() {
		no = (Button) findViewById(R.id.no_id);
		can = (Button) findViewById(R.id.ca_id);
		text=(EditText) findViewById(R.id.iphone_pass);
		text1=(EditText) findViewById(R.id.iphone_pass_com);
	}
	private View.OnClickListener myClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ca_id:
				MyDialog3.this.dismiss();
				cb.myCallback("no", "");
				break;
			case R.id.no_id:
				// Checks run in order and the first failure wins: empty password, then empty
				// confirmation, then mismatch. Trimmed values are compared, so " abc" and "abc"
				// count as equal.
				if(text.getText().toString().trim().length()<=0){
					Toast.makeText(ctx, "密码不能为空", Toast.LENGTH_LONG).show();
				}else if(text1.getText().toString().trim().length()<=0){
					Toast.makeText(ctx, "确认密码不能为空", Toast.LENGTH_LONG).show();
				}else if(!text1.getText().toString().trim().equals(text.getText().toString().trim())){
					Toast.makeText(ctx, "确认密码不一致", Toast.LENGTH_LONG).show();
				}
				else{
					organizing(text1.getText().toString().trim());
				}
				break;
			default:
				break;
			}
		}
	};
	
	public interface Callback {
		public void myCallback(String yes,String message);
	}  
	
	/**
	 * Sends the mobile number as user_name and the confirmed password as user_passwd.
	 */
	public void organizing(String pwd){
		RequestParams params=new RequestParams();
		params.put("user_name", mobile);
		params.put("user_passwd", pwd);
		HttpUtils.postRequest(ctx, Urls.ORGANIZING, params, new HttpCallback() {
			@Override
			public void success(Result result) {
				if(result.getStatus()==0){
					MyDialog3.this.dismiss();
					cb.myCallback("yes","");
				}
				Toast toast=Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	
}
