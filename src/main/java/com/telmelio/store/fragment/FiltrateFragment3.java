/*
 * Builds the same filter panel for a goods list screen hosted by GoodListActivityOld, again
 * posting to the food link-filter endpoint. Tapping origin or brand sends the activity's Params. A
 * status-0 response is parsed into a FoodFilter, and flig picks which popup to show. Row picks and
 * the reset button write pid and brand_id back into the shared Params and the activity's params1.
 * Error responses show the server's message.
 */
package com.telmelio.store.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.activity.GoodListActivityOld;
import com.telmelio.store.entity.Brand;
import com.telmelio.store.entity.Food.Params;
import com.telmelio.store.entity.FoodFilter;
import com.telmelio.store.entity.FoodPlaceSub;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PoPuWindowBrand;
import com.telmelio.store.view.PoPuWindowPlace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.Initialize;

public class FiltrateFragment3 extends Fragment implements Initialize,OnClickListener {
	
	/**
	 * Nothing in this class clears this field, so every call after the first returns the same
	 * fragment.
	 */
	private static FiltrateFragment3 instant;	
	private Button btn_filter_id;//查询按钮
	private Button btn_filtrate_clare_id;//清空按钮	
	private LinearLayout lin_place,lin_brand;//产地与品牌
	private TextView txt_brand_id,txt_place_id;
	private FrameLayout progressBar;
	/**
	 * Both popups are replaced on each successful response; the popup-row cases in onClick need
	 * the matching popup to exist.
	 */
	private PoPuWindowPlace pop;
	private PoPuWindowBrand popBrand;
	private FoodFilter foodFilter;
	private GoodListActivityOld goodListActivity;
	/**
	 * Holds the activity's params1 by reference, taken in onCreateView.
	 */
	private Params params;
	/**
	 * Stays empty until the first picker tap, so a response arriving before then opens no popup.
	 */
	private String flig="";
	View v;
	
	/**
	 * Status 0 means success; any other status toasts result.getMessage(). The overlay is hidden
	 * either way.
	 */
	private HttpCallback myCallBack = new HttpCallback() {
		@Override
		public void success(Result result) {			
			if (result.getStatus() == 0) {
				Gson gson = new Gson();
				if(foodFilter != null){
					foodFilter = null;
				}
				foodFilter = gson.fromJson(result.getJosn(), new TypeToken<FoodFilter>(){}.getType());
				if(flig .equals("brand")){
					showBrand(btn_filter_id);	
					goodListActivity.closeSlideMenu();
				}else 
					if(flig .equals("place")){
						showSrote(btn_filter_id);	
						goodListActivity.closeSlideMenu();
					}
			}else{
				Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
			}			
			progressBar.setVisibility(View.GONE);
		};
	};
	
	public static Fragment getInstant(){			
		if(instant == null){
			instant = new FiltrateFragment3();			
		}		
		return instant;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragmetn_filtrate1, null);	
		// The host must be a GoodListActivityOld, or this cast throws.
		goodListActivity = (GoodListActivityOld)getActivity();
		params =goodListActivity.params1;
		initView();
		return v;
	}
	
	@Override
	public void initView() {
		// Lookup must happen before listeners are set, since setListeners uses the found views.
		findViews();
		setListeners();	
	}
	private void getInitData() {
		progressBar.setVisibility(View.VISIBLE);
		// Blanks the keyword when both keyword and cat_id are set, so a request with cat_id "3"
		// and keyword "tea" posts an empty keyword. This edit persists in the shared Params.
		if(!"".equals(params.keyword)
				&&!"".equals(params.cat_id))
		params.keyword = "";
		HttpUtils.postRequest(getActivity(), Urls.FOOD_LIST_LINKFILTER, params.getParams(), myCallBack);
	}
	@Override
	public void findViews() {
		btn_filter_id = (Button) v.findViewById(R.id.btn_filter_id);//查询按钮
		btn_filtrate_clare_id = (Button) v.findViewById(R.id.btn_filtrate_clare_id);
		lin_place= (LinearLayout) v.findViewById(R.id.lin_place);
		lin_brand = (LinearLayout) v.findViewById(R.id.lin_brand);
		txt_brand_id = (TextView) v.findViewById(R.id.txt_brand_id);
		txt_place_id = (TextView) v.findViewById(R.id.txt_place_id);
		progressBar = (FrameLayout) v.findViewById(R.id.fram1);
	}
	@Override
	public void setListeners() {
		lin_place.setOnClickListener(this);
		btn_filter_id.setOnClickListener(this);
		lin_brand.setOnClickListener(this);
		btn_filtrate_clare_id.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Rows inside the popups reach here because each popup is built with this fragment as a
		// listener. This row closes the place popup and leaves pid as it is.
		case R.id.lin_level_root://产地PopwindowFrameLayout
			pop.dismiss();			
			goodListActivity.openSlideMenu();
			break;
		case R.id.lin_brand1_root://品牌popwindowlayout
			popBrand.dismiss();			
			goodListActivity.openSlideMenu();
			// Brand "0" is used for the popup's root row, and the label shows that row's tag.
			params.brand_id = "0";
			goodListActivity.params1.brand_id = "0";
			txt_brand_id .setText(v.getTag().toString());
			break;
		case R.id.lin_brand://品牌
			// Posting happens before flig is assigned; the callback reads flig later.
			getInitData();
			flig = "brand";	
			break;
		case R.id.lin_place://产地
			getInitData();
			flig = "place";
			break;
		case R.id.btn_filtrate_clare_id://重置按钮
			// Clears both pid and brand_id on the local reference and the activity's field, then
			// empties both labels.
			params.pid = "";//产地默认值
			params.brand_id = "";//品牌默认值
			goodListActivity.params1.pid = "";//产地默认值
			goodListActivity.params1.brand_id = "";//品牌默认值
			txt_place_id .setText("");
			txt_brand_id .setText("");
			break;
		case R.id.btn_filter_id://查询按钮
			// The switch falls through to default, which only breaks.
			goodListActivity.showFilterList();
			goodListActivity.closeSlideMenu();
		default:
			break;
		}
	}
	//产地
	private void showSrote(View v) {
		// Anchored under the query button, using the most recent FoodFilter.
		pop = new PoPuWindowPlace(getActivity(),foodFilter,placeItemClick,this);			
		pop.showAsDropDown(v);
	}
	OnItemClickListener placeItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Assumes the place adapter holds FoodPlaceSub items; the name shown comes from the
			// same item.
			params.pid = ((FoodPlaceSub)parent.getAdapter().getItem(position)).getPid();
			goodListActivity.params1.pid = params.pid;
			pop.dismiss();
			goodListActivity.openSlideMenu();
			txt_place_id .setText(((FoodPlaceSub)parent.getAdapter().getItem(position)).getName());
		}
	};
	//品牌
	private void showBrand(View v) {
		popBrand = new PoPuWindowBrand(getActivity(),foodFilter,barndItemClick,this);	
		popBrand.showAsDropDown(v);
	}
	OnItemClickListener barndItemClick = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Assumes the brand adapter holds Brand items; the chosen id is copied to the activity
			// before the popup closes.
			params.brand_id = ((Brand)parent.getAdapter().getItem(position)).getBrand_id();
			goodListActivity.params1.brand_id = params.brand_id;
			popBrand.dismiss();			
			goodListActivity.openSlideMenu();
			txt_brand_id .setText(((Brand)parent.getAdapter().getItem(position)).getBrand_name());
		}
	};
}
