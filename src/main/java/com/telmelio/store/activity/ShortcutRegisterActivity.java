/*
 * Takes a mobile number, requires exactly 11 characters, and posts it with Constant.fromMarket to
 * the quick-registration endpoint. The "bound" flag from the launching intent is forwarded to
 * ShortcutRegisterSuccessActivity_ when the server reports status 0, and this screen then closes.
 * AndroidAnnotations binds the view field and the click handler through its generated subclass.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 快速注册
 */
@EActivity
public class ShortcutRegisterActivity extends BaseActivity {

	/**
	 * Injected by AndroidAnnotations from the view whose id matches the field name once the
	 * content view is set.
	 */
	@ViewById
	EditText edi_ihone;

	/**
	 * Read only to be passed along to the success screen.
	 */
	private boolean bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shortcut_register);
		bound = getIntent().getBooleanExtra("bound", false);
		mSwipeBackLayout.setEnableGesture(true);
		mActionBar.setTitle(R.string.mobile_phone_quick_registration);
		addNav(true);
	}

	@Click(R.id.btn_command)
	public void onClick() {
		String mobile = edi_ihone.getText().toString();
		// Only length is checked, so any 11 characters pass, digits or not.
		if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
			Toast.makeText(ShortcutRegisterActivity.this, 
					getResources().getString(R.string.ok_iphone), 
					Toast.LENGTH_SHORT).show();
			return;
		}

		RequestParams params = new RequestParams();
		params.put("mobile", edi_ihone.getText().toString());
		params.put("from", Constant.fromMarket);

		HttpUtils.postRequest(this, Urls.SHORTCUT_REGISTER,
				params, new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getStatus() == 0) {
							// On status 0 the success screen opens first and this one then closes,
							// so back from the success screen does not return here.
							ShortcutRegisterActivity.this.startActivity(ShortcutRegisterSuccessActivity_
									.intent(ShortcutRegisterActivity.this.activity).get()
									.putExtra("bound", ShortcutRegisterActivity.this.bound));
							ShortcutRegisterActivity.this.onBackPressed();
						}
						// Shown for every response, success or failure, using the server's
						// message.
						Toast.makeText(ShortcutRegisterActivity.this.activity, result.getMessage(),
								Toast.LENGTH_SHORT).show();
					}
				});

	}
}
