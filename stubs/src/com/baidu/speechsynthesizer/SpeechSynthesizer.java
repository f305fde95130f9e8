// Stand-in for the Baidu speech synthesis SDK's SpeechSynthesizer: keeps what it was asked to say (getSpokenTexts) and reports start and finish to its listener; no sound is made.
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * speak(text) records the text and returns 0 at once (it may be called from any thread). On the
 * main looper the listener then gets onSpeechStart and onSpeechFinish, the finish held back while
 * paused. A newer speak() or cancel() drops what was still pending; cancel() reports onCancel
 * when something was being said.
 */
public class SpeechSynthesizer {

	private final SpeechSynthesizerListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<String> spoken = new ArrayList<String>();
	/** Counts utterances; a posted step whose number is no longer current is dropped. */
	private int current;
	private boolean speaking;
	private boolean paused;

	public SpeechSynthesizer(Context context, String appId, SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	/** No service to sign in to. */
	public void setApiKey(String apiKey, String secretKey) {
	}

	/** Voice, volume, speed and pitch change nothing when no sound is made; always accepted (0). */
	public int setParam(String key, String value) {
		return 0;
	}

	public int speak(String text) {
		final int id;
		synchronized (this) {
			spoken.add(text);
			id = ++current;
			speaking = true;
			paused = false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isCurrent(id)) {
					listener.onSpeechStart(SpeechSynthesizer.this);
					finish(id);
				}
			}
		});
		return 0;
	}

	public void pause() {
		boolean report;
		synchronized (this) {
			report = speaking && !paused;
			if (report) {
				paused = true;
			}
		}
		if (report) {
			listener.onSpeechPause(this);
		}
	}

	public void resume() {
		final int id;
		synchronized (this) {
			if (!paused) {
				return;
			}
			paused = false;
			id = current;
		}
		listener.onSpeechResume(this);
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish(id);
			}
		});
	}

	public void cancel() {
		boolean report;
		synchronized (this) {
			report = speaking;
			current++;
			speaking = false;
			paused = false;
		}
		if (report) {
			listener.onCancel(this);
		}
	}

	/** Test-facing: every text given to speak(), oldest first. */
	public synchronized List<String> getSpokenTexts() {
		return new ArrayList<String>(spoken);
	}

	private synchronized boolean isCurrent(int id) {
		return id == current;
	}

	private void finish(int id) {
		synchronized (this) {
			if (id != current || paused || !speaking) {
				return;
			}
			speaking = false;
		}
		listener.onSpeechFinish(this);
	}
}
