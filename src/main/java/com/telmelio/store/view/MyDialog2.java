/*
 * Runs a two-step phone verification in a centered, non-cancelable dialog for a mobile number
 * given at construction. The ok button asks the server to send a code, and the no button sends the
 * entered code for checking. Only a status of 0 from the check closes the dialog and reports "yes"
 * through Callback. The ca button closes it and reports "no". The server's message is shown as a
 * centered toast after each response.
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

public class MyDialog2 extends Dialog{
	Context ctx;
	Bitmap bitmap;
	Callback cb;
	private String mobile;
	public MyDialog2(Context context,int theme,
			Callback cb,String mobile) {
		super(context,theme);
		this.ctx = context;
		this.cb=cb;
		this.mobile=mobile;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_dialogs);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width and height both come from dimension resources and are truncated to whole pixels by
		// the int cast.
		lp.width = (int) ctx.getResources()
				.getDimension(R.dimen.hbx_880_px);
		lp.height = (int) ctx.getResources().getDimension(R.dimen.hbx_460_px);
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(lp);
		// Not cancelable, so back and outside taps do not close it; the only ways out are the ca
		// button or a successful check.
		this.setCancelable(false);
		findViews();
		setListeners();
	}
	
	private void setListeners() {
		ok.setOnClickListener(myClick);
		no.setOnClickListener(myClick);
		can.setOnClickListener(myClick);
	}
	private Button ok,no,can;
	private EditText text;
	private void findViews() {
		ok = (Button) findViewById(R.id.ok_id);
		no = (Button) findViewById(R.id.no_id);
		can = (Button) findViewById(R.id.ca_id);
		text=(EditText) findViewById(R.id.iphone_id);
	}

	private View.OnClickListener myClick=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ca_id:
				MyDialog2.this.dismiss();
				cb.myCallback("no", "");
				break;
			case R.id.ok_id:
				sendVerify();
				break;
			case R.id.no_id:
				// An empty or whitespace-only code is rejected locally with a toast, and no
				// request is made.
				if(text.getText().toString().trim().length()<=0 ){
					Toast.makeText(ctx, "请输入验证码", Toast.LENGTH_LONG).show();
				}else{
					checkVerify(text.getText().toString().trim());
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The first argument is "yes" or "no"; the message is empty in every call made here.
	 */
	public interface Callback {
		public void myCallback(String yes,String message);
	}  
	/**
	 * 服务器交互
	 */
	public void checkVerify(String code) {
		// Posts mobile and code; a result status of 0 is treated as the code being accepted.
		RequestParams params=new RequestParams();
		params.put("mobile", mobile);
		params.put("code", code);
		HttpUtils.postRequest(ctx, Urls.CHECKVERIFY, params, new HttpCallback() {
			@Override
			public void success(Result result) {
				if(result.getStatus()==0){
					MyDialog2.this.dismiss();
					cb.myCallback("yes","");
				}
				// The toast shows for every status, accepted or not.
				Toast toast=Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}
	
	/**
	 * Only shows the server's reply; the dialog stays open so the user can type the code.
	 */
	public void sendVerify() {
		RequestParams params=new RequestParams();
		params.put("mobile", mobile);
		HttpUtils.postRequest(ctx, Urls.SENDVERIFY, params, new HttpCallback() {
			@Override
			public void success(Result result) {
				Toast toast=Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

}
