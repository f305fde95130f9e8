/*
 * Shows a bottom-anchored dialog that lets the user pick one spec of a Food and a quantity, then
 * passes the choice on. onCreate sizes the window, then findViews, initView and setListeners run
 * in that order, each depending on the one before. initView builds one radio button per FoodAttr
 * and preselects the first. radioBtnListener, addORdecr and the text watcher then update the
 * shared selection fields, the quantity box and the price label. Confirm sends the goods id,
 * selected spec id and quantity either to GoodListActivityOld.addCart or to
 * FoodBasiceInfoFragment.guigeCom.
 */
package com.telmelio.store.view;

import android.annotation.SuppressLint;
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
import com.telmelio.store.activity.GoodListActivityOld;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.fragment.FoodBasiceInfoFragment;
import com.telmelio.store.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Bottom dialog for picking a spec and quantity of a Food and sending the choice to
 * GoodListActivityOld's cart or to FoodBasiceInfoFragment. data must be a Food, because every use
 * casts it.
 */
public class ProductSpecDialog1 extends Dialog {
    /**
     * Context used to build the spec buttons, resolve dimensions and show toasts; data is the item
     * whose name, image, price, stock and attributes fill the dialog.
     */
    Context ctx;
    Object data;

    private Button btn_window_product_spec_close;
    private TextView text_window_product_spec_title;
    private TextView product_spec_price;
    private FrameImageView image_window_product_spec;

    private Button btn_window_product_spec_decr_cancel;
    private Button btn_window_product_spec_decr_confrim;
    private Button btn_window_product_spec_add;
    private Button btn_window_product_spec_decr;
    private EditText et_window_product_spec_number;
    /**
     * Current spec selection, shared by initView, radioBtnListener and the confirm button; the id
     * starts as "" so it can be compared before any spec is chosen.
     */
    private String currGuigeId = "";
    private String currGuige;
    private RadioButton currRadio;
    private String goodsnum;

    private FlowLayout flowLayout;
    private LinearLayout lin_button;
    private LinearLayout linear_guige;
    private LinearLayout layout_no_good_num;

    /**
     * Only goodListActivity is tested on confirm: when it is non-null the cart path runs,
     * otherwise the static fragment call runs.
     */
    private GoodListActivityOld goodListActivity;
    private FoodBasiceInfoFragment foodBasice;

