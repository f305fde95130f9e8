/*
 * Lets a user ask for a return or exchange of one order item. It takes the item from the "goods"
 * extra and posts its list, goods and attribute ids with type "1" to EXCHANGE_SEND_DO. Only when
 * that reply is parsed into detail are the views filled and the quantity watcher attached. The
 * watcher and the reduce/add buttons keep the quantity between 1 and detail.getNumber(). Confirm
 * checks the input, then posts the chosen type, invoice tag, quantity, description and detail
 * fields to EXCHANGE_BACK; on status 0 it sets result code 100 and goes back.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.ExchangeCommidtyDetail;
import com.telmelio.store.entity.ExchangeListGoods;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * 申请售后
 */
@EActivity
public class ExchangeOrderActivity extends BaseActivity {
	@ViewById(R.id.group_act_exchnage_order_invoice_group)
	RadioGroup gorupInvoice;
	
	@ViewById(R.id.group_act_exchnage_order_type)
	RadioGroup gorupType;
	
	@ViewById(R.id.btn_act_exchnage_order_reduce)
	Button btnReduce;
	
	@ViewById(R.id.btn_act_exchnage_order_add)
	Button btnAdd;
	
	@ViewById(R.id.btn_act_exchnage_order_confirm)
	Button btnConfirm;
	
	@ViewById(R.id.et_window_product_spec_number)
	EditText etNumber;
	
	@ViewById(R.id.et_act_exchnage_order_question)
	EditText etQuestion;
	
	@ViewById(R.id.image_act_exchnage_order_photo)
	ImageView ivPhoto;
	
	@ViewById(R.id.text_act_exchnage_order_title)
	TextView tvTitle;
	
	@ViewById(R.id.text_act_exchnage_order_price)
	TextView tvPrice;
	
	@ViewById(R.id.text_act_exchnage_order_code)
	TextView tvCode;
	
	@ViewById(R.id.text_act_exchnage_order_guige)
	TextView tvSpec;
	
	@ViewById(R.id.invoice_ok)
	TextView invoice_ok;
	
	@Extra("goods")
	ExchangeListGoods goods;
	
	/**
	 * Null until the first request succeeds; onClick skips add and confirm while it is null, and
	 * the watcher is attached only after it is set, since all of these read detail.getNumber().
	 */
	ExchangeCommidtyDetail detail;
	
	/**
	 * Clamps typed quantities into 1..detail.getNumber(); each setText inside afterTextChanged
	 * fires the watcher once more, and the corrected value passes every branch, so the loop stops
	 * there.
	 */
	private TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// getNumber() gives 0 for an empty field, so clearing the box turns it back into "1".
			int number = getNumber();
			if (number == 0) {
				etNumber.setText("1");
			} else if (etNumber.getText().toString().trim().length() > (detail.getNumber()+"").length()) {
				etNumber.setText(detail.getNumber()+"");
			} else if (number > detail.getNumber()) {
				etNumber.setText(detail.getNumber() + "");
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_exchange_oder);
		mActionBar.setTitle(getResources().getString(R.string.Changing_or_refunding));
		addNav(true);
		
