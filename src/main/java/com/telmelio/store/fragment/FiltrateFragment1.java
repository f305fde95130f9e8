/*
 * Shows a filter panel inside GoodListActivityOld where the user picks a brand from a flat list or
 * a place from a two-level expandable list. Tapping the brand or place header closes the other
 * list, records which one was asked for in flig, and posts the shared Food.Params to the filter
 * endpoint. The callback parses the reply into a FoodFilter and uses flig to fill either the brand
 * ListView through PlaceAdapter2 or the place ExpandableListView through ExpandAdapter, built from
 * arrayNew. Picking an entry writes brand_id or pid into the params, shows the chosen name and
 * hides the list, and the filter button then asks the activity to show results.
 */
package com.telmelio.store.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.telmelio.store.activity.GoodListActivityOld;
import com.telmelio.store.entity.Brand;
import com.telmelio.store.entity.Food;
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

import java.util.ArrayList;

public class FiltrateFragment1 extends Fragment implements Initialize,
		OnClickListener {

	private LinearLayout lin_place;// 按地点
	private FrameLayout progressBar;
	private LinearLayout lin_brand;// 按品牌
	private TextView txt_brand;
	private TextView txt_place;
	private Button btn_filter_id;// 查看筛选结果
	private Button btn_filtrate_clare_id;// 清楚筛选结果
	private TextView txt_brand_id;// 显示输入品牌后的效果
	private TextView txt_place_id;// 显示输入地点后的效果
	private PoPuWindowPlace pop;
	private PoPuWindowBrand popBrand;
	private GoodListActivityOld goodListActivity;
	private FoodFilter foodFilter;
	private Food.Params params;
	private static FiltrateFragment1 instant;
	/**
	 * Holds "", "brand" or "place"; the response callback reads it to choose which list to fill.
	 */
	private String flig = "";
	private TextView line_place;
	ListView list_view_brand_new;
	private TextView line_place1;
	private TextView line_parent;
	private TextView line_parent1;
	private TextView brand_arrow;
	private TextView place_arrow;
	ExpandableListView mExpandListView;
	ExpandAdapter expandableListAdapter;
	PlaceAdapter2 placeAdapter;
	View v;

	/**
	 * Once created, the same instance is returned on every call until it is destroyed. Its
	 * fields, such as flig and arrayNew, therefore carry over between uses.
	 */
	public static Fragment getInstant() {
		if (instant == null) {
			instant = new FiltrateFragment1();
		}
		return instant;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only when this object is the cached one, so destroying an
		// older fragment cannot drop a newer cached instance.
		if (instant == this) {
			instant = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.fragmetn_filtrate, null);
		goodListActivity = (GoodListActivityOld) this.getActivity();
		// params and the activity's params1 are the same object, so every assignment through
		// params is also seen by the activity.
		params = goodListActivity.params1;
		// Resets the category each time the view is built, so a category set earlier does not
		// limit the brand and place lists.
		params.cat_id = "";
		initView();
		return v;
	}

	@Override
	public void initView() {
		findViews();
		setListeners();
	}
	
	private HttpCallback myCallBack=new HttpCallback(){
		@Override
		public void success(Result result) {
			// A status of 0 is the only case that builds the lists; any other status shows the
			// server message instead.
			if(result.getStatus()==0){
			Gson gson=new Gson();
			if(foodFilter!=null){
				foodFilter=null;
			}
			// Replaces the previous filter data as a whole, so each list is built from the latest
			// reply only.
			foodFilter=gson.fromJson(result.getJosn(), new TypeToken<FoodFilter>(){}.getType());
				if (flig.equals("brand")) {
					showBrand(btn_filter_id);
				}else if(flig.equals("place")) {
					showSrote(btn_filter_id);
				}
				
			}else{
				Toast.makeText(getActivity(), result.getMessage(),Toast.LENGTH_LONG).show();
			}
			// Hides the loading overlay on both branches, matching the show in getInitData.
			progressBar.setVisibility(View.GONE);
		}
	};
	
	private void getInitData() {
		progressBar.setVisibility(View.VISIBLE);
		// Keyword and category are not sent together: with keyword "tea" and cat_id "5" the
		// keyword is cleared, while keyword "tea" with cat_id "" is kept.
		if (!"".equals(params.keyword) && !"".equals(params.cat_id)) {
			params.keyword = "";
		}
		HttpUtils.postRequest(getActivity(), Urls.FOOD_LIST_LINKFILTER,
				params.getParams(), myCallBack);
	}

	@Override
	public void findViews() {
		btn_filter_id = (Button) v.findViewById(R.id.btn_filter_id);
		btn_filtrate_clare_id = (Button) v
				.findViewById(R.id.btn_filtrate_clare_id);
		lin_place = (LinearLayout) v.findViewById(R.id.lin_place);
		lin_brand = (LinearLayout) v.findViewById(R.id.lin_brand);
		txt_brand_id = (TextView) v.findViewById(R.id.txt_brand_id);
		txt_place_id = (TextView) v.findViewById(R.id.txt_place_id);
		progressBar = (FrameLayout) v.findViewById(R.id.fram1);
		mExpandListView = (ExpandableListView) v
				.findViewById(R.id.elist_view_three_levelnew);
		line_place = (TextView) v.findViewById(R.id.line_place);
		list_view_brand_new = (ListView) v
				.findViewById(R.id.list_view_brand_new);
		line_place1 = (TextView) v.findViewById(R.id.line_place1);
		line_parent = (TextView) v.findViewById(R.id.line_parent);
		line_parent1 = (TextView) v.findViewById(R.id.line_parent1);
		brand_arrow = (TextView) v.findViewById(R.id.brand_arrow);
		place_arrow = (TextView) v.findViewById(R.id.place_arrow);
		txt_brand = (TextView) v.findViewById(R.id.txt_brand);
		txt_place = (TextView) v.findViewById(R.id.txt_place);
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
		// Dismisses a place popup and returns to the slide menu; pop is used here without a null
		// check.
		case R.id.lin_level_root:
			pop.dismiss();
			goodListActivity.openSlideMenu();
			break;
		case R.id.lin_brand1_root:
			popBrand.dismiss();
			goodListActivity.openSlideMenu();
			// Sets brand "0" and shows the tapped view's tag text as the label.
			params.brand_id = "0";
			goodListActivity.params1.brand_id = "0";
			txt_brand_id.setText(v.getTag().toString());
			break;
		case R.id.lin_brand:
			// The brand list's visibility decides the action: hidden means open it and shut the
			// place list, shown means close it.
			if (list_view_brand_new.getVisibility() == View.GONE) {
				mExpandListView.setVisibility(View.GONE);
				if (expandableListAdapter != null) {
					// The check is needed because closeExpandList reads expandableListAdapter,
					// which exists only after a place list has been shown once.
					closeExpandList();
				}
				line_place1.setVisibility(View.GONE);
				line_place.setBackgroundResource(R.drawable.dashed_line);
				place_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_brand.setTextColor(getResources().getColor(R.color.gr));
				txt_place.setTextColor(getResources().getColor(R.color.gra));
				getInitData();
				// flig is set after the request is posted, so this relies on the reply arriving
				// after these lines have run; otherwise the callback would see the previous value.
				flig = "brand";
			} else {
				list_view_brand_new.setVisibility(View.GONE);
				line_parent1.setVisibility(View.GONE);
				line_parent.setBackgroundResource(R.drawable.dashed_line);
				brand_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_brand.setTextColor(getResources().getColor(R.color.gra));
			}
			break;
		case R.id.lin_place:
			if (mExpandListView.getVisibility() == View.GONE) {
				list_view_brand_new.setVisibility(View.GONE);
				line_parent1.setVisibility(View.GONE);
				line_parent.setBackgroundResource(R.drawable.dashed_line);
				brand_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_place.setTextColor(getResources().getColor(R.color.gr));
				txt_brand.setTextColor(getResources().getColor(R.color.gra));
				// Each opening posts a new request, so the place list is rebuilt from a fresh
				// reply every time rather than cached.
				getInitData();
				flig = "place";
			} else {
				mExpandListView.setVisibility(View.GONE);
				closeExpandList();
				line_place1.setVisibility(View.GONE);
				line_place.setBackgroundResource(R.drawable.dashed_line);
				place_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_place.setTextColor(getResources().getColor(R.color.gra));
			}
			break;
		case R.id.btn_filtrate_clare_id:
			// Clears only the selections and their labels; any list that is open stays open.
			params.pid = "";
			params.brand_id = "";
			txt_place_id.setText("");
			txt_brand_id.setText("");
			break;
		case R.id.btn_filter_id:
			// Shows the results before closing the slide menu, using the pid and brand_id already
			// stored in the shared params.
			goodListActivity.showFilterList();
			goodListActivity.closeSlideMenu();
			
			break;
		}
	}

	/**
	 * This map is cleared and refilled from each response. ArrayMap orders its keys by
	 * hash code, so group positions do not follow the server's order.
	 */
	ArrayMap<Object, ArrayList<Object>> arrayNew = new ArrayMap<Object, ArrayList<Object>>();

	/**
	 * Called from the callback once a place reply has been parsed; foodFilter must already be set.
	 */
	private void showSrote(View v) {
		mExpandListView.setVisibility(View.VISIBLE);
		line_place.setBackgroundResource(R.drawable.dashed_lines);
		line_place1.setVisibility(View.VISIBLE);
		place_arrow.setBackgroundResource(R.drawable.food_arrows_bg3);

		int m1 = foodFilter.getPlace().size();
		// Cleared before refilling so groups from an earlier reply do not remain; with an empty
		// place list the view shows no groups.
		arrayNew.clear();

		for (int i = 0; i < m1; i++) {
			ArrayList<Object> one = new ArrayList<Object>();
			int m2 = foodFilter.getPlace().get(i).getSub().size();
			for (int j = 0; j < m2; j++) {
				one.add(foodFilter.getPlace().get(i).getSub().get(j));
			}
			// Keys are place names, so two places with the same name leave only the later one's
			// sub-places in the map.
			arrayNew.put(foodFilter.getPlace().get(i).getName(), one);
		}

		// Builds a new adapter on every call and keeps it in expandableListAdapter so the
		// listeners and closeExpandList use the current data.
		mExpandListView.setAdapter(expandableListAdapter = new ExpandAdapter(
				arrayNew));

		mExpandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					public boolean onGroupClick(ExpandableListView arg0,
							View arg1, int groupPosition, long arg3) {
						// Returning true consumes the click and blocks expansion. Every group
						// built above has a non-null list, even an empty one, so this returns
						// false and the default expand or collapse runs.
						return (expandableListAdapter.subData
								.get(expandableListAdapter.subData
										.keyAt(groupPosition)) == null);
					}
				});

		mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(final int groupPosition) {
						// 遍历所有分组，将展开的折叠起来
						int groupCount = expandableListAdapter.getGroupCount();
						for (int i = 0; i < groupCount; i++) {
							if (groupPosition != i) {// 不是被点击的组,折叠
								// Collapsing all other groups keeps at most one group open at a
								// time.
								mExpandListView.collapseGroup(i);
							}
						}
						expandableListAdapter.notifyDataSetChanged();
					}
				});

		mExpandListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, final int groupPosition,int childPosition, long id) {
						
						// Reads the chosen sub-place from the adapter by group and child position
						// and takes its pid for the request.
						params.pid = ((FoodPlaceSub) expandableListAdapter
								.getChild(groupPosition, childPosition))
								.getPid();
						goodListActivity.params1.pid = params.pid;
						txt_place_id
								.setText(((FoodPlaceSub) expandableListAdapter
										.getChild(groupPosition, childPosition))
										.getName());
						// Collapses the groups before hiding the view, so it opens fully collapsed
						// next time.
						closeExpandList();
						mExpandListView.setVisibility(View.GONE);
						line_place1.setVisibility(View.GONE);
						txt_place.setTextColor(getResources().getColor(R.color.gra));
						place_arrow.setBackgroundResource(R.drawable.icocn_arrow);
						// Returning false leaves the click open to the view's default handling
						// after the selection is stored.
						return false;
					}
				});
	}

	/**
	 * 品牌选项弹出来
	 */
	private void showBrand(View v) {
		list_view_brand_new.setVisibility(View.VISIBLE);
		line_parent.setBackgroundResource(R.drawable.dashed_lines);
		line_parent1.setVisibility(View.VISIBLE);
		brand_arrow.setBackgroundResource(R.drawable.food_arrows_bg3);
		 
		 // Casts the brand list from the reply to ArrayList for the adapter; a null brand list
		 // gives an empty list through getCount.
		 placeAdapter = new PlaceAdapter2(getActivity(), (ArrayList<Brand>) foodFilter.getBrand());
		list_view_brand_new.setAdapter(placeAdapter);
		list_view_brand_new.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position, used to fetch the Brand whose id becomes the brand
				// filter.
				params.brand_id = ((Brand) placeAdapter.getItem(arg2))
						.getBrand_id();

				goodListActivity.params1.brand_id = params.brand_id;

				txt_brand_id
						.setText(((Brand) placeAdapter.getItem(arg2))
								.getBrand_name());
				// Hides the list and restores the header's closed look right after a pick, in the
				// same way as a second tap on the header.
				list_view_brand_new.setVisibility(View.GONE);
				line_parent1.setVisibility(View.GONE);
				brand_arrow.setBackgroundResource(R.drawable.icocn_arrow);
				txt_brand.setTextColor(getResources().getColor(R.color.gra));
			
			
			}
		});
	}

	OnItemClickListener placeItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {
			// Reads the sub-place from whatever adapter the clicked list holds, so the adapter
			// must contain FoodPlaceSub items.
			params.pid = ((FoodPlaceSub) ((Adapter) parent.getAdapter())
					.getItem(position)).getPid();
			goodListActivity.params1.pid = params.pid;
			pop.dismiss();
			goodListActivity.openSlideMenu();

			txt_place_id
					.setText(((FoodPlaceSub) ((Adapter) parent.getAdapter())
							.getItem(position)).getName());
		}
	};

	OnItemClickListener barndItemClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the brand from the clicked list's own adapter, so that adapter must contain
			// Brand items.
			params.brand_id = ((Brand) ((Adapter) parent.getAdapter())
					.getItem(position)).getBrand_id();

			goodListActivity.params1.brand_id = params.brand_id;
			// Dismisses the brand popup, then reopens the slide menu so the updated label can be
			// seen.
			popBrand.dismiss();
			goodListActivity.openSlideMenu();

			txt_brand_id
					.setText(((Brand) ((Adapter) parent.getAdapter())
							.getItem(position)).getBrand_name());
		}
	};

	/**
	 * Presents an ArrayMap as groups and children: group i is the i-th key in the map's order and
	 * its children are the list stored under that key.
	 */
	private class ExpandAdapter extends BaseExpandableListAdapter {
		public ArrayMap<Object, ArrayList<Object>> subData;

		public ExpandAdapter(ArrayMap<Object, ArrayList<Object>> objects) {
			super();
			// Keeps the map it is given rather than a copy, so showSrote's clear and refill of
			// arrayNew change what this adapter reports.
			subData = objects;
		}

		public void change(ArrayMap<Object, ArrayList<Object>> as) {
			// Swaps the whole map and refreshes the rows; showSrote makes a new adapter instead of
			// calling this.
			subData = as;
			this.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Finds the group's key by position, then indexes into its list; a null list under a
			// key would fail here but gives a count of 0 in getChildrenCount.
			return subData.get(subData.keyAt(groupPosition)).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {

			// Ids are just positions within the group, which hasStableIds reports as stable.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// Builds a new TextView for each row and ignores convertView.
			TextView btn = new TextView(getActivity());
			btn.setText(((FoodPlaceSub) getChild(groupPosition, childPosition)).getName());
			btn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getActivity().getResources().getDimensionPixelSize(R.dimen.hbx_150_px)));
			btn.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
			btn.setGravity(Gravity.CENTER_VERTICAL);
			btn.setTextColor(getResources().getColor(R.color.txt_c));
			// The left padding is the same dimension as the row height, which indents children
			// under their group titles.
			btn.setPadding(getActivity().getResources().getDimensionPixelSize(
					R.dimen.hbx_150_px), 0, 0, 0);
			return btn;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ArrayList<Object> childData = subData.get(subData.keyAt(groupPosition));
			// A key mapped to null counts as a group with no children instead of throwing.
			return childData == null ? 0 : childData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return subData.keyAt(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// A null map gives zero groups, so the view shows nothing.
			return subData == null ? 0 : subData.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
				ViewGroup parent) {
			TextView btn = new TextView(getActivity());
			// Not focusable or clickable, so taps reach the list's group-click handling instead of
			// being taken by the row.
			btn.setFocusable(false);
			btn.setClickable(false);
			btn.setBackgroundResource(0);
			btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			btn.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
			btn.setTextColor(getResources().getColor(R.color.txt_c));
			// The group title is the key's toString, which in showSrote is the place name.
			btn.setText(subData.keyAt(groupPosition).toString());
			btn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getActivity().getResources().getDimensionPixelSize(R.dimen.hbx_150_px)));
			return btn;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
	/**
	 * Plain list adapter over Brand objects; each row shows the brand name.
	 */
	class PlaceAdapter2 extends BaseAdapter {

		ArrayList<Brand> data;

		Context ctx;

		public PlaceAdapter2(Context ctx, ArrayList<Brand> data) {

			this.ctx = ctx;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data != null ? data.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			// Returns the Brand itself, which showBrand casts to read the id and name.
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
TextView	btn = new TextView(ctx);
			
			btn.setFocusable(false);
			btn.setClickable(false);
			// The tag holds the row's Brand, so a handler given only the view can still reach it.
			btn.setTag(data.get(position));
			btn.setText(data.get(position).getBrand_name());
			btn.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			btn.setBackgroundResource(0);
			
			btn.setTextAppearance(ctx, android.R.style.TextAppearance_Medium);
			 btn.setTextColor(getResources().getColor(R.color.txt_c));
			 // Row height uses the same dimension as the place rows, so both lists line up.
			 btn.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ctx.getResources().getDimensionPixelSize(R.dimen.hbx_150_px)));
			return btn;
			
		}

}
	/**
	 * 塌陷的时候
	 */
	private void closeExpandList() {
		// Requires expandableListAdapter to be set, which only showSrote does, and collapses every
		// group it reports.
		int groupCount = expandableListAdapter.getGroupCount();
		for (int i = 0; i < groupCount; i++) {
			mExpandListView.collapseGroup(i);
		}
	}

}
