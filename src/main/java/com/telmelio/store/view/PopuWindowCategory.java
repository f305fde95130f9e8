/*
 * Full-screen, focusable popup that hosts a ThreeLevel view. It passes the caller's listener and
 * nested map to that view, then calls its show(). Tapping the root layout dismisses the popup.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmelio.store.R;

import java.util.ArrayList;

public class PopuWindowCategory extends PopupWindow {

	Context ctx;

	View windowView;
	/**
	 * The empty map from this initializer is replaced by the constructor argument before
	 * initWindow reads the field.
	 */
	ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> data = new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();
	ThreeLevel mThreeLevel;
	ThreeLevel.OnTreeLevelListener myListener;

	public PopuWindowCategory(Context ctx, ThreeLevel.OnTreeLevelListener myListener,
			ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> data) {
		super();
		this.ctx = ctx;
		this.myListener = myListener;
		this.data = data;
		initWindow();
	}

	private void initWindow() {
		windowView = View.inflate(ctx, R.layout.act_three_level, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		windowView.findViewById(R.id.lin_level_root).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mThreeLevel = (ThreeLevel) windowView.findViewById(R.id.mThreeLevel);
		// The listener is set before the data and show(), so it is already attached when the view
		// is displayed.
		mThreeLevel.setOnTreeLevelListener(myListener);
		mThreeLevel.setThreeData(data);
		mThreeLevel.show();
	}

}
