/*
 * Focusable popup that shows the popuwind_goods_more layout at a fixed width from hbx_450_px and
 * wrap-content height, dismisses on outside touch, and attaches no listeners itself.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telmelio.store.R;

public class PopuWindowMore extends PopupWindow {

	Context ctx;

	View windowView;

	public PopuWindowMore(Context ctx) {
		super();
		this.ctx = ctx;

		initVindow();
	}

	private void initVindow() {
		windowView = View.inflate(ctx, R.layout.popuwind_goods_more, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		// getDimension returns pixels as a float, and the cast truncates, so 450.7 becomes 450.
		setWidth((int) ctx.getResources().getDimension(R.dimen.hbx_450_px));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

	}
}
