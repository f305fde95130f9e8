/*
 * Binds a phone number to the stored account through an SMS code. The number is checked against a
 * pattern before sendVerify asks the server to text a code. startCount then locks the send button
 * for a 60-second countdown, driven by a Timer and shown through handler. confirmCode sends the
 * code, number and stored token through checkVerify. On code 200 the returned token replaces the
 * stored one, and the screen either opens the paid order's details, when the launching intent
 * carries "paySucc", or goes back.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneConfirmActivity extends BaseActivity implements View.OnClickListener {

    private EditText edit_phone, edit_code;
    private Button bt_send_code, button_confirm;
    private String phone, code;
    private Timer timer;
    private TimerTask timerTask;
    private ImageView txt_edit_detail_back;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_confirm);
        intent = getIntent();
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back key press is consumed, so the on-screen back icon is the way to leave
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化组件
     */
    private void initView() {
        findView();
        setListener();
    }

    /**
     * 获取组件id
     */
    private void findView() {
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_code = (EditText) findViewById(R.id.edit_code);
        bt_send_code = (Button) findViewById(R.id.bt_send_code);
        button_confirm = (Button) findViewById(R.id.button_confirm);
        txt_edit_detail_back = (ImageView) findViewById(R.id.txt_edit_detail_back);
    }

    /**
     * 设置组件监听
     */
    private void setListener() {
        bt_send_code.setOnClickListener(this);
        button_confirm.setOnClickListener(this);
        txt_edit_detail_back.setOnClickListener(this);
    }

    /**
     * 验证手机号码正确性
     */
    private void confirmPhone() {
        phone = edit_phone.getText().toString().trim();
        // Accepts 11 digits starting with 13, with 18, or with 15 followed by any digit but 4. For
        // example, a number starting 154 fails, while one starting 150 followed by 8 more digits
        // passes.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(edit_phone.getText().toString().trim());
        if (phone.length() > 0 && m.matches()) {
            sendVerify(phone);
        } else {
            Toast toast = Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 验证验证码正确性
     */
    private void confirmCode() {
        code = edit_code.getText().toString().trim();
        if (code.length() == 0) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            checkVerify();
        }
    }

    /**
     * 请求后台验证验证码正确性
     */
    public void checkVerify() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("verifyCode", code);
        params.put("mobile", phone);
        // When no token is stored, "-1" is sent in its place.
        params.put("token", Constant.mySharedPreferences.getString("token", "-1"));
        params.put("userFrom", "2");
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.PHONE_REGISTER, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    Constant.mobile = phone;
                    SharedPreferences.Editor editor = Constant.mySharedPreferences.edit();
                    // On success the server's payload becomes the new stored token, and
                    // Constant.mobile holds the bound number.
                    editor.putString("token", result.getJosn());
                    editor.commit();
                    Toast.makeText(PhoneConfirmActivity.this, "手机号绑定成功", Toast.LENGTH_SHORT).show();

                    // Launched from a paid order: show that order's details using
                    // Constant.order_id_paySucc and close this screen; otherwise simply return.
                    if (intent.hasExtra("paySucc")) {
                        Intent i = new Intent(PhoneConfirmActivity.this, OrderDetailsActivity.class);
                        i.putExtra("orderId", Constant.order_id_paySucc);
                        i.putExtra("paySucc", true);
                        startActivity(i);
                        overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                        finish();
                    } else {
                        onBackPressed();
                    }
                }
                // The server message is toasted for every response, so a success shows it after
                // the bind toast as well.
                Toast toast = Toast.makeText(PhoneConfirmActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    /**
     * 请求后台发送短信
     *
     * @param phone 用户手机号码
     */
    public void sendVerify(String phone) {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", phone);
        param.put("params", new Gson().toJson(params));
        Log.i("params:", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.SEND_PHONE_CHANGE_CODE, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                // The countdown starts for any response that reaches this callback, whatever its
                // code.
                Toast toast = Toast.makeText(PhoneConfirmActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                startCount();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edit_detail_back:
                onBackPressed();
                break;
            case R.id.bt_send_code:
                confirmPhone();
                break;
            case R.id.button_confirm:
                confirmCode();
                break;
        }
    }

    /**
     * Seconds left on the countdown; the timer thread decrements it and startCount resets it.
     */
    int count = 60;

    /**
     * 发送短信倒计时
     */
    public void startCount() {
        // Each send restarts the count at 60 and disables the button. Ticks run once a second from
        // 60 down to 0, which is 61 messages. After that the task cancels itself and its timer.
        count = 60;
        bt_send_code.setEnabled(false);
        // A previous countdown's timer is cancelled so that only one timer ticks.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count >= 0) {
                    // The timer runs off the UI thread, so the seconds left are passed to handler
                    // as the message's what value.
                    handler.sendEmptyMessage(count);
                } else {
                    timerTask.cancel();
                    timer.cancel();
                }
                count--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Stops ticks and drops queued messages so the button isn't updated after the activity is
        // gone.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The label shows the seconds left; at 0 the button is re-enabled and its send label
            // restored.
            bt_send_code.setText("已发送(" + msg.what + "秒)");
            if (msg.what == 0) {
                bt_send_code.setEnabled(true);
                bt_send_code.setText("发送验证码");
            }
        }
    };

}
