/*
 * Links a third-party login to an app account. On create it shows a prompt that cannot be
 * cancelled: 关联 just closes it so the user can enter a phone number and password, while 取消 logs in
 * directly through the OAuth endpoint with the stored openid and token. The confirm button
 * validates both fields and posts them with openid, token and login type to the relevance
 * endpoint. Either successful path opens the user center and finishes this screen.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.config.UserConfig_;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * No layout in the annotation; onCreate sets wx_relevance, after which the generated subclass
 * binds the fields below.
 */
@EActivity
public class WxRelevance extends BaseActivity {

    @ViewById(R.id.et_act_wx_account)
    EditText et_act_wx_account;

    @ViewById(R.id.et_act_wx_password)
    EditText et_act_wx_password;

    @ViewById(R.id.wx_act_login_confirm)
    Button wx_act_login_confirm;

    private AlertDialog.Builder dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserConfig_.getInstance_(this);
        setContentView(R.layout.wx_relevance);
        mActionBar.setTitle("账号关联");
        // The prompt appears on every onCreate, including recreation after a configuration change.
        getCarDelete();
    }

    @Click(R.id.wx_act_login_confirm)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_act_login_confirm:
                setRelevance();
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setRelevance() {
        // Accepts exactly 11 digits starting with 13, 18, or 15 followed by any digit but 4; e.g.
        // 13812345678 passes, while 15412345678 and 17012345678 fail.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        Matcher m = p.matcher(et_act_wx_account.getText().toString().trim());
        // An empty or non-matching number gets a single toast, and the password is checked only
        // after the number passes.
        if (et_act_wx_account.getText().toString().trim().length() <= 0 || !m.matches() == true) {
            Toast toast = Toast.makeText(WxRelevance.this, "手机号码不可为空或输入正确的手机号码！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (et_act_wx_password.getText().toString().trim().length() <= 0) {
            Toast toast = Toast.makeText(WxRelevance.this, "密码不能为空！", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            // Both fields are trimmed again here, so surrounding spaces are not sent.
            RequestParams param = new RequestParams();
            param.put("openid", Constant.OPENID);
            param.put("access_token", Constant.TOKEN_KEY);
            param.put("type", LoginActivity.type);
            param.put("user_name", et_act_wx_account.getText().toString().trim());
            param.put("user_passwd", et_act_wx_password.getText().toString().trim());

            HttpUtils.postRequest(this, Urls.RELEVANCE, param, new HttpCallback() {

                @Override
                public void success(Result result) {
                    // Status 0 means success; the server's message is toasted in both branches,
                    // and on success only after the user center has started and this screen has
                    // finished.
                    if (result.getStatus() == 0) {
                        UserCenterActivity_.intent(WxRelevance.this).start();
                        WxRelevance.this.finish();
                        Toast toast = Toast.makeText(WxRelevance.this, result.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(WxRelevance.this, result.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }
            });
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item; only home triggers back navigation.
        return true;
    }

    public void getCarDelete() {
        // The builder is created once and kept; each call shows a new dialog built from it.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this);
            // Back presses and outside taps are ignored, so the user must pick one of the two
            // buttons.
            dialog.setCancelable(false);
            dialog.setTitle(R.string.Warm_prompt);
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setMessage("您要关联已有账号吗？");
            dialog.setPositiveButton("关联", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    otherLoginW(Constant.OPENID, Constant.TOKEN_KEY);
                }
            });
        }
        dialog.show();
    }

    private void otherLoginW(String openid, String access_token) {
        RequestParams param = new RequestParams();
        param.put("openid", openid);
        param.put("access_token", access_token);
        param.put("type", LoginActivity.type);

        HttpUtils.postRequest(this, Urls.OAUTH, param, new HttpCallback() {

            @Override
            public void success(Result result) {
                if (result.getStatus() == 0) {
                    // Saves the session and token values held in HttpUtils into UserConfig with
                    // one apply() before the user center opens. Any status other than 0 leaves
                    // this screen open without a message.
                    UserConfig.config.edit().M_SESS().put(HttpUtils.M_SESS_VALUE).M_TOKEN().put(HttpUtils.M_TOKEN_VALUE).apply();
                    UserCenterActivity_.intent(WxRelevance.this).start();
                    Constant.STATES = "";
                    WxRelevance.this.finish();
                }
            }
        });
    }
}
