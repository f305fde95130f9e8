/*
 * Dialog anchored to the bottom of the screen, holding a single WheelView and a confirm button.
 * Callers set the adapter, label, cyclic mode and current item; show() reapplies the stored
 * position each time. Confirming dismisses the dialog, reads the wheel's position and passes it,
 * with the adapter's item text, to the select listener.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telmelio.store.R;
import com.telmelio.store.wheelview.OnWheelChangedListener;
import com.telmelio.store.wheelview.WheelAdapter;
import com.telmelio.store.wheelview.WheelView;

public class WheelViewDialog extends Dialog implements View.OnClickListener {

	private Button btnConfirm;
	private WheelView mWheelView;
	private OnWheelViewSelectListener selectedListener;
	private int currentItem;
	private WheelAdapter adapter;

	public WheelViewDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = View.inflate(getContext(), R.layout.picker_view, null);
		// Minimum width comes from a dimension resource, so the content does not wrap narrower
		// than that.
		v.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.hbx_1080_px));
		setContentView(v);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		mWheelView = (WheelView) findViewById(R.id.picker);
		btnConfirm = (Button) findViewById(R.id.btn_datetime_sure);
		btnConfirm.setOnClickListener(this);
		// Integer division runs before the multiplication: a 1000 px dimension gives 10 * 3.5 =
		// 35, and 1050 px also gives 35.
		mWheelView.TEXT_SIZE = (int) (getContext().getResources().getDimensionPixelSize(R.dimen.hbx_1920_px)/100*3.5);
		Window window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.wheel_view_style);
	}

	public void addWheelChangedListener(OnWheelChangedListener listener) {
		mWheelView.addChangingListener(listener);
	}
	/**
	 * 设置确认选中item时的回调
	 * @param selectedListener
	 */
	public void setOnWheelViewSelectListener (OnWheelViewSelectListener selectedListener) {
		this.selectedListener = selectedListener;
	}
	
	public void setAdapter (WheelAdapter adapter) {
		this.adapter = adapter;
		mWheelView.setAdapter(adapter);
	}
	
	public WheelView getWheelView () {
		return this.mWheelView;
	}
	
	public void setLabel (String label) {
		mWheelView.setLabel(label);
	}
	
	public void setCyclic (boolean cyclic) {
		mWheelView.setCyclic(cyclic);
	}
	
	public void setCurrentItem (int current) {
		// Stored so show() can reapply it; onClick overwrites it with the confirmed position, so
		// the next show starts there.
		currentItem = current;
		mWheelView.setCurrentItem(currentItem, true);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// The adapter must already be set before confirming, since its getItem supplies the text
		// passed to the listener.
		currentItem = mWheelView.getCurrentItem();
		if (selectedListener != null) {
			selectedListener.onSelected(mWheelView, adapter, currentItem ,adapter.getItem(mWheelView.getCurrentItem()));
		}
	}

	@Override
	public void show () {
		super.show();
		// Reapplied after super.show() so the wheel opens at the stored position every time it is
		// shown.
		mWheelView.setCurrentItem(currentItem, true);
	}

	public interface OnWheelViewSelectListener{
		/**
		 * Receives the wheel, its adapter, and the confirmed position together with that item's
		 * text.
		 */
		public void onSelected (WheelView parent, WheelAdapter adapter, int position, String itemText);
	}
	
}
