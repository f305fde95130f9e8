/*
 * Fragment for the shop detail screen that lists process entries carrying at least one image, each
 * showing its first image, its title and a play marker when it has a video. The list is built once
 * from the hosting ShopDetailActivity's feature by filterData and then fed to MyAdapter. Tapping a
 * row with a video plays it through Utils.playerMp4. On each resume the switcher chooses between
 * the list and a login prompt from UserConfig.isLogin, and the prompt's button opens the login
 * activity. getInstance hands out one static instance, which onDestroy clears.
 */
package com.telmelio.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telmelio.store.R;
import com.telmelio.store.activity.LoginActivity_;
import com.telmelio.store.activity.ShopDetailActivity;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.ShopFeature;
import com.telmelio.store.entity.ShopSource;
import com.telmelio.store.entity.ShopSourceSub;
import com.telmelio.lfh.dimenutils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class  ShopDetailProcess extends Fragment implements OnClickListener{

	public static final String TAG = ShopDetailProcess.class.getName();

	private ShopDetailActivity activity;

	private ViewSwitcher switcher;
	
	private ListView mListView;
	
	private Button btnLogin;

	/**
	 * Returned by getInstance; onDestroy clears it, so the next call builds a new fragment.
	 */
	private static ShopDetailProcess instance;

	/**
	 * Read from the activity only on the first initView of this instance; later view recreations
	 * reuse it and the already filtered adapterData.
	 */
	private ShopFeature feature;
	
	private View fragmentView;

	public static Fragment getInstance() {
		if (instance == null)
			instance = new ShopDetailProcess();
		return instance;
	}
	
	/**
	 * Rows shown by MyAdapter, in process order, holding only subs whose image list is non-empty.
	 */
	private ArrayList<ShopSourceSub> adapterData;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.fragment_detail_process, null);
		initView();
		return fragmentView;
	}
	
	public void initView() {
		findViews();
		setListeners();
		// A null feature marks the first build of this instance, so the activity is cast and read
		// only then; the cast requires the host to be a ShopDetailActivity.
		if (feature == null) {
			activity = (ShopDetailActivity) getActivity();
			feature = activity.feature;
			filterData();
		}
		mListView.setAdapter(new MyAdapter());
		// The empty view appears when getCount is 0, for example when no sub has an image.
		mListView.setEmptyView(fragmentView.findViewById(R.id.text_fragment_detail_process_empty));
	}

	private void setListeners(){
		btnLogin.setOnClickListener(this);
		mListView.setOnItemClickListener(itemClickListener);
	}

	private void findViews() {
		switcher = (ViewSwitcher) fragmentView.findViewById(R.id.switcher_fragment_detail_process);
		mListView = (ListView) fragmentView.findViewById(R.id.list_fragment_detail_process);
		btnLogin = (Button) fragmentView.findViewById(R.id.view_sub);
	}
	
	/**
	 * Flattens feature.getProcess() and appends every sub with at least one image; two sources
	 * whose subs are [with image, without image] and [with image] give a list of two.
	 */
	private void filterData(){
		adapterData = new ArrayList<ShopSourceSub>();
		for (ShopSource item : feature.getProcess()) {
			for (ShopSourceSub sub : item.getSub()) {
				if (sub.getImage() != null && sub.getImage().size() > 0) {
					adapterData.add(sub);
				} 
			}
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mListView = null;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("feature", feature);
		outState.putSerializable("adapterData", adapterData);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	
	public class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			
		}

		@Override
		public int getCount() {
			return adapterData == null?0:adapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row inflates the layout and stores its holder in the tag, and a recycled row
			// reads the holder back, so the findViewById lookups run once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getActivity(),R.layout.shop_detail_process, null);
				convertView.setTag(holder);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.shop_detail_process_title);
				holder.ivPhoto = (ImageView) convertView.findViewById(R.id.shop_detail_process_photo);
				holder.ivPlay = (ImageView) convertView.findViewById(R.id.shop_detail_process_play);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final ShopSourceSub entity = adapterData.get(position);
			
			// The play marker shows only for a non-empty video address, the same rows that react
			// to a tap.
			if(entity.getVideo()==null||entity.getVideo().length()==0){
				holder.ivPlay.setVisibility(View.GONE);
			}else{
				holder.ivPlay.setVisibility(View.VISIBLE);
			}

			if(entity.getImage()!=null&&entity.getImage().size()>0){
				String url = entity.getImage().get(0);
				// An empty first URL cancels any pending load into this recycled ImageView and
				// clears it, so a previous row's image does not stay.
				if(url != null &&url.length() > 0){
					ImageLoader.getInstance().displayImage(url, holder.ivPhoto);
				} else {
					ImageLoader.getInstance().cancelDisplayTask(holder.ivPhoto);
					holder.ivPhoto.setImageDrawable(null);
				}
			}
			holder.tvTitle.setText(entity.getAttr_value());
			return convertView;
		}

	}
	
	static class ViewHolder {
		TextView tvTitle;
		ImageView ivPhoto;
		ImageView ivPlay;
	}
	
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final ShopSourceSub entity = adapterData.get(position);
			// Rows without a video ignore the tap.
			if (entity.getVideo() != null && entity.getVideo().length() > 0) {
				Utils.playerMp4(activity, entity.getVideo());
				return;
			}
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
		
		// Checked on every resume so the screen follows a login made in the launched login
		// activity: isLogin 0 shows the switcher's second child, and any other value shows the
		// first.
		if(UserConfig.isLogin == 0){
			switcher.setDisplayedChild(1);
		}else{
			switcher.setDisplayedChild(0);
		}
	}
	
}
