/*
 * Collects a feedback text and one of five feedback types, then posts them to FEED_BACK. The five
 * radio buttons share one listener that unchecks the previous choice, so exactly one stays checked
 * and is held in checked. Its tag becomes msg_type. The activity registers with AppManager on
 * create and is finished through it when the server replies with status 0.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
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

@EActivity
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText mEditText;
	private RadioButton mRadioButton1,mRadioButton2,mRadioButton3,mRadioButton4,mRadioButton5;//反馈类型
	private Button btnConfirm;
	
	/**
	 * Set to the first button in initView() when nothing was chosen, so it is non-null by the time
	 * confirm() reads its tag.
	 */
	private RadioButton checked;//当前反馈类型
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				// Unchecking the old button calls this listener again with isChecked false, which
				// does nothing, so there is no loop.
				if (checked != null && checked != buttonView) checked.setChecked(false);
				checked = (RadioButton) buttonView;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_about);
		AppManager.getAppManager().addActivity(this);
		mActionBar.setTitle(getResources().getString(R.string.couple_back));
		initView();
		
	}
	
	public void initView() {
		findViews();
		setListeners();
		
		// Runs after setListeners() so that checking the default button also goes through the
		// listener.
		checked = checked==null?mRadioButton1:checked;
		checked.setChecked(true);
	}
	
	public void findViews() {
		mRadioButton1 = (RadioButton) findViewById(R.id.fragment_about_btn1);
		mRadioButton2 = (RadioButton) findViewById(R.id.fragment_about_btn2);
		mRadioButton3 = (RadioButton) findViewById(R.id.fragment_about_btn3);
		mRadioButton4 = (RadioButton) findViewById(R.id.fragment_about_btn4);
		mRadioButton5 = (RadioButton) findViewById(R.id.fragment_about_btn5);
		mEditText = (EditText) findViewById(R.id.fragment_about_et);
		btnConfirm = (Button) findViewById(R.id.fragment_about_confirm);
	}
	
	public void setListeners() {
		mRadioButton1.setOnCheckedChangeListener(checkedListener);
		mRadioButton2.setOnCheckedChangeListener(checkedListener);
		mRadioButton3.setOnCheckedChangeListener(checkedListener);
		mRadioButton4.setOnCheckedChangeListener(checkedListener);
		mRadioButton5.setOnCheckedChangeListener(checkedListener);
		
		btnConfirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_about_confirm://提交
			confirm();
			break;
		default:
			break;
		}
	}
	
	private void confirm() {
		String content = mEditText.getText().toString();
		// An empty text shows a toast and sends nothing.
		if (content != null && content.length() != 0) {
			RequestParams params = new RequestParams();
			params.put("msg_type", checked.getTag());
			params.put("msg_content", content);
			HttpUtils.postRequest(this, Urls.FEED_BACK, params,
				new HttpCallback(this) {
				@Override
				public void success(Result result) {
					// The server's message is shown whatever the status; only status 0 closes the
					// screen.
					Toast.makeText(FeedbackActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
					if (result.getStatus() == 0) {
						AppManager.getAppManager().finishActivity(FeedbackActivity.this);
					}
				}
			});
		} else {
			Toast.makeText(this, getResources().getString(R.string.Feedback_content_cannot_be_empty),
					Toast.LENGTH_SHORT).show();
		}
	}
}
