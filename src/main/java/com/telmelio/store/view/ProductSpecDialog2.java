/*
 * Shows a bottom-anchored dialog for one Food with its image, name, red price, one chip per
 * FoodAttr and a quantity field, then passes on the chosen attr and quantity when confirmed.
 * onCreate sets the layout and window, then calls findViews, initView and setListeners in that
 * order, since each later step uses the views found first. The chosen chip lives in currRadio,
 * currGuigeId and currGuige, which initView sets first, radioBtnListener changes and the confirm
 * button reads. Confirm calls CartList.addCart when a CartList was passed, and the static
 * FoodBasiceInfoFragment.guigeCom otherwise.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.fragment.FoodBasiceInfoFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description：商品规格的Dialog
 * 
 */
public class ProductSpecDialog2 extends Dialog {
	/** The list whose cart gets the chosen spec and number (FoodListActivity, FoodListActivityOld). */
	public interface CartList {
		/**
		 * All three values are strings: the Food's goods id, the chosen attr id (empty when no
		 * chip is chosen) and the raw text of the quantity field.
		 */
		void addCart(String good_id, String good_attr_id, String good_num);
	}

	// 关闭按钮
	private Button btn_window_product_spec_close;
	private Button btn_window_product_spec_decr_cancel, btn_window_product_spec_decr_confrim, btn_window_product_spec_add, btn_window_product_spec_decr;
	private TextView text_window_product_spec_title, product_spec_price;
	private FrameImageView image_window_product_spec;
	// 商品规格布局
	private FlowLayout flowLayout;
	// 用于控制菜品的规格
	private RadioButton currRadio;
	private EditText et_window_product_spec_number;
	
	private String goodsnum;

	/**
	 * Starts empty and stays empty when the Food has no attrs, so confirm then sends an empty id.
	 */
	private String currGuigeId = "";
	private String currGuige;

	/**
	 * Cast to Food wherever it is read, so any other type throws ClassCastException the first time
	 * initView uses it.
	 */
	Object data;
	private LinearLayout layout_no_good_num, lin_button, linear_guige;
	/**
	 * When this is null, confirm takes the guigeCom path instead of addCart.
	 */
	private CartList goodListActivity;

	Context ctx;
	private FoodBasiceInfoFragment foodBasice;

