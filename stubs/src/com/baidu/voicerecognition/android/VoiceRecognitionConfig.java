// Stand-in for the Baidu voice recognition SDK's VoiceRecognitionConfig: the sounds to play around listening; the stand-in plays none.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {

	public void enableBeginSoundEffect(int rawResId) {
	}

	public void enableEndSoundEffect(int rawResId) {
	}
}
