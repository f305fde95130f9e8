/*
 * Account login with phone number and password. confirm checks the number against the same mobile
 * pattern as LoginActivity and requires a non-blank password; only then does loginById post both
 * as JSON in the params form field. A 200 result stores the returned token, sets
 * UserConfig.isLogin and opens UserCenterActivity, and the server message is shown as a toast
 * either way. The number is exchanged with LoginActivity through the static Constant.mobile1:
 * onResume reads it, switching to code login writes it, and both back paths clear it.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.telmelio.store.view.CToast;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginByPwdActivity extends BaseActivity implements View.OnClickListener {

    private ImageView txt_edit_detail_back;
    private EditText edit_phone;
    private Button button_sendcode;
    private TextView text_check_id;
    private TextView forget_id;
    private EditText edit_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_by_pwd);
        initView();
    }

    private void findView() {
        txt_edit_detail_back = (ImageView) findViewById(R.id.txt_edit_detail_back);
        edit_phone = (EditText) findViewById(R.id.edit_phone);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);
        button_sendcode = (Button) findViewById(R.id.button_sendcode);
        text_check_id = (TextView) findViewById(R.id.text_check_id);
        forget_id = (TextView) findViewById(R.id.forget_id);
    }
    private void setListener() {
        txt_edit_detail_back.setOnClickListener(this);
        button_sendcode.setOnClickListener(this);
        text_check_id.setOnClickListener(this);
        forget_id.setOnClickListener(this);
    }

    private void initView() {
        findView();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume instead of once in onCreate, so a number that LoginActivity saves
        // on its way back to this screen appears here too.
        edit_phone.setText(Constant.mobile1);
    }

    private void confirm() {
        String userId = edit_phone.getText().toString().trim();
        String pwd = edit_pwd.getText().toString().trim();

        // Allows 11 digits starting with 13, 15 (but not 154) or 18. A failed match shows the
        // account-format toast before the password is looked at.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(edit_phone.getText().toString().trim());

        if (userId.length() > 0 && m.matches()) {
            // Both values are trimmed, so a password of only spaces counts as empty. loginById
            // also sends the trimmed text.
            if (pwd.length() <= 0) {
                Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                loginById();
            }
        } else {
            Toast toast = Toast.makeText(this, "账号格式不正确", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    private void loginById() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        // The validated phone number serves as the user name.
        params.put("userName", edit_phone.getText().toString().trim());
        params.put("userPasswd", edit_pwd.getText().toString().trim());
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.LOGIN_BY_USERID, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {

                    SharedPreferences.Editor editor = Constant.mySharedPreferences.edit();
                    editor.putString("token",result.getJosn());
                    editor.commit();
                    UserConfig.isLogin = 1;

                    Intent intent1 = new Intent();
                    intent1.setClass(LoginByPwdActivity.this, UserCenterActivity.class);
                    startActivity(intent1);
                    overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);

                    // Finishes MoreActivity through the shared AppManager stack, then
                    // onBackPressed leaves this screen.
                    AppManager.getAppManager().finishActivity(MoreActivity.class);
                    onBackPressed();
                    //验证成功
                    Constant.mobile1 = "";
                }

                // Shown as a toast on both success and failure, always with the server's message.
                Toast toast = Toast.makeText(LoginByPwdActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_id:
                // This screen offers no password recovery; the long custom toast only points the
                // user elsewhere.
                CToast toast = CToast.makeText(this, "请去常用信息中修改密码,只有绑定后的用户才可修改密码!", 5000);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                break;
            case R.id.txt_edit_detail_back:
                // Clearing the shared number means the next login screen opens with an empty
                // field.
                Constant.mobile1 = "";
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            case R.id.button_sendcode:
                confirm();
                break;
            case R.id.text_check_id:
                // Passing the typed number on lets LoginActivity prefill it in initView.
                Constant.mobile1 = edit_phone.getText().toString().trim();
                Intent intent1 = new Intent();
                intent1.setClass(this, LoginActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Clears the number the same way the on-screen back button does. Returning super keeps
            // the default back behaviour.
            Constant.mobile1 = "";
        }
        return super.onKeyDown(keyCode, event);
    }

}
