/*
 * Lets the user pick shop filters in four categories and returns them to ShopListActivity. The
 * params map from the Intent is copied and posted to Urls.SHOP_FILTER_LIST, which returns one
 * ShopFiltrate per category. Category 0 is district, shown in an expandable list; categories 1 to
 * 3 share one flat list. Picking an entry writes its id into params and adds or relabels a chip in
 * layoutTips, tagged with the category. Tapping a chip removes it and resets that key to "0".
 * selectFilter holds one ShopFilter per chip, in the same order as the chip views.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.FiltrateAdapter;
import com.telmelio.store.adapter.FiltrateExpandableAdapter;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ShopFilter;
import com.telmelio.store.entity.ShopFiltrate;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShopFiltrateActivity extends BaseActivity implements View.OnClickListener{
private FiltrateAdapter adapter;
/**
 * The arrow's last vertical target in pixels, used as the start of the next TranslateAnimation so
 * the arrow moves on from where it stopped.
 */
private float arrowCurrentPosition;
/**
 * These values are at once tab ids, indexes into data and chip tags.
 */
private static final int TYPE1 = 0,TYPE2 = 1,TYPE3 = 2,TYPE4 = 3;
private int currentType = 0;
private LinearLayout layoutTips;
private Button btnCancel,btnConfirm;
private TextView tvType1,tvType2,tvType3,tvType4,tvCurrent;
private ListView mListView;
/**
 * Holds the ids chosen under district, cuisine, brand and price; "0" marks a cleared category.
 */
private ConcurrentHashMap<String, String> params;
private ArrayList<ShopFiltrate> data;
private ArrayList<ShopFilter> selectFilter;
private ImageView arrow;
private ExpandableListView mExpandableListView;
private FiltrateExpandableAdapter expandableAdapter;

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.fragment_shop_filtrate);
	@SuppressWarnings("unchecked")
	Map<String, String> initParams = (Map<String, String>) getIntent().getSerializableExtra("params");
	// The caller must supply the params extra: the ConcurrentHashMap copy constructor rejects a
	// null map and any null key or value. Edits here go to the copy, not to the map that was
	// passed in.
	params = new ConcurrentHashMap<String, String>(initParams);

	mActionBar.setTitle("筛选");
	initView();
}


public void initView() {
	findViews();
	setListeners();
	
	if (data == null) {
		initData();
	} else {
		initFinsh();
	}
	if (selectFilter != null) {
		initTips();
	}
}

@Override
public void onPostCreate(Bundle savedInstanceState) {
	super.onPostCreate(savedInstanceState);
	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
	
	// Shifts the arrow left by the hbx_17_px dimension via a negative margin.
	lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.hbx_17_px) * -1;
	arrow.setLayoutParams(lp);
}

private void initTips() {
	if (layoutTips.getChildCount() > 0) {
		layoutTips.removeAllViews();
	}
	for (int i = 0; i < selectFilter.size(); i++) {
		// The chip tag is the category index parsed back from the stored id. isInit true keeps
		// addTips from appending these entries to selectFilter a second time.
		addTips(selectFilter.get(i).getName(), Integer.valueOf(selectFilter.get(i).getId()), true);
	}
}

public void findViews() {
	mListView = (ListView) findViewById(R.id.fragment_shop_filtate_list);
	layoutTips = (LinearLayout) findViewById(R.id.fragment_shop_filtate_tips_layout);
	
	btnCancel = (Button) findViewById(R.id.fragment_shop_filtate_cancel);
	btnConfirm = (Button) findViewById(R.id.fragment_shop_filtate_confirm);
	tvType1 = (TextView) findViewById(R.id.fragment_shop_filtate_type1);
	tvType2 = (TextView) findViewById(R.id.fragment_shop_filtate_type2);
	tvType3 = (TextView) findViewById(R.id.fragment_shop_filtate_type3);
	tvType4 = (TextView) findViewById(R.id.fragment_shop_filtate_type4);
	arrow = (ImageView) findViewById(R.id.fragment_shop_filtate_arrow);
	
	mExpandableListView = (ExpandableListView) findViewById(R.id.fragment_shop_filtate_expand_list);
}

public void setListeners() {
	tvType1.setOnClickListener(this);
	tvType2.setOnClickListener(this);
	tvType3.setOnClickListener(this);
	tvType4.setOnClickListener(this);
	btnCancel.setOnClickListener(this);
	btnConfirm.setOnClickListener(this);
	
	mListView.setOnItemClickListener(itemClickListener);
	mExpandableListView.setOnChildClickListener(childCilckListener);
	mExpandableListView.setOnGroupExpandListener(groupExpandListener);
}

