/*
 * Shows a looping loading bar by stepping an inflated progress bar from 0 to 100, wrapping to 0,
 * and repeating on a Handler created with the view. show() sets status to 1, makes the view
 * visible and posts the first message. hide() clears the queue, resets the bar and hides the view.
 * status survives detaching, so a view reattached while showing restarts the loop.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.telmelio.store.R;

/**
 * 加载中(进度条)
 */
public class HdxProgress extends RelativeLayout {
	private ProgressBar mProgressBar;
	private int status; //0-未显示,1-显示中
	
	/**
	 * Each message queues the next one with no delay, so the bar cycles 0..100 and wraps to 0
	 * until hide() or detaching from the window clears the queue.
	 */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			 int i = mProgressBar.getProgress();
             if (i < 100) {
                 i++;
                 mProgressBar.setProgress(i);
             } else if (i == 100) {
                 mProgressBar.setProgress(0);
             }
             progressHandler.sendEmptyMessage(1);
		}
	};

	public HdxProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.hdx_progress, this);
		mProgressBar = (ProgressBar) findViewById(R.id.hdx_progress1);
	}
	
	/**
	 * 显示进度条
	 * 用的时候，调用此方法就OK~
	 */
	public void show(){
		status = 1;
		setVisibility(View.VISIBLE);
		progressHandler.sendEmptyMessage(1);
	}
	
	/**
	 * 隐藏进度条
	 */
	public void hide(){
		status = 0;
		// On a view that is already GONE, only status is reset; queued messages and the bar's
		// progress are left as they are.
		if (getVisibility() != View.GONE) {
			progressHandler.removeCallbacksAndMessages(null);
			mProgressBar.setProgress(0);
			setVisibility(View.GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (status == 1) {
			// The queue is cleared before reposting so only one chain of self-renewing messages
			// runs after reattaching.
			progressHandler.removeCallbacksAndMessages(null);
			progressHandler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the loop while off-window; status is kept so onAttachedToWindow can restart it.
		progressHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	/**
	 * 获取当前显示状态 0-未显示,1-显示中
	 */
	public int getStatus() {
		return status;
	}
}