	public ProductSpecDialog2(Context context, int theme, Object data,
			CartList goodListActivity, FoodBasiceInfoFragment foodBasice) {
		super(context, theme);
		this.ctx = context;
		this.data = data;
		this.goodListActivity = goodListActivity;
		this.foodBasice = foodBasice;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.window_product_spec);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Only the width is set here; gravity then pins the dialog to the bottom of the screen.
		lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.hbx_1080_px);// 宽度
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setAttributes(lp);
		findViews();
		initView();
		setListeners();
	}

	private void findViews() {
		lin_button = (LinearLayout) findViewById(R.id.lin_button);
		linear_guige = (LinearLayout) findViewById(R.id.linear_guige);
		layout_no_good_num = (LinearLayout) findViewById(R.id.layout_no_good_num);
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

	/**
	 * One listener serves all five buttons and picks the action by the clicked view's id.
	 */
	private View.OnClickListener addORdecr = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_window_product_spec_close:
				ProductSpecDialog2.this.dismiss();
				break;
			case R.id.btn_window_product_spec_decr:
				ProductSpecDialog2.this.setJian();
				break;
			case R.id.btn_window_product_spec_add:
				ProductSpecDialog2.this.setAdd();
				break;
			case R.id.btn_window_product_spec_decr_cancel:
				ProductSpecDialog2.this.dismiss();
				break;
			case R.id.btn_window_product_spec_decr_confrim:// 确定
				if (goodListActivity != null) {
					// The quantity goes out unparsed, as whatever text the watcher left in the
					// field.
					goodListActivity.addCart((((Food) data).getGoods_id()), currGuigeId, et_window_product_spec_number.getText().toString());
				} else {
					// The price sent is the displayed text, so it includes the leading currency
					// sign.
					FoodBasiceInfoFragment.guigeCom(currGuigeId, et_window_product_spec_number.getText().toString(), currGuige, product_spec_price.getText().toString());

				}
				ProductSpecDialog2.this.dismiss();
				break;
			default:
				break;
			}

		}
	};

	private void initView() {

		ImageLoader image = ImageLoader.getInstance();
		image.displayImage(((Food) data).getGoods_img(), image_window_product_spec);

		text_window_product_spec_title.setText(((Food) data).getGoods_name());
		String price = "￥" + (((Food) data).getPrice());
		Spannable span = new SpannableString(price);
		// The span starts at index 1, so only the amount after the sign is red; with "￥12.5", only
		// "12.5" is coloured.
		span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		product_spec_price.setText(span);

		// The spec chips and quantity buttons show only when the stock string is non-empty and
		// parses to more than 0. Otherwise the no-stock layout shows. An empty string stops before
		// parsing, and non-numeric text throws NumberFormatException.
		if (((Food) data).getGoods_number().length() > 0 && Integer.valueOf(((Food) data).getGoods_number()) > 0) {
			lin_button.setVisibility(View.VISIBLE);
			linear_guige.setVisibility(View.VISIBLE);
			layout_no_good_num.setVisibility(View.GONE);
			for (int i = 0; i < ((Food) data).getGoods_attr().size(); i++) {
				RadioButton reButton = new RadioButton(ctx);
				reButton.setPadding(ctx.getResources().getDimensionPixelSize(R.dimen.hbx_30_px), 0, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_30_px), 0);
				// The first attr is checked up front, and its price replaces the base price,
				// formatted to two decimals; an attr price of "8" shows "￥8.00".
				if (i == 0) {
					reButton.setChecked(true);
					double attrPrice = Double.valueOf((((FoodAttr) ((Food) data).getGoods_attr().get(i)).getAttr_price()));
					setPrice("￥" + String.format("%1$.2f", attrPrice));
					currGuige = ((FoodAttr) ((Food) data).getGoods_attr().get(i)).getAttr_value();
					currRadio = reButton;
					currGuigeId = ((FoodAttr) ((Food) data).getGoods_attr().get(i)).getGoods_attr_id();
				}
				// The view id is the parsed attr id, which radioBtnListener turns back into
				// currGuigeId through getId(); a non-numeric attr id throws NumberFormatException
				// here.
				reButton.setId(Integer.valueOf(((FoodAttr) ((Food) data).getGoods_attr().get(i)).getGoods_attr_id()));
				// The tag holds the button itself, and radioBtnListener reads it back to set
				// currRadio.
				reButton.setTag(reButton);
				FlowLayout.LayoutParams lpt = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
				lpt.setMargins(0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_40_px), ctx.getResources().getDimensionPixelSize(R.dimen.hbx_25_px));
				reButton.setLayoutParams(lpt);
				reButton.setOnClickListener(radioBtnListener);
				reButton.setBackgroundResource(R.drawable.good_attr);
				// A transparent button drawable hides the radio circle, so the good_attr
				// background alone shows the checked state.
				reButton.setButtonDrawable(android.R.color.transparent);
				// The pixel dimension is applied as raw pixels.
				reButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_25_px));
				reButton.setText("  " + ((FoodAttr) ((Food) data).getGoods_attr().get(i)).getAttr_value() + "  ");
				flowLayout.addView(reButton);
			}
		} else {
			lin_button.setVisibility(View.GONE);
			linear_guige.setVisibility(View.GONE);
			layout_no_good_num.setVisibility(View.VISIBLE);
		}
	}

	private void setListeners() {
		btn_window_product_spec_add.setOnClickListener(addORdecr);
		btn_window_product_spec_decr.setOnClickListener(addORdecr);
		et_window_product_spec_number.addTextChangedListener(myWatcher);
		btn_window_product_spec_decr_confrim.setOnClickListener(addORdecr);
		btn_window_product_spec_decr_cancel.setOnClickListener(addORdecr);
		btn_window_product_spec_close.setOnClickListener(addORdecr);
	}

	/**
	 * single choice listener
	 */
	private View.OnClickListener radioBtnListener = new View.OnClickListener() {
		public void onClick(View v) {

			if (currRadio == null) {
				currRadio.setChecked(true);
				currGuigeId = ((RadioButton) v).getId() + "";
				currGuige = ((RadioButton) v).getText().toString();
			} else if (currRadio != null && currRadio == v) {
				if (currRadio.isChecked()) {
					currRadio.setChecked(true);
					currGuigeId = ((RadioButton) v).getId() + "";
					currGuige = ((RadioButton) v).getText().toString();
				} else {
					currRadio.setChecked(false);
					currGuigeId = "";
					currGuige = "";
				}
			} else if (currRadio != null && currRadio != v) {
				currGuigeId = ((RadioButton) v).getId() + "";
				currGuige = ((RadioButton) v).getText().toString();
				currRadio.setChecked(false);
				((RadioButton) v).setChecked(true);
			}

			currRadio = (RadioButton) v.getTag();

			// The price is found by comparing currGuigeId with each attr id; when the selection
			// was cleared to empty, nothing matches and the old price stays shown.
			for (int i = 0; i < ((Food) data).getGoods_attr().size(); i++) {
				if (currGuigeId.equals(((FoodAttr) ((Food) data).getGoods_attr().get(i)).getGoods_attr_id())) {
					setPrice("￥" + String.format("%1$.2f", Double.valueOf(((FoodAttr) ((Food) data).getGoods_attr().get(i)).getAttr_price())));
				}
			}

		}
	};

	/**
	 * Expects the first character to be the currency sign, because colouring starts at index 1.
	 */
	public void setPrice(String price) {
		Spannable span = new SpannableString(price);
		span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		product_spec_price.setText(span);
	}

	/**
	 * An empty field counts as 0, and the value only drops while above 1; "3" becomes "2", "1"
	 * stays "1", and empty becomes "0", which the watcher then turns into "1".
	 */
	private void setJian() {
		String num = et_window_product_spec_number.getText().toString().trim();
		if (num.length() == 0) {
			num = "0";
		}
		// Non-numeric text throws NumberFormatException here.
		int num1 = Integer.valueOf(num);
		if (num1 > 1) {
			num1 = (num1 - 1);
		}
		et_window_product_spec_number.setText(num1 + "");
	}

	private void setAdd() {
		String num = et_window_product_spec_number.getText().toString().trim();
		if (num.length() == 0) {
			num = "0";
		}
		int num1 = Integer.valueOf(num);
		// Adds one only while below the stock count; with stock "5" and field "5", the toast shows
		// and the field stays "5".
		if (num1 < Integer.valueOf(((Food) data).getGoods_number()) && Integer.valueOf(((Food) data).getGoods_number()) != 0) {
			num1 = (num1 + 1);
			et_window_product_spec_number.setText(num1 + "");
		} else {
			Toast.makeText(ctx, ctx.getResources().getString(R.string.Sorry_to_inventory_is_not_enough), Toast.LENGTH_LONG).show();
		}
	}

	// 文本框监听
	private TextWatcher myWatcher = new TextWatcher() {
		// An empty field shows a prompt toast. A leading zero replaces the whole text with "1", so
		// "05" becomes "1", not "5".
		public void afterTextChanged(Editable s) {
			if (s.toString().equals("")) {
				Toast.makeText(ctx, ctx.getResources().getString(R.string.input_num), Toast.LENGTH_LONG).show();
			} else {
				if (s.toString().charAt(0) == '0') {
					// setText fires this watcher again with "1", which passes through unchanged,
					// so the loop stops after one pass.
					et_window_product_spec_number.setText("1");
				}
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}
	};
}
