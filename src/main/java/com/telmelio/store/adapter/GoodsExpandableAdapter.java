/*
 * An expandable list adapter where each ShopSource is a group showing its attribute name. Each of
 * its sub entries is a child showing its attribute value followed by a colon. A child's image
 * carries the sub entry as its tag and uses the listener given to the constructor, so that
 * listener can read the entry from the tapped view. Views are inflated fresh on each call, and ids
 * are plain positions.
 */
package com.telmelio.store.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.ShopSource;
import com.telmelio.store.entity.ShopSourceSub;

import java.util.ArrayList;

public class GoodsExpandableAdapter extends BaseExpandableListAdapter {

	private ArrayList<ShopSource> data;
	Context ctx;
	private View.OnClickListener myClickListener;
	
	public GoodsExpandableAdapter(Context ctx, ArrayList<ShopSource> data, View.OnClickListener myClickListener) {
		this.ctx = ctx;
		this.data = data;
		this.myClickListener = myClickListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return data.get(groupPosition).getSub().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = View.inflate(ctx, R.layout.expandable_child, null);
		TextView left = (TextView) v.findViewById(R.id.txt_left);
		ImageView right = (ImageView)v.findViewById(R.id.img_right);
		// Each sub entry is cast to ShopSourceSub. An attribute value of "Red" is shown as "Red:".
		left.setText(((ShopSourceSub) data.get(groupPosition).getSub().get(childPosition)).getAttr_value() + ":");
		
		// The tag is the same object getChild returns for this position.
		right.setTag(data.get(groupPosition).getSub().get(childPosition));
		right.setOnClickListener(myClickListener);
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Both arms of the ternary give the size, so this is just the sub-list size. A null sub
		// list throws.
		return data.get(groupPosition).getSub().size() == 0 ? 0 : data.get(groupPosition).getSub().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		
		// Null data gives zero groups, so the other methods are never called with it.
		return data == null ? 0 : data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		FrameLayout layout = (FrameLayout)View.inflate(ctx, R.layout.expandable_group, null);
		TextView tv = (TextView) layout.findViewById(R.id.item_filtrate_list_group);
		tv.setText(data.get(groupPosition).getAttribute_name());
		return layout;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		// Children cannot be selected; the image's click listener is the only interaction.
		return false;
	}

}
