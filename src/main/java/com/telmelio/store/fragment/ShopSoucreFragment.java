/*
 * Fragment for the shop detail screen that draws the feature's source attributes as a table, with
 * a fixed-width name cell on the left and one or more value cells stacked on the right of each
 * row. initView builds data from the hosting ShopDetailActivity unless onCreate restored it. The
 * anonymous adapter then builds every row in code from LinearLayouts and TextViews. getTextView
 * and the draw helpers add line drawables so that inner cells show separators and the last row
 * does not; value cells with a URL also get a report icon. Resume toggles the login switcher on
 * UserConfig.isLogin, and onDestroy clears the static instance from getInstance.
 */
package com.telmelio.store.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmelio.store.R;
import com.telmelio.store.activity.LoginActivity_;
import com.telmelio.store.activity.ShopDetailActivity;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.ShopSource;
import com.telmelio.store.entity.ShopSourceSub;
import com.telmelio.lfh.dimenutils.Utils;

import java.util.ArrayList;
import java.util.List;

public class  ShopSoucreFragment extends Fragment implements OnClickListener{

	public static final String TAG = ShopSoucreFragment.class.getName();

	private ShopDetailActivity activity;

	private ViewSwitcher switcher;
	
	private ListView mListView;
	
	/**
	 * Rows of the table; saved in onSaveInstanceState and restored in onCreate, so a recreated
	 * fragment skips rebuilding them from the activity.
	 */
	private ArrayList<ShopSource> data;
	
	private Button btnLogin;

	/**
	 * Returned by getInstance; onDestroy clears it.
	 */
	private static ShopSoucreFragment instance;
	
	private View fragmentView;
	

	public static Fragment getInstance() {
		if (instance == null)
			instance = new ShopSoucreFragment();
		return instance;
	}

