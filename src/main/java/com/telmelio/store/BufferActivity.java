package com.telmelio.store;

import android.content.Intent;
import android.os.Bundle;

import com.telmelio.store.activity.DetailsActivity;

import org.androidannotations.annotations.EActivity;

/**
 * The screen a push notification of type 3 opens (MyReceiver), with the goods id as the extra
 * "goods_id": it hands the id on to that goods' detail and closes.
 */
@EActivity
public class BufferActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, DetailsActivity.class);
		intent.putExtra("skuId", Integer.valueOf(String.valueOf(getIntent().getSerializableExtra("goods_id"))));
		startActivity(intent);
		finish();
	}
}
