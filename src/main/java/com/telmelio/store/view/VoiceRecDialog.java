/*
 * Shows a bottom-anchored voice-recording dialog, 80% of the screen height and full width, owned
 * by a YuYinActivity. The host passes a touch listener that onCreate attaches to the yuyin_id
 * image button. Later the host updates two text views and reads the SoundWave view through
 * getters. All views are looked up in onCreate, so the getters and setters need the dialog to be
 * created first. hasFirst decides whether textView0 is shown.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.activity.YuYinActivity;

public class VoiceRecDialog extends Dialog {

	private YuYinActivity activity = null;
	private TextView textView = null;
	private TextView textView0 = null;
	private TextView textView_yuyin = null;
	private ImageButton yuyinBt = null;
	public OnCustomDialogListener customDialogListener;
	/**
	 * Only the constructor that takes hasfirst sets this; with the other two it stays false and
	 * textView0 is hidden.
	 */
	private Boolean hasFirst = false;
	public View.OnTouchListener yuyinListener;

	/**
	 * 展示语音图片的控件
	 */
	private SoundWave sView;

	/**
	 * This constructor leaves yuyinListener null, so the button gets no touch handler in onCreate.
	 */
	public VoiceRecDialog(int theme, YuYinActivity activity,
			OnCustomDialogListener customDialogListener) {
		super(activity, theme);
		this.activity = activity;
		this.customDialogListener = customDialogListener;
	}

	public VoiceRecDialog(int theme, YuYinActivity activity, Boolean hasfirst,
			OnCustomDialogListener customDialogListener,
			View.OnTouchListener yuyinListener) {
		super(activity, theme);
		this.activity = activity;
		this.customDialogListener = customDialogListener;
		this.hasFirst = hasfirst;
		this.yuyinListener = yuyinListener;
	}

	public VoiceRecDialog(int theme, YuYinActivity activity,
			OnCustomDialogListener customDialogListener,
			View.OnTouchListener yuyinListener) {
		super(activity, theme);
		this.activity = activity;
		this.customDialogListener = customDialogListener;
		this.yuyinListener = yuyinListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_voicerec);
		Window dialogWindow = this.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);

		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();

		// Example: a display 1920 px tall gives 1536; the cast truncates.
		p.height = (int) (d.getHeight() * 0.8); // 高度设置为屏幕的0.8

		p.width = d.getWidth();

		dialogWindow.setAttributes(p);
		// A tap outside the dialog dismisses it.
		setCanceledOnTouchOutside(true);
		textView = (TextView) findViewById(R.id.textView2);
		textView0 = (TextView) findViewById(R.id.textView0);
		if (hasFirst) {
			textView0.setVisibility(View.VISIBLE);
		} else {
			textView0.setVisibility(View.GONE);
		}
		yuyinBt = (ImageButton) findViewById(R.id.yuyin_id);
		textView_yuyin = (TextView) findViewById(R.id.textView);
		sView = (SoundWave) findViewById(R.id.soundWave);

		yuyinBt.setOnTouchListener(yuyinListener);
	}

	public interface OnCustomDialogListener {
		public void back(String str);
	}

	/**
	 * Returns null until onCreate has run.
	 */
	public SoundWave getSoundWave() {
		return sView;
	}

	private long time;

	/**
	 * Writes to the textView2 widget, which getTextView reads back.
	 */
	public void setTextView(String str) {
		textView.setText(str);

	}

	public void setTextViewYuYin(String str) {
		textView_yuyin.setText(str);

	}

	public String getTextView() {
		return textView.getText().toString();
	}

	public String getTextView0() {
		return textView0.getText().toString();
	}

	public String getTextViewYuYin() {
		return textView_yuyin.getText().toString();
	}

	public ImageButton getYuyinBt() {
		return yuyinBt;
	}

}
