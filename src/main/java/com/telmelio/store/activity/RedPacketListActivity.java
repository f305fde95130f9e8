/*
 * Lists the user's red packets, fetched from the server when the screen opens. The response
 * payload is parsed by Gson into Bonus objects. initDataFinish binds them to the list and colors
 * each row by its amount. An empty view is shown when there are no rows. The activity is the click
 * listener for each row's delete button.
 */
package com.telmelio.store.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Bonus;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.BaseAdapterHelper;
import com.telmelio.lfh.dimenutils.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class RedPacketListActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewById(R.id.list_red_packet)
	ListView listRedPacket;
	/**
	 * Filled only from a status-0 server response. It stays null until then.
	 */
	List<Bonus> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_red_packet);
		//初始化标题
		mActionBar.setTitle(R.string.My_red_packets);
		mSwipeBackLayout.setEnableGesture(true);
		addNav(true);
		initData();
	}
	
	private void initData() {
		HttpUtils.postRequest(this, Urls.BOUNS_LIST, null,
				new HttpCallback(this) {

					@Override
					public void success(Result result) {
						if (0 == result.getStatus()) {
							// Here the payload itself is the array, with no wrapping key.
							data = new Gson().fromJson(result.getJosn(),
									new TypeToken<ArrayList<Bonus>>() {
									}.getType());// 获取红包数据
							// The adapter is attached only after parsing, so the list stays empty
							// on failure.
							initDataFinish();
						}
					}
				});

	}

	private void initDataFinish() {
		listRedPacket.setAdapter(new QuickAdapter<Bonus>(this,
				R.layout.item_red_packet_list, data) {
			@Override
			protected void convert(BaseAdapterHelper helper, Bonus item) {

				// Three color bands by amount: below 50, from 50 up to but not including 100, and
				// 100 or more. For example, 80 gets the green band and 120 the yellow one. The
				// text color and the right-hand panel background always match.
				if (item.getMoney() < 50) {

					helper.setTextColor(
							Color.rgb(122, 157, 223),R.id.txt_red_packet_num, R.id.txt_redpacket_describe,
							R.id.txt_red_packet_symbol, R.id.txt_red_packet_money)
							.setBackgroundColor(Color.rgb(122, 157, 223), R.id.rel_red_packet_right);
				} else if (item.getMoney() >= 50 && item.getMoney() < 100) {

					helper.setTextColor(
							Color.rgb(96, 200, 140),R.id.txt_red_packet_num, R.id.txt_redpacket_describe,
							R.id.txt_red_packet_symbol, R.id.txt_red_packet_money)
						.setBackgroundColor(Color.rgb(96, 200, 140), R.id.rel_red_packet_right);
					

				} else {
					helper.setTextColor(
							Color.rgb(238, 202, 78), R.id.txt_red_packet_num , R.id.txt_redpacket_describe,
							R.id.txt_red_packet_symbol, R.id.txt_red_packet_money)
							.setBackgroundColor(Color.rgb(238, 202, 78), R.id.rel_red_packet_right);
					
				}

				// Labels are set after the colors. The row number is the red-packet label followed
				// by the bonus id, so id 7 shows that label with 7 appended.
				helper.setText(R.id.txt_redpacket_describe, item.getLimit_desc())
						.setText(R.id.txt_red_packet_num,
								getResources().getString(R.string.red_packet)
										+ item.getBonus_id())
						.setText(R.id.txt_red_packet_money,
								item.getMoney() + "")
						.setText(R.id.txt_red_packet_Get_the_time,
								item.getUse_start_date())
						.setText(R.id.txt_red_packet_period_of_alidity,
								item.getUse_end_date())
						.setOnClickListener(R.id.btn_red_packet_delete, RedPacketListActivity.this);
			}

		});

		// The "empty" view appears whenever the adapter has no rows.
		listRedPacket.setEmptyView(findViewById(R.id.empty));
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The delete button only shows a short toast message; the list and the server data stay
		// unchanged.
		case R.id.btn_red_packet_delete:
			Toast.makeText(this, getResources().getString(R.string.Remove_the_red_envelopes), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
