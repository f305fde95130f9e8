/*
 * Dialog anchored to the bottom of the screen for changing the quantity of one cart line,
 * described by a Shipping. onCreate sets the layout, width and gravity, then initView fills the
 * image, name, red price, current quantity and a single checked RadioButton showing the first
 * attribute name. The plus and minus buttons change only the quantity text field. Confirm passes
 * the goods id, the typed quantity and the rec id to Callback and then closes the dialog; close
 * and cancel only close it.
 */
package com.telmelio.store.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

public class CartProductSpecDialog extends Dialog {
    Context ctx;
    Shipping data;
    private Button btn_window_product_spec_close, btn_window_product_spec_decr, btn_window_product_spec_add;
    private TextView text_window_product_spec_title, product_spec_price;
    private FrameImageView image_window_product_spec;
    private Button btn_window_product_spec_decr_cancel, btn_window_product_spec_decr_confrim;
    private FlowLayout flowLayout;
    private EditText et_window_product_spec_number;
    /**
     * Receives the confirmed quantity; nothing is reported for plus, minus or cancel.
     */
    Callback cb;
    public interface Callback{
    	/**
    	 * All three values are passed as strings, and number is the text field's content as typed.
    	 */
    	void numberChangeListener(String game_id, String number , String cart_id);
    }
    public CartProductSpecDialog(Context context, Shipping data, Callback cb) {
        super(context, R.style.MyDialog);
        ctx = context;
        this.data = data;
        this.cb = cb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_product_spec);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the 1080-design dimension; the height stays as the layout gives it.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.hbx_1080_px);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        // Runs after setContentView, because findViews looks up views in that layout.
        initView();
    }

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
        // The shared ImageLoader loads the goods image from the string given by getGoods_img into
        // the frame.
        ImageLoader.getInstance().displayImage(data.getGoods_img(), image_window_product_spec);
        text_window_product_spec_title.setText(data.getGoods_name());
        // 设置价格
        setPrice("￥" + data.getPrice());
        // The quantity field starts at the cart line's current goods number.
        et_window_product_spec_number.setText(data.getGoods_number()+"");
        RadioButton reButton = new RadioButton(ctx);
        reButton.setPadding(ctx.getResources().getDimensionPixelSize(R.dimen.hbx_30_px), 0, ctx
                .getResources().getDimensionPixelSize(R.dimen.hbx_30_px), 0);
        reButton.setBackgroundResource(R.drawable.good_attr);
        // A transparent button drawable hides the radio circle, so only the good_attr background
        // and the text show.
        reButton.setButtonDrawable(R.color.transparent);
        reButton.setChecked(true);
        // Reads element 0, so goods_attr_info must have at least one entry, and that entry must be
        // a FoodAttr. Only that first attribute is shown.
        reButton.setText(((FoodAttr) data.getGoods_attr_info().get(0)).getAttr_name());
        // Each chip wraps its text in width and is given a fixed height of the 100-design
        // dimension.
        FlowLayout.LayoutParams lpt = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, ctx.getResources()
                .getDimensionPixelSize(R.dimen.hbx_100_px));
        flowLayout.addView(reButton, lpt);
    }

    private void setListeners() {
        btn_window_product_spec_add.setOnClickListener(addORdecr);
        btn_window_product_spec_decr.setOnClickListener(addORdecr);
        btn_window_product_spec_decr_confrim.setOnClickListener(addORdecr);
        btn_window_product_spec_decr_cancel.setOnClickListener(addORdecr);
        btn_window_product_spec_close.setOnClickListener(addORdecr);
    }

    /**
     * 设置价格
     * 
     * @param price
     */
    public void setPrice(String price) {
        // The span starts at index 1, so every character after the first is red and the leading
        // "￥" keeps its default colour; "￥12.5" shows "12.5" in red.
        Spannable span = new SpannableString(price);
        span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_spec_price.setText(span);
    }

    /**
     * 减一
     */
    private void setJian() {
        String num = et_window_product_spec_number.getText().toString().trim();
        // An empty field counts as 0, and text that is not an integer makes Integer.valueOf throw
        // NumberFormatException.
        if (num.length() == 0) {
            num = "0";
        }
        int num1 = Integer.valueOf(num);
        // The value never goes below 1 through this button: 5 becomes 4, 1 stays 1, and an empty
        // field shows 0.
        if (num1 > 1) {
            num1 -= 1;
        }
        et_window_product_spec_number.setText(num1 + "");
    }

    /**
     * 加一
     */
    private void setAdd() {
        String num = et_window_product_spec_number.getText().toString().trim();
        if (num.length() == 0) {
            num = "0";
        }
        int num1 = Integer.valueOf(num);
        // No upper bound is applied; an empty field becomes 1.
        et_window_product_spec_number.setText((num1 + 1) + "");
    }

    private View.OnClickListener addORdecr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Close and cancel share one branch, so both just dismiss without calling the
            // callback.
            switch (v.getId()) {
            case R.id.btn_window_product_spec_close:
            case R.id.btn_window_product_spec_decr_cancel:
                dismiss();
                break;
            case R.id.btn_window_product_spec_decr:
                setJian();
                break;
            case R.id.btn_window_product_spec_add:
                setAdd();
                break;
            case R.id.btn_window_product_spec_decr_confrim:
            	// The field's raw text is sent without trimming or checking. The dialog is
            	// dismissed only after the callback returns.
            	cb.numberChangeListener(data.getGoods_id()+"", et_window_product_spec_number.getText().toString(), data.getRec_id()+"");
                dismiss();
                break;
            default:
                break;
            }
        }
    };
}
