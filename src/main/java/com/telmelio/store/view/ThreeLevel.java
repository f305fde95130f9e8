/*
 * Shows a three-level picker: a flat list of first-level keys next to an expandable list, where
 * the groups are the second-level keys and the children are the third-level values of the chosen
 * first-level key. Data comes from setThreeData and every label comes from the listener, so show()
 * must be called after both. Picking a first-level row swaps the expandable list's map and
 * collapses its groups. The checked row of the first list is shared state, used to name the first
 * level when a second- or third-level click is reported. Only one group stays expanded at a time.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.R;

import java.util.ArrayList;

public class ThreeLevel extends LinearLayout {

	/**
	 * Supplies the label text for each level and receives selections; itemClick gets null for any
	 * level not chosen.
	 */
	public interface OnTreeLevelListener{
		void itemClick(Object lv1,Object lv2,Object lv3);
		
		String getLv1Text (Object o);
		
		String getLv2Text (Object o);
		
		String getLv3Text (Object o);
	}
	
	ListView mListView;
	ExpandableListView mExpandListView;
	BaseAdapter adapter;
	/**
	 * Row height in pixels for all three levels, read from a dimension resource when the view is
	 * constructed.
	 */
	private int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.hbx_150_px);
	/**
	 * Left indent of third-level rows, equal to the row height.
	 */
	private int childPadding = itemHeight;
	/**
	 * Maps each first-level key to (second-level key → third-level list); a null list marks a
	 * second-level entry with no children.
	 */
	private ArrayMap<Object,ArrayMap<Object,ArrayList<Object>>> data;
	ExpandAdapter expandableListAdapter;
	OnTreeLevelListener listener;
	
	public ThreeLevel(Context context) {
		this(context,null);
	}

	public ThreeLevel(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	/**
	 * Inflates the layout into this view and finds both lists; the data and listener are set
	 * afterwards by the caller.
	 */
	public ThreeLevel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.view_three_level, this);
		mListView = (ListView) findViewById(R.id.list_view_three_level);
		mExpandListView = (ExpandableListView) findViewById(R.id.elist_view_three_level);
	}
	
	public void setOnTreeLevelListener (OnTreeLevelListener l) {
		listener = l;
	}
	public void setThreeData (ArrayMap<Object,ArrayMap<Object,ArrayList<Object>>> data) {
		this.data = data;
	}
	
	/**
	 * Needs setThreeData with at least one key and a listener first, because the adapter setup
	 * reads data.keyAt(0) and rows call the listener for their text.
	 */
	public void show () {
		setAdater() ;
	}

	/**
	 * Builds the first-level adapter and the expandable adapter seeded with the first key's map,
	 * then wires the click and expand handlers that keep the two lists in step.
	 */
	private void setAdater() {
		mListView.setAdapter(adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new view is built for every row and convertView is not reused, so each call
				// sets all styling from scratch.
				TextView text = new TextView(getContext());
				text.setText(listener.getLv1Text(getItem(position)));
				text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemHeight));
				text.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
				text.setGravity(Gravity.CENTER);
				// The highlight follows the list's checked position; click handlers change it and
				// then call notifyDataSetChanged to redraw.
				if(mListView.getCheckedItemPosition() == position) {
					text.setBackgroundResource(R.drawable.three_level_bg);
				} else {
					// nothing checked yet: the first entry is shown as selected
					if(mListView.getCheckedItemPosition() == -1 && position == 0) {
						text.setBackgroundResource(R.drawable.three_level_bg);
						// Records row 0 as checked, so later calls to getCheckedItemPosition
						// resolve to the first key, which the expandable list was seeded with.
						mListView.getCheckedItemPositions().put(position, true);
					}else {
						text.setBackgroundColor(getContext().getResources().getColor(R.color.color_user_center));
					}
				}
				return text;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return data.keyAt(position);
			}

			@Override
			public int getCount() {
				return data.size();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Swaps in the tapped key's second-level map, marks the row checked, reports only
				// the first level, then redraws so the highlight moves.
				expandableListAdapter.change(data.get(data.keyAt(position)));
				mListView.getCheckedItemPositions().put(position, true);
				// Without this, groups expanded for the previous key would stay expanded at the
				// same positions in the new map.
				closeExpandList();
				listener.itemClick(data.keyAt(position), null, null);
				adapter.notifyDataSetChanged();
			}
		});

		mExpandListView.setAdapter(expandableListAdapter = 
				new ExpandAdapter(data.get(data.keyAt(0))));
		mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				// This local shadows the field and holds the second-level map currently shown.
				ArrayMap<Object,ArrayList<Object>> data = expandableListAdapter.subData;
				// a group without children is a final selection and is not expanded
				if(data.get(data.keyAt(groupPosition)) == null) {
					// A childless group is reported as a second-level pick; returning true
					// consumes the click so the list does not try to expand it.
					listener.itemClick(adapter.getItem(mListView.getCheckedItemPosition()), 
							expandableListAdapter.getGroup(groupPosition), 
							null);
					expandableListAdapter.notifyDataSetChanged();
					return true;
				} else {
					// Returning false lets ExpandableListView expand or collapse the group as
					// usual.
					return false;
				}
			}
		});
		mExpandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent,
					View v, int groupPosition, int childPosition,
					long id) {
				// Reports all three levels; the first is taken from the checked row of the first
				// list.
				listener.itemClick(adapter.getItem(mListView.getCheckedItemPosition()), 
						expandableListAdapter.getGroup(groupPosition), 
						expandableListAdapter.getChild(groupPosition, childPosition));
				return true;
			}
		});
		mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps a single group open: expanding group 2 of 4 collapses groups 0, 1 and 3.
				// The redraw updates the radio icons.
				for(int i =0;i < expandableListAdapter.getGroupCount();i++) {
					if(groupPosition != i) {
						mExpandListView.collapseGroup(i);
					}
				}
				expandableListAdapter.notifyDataSetChanged();
			}
		});
	}
	
	private void closeExpandList() {
		for(int i =0;i < expandableListAdapter.getGroupCount();i++) {
			mExpandListView.collapseGroup(i);
		}
	}

	/**
	 * Adapter over one second-level map: groups are its keys and children are the list under each
	 * key; change() replaces the map and refreshes.
	 */
	private class ExpandAdapter extends BaseExpandableListAdapter {

		public ArrayMap<Object, ArrayList<Object>> subData;
		
		public ExpandAdapter (ArrayMap<Object, ArrayList<Object>> data) {
			this.subData = data;
		}
		
		public void change (ArrayMap<Object, ArrayList<Object>> data) {
			subData = data;
			this.notifyDataSetChanged();
		}
		
		@Override
		public int getGroupCount() {
			// A null map gives zero groups, so the list shows empty.
			return subData == null ? 0 : subData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			ArrayList<Object> childData = subData.get(subData.keyAt(groupPosition));
			// A null child list counts as zero children, matching the group-click handler that
			// treats such groups as final picks.
			return childData == null ? 0 : childData.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return subData.keyAt(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Only reached for groups with a non-null list, since other groups report zero
			// children.
			return subData.get(subData.keyAt(groupPosition)).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			Button btn = new Button(getContext());
			// The button is made non-focusable and non-clickable so it does not take the touch,
			// and the ExpandableListView's group click handling still fires.
			btn.setFocusable(false);
			btn.setClickable(false);
			btn.setBackgroundResource(0);
			btn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			btn.setText(listener.getLv2Text(subData.keyAt(groupPosition)));
			btn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,itemHeight));
			btn.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
			// The left icon reflects the group's expanded state.
			Drawable drawable = isExpanded ? 
					getContext().getResources().getDrawable(R.drawable.single_radio_click) :
						getContext().getResources().getDrawable(R.drawable.single_radio);
			// setCompoundDrawables uses the drawable's bounds as given, so they are set to the
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			btn.setCompoundDrawables(drawable, null, null, null);
			return btn;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			TextView btn = new TextView(getContext());
			btn.setText(listener.getLv3Text(getChild(groupPosition, childPosition)));
			btn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			btn.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
			btn.setGravity(Gravity.CENTER_VERTICAL);
			// Children are indented by childPadding so they sit to the right of the group text.
			btn.setPadding(childPadding, 0, 0, 0);
			return btn;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
