/*
 * Loads the signed-in user's unpaid orders from ORDER_UNPAYED and lists them, one row per order,
 * with its number, amount, date, goods images, goods counts and a pay button. onCreate sets the
 * layout, registers with AppManager and builds the action bar, then initView either starts the
 * request (while data is still null) or binds the list at once. A successful reply is parsed into
 * data, and initFinish then attaches a MyAdapter that reads that same field. Each row's button
 * carries its Unpay as a tag, and onClick uses it to open ChoosePaymentActivity_ with the order
 * id.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.GoodsInfo;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Unpay;
import com.telmelio.store.utils.Helper;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.MyHorizontalItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class LogisticsListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Stays null until the first successful reply; initView uses that null to choose between
	 * fetching and binding, and the adapter reads this field directly.
	 */
	private ArrayList<Unpay> data;
	private MyAdapter adapter;
	@ViewById(R.id.list_logistics)ListView mListView;
	/**
	 * The one loader instance both shows the row images and is paused by the scroll listener
	 * during flings.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.act_logistics_list );
		
		// Registering here is what lets AppManager.finishActivity close this screen from the home
		// button.
		AppManager.getAppManager().addActivity( this );

		intiActionBar();
		initView();
	}

	private void intiActionBar()
	{
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled( true );
		mActionBar.setLogo( android.R.color.transparent );
		mActionBar.setTitle( R.string.obligation );
		mActionBar.setBackgroundDrawable( getResources().getDrawable( R.drawable.title_bg1 ) );
	}
	public void initView() {
		if(data == null){
			initData();
		}else{
			initFinish();
		}
	}
	/**
	 * Posts with no parameters; a reply while UserConfig.isLogin is 0 sends the user to login with
	 * "bound" set instead of being parsed.
	 */
	private void initData() {
		HttpUtils.postRequest(this, Urls.ORDER_UNPAYED, null, new HttpCallback(this) {
			
			@Override
			public void success(Result result) {
				if (UserConfig.isLogin == 0) {
					Intent intent = new Intent(LogisticsListActivity.this,LoginActivity_.class);
					intent.putExtra("bound", true);
					startActivity(intent);
					
				} else {
					if(result.getStatus() == 0){
					// For a List type Gson builds an ArrayList, which is what lets this cast
					// succeed; initFinish must come after the assignment because the adapter reads
					// data.
					data = (ArrayList<Unpay>) new Gson().fromJson(result.getJosn(), new TypeToken<List<Unpay>>(){}.getType());
					initFinish();
					}else{
						Toast.makeText(LogisticsListActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
	}

	/**
	 * Builds a fresh adapter on each call and does nothing if the list view was never bound.
	 */
	private void initFinish() {
		if(mListView != null){
			adapter = new MyAdapter();
			// Arguments false, true: image loading keeps running during a slow scroll and pauses
			// only during a fling.
			mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
			mListView.setAdapter(adapter);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		// Only the home item is handled; it still falls through to the superclass, whose result is
		// returned.
		switch ( item.getItemId() )
		{
		case android.R.id.home:
			AppManager.getAppManager().finishActivity( this );
			break;
		}
		return super.onOptionsItemSelected( item );
	}
	/**
	 * Cached in each row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		Button btnQuery;
		TextView tvCode, tvMoney, tvDate;
		HorizontalScrollView myHorizonScroll;
		LinearLayout linear_new_order_img,linear_new_sub_order_img,imageLayout,view_home_adv_dot_container1;
		TextView pay_cat_num,pay_total_num;
	}


	/**
	 * The cast holds because getView tags every pay button with its row's Unpay before setting
	 * this listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_fragment_stay_pay_list_choose:
			Intent intent = new Intent();
			intent.putExtra("order_id",((Unpay) v.getTag()).getOrder_id());
			intent.setClass(this, ChoosePaymentActivity_.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}
	/**
	 * Reads the activity's data list directly, so it reflects whatever data held when it was
	 * attached.
	 */
	public class MyAdapter extends BaseAdapter {
		private Helper helper;
		DisplayImageOptions options;

		/**
		 * Gets the Helper instance and builds display options with power-of-two downsampling,
		 * 15-pixel rounded corners, and memory and disk caching.
		 */
		public MyAdapter() {
			helper = Helper.getInstance(LogisticsListActivity.this);
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.displayer(new RoundedBitmapDisplayer(15))
					.cacheInMemory(true).cacheOnDisc(true).build();
		}

		@Override
		public int getCount() {
			// data must be non-null here; both paths into initFinish check or set it first.
			return data.size() > 0 ? data.size() : 0;
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already holds its ViewHolder in the tag, so only new rows inflate and
			// look up views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.stay_pay, null);
				convertView.setTag(holder);
				
				// 订单编号
				holder.tvCode = (TextView) convertView
						.findViewById(R.id.item_fragment_stay_pay_list_code);
				// 价格
				holder.tvMoney = (TextView) convertView
						.findViewById(R.id.item_fragment_stay_pay_list_money);

				holder.tvDate = (TextView) convertView
						.findViewById(R.id.item_fragment_stay_pay_list_date);

				holder.btnQuery = (Button) convertView
						.findViewById(R.id.item_fragment_stay_pay_list_choose);
				
				// 商品图片
				holder.imageLayout = (LinearLayout) convertView
						.findViewById(R.id.item_fragment_stay_pay_list_image_layout);
				
				holder.pay_cat_num = (TextView) convertView
						.findViewById(R.id.pay_cat_num);
				// 商品总数量
				holder.pay_total_num = (TextView) convertView.findViewById(R.id.pay_total_num);
				
				//点
				holder.view_home_adv_dot_container1 = (LinearLayout) convertView
						.findViewById(R.id.view_home_adv_dot_container1);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Unpay entity = data.get(position);
			holder.tvCode.setText(getApplicationContext().getResources().getString(R.string.order_number)+ entity.getOrder_sn());
			// The amount string is parsed as a double and shown with two decimals, e.g. "12.5"
			// becomes "12.50"; a non-numeric amount throws NumberFormatException.
			holder.tvMoney.setText(String.format("%1$.2f",Double.valueOf(entity.getOrder_amount())));
			holder.tvDate.setText(entity.getAdd_time());
			holder.btnQuery.setTag(entity);
			holder.btnQuery.setOnClickListener(LogisticsListActivity.this);
			// Both branches set the enabled state and label because the button may come from a
			// recycled row; an order whose pay_status equals the localized in-processing text gets
			// a disabled button.
			if (entity.getPay_status().equals(getResources().getString(R.string.In_the_processing))) {
				holder.btnQuery.setEnabled(false);
				holder.btnQuery.setText(getResources().getString(R.string.In_the_processing));
			}else{
				holder.btnQuery.setEnabled(true);
				holder.btnQuery.setText(getResources().getString(R.string.To_pay_for));
			}
			// Clears the images left over from the order this recycled row showed before.
			if (holder.imageLayout.getChildCount() > 0) {
				holder.imageLayout.removeAllViews();
			}
			if (holder.imageLayout.getChildCount() > 0) {
				holder.imageLayout.removeAllViews();
			}
			// Reset to "0" so an order with no goods doesn't show the previous row's counts.
			holder.pay_cat_num.setText("0");
			holder.pay_total_num.setText("0");
			if(entity.getGoods() != null && entity.getGoods().size() > 0){
				// Counts every goods entry, including those without an image.
				holder.pay_cat_num.setText(entity.getGoods().size()+"");
				int num = 0;
				// Only goods with a non-empty image add to the quantity and get a thumbnail; e.g.
				// goods {img "a", number "2"} and {img "", number "3"} give 2 kinds and a total of
				// 2.
				for(GoodsInfo info : entity.getGoods()){
					if(info.getGoods_img() != null && info.getGoods_img().length() >0){
						num = num +Integer.valueOf(info.getGoods_number());
						MyHorizontalItem itemView = new MyHorizontalItem(LogisticsListActivity.this);
						imageLoader.displayImage(info.getGoods_img(),
								itemView.getImageView());
						holder.imageLayout.addView(itemView);
						
					}
					
				}
				holder.pay_total_num.setText(num+"");
				
			}
			// The dot container is emptied on every bind, so it never keeps dots from an earlier
			// row.
			if (holder.view_home_adv_dot_container1.getChildCount() > 0) {// 如果这里不是0的话，就是每个都有很多点
				holder.view_home_adv_dot_container1.removeAllViews();
			}
			return convertView;
		}
	}

}
