/*
 * Lets the user pick one of three payment methods, shown as checkable rows, and save that choice
 * to the server. onCreate reads the current code from the intent extra "type", and initDataFinish
 * ticks the matching row. Taps on rows go through checkChange, which keeps one row ticked and
 * updates type. The confirm button posts type through setPay. The fields checked and type hold the
 * shared state, and checked points at the ticked row once initDataFinish has run.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.CToast;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户设置支付方式
 */
public class UserChoosePayment  extends BaseActivity implements Initialize,View.OnClickListener {
    private ImageView choose_back;
    CheckedTextView checkAlipay,checkYeepay,checkYinlian;
    CheckedTextView checked;
    /**
     * Payment code sent to the server: "1", "A" or "2", for the Yeepay, Alipay and Yinlian rows.
     * onCreate overwrites it with the intent extra, which may be null.
     */
    String type="1";
	Button btnConfirm;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_choose_payment);
        type=getIntent().getStringExtra("type");
        initView();
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
		initDataFinish();

    }
    private void initDataFinish() {
		if ("1".equals(type)) {
			checkYeepay.setChecked(true);
			checked=checkYeepay;
		}else if ("A".equals(type)) {
			checkAlipay.setChecked(true);
			checked=checkAlipay;
		}else if ("2".equals(type)) {
			checkYinlian.setChecked(true);
			checked=checkYinlian;
		}
		// Covers a null or unknown code. For example, with type "B" no branch matches, so the
		// Yeepay row is ticked and checked is not left null, which checkChange relies on.
		if (checked==null) {
			checked=checkYeepay;
			checked.setChecked(true);
		}

	}

	@Override
    public void findViews() {
       choose_back=(ImageView)findViewById(R.id.choose_back);
		//检查
		checkAlipay=(CheckedTextView)findViewById(R.id.checkAlipay);
		checkYeepay=(CheckedTextView)findViewById(R.id.checkYeepay);
		checkYinlian=(CheckedTextView)findViewById(R.id.checkYinlian);

		btnConfirm=(Button)findViewById(R.id.btnConfirm);

    }

    @Override
    public void setListeners() {
        choose_back.setOnClickListener(this);
		checkAlipay.setOnClickListener(this);
		checkYeepay.setOnClickListener(this);
		checkYinlian.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);

	}

    @Override
    public void onClick(View v) {
		if (v.getId()==R.id.btnConfirm) {
			setPay();
		}else if (v.getId() == R.id.choose_back) {
            onBackPressed();
            overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
        }else if (v.getId()== R.id.checkAlipay|| v.getId()== R.id.checkYeepay || v.getId()== R.id.checkYinlian) {
			checkChange(v);
		}


	}
	//检查修改
	public void checkChange(View v){
		CheckedTextView check=(CheckedTextView) v;
		// Tapping the row that is already ticked leaves it ticked, so the choice can be changed
		// but never cleared.
		if (check!=checked) {
			checked.setChecked(false);
			check.setChecked(true);
		}

		switch (v.getId()) {
			case R.id.checkYeepay:
				type="1";
				break;
			case R.id.checkAlipay:
				type="A";
				break;
			case R.id.checkYinlian:
				type="2";
				break;

			default:
				break;
		}

		// This must come after the untick above, because that untick uses the previous row.
		checked=check;
	}
	//支付方式修改
	private void setPay() {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<>();

		// Sent as JSON inside the single "params" form field, e.g. {"code":"A"}.
		params.put("code",type);
		param.put("params",new Gson().toJson(params));
		HttpUtils.postRequest(this, Urls.SET_PAY,param,new HttpCallback(){
			@Override
			public void success(Result result) {
				// Only code 200 shows the server text for 4000 ms and closes the screen; for other
				// codes this callback does nothing.
				if(result.getCode()==200){
					CToast.makeText(UserChoosePayment.this, result.getJosn(), 4000).show();
					finish();

				}
			}

		});
	}

}