public void onClick(View v) {
	switch (v.getId()) {
		case R.id.fragment_shop_filtate_type1:
			typeChange(TYPE1);
			changeData();
			break;
		case R.id.fragment_shop_filtate_type2:
			typeChange(TYPE2);
			changeData();
			break;
		case R.id.fragment_shop_filtate_type3:
			typeChange(TYPE3);
			changeData();
			break;
		 case R.id.fragment_shop_filtate_type4:
			typeChange(TYPE4);
			changeData();
			break;
		case R.id.fragment_shop_filtate_cancel:
			onBackPressed();
			break;
		case R.id.fragment_shop_filtate_confirm:
			Intent intent = new Intent(ShopFiltrateActivity.this, ShopListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			// The ConcurrentHashMap goes over as a Serializable extra. REORDER_TO_FRONT brings an
			// existing ShopListActivity forward rather than stacking a new one.
			startActivity(intent.putExtra("params", params));
			break;
		default:
			break;
	}
}

private void typeChange(int tag) {
	currentType = tag;
	// tvCurrent is null on the first call, so there is no earlier tab to reset to black.
	if (tvCurrent != null) {
		tvCurrent.setTextColor(getResources().getColor(R.color.black));
	}
	switch (tag) {
		case TYPE1:
			tvCurrent = tvType1;
			break;
		case TYPE2:
			tvCurrent = tvType2;
			break;
		case TYPE3:
			tvCurrent = tvType3;
			break;
		case TYPE4:
			tvCurrent = tvType4;
			break;
		default:
			break;
	}
	tvCurrent.setTextColor(getResources().getColor(R.color.green));
	
	// arrow target offset is read from the dimen resource hbx_<108 + 250 * tag>_px
	int dimen = 108+250*tag;
	// For tag 2 the name is hbx_608_px. getIdentifier returns 0 when no such resource exists, and
	// getDimension then throws, so dimens hbx_108_px, hbx_358_px, hbx_608_px and hbx_858_px must
	// all exist.
	float animPosition = getResources().getDimension(getResources().getIdentifier("hbx_"+dimen+"_px", "dimen", "com.telmelio.store"));
	
	TranslateAnimation animation = new TranslateAnimation(0, 0, arrowCurrentPosition, animPosition);
	animation.setDuration(300);
	// The animation does not move the view's layout, so fill-after is what keeps the arrow drawn
	// at its target.
	animation.setFillAfter(true);
	arrow.startAnimation(animation);
	arrowCurrentPosition = animPosition;
	if (currentType == TYPE1) {
		mExpandableListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	} else {
		mExpandableListView.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
    }
}

private void addTips(String text, int tag, boolean isInit) {
	if (layoutTips.getVisibility() == View.GONE) {
		layoutTips.setVisibility(View.VISIBLE);
	}
	// Outside init, an existing chip of the current category is relabelled in place, along with
	// its selectFilter entry at the same index. This keeps at most one chip per category.
	for (int i = 0; !isInit && i < layoutTips.getChildCount(); i++) {
		TextView childView = (TextView) layoutTips.getChildAt(i).findViewById(R.id.item_filtrate_tips_text);
		int tips = (Integer) childView.getTag();
		if (tips == currentType) {
			childView.setText(text);
			selectFilter.get(i).setName(text);
			return;
		}
	}
	View childView = View.inflate(this, R.layout.item_filtrate_tips, null);
	TextView tv = (TextView) childView.findViewById(R.id.item_filtrate_tips_text);
	tv.setText(text);
	tv.setOnClickListener(tipsListener);
	tv.setTag(tag);
	if(!isInit){
		ShopFilter f = new ShopFilter();
		f.setId(String.valueOf(tag));
		f.setName(text);
		if (selectFilter == null) {
			selectFilter = new ArrayList<ShopFilter>();
		}
		selectFilter.add(f);
	}
	layoutTips.addView(childView);
}

private void clear(int clearTag){
	// Any tag other than 0, 1 or 2 clears price. Tag 0 also clears the expandable adapter's
	// selection; otherwise the flat adapter's selection is cleared, and that adapter serves all of
	// categories 1 to 3.
	if (clearTag == 0) {
		params.put("district", "0");
	}else if (clearTag == 1) {
		params.put("cuisine", "0");
	}else if (clearTag == 2) {
		params.put("brand", "0");
	}else {
		params.put("price", "0");
	}
	if (clearTag == 0&&expandableAdapter!=null) {
		expandableAdapter.setSelected(null);
	}else {
		if (adapter!=null) {
			adapter.setSelect(null);
		}
	}
}

private void changeData(){
	if (data == null) {
		return;
	}
	// This stays null unless a chip exists for the current category.
	String selected = findSelectPosition();
	if (currentType != 0) {
		if (adapter == null) {
			adapter = new FiltrateAdapter(this, data.get(currentType), selected);
			mListView.setAdapter(adapter);
		}else {
			
			adapter.setData(data.get(currentType), selected);
		}
	}else {
		if (expandableAdapter==null) {
			expandableAdapter = new FiltrateExpandableAdapter(this, data.get(currentType));
			mExpandableListView.setAdapter(expandableAdapter);
			// The first group is expanded only when the adapter is first created; later visits
			// just update the selection.
			mExpandableListView.expandGroup(0);
		}
		expandableAdapter.setSelected(selected);
	}
}

private String findSelectPosition(){
	String selectPosition = null;
	// Every chip is scanned, but a match only decides which params key is read for currentType.
	for (int i = 0; selectFilter != null && i < selectFilter.size(); i++) {
		if (selectFilter.get(i).getId().equals(currentType+"")) {
			if (currentType == 0) {
				selectPosition = params.get("district");
			}else if(currentType == 1){
				selectPosition = params.get("cuisine");
			}else if(currentType == 2){
				selectPosition = params.get("brand");
			}else {
				selectPosition = params.get("price");
			}
		}
	}
	return selectPosition;
}

private void initData() {
	
	HttpUtils.postRequest(this, Urls.SHOP_FILTER_LIST, new RequestParams(params), new HttpCallback(this){
		@Override
		public void success(Result result) {
			if (result.getStatus() == 0) {
				// Gson builds an ArrayList for a List type, so the cast holds. If the status is
				// non-zero, data stays null and changeData returns early.
				data = (ArrayList<ShopFiltrate>) new Gson().fromJson(result.getJosn(), new TypeToken<List<ShopFiltrate>>(){}.getType());
				initFinsh();
			}else {
				Toast.makeText(ShopFiltrateActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	});
}

private void initFinsh(){
		typeChange(currentType);
		changeData();
}

private View.OnClickListener tipsListener = new View.OnClickListener() {

	public void onClick(View v) {
		// Removes the first chip whose tag matches, together with the selectFilter entry at the
		// same index, then resets that category in params.
		int tag = (Integer) v.getTag();
		for (int i = 0; i < layoutTips.getChildCount(); i++) {
			TextView childView = (TextView) (layoutTips.getChildAt(i).findViewById(R.id.item_filtrate_tips_text));
			int childTag = (Integer) childView.getTag();
			if (childTag == tag) {
				layoutTips.removeViewAt(i);
				selectFilter.remove(selectFilter.get(i));
				clear(childTag);
				break;
			}
	    }
		// Once the last chip is gone, the container is hidden; addTips makes it visible again.
		if (layoutTips.getChildCount() == 0) {
			layoutTips.setVisibility(View.GONE);
		}
		
	}
};

private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		ShopFilter f = (ShopFilter) adapter.getItem(arg2);
		// The flat list is hidden while category 0 is active, so only categories 1 to 3 arrive
		// here. Each one writes to its own params key.
		addTips(f.getName(), currentType, false);
		adapter.setSelect(f.getId());
		if (currentType == 1) {
			params.put("cuisine", f.getId());
		}else if(currentType == 2){
			params.put("brand", f.getId());
		}else if (currentType == 3) {
			params.put("price", f.getId());
		}
	}
};

private ExpandableListView.OnChildClickListener childCilckListener = new ExpandableListView.OnChildClickListener() {
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
		RadioButton radio = (RadioButton) v.findViewById(R.id.item_filtrate_list_radio);
		addTips(radio.getText().toString(), currentType, false);
		// The id is taken from the district category's filter list at childPosition. Returning
		// true marks the click as handled.
		params.put("district", data.get(TYPE1).getFilter().get(childPosition).getId());
		expandableAdapter.setSelected(params.get("district"));
		return true;
	}
};

private ExpandableListView.OnGroupExpandListener groupExpandListener = new ExpandableListView.OnGroupExpandListener() {
	@Override
	public void onGroupExpand(int groupPosition) {
		// Collapsing every other group keeps at most one district group open.
		for (int i = 0; i < expandableAdapter.getGroupCount(); i++) {
			if (groupPosition != i) {
				mExpandableListView.collapseGroup(i);
			}
		}
	}
};

}
