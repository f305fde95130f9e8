/*
 * Shows a four-tab bottom bar whose selected tab comes from an index constant; the fragment marks
 * that tab's radio button and slides an indicator under it. getInstance stores the index both in a
 * field and in the arguments Bundle. initView, which onCreateView runs after findViews and
 * setListeners, prefers the Bundle value, so a fragment the framework recreates keeps its tab. Of
 * the four tab containers, only the user-center one reacts to clicks.
 */
package com.telmelio.store.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.R;
import com.telmelio.store.activity.UserCenterActivity;

import org.androidannotations.annotations.EFragment;

@EFragment
public class BottomFragment extends Fragment implements Initialize,View.OnClickListener{

	public static final String TAG = BottomFragment.class.getName();
	
	/** 首页**/
	public static final int HOME = 1;
	/** 购物车**/
	public static final int CART = 2;
	/** 个人中心**/
	public static final int USER_CENTER = 3;
	/** 更多**/
	public static final int MORE = 4;
	
	/**
	 * Holds this fragment instance's indicator, found in findViews and moved by slideview.
	 */
	private TextView bottom_txt_id;
	private View fragmentView;
	private FrameLayout layoutHome;		// 主页容器
	private FrameLayout layoutCart;		// 购物车容器
	private FrameLayout layoutCenter;  	// 个人中心容器
	private FrameLayout layoutLogistics;  	// 物流容器
	private RadioButton btnHome;		// 首页按钮
	private RadioButton btnCart;		// 购物车按钮
	private RadioButton btnCenter;		// 个人中心按钮
	private RadioButton btnLositics;		// 物流按钮
	
	
	// 当前处于显示中的容器界面
	int index;

	public static BottomFragment getInstance(int index2){
		BottomFragment fragment = new BottomFragment();
		fragment.index = index2;
		Bundle args = new Bundle();
		args.putInt("index", index2);
		fragment.setArguments(args);
		return fragment;
	}
	
	public void slideview(float from, float to) {
		final int leftMargin=(int)to;

		// from为起始X坐标，to为结束的X坐标
		TranslateAnimation Translate = new TranslateAnimation(from, to, 0.0f,0.0f);
		// Overshoot lets the indicator pass its target slightly and settle back; with a 50 ms
		// delay and a 50 ms duration, the move ends about 100 ms after it starts.
		Translate.setInterpolator(new OvershootInterpolator());
		Translate.setDuration(50);
		Translate.setStartOffset(50);
		Translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation moves only the drawing, so the final spot is made permanent
				// here by clearing the animation and setting the left margin to the target;
				// without this, the indicator would snap back to its old place.
				bottom_txt_id.clearAnimation();
				// The indicator is hbx_270_px wide and 5 px high.
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int)getActivity().getResources().getDimension(R.dimen.hbx_270_px), 5);
				layoutParams.setMargins(leftMargin, 0, 0, 0);
				bottom_txt_id.setLayoutParams(layoutParams);
			}
		});
		bottom_txt_id.startAnimation(Translate);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout_ attributes on the layout's root are not applied.
		fragmentView = inflater.inflate(R.layout.fra_bottom, null);
		initView();
		return fragmentView;
	}

	@Override
	public void initView() {
		findViews();
		setListeners();

		if (getArguments() != null) {
			// Falls back to the field value when the Bundle has no "index".
			index = getArguments().getInt("index", index);
		}
		refreshLayoutByIndex(index);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void findViews() {
		layoutHome = (FrameLayout) fragmentView.findViewById(R.id.fragment_bottom_home_container);
		layoutCart = (FrameLayout) fragmentView.findViewById(R.id.fragment_bottom_cart_container);
		layoutCenter = (FrameLayout) fragmentView.findViewById(R.id.fragment_bottom_user_center_container);
		layoutLogistics = (FrameLayout) fragmentView.findViewById(R.id.fragment_bottom_logistics_container);
		btnHome = (RadioButton) fragmentView.findViewById(R.id.fragment_bottom_home);
		btnCart = (RadioButton) fragmentView.findViewById(R.id.fragment_bottom_cart);
		btnLositics = (RadioButton) fragmentView.findViewById(R.id.fragment_bottom_logistics);
		btnCenter = (RadioButton) fragmentView.findViewById(R.id.fragment_bottom_user_center);
		bottom_txt_id = (TextView) fragmentView.findViewById(R.id.bottom_txt_id);
	}

	@Override
	public void setListeners() {
		layoutHome.setOnClickListener(this);
		layoutCart.setOnClickListener(this);
		layoutCenter.setOnClickListener(this);
		layoutLogistics.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		 // Clicks on the home, cart and logistics containers fall to default and do nothing.
		 switch (v.getId()) {
		case R.id.fragment_bottom_user_center_container:
			// Opens UserCenterActivity only when the host is not already one, so no second copy
			// is stacked.
			if (!(getActivity() instanceof UserCenterActivity)) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UserCenterActivity.class);
				getActivity().startActivity(intent);
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 根据下标刷新界面
	 * 
	 * @param index
	 */
	private void refreshLayoutByIndex(int index) {
		// Each case slides the indicator from x = 0 to its tab's offset; for example, CART goes to
		// hbx_270_px, the indicator's own width, and later tabs use the 540 and 810 dimens. Any
		// other index, including the field default 0, checks no button and leaves the indicator
		// where it is.
		switch (index) {
		case HOME:
			btnHome.setChecked(true);
			slideview(0.0f, 0.0f);
			break;
		case CART:
			btnCart.setChecked(true);
			slideview(0.0f, getActivity().getResources().getDimension(R.dimen.hbx_270_px));
			break;
		case USER_CENTER:
			btnCenter.setChecked(true);
			slideview(0.0f, getActivity().getResources().getDimension(R.dimen.hbx_540_px));
			break;
		case MORE:
			// MORE checks the logistics button.
			btnLositics.setChecked(true);
			slideview(0.0f, getActivity().getResources().getDimension(R.dimen.hbx_810_px));
			break;

		default:
			break;
		}
	}
	
	public void setCartNumber(int cart_number){
	}
}
