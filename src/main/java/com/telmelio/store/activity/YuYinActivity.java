/*
 * Abstract base for screens that use speech. onCreate sets up a voice recognition client and a
 * speech synthesizer and applies fixed synthesis settings. Recognition results and starting
 * recognition are left to subclasses through updateRecognitionResult and startYuYin. The activity
 * registers itself as the synthesizer's listener and implements the recognition client's listener,
 * and every callback here has an empty body, so subclasses override the ones they need. Getters
 * and setters let subclasses read or replace the client and synthesizer.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.view.SoundWave;

/**
 * 语音识别公共方法抽象类
 */
public abstract class YuYinActivity extends BaseActivity implements SpeechSynthesizerListener ,VoiceRecognitionClient.VoiceClientStatusChangeListener{
    private Handler mHandler1;
    private SoundWave soundWave;//语音动画
    /**
     * Null until onCreate runs, so subclasses should touch it only after calling super.onCreate.
     */
    private VoiceRecognitionClient mRecognitionClient = null;
    //语音识别客户端
    private VoiceRecognitionConfig config=new VoiceRecognitionConfig(); //配置
    private SpeechSynthesizer speechSynthesizer; //百度语音服务
    int code;
    public VoiceRecognitionClient getmRecognitionClient() {
        return mRecognitionClient;
    }

    public void setmRecognitionClient(VoiceRecognitionClient mRecognitionClient) {
        this.mRecognitionClient = mRecognitionClient;
    }

    public SpeechSynthesizer getSpeechSynthesizer() {
        return speechSynthesizer;
    }

    public void setSpeechSynthesizer(SpeechSynthesizer speechSynthesizer) {
        this.speechSynthesizer = speechSynthesizer;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //语音识别客户端参数配置
        mRecognitionClient = VoiceRecognitionClient.getInstance(getApplicationContext());
        mRecognitionClient.setTokenApis("YOUR_API_KEY", "YOUR_SECRET_KEY");
        config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
        config.enableEndSoundEffect(R.raw.bdspeech_speech_end);
        mHandler1 = new Handler();
        //语音输出服务
        speechSynthesizer = new SpeechSynthesizer(getApplicationContext(), "holder", this);
        speechSynthesizer.setApiKey("YOUR_API_KEY", "YOUR_SECRET_KEY");
        // setParams writes to speechSynthesizer, so it must follow the creation line above or it
        // would hit a null reference.
        setParams();
    }

    public void setSoundW(SoundWave s) {
        soundWave = s;
    }

    /**
     * Subclasses decide how a recognition result is shown or used; the result is passed as a plain
     * Object.
     */
    public abstract void updateRecognitionResult(Object results);

    public abstract void startYuYin();

    private void setParams() {
        // 设置发声人
        speechSynthesizer.setParam("per", "0");
        // 设置合成的音量
        speechSynthesizer.setParam("vol", "5");
        // 设置合成的语速
        speechSynthesizer.setParam("spd", "5");
        // 设置合成的语调
        speechSynthesizer.setParam("pit", "5");

        speechSynthesizer.setParam("aue", "1");
        speechSynthesizer.setParam("rate", "4");
    }

    //语音识别客户端接口
    @Override
    public void onClientStatusChange(int i, Object o) {

    }

    @Override
    public void onNetworkStatusChange(int i, Object o) {
    }

    //语音输出服务接口
    @Override
    public void onError(int i, int i2) {
    }

    @Override
    public void onStartWorking(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSpeechStart(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] bytes, boolean b) {

    }

    @Override
    public void onBufferProgressChanged(SpeechSynthesizer speechSynthesizer, int i) {

    }

    @Override
    public void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, int i) {

    }

    @Override
    public void onSpeechPause(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSpeechResume(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onCancel(SpeechSynthesizer speechSynthesizer) {

    }

    @Override
    public void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer) {
    }

    @Override
    public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {

    }

    /**
     * Synthesizer errors arrive here and are dropped, so a failed synthesis gives no feedback
     * unless a subclass overrides this.
     */
    @Override
    public void onError(SpeechSynthesizer speechSynthesizer, SpeechError speechError) {

    }
}
