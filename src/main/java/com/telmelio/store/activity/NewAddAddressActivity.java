/*
 * Collects a consignee name, mobile number, region and street address, validates them, posts them
 * as a new delivery address, then binds the returned address id to the order stored in
 * Constant.order_id_paySucc. The region comes from a PickView, which calls back into getReuslt;
 * that callback stores the ids that addAndBind later sends. Because check requires the region text
 * to be non-empty, the ids are normally set before any request goes out. After the bind succeeds,
 * the screen opens PhoneConfirmActivity or OrderDetailsActivity, depending on
 * Constant.isBindPhone, and finishes itself.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.city.City;
import com.telmelio.store.city.District;
import com.telmelio.store.city.Province;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ShouhuoAddress;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PickView;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 新增收货地址
 */
public class NewAddAddressActivity extends BaseActivity implements Initialize,View.OnClickListener, PickView.Callback {

    EditText  txt_The_consignee,
            txt_The_street_address,txt_contact_number;
    TextView btnDelete;
    LinearLayout compile_lin_id;
    CheckBox checkDefault;
    private ImageView compile_list_title_back;
    Button btnConfirm;
    private AlertDialog.Builder dialog;
    Gson gson;
    TextView txt_address_province;
    TextView compile_title;
    /**
     * The last region objects delivered by getReuslt; they stay null until a region has been
     * picked.
     */
    Province province;
    City city;
    District district;
    /**
     * These stay 0 until getReuslt runs; addAndBind sends a district_id of 0 as an empty string
     * rather than "0".
     */
    int province_id, city_id, district_id;
    ShouhuoAddress address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_add_address);
         initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first press of the hardware back key is consumed and returns true, so it does not
        // leave this screen; only repeated key events reach super. The title back image is the
        // on-screen way out.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void initView() {
        findViews();
        setListeners();
        gson = new Gson();
    }

    @Override
    public void findViews() {
        compile_list_title_back = (ImageView) findViewById(R.id.compile_list_title_back);
        compile_lin_id = (LinearLayout) findViewById(R.id.compile_lin_id);
        txt_The_street_address = (EditText) findViewById(R.id.txt_The_street_address);
        txt_The_consignee = (EditText) findViewById(R.id.txt_The_consignee);
        txt_contact_number = (EditText) findViewById(R.id.txt_contact_number);
        txt_address_province = (TextView) findViewById(R.id.txt_address_province);

        checkDefault = (CheckBox) findViewById(R.id.checkDefault);
        btnDelete = (TextView) findViewById(R.id.btnDelete);

        btnConfirm = (Button) findViewById(R.id.btnConfirm_compile);
        compile_title = (TextView) findViewById(R.id.compile_title);
    }

    @Override
    public void setListeners() {

        btnConfirm.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        txt_address_province.setOnClickListener(this);
        compile_list_title_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.compile_list_title_back:

                NewAddAddressActivity.this.onBackPressed();
                // activity切换动画
                NewAddAddressActivity.this.overridePendingTransition(R.animator.in_from_left,
                        R.animator.out_to_right);
                break;
            case R.id.txt_address_province:
                // Passes this as the PickView.Callback, so the chosen province, city and district
                // arrive in getReuslt.
                new PickView(NewAddAddressActivity.this,3,this);

                break;
            case R.id.btnConfirm_compile:
                 if (check()) {
                    addAndBind();
                }
                break;
        }
    }
    /**
     * Builds the region text shown to the user. With province "A", city "B" and district "C" the
     * result is "ABC", or "AB" when the district is empty. When the province is empty or equals
     * the city name, the city is dropped: province "X", city "X", district "C" gives "XC".
     */
    private String setAddress(String province,String city,String district){
        String result="";
        if(!TextUtils.isEmpty(province)&&!province.equals(city)){
           if(!TextUtils.isEmpty(district)){
               result=province+city+district;
           }else{
               result=province+city;
           }
        }else {
            result=province+district;
        }
        return result;
    }










    /**
     * 检查填写内容
     */
    private boolean check() {
        // Fields are checked in a fixed order and only the first missing one is reported. The
        // method returns true only when all four fields are non-blank and the trimmed number
        // matches the pattern.
        if (TextUtils.isEmpty(txt_The_consignee.getText().toString().trim())) {
            Toast.makeText(NewAddAddressActivity.this, "未填写收货人", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(txt_contact_number.getText().toString().trim())) {
                Toast.makeText(NewAddAddressActivity.this, "未填写手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(txt_address_province.getText().toString().trim())) {
            Toast.makeText(NewAddAddressActivity.this, "未选择收货地址", Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(txt_The_street_address.getText().toString().trim())) {
            Toast.makeText(NewAddAddressActivity.this, "未填写详细地址", Toast.LENGTH_SHORT).show();
        } else {
            // The pattern accepts exactly 11 digits starting with 13x, 18x or 15x, where the third
            // digit is any digit except 4. For example, "13812345678" passes and "15412345678"
            // fails.
            Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
            Matcher matcher = pattern.matcher(txt_contact_number.getText().toString().trim());
            if (!matcher.matches()) {
                Toast et = Toast.makeText(NewAddAddressActivity.this, "手机号格式不正确", Toast.LENGTH_LONG);
                et.show();
            } else {
                return true;
            }
        }


        return false;

    }


    private void addAndBind() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();

        // Text is sent untrimmed here, although check validated the trimmed values.
        params.put("consignee", txt_The_consignee.getText().toString());
        params.put("province", province_id + "");
        params.put("city", city_id + "");
        params.put("district", (district_id == 0) ? "" : (district_id + ""));
        params.put("mobile", txt_contact_number.getText().toString());
        params.put("address", txt_The_street_address.getText().toString());
        // A checked box sends "0" and an unchecked box sends "1".
        params.put("defaultSet",checkDefault.isChecked()?(0+""):( 1+""));
        params.put("tel", "");
        params.put("desc", "");
        // The whole map goes to the server as one JSON string under the single form key "params".
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.ADD_ADDRESS, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                // On code 200 the response's JSON field is taken as the new address id and handed
                // to bindAdd before this screen is backed out of. Other codes produce no feedback
                // here.
                if (result.getCode() == 200) {
                    Log.d("TAG", "result.getJson:" + result.getJosn());
                    bindAdd(result.getJosn());
                    NewAddAddressActivity.this.onBackPressed();
                    // activity切换动画
                    NewAddAddressActivity.this.overridePendingTransition(R.animator.in_from_left,
                            R.animator.out_to_right);
                }
            }
        });
    }

    private void bindAdd(String addressId) {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        // The order id comes from shared static state in Constant, so it must already have been
        // set by an earlier screen.
        params.put("orderId", Constant.order_id_paySucc);
        // Integer.valueOf throws NumberFormatException if the server's id is not a plain integer
        // string.
        params.put("addressId", Integer.valueOf(addressId));

        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(this, Urls.BINDORDERADDRESS, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    // Both branches mark the next screen with paySucc = true. Only the
                    // order-details branch also passes the order id.
                    if (!Constant.isBindPhone) {
                        Intent intent = new Intent();
                        intent.putExtra("paySucc", true);
                        intent.setClass(NewAddAddressActivity.this, PhoneConfirmActivity.class);
                        NewAddAddressActivity.this.startActivity(intent);
                        // activity切换动画
                        NewAddAddressActivity.this.overridePendingTransition(R.animator.in_from_right,
                                R.animator.out_to_left);
                        NewAddAddressActivity.this.finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("paySucc", true);
                        intent.putExtra("orderId", Constant.order_id_paySucc);

                        intent.setClass(NewAddAddressActivity.this, OrderDetailsActivity.class);

                        NewAddAddressActivity.this.startActivity(intent);
                        // activity切换动画
                        NewAddAddressActivity.this.overridePendingTransition(R.animator.in_from_right,
                                R.animator.out_to_left);
                        NewAddAddressActivity.this.finish();
                    }
                    Toast.makeText(NewAddAddressActivity.this, "地址更改成功", Toast.LENGTH_SHORT).show();
                }
                // On code 500 the screen backs out and shows the server's message; codes other
                // than 200 and 500 are ignored.
                if (result.getCode() == 500) {
                    NewAddAddressActivity.this.onBackPressed();
                    Toast.makeText(NewAddAddressActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void getReuslt(Province province1, City city1, District district1) {
        province_id=province1.id;
        city_id=city1.id;
        district_id=district1.id;
        province=province1;
        city=city1;
        district=district1;
        txt_address_province.setText(setAddress(province.name,city.name,district.name));
        // Clears the street address so that a street typed for an earlier region is not kept;
        // check will then require it to be entered again.
        txt_The_street_address.setText("");
    }
}