	public ShopSoucreFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState != null){
			data = (ArrayList<ShopSource>) savedInstanceState.getSerializable("data");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_detail_process, null);
		initView();
		return fragmentView;
	}
	
	public void initView(){
		findViews();
		setListeners();
		activity = (ShopDetailActivity) getActivity();
		// A source is kept when at least one of its subs has a non-empty attr_value, and it is
		// added whole: subs with values "" and "A" keep the source with both subs.
		if(data == null){
			data = new ArrayList<ShopSource>();
			// The cast requires getSource to return an ArrayList.
			ArrayList<ShopSource> temp = (ArrayList<ShopSource>) activity.feature.getSource();
			for(ShopSource item : temp){
				List<ShopSourceSub> subs = new ArrayList<ShopSourceSub>();
				for(ShopSourceSub sub : item.getSub()){
					if(sub.getAttr_value() != null && sub.getAttr_value().length() > 0){
						subs.add(sub);
					}
				}
				if(subs.size() >= 1){
					data.add(item);
				}
			}
		}
		mListView.setAdapter(adapter);
		mListView.setEmptyView(fragmentView.findViewById(R.id.text_fragment_detail_process_empty));
		
		// 10 dp of padding on every side, converted to pixels for this device.
		int padding = Utils.dip2px(activity, 10);
		mListView.setPadding(padding, padding, padding, padding);
	}

	private void setListeners(){
		btnLogin.setOnClickListener(this);
	}

	private void findViews() {
		switcher = (ViewSwitcher) fragmentView.findViewById(R.id.switcher_fragment_detail_process);
		mListView = (ListView) fragmentView.findViewById(R.id.list_fragment_detail_process);
		btnLogin = (Button) fragmentView.findViewById(R.id.view_sub);
	}
	
	/**
	 * Name cell of a row that is not last: a line drawable at the bottom only, forming the row
	 * separator.
	 */
	private void drawLeft(TextView v){
		Drawable top = this.getActivity().getResources().getDrawable(R.drawable.shop_detail_process_v_line);
		top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
		v.setCompoundDrawables(null, null, null, top);
	}
	
	/**
	 * Value cell that is not in the last row gets a line on the left and one at the bottom. When
	 * the sub has a URL it also gets the report icon on the right, and the sub is stored as its
	 * tag. The click listener is attached with or without a URL.
	 */
	private void drawRight(TextView v, ShopSourceSub sub){
		Drawable left = this.getActivity().getResources().getDrawable(R.drawable.shop_detail_process_line);
		left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
		
		Drawable b = this.getActivity().getResources().getDrawable(R.drawable.shop_detail_process_v_line);
		b.setBounds(0, 0, b.getMinimumWidth(), b.getMinimumHeight());
		
		Drawable right = null ;
		if(!TextUtils.isEmpty(sub.getUrl())){
			right = this.getActivity().getResources().getDrawable(R.drawable.report);
			right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
			v.setTag(sub);
		}
		v.setCompoundDrawables(left, null, right, b);
		v.setOnClickListener(click);
	}
	
	/**
	 * Cell in the last row, with no bottom line. A name cell (isRight false) gets no drawables. A
	 * value cell gets the left line, plus the report icon, tag and click listener when its sub has
	 * a URL.
	 */
	private void drawBottom(TextView v, boolean isRight, ShopSourceSub sub){
		Drawable left = null ;
		Drawable right = null ;
		if(isRight){
			left = this.getActivity().getResources().getDrawable(R.drawable.shop_detail_process_line);
			left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
			if(!TextUtils.isEmpty(sub.getUrl())){
				right = this.getActivity().getResources().getDrawable(R.drawable.report);
				right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
				v.setTag(sub);
				v.setOnClickListener(click);
			}
		}
		v.setCompoundDrawables(left, null, right, null);
		
	}
	
	private TextView getTextView(String text ,final boolean isLeft, int position, ShopSourceSub sub){
		TextView tv =  new TextView(getActivity());
		tv.setText("\t" + text);
		tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tv.setSingleLine();
		if(isLeft){
			// Name cells are 7 ems wide; both kinds of cell take the hbx_120_px dimension as
			// height.
			tv.setEms(7);
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.hbx_120_px)));
			// Only a position equal to the last index of data selects the bottom style; inner
			// value cells are passed -1, so they always take the separator style.
			if(position == data.size() - 1){
				drawBottom(tv , false , sub);
			}else{
				drawLeft(tv);
			}
		}else{
			tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.hbx_120_px)));
			if(position == data.size() - 1){
				drawBottom(tv , true , sub);
			}else{
				drawRight(tv , sub);
			}
		}
		return tv;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListView = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("data", data);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	private BaseAdapter adapter = new BaseAdapter() {
		
		@Override
		public int getItemViewType(int position) {
			// Type 1 for a source with at least one sub, which stacks every sub vertically; type 0
			// takes the single-cell branch that reads the first sub.
			if(data.get(position).getSub().size() > 0){
				return 1;
			}else {
				return 0;
			}
		}
		
		@Override
		public int getViewTypeCount() {
			return 2;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			// convertView is not reused; each call builds a new row.
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.HORIZONTAL);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(lp);
			
			// Background by row place: a lone row gets the full table shape, row 0 the top, the
			// last row the bottom and the rest the body; with 3 rows, positions 0, 1 and 2 get
			// top, body and bottom.
			if(position == 0 && data.size() == 1){
				layout.setBackgroundResource(R.drawable.shop_detail_process_table);
			}else if(position == 0){
				layout.setBackgroundResource(R.drawable.shop_detail_process_top);
			}else if(position == data.size() - 1){
				layout.setBackgroundResource(R.drawable.shop_detail_process_bottom);
			}else{
				layout.setBackgroundResource(R.drawable.shop_detail_process_body);
			}
			
			ShopSource item = data.get(position);
			// The name cell is given a null sub, which neither drawLeft nor drawBottom with
			// isRight false reads.
			layout.addView(getTextView(item.getAttribute_name(), true, position, null));
			switch (type) {
			case 0:
				layout.addView(getTextView(item.getSub().get(0).getAttr_value(), false , position ,item.getSub().get(0)));
				break;
			case 1:
				LinearLayout layoutR = new LinearLayout(getActivity());
				layoutR.setOrientation(LinearLayout.VERTICAL);
				ViewGroup.LayoutParams lpR = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutR.setLayoutParams(lpR);
				
				// Only the last sub receives the row's position, so only that cell can take the
				// bottom style. With 3 subs in row 4 of 5, subs 0 and 1 get -1. Sub 2 gets 4, the
				// last index, so it takes the bottom style.
				for(int i=0;i<item.getSub().size(); i++){
					if(i == item.getSub().size() - 1){
						layoutR.addView(getTextView(item.getSub().get(i).getAttr_value(), false, position, item.getSub().get(i)));
					}else{
						layoutR.addView(getTextView(item.getSub().get(i).getAttr_value(), false, -1, item.getSub().get(i)));
					}
				}
				layout.addView(layoutR);
				break;
			}
			return layout;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return data.get(position);
		}
		
		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_sub:
			Intent intent = LoginActivity_.intent(activity).get();
			intent.putExtra("bound", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(UserConfig.isLogin == 0){
			switcher.setDisplayedChild(1);
		}else{
			switcher.setDisplayedChild(0);
		}
	}
	
	private OnClickListener click  = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getTag() != null && v.getTag() instanceof ShopSourceSub){
				final ShopSourceSub entity = (ShopSourceSub) v.getTag();
			}
		}
	};
	
}
