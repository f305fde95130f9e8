/*
 * Shows a filter panel with two collapsible selectors, place and brand, both filled from one
 * filter request. Tapping a selector header posts the activity's current parameters to the
 * link-filter URL. The callback parses a FoodFilter and, depending on which header set flig,
 * builds either a grouped place list or a flat brand list. Picking an entry writes pid or brand_id
 * into params1 and the activity's params1 and shows the chosen name. The filter button then asks
 * the activity to show the filtered list. Shared state is params1, foodFilter, flig and arrayNew.
 */
package com.telmelio.store.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.activity.FoodListActivity;
import com.telmelio.store.entity.Brand;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.FoodFilter;
import com.telmelio.store.entity.FoodPlaceSub;
import com.telmelio.store.entity.Places;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PoPuWindowBrand;
import com.telmelio.store.view.PoPuWindowPlace;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.Initialize;

import java.util.ArrayList;

public class FiltrateFragment extends Fragment implements Initialize,
		View.OnClickListener {
	
	/**
	 * Created on the first getInstant call and kept in a static field, so later calls hand back
	 * that same fragment object.
	 */
	private static FiltrateFragment instant;
	private FoodListActivity foodListActivity;
	private Button btn_filter_id,btn_filtrate_clare_id;
	private LinearLayout lin_place,lin_brand;
	private TextView txt_place_id,txt_brand_id;
	private Food.Params params1;
	private FoodFilter foodFilter;
	private TextView txt_place, txt_brand;
	ExpandAdapter expandableListAdapter;
	PlaceAdapter2 placeAdapter;
	private TextView line_place;
	private TextView line_place1;
	ListView list_view_brand_new;
	private TextView brand_arrow;
	private TextView place_arrow;
	private TextView line_parent1;
	private TextView line_parent;
	private FrameLayout progressBar;
	ExpandableListView mExpandListView;
	View v;
	/**
	 * Names the selector whose request is in flight: "place" or "brand". Any other value,
	 * including the initial "", means the response is parsed but neither list is shown.
	 */
	private String flig="";
	private PoPuWindowPlace pop;
	private PoPuWindowBrand popBrand;
	/**
	 * Maps each place group name to its sub-entries. Groups are reached by keyAt index, so their
	 * order is the map's own index order, which need not match the order the server sent. A
	 * repeated name replaces the earlier group's list.
	 */
	ArrayMap< Object,  ArrayList < Object>> arrayNew=new ArrayMap<Object, ArrayList<Object>>();
	
	
	public static Fragment getInstant() {
		if (instant == null) {
			instant = new FiltrateFragment();
		}
		return instant;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragmetn_filtrate, null);
		foodListActivity = (FoodListActivity) getActivity();
		// params1 refers to the activity's own parameter object, so writes through it change what
		// the activity later sends. cat_id is blanked every time the view is created.
		params1 = foodListActivity.params1;
		params1.cat_id="";
		initView();
		return v;
	}
	@Override
	public void initView() {
		findViews();
		setListeners();
	}
	/**
	 * 网络请求
	 * */
	private HttpCallback myCallBack = new HttpCallback() {
		@Override
		public void success(Result result) {
			// Only status 0 is treated as success; any other status shows the server message
			// instead. The progress overlay is hidden on both paths.
			if (result.getStatus() == 0) {
				Gson gson = new Gson();
				if(foodFilter!=null){
					foodFilter=null;
				}
				// Each response replaces the previous filter data entirely. Both lists are rebuilt
				// from this object, never merged with earlier data.
				foodFilter = gson.fromJson(result.getJosn(),
						new TypeToken<FoodFilter>() {
						}.getType());
				// flig is read when the response arrives, and onClick assigns it right after
				// starting the request. So the value seen here is the one from the header that was
				// tapped.
				if(flig.equals("brand")){
					showBrand(btn_filter_id);
				}else if(flig.equals("place")){
					showSrote(btn_filter_id);
				}
			} else {
				Toast.makeText(getActivity(), result.getMessage(),
						Toast.LENGTH_LONG).show();
			}
			progressBar.setVisibility(View.GONE);
		}
	};

	/**
	 * 产地弹窗的条目点击
	 */
	AdapterView.OnItemClickListener placeItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			params1.pid = ((FoodPlaceSub) ((Adapter) parent.getAdapter()).getItem(position)).getPid();
			foodListActivity.params1.pid = params1.pid;
			pop.dismiss();
			foodListActivity.openSlideMenu();
			txt_place_id.setText(((FoodPlaceSub) ((Adapter) parent.getAdapter()).getItem(position)).getName());
		}
	};

	/**
	 * 品牌弹窗的条目点击
	 */
	AdapterView.OnItemClickListener barndItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			params1.brand_id = ((Brand) ((Adapter) parent.getAdapter()).getItem(position)).getBrand_id();
			foodListActivity.params1.brand_id = params1.brand_id;
			popBrand.dismiss();
			foodListActivity.openSlideMenu();
			txt_brand_id.setText(((Brand) ((Adapter) parent.getAdapter()).getItem(position)).getBrand_name());
		}
	};
	
	/**
	 * Shows the overlay, then posts params1. keyword is cleared only when both keyword and cat_id
	 * are non-empty. For example, keyword "tea" with cat_id "3" is sent with an empty keyword,
	 * while keyword "tea" with cat_id "" is sent as is. A null keyword counts as non-empty here,
	 * because "".equals(null) is false.
	 */
	private void getInitData() {
		progressBar.setVisibility(View.VISIBLE);
		if(!""
				.equals(params1.keyword)&&!"".equals(params1.cat_id)){
			params1.keyword="";
		}
		HttpUtils.postRequest(getActivity(), Urls.FOOD_LIST_LINKFILTER,
				params1.getParams(), myCallBack);
	}

	@Override
	public void findViews() {
		btn_filter_id =(Button) v.findViewById(R.id.btn_filter_id);
		btn_filtrate_clare_id =(Button) v.findViewById(R.id.btn_filtrate_clare_id);
		lin_place =(LinearLayout) v.findViewById(R.id.lin_place);
		lin_brand =(LinearLayout) v.findViewById(R.id.lin_brand);
		txt_brand_id =(TextView) v.findViewById(R.id.txt_brand_id);
		txt_place_id =(TextView) v.findViewById(R.id.txt_place_id);
		progressBar = (FrameLayout)v.findViewById(R.id.fram1);
		mExpandListView=(ExpandableListView) v.findViewById(R.id.elist_view_three_levelnew);
		line_place =(TextView) v.findViewById(R.id.line_place);
		list_view_brand_new =(ListView) v.findViewById(R.id.list_view_brand_new);
		line_place1 =(TextView) v.findViewById(R.id.line_place1);
		line_parent =(TextView) v.findViewById(R.id.line_parent);
		line_parent1 =(TextView) v.findViewById(R.id.line_parent1);
		brand_arrow =(TextView) v.findViewById(R.id.brand_arrow);
		place_arrow =(TextView) v.findViewById(R.id.place_arrow);
		txt_brand =(TextView) v.findViewById(R.id.txt_brand);
		txt_place =(TextView) v.findViewById(R.id.txt_place);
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
		//产地点击
		case R.id.lin_place:
			// The list's visibility doubles as the open or closed state. Opening first closes the
			// brand panel and resets its styling, then requests data. The place list itself
			// becomes visible only in showSrote, once the response arrives.
			if(mExpandListView.getVisibility()==View.GONE){
				list_view_brand_new.setVisibility(View.GONE);
				line_parent1.setVisibility(View.GONE);
				line_parent.setBackgroundResource(R.drawable.dashed_line);
				brand_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_place.setTextColor(getResources().getColor(R.color.gr));
				txt_brand.setTextColor(getResources().getColor(R.color.gra));
				getInitData();
				flig="place";
			}else{
				mExpandListView.setVisibility(View.GONE);
				// Reached only while the place list is visible. That happens only after showSrote
				// has created expandableListAdapter, so the adapter is set here.
				closeExpandList();
				line_place1.setVisibility(View.GONE);
				line_place.setBackgroundResource(R.drawable.dashed_line);
				place_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_place.setTextColor(getResources().getColor(R.color.gra));
			}
			break;
		//品牌点击
		case R.id.lin_brand:
			if(list_view_brand_new.getVisibility()==View.GONE){
				mExpandListView.setVisibility(View.GONE);
				// expandableListAdapter stays null until the first place response has been shown,
				// and closeExpandList needs it.
				if(expandableListAdapter!=null){
					closeExpandList();
				}
				line_place1.setVisibility(View.GONE);
				line_place.setBackgroundResource(R.drawable.dashed_line);
				place_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_brand.setTextColor(getResources().getColor(R.color.gr));
				txt_place.setTextColor(getResources().getColor(R.color.gra));
				getInitData();
				flig="brand";
			}else{
				list_view_brand_new.setVisibility(View.GONE);
				line_parent1.setVisibility(View.GONE);
				line_parent.setBackgroundResource(R.drawable.dashed_line);
				brand_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_brand.setTextColor(getResources().getColor(R.color.gra));
			}
			break;
		// Calls pop.dismiss() to close the place popup and reopens the activity's slide menu.
		case R.id.lin_level_root:
			pop.dismiss();
			foodListActivity.openSlideMenu();
			break;
		// Closes the brand popup, sets brand_id to "0" on params1 and on the activity's params1,
		// and shows the clicked view's tag as the brand label.
		case R.id.lin_brand1_root:
			popBrand.dismiss();
			foodListActivity.openSlideMenu();
			params1.brand_id ="0";
			foodListActivity.params1.brand_id="0";
			txt_brand_id.setText(v.getTag().toString());
			break;
		// Resets pid and brand_id to "" and blanks both labels. It does not send a request or
		// close an open list.
		case R.id.btn_filtrate_clare_id:
			params1.pid ="";
			params1.brand_id ="";
			txt_place_id.setText("");
			txt_brand_id.setText("");
			break;
		// Hands the current parameters over to the activity to show the filtered list, then closes
		// the slide menu.
		case R.id.btn_filter_id:
			foodListActivity.showFilterList();
			foodListActivity.closeSlideMenu();
			break;
		default:
			break;
		}
	}
	/**
	 * 显示产品地------三级联动
	 * 
	 * @param v
	 */
	private void showSrote(View v) {
		// Opens and styles the place panel, then rebuilds arrayNew from foodFilter. Each Places
		// becomes one group keyed by its name, holding a copy of its sub list. For example, place
		// A with two subs and place B with none give group A with 2 children and group B with an
		// empty list.
		mExpandListView.setVisibility(View.VISIBLE);
		line_place.setBackgroundResource(R.drawable.dashed_lines);
		line_place1.setVisibility(View.VISIBLE);
		place_arrow.setBackgroundResource(R.drawable.food_arrows_bg3);
		ArrayList<Object> one = null;
		arrayNew.clear();
		for (int i = 0; i <  foodFilter.getPlace().size(); i++) {
			one = new ArrayList<Object>();
	    	for (int j = 0; j < ((Places) foodFilter.getPlace().get(i)).getSub().size(); j++) {
				one.add(((Places) foodFilter.getPlace().get(i)).getSub().get(j));
			}
	    	arrayNew.put(((Places) foodFilter.getPlace().get(i)).getName(), one);
	    }
	    // A new adapter and new listeners are attached on every place response. Both wrap the same
	    // arrayNew map, which was cleared and refilled above.
	    expandableListAdapter= new ExpandAdapter(arrayNew);
	    mExpandListView.setAdapter(expandableListAdapter);
	    mExpandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent,
							View view, int groupPosition, long id) {
						ArrayMap<Object,  ArrayList < Object>> data = expandableListAdapter.subData;
						// Returning true consumes the click so the group does not expand. This
						// happens only when the group's list is null; groups built in this method
						// always hold a list, even an empty one.
						return data.get(data.keyAt(groupPosition)) == null;
					}
				});
		mExpandListView
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					public void onGroupExpand(int groupPosition) {
						// Collapses every other group so at most one group is open at a time, then
						// refreshes the rows.
						for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
							if (groupPosition != i)
								mExpandListView.collapseGroup(i);
						}
						expandableListAdapter.notifyDataSetChanged();
					}
				});
		mExpandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					public boolean onChildClick(ExpandableListView parent, View v,
							int groupPosition, int childPosition, long id) {
						
						// Stores the chosen sub-entry's pid in both parameter objects and shows
						// its name. It then collapses and hides the list and resets the header
						// styling. Returning false leaves the click unconsumed.
						params1.pid = ((FoodPlaceSub) expandableListAdapter
								.getChild(groupPosition, childPosition)).getPid();
						foodListActivity.params1.pid =params1.pid;
						txt_place_id.setText(((FoodPlaceSub) expandableListAdapter
								.getChild(groupPosition, childPosition)).getName());
						closeExpandList();
						mExpandListView.setVisibility(View.GONE);
						line_place1.setVisibility(View.GONE);
						txt_place.setTextColor(getResources().getColor(R.color.gra));
						place_arrow.setBackgroundResource(R.drawable.icocn_arrow);
						return false;
					}
				});
	}
	/**
	 * 显示品牌
	 */
	private void showBrand(View v) {
		// Opens and styles the brand panel, and wraps the brand list from the latest response in a
		// fresh adapter. A tap records the brand and closes the panel, but sends no request.
		list_view_brand_new.setVisibility(View.VISIBLE);
		line_parent.setBackgroundResource(R.drawable.dashed_lines);
		line_parent1.setVisibility(View.VISIBLE);
		brand_arrow.setBackgroundResource(R.drawable.food_arrows_bg3);
		placeAdapter =new PlaceAdapter2(getActivity(), (ArrayList) foodFilter.getBrand());
		list_view_brand_new.setAdapter(placeAdapter);
		list_view_brand_new.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id){
				// Reads the tapped item through the placeAdapter field, which holds the adapter
				// built by the latest showBrand call.
				params1.brand_id=((Brand) placeAdapter.getItem(position)).getBrand_id();
				foodListActivity.params1.brand_id =params1.brand_id;
				txt_brand_id.setText(((Brand) placeAdapter.getItem(position)).getBrand_name());
				list_view_brand_new.setVisibility(View.GONE);
				txt_brand.setTextColor(getResources().getColor(R.color.gra));
				brand_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				line_parent1.setVisibility(View.GONE);
		}
		});
	}

	/**    
	 * 收起所有分组  
	 */
	private void closeExpandList() {
		// Collapses every group index from 0 to getGroupCount() - 1; groups that are already
		// collapsed are simply left as they are.
		for (int i = 0; i < expandableListAdapter.getGroupCount(); i++) {
			mExpandListView.collapseGroup(i);
		}
     }
	/**
	 * 产地的树形适配器
	 *
	 */
	private class ExpandAdapter extends BaseExpandableListAdapter {
	    /**
	     * Holds the map passed in, not a copy, so later changes to arrayNew show up through this
	     * adapter.
	     */
	    public ArrayMap<Object,  ArrayList < Object>> subData;
	    
	    public ExpandAdapter(ArrayMap<Object,  ArrayList < Object>> data) {
	       subData = data;
	        }
	    /**
	     * Swaps in another map and notifies the list so it redraws from the new data.
	     */
	    public void change(ArrayMap<Object,  ArrayList < Object>> data) {
	       subData = data;
	       notifyDataSetChanged();
	        }
	    /**  
	     * 获取给定组中指定位置的子项数据  
	     * @return 子项数据  
	     */  
	    public Object getChild(int groupPosition, int childPosition) {
	       // Finds the group's list through the key at groupPosition, then returns the item at
	       // childPosition in that list.
	       return subData.get(subData.keyAt(groupPosition)).get(childPosition);
	        }
	    /**  
	     * 获取给定组中子项的id，即子项位置  
	     * @see #hasStableIds()  
	     */  
	    public long getChildId(int groupPosition, int childPosition) {
	      // A child's id is just its index within its group.
	      return childPosition;
	        }
	    /**  
	     * 获取显示给定子项数据的视图  
	     * @param isLastChild 是否为该组的最后一个子项  
	     * @see ExpandableListView
	     */  
   public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
	        // Builds a new TextView on each call instead of reusing convertView. The left padding
	        // equals the row height, which indents children under their group title.
	        TextView btn = new TextView(getActivity());
	        btn.setText(((FoodPlaceSub) getChild(groupPosition, childPosition)).getName());
	        btn.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
	               getActivity().getResources().getDimensionPixelSize(R.dimen.hbx_150_px)));
	        btn.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
	        btn.setGravity(Gravity.CENTER_VERTICAL);
	        btn.setTextColor(getResources().getColor(R.color.txt_c));
 			btn.setPadding(getActivity().getResources().getDimensionPixelSize(R.dimen.hbx_150_px), 0, 0, 0);
	        return btn;
	        }

	    /**  
	     * 获取给定组中的子的数目  
	     * @return 给定组的子项数，如果该组没有数据，则返回0  
	     */  
	    public int getChildrenCount(int groupPosition) {
	       ArrayList < Object> childData;  
	        // A group whose key maps to a null list reports 0 children rather than failing.
	        childData = subData.get(subData.keyAt(groupPosition));  
	        return (childData == null) ? 0 : childData.size();  
	        }
	    /**  
	     * 获取与给定组关联的数据  
	     * @return 给定组的数据  
	     */  
	    public Object getGroup(int groupPosition) {
	     // The group object is the place name used as the map key.
	     return subData.keyAt(groupPosition);
	        }
	    /**  
	         * 获取组的数目  
	         * @return 组数，如果没有数据，则返回0  
	         */  
    public int getGroupCount() {
	       // A null map yields zero groups; an empty map also yields zero through size().
	       return subData == null ? 0 : subData.size();
	        }
    /**  
     * 获取给定组的id  
     * @return 组的位置  
     */  
	   public long getGroupId(int groupPosition) {
	         // A group's id is its position in the map.
	         return groupPosition;
	           }
	   /**  
	     * 获取出示一组给定数据的视图  
	     * @param isExpanded是否扩大组  
	     * @return 给定组显示数据的视图  
	     */  
	   public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
	        TextView btn = new TextView(getActivity());
	        // The title view is made non-focusable and non-clickable so that taps on the row reach
	        // the ExpandableListView's group handling.
	        btn.setFocusable(false);
	        btn.setClickable(false);
	        btn.setBackgroundResource(0);
	        btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	        btn.setText(subData.keyAt(groupPosition).toString());
	        btn.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
	        btn.setTextColor(getResources().getColor(R.color.txt_c));
	        btn.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
	              getActivity().getResources().getDimensionPixelSize(R.dimen.hbx_150_px)));
	       return btn;
	      }
	 /**  
	      * 指示同一组ID始终引用相同的对象  
	   * @return  如果为true，则返回相同ID始终引用相同对象  
	      */  
	        public boolean hasStableIds() {
	           // Tells the list that ids are stable; the ids here are positions, as given by
	           // getGroupId and getChildId.
	           return true;
	           }
	 /**  
	      * 是否选择该位置的儿童  
	      * @param groupPosition 父级位置  
	      * @param childPosition child位置  
	      * @return是否可以选择指定的子级  
	      */  
	         public boolean isChildSelectable(int groupPosition, int childPosition) {
	           // Every child can be selected, so each child tap reaches the child-click listener.
	           return true;
	           }
	        }
	   /**
	    * 品牌
	    *
	    */
		class PlaceAdapter2 extends BaseAdapter {
			/**
			 * ctx is the context used to create row views and read the row-height dimension.
			 */
			Context ctx;
			ArrayList<Brand> data;
			

	public PlaceAdapter2(Context ctx, ArrayList<Brand> data) {
		super();
		this.ctx = ctx;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null brand list gives zero rows instead of failing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the Brand at that position; the brand click handler casts it back to Brand.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new row view on each call. Like the place rows, the view is non-focusable and
		// non-clickable so that taps reach the list's item-click listener.
		TextView btn = new TextView(ctx);
        btn.setFocusable(false);
        btn.setClickable(false);
        // Each row also carries its Brand object as the view tag.
        btn.setTag(data.get(position));
        btn.setText(data.get(position).getBrand_name());
        btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        btn.setBackgroundResource(0);
        btn.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
        btn.setTextColor(getResources().getColor(R.color.txt_c));
        btn.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, 
               ctx.getResources().getDimensionPixelSize(R.dimen.hbx_150_px)));
		return btn;
	}
		}	
}
