/*
 * Lets the user choose a bound card for paying an order, or go on to YeePayActivity_ without
 * choosing one. onCreate takes order_id from saved state or the launching intent and requests the
 * bound-card list. The shared myCallback parses that list into data and fills the ListView with
 * credit or deposit cards, depending on pay_type. Tapping a row stores that card's bank and
 * lastno, switches filg to "commit" and posts the order, and the same callback then handles that
 * reply. filg is the only thing that tells the callback which kind of reply it is reading.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.YeepayAdapter;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.Bindlist;
import com.telmelio.store.entity.BindlistSub;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class YeepayQvodplayerActivity extends BaseActivity {
	private String order_id;
	
	@ViewById
	TextView credit_card_id;//信用卡
	
	@ViewById
	TextView credit_stockpile_id;//储蓄卡
	
	@ViewById
	LinearLayout title_yeepay_id;
	
	Bindlist data;
	
	/**
	 * Selects how myCallback reads a reply: "bind" for the card list, "commit" for an order
	 * submission. The commit branch sets it back to "bind".
	 */
	private String filg = "bind";
	/**
	 * Starts at "2", so the credit-card list is shown first. The same value is sent by commitOrder
	 * and passed to YeePayActivity_.
	 */
	private String pay_type = "2";	//1为储蓄卡支付 2为信用卡支付
	
	@ViewById
	Button btn_write_order_yeepay_id;
	
	@ViewById(R.id.yeepay_listview_id)
	ListView yeepay_listview_id;
	private String bank;
	private String lastno;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yeepay_pay);
		// Saved state is checked first so the order id survives recreation. onSaveInstanceState
		// writes it under the same key.
		if (null != savedInstanceState) {
            order_id = savedInstanceState.getString("order_id");
        } else {
            Intent intent = getIntent();
            order_id = intent.getStringExtra("order_id");
        }
		mSwipeBackLayout.setEnableGesture(true); 
		mActionBar.setTitle("支付方式");	
		getBindlist();
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("order_id", order_id);
    }
	
	@Click({R.id.credit_card_id,R.id.btn_write_order_yeepay_id,R.id.credit_stockpile_id})
	 public void onClick(View v) {
        switch (v.getId()) {
        case R.id.credit_card_id:
        	pay_type = "2";
        	credit_stockpile_id.setTextColor(Color.BLACK);
        	credit_card_id.setTextColor(Color.WHITE);
        	title_yeepay_id.setBackgroundResource(R.drawable.credit_card);
        	// If the list has not arrived yet, it is requested again. When it arrives, myCallback
        	// fills the list using the pay_type set just above.
        	if(null == data){
        		 getBindlist();
        		 return;
            }
        	// pay_type was set to "2" a few lines up, so only the credit-card branch can run here.
        	// The same holds for "1" in the deposit case.
        	if(pay_type.equals("2")){
        		yeepay_listview_id.setAdapter(new YeepayAdapter(this,data.getCredit_card(),myClickListener));
        	}else if(pay_type.equals("1")){
        		yeepay_listview_id.setAdapter(new YeepayAdapter(this,data.getDeposit_card(),myClickListener));
        	}
        	break;
        case R.id.credit_stockpile_id:
        	pay_type = "1";
        	credit_card_id.setTextColor(Color.BLACK);
        	credit_stockpile_id.setTextColor(Color.WHITE);
        	title_yeepay_id.setBackgroundResource(R.drawable.deposit_card);
        	if(null == data){
        		 getBindlist();
        		 return;
            }
        	if(pay_type.equals("2")){
        		yeepay_listview_id.setAdapter(new YeepayAdapter(this,data.getCredit_card(),myClickListener));
        	}else if(pay_type.equals("1")){
        		yeepay_listview_id.setAdapter(new YeepayAdapter(this,data.getDeposit_card(),myClickListener));
        	}
			break;
        // This path needs no chosen card; only the order id and the current pay type are handed
        // on.
        case R.id.btn_write_order_yeepay_id:
        	Intent intent = new Intent(this,YeePayActivity_.class);
     		Bundle arg = new Bundle();
     		arg.putString("order_id",order_id);
     		arg.putString("pay_type",pay_type);
     		intent.putExtras(arg);
     		startActivity(intent);
     		break;
        default:
            break;
        }
    }
	
	/**
	 * Posts with no parameters. The reply is read as a card list only while filg is "bind".
	 */
	private void getBindlist(){
		HttpUtils.postRequest(this, Urls.BINDLIST, null, myCallback);
	}
	
	private View.OnClickListener myClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tapped row's tag must be a BindlistSub; its bank and last digits are kept for
			// commitOrder.
			BindlistSub abc = (BindlistSub) v.getTag();
			bank = abc.getBank();
    		lastno = abc.getLastno();
			filg = "commit";
			commitOrder();
		}
	};
	
	private HttpCallback myCallback = new HttpCallback(this) {

        @Override
        public void success(Result result) {
        	// The login check comes first. The commit block below is a separate if, so it still
        	// runs on a commit reply even when the login screen was just opened.
        	if(UserConfig.isLogin==0){
         		Toast.makeText(YeepayQvodplayerActivity.this, "你还没有登录，请先登录", Toast.LENGTH_LONG).show();
         		Intent loginIntent=new Intent(YeepayQvodplayerActivity.this,LoginActivity_.class);
         		loginIntent.putExtra("bound", true);
         		startActivity(loginIntent);
         	}else if(filg.equals("bind")){
            	// A non-zero status is ignored, and data keeps whatever it held before.
            	if(result.getStatus() == 0){
            		Gson gson = new Gson();
            		data = gson.fromJson(result.getJosn(), Bindlist.class);
            		if(pay_type.equals("2")){
                		yeepay_listview_id.setAdapter(new YeepayAdapter(YeepayQvodplayerActivity.this,data.getCredit_card(),myClickListener));
                	}else if(pay_type.equals("1")){
                		yeepay_listview_id.setAdapter(new YeepayAdapter(YeepayQvodplayerActivity.this,data.getDeposit_card(),myClickListener));
                	}
            	}
            }
        	
        	// A payload of "3" opens OrderConductActivity and leaves this screen. Status 0 opens
        	// PaySucceeActivity with error 0 and closes this screen. Anything else only shows the
        	// message.
        	if(filg.equals("commit")){
    			// Reset before acting, so the next reply, such as a repeated list fetch, is read
    			// as a card list.
    			filg = "bind";
    			Toast.makeText(YeepayQvodplayerActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
    			// String.valueOf turns a null payload into "null", which falls through to the
    			// status check.
    			String error_code = String.valueOf(result.getJosn());
    			if ("3".equals(error_code)) {
    				Intent intent = new Intent();
    				intent.setClass(YeepayQvodplayerActivity.this, OrderConductActivity.class);
    				startActivity(intent);
    				onBackPressed();
    			} else if (result.getStatus() == 0) {
    				Intent intent = new Intent();
    				intent.setClass(YeepayQvodplayerActivity.this, PaySucceeActivity.class);
    				intent.putExtra("error", 0);
    				startActivity(intent);
    				onBackPressed();
    			}
    		}
        }
    };
    
    /**
     * Sends the order id, device IMEI, pay type, a bind flag of "1", and the bank and last digits
     * taken from the tapped row.
     */
    private void commitOrder() {
        RequestParams param = new RequestParams();
        param.put("order_id", order_id);
        param.put("iemi", Constant.IMEI);
        param.put("pay_type", pay_type);
        param.put("bind", "1");
        param.put("bank", bank);
        param.put("lastno", lastno);
        HttpUtils.postRequest(this, Urls.YEE, param, myCallback);
    }
}