    public ProductSpecDialog1(Context context, int theme, Object data,
                              GoodListActivityOld goodListActivity,
                              FoodBasiceInfoFragment foodBasice) {
        super(context, theme);
        ctx = context;
        this.data = data;
        this.goodListActivity = goodListActivity;
        this.foodBasice = foodBasice;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_product_spec);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width comes from a dimension resource and the window is anchored to the bottom, so
        // the dialog opens as a bottom sheet.
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.hbx_1080_px);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        findViews();
        initView();
        setListeners();
    }

    @SuppressLint("NewApi")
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

    @SuppressLint({"SetTextI18n", "InflateParams"})
    private void initView() {
        ImageLoader image = ImageLoader.getInstance();
        image.displayImage(((Food) data).getGoods_img(), image_window_product_spec);
        text_window_product_spec_title.setText(((Food) data).getGoods_name());
        String price = ((Food) data).getPrice();
        // The red span covers index 1 to the end, so only the digits after the "￥" sign are
        // colored; for "12.5" the text is "￥12.5" and the span runs from 1 to 5.
        price = "￥" + price;
        Spannable span = new SpannableString(price);
        span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_spec_price.setText(span);

        // Spec buttons and quantity controls appear only when goods_number is non-empty and above
        // 0. Otherwise the no-stock layout is shown and no spec is chosen. A non-numeric
        // goods_number throws NumberFormatException here.
        if (((Food) data).getGoods_number().length() > 0
                && Integer.valueOf(((Food) data).getGoods_number()) > 0) {
            lin_button.setVisibility(View.VISIBLE);
            linear_guige.setVisibility(View.VISIBLE);
            layout_no_good_num.setVisibility(View.GONE);

            // One RadioButton per FoodAttr, added to the FlowLayout in list order; an empty
            // attribute list leaves no spec selected and the id stays "".
            for (int i = 0; i < ((Food) data).getGoods_attr().size(); i++) {
                final RadioButton reButton = new RadioButton(ctx);
                reButton.setPadding(
                        ctx.getResources().getDimensionPixelSize(R.dimen.hbx_30_px),
                        0,
                        ctx.getResources().getDimensionPixelSize(R.dimen.hbx_30_px),
                        0);
                // The first attribute starts selected, and its price replaces the header price,
                // formatted to two decimals, so attr_price "8" shows as "￥8.00".
                if (i == 0) {
                    reButton.setChecked(true);
                    double attrPrice = Double.valueOf(((FoodAttr) ((Food) data)
                            .getGoods_attr().get(i)).getAttr_price());
                    setPrice("￥" + String.format("%1$.2f", attrPrice));
                    currGuige = ((FoodAttr) ((Food) data).getGoods_attr().get(i))
                            .getAttr_name();
                    currRadio = reButton;
                    currGuigeId = ((FoodAttr) ((Food) data).getGoods_attr().get(i))
                            .getGoods_attr_id();
                }
                // The button id is the attribute id parsed as an int, which is how
                // radioBtnListener later maps a clicked button back to its attribute.
                reButton.setId(Integer.valueOf(((FoodAttr) ((Food) data).getGoods_attr()
                        .get(i)).getGoods_attr_id()));
                // Tagging the button with itself lets the click handler fetch the RadioButton back
                // through getTag.
                reButton.setTag(reButton);
                FlowLayout.LayoutParams lpt = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,
                        FlowLayout.LayoutParams.WRAP_CONTENT);
                lpt.setMargins(0, 0, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_40_px), 0);
                reButton.setLayoutParams(lpt);
                reButton.setOnClickListener(radioBtnListener);
                reButton.setBackgroundResource(R.drawable.good_attr);
                // With the radio circle made transparent, the button's look comes from the
                // good_attr background.
                reButton.setButtonDrawable(android.R.color.transparent);
                reButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ctx.getResources().getDimensionPixelSize(R.dimen.hbx_25_px));
                reButton.setText("  "
                        + ((FoodAttr) ((Food) data).getGoods_attr().get(i)).getAttr_value()
                        + "  ");
                flowLayout.addView(reButton);
            }
        } else {
            lin_button.setVisibility(View.GONE);
            linear_guige.setVisibility(View.GONE);
            layout_no_good_num.setVisibility(View.VISIBLE);
        }

    }

    /**
     * All five buttons share addORdecr, which branches on the view id; the watcher only reacts to
     * an emptied quantity box.
     */
    private void setListeners() {
        btn_window_product_spec_add.setOnClickListener(addORdecr);// 数量+1
        btn_window_product_spec_decr.setOnClickListener(addORdecr);// 数量-1
        et_window_product_spec_number.addTextChangedListener(myWatcher);
        btn_window_product_spec_decr_confrim
                .setOnClickListener(addORdecr);// 加入购物车
        btn_window_product_spec_decr_cancel
                .setOnClickListener(addORdecr);// 取消
        btn_window_product_spec_close.setOnClickListener(addORdecr);

    }

    // 规格选择
    private View.OnClickListener radioBtnListener = new View.OnClickListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            if (currRadio == null) {// 当前先点击的规则为null
                currRadio.setChecked(true);
                currGuigeId = ((RadioButton) v).getId() + "";
                currGuige = ((RadioButton) v).getText().toString();
            } else if (currRadio != null && currRadio == v) {// 如果之前点击的是一个
                if (currRadio.isChecked()) {
                    currRadio.setChecked(true);
                    currGuigeId = ((RadioButton) v).getId() + "";
                    currGuige = ((RadioButton) v).getText().toString();
                } else {
                    currRadio.setChecked(false);
                    currGuigeId = "";
                    currGuige = "";
                }
            } else if (currRadio != null && currRadio != v) {// 点击的不是一个
                currGuigeId = ((RadioButton) v).getId() + "";
                currGuige = ((RadioButton) v).getText().toString();
                currRadio.setChecked(false);
                ((RadioButton) v).setChecked(true);
            }
            // The tag is the button itself, so this records the clicked button as the current one.
            currRadio = (RadioButton) v.getTag();
            // The price changes only when an attribute id string equals the button id in decimal
            // form; with the selection cleared to "" nothing matches and the price stays as it
            // was.
            for (int i = 0; i < ((Food) data).getGoods_attr().size(); i++) {
                if (currGuigeId.equals(((FoodAttr) ((Food) data).getGoods_attr().get(i))
                        .getGoods_attr_id())) {
                    setPrice("￥"
                            + String.format("%1$.2f", Double
                            .valueOf(((FoodAttr) ((Food) data).getGoods_attr()
                                    .get(i)).getAttr_price())));
                }
            }
        }
    };

    // 是加还是减
    private View.OnClickListener addORdecr = new View.OnClickListener() {

        // Close and cancel both just dismiss; minus and plus edit the quantity text; confirm hands
        // the choice on and then dismisses.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_window_product_spec_close:
                    dismiss();
                    break;
                case R.id.btn_window_product_spec_decr:
                    setJian();
                    break;
                case R.id.btn_window_product_spec_add:
                    setAdd();
                    break;
                case R.id.btn_window_product_spec_decr_cancel:
                    dismiss();
                    break;
                case R.id.btn_window_product_spec_decr_confrim:
                    // With no GoodListActivityOld the dialog came from FoodBasiceInfoFragment. The
                    // choice is then handed to its static guigeCom, with the displayed price
                    // string including "￥".
                    if (goodListActivity != null) {
                        // checkedProducts is cleared on both confirm paths before the new choice
                        // is passed on; the quantity text is passed as typed.
                        Constant.checkedProducts.clear();
                        goodListActivity.addCart(
                                ((Food) data).getGoods_id(),
                                currGuigeId,
                                et_window_product_spec_number
                                        .getText().toString());
                    } else {
                        Constant.checkedProducts.clear();
                        FoodBasiceInfoFragment.guigeCom(currGuigeId,
                                et_window_product_spec_number
                                        .getText().toString(), currGuige,
                                product_spec_price.getText().toString());
                    }
                    dismiss();
                    break;
            }

        }
    };

    /**
     * Expects a string led by a one-character currency sign; everything after it is colored red,
     * matching the header format built in initView.
     */
    public void setPrice(String price) {
        Spannable span = new SpannableString(price);
        span.setSpan(new ForegroundColorSpan(Color.RED), 1, price.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        product_spec_price.setText(span);
    }

    // 减size--
    private void setJian() {
        String num = et_window_product_spec_number.getText().toString()
                .trim();
        if (num.length() == 0) {
            num = "0";
        }
        int num1 = Integer.valueOf(num);

        // At 1 or less the value is left unchanged and only rewritten to the box.
        if (num1 <= 1) {
        } else {
            num1--;
        }
        et_window_product_spec_number.setText(num1 + "");

    }

    // 加size++
    private void setAdd() {
        String num = et_window_product_spec_number.getText().toString()
                .trim();
        if (num.length() == 0) {
            num = "0";
        }
        int num1 = Integer.valueOf(num);

        // With stock "5", a quantity of 4 becomes 5, while 5 shows the not-enough-stock toast; a
        // stock of 0 always gives the toast.
        if (num1 < (Integer.valueOf(((Food) data).getGoods_number()))
                && Integer.valueOf(((Food) data).getGoods_number()) != 0) {
            num1++;
            et_window_product_spec_number.setText(num1 + "");
        } else {

            Toast.makeText(
                    ctx,
                    ctx.getResources().getString(
                            R.string.Sorry_to_inventory_is_not_enough),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only afterTextChanged acts; the other two callbacks are required by TextWatcher and left
     * empty.
     */
    private TextWatcher myWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void afterTextChanged(Editable s) {
            // An emptied box shows a prompt toast but leaves the text empty, so confirm can still
            // pass an empty quantity.
            if (s.toString().equals("")) {
                Toast.makeText(
                        ctx,
                        ctx.getResources().getString(
                                R.string.input_num),
                        Toast.LENGTH_LONG).show();
            }
        }
    };
}
