/*
 * Edits the user's profile: nickname, email, QQ number and, when none is on record, a mobile
 * number. onCreate takes a Users object from the intent extra "Users" and fills the fields through
 * setUserMes. tempMobile keeps the mobile on record and later decides whether the phone field is
 * editable and validated. confirm checks the fields in order and stops at the first failure with a
 * centred toast. A valid profile goes straight to updataInfo, while a new mobile number first goes
 * through updataPhone, which requests a code and opens a dialog whose "yes" answer leads to
 * updataInfo.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Users;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.UserPhoneChangeDialog;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserInfoEditActivity extends BaseActivity implements Initialize, View.OnClickListener {
    private EditText etName, etEmail, etQQ,etiphone;
    private ImageView txt_edit_detail_back;
    private Button btnConfirm;
    private Users users = null;
    /**
     * Null when the intent carried no Users or the user has no mobile; confirm then treats the
     * phone field as a new number to verify.
     */
    private String tempMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_edit);
        users = (Users) getIntent().getSerializableExtra("Users");
        initView();
        // setUserMes writes into the views, so it must run after initView has found them.
        if (users != null) {
            setUserMes();
        }
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
    }

    public void setUserMes() {
        etName.setText(users.getNickname());
        etEmail.setText(users.getEmail());
        etQQ.setText(users.getQq());
        etiphone.setText(users.getMobile());
        tempMobile=users.getMobile();
        // A mobile on record makes the phone field unfocusable, so it shows the number but cannot
        // be edited.
        if(tempMobile!=null){
            etiphone.setFocusable(false);
            etiphone.setFocusableInTouchMode(false);
        }
    }

    @Override
    public void findViews() {
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etQQ = (EditText) findViewById(R.id.etQQ);
        etiphone=(EditText) findViewById(R.id.etiphone);
        btnConfirm = (Button) findViewById(R.id.edi_Confirm_btn);
        txt_edit_detail_back = (ImageView) findViewById(R.id.txt_edit_detail_back);
    }

    @Override
    public void setListeners() {
        txt_edit_detail_back.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_edit_detail_back:
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            case R.id.edi_Confirm_btn:
                confirm();
                break;
        }
    }

    private void confirm() {
        String txtName = etName.getText().toString().trim();
        String txtEmail = etEmail.getText().toString().trim();
        String txtQ = etQQ.getText().toString().trim();
        String phone=etiphone.getText().toString().trim();
        // 验证手机号
        Pattern p = Pattern
                .compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
        // The phone pattern accepts 11 digits: 13 or 18 followed by any digit, or 15 followed by
        // any digit but 4, then 8 more digits. For example, "13812345678" matches and
        // "15412345678" does not.
        Matcher m = p.matcher(etiphone.getText().toString().trim());
        // Checks run in the order nickname, email, QQ, phone, and each failure returns before any
        // request is sent.
        if (TextUtils.isEmpty(txtName)) {
            Toast toast = Toast.makeText(UserInfoEditActivity.this, "用户昵称不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        } else {
            Pattern emailP = Pattern
                   .compile("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");
            Matcher emailM = emailP.matcher(txtEmail);
            if (!TextUtils.isEmpty(txtEmail) && !emailM.matches()) {
                Toast toast = Toast.makeText(UserInfoEditActivity.this, "用户邮箱格式不正确", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            } else {
                // QQ is optional too: a non-empty value must be 5 to 15 digits with no leading
                // zero, so "12345" passes and "01234" fails.
                Pattern qqP = Pattern.compile("[1-9][0-9]{4,14}");//qq验证
                Matcher qqM = qqP.matcher(txtQ);
                if (!TextUtils.isEmpty(txtQ) && !qqM.matches()) {
                    Toast toast = Toast.makeText(UserInfoEditActivity.this, "用户QQ格式不正确", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }else {
                    // The phone field is validated only when no mobile was on record; if it is
                    // then empty, the phone step is skipped and the rest is saved.
                    if(tempMobile==null){//手机号为空
                        if(phone.length()>0){// 实现手机号变更
                            if (!m.matches()) {
                                Toast toast = Toast.makeText(UserInfoEditActivity.this, "请输入正确的手机号码！", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }else{
                                updataPhone(phone);
                            }
                        }else{

                            updataInfo();
                        }
                    }else{

                        updataInfo();
                    }

                }
            }
        }
    }

    private void updataPhone(String phone) {
        // The code request and the dialog start together, so the dialog does not wait for the
        // request's reply.
        sendVerify(phone);
        UserPhoneChangeDialog userPhoneChangeDialog = new UserPhoneChangeDialog(UserInfoEditActivity.this,R.style.UserPhoneChangeDialog,new UserPhoneChangeDialog.Callback(){

            @Override
            public void myCallback(String flag, String txt) {
                // Only "yes" saves the profile; "no" or any other flag sends nothing from this
                // callback.
                if ("yes".equals(flag)) {
                    updataInfo();


                } else if ("no".equals(flag)) {


                }

            }

        },phone);
        userPhoneChangeDialog.show();
    }

    private void updataInfo() {
        RequestParams param = new RequestParams();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("nickname", etName.getText().toString().trim());
        params.put("email", etEmail.getText().toString().trim());
        params.put("qq", etQQ.getText().toString().trim());
        // weixin and sina are always sent empty, and the mobile is not part of this request.
        params.put("weixin", "");
        params.put("sina", "");
        param.put("params",new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.UPDAT_INFO,param,new HttpCallback(this){
            @Override
            public void success(Result result) {
                // Code 200 returns to the previous screen; any other code shows the server's
                // message and stays on this screen.
                if(result.getCode()==200){
                    onBackPressed();
                }else{
                    Toast.makeText(UserInfoEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

        });

    }
    public void sendVerify(String s){
        RequestParams param = new RequestParams();
        Map<String,Object> params = new HashMap<String, Object>();
        params.put("mobile",s);
        param.put("params",new Gson().toJson(params));
        Log.i("params:",new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.SEND_PHONE_CHANGE_CODE,param,new HttpCallback(){


            @Override
            public void success(Result result) {
                // The server's message is shown whatever the result code, so success and failure
                // of the code request are reported the same way.
                Toast toast= Toast.makeText(UserInfoEditActivity.this, result.getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast前出现的位置
                toast.show();
            }

        });
    }
}
