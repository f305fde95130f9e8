/*
 * Final screen after quick registration whose exits depend on the "bound" extra. With bound false,
 * leaving by either button, the back key or a back press finishes this screen and opens the user
 * centre. With bound true, getBack finishes this screen and the login screen through AppManager.
 * The supplement button also opens the head-setting screen before that same exit.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.lfh.dimenutils.AppManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;

/**
 * 快速注册成功界面
 */
@EActivity
public class ShortcutRegisterSuccessActivity extends BaseActivity {
	private boolean bound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_register_succeed);

		bound = getIntent().getBooleanExtra("bound", false);
		mSwipeBackLayout.setEnableGesture(true);
		mActionBar.setTitle(R.string.mobile_phone_quick_registration_ok);
		addNav(true);
	}

	@Click({ R.id.btnSupplement, R.id.btnNext })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnSupplement:
			// The bound flag is forwarded so the next screen can follow the same flow.
			startActivity(UserCenterHeadActivity_.intent(activity)
					.get().putExtra("bound", bound));
			break;

		// When not bound, onBackPressed below opens the user centre.
		case R.id.btnNext:
			// 跳转到个人中心
			break;
		}
		// Both buttons fall through to this exit, so btnNext only leaves the screen.
		if (bound) {
			getBack();
		} else {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super has finished the activity, so the user centre opens as the new screen.
		if (!bound) {
			UserCenterActivity_.intent(activity).start();
		} else {
			AppManager.getAppManager().finishActivity(this);
			AppManager.getAppManager().finishActivity(LoginActivity_.class);
		}
	}

	private void getBack() {
		AppManager.getAppManager().finishActivity(this);
		AppManager.getAppManager().finishActivity(LoginActivity_.class);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// The back key is consumed by returning true, so the framework's default back handling
		// never runs; in the bound case onBackPressed is skipped entirely.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;
			if (bound) {
				getBack();
			} else {
				onBackPressed();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
