/*
 * Shows the user's profile details. Each resume posts to the user-center endpoint, parses the
 * reply into Users, and fills the head image and the nickname, mobile, email and QQ labels. The
 * nickname, phone, email and QQ rows all open the shared edit screen with the loaded object. The
 * head row opens the head-image screen, and the change-password link is shown only when a mobile
 * number is present.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Users;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.HeadImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.androidannotations.annotations.EActivity;

/**
 * 个人中心信息
 * 
 */
@EActivity
public class UserCenterHeadActivity extends BaseActivity implements Initialize,
		View.OnClickListener {

	private TextView tvPetName;
	private TextView tvMobilePhone;
	private TextView tvMailBox;
	private TextView tvQQ;
	private FrameLayout layout_user_info_head_portrait;
	private FrameLayout layout_user_info_pet_name;
	private FrameLayout txt_user_info_main_phone;
	private FrameLayout layout_user_info_mail_box;
	private FrameLayout layout_user_info_qq;
	private TextView tvChangePassword;
	private HeadImageView head;
	private DisplayImageOptions options;
	/**
	 * Null until the first reply with code 200; a row tapped before then sends a null "Users"
	 * extra.
	 */
	private Users users;
	private ImageView txt_center_detail_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center_head);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, so changes made in the edit screens appear on return.
		HttpUtils.postRequest(UserCenterHeadActivity.this,Urls.USER_CENTER, null, new HttpCallback(UserCenterHeadActivity.this) {
            @Override
            public void success(Result result) {
                if(result.getCode()==200){
                    users = new Gson().fromJson(result.getJosn(),Users.class);
                    updateUi();
                }
            }
        });
	}

	@Override
	public void initView() {
		// Same image options as the user center: corner radius 180, EXIF orientation honoured,
		// exact scaling.
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		findViews();
		setListeners();
	}

	@Override
	public void findViews() {
		head = (HeadImageView) findViewById(R.id.txt_user_info_head_portrait);
		tvPetName = (TextView) findViewById(R.id.txt_user_info_pet_name);
		tvMobilePhone = (TextView) findViewById(R.id.txt_user_info_mobile_phone);
		tvMailBox = (TextView) findViewById(R.id.txt_user_info_mail_box);
		tvQQ = (TextView) findViewById(R.id.txt_user_info_qq);
		tvChangePassword = (TextView) findViewById(R.id.btn_user_info_Change_the_password);

		txt_center_detail_back=(ImageView)findViewById(R.id.txt_center_detail_back);
		
		
		layout_user_info_pet_name = (FrameLayout)
		findViewById(R.id.layout_user_info_pet_name);
		txt_user_info_main_phone=(FrameLayout)findViewById(R.id.txt_user_info_main_phone);
		layout_user_info_mail_box=(FrameLayout)findViewById(R.id.layout_user_info_mail_box);
		layout_user_info_qq=(FrameLayout)findViewById(R.id.layout_user_info_qq);
		layout_user_info_head_portrait=(FrameLayout)findViewById(R.id.layout_user_info_head_portrait);
		
		
		// The back listener is attached here rather than in setListeners; it leaves with the
		// reverse slide.
		txt_center_detail_back.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		UserCenterHeadActivity.this.onBackPressed();
		overridePendingTransition(R.animator.in_from_left,
				R.animator.out_to_right);
		}
		});
	}

	@Override
	public void setListeners() {
		tvChangePassword.setOnClickListener(this);
		layout_user_info_pet_name.setOnClickListener(this);
		txt_user_info_main_phone.setOnClickListener(this);
		layout_user_info_mail_box.setOnClickListener(this);
		layout_user_info_qq.setOnClickListener(this);
		layout_user_info_head_portrait.setOnClickListener(this);
	}

	private void updateUi() {
		// The gray border, with width from the hbx_3_px dimension, is set before each image load.
		head.setBorderStyle(Color.GRAY, getResources()
				.getDimensionPixelSize(R.dimen.hbx_3_px));
		ImageLoader.getInstance().displayImage(
				Urls.IMGHENDER + users.getUserImg(), head, options);
		

		tvPetName.setText(users.getNickname());
		
		tvMobilePhone.setText(users.getMobile());

		tvMailBox.setText(users.getEmail());

		tvQQ.setText(users.getQq());

		
		// Only a null mobile hides the link; an empty string still shows it.
		if(users.getMobile()==null){
			tvChangePassword.setVisibility(View.GONE);
		}else{
			tvChangePassword.setVisibility(View.VISIBLE);
		}
		
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The head row starts its screen without the custom slide used by the other rows.
		case R.id.layout_user_info_head_portrait:
			Intent portIntent = new Intent();
			portIntent.setClass(this, UserHeadActivity.class);
			portIntent.putExtra("type", "1");
			startActivity(portIntent);
			break;
			

		// All four rows open the same editor with the whole object; it is not told which row was
		// tapped.
		case R.id.layout_user_info_pet_name:
		case R.id.txt_user_info_main_phone:
		case R.id.layout_user_info_mail_box:
		case R.id.layout_user_info_qq:
			Intent intent = new Intent();
			intent.putExtra("Users", users);
			intent.setClass(this, UserInfoEditActivity.class);
			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		case R.id.btn_user_info_Change_the_password:// 改变密码
			Intent intent1=new Intent();
			intent1.setClass(this,ChangePasswordActivity.class);
			startActivity(intent1);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
			break;
		default:
			break;
		}
	}
}
