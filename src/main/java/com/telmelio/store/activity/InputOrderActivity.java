/*
 * Runs the order confirmation screen for a list of Shipping items passed in the intent. On start
 * it posts an IS_DEFAULT_ADD request and, from the reply, shows either the saved address (oldView)
 * or a blank address form (newView) with freight and total. Most requests share myCallback, which
 * reads filg to decide how to parse each reply, so filg must be set just before each post. On
 * submit there are two chains. With no saved address, the code checks shipping, then runs
 * addAddress, then addOrder. With a saved address, it runs isShipping, then addOrder. The "add"
 * reply opens either the payment screen or the success screen. The radio groups set inv_type,
 * in_payee and send_time, which addOrder sends.
 */
package com.telmelio.store.activity;

import android.annotation.SuppressLint;
import android.support.v7.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.city.City;
import com.telmelio.store.city.District;
import com.telmelio.store.city.Province;
import com.telmelio.store.config.Config_;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.Cart;
import com.telmelio.store.entity.OrderData;
import com.telmelio.store.entity.OrderPayinfo;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Shipping;
import com.telmelio.store.entity.ShouhuoAddress;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PickView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/***
 * 确认订单
 */
@EActivity
public class InputOrderActivity extends BaseActivity implements
        TextWatcher {
    @ViewById
    TextView txt_commodity_list, txt_freight, txt_tot_price,
            txt_invoice;
    @ViewById
    RadioGroup radioGroup1, radioGroup2;
    @ViewById
    RadioButton btn_Working_days,btn_not_have, btn_Commercial_invoice, btn_The_holiday_season,
            All_can;
    @ViewById
    Button btn_order_in_submit;
    @ViewById
    EditText et_beichu, edi_commercial_title;
    /**
     * Holds the kind of request last sent through myCallback. The callback's success method has
     * branches for "show1", "address" and "add" and reads this field to choose one.
     */
    private String filg = "";
    /**
     * name, ihone and addr hold the trimmed text of the three new-address fields. checkInput and
     * onTextChanged refresh them, and addAddress sends them.
     */
    private String name;
    private String ihone;
    private String addr;
    /**
     * Parsed reply of the IS_DEFAULT_ADD request from showOrder1, and null until that reply
     * arrives. oldView, newView, the submit click and the goods-list click all read it.
     */
    private OrderData orderData;
    /**
     * Parsed reply of the "add" request. Its order amount chooses between the payment screen and
     * the success screen.
     */
    private OrderPayinfo orderDone;
    /**
     * Items passed in under the "car", "detail" or "scores" extra. getRecid builds rec_id from
     * them, and the goods-list click forwards them.
     */
    private ArrayList<Shipping> shopData;
    /**
     * Only the PickView callback sets this, so addAddress relies on a city having been picked
     * first. checkInput enforces that by requiring text in selecte_city_id, which the picker
     * fills.
     */
    private District district;
    /**
     * city and province start as the JSON saved in config (getCityId) and are replaced by the
     * PickView choice.
     */
    private City city;
    private Province province;
    @ViewById
    EditText et_The_consignee_name, et_The_consignee_ihone,
            et_layout_The_consignee_address;
    @ViewById
    RelativeLayout rel_id1, rel_id2;
    @ViewById
    TextView layout_The_consignee_information_old,
            layout_preson_iphone_old, layout_preson_old,
            layout_address_old, selecte_city_id;


    /**
     * "0" means no invoice and "1" means invoice. myChange sets the value, and the submit click
     * tests for "1".
     */
    private String inv_type = "0";// 0 不开发票 ，1 开发票
    /**
     * Starts as the literal shown. myChange1 replaces it with a localized string resource, and
     * addOrder sends whichever value it holds.
     */
    private String send_time = "工作日";// All_can :随便

    // Made in onCreate: AndroidAnnotations injects @Pref only for the Config_ it generates itself.
    Config_ config;

    /**
     * The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected.
     */
    private void initActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setLogo(android.R.color.transparent);
        mActionBar.setTitle(R.string.showhuo_title);
        addNav(false);
        mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg1));
    }

    /**
     * Order matters here. config must exist before getCityId reads it, setContentView must run
     * before views are touched, and city must be loaded before showOrder1 reads city.id.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new Config_(this);
        setContentView(R.layout.act_fill_in_order);
        // The extras are checked in the order car, detail, exchange_id, and only the first one
        // present is used. The points-exchange path reads its item list from "scores".
        if (getIntent().hasExtra("car")) {
            shopData = (ArrayList<Shipping>) getIntent().getSerializableExtra("car");
        } else if (getIntent().hasExtra("detail")) {
            shopData = (ArrayList<Shipping>) getIntent().getSerializableExtra("detail");
        } else if (getIntent().hasExtra("exchange_id")) {//积分
            shopData = (ArrayList<Shipping>) getIntent().getSerializableExtra("scores");
            exchange_id = getIntent().getStringExtra("exchange_id") == null ? "" : getIntent().getStringExtra("exchange_id");
            System.out.println("------------------------------>" + exchange_id);
        }
        // exchange_id stays "" unless the exchange_id extra carries a value, so rec_id is built
        // only for cart or detail orders and stays "" for exchanges.
        if ("".equals(exchange_id)) {
            getRecid();
        }
        getCityId();
        initActionBar();
        showOrder1();
        setListeners();

        // Non-Chinese locales hide the invoice row, so inv_type keeps "0" and no invoice title is
        // ever asked for.
        if (!isZh()) {
            txt_invoice.setVisibility(View.GONE);
            radioGroup2.setVisibility(View.GONE);
        }
    }

    /**
     * Tests the language code of the current configuration; for example "zh" gives true and "en"
     * gives false.
     */
    private boolean isZh() {
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Appends each item's rec_id and a "|" to the field, then cuts off the last character. For
     * example, ids 12 and 15 give "12|15|" and then "12|15".
     */
    private void getRecid() {
        for (int i = 0; i < shopData.size(); i++) {
            rec_id += shopData.get(i).getRec_id() + "|";
        }
        rec_id = rec_id.substring(0, rec_id.length() - 1);
    }

    /**
     * Turns the JSON strings stored in config for the chosen city and province into City and
     * Province objects with Gson. city.id then feeds showOrder1 and onNewIntent.
     */
    private void getCityId() {
        String json = config.chooseCity().get();
        Type type_mos = new TypeToken<City>() {
        }.getType();
        Gson gsons = new Gson();
        city = gsons.fromJson(json, type_mos);

        String json2 = config.chooseProvince().get();
        Type type_mos1 = new TypeToken<Province>() {
        }.getType();
        Gson gsons2 = new Gson();
        province = gsons2.fromJson(json2, type_mos1);
    }

    /**
     * Sends the same parameters as showOrder1, but to ORDERINFO_SHOW and with filg set to "show".
     */
    private void showOrder() {
        filg = "show";
        RequestParams param = new RequestParams();
        param.put("rec_id", rec_id);
        param.put("city_id", city.id + "");
        param.put("address_id", "");
        param.put("exchange_id", exchange_id);
        param.put("type", "show");
        HttpUtils.postRequest(InputOrderActivity.this, Urls.ORDERINFO_SHOW,
                param, myCallback);
    }

    /**
     * Asks for the order summary with an empty address_id and type "show". myCallback's "show1"
     * branch reads the reply to learn whether a saved address exists and what the freight and
     * total are.
     */
    private void showOrder1() {
        filg = "show1";
        RequestParams param = new RequestParams();
        param.put("rec_id", rec_id);
        param.put("city_id", city.id + "");
        param.put("address_id", "");
        param.put("exchange_id", exchange_id);
        param.put("type", "show");
        HttpUtils.postRequest(InputOrderActivity.this, Urls.IS_DEFAULT_ADD,
                param, myCallback);
    }

    /**
     * Sent as inv_payee. It is "" when no invoice is chosen, and the submit click sets it to the
     * title text when inv_type is "1".
     */
    private String in_payee = "";
    /**
     * The "|"-joined cart record ids, sent as rec_id and, in the shipping checks, as shipping_id.
     */
    private String rec_id = "";
    private String exchange_id = "";
    /**
     * Comes from the default-address reply, from an address chosen in the list screen, or from the
     * addAddress reply, and addOrder sends it.
     */
    private String address_id = "";
    /**
     * city_id and province_id are strings taken from orderData, from a chosen address, or from
     * PickView. The shipping checks join them as current_region in the form province_city.
     */
    private String city_id = "";
    private String province_id = "";


    /**
     * Places the order with type "add" and extension_code "app". inv_content is always empty, and
     * desc is the trimmed remark text. It sends the city_id field, not city.id, and myCallback's
     * "add" branch handles the reply.
     */
    private void addOrder() {
        filg = "add";
        RequestParams params = new RequestParams();
        params.put("rec_id", rec_id);
        params.put("address_id", address_id);
        params.put("city_id", city_id);
        params.put("exchange_id", exchange_id);
        params.put("type", "add");

        params.put("inv_payee", in_payee);// 如果不开发票为空
        params.put("inv_type", inv_type);
        params.put("send_time", send_time);
        params.put("inv_content", "");
        params.put("desc", et_beichu.getText().toString().trim() + "");

        params.put("extension_code", "app");
        HttpUtils.postRequest(InputOrderActivity.this, Urls.ORDERINFO_SHOW,
                params, myCallback);
    }

    /**
     * Saves the typed address as the default (default_set "1") using name, ihone and addr as
     * checkInput last read them. The "address" branch of myCallback takes the reply body as the
     * new address_id and then calls addOrder.
     */
    private void addAddress() {
        filg = "address";
        RequestParams params = new RequestParams();
        params.put("consignee", name);// 姓名
        params.put("mobile", ihone);// 电话
        params.put("province", province.getId() + "");
        params.put("city", city.getId() + "");
        params.put("district", district.getId() + "");
        params.put("address", addr);
        params.put("tel", "");
        params.put("default_set", "1");
        HttpUtils.postRequest(InputOrderActivity.this, Urls.USER_ADD_ADDRESS,
                params, myCallback);
    }

    private Cart data;

    /**
     * Checks whether the items can ship to current_region. If the reply lists un_shipping items,
     * it opens CartActivity_ with them, resets UserConfig.index to 0 and backs out. Otherwise it
     * calls addOrder. A non-zero status does nothing here, whereas myCallback shows a toast for
     * one.
     */
    private void isShipping() {
        RequestParams params = new RequestParams();
        params.put("current_region", province_id
                + "_"
                + city_id);
        params.put("shipping_id", rec_id);
        params.put("exchange_id", exchange_id + "");
        HttpUtils.postRequest(InputOrderActivity.this, Urls.CART_OLD_LIST, params, new HttpCallback(InputOrderActivity.this) {

            @Override
            public void success(Result result) {
                if (result.getStatus() == 0) {
                    Gson gsons = new Gson();
                    data = gsons.fromJson(result.getJosn(), Cart.class);
                    if (data.getUn_shipping().size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("un_shipping", data.getUn_shipping());
                        intent.setClass(InputOrderActivity.this, CartActivity_.class);
                        startActivity(intent);
                        UserConfig.index = 0;
                        onBackPressed();
                    } else {
                        addOrder();
                    }
                }
            }
        });
    }

    /**
     * Saved-address layout: enables submit, shows the read-only block rel_id1 and hides the form.
     * Prices are formatted to two decimals; for example, a fee of "8" shows as 8.00, and
     * Double.valueOf throws on non-numeric text.
     */
    private void oldView() {
        btn_order_in_submit.setEnabled(true);
        rel_id2.setVisibility(View.GONE);
        rel_id1.setVisibility(View.VISIBLE);
        layout_preson_old.setText(orderData.getConsignee());
        String iphone = orderData.getMobile();
        String phone_start = iphone.substring(0, Math.min(3, iphone.length()));
        String phone_end = iphone.substring(Math.min(7, iphone.length()), Math.min(11, iphone.length()));
        layout_preson_iphone_old.setText(orderData.getMobile());

        // Province, city, district and street are joined with no separator.
        layout_address_old.setText(orderData.getProvince_name()
                + orderData.getCity_name()
                + orderData.getDistrict_name()
                + orderData.getAddress());
        String fee = orderData.getShipping_fee();
        txt_freight
                .setText(Html.fromHtml(getResources().getString(
                        R.string.cart_freight_format)
                        + "￥<font color='#fd6b47'>"
                        + String.format("%1$.2f", Double.valueOf(fee))
                        + "</font>"));
        String amou = orderData.getOrder_amount();
        txt_tot_price
                .setText(Html.fromHtml(getResources().getString(
                        R.string.tot_price)
                        + "￥<font color='#fd6b47'>"
                        + String.format("%1$.2f", Double.valueOf(amou))
                        + "</font>"));
    }

    /**
     * No-address layout: shows the form rel_id2 and keeps submit disabled until onTextChanged sees
     * the name, phone and address filled. The prices use the same two-decimal format as oldView
     * but in font color red.
     */
    private void newView() {
        btn_order_in_submit.setEnabled(false);
        rel_id1.setVisibility(View.GONE);
        rel_id2.setVisibility(View.VISIBLE);
        String fee = orderData.getShipping_fee();
        txt_freight
                .setText(Html.fromHtml(getResources().getString(
                        R.string.cart_freight_format)
                        + "￥<font color='red'>"
                        + String.format("%1$.2f", Double.valueOf(fee))
                        + "</font>"));
        String amou = orderData.getOrder_amount();
        txt_tot_price
                .setText(Html.fromHtml(getResources().getString(
                        R.string.tot_price)
                        + "￥<font color='red'>"
                        + String.format("%1$.2f", Double.valueOf(amou))
                        + "</font>"));
    }


    /**
     * Invoice choice. "None" hides the title field, sets inv_type to "0" and clears in_payee.
     * "Commercial" shows the field and sets inv_type to "1". The text colors mark the checked
     * button.
     */
    private RadioGroup.OnCheckedChangeListener myChange = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            if (arg1 == btn_not_have.getId()) {
                edi_commercial_title.setVisibility(View.GONE);

                inv_type = "0";
                in_payee = "";
                btn_not_have.setTextColor(Color.WHITE);
                btn_Commercial_invoice.setTextColor(Color.GRAY);
            } else if (arg1 == btn_Commercial_invoice.getId()) {
                edi_commercial_title.setVisibility(View.VISIBLE);
                inv_type = "1";
                // in_payee takes the title text as it stands when this option is checked; submit
                // takes it again, as typed by then.
                in_payee = edi_commercial_title.getText().toString().trim();
                btn_not_have.setTextColor(Color.GRAY);
                btn_Commercial_invoice.setTextColor(Color.WHITE);

            }
        }

    };
    /**
     * Delivery-time choice. Each option stores its string resource in send_time, so the value sent
     * depends on the device language. The text colors mark the checked button.
     */
    private RadioGroup.OnCheckedChangeListener myChange1 = new RadioGroup.OnCheckedChangeListener() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void onCheckedChanged(RadioGroup arg0, int arg1) {
            if (arg1 == btn_Working_days.getId()) {
                send_time = InputOrderActivity.this.getResources().getString(
                        R.string.Working_days);
                btn_Working_days.setTextColor(Color.WHITE);
                btn_The_holiday_season.setTextColor(Color.GRAY);
                All_can.setTextColor(Color.GRAY);
            } else if (arg1 == btn_The_holiday_season.getId()) {
                send_time = InputOrderActivity.this.getResources().getString(
                        R.string.The_holiday_season);
                btn_Working_days.setTextColor(Color.GRAY);
                btn_The_holiday_season.setTextColor(Color.WHITE);
                All_can.setTextColor(Color.GRAY);

            } else if (arg1 == All_can.getId()) {
                send_time = getResources().getString(R.string.All_can);
                btn_Working_days.setTextColor(Color.GRAY);
                btn_The_holiday_season.setTextColor(Color.GRAY);
                All_can.setTextColor(Color.WHITE);

            }
        }

    };

    /**
     * The activity is the TextWatcher for all four fields. selecte_city_id is included, so text
     * set by the picker also triggers onTextChanged.
     */
    private void setListeners() {
        radioGroup2.setOnCheckedChangeListener(myChange);
        radioGroup1.setOnCheckedChangeListener(myChange1);
        et_The_consignee_name.addTextChangedListener(this);
        et_The_consignee_ihone.addTextChangedListener(this);
        et_layout_The_consignee_address.addTextChangedListener(this);
        selecte_city_id.addTextChangedListener(this);
    }

    /**
     * Reads and trims the three address fields into name, ihone and addr. The input is valid only
     * when all of them and the picked-region text are non-empty; otherwise a toast asks for the
     * address.
     */
    private boolean checkInput() {
        boolean valid = false;
        name = et_The_consignee_name.getText().toString().trim();
        ihone = et_The_consignee_ihone.getText().toString().trim();
        addr = et_layout_The_consignee_address.getText().toString().trim();
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(ihone)
                && !TextUtils.isEmpty(addr) && !TextUtils.isEmpty(selecte_city_id.getText().toString().trim())) {
            valid = true;
        } else {
            Toast.makeText(this, R.string.input_address, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }

    /**
     * AndroidAnnotations sends clicks on these four view ids to this method.
     */
    @Click({R.id.layout_The_consignee_information_old, R.id.selecte_city_id, R.id.txt_commodity_list, R.id.btn_order_in_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_The_consignee_information_old: {
                // onActivityResult acts on result code 100, which the address list screen is
                // expected to return with the chosen address.
                startActivityForResult(OrderAddressListActivity_.intent(this).get(), 100);
                break;
            }
            case R.id.selecte_city_id: {
                new PickView(InputOrderActivity.this, 3, new PickView.Callback() {
                    @Override
                    public void getReuslt(Province provinces, City citys, District districts) {
                        province = provinces;
                        city = citys;
                        district = districts;
                        city_id = city.id + "";
                        province_id = province.id + "";
                        // The region text joins the picked names. For example, province "A", city
                        // "B" and a null district name show "AB".
                        selecte_city_id.setText(district.name != null ? "" + province.name + city.name + district.name : "" + province.name + city.name);
                    }
                });
                break;
            }
            case R.id.txt_commodity_list:
                // Only when entered through "detail", the first item's count is replaced by the
                // goods_number in orderData before the list opens. Integer.valueOf throws if that
                // text is not a number.
                if (getIntent().getSerializableExtra("detail") != null) {
                    orderData.getGoods_number();
                    int springCount = Integer.valueOf(orderData.getGoods_number());
                    shopData.get(0).setGoods_number(springCount);
                }

                startActivity(GoodsListing_.intent(InputOrderActivity.this)
                        .get().putExtra("listing", shopData));
                break;
            // An invoice title is required when inv_type is "1", and in_payee then takes the
            // latest typed title. An address_status of "0" means no saved address, so the typed
            // one is validated and saved before ordering. Any other status goes through
            // isShipping.
            case R.id.btn_order_in_submit:// 提交按钮
                String account = edi_commercial_title.getText().toString().trim();
                if ("1".equals(inv_type) && TextUtils.isEmpty(account)) {
                    Toast.makeText(this, R.string.inv_pee_msg, Toast.LENGTH_SHORT).show();
                } else {
                    if ("1".equals(inv_type))
                        in_payee = account;
                    if (orderData.getAddress_status().equals("0")) {
                        if (checkInput()) {
                            RequestParams params = new RequestParams();
                            params.put("current_region", province_id
                                    + "_"
                                    + city_id);
                            params.put("shipping_id", rec_id);
                            params.put("exchange_id", exchange_id + "");
                            // Checks shipping to the picked region before the address is saved.
                            // Only an empty un_shipping list leads on to addAddress.
                            HttpUtils.postRequest(InputOrderActivity.this, Urls.CART_OLD_LIST, params, new HttpCallback(InputOrderActivity.this) {

                                @Override
                                public void success(Result result) {
                                    if (result.getStatus() == 0) {
                                        Gson gsons = new Gson();
                                        data = gsons.fromJson(result.getJosn(), Cart.class);
                                        if (data.getUn_shipping().size() > 0) {
                                            Intent intent = new Intent();
                                            intent.putExtra("un_shipping", data.getUn_shipping());
                                            // Here the blocked items go back to the caller under
                                            // result code 300, whereas isShipping opens
                                            // CartActivity_ instead.
                                            setResult(300, intent);
                                            UserConfig.index = 0;
                                            onBackPressed();
                                        } else {
                                            addAddress();
                                        }
                                    }
                                }
                            });

                        }
                    } else {

                        // The catch covers only building and posting the request; the callback
                        // runs later, outside this try.
                        try {
                            isShipping();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Always returns true, so no menu item reaches the superclass. The home item resets
     * UserConfig.index to 0 and finishes through AppManager.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                UserConfig.index = 0;
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.menu_nav_more:
                showNavbar();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Checks resultCode, not requestCode, and expects a ShouhuoAddress under "data". It shows that
     * address and stores its address_id, city_id and province_id for the next submit. Unlike
     * onNewIntent, it does not refetch the freight.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 100) {
            ShouhuoAddress bean = (ShouhuoAddress) data
                    .getSerializableExtra("data");
            //的老收件人
            layout_preson_old.setText(bean.getConsignee());
            String iphone = bean.getMobile();
            String phone_start = iphone.substring(0, Math.min(3, iphone.length()));
            String phone_end = iphone.substring(Math.min(7, iphone.length()), Math.min(11, iphone.length()));
            layout_preson_iphone_old.setText(iphone);
            // When the district name is null, only the street address follows the province and
            // city.
            String adds = bean.getDistrict_name() == null ? bean.getAddress() : bean.getDistrict_name() + bean.getAddress();
            layout_address_old.setText(bean.getProvince_name() + bean.getCity_name() + adds);
            address_id = bean.getAddress_id();
            city_id = bean.getCity_id() + "";
            province_id = bean.getProvince_id() + "";
        }

    }


    /**
     * The Enter key is consumed on both key down and key up, so it never reaches the focused view.
     * When the input method is active, it hides the keyboard and keeps the four fields focusable.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), 0);
                et_The_consignee_name.setFocusable(true);
                et_The_consignee_ihone.setFocusable(true);
                et_layout_The_consignee_address.setFocusable(true);
                selecte_city_id.setFocusable(true);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }


    /**
     * Shared by showOrder, showOrder1, addAddress and addOrder. Because filg holds one value, each
     * reply is read as the kind of the request sent most recently. A non-zero status only shows
     * the server message.
     */
    private HttpCallback myCallback = new HttpCallback(InputOrderActivity.this) {
        @SuppressWarnings("unchecked")
        @Override
        public void success(Result result) {

            if (result.getStatus() == 0) {
                if ("show1".equals(filg)) {
                    Type type_mos = new TypeToken<OrderData>() {
                    }.getType();
                    Gson gsons = new Gson();
                    orderData = gsons.fromJson(result.getJosn(), type_mos);
                    // A null address_id in the reply means no saved address, so the form is shown.
                    // Otherwise the reply's ids are stored for the later submit before the
                    // saved-address layout is shown.
                    if (orderData.getAddress_id() == null) {
                        newView();
                    } else {

                        city_id = orderData.getCity_id();
                        province_id = orderData.getProvince_id();
                        address_id = orderData.getAddress_id();
                        oldView();
                    }
                } else if ("address".equals(filg)) {
                    address_id = result.getJosn();
                    addOrder();
                } else if ("add".equals(filg)) {
                    Gson gson=new Gson();
                    orderDone = gson.fromJson(
                            result.getJosn(),
                            OrderPayinfo.class);
                    // An order amount of zero or less skips payment and opens PaySucceeActivity
                    // with "error" set to 0. A positive amount opens ChoosePaymentActivity_ with
                    // the order id. Only that second path clears Constant.checkedProducts.
                    if (Double.valueOf(orderDone.getOrder_amount())<=0){
                        Toast.makeText(InputOrderActivity.this,"支付成功！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent();
                        intent.setClass(InputOrderActivity.this, PaySucceeActivity.class);
                        intent.putExtra("error", 0);
                        startActivity(intent);
                        finish();
                    }else {
                        Toast.makeText(InputOrderActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
                        startActivity(ChoosePaymentActivity_.intent(
                                InputOrderActivity.this).get()
                                .putExtra("order_id",
                                orderDone.getOrder_id()));
                        AppManager.getAppManager().finishActivity(InputOrderActivity.this);
                        Constant.checkedProducts.clear();
                    }

                }
            } else {
                Toast.makeText(InputOrderActivity.this, result.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Handles a new intent delivered to this activity. It shows and stores the ShouhuoAddress
     * under "data" the same way onActivityResult does, then re-requests IS_DEFAULT_ADD with that
     * address_id to refresh the freight and total.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ShouhuoAddress bean = (ShouhuoAddress) intent
                .getSerializableExtra("data");
        //的老收件人
        layout_preson_old.setText(bean.getConsignee());
        String iphone = bean.getMobile();
        String phone_start = iphone.substring(0, Math.min(3, iphone.length()));
        String phone_end = iphone.substring(Math.min(7, iphone.length()), Math.min(11, iphone.length()));
        layout_preson_iphone_old.setText(iphone);
        String adds = bean.getDistrict_name() == null ? bean.getAddress() : bean.getDistrict_name() + bean.getAddress();
        layout_address_old.setText(bean.getProvince_name() + bean.getCity_name() + adds);
        address_id = bean.getAddress_id();
        city_id = bean.getCity_id() + "";
        province_id = bean.getProvince_id() + "";

        // city_id is sent from the City field, loaded from config or picked, not from the chosen
        // address's city id.
        RequestParams param = new RequestParams();
        param.put("rec_id", rec_id);
        param.put("city_id", city.id + "");
        param.put("address_id", bean.getAddress_id());
        param.put("exchange_id", exchange_id);
        param.put("type", "show");
        HttpUtils.postRequest(InputOrderActivity.this, Urls.IS_DEFAULT_ADD,
                param, new HttpCallback() {

                    @Override
                    public void success(Result result) {
                        // The reply is parsed into a local OrderData, so the orderData field, and
                        // the address_status the submit click reads, keep their earlier values.
                        // The status is not checked before the fee is parsed.
                        Type type_mos = new TypeToken<OrderData>() {
                        }.getType();
                        Gson gsons = new Gson();
                        OrderData orderData = gsons.fromJson(result.getJosn(), type_mos);
                        String fee = orderData.getShipping_fee();
                        txt_freight.setText(Html.fromHtml(getResources().getString(
                                        R.string.cart_freight_format)
                                        + "￥<font color='#fd6b47'>"
                                        + String.format("%1$.2f", Double.valueOf(fee))
                                        + "</font>"));
                        String amou = orderData.getOrder_amount();
                        txt_tot_price.setText(Html.fromHtml(getResources().getString(
                                R.string.tot_price)
                                + "￥<font color='#fd6b47'>"
                                + String.format("%1$.2f", Double.valueOf(amou))
                                + "</font>"));
                    }
                });
    }


    /**
     * The TextWatcher interface requires this method and beforeTextChanged; the check runs in
     * onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                  int arg3) {
    }

    /**
     * Any change in a watched field re-reads all three address fields. Submit is enabled only when
     * the name, phone and address are non-empty. The region text is not checked here; checkInput
     * checks it on submit.
     */
    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        name = et_The_consignee_name.getText().toString().trim();
        ihone = et_The_consignee_ihone.getText().toString().trim();
        addr = et_layout_The_consignee_address.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(ihone)
                || TextUtils.isEmpty(addr)) {
            btn_order_in_submit.setEnabled(false);
        } else {
            btn_order_in_submit.setEnabled(true);
        }
    }
}
