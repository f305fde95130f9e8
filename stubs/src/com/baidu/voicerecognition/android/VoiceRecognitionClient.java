// Stand-in for the Baidu voice recognition SDK's VoiceRecognitionClient: "hears" the text of system property stub.voice.text and hands it to the listener; no microphone is used.
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * startVoiceRecognition returns 0 and reports status 0 (listening). speakFinish() ends the
 * utterance: if stub.voice.text is set and not blank the listener gets status 5 with a
 * List&lt;List&lt;Candidate&gt;&gt; holding one sentence with that text as its one candidate,
 * otherwise status 131074 (nothing heard). Reports go through the main looper;
 * stopVoiceRecognition() drops any not yet delivered.
 */
public class VoiceRecognitionClient {

	public interface VoiceClientStatusChangeListener {
		void onClientStatusChange(int status, Object obj);

		void onNetworkStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);
	}

	private static final int STATUS_LISTENING = 0;
	private static final int STATUS_FINISH = 5;
	private static final int STATUS_NO_RESULT = 131074;

	private static VoiceRecognitionClient instance;

	private VoiceClientStatusChangeListener listener;
	private boolean listening;
	/** Counts sessions; a report for a session no longer current is dropped. */
	private int session;

	private VoiceRecognitionClient() {
	}

	public static synchronized VoiceRecognitionClient getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceRecognitionClient();
		}
		return instance;
	}

	/** No service to sign in to. */
	public void setTokenApis(String apiKey, String secretKey) {
	}

	public synchronized int startVoiceRecognition(VoiceClientStatusChangeListener listener,
			VoiceRecognitionConfig config) {
		this.listener = listener;
		listening = true;
		session++;
		report(STATUS_LISTENING, null);
		return 0;
	}

	/** The user stopped speaking: deliver what was heard. */
	public synchronized void speakFinish() {
		if (!listening) {
			return;
		}
		listening = false;
		String text = System.getProperty("stub.voice.text", "");
		if (text.trim().isEmpty()) {
			report(STATUS_NO_RESULT, null);
		} else {
			List<List<Candidate>> sentences = new ArrayList<List<Candidate>>();
			sentences.add(Collections.singletonList(new Candidate(text)));
			report(STATUS_FINISH, sentences);
		}
	}

	public synchronized void stopVoiceRecognition() {
		listening = false;
		session++;
	}

	/** No microphone, so no sound level. */
	public long getCurrentDBLevelMeter() {
		return 0;
	}

	private void report(final int status, final Object obj) {
		final VoiceClientStatusChangeListener l = listener;
		final int s = session;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (VoiceRecognitionClient.this) {
					if (s != session) {
						return;
					}
				}
				l.onClientStatusChange(status, obj);
			}
		});
	}
}
