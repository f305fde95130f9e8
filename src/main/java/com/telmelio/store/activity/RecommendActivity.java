/*
 * Shows the member's recommendation QR code, lets them send an invitation to a phone number or
 * email address, and lists the users they have recommended. onCreate renders the QR bitmap from
 * the "qr" extra, writes it to a temporary PNG on external storage and then asks the server for
 * the recommended-user list. The contact picker fills the phone field through onActivityResult.
 * The home and back handlers delete the temporary file.
 */
package com.telmelio.store.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.RecommandUsers;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.DrawQR;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.FrameImageView;
import com.telmelio.store.view.HeadImageView;
import com.telmelio.store.view.QrDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.lfh.dimenutils.BaseAdapterHelper;
import com.telmelio.lfh.dimenutils.QuickAdapter;
import com.telmelio.lfh.dimenutils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity
public class RecommendActivity extends BaseActivity {

	/**
	 * Message template taken from the "recommend_msg" extra with "%s" appended, so String.format
	 * puts the QR data at the end of it. It is static, so each onCreate overwrites the value every
	 * instance shares.
	 */
	private static String SEND_CONTENT;
	private String long_user_link;

	@ViewById(R.id.edi_ihone)
	EditText etPhone; // 电话输入框

	@ViewById(R.id.img_qr_card_code)
	FrameImageView ivQr;// 二维码图片

	@Extra("mobile")
	String mobile;

	@Extra("qr")
	String qrData;

	@ViewById
	ListView mListView;

	/**
	 * One bitmap drives the on-screen code, the saved PNG and the enlarged dialog.
	 */
	Bitmap qr;
	/**
	 * Temporary PNG written in saveMyBitmap. The back key and the home button delete it.
	 */
	File f;

	ArrayList<RecommandUsers> data;

	DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommend);
		mActionBar.setTitle(R.string.Recommended_members_title);
		mSwipeBackLayout.setEnableGesture(true);
		addNav(false);
		// The QR bitmap must exist before it is displayed on the next lines and compressed in
		// saveMyBitmap.
		qr = DrawQR.createQRcode(qrData, this);
		// For example, a message "Join me: " becomes "Join me: %s", and send() turns it into "Join
		// me: " followed by qrData.
		SEND_CONTENT = getIntent().getStringExtra("recommend_msg") + "%s";
		long_user_link = getIntent().getStringExtra("long_user_link");
		ivQr.setImageBitmap(qr);
		// A failure to write the PNG is only printed, so the screen still opens with the on-screen
		// code.
		try {
			saveMyBitmap();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Built before initData so the rounded avatar options exist when list rows are bound.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180)).build();
		initData();
	}

	@Click({ R.id.img_qr_card_code, R.id.btnContact, R.id.btnSend })
	public void click(View v) {
		switch (v.getId()) {
		case R.id.img_qr_card_code:
			showDialog();
			break;
		case R.id.btnContact: {
			// 调用系统的联系人
			Intent intent = new Intent(Intent.ACTION_PICK,
					ContactsContract.Contacts.CONTENT_URI);
			// Request code 100 is the one onActivityResult checks for the picked contact.
			startActivityForResult(intent, 100);
		}
			break;
		case R.id.btnSend:
			send();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes qr to "tempqr.png" in the external storage root and replaces any earlier copy. An
	 * open failure is rethrown to onCreate. Flush and close failures are only printed.
	 */
	public void saveMyBitmap() throws IOException {
		f = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/tempqr.png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			throw e;
		}
		// PNG is lossless, so the quality value 80 has no effect.
		qr.compress(Bitmap.CompressFormat.PNG, 80, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private void showDialog() {
		QrDialog qrDialog = new QrDialog(this, R.style.MyDialog, qr,
				long_user_link);
		qrDialog.show();
	}

	/**
	 * 推荐好友
	 */
	private void send() {
		String inputContent = etPhone.getText().toString();
		// Empty input sends nothing and gives no feedback.
		if (TextUtils.isEmpty(inputContent)) {
			return;
		}
		String sendContext = String.format(SEND_CONTENT, qrData);
		// Any input containing "@" is treated as an email address; everything else is passed on as
		// an SMS number.
		if (inputContent.contains("@")) {

			Utils.sendEmail(activity,
					new String[] { inputContent },
					sendContext,
					getResources().getString(
							R.string.Share_good_things_network));
			return;
		}
		// 发送短信
		Utils.sendSMS(activity, inputContent, sendContext);
	}

	private void initData() {
		// With no parameters, the server identifies the user from the session.
		HttpUtils.postRequest(this, Urls.RECOMMEND_LIST, null,
				new HttpCallback(this) {

					@Override
					public void success(Result result) {
						// Status 0 is success. Any other status leaves the list without an
						// adapter.
						if (0 == result.getStatus()) {

							try {
								JSONObject jsonObject = new JSONObject(result
										.getJosn());
								// The user array sits under "recommand_users" inside the payload
								// and is handed to Gson as a string.
								String josn = jsonObject
										.getString("recommand_users");
								data = new Gson()
										.fromJson(
												josn,
												new TypeToken<ArrayList<RecommandUsers>>() {
												}.getType());
								initDataFinish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void initDataFinish() {
		// Every row shows the same "registered" label, whatever the user's details.
		mListView.setAdapter(new QuickAdapter<RecommandUsers>(this,
				R.layout.item_act_recommand, data) {

			@Override
			protected void convert(BaseAdapterHelper helper,
					RecommandUsers item) {
				helper.setImageUrl(R.id.img_item_act_recommand,
						item.getUser_img(), options)
						.setText(R.id.name_item_act_recommand,
								item.getUser_name())
						.setText(R.id.status_item_act_recommand,
								getResources().getString(R.string.registered));
				// The avatar view is re-bordered on each bind because recycled rows reuse the same
				// view.
				HeadImageView head = (HeadImageView) helper
						.getView(R.id.img_item_act_recommand);
				head.setBorderStyle(Color.GRAY, getResources()
						.getDimensionPixelSize(R.dimen.hbx_3_px));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 如果是直接回写数据
		if (resultCode == RESULT_OK && requestCode == 100) {
			// Reached only after a successful pick for request 100. The picked contact URI is
			// queried for its "_id".
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			Cursor cursor = reContentResolverol.query(contactData, null, null,
					null, null);
			if (cursor.moveToFirst()) {
				String ContactId = cursor.getString(cursor.getColumnIndex("_id"));
				// Looks up all phone rows belonging to that contact id.
				Cursor phone = getContentResolver().query( 
						Phone.CONTENT_URI,        
						null, 
						Phone.CONTACT_ID + "=" + ContactId, 
						null, 
						null);             
				while (phone.moveToNext()) {
					String number = phone.getString(phone.getColumnIndex("data1"));
					// Takes the first number exactly 11 characters long. A number stored with
					// spaces or a country prefix has another length and is skipped. If none
					// qualifies, the field is left unchanged.
					if (number.length() == 11) {
						etPhone.setText(number);
						break;
					}
				}
				phone.close();
			}

			cursor.close();
		}
		// The super call runs for every request, including those not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The temporary PNG is removed before the activity is finished through the app's
			// activity stack.
			f.delete();
			AppManager.getAppManager().finishActivity(this);
			break;
		}
		// Returns true for every item, so no menu selection falls through to the base class.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the back key deletes the file; the default back handling still runs afterwards.
			f.delete();
		}
		return super.onKeyDown(keyCode, event);
	}

}
