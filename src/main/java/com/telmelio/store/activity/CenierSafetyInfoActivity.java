/*
 * Lists the user's bound bank cards and lets one be unbound. onCreate posts to Urls.BINDLIST, and
 * on status 0 decodes the reply into data. If both card lists are empty, the area is hidden and a
 * notice is shown; otherwise initDataFinish builds one list with credit cards first, then deposit
 * cards. The ListView's checked position drives both the check boxes drawn by the adapter and
 * which card onClick sends to Urls.YEEPAY_UNBIND.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Bindlist;
import com.telmelio.store.entity.BindlistSub;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.telmelio.lfh.dimenutils.BaseAdapterHelper;
import com.telmelio.lfh.dimenutils.QuickAdapter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 安全区域
 *
 */
@EActivity
public class CenierSafetyInfoActivity extends BaseActivity {

	
	@ViewById
	ListView mListView;
	
	@ViewById
	RelativeLayout safeyInfo_id;
	
	Bindlist data;
	
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView(R.layout.act_user_cenier_safety_information);
		
		mActionBar.setTitle(R.string.Security_Settings);
		mSwipeBackLayout.setEnableGesture(true);
		addNav (true);
		
		HttpUtils.postRequest(this, Urls.BINDLIST, null, new HttpCallback (this) {

			@Override
			public void success(Result result) {
				// A non-zero status leaves the screen unchanged and shows no message.
				if(result.getStatus()==0){
					data = new Gson().fromJson(result.getJosn(),Bindlist.class);
					if(data.getCredit_card().size()==0&&data.getDeposit_card().size()==0){
						safeyInfo_id.setVisibility(View.GONE);
						 Toast.makeText(CenierSafetyInfoActivity.this, "暂无相关信息",Toast.LENGTH_SHORT).show();
						
					}else {
						
						safeyInfo_id.setVisibility(View.VISIBLE);
						initDataFinish ();
					}
					
				}
				
				
			}});
		
	}

		private void initDataFinish () {
		
		// Credit cards come first, so a row's position maps to a card through this merged order;
		// onClick relies on that through adapter.getItem.
		List<BindlistSub> listData = new ArrayList<BindlistSub>() ;
		if (data.getCredit_card() != null)
			listData.addAll(data.getCredit_card ());
		if (data.getDeposit_card() != null)
			listData.addAll(data.getDeposit_card ());
		
		mListView.setAdapter (adapter = new QuickAdapter<BindlistSub>(this,
				R.layout.item_act_ceniersafety, listData) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					final BindlistSub item) {
				CheckBox mCheckBox = (CheckBox) helper.getView();
				// Shows only the bank and the last digits: a bank "X" with lastno 5678 gives "X:
				// ************5678".
				mCheckBox.setText(item.getBank()+": ************"+item.getLastno());
				// The check state is recomputed on every bind from the list's checked position, so
				// a recycled row never keeps a stale tick.
				if (mListView.getCheckedItemPosition() == helper.getPosition()) {
					mCheckBox.setChecked(true);
				} else {
					mCheckBox.setChecked(false);
				}
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener () {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped row as checked; notifyDataSetChanged then redraws the rows so
				// that convert updates every box.
				mListView.getCheckedItemPositions().put(position, true);
				adapter.notifyDataSetChanged ();
			}
		});
	}

	QuickAdapter<BindlistSub> adapter;
	
		@Click(R.id.bt_remove_id)
	public void onClick () {
		 final int position = mListView.getCheckedItemPosition ();
		// -1 means no card is checked. The duration 0 passed to the toast is Toast.LENGTH_SHORT.
		if (position == -1 ) {
			Toast.makeText(this,
					getResources ().getString (R.string.Please_select_a_card), 0).show();
			return;
		}
		BindlistSub sub =adapter.getItem(position);
		RequestParams params = new RequestParams ();
		params.put("id", sub.getId()+"");
		params.put("bindid", sub.getBindid()+"");
		HttpUtils.postRequest(this, Urls.YEEPAY_UNBIND, params, new HttpCallback(
						this) {

			@Override
			public void success(Result result) {
					if (result.getStatus() == 0) {
						// Only on status 0 is the row removed and the choice cleared; the server's
						// message is shown in either case.
						adapter.remove(position);
						mListView.clearChoices();
					}
					Toast.makeText(CenierSafetyInfoActivity.this.activity, result.getMessage(), Toast.LENGTH_SHORT).show();

			}
		});
	}
}
