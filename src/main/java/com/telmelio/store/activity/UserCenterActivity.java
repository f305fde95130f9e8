/*
 * Shows the signed-in user's account hub. Each time the screen resumes it posts to the user-center
 * endpoint, parses the reply with Gson into a Users object, updates four count badges and the name
 * and rank labels, and keeps the object for later clicks. onCreate looks up views and builds
 * badges before any request, so the callback always finds them in place. Clicks first check the
 * network, then choose a target screen and its extras by view id, and start it with a slide
 * transition. Logout posts to the server, restores a stored token and finishes. A static helper
 * paints a red count circle onto an icon bitmap.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Users;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.BadgeView;
import com.telmelio.store.view.HeadImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.androidannotations.annotations.EActivity;

@EActivity
public class UserCenterActivity extends BaseActivity implements
		Initialize, View.OnClickListener {

	/**
	 * Badges attached in findViews to the pending-payment, pending-receipt and returns labels and
	 * to the site-message label; setCartNumber, setCartNumber1, setCartNumber2 and setCartNumber3
	 * update them in that order.
	 */
	BadgeView mBadgeView;
	BadgeView mBadgeView1;
	BadgeView mBadgeView2;
	BadgeView mBadgeView3;
    private  RelativeLayout lin_user_center;
	/**
	 * Null until the first reply with code 200, and replaced on each later one; the name, address
	 * and payment click cases return early while it is still null.
	 */
	private Users users;
	private ImageView center_back;// 返回
	private TextView fragment_user_center_info_name;
	private TextView fragment_user_center_info_lv1;
	private TextView userSiteMsg;
	private Button center_login;
	private FrameLayout userSiteMsg1;
	private HeadImageView user_head_image;

	private TextView txt_user_center_My_collection;
	private TextView txt_user_center_obligation;
	private TextView txt_user_center_Order_query;
	private TextView txt_user_center_My_collection1;
	private TextView txt_user_center_obligation1;
	private TextView txt_user_center_Order_query1;

	private LinearLayout my_order_lin;
	private LinearLayout Address_lin;
	private LinearLayout Method_of_paymen_lin;
	private LinearLayout common_informat_set_lin;
	private LinearLayout more_lin;
	private Button btn_more_The_cancellation;
	private RelativeLayout the_letter_lin;
	private LinearLayout customer_service_lin;

	/**
	 * Built once in initView with a rounded-corner radius of 180, EXIF orientation honoured and
	 * exact scaling, and reused for every head-image load.
	 */
	DisplayImageOptions options;
	private int reHight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_center);
		// Views and badges are created here, before onResume sends the first request whose
		// callback writes to them.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sent on every resume, not only on creation, so counts and name refresh after the user
		// returns from the order, profile or message screens; the request carries no parameters.
		HttpUtils.postRequest(UserCenterActivity.this, Urls.USER_CENTER, null,
				new HttpCallback(UserCenterActivity.this) {
					@Override
					public void success(Result result) {
						// Any other code leaves the previous users object, badges and labels as
						// they were.
						if (result.getCode() == 200) {
							users = new Gson().fromJson(result.getJosn(),
									Users.class);
							// Copied into the shared Constant so other screens can read the mobile
							// number without this object.
							Constant.mobile = users.getMobile();
							// The three order counts are cast to int before being clamped; the
							// message count is passed to setCartNumber3 as it is.
							setCartNumber((int) users.getUserWaitPayCount());
							setCartNumber1((int) users.getUserShippedCount());
							setCartNumber2((int) users.getUserReturnsCount());
							setCartNumber3(users.getUserSiteMsg());
							updateUi();
						}
					}
				});
	}

	/**
	 * Requires users to be non-null; it is only called from the success branch right after
	 * parsing.
	 */
	private void updateUi() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(Urls.IMGHENDER + users.getUserImg(),
				user_head_image, options);
		
		// The raw name is set first; the masking and empty-name checks below may overwrite it, and
		// the empty check runs last, so its prompt wins.
		fragment_user_center_info_name.setText(users.getUserName());
		
		
		// 用户名为手机号时隐藏中间四位
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$"); 
		// Matches 11 digits starting with 13 or 18 plus any digit, or 15 plus any digit except 4;
		// for example "15412345678" does not match and is shown unmasked.
		Matcher m = p.matcher(users.getUserName()); 
		if (m.matches()) { 
			
			
			 // Digits 4 to 7 are replaced by position: "13812345678" gives "138****5678".
		     String usernamephone = users.getUserName().substring(0, 3) + "****" + users.getUserName().substring(7); 
		     fragment_user_center_info_name.setText(usernamephone);
		} 
		
		
		
		if ("".equals(users.getUserName())) {//name请输入手机号码
			fragment_user_center_info_name.setText("请完善手机号");
		}
		// A null rank falls back to the ordinary-member label; both branches keep the leading tab.
		if (users.getUserRank() != null) {
			fragment_user_center_info_lv1.setText("\t" + users.getUserRank());
		} else {
			fragment_user_center_info_lv1.setText("\t普通会员");
		}

	}


	@Override
	public void initView() {
		options = new DisplayImageOptions.Builder().considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(180))
				.imageScaleType(ImageScaleType.EXACTLY).build();

		// setListeners dereferences the views assigned in findViews, so this order must be kept.
		findViews();
		setListeners();
	}
	
	
	//未支付
	@SuppressWarnings("deprecation")
	public void setCartNumber(int number) {
		// Zero or negative clears the text and hides the badge; above 99 the count is capped, so
		// 150 shows "99". The isShown checks mean show or hide is called only when the visibility
		// actually changes.
		if (number <= 0) {
			mBadgeView.setText("");
			if (mBadgeView.isShown()) {
				mBadgeView.hide(true);
			}
		} else {
			if (number > 99) {
				number = 99;
			}
			mBadgeView.setText(number + "");
			if (!mBadgeView.isShown()) {
				mBadgeView.show(true);
			}
			mBadgeView.setTextColor(Color.WHITE);
			mBadgeView.setTextSize(12);
		}
	}
	//待收货
	@SuppressWarnings("deprecation")
	public void setCartNumber1(int number1) {
		
		// Same rules as setCartNumber, applied to the pending-receipt badge.
		if (number1 <= 0) {
			mBadgeView1.setText("");
			if (mBadgeView1.isShown()) {
				mBadgeView1.hide(true);
			}
		} else {
			if (number1 > 99) {
				number1 = 99;
			}
			mBadgeView1.setText(number1 + "");
			if (!mBadgeView1.isShown()) {
				mBadgeView1.show(true);
			}
			mBadgeView1.setTextColor(Color.WHITE);
			mBadgeView1.setTextSize(12);
		}
		
	}
	//退货
	@SuppressWarnings("deprecation")
	public void setCartNumber2(int number2) {
	
		// Same rules as setCartNumber, applied to the returns badge.
		if (number2 <= 0) {
			mBadgeView2.setText("");
			if (mBadgeView2.isShown()) {
				mBadgeView2.hide(true);
			}
		} else {
			if (number2 > 99) {
				number2 = 99;
			}
			mBadgeView2.setText(number2 + "");
			if (!mBadgeView2.isShown()) {
				mBadgeView2.show(true);
			}
			mBadgeView2.setTextColor(Color.WHITE);
			mBadgeView2.setTextSize(12);
		}
		
	}
	//站内信
	@SuppressWarnings("deprecation")
	public void setCartNumber3(int number3) {
	
		if (number3 <= 0) {
			mBadgeView3.setText("");
			if (mBadgeView3.isShown()) {
				mBadgeView3.hide(true);
			}
		} else {
			if (number3 > 99) {
				number3 = 99;
			}
			mBadgeView3.setText(number3 + "");
			if (!mBadgeView3.isShown()) {
				mBadgeView3.show(true);
			}
			// The only badge whose white comes from a colour resource instead of the Color
			// constant.
			mBadgeView3.setTextColor(getResources().getColor(R.color.white));
			mBadgeView3.setTextSize(12);
		}
		
	}

	@Override
	public void findViews() {
		userSiteMsg1 = (FrameLayout) findViewById(R.id.userSiteMsg1);
		lin_user_center=(RelativeLayout) findViewById(R.id.lin_user_center);
		userSiteMsg = (TextView) findViewById(R.id.userSiteMsg);
		center_back = (ImageView) findViewById(R.id.center_back);
		user_head_image = (HeadImageView) findViewById(R.id.user_head_image);
		fragment_user_center_info_name = (TextView) findViewById(R.id.fragment_user_center_info_name);
		fragment_user_center_info_lv1 = (TextView) findViewById(R.id.fragment_user_center_info_lv1);
		center_login = (Button) findViewById(R.id.center_login);
		txt_user_center_obligation = (TextView) findViewById(R.id.txt_user_center_obligation);
		txt_user_center_Order_query = (TextView) findViewById(R.id.txt_user_center_Order_query);
		txt_user_center_My_collection = (TextView) findViewById(R.id.txt_user_center_My_collection);

		txt_user_center_obligation1 = (TextView) findViewById(R.id.txt_user_center_obligation1);
		txt_user_center_Order_query1 = (TextView) findViewById(R.id.txt_user_center_Order_query1);
		txt_user_center_My_collection1 = (TextView) findViewById(R.id.txt_user_center_My_collection1);

		my_order_lin = (LinearLayout) findViewById(R.id.my_order_lin);
		Address_lin = (LinearLayout) findViewById(R.id.Address_lin);
		Method_of_paymen_lin = (LinearLayout) findViewById(R.id.Method_of_paymen_lin);
		common_informat_set_lin = (LinearLayout) findViewById(R.id.common_informat_set_lin);
		the_letter_lin = (RelativeLayout) findViewById(R.id.the_letter_lin);
		customer_service_lin = (LinearLayout) findViewById(R.id.customer_service_lin);
		more_lin = (LinearLayout) findViewById(R.id.more_lin);
		btn_more_The_cancellation = (Button) findViewById(R.id.btn_more_The_cancellation);
		// Each BadgeView is bound to its target label; this first one uses the Small text style,
		// the other three Small_Inverse.
		mBadgeView = new BadgeView(this, txt_user_center_obligation);
		mBadgeView.setTextAppearance(this,
				android.R.style.TextAppearance_Small);

		mBadgeView1 = new BadgeView(this, txt_user_center_Order_query);
		mBadgeView1.setTextAppearance(this,
				android.R.style.TextAppearance_Small_Inverse);
		mBadgeView2 = new BadgeView(this, txt_user_center_My_collection);
		mBadgeView2.setTextAppearance(this,
				android.R.style.TextAppearance_Small_Inverse);

		mBadgeView3 = new BadgeView(this, userSiteMsg);
		mBadgeView3.setTextAppearance(this,
				android.R.style.TextAppearance_Small_Inverse);
		// Read from layout params, so it is the declared layout height; for match_parent or
		// wrap_content this is a negative constant, not pixels.
		reHight = lin_user_center.getLayoutParams().height;

	}

	@Override
	public void setListeners() {
		// The back arrow closes the screen with the reverse slide, right to left.
		center_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				overridePendingTransition(R.animator.in_from_left,
						R.animator.out_to_right);
			}
		});
		// Every other clickable view shares this activity's onClick, which dispatches on the view
		// id.
		my_order_lin.setOnClickListener(this);
		Address_lin.setOnClickListener(this);
		Method_of_paymen_lin.setOnClickListener(this);
		common_informat_set_lin.setOnClickListener(this);
		the_letter_lin.setOnClickListener(this);
		customer_service_lin.setOnClickListener(this);
		more_lin.setOnClickListener(this);
		user_head_image.setOnClickListener(this);
		btn_more_The_cancellation.setOnClickListener(this);
		center_login.setOnClickListener(this);
		txt_user_center_obligation1.setOnClickListener(this);
		txt_user_center_Order_query1.setOnClickListener(this);
		txt_user_center_My_collection1.setOnClickListener(this);
		fragment_user_center_info_name.setOnClickListener(this);
	}

	private void logOut() {
		HttpUtils.postRequest(this, Urls.LOGOUT, null, new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getCode() == 200) {
					// On success the "token" preference is overwritten with the value saved under
					// "myToken", or "-1" if none is stored, before getAnomymalRegister runs and
					// the screen finishes.
					SharedPreferences.Editor editor = Constant.mySharedPreferences
							.edit();
					editor.putString("token", Constant.mySharedPreferences
							.getString("myToken", "-1"));
					editor.commit();

					getAnomymalRegister();

					finish();
				} else {
					// On any other code the server message is shown and this screen stays open.
					Toast.makeText(UserCenterActivity.this,
							result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Without a network no screen opens, including targets that send no request themselves.
		if (!HttpUtils.isOpenNetwork(this)) {
			Toast.makeText(this, "请检查您的网络是否可用！", Toast.LENGTH_SHORT).show();
		} else {

			// One intent is filled by the switch and started after it; cases that return early
			// start nothing.
			Intent intent = new Intent();
			switch (v.getId()) {
			// 全部订单
			case R.id.my_order_lin:
				intent.setClass(this, MyOrderList.class);
				break;
			// 待付款
			case R.id.txt_user_center_obligation1:
				// The three quick-list cases send only string extras. Pending payment uses type
				// "1" and payFlag "1", pending receipt uses type "4,5" and payFlag "2", and
				// returns uses an empty type and payFlag with showType and orderTransactionType
				// "2".
				intent.putExtra("type", "1");
				intent.putExtra("showType", "1");
				intent.putExtra("orderTransactionType", "1");
				intent.putExtra("payFlag", "1");
				intent.putExtra("title", "1");
				intent.putExtra("order_type", "1");
				intent.setClass(this, MyOrderListQuick.class);
				break;
				
			// 待收货
			case R.id.txt_user_center_Order_query1:
				intent.putExtra("type", "4,5");
				intent.putExtra("showType", "1");
				intent.putExtra("orderTransactionType", "1");
				intent.putExtra("payFlag", "2");
				intent.putExtra("title", "2");
				intent.putExtra("order_type", "2");
				intent.setClass(this, MyOrderListQuick.class);
				break;
				
			// 退货
			case R.id.txt_user_center_My_collection1:
				intent.putExtra("type", "");
				intent.putExtra("showType", "2");
				intent.putExtra("orderTransactionType", "2");
				intent.putExtra("payFlag", "");
				intent.putExtra("title", "3");
				intent.putExtra("order_type", "3");
				intent.setClass(this, MyOrderListQuick.class);
				break;

			case R.id.user_head_image:// 头像
				intent.setClass(this, UserHeadActivity.class);
				intent.putExtra("type", "1");
				break;
			case R.id.fragment_user_center_info_name:// 点击跳进修改昵称
				// Navigation is skipped while the profile has not loaded, or when the mobile is an
				// empty string; a null mobile still opens the editor.
				if (users == null || (users.getMobile()!=null&&users.getMobile().length() <= 0)) {
                   
					 return;
				} 
				intent.setClass(this, UserInfoEditActivity.class);
				// The loaded users object is passed whole under the "Users" key.
				intent.putExtra("Users", users);

				break;
                
			
			case R.id.center_login:
				intent.setClass(this, LoginActivity.class);
				break;

			// 地址
			case R.id.Address_lin:
				if (users == null) {
					return;
				}
				intent.putExtra("mobile",users.getMobile());
				// The shared flag is set before the start so the address list can tell it was
				// opened from this screen.
				Constant.fromUser="addManage";//复用了该页面
				intent.setClass(this, AddressListActivity.class);
				break;
			// 支付方式
			case R.id.Method_of_paymen_lin:
				if (users == null) {
					return;
				}
				intent.setClass(this, UserChoosePayment.class);
				// The stored payment method is passed as "type".
				intent.putExtra("type", users.getPayMethod());
				break;
			// 通用信息设置
			case R.id.common_informat_set_lin:

				intent.setClass(this, UserCenterHeadActivity.class);

				break;
			// 站内消息
			case R.id.the_letter_lin:

				intent.setClass(this, StandInsideActivity.class);
				break;
			// 客服中心
			case R.id.customer_service_lin:

				intent.setClass(this, CallCenterActivity.class);
				break;
			// 更多

			case R.id.more_lin:

				intent.setClass(this, MoreActivity.class);
				break;

			// 注销登陆
			case R.id.btn_more_The_cancellation:
				// logOut only sends the request; the login screen starts at once, and this
				// activity finishes later only if the server returns 200.
				logOut();
				intent.setClass(this, LoginActivity.class);
			default:
				break;
			}

			startActivity(intent);
			overridePendingTransition(R.animator.in_from_right,
					R.animator.out_to_left);
		}
	}

	

	/**
	 * Returns the resource image with a red circle of radius 10 centred at (iconSize-13, 20) and
	 * the count in white 19px text drawn at (iconSize-18, 27). With a 48px app icon size the
	 * circle is centred at (35, 20) and the text starts at x=30. Positions come from the system
	 * icon size, while the bitmap keeps the decoded resource's size.
	 */
	public static Drawable displayNewsNumber(Context ctx, int res, int count) {
		int iconSize = (int) ctx.getResources().getDimension(
				android.R.dimen.app_icon_size);
		Bitmap icon = Bitmap.createBitmap(iconSize, iconSize,
				Bitmap.Config.ARGB_8888);
		// A mutable ARGB_8888 copy is needed because a Canvas can only draw into a mutable bitmap.
		icon = BitmapFactory.decodeResource(ctx.getResources(), res).copy(Bitmap.Config.ARGB_8888, true);

		Canvas canvas = new Canvas(icon);
		Paint iconPaint = new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst = new Rect(0, 0, icon.getWidth(), icon.getHeight());
		canvas.drawBitmap(icon, src, dst, iconPaint);
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.RED);
		canvas.drawCircle(iconSize - 13, 20, 10, countPaint);
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(19);
		canvas.drawText(String.valueOf(count), iconSize - 18, 27, textPaint);
		return new BitmapDrawable(icon);

	}

}
