/*
 * Phone-number login by SMS code: the user enters a mobile number, requests a code, then submits
 * the code with the number. confirm and the confirm-button branch of onClick check the number
 * against the same mobile pattern. sendVerify posts the number and, on code 200, startCount runs a
 * 60-second countdown whose ticks reach the send button through handler. checkVerify posts the
 * code, the number and the stored token; on 200 it saves the returned token, sets
 * UserConfig.isLogin and opens UserCenterActivity. The typed number is kept in the static
 * Constant.mobile1, which initView reads back and LoginByPwdActivity also reads and writes.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.UserLoginDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EActivity;

@EActivity
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /** The third-party login in use, set with Constant.OPENID and TOKEN_KEY; WxRelevance sends it as "type". */
    public static String type;

    private ImageView txt_edit_detail_back;
    private EditText edit_phone;
    private Button button_sendcode;
    private TextView text_login_by_pwd;
    private LinearLayout ll_login_by_qq;
    private LinearLayout ll_login_by_wechat;
    private LinearLayout ll_login_by_sina;
    private Button button_comfirom;
    private EditText edit_phone1;
    /**
     * Seconds left in the countdown. startCount resets it to 60, and the timer thread decrements
     * it once per run, so it drops below 0 just before the timer is cancelled.
     */
    int count = 60;
    /**
     * Kept in a field so onDestroy can cancel a running countdown.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Receives one message per timer tick, with the remaining seconds in msg.what, so the label
     * changes on the UI thread instead of the timer thread. Tick 0 re-enables the send button and
     * restores its label, and no message follows it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            button_sendcode.setText("已发送(" + msg.what + "秒)");
            if (msg.what == 0) {
                button_sendcode.setEnabled(true);//重新获得点击
                button_sendcode.setText("获取验证码");
            }

        }
    };//倒计时显示的handler

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because initView resolves every view with findViewById.
        setContentView(R.layout.activity_login);
        initView();
    }

    /**
     * 绑定控件
     */
    private void findView() {
        txt_edit_detail_back = (ImageView) findViewById(R.id.txt_edit_detail_back);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        button_sendcode = (Button) findViewById(R.id.button_sendcode);
        text_login_by_pwd = (TextView) findViewById(R.id.text_login_by_pwd);
        ll_login_by_qq = (LinearLayout) findViewById(R.id.ll_login_by_qq);
        ll_login_by_wechat = (LinearLayout) findViewById(R.id.ll_login_by_wechat);
        ll_login_by_sina = (LinearLayout) findViewById(R.id.ll_login_by_sina);
        button_comfirom = (Button) findViewById(R.id.button_comfirom);
        edit_phone1 = (EditText) findViewById(R.id.edit_phone1);
    }

    /**
     * 设置控件监听
     */
    private void setListener() {
        txt_edit_detail_back.setOnClickListener(this);
        button_sendcode.setOnClickListener(this);
        text_login_by_pwd.setOnClickListener(this);
        ll_login_by_qq.setOnClickListener(this);
        ll_login_by_wechat.setOnClickListener(this);
        ll_login_by_sina.setOnClickListener(this);
        button_comfirom.setOnClickListener(this);
    }

    private void initView() {
        findView();
        setListener();
        // Prefills the number stored in Constant.mobile1, for example one typed on the password
        // screen before switching here.
        edit_phone.setText(Constant.mobile1);
    }

    private void confirm() {
        String phone = edit_phone.getText().toString().trim();
        // Accepts exactly 11 digits beginning with 13, 15 or 18, and after 15 any digit but 4. For
        // example 13812345678 passes, while 15412345678 or a 10-digit number fails.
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

    private void loginByPhone(String phone) {
        sendVerify(phone);
        UserLoginDialog userLoginDialog = new UserLoginDialog(this, R.style.UserPhoneChangeDialog, new UserLoginDialog.Callback() {
            @Override
            public void myCallback(String bool, String txt) {
                if ("yes".equals(bool)) {
                    onBackPressed();
                } else if ("no".equals(bool)) {
                }
            }
        }, phone);
        userLoginDialog.show();
    }

    /**
     * 发送验证码
     */
    public void sendVerify(String s) {
        // The server expects a single form field, params, whose value is the JSON object, here
        // {"mobile": number}.
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", s);
        param.put("params", new Gson().toJson(params));

        Log.i("params:", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.SEND_PHONE_CHANGE_CODE, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                // Only a 200 result starts the countdown; on any other code the send button stays
                // enabled, so the user can retry at once.
                if (result.getCode() == 200) {
                    Toast toast = Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    startCount();
                } else {
                    Toast toast = Toast.makeText(LoginActivity.this, "发送失败，请重新获取!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    public void checkVerify(String code) {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("verifyCode", code);
        // The number is re-read from the field instead of being passed in, so what is sent is
        // whatever is typed at submit time.
        params.put("mobile", edit_phone.getText().toString().trim());
        // Sends the token already saved in Constant.mySharedPreferences, or -1 when none has been
        // stored.
        params.put("token",Constant.mySharedPreferences.getString("token", "-1"));
        params.put("userFrom", "2");
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.PHONE_REGISTER, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    SharedPreferences.Editor editor = Constant.mySharedPreferences.edit();
                    // The result payload replaces the stored token, and commit writes it
                    // synchronously before the next screen starts.
                    editor.putString("token",result.getJosn());
                    editor.commit();
                    UserConfig.isLogin = 1;
                    Intent intent1 = new Intent();
                    intent1.setClass(LoginActivity.this, UserCenterActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);

                    // Finishes LoginActivity through the shared AppManager stack before
                    // onBackPressed leaves this screen. Clearing Constant.mobile1 afterwards makes
                    // the next login screen open with an empty number.
                    AppManager.getAppManager().finishActivity(LoginActivity.class);
                    onBackPressed();
                    //验证成功
                    Constant.mobile1 = "";
                }
                // Shown for success and failure alike, with the server's own message.
                Toast toast = Toast.makeText(LoginActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edit_detail_back:
                // Stores the typed number so that LoginActivity's initView or LoginByPwdActivity's
                // onResume can show it next time.
                Constant.mobile1 = edit_phone.getText().toString().trim();
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            case R.id.button_sendcode:
                confirm();
                break;
            case R.id.button_comfirom:
                String phone = edit_phone.getText().toString().trim();
                // Same pattern as confirm. The code field is checked only after the number passes,
                // so an invalid number reports the number error even when the code is also empty.
                Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
                Matcher m = p.matcher(edit_phone.getText().toString().trim());

                if (phone.length() > 0 && m.matches()) {
                    if (edit_phone1.getText().toString().trim() != null && edit_phone1.getText().toString().trim().length() > 0) {
                        checkVerify(edit_phone1.getText().toString().trim());
                    } else {
                        Toast toast = Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } else {
                    Toast toast = Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.text_login_by_pwd:
                Intent intent = new Intent(this, LoginByPwdActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;
        }
    }

    /**
     * Posts 61 ticks (60 down to 0), one per second, starting immediately. After 0 the task
     * cancels its timer on the next run. The button is disabled first, so a second countdown cannot
     * start while one is running.
     */
    public void startCount() {
        // Reset here so each new countdown starts from 60, wherever the previous one stopped.
        count = 60;
        button_sendcode.setEnabled(false);
        timer = new Timer();
        // The task captures this local instead of the field, so it cancels the timer it was
        // scheduled on even if timer is later replaced.
        final Timer countTimer = timer;
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (count >= 0) {
                    handler.sendEmptyMessage(count);
                } else {
                    countTimer.cancel();
                }
                count--;
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops the timer thread so that no ticks reach the handler after the activity is
            // destroyed.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key saves the number just as the on-screen back button does. The
            // event is still passed to super, so the default back handling runs.
            Constant.mobile1 = edit_phone.getText().toString().trim();
        }
        return super.onKeyDown(keyCode, event);
    }

}
