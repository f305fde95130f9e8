package com.telmelio.store.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * A toast whose duration is given in milliseconds, e.g. makeText(ctx, text, 4000).show().
 * It wraps a long android Toast, shows it again while the time lasts (a long toast is about
 * 3.5 s) and cancels it once the given time has passed.
 */
public class CToast {

	/** Re-show interval, a little under the length of a long toast. */
	private static final int RESHOW_MS = 3000;

	private final Toast toast;
	private final int duration;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private long endAt;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long left = endAt - SystemClock.uptimeMillis();
			if (left <= 0) {
				toast.cancel();
				return;
			}
			toast.show();
			handler.postDelayed(this, Math.min(left, RESHOW_MS));
		}
	};

	private CToast(Context context, CharSequence text, int duration) {
		this.toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		this.duration = duration;
	}

	/**
	 * @param duration how long the text stays up, in ms
	 */
	public static CToast makeText(Context context, CharSequence text, int duration) {
		return new CToast(context, text, duration);
	}

	public void setGravity(int gravity, int xOffset, int yOffset) {
		toast.setGravity(gravity, xOffset, yOffset);
	}

	/** Shows the text now and cancels it after the duration. */
	public void show() {
		handler.removeCallbacks(tick);
		endAt = SystemClock.uptimeMillis() + duration;
		toast.show();
		handler.postDelayed(tick, Math.min(duration, RESHOW_MS));
	}
}