		RequestParams params = new RequestParams();
		params.put("list_id", goods.getList_id());
		params.put("goods_id", goods.getGoods_id());
		params.put("goods_attr_id", goods.getGoods_attr_id());
		params.put("type", "1");
		HttpUtils.postRequest(this, Urls.EXCHANGE_SEND_DO, params,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						// The reply JSON from result.getJosn() becomes detail, and initFinish()
						// runs in this callback so the views are filled only from real data.
						detail = new Gson().fromJson(result.getJosn(), ExchangeCommidtyDetail.class);
						initFinish();
					}
		});
	}
	
	private void initFinish() {
		// When getZhOrEn() returns "2" the invoice choice is hidden, but a button is still checked
		// below and confirm still sends its tag.
		if ("2".equals(getZhOrEn())) {
			gorupInvoice.setVisibility(View.GONE);
			invoice_ok.setVisibility(View.GONE);
		} else {
			gorupInvoice.setVisibility(View.VISIBLE);
			invoice_ok.setVisibility(View.VISIBLE);
		}
		tvTitle.setText(detail.getGoods_name());
		tvSpec.setText(detail.getGoods_attr());
		tvPrice.setText(getResources().getString(R.string.price_chan)+detail.getGoods_attr_price());
		tvCode.setText(getResources().getString(R.string.The_order_num)+detail.getList_sn());
		etNumber.setText(detail.getNumber() + "");
		// inv_type must be non-null; "0" selects the no-invoice button and any other value selects
		// yes.
		if (detail.getInv_type().equals("0")) {
			gorupInvoice.check(R.id.radio_act_exchnage_order_invoice_no);
		} else {
			gorupInvoice.check(R.id.radio_act_exchnage_order_invoice_yes);
		}
		ImageLoader.getInstance().displayImage(detail.getGoods_img(), ivPhoto);
		
		// Added after the initial setText so that first fill is not run through the clamp.
		etNumber.addTextChangedListener(tw);
	}
	
	/**
	 * Returns a message for the first failed check, or null when the input may be sent; the
	 * quantity is never empty here because the watcher resets an empty field to "1".
	 */
	private String checkInput() {
		String error = null;
		String desc = etQuestion.getText().toString();
		if (desc == null || desc.length() == 0) {
			error = getResources().getString(R.string.Please_fill_out_the_return_of_the);
		} else if (Integer.valueOf(etNumber.getText().toString()) > Integer.valueOf(detail.getNumber())) {
			error = getResources().getString(R.string.Please_fill_in_the_correct_number);
		}
		return error;
	}
	
	/**
	 * Trimmed field value as an int, with 0 standing for an empty field.
	 */
	private int getNumber() {
		String number = etNumber.getText().toString().trim();
		return number.length() == 0?0:Integer.valueOf(number);
	}
	
	@Click({R.id.btn_act_exchnage_order_confirm,
		R.id.btn_act_exchnage_order_reduce,
		R.id.btn_act_exchnage_order_add })
	public void onClick(View v){
		// Reduce is allowed before detail arrives because it only reads the field; add and confirm
		// need detail's maximum.
		if (detail == null && v.getId() != R.id.btn_act_exchnage_order_reduce) {
			return;
		}
		switch (v.getId()) {
		case R.id.btn_act_exchnage_order_reduce:
			int num = getNumber();
			// Stops at 1, e.g. 3 becomes 2 but 1 stays 1.
			if (num > 1) {
				etNumber.setText(--num+"");
			}
			break;
			
		case R.id.btn_act_exchnage_order_add:
			int number = getNumber();
			// At the maximum, add shows a toast and leaves the number unchanged.
			if (number >= detail.getNumber()) {
				Toast.makeText(this, getResources().getString(R.string.No_more_than_the_total_number), Toast.LENGTH_SHORT).show();
			} else {
				etNumber.setText(++number+"");
			}
			break;
			
		case R.id.btn_act_exchnage_order_confirm://点击提交
			confirm();
			
			break;
		}
	}
	
	private void confirm(){
		String checkResult = checkInput();
		if (checkResult != null) {
			Toast.makeText(this, checkResult, Toast.LENGTH_SHORT).show();
		} else {
			RequestParams params = new RequestParams();
			// The type and invoice values are the tags of the checked buttons, so each group needs
			// a checked button; otherwise getCheckedRadioButtonId() returns -1 and no view is
			// found.
			params.put("type",findViewById(gorupType.getCheckedRadioButtonId()).getTag());
			params.put("goods_id", detail.getGoods_id());
			params.put("goods_sn", detail.getGoods_sn());
			params.put("goods_name", detail.getGoods_name());
			params.put("number", etNumber.getText().toString());
			params.put("goods_attr_id", detail.getGoods_attr_id());
			params.put("list_sn", detail.getList_sn());
			params.put("list_id", detail.getList_id());
			params.put("inv_type",findViewById(gorupInvoice.getCheckedRadioButtonId()).getTag());//发票
			params.put("pro_desc", etQuestion.getText().toString().trim());
			
			HttpUtils.postRequest(this, Urls.EXCHANGE_BACK, params,
					new HttpCallback(this) {
						@Override
						public void success(Result result) {
							// Only status 0 closes the screen; any other status leaves the form as
							// it is.
							if (result.getStatus() == 0) {//申请成功
								// Result code 100 tells the calling screen the request was
								// accepted.
								setResult(100);
								onBackPressed();
							}
						}
					});
		}
		
	}
}
