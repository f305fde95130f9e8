/*
 * Shows a dialog anchored to the bottom of the screen that lets the user change a cart item's
 * quantity and confirm it. onCreate sets the layout and window size. initView then finds the views
 * and wires every button to the single addORdecr listener. It also fills the image, title, price,
 * quantity and one checked attribute chip from the Shipping item. The plus and minus buttons
 * rewrite the quantity field in place, and only the confirm button reports the goods id, the
 * field's current text and the rec id through Callback before dismissing.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.entity.Shipping;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CartProductSpecDialog2 extends Dialog {
	Context ctx;
	Shipping data;
	Callback cb;
	public CartProductSpecDialog2(Context context, Shipping data,
			Callback cb) {
		super(context, R.style.MyDialog);
		this.ctx = context;
		this.data = data;
		this.cb = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window_product_spec2);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width comes from a dimension resource while height keeps the window's current setting;
		// with bottom gravity the dialog sits along the lower edge.
		lp.width = getContext().getResources().getDimensionPixelSize(
				R.dimen.hbx_1080_px);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		// initView must run after setContentView, because findViews looks the views up in that
		// layout.
		initView();
	}

	private Button btn_window_product_spec_close;
	private Button btn_window_product_spec_add, btn_window_product_spec_decr;
	private FrameImageView image_window_product_spec;
	private TextView product_spec_price;
	private FlowLayout flowLayout;
	private EditText et_window_product_spec_number;
	private TextView text_window_product_spec_title;

	private Button btn_window_product_spec_decr_cancel,btn_window_product_spec_decr_confrim;
	private void findViews() {
		btn_window_product_spec_close = (Button) findViewById(R.id.btn_window_product_spec_close);
		text_window_product_spec_title = (TextView) findViewById(R.id.text_window_product_spec_title);
		product_spec_price = (TextView) findViewById(R.id.text_window_product_spec_price);
		image_window_product_spec = (FrameImageView) findViewById(R.id.image_window_product_spec);
		flowLayout = (FlowLayout) findViewById(R.id.layout_window_product_spec_spec);
		btn_window_product_spec_decr_cancel = (Button) findViewById(R.id.btn_window_product_spec_decr_cancel);
		btn_window_product_spec_decr_confrim = (Button) findViewById(R.id.btn_window_product_spec_decr_confrim);
		btn_window_product_spec_add = (Button) findViewById(R.id.btn_window_product_spec_add);
		btn_window_product_spec_decr = (Button) findViewById(R.id.btn_window_product_spec_decr);
		et_window_product_spec_number = (EditText) findViewById(R.id.et_window_product_spec_number);

	}

	private void initView() {
		findViews();
		setListeners();

		ImageLoader.getInstance().displayImage(data.getGoods_img(),
				image_window_product_spec);
		text_window_product_spec_title.setText(data.getGoods_name());
		// The currency sign is prepended here so that setPrice can leave exactly the first
		// character uncolored.
		setPrice("￥" + data.getPrice());
		et_window_product_spec_number.setText(data.getGoods_number() + "");
		// A single chip is built for the item's first attribute and shown already checked; it is
		// the only view this code adds to the flow layout.
		RadioButton reButton = new RadioButton(ctx);
		reButton.setPadding(
				ctx.getResources().getDimensionPixelSize(R.dimen.hbx_36_px),
				0,
				ctx.getResources().getDimensionPixelSize(R.dimen.hbx_36_px),
				0);
		reButton.setBackgroundResource(R.drawable.good_attrs);
		// A transparent button drawable hides the radio circle, so only the background drawable
		// and the text show.
		reButton.setButtonDrawable(R.color.transparent);
		reButton.setTextColor(ctx.getResources().getColor(R.color.white));
		reButton.setChecked(true);
		reButton.setText(((FoodAttr) data.getGoods_attr_info().get(0)).getAttr_name());

		// Height is fixed from a dimension while width wraps the attribute text.
		FlowLayout.LayoutParams lpt = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
				ctx.getResources().getDimensionPixelSize(R.dimen.hbx_100_px));
		flowLayout.addView(reButton, lpt);
	}

	private void setListeners() {
		// All five buttons share one listener, which dispatches on the view id.
		btn_window_product_spec_add.setOnClickListener(addORdecr);
		btn_window_product_spec_decr.setOnClickListener(addORdecr);
		btn_window_product_spec_decr_confrim.setOnClickListener(addORdecr);
		btn_window_product_spec_decr_cancel.setOnClickListener(addORdecr);
		btn_window_product_spec_close.setOnClickListener(addORdecr);
	}

	/**
	 * Colors from index 1 to the end red, leaving the first character in its default color; for
	 * "￥12.5" the sign stays plain and "12.5" turns red. Needs onCreate to have run so the price
	 * view exists, and a string of at least one character.
	 */
	public void setPrice(String price) {
		// 使用Spannable类来描述新的文本信息
		Spannable span = new SpannableString(price);
		span.setSpan(new ForegroundColorSpan(0xffff0000), 1, price.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		product_spec_price.setText(span);
	}

	/**
	 * Decrements the quantity field but never below 1, so 3 becomes 2 and 1 stays 1. An empty
	 * field is read as 0 and, since 0 is not above 1, written back as "0".
	 */
	private void setJian() {
		String num = et_window_product_spec_number.getText().toString().trim();
		if (num.length() == 0) {
			num = "0";
		}
		int num1 = Integer.valueOf(num);
		if (num1 > 1) {
			num1--;
		} 
		et_window_product_spec_number.setText(num1 + "");
	}

	/**
	 * Increments the quantity field with no upper limit; an empty field counts as 0, so it becomes
	 * 1.
	 */
	private void setAdd() {
		String num = et_window_product_spec_number.getText().toString().trim();
		if (num.length() == 0) {
			num = "0";
		}
		int num1 = Integer.valueOf(num);
			num1++;
		et_window_product_spec_number.setText(num1 + "");
	}

	private View.OnClickListener addORdecr = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_window_product_spec_close:
				CartProductSpecDialog2.this.dismiss();
				break;
			case R.id.btn_window_product_spec_decr:
				setJian();
				break;
			case R.id.btn_window_product_spec_add:
				setAdd();
				break;
			case R.id.btn_window_product_spec_decr_cancel:
				CartProductSpecDialog2.this.dismiss();
				break;
			// Confirm passes the field's raw text rather than a parsed number, so whatever is
			// typed reaches the callback; the dialog is dismissed only after the callback returns.
			case R.id.btn_window_product_spec_decr_confrim:
				cb.numberChangeListener(data.getGoods_id() + "",et_window_product_spec_number.getText().toString(),data.getRec_id()+"");
				CartProductSpecDialog2.this.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the goods id, the new quantity text and the rec id, all as strings.
	 */
	public interface Callback {
		public void numberChangeListener(String goodsId,String number,String rec_id);
	}
}
