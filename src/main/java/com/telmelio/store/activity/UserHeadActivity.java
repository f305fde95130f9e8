/*
 * Lets the user pick a new profile picture from the gallery or the camera, crop it square and
 * upload it. The steps are chained by request codes. 111 returns from the camera, which wrote into
 * the cached head.jpg; 112 returns a gallery uri; both go on to the system crop screen as 113. The
 * cropped bitmap from 113 is saved over head.jpg and uploaded, and on server code 200 the reply's
 * user image is shown in the view.
 */
package com.telmelio.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.lfh.dimenutils.Utils;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Users;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * @类 : UserHeadActivity.java
 * @描述 : 头像，从相册或拍照选取，裁剪后上传
 */
public class UserHeadActivity extends BaseActivity implements Initialize, View.OnClickListener {
	private ImageView user_head_img;
	/**
	 * getBitmapFile sets this on first use, and the same file is used for the camera output, the
	 * cropped result and the upload.
	 */
	private File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_head);
		initView();
	}

	@Override
	public void initView() {
		findViews();
		setListeners();
	}

	@Override
	public void findViews() {
		user_head_img = (ImageView) findViewById(R.id.user_head_img);
	}

	@Override
	public void setListeners() {
		findViewById(R.id.user_head_back).setOnClickListener(this);
		findViewById(R.id.user_head_album).setOnClickListener(this);
		findViewById(R.id.user_head_camera).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head_back:
			finish();
			break;
		case R.id.user_head_album:// 相册
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pick, 112);
			break;
		case R.id.user_head_camera:// 拍照
			Intent camera = new Intent("android.media.action.IMAGE_CAPTURE");
			// The camera writes the full photo into this file instead of returning it, and code
			// 111 then crops that file.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getBitmapFile()));
			startActivityForResult(camera, 111);
			break;
		}
	}

	/**
	 * 拍照、相册及裁剪回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result at any of the three steps ends the flow with no change.
		if (resultCode != Activity.RESULT_OK)
			return;
		if (requestCode == 111) {
			startPhotoZoom(Uri.fromFile(file));
		} else if (requestCode == 112) {
			startPhotoZoom(data.getData());
		} else if (requestCode == 113) {
			try {
				// Because return-data is set, the crop screen returns the cropped image as the
				// "data" extra.
				Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
				Utils.saveMyBitmap(photo, getBitmapFile().getAbsolutePath());
				upload();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private File getBitmapFile() {
		if (file == null)
			file = new File(StorageUtils.getCacheDirectory(this) + "/head.jpg");
		return file;
	}

	/**
	 * 开始剪裁
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Asks for a 1:1 crop scaled to 266 by 266 pixels.
		intent.putExtra("outputX", 266);
		intent.putExtra("outputY", 266);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 113);
	}

	/**
	 * 上传头像
	 */
	private void upload() {
		RequestParams params = new RequestParams();
		try {
			// The file is sent as the multipart field "Users[user_img]".
			params.put("Users[user_img]", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		HttpUtils.postRequest(this, Urls.UP_IMG, params, new HttpCallback(this) {

			@Override
			public void success(Result result) {
				Toast.makeText(UserHeadActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
				if (result.getCode() == 200) {
					Users users = new Gson().fromJson(result.getJosn(), Users.class);
					// The server's image path goes through Constant.imgChange with "220" and is
					// put after Urls.IMGHENDER to form the address that is loaded.
					ImageLoader.getInstance().displayImage(
							Urls.IMGHENDER + Constant.imgChange(users.getUserImg(), "220"), user_head_img);
				}
			}
		});
	}
}
