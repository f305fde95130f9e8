/*
 * Builds a wrap-height popup showing a Food's image, name and price, plus one radio button per
 * attribute laid out in a FlowLayout. The first attribute starts selected, and its price replaces
 * the base price. Tapping an attribute runs radioBtnListener, which tracks the current button and
 * attribute id, unchecks the previous button and looks up the matching attribute to show its price
 * with two decimals. Each button's id is the attribute id parsed as an integer, which is how a tap
 * maps back to its attribute.
 */
package com.telmelio.store.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.FoodAttr;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PopuWindowAddCart extends PopupWindow {
	TextView product_spec_price;

	private RadioButton currRadio;
	/**
	 * Holds the selected attribute id as text; when it is empty, no attribute matches in the price
	 * lookup and the price stays unchanged.
	 */
	private String currGuigeId = "";
	private String currGuige;

	private View.OnClickListener radioBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (currRadio == null) {
				currRadio.setChecked(true);
				currGuigeId = ((RadioButton) v).getId() + "";
			} else if (currRadio != null && currRadio == v) {
				if (currRadio.isChecked()) {
					currRadio.setChecked(true);
					currGuigeId = ((RadioButton) v).getId() + "";
				} else {
					currRadio.setChecked(false);
					currGuigeId = "";
				}
			} else if (currRadio != null && currRadio != v) {
				currGuigeId = ((RadioButton) v).getId() + "";

				currRadio.setChecked(false);
				((RadioButton) v).setChecked(true);
			}
			// Each button's tag is the button itself (set in initWindow), so this makes the tapped
			// button current.
			currRadio = ((RadioButton) v.getTag());
			// Linear search over the attributes. A tap on the button with id 12 matches the
			// attribute whose goods_attr_id is "12", and an attr_price of "8.5" is shown as ￥8.50.
			for (int i = 0; i < data.getGoods_attr().size(); i++) {
				if (currGuigeId.equals(data.getGoods_attr().get(i).getGoods_attr_id())) {
					setPrice("￥"
							+ String.format("%1$.2f", Double.valueOf(data.getGoods_attr().get(i).getAttr_price())));
				}
			}
		}
	};
	View.OnClickListener myListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// initWindow attaches this listener only to the close button; the button1 case applies
			// only if some TextView with that id is given this listener.
			switch (v.getId()) {
			case R.id.button1:
				Toast.makeText(ctx, "点击了" + ((TextView) v).getText().toString(), Toast.LENGTH_LONG).show();
				break;
			case R.id.btn_window_product_spec_close:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	View windowView;
	Context ctx;
	Food data;

	public PopuWindowAddCart(Context ctx, Food data) {
		super();
		this.ctx = ctx;
		this.data = data;
		initWindow();
	}

	/**
	 * Runs initWindow again: a fresh view is inflated and becomes the content, and the current
	 * button, name and id are set again from the first attribute.
	 */
	public void init() {

		initWindow();
	}

	private void initWindow() {
		windowView = View.inflate(ctx, R.layout.window_product_spec, null);
		setContentView(windowView);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable());
		this.setAnimationStyle(R.style.WindowAnimation);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageLoader image = ImageLoader.getInstance();
		image.displayImage(data.getGoods_img(), ((FrameImageView) windowView
				.findViewById(R.id.image_window_product_spec)));
		((TextView) windowView.findViewById(R.id.text_window_product_spec_title)).setText(data.getGoods_name());

		// This base price is shown until the first attribute's price replaces it in the loop
		// below.
		String price = data.getPrice();
		price = "￥" + price;
		Spannable span = new SpannableString(price);
		// The red span starts at index 1, so the leading currency sign keeps the default color.
		span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		product_spec_price = ((TextView) windowView.findViewById(R.id.text_window_product_spec_price));
		product_spec_price.setText(span);

		FlowLayout flowLayout = (FlowLayout) windowView.findViewById(R.id.layout_window_product_spec_spec);

		for (int i = 0; i < data.getGoods_attr().size(); i++) {
			RadioButton reButton = new RadioButton(ctx);
			reButton.setPadding(ctx.getResources().getDimensionPixelSize(R.dimen.hbx_35_px), 0, ctx.getResources()
					.getDimensionPixelSize(R.dimen.hbx_35_px), 0);
			// The first attribute starts selected: its price, name, button and id become the
			// current values, so an attr_price of "12" shows as ￥12.00.
			if (i == 0) {
				reButton.setChecked(true);
				double a = Double.valueOf(data.getGoods_attr().get(i).getAttr_price());
				setPrice("￥" + String.format("%1$.2f", Double.valueOf(a)));
				currGuige = data.getGoods_attr().get(i).getAttr_name();
				currRadio = reButton;
				currGuigeId = data.getGoods_attr().get(i).getGoods_attr_id();
			}
			// Integer.valueOf throws NumberFormatException for a non-numeric attribute id, and the
			// radio listener depends on this id to find the attribute again.
			reButton.setId(Integer.valueOf(data.getGoods_attr().get(i).getGoods_attr_id()));

			reButton.setTag(reButton);
			FlowLayout.LayoutParams lpt = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lpt.setMargins(0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_50_px), 0);
			reButton.setLayoutParams(lpt);
			reButton.setOnClickListener(radioBtnListener);
			reButton.setBackgroundResource(R.drawable.good_attr);
			// A transparent button drawable hides the radio circle, so only the good_attr
			// background shows the selection state.
			reButton.setButtonDrawable(android.R.color.transparent);

			reButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_30_px));
			reButton.setText("  " + data.getGoods_attr().get(i).getAttr_name() + "  ");
			flowLayout.addView(reButton);

		}

		windowView.findViewById(R.id.btn_window_product_spec_close).setOnClickListener(myListener);

	}

	/**
	 * Expects a one-character currency prefix followed by the amount, and needs product_spec_price
	 * to be set, so it can only run after initWindow has found that view.
	 */
	public void setPrice(String price) {
		Spannable span = new SpannableString(price);
		span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		product_spec_price.setText(span);
	}
}
