/*
 * Shows a searchable, sortable, category-filtered food list with paged loading, a search history
 * kept in shared preferences, and a slide-out filter menu. onCreate builds a SlideMenu around the
 * content and menu layouts, then either searches for the keyword passed in the intent or loads the
 * first page. Every list request funnels through getInitData or showFilterList, which tag the
 * request "list" and post params1 to the list URL; myCallback then merges the parsed foods into
 * data through setDataList. The first successful list response also triggers a single category
 * request, whose parsed tree feeds the category popup and whose sort conditions fill the shared
 * static sorteList.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aretha.slidemenu.SlideMenu;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.GoodsListAdapter;
import com.telmelio.store.entity.Filter;
import com.telmelio.store.entity.FilterSub;
import com.telmelio.store.entity.FilterSubSub;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.ListSrote;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.PopuWindowCategory;
import com.telmelio.store.view.PopuWindowListSorte;
import com.telmelio.store.view.PopuWindowMore;
import com.telmelio.store.view.ProductSpecDialog2;
import com.telmelio.store.view.ThreeLevel;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;
import com.telmelio.lfh.dimenutils.LogUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search-and-filter list of foods with a slide-out filter menu. The list requests go through the
 * shared myCallback, and the foodCarOrList tag decides how the response is handled; the category
 * and cart requests have callbacks of their own.
 */
@EActivity
public class FoodListActivityOld extends BaseActivity implements TextWatcher,
        ThreeLevel.OnTreeLevelListener, XListView.IXListViewListener, SlideMenu.OnSlideStateChangeListener,
        ProductSpecDialog2.CartList {

    /**
     * Stays 0 until the first successful list response, then becomes 1, so getCategory is
     * requested only once per activity instance.
     */
    private int filg = 0;
    /**
     * -1 means the next getInitData call shows the progress view and then sets this to 1; search,
     * sort and category changes reset it to -1, while load-more calls leave it at 1 and so show no
     * progress view.
     */
    private int first = -1;
    /**
     * Three-level category tree: each top-level Filter maps to its FilterSub children, each of
     * which maps to its FilterSubSub entries; filled once by getFoodCategory and handed to the
     * category popup.
     */
    ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>dataCateMap = new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();
    public GoodsListAdapter adapter;
    @ViewById(R.id.list_foods_xl)
    XListView listGoods;
    @ViewById(R.id.txt_foods_title_back)
    TextView tvBack;
    @ViewById(R.id.img_foods_more_id)
    ImageView imgbTitleMore;
    @ViewById(R.id.txt_foods_filtrate_id)
    TextView tvFiltrat;
    @ViewById(R.id.edi_foods_search_et)
    AutoCompleteTextView edisearch;
    @ViewById(R.id.txt_foods_category)
    TextView tvCategory;
    /**
     * Null means the next list response replaces the list instead of appending to it; every fresh
     * query sets it to null before requesting.
     */
    public ArrayList<Food> data;
    @ViewById(R.id.bnt_foods_search_btn)
    Button bntSearch;
    SlideMenu slideMenu;
    /**
     * Set by onLoadMore and cleared after the next list response, so a second pull cannot
     * increment page_num again while a page is in flight.
     */
    private boolean isLoadMore;
    View primaryMenu;
    PopuWindowCategory window;
    public String keyword;
    ArrayAdapter<String> av;
    @ViewById(R.id.txt_foods_sentiment)
    TextView tvSentiment;
    /**
     * One-based page index sent as page_num; reset to 1 on every new query and increased by one
     * for each load-more.
     */
    private int page_num = 1;
    /**
     * Must match the page_size of "10" sent in requests, because setDataList uses it to decide
     * whether another page may exist.
     */
    private int pageSize = 10;
    @ViewById(R.id.history_list_food)
    ListView history_list;
    /**
     * Backs the history list; a tapped history row indexes into this array, so it must match the
     * adapter's data.
     */
    String[] historyData;
    private MyAdapter myAdapter;
    @ViewById(R.id.history_frame_food)
    FrameLayout history_frame;
    @ViewById(R.id.history_clear_food)
    TextView history_clear;
    Filter foodCate;
    /**
     * A single mutable request object shared by every list and category request, so keyword, sort,
     * cat_id, pid and brand_id persist across queries until explicitly overwritten.
     */
    public Food.Params params1;

    /**
     * Selected row of the sort popup, shared by every instance; it starts at -1 and is set back to
     * 0 whenever the activity pauses or stops.
     */
    public static int index = -1;
    /**
     * Static, so sort conditions parsed once stay for later instances; getFoodCategory fills it
     * only while it is empty, which avoids duplicate entries.
     */
    public static List<ListSrote> sorteList = new ArrayList<ListSrote>();

    /**
     * List index to scroll to after a response: 0 for a fresh list, or the old size when a page is
     * appended.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // type is forced to "1" below, after the intent keyword is read, so every request from
        // this screen carries it.
        params1 = Food.getParams();
        if (getIntent() != null) {
            keyword = this.getIntent().getStringExtra("keyword");
        }
        params1.type = "1";
        // The content layout is added to the SlideMenu first and the filter menu second, with the
        // menu width taken from a dimension resource.
        slideMenu = new SlideMenu(this);
        View contentView = View.inflate(this, R.layout.act_foods_list_old, null);
        slideMenu.addView(contentView, new SlideMenu.LayoutParams(SlideMenu.LayoutParams.MATCH_PARENT,
                SlideMenu.LayoutParams.MATCH_PARENT, 0));

        primaryMenu = View.inflate(this, R.layout.f2, null);
        slideMenu.addView(primaryMenu,
                new SlideMenu.LayoutParams(this.getResources().getDimensionPixelSize(R.dimen.hbx_700_px),
                        SlideMenu.LayoutParams.MATCH_PARENT, 2));
        mSwipeBackLayout.setEnableGesture(true);
        intiActionBar();

        // AndroidAnnotations binds the @ViewById fields when setContentView runs, so listGoods,
        // edisearch and the other views are used only after this call.
        setContentView(slideMenu);
        slideMenu.setOnSlideStateChangeListener(this);
        // Pull-to-load stays off until setDataList sees a full first page.
        listGoods.setPullLoadEnable(false);
        listGoods.setPullRefreshEnable(false);
        // data is still null here; the adapter is given the real list through setData once the
        // first response arrives.
        listGoods.setAdapter(adapter = new GoodsListAdapter(FoodListActivityOld.this, data,myCartListener));
        tvBack.setText(getResources().getString(R.string.food_list));
        edisearch.clearFocus();
        // Autocomplete suggestions come from the fixed Constant.foodKey array, not from the saved
        // history.
        av = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, Constant.foodKey);
        edisearch.setAdapter(av);
        setListeners();
        // An intent keyword is used only for the first search and then cleared, so later searches
        // read the text box instead.
        if (keyword != null) {
            search();
            keyword = null;
        } else {
            if (data == null) {
                getInitData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intiActionBar() {
        mActionBar.hide();
    }

    /**
     * Prepends the box's text to a comma-separated list, newest first: with stored "rice,tea," the
     * text "soup" gives "soup,rice,tea,". Checking "tea" wraps the store as ",rice,tea," and finds
     * ",tea,", so no duplicate entry is added, while "te" is not a whole entry and would be
     * stored.
     */
    private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {
        String text = autoCompleteTextView.getText().toString();
        SharedPreferences sp = getSharedPreferences("network_url_food", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        // Empty text is never stored, and text that already matches a whole earlier entry is not
        // stored again.
        if (text.length() > 0 && !("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            // Each entry is written with a trailing comma, which the duplicate check above relies
            // on to match whole entries only.
            sp.edit().putString("history_food", sb.toString()).commit();
        }
    }

    /**
     * Returns null when nothing is stored; otherwise split drops the trailing empty piece, so
     * "soup,rice,tea," yields three entries.
     */
    private String[] initAutoComplete(String field) {
        SharedPreferences sp = getSharedPreferences("network_url_food", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        if ("".equals(longhistory)) {
            return null;
        } else {
            return longhistory.split(",");
        }
    }

    /**
     * The history panel is shown only when some history exists; with none stored it keeps its
     * current visibility.
     */
    private void historyListView() {
        historyData = initAutoComplete("history_food");
        if (historyData != null) {
            history_frame.setVisibility(View.VISIBLE);
            history_list.setAdapter(myAdapter = new MyAdapter(this, historyData));
        }
    }


    private void setListeners() {
        listGoods.setOnItemClickListener(mYItemListener);
        listGoods.setXListViewListener(this);
        edisearch.addTextChangedListener(this);
        edisearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.v("sdf:" + ((EditText) v).getText().toString());
                // Enter key-down hides the keyboard, runs the search and then records the text;
                // returning false lets the key event continue to other handlers.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) FoodListActivityOld.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FoodListActivityOld.this
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                    saveHistory("history_food", edisearch);
                }
                return false;
            }
        });
        edisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((InputMethodManager) FoodListActivityOld.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FoodListActivityOld.this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                TextView view = (TextView) arg1;
                // Choosing a suggestion queries with the chosen text directly instead of going
                // through search, so keyword from the intent is not consulted here.
                params1.keyword = view.getText().toString();
                page_num = 1;
                // Clearing data makes setDataList replace the list rather than append to it.
                data = null;
                getInitData();
                progress.setVisibility(View.VISIBLE);
                saveHistory("history_food", edisearch);
            }
        });

        edisearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (hasFocus) {
                    historyListView();

                }
            }
        });
        history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((InputMethodManager) FoodListActivityOld.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FoodListActivityOld.this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edisearch.clearFocus();
                // The text is set before search runs, because search reads the query from the box;
                // setting it also fires onTextChanged, which hides the panel as well.
                edisearch.setText(historyData[arg2]);
                history_frame.setVisibility(View.GONE);
                search();
            }
        });


        // Tapping the panel outside a history row closes it without searching.
        history_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InputMethodManager) FoodListActivityOld.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(FoodListActivityOld.this
                        .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edisearch.clearFocus();
                history_frame.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Sends the current params1 with page_size 10 and the current page number, tagging the request
     * "list" so myCallback processes its response.
     */
    private void getInitData() {
        if (first == -1) {
            progress.setVisibility(View.VISIBLE);
            first = 1;
        }
        params1.page_size = "10";
        params1.page_num = page_num + "";
        params1.languages = getZhOrEn();
        foodCarOrList = "list";
        // Both fresh queries and load-more go through here; whether the response replaces or
        // appends is decided by data and isLoadMore in setDataList.
        HttpUtils.postRequest(this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallback);
    }

    /**
     * Like search without touching the keyword: it resets to page 1, clears the list and
     * re-requests with whatever filters params1 already holds, always showing the progress view.
     */
    public void showFilterList() {
        progress.setVisibility(View.VISIBLE);
        params1.page_num = "1";
        page_num = 1;
        params1.languages = getZhOrEn();
        foodCarOrList = "list";
        if (data != null) {
            data = null;
        }
        HttpUtils.postRequest(this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallback);
    }

    /**
     * Sent without changing the "list" tag, and its response is handled only by the callback given
     * here, never by myCallback.
     */
    private void getCategory() {
        params1.page_size = "10";
        params1.page_num = page_num + "";
        params1.languages = getZhOrEn();
        HttpUtils.postRequest(this, Urls.CONDITION, params1.getParams(), new HttpCallback() {

            @Override
            public void success(Result result) {
                // Status 0 is the success case throughout this class; any other status only shows
                // a "no information" toast.
                if (result.getStatus() == 0) {
                    getFoodCategory(result.getJson1());
                } else {
                    Toast.makeText(FoodListActivityOld.this,
                            FoodListActivityOld.this.getResources().getString(R.string.No_relevant_information),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Routes each list response by the tag set last; the category and cart requests have
     * callbacks of their own. The progress view is hidden after every response.
     */
    HttpCallback myCallback = new HttpCallback() {

        @Override
        public void success(Result result) {
            // Responses are processed only while the tag is "list"; for other tags only the
            // progress view is hidden.
            if ("list".equals(foodCarOrList)) {
                if (result.getStatus() == 0) {
                    edisearch.clearFocus();
                    setDataList(result);
                    // The category request waits for the first successful list response and is
                    // never repeated for this instance.
                    if (filg == 0) {
                        filg = 1;
                        getCategory();
                    }

                } else {
                    // A failed load-more undoes its increment: with page_num 3 it returns to 2, so
                    // the next pull asks for page 3 again.
                    if (isLoadMore) {
                        page_num -= 1;
                    }
                    Toast.makeText(FoodListActivityOld.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs on success and on failure alike, so the footer stops spinning and
                // isLoadMore is cleared either way.
                listGoods.stopLoadMore();
                isLoadMore = false;
            }
            progress.setVisibility(View.GONE);
        }
    };

    /**
     * Handles the cart icon inside each list row; the row's Food is expected in the clicked view's
     * tag and opens the spec dialog.
     */
    private View.OnClickListener myCartListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.img_item_shoppcar_id:
                    Food food = (Food) v.getTag();
                    showAddCart(food);
                    break;
            }

        }
    };

    private AdapterView.OnItemClickListener mYItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Bundle bundle = new Bundle();
            // The click position is one higher than the index into data, so position 1 opens
            // data.get(0).
            bundle.putSerializable("food", data.get(arg2 - 1));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(FoodListActivityOld.this, DetailsActivity_.class);
            startActivity(intent);
        }
    };

    @Click({R.id.img_foods_more_id, R.id.txt_foods_title_back, R.id.txt_foods_filtrate_id, R.id.btn_qurey_right_id,
            R.id.bnt_foods_search_btn, R.id.txt_foods_category, R.id.txt_foods_sentiment, R.id.history_clear_food,
            R.id.btn_qurey_delete_id})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_foods_more_id:
                showNavbar();
                break;
            case R.id.txt_foods_title_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.txt_foods_filtrate_id:
                openSlideMenu();
                break;
            case R.id.bnt_foods_search_btn:
                search();
                break;
            case R.id.txt_foods_category:
                showCategory1(v);
                break;
            case R.id.txt_foods_sentiment:
                showSrote(v);
                break;
            case R.id.history_clear_food:
                // Clears the whole "network_url_food" preferences file, not just the history key.
                SharedPreferences sp = getSharedPreferences("network_url_food", MODE_PRIVATE);
                sp.edit().clear().commit();
                history_frame.setVisibility(View.GONE);
                edisearch.clearFocus();
                break;
            case R.id.btn_qurey_delete_id:
                edisearch.setText("");
                break;
        }
    }

    /**
     * Resets to page 1 and an empty list, then queries with the intent keyword if one is still
     * held, otherwise the box's text, or an empty string when the box is empty.
     */
    private void search() {
        first = -1;
        params1.keyword = keyword != null ? keyword : edisearch.getText().toString().length() > 0 ? edisearch.getText()
                .toString() : "";
        page_num = 1;
        params1.languages = getZhOrEn();
        data = null;
        getInitData();
    }

    public void closeSlideMenu() {
        slideMenu.close(true);
    }

    public void openSlideMenu() {
        slideMenu.open(true, true);
    }

    /**
     * A new popup is built on each open from the current dataCateMap, so it stays empty until the
     * category response has been parsed.
     */
    private void showCategory1(View v) {
        window = new PopuWindowCategory(this, this, dataCateMap);
        window.setBackgroundDrawable(new ColorDrawable());
        window.showAsDropDown(v);
    }

    private void showMore(View v) {
        PopuWindowMore popuMore = new PopuWindowMore(this);
        popuMore.showAsDropDown(v);
    }

    private void showAddCart(Food food) {
        ProductSpecDialog2 shortDialog = new ProductSpecDialog2(this, R.style.MyDialog, food, this, null);
        shortDialog.show();
    }


    PopuWindowListSorte pop;

    /**
     * The popup receives the shared sorteList and the current index so it can mark the chosen sort
     * row.
     */
    private void showSrote(View v) {
        pop = new PopuWindowListSorte(this, (ArrayList<ListSrote>) sorteList, FoodListActivityOld.index, myItemClick);
        pop.showAsDropDown(v);
    }

    AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The chosen index is stored before the popup closes so the next showSrote marks the
            // same row.
            FoodListActivityOld.index = position;
            TextView textv = (TextView) view.findViewById(R.id.rb_srote_id);
            Drawable d = FoodListActivityOld.this.getResources().getDrawable(R.drawable.single_radio_click);
            // The radio drawable needs explicit bounds because setCompoundDrawables, unlike the
            // intrinsic-bounds variant, draws nothing without them.
            d.setBounds(0, 0, FoodListActivityOld.this.getResources().getDimensionPixelSize(R.dimen.hbx_60_px),
                    FoodListActivityOld.this.getResources().getDimensionPixelSize(R.dimen.hbx_60_px));
            textv.setCompoundDrawables(d, null, null, null);
            tvSentiment.setText(textv.getText().toString());
            pop.dismiss();
            if (data != null){
                data = null;
            }
            // The sort condition id is read from the adapter item at the tapped position and then
            // the list is reloaded from page 1.
            params1.sort = ((ListSrote) parent.getItemAtPosition(position)).getCondition_id();

            page_num = 1;
            first = -1;
            getInitData();
        }
    };

    @Override
    public String getLv1Text(Object item) {
        return ((Filter) item).getCat_name();
    }

    @Override
    public String getLv2Text(Object item) {
        return ((FilterSub) item).getCat_name();
    }

    @Override
    public String getLv3Text(Object item) {
        return ((FilterSubSub) item).getCat_name();
    }

    /**
     * Only a third-level choice runs a query; a first- or second-level tap changes nothing here.
     */
    @Override
    public void itemClick(Object item1, Object item2, Object item3) {
        if (item3 != null) {
            first = -1;
            tvCategory.setText(((FilterSubSub) item3).getCat_name());
            params1.cat_id = ((FilterSubSub) item3).getCat_id();
            if (data != null){
                data = null;
            }
            // A new category clears the place and brand filters and the labels showing them in the
            // slide menu, so stale filters are not sent with it.
            params1.pid ="";
            params1.brand_id ="";
            ((TextView)primaryMenu.findViewById(R.id.txt_place_id)).setText("");
            ((TextView)primaryMenu.findViewById(R.id.txt_brand_id)).setText("");
            page_num = 1;
            getInitData();
            // window is the popup opened by showCategory1, which is what delivers this callback.
            window.dismiss();
        }
    }

    /**
     * Parses the nested "category" array, where each level has cat_id, cat_name and a "sub" array,
     * into Filter objects and then into dataCateMap; it also fills sorteList from "require". A
     * missing key throws JSONException, which is only printed.
     */
    private void getFoodCategory(String res) {
        foodCate = new Filter();
        JSONObject obj = null;
        JSONObject categoryObj = null;
        try {
            obj = new JSONObject(res);
            // This local data is the response's "data" object and shadows the food list field of
            // the same name.
            JSONObject data = obj.getJSONObject("data");
            JSONArray category = data.getJSONArray("category");
            if (category != null) {
                ArrayList<Filter> left = new ArrayList<Filter>();
                for (int i = 0; i < category.length(); i++) {
                    categoryObj = (JSONObject) category.opt(i);
                    Filter categoryS = new Filter();
                    categoryS.setCat_id(categoryObj.getString("cat_id"));
                    categoryS.setCat_name(categoryObj.getString("cat_name"));

                    List<FilterSub> foodCategorySubs = new ArrayList<FilterSub>();
                    JSONArray categorySubArry = categoryObj.getJSONArray("sub");
                    for (int j = 0; j < categorySubArry.length(); j++) {
                        JSONObject subObj = (JSONObject) categorySubArry.opt(j);
                        FilterSub foodCategorySub = new FilterSub();
                        foodCategorySub.setCat_id(subObj.getString("cat_id"));
                        foodCategorySub.setCat_name(subObj.getString("cat_name"));
                        foodCategorySubs.add(foodCategorySub);
                        List<FilterSubSub> CategorySubsSub = new ArrayList<FilterSubSub>();
                        JSONArray categorySubS = subObj.getJSONArray("sub");
                        for (int k = 0; k < categorySubS.length(); k++) {
                            JSONObject subSObj = (JSONObject) categorySubS.opt(k);
                            FilterSubSub subScate = new FilterSubSub();
                            subScate.setCat_id(subSObj.getString("cat_id"));
                            subScate.setCat_name(subSObj.getString("cat_name"));
                            CategorySubsSub.add(subScate);
                        }
                        foodCategorySub.setSub(CategorySubsSub);
                    }
                    categoryS.setSub(foodCategorySubs);
                    left.add(categoryS);
                }

                // Runs only after the whole category array parsed, so a parse failure above leaves
                // dataCateMap untouched.
                for (int i = 0; i < left.size(); i++) {
                    ArrayMap<Object, ArrayList<Object>>right = new ArrayMap<Object, ArrayList<Object>>();
                    LogUtils.v(left.get(i).getCat_name());
                    List<FilterSub> filterSub = left.get(i).getSub();
                    Filter filter = left.get(i);
                    for (int j = 0; j < filterSub.size(); j++) {
                        List<FilterSubSub> filterSubSub = filterSub.get(j).getSub();
                        ArrayList<Object> three = new ArrayList<Object>();
                        for (int k = 0; k < filterSubSub.size(); k++) {
                            three.add(filterSubSub.get(k));
                        }

                        // Keys are the FilterSub objects themselves, so the popup receives the
                        // same instances it later passes back to itemClick.
                        right.put(left.get(i).getSub().get(j), three);
                    }

                    dataCateMap.put(filter, right);
                }

                JSONArray sorte = data.getJSONArray("require");
                // If reading "require" fails, the category tree built above is kept but sorteList
                // stays as it was.
                if (sorte != null && sorteList.size() <= 0) {
                    for (int i = 0; i < sorte.length(); i++) {
                        JSONObject priceObj = (JSONObject) sorte.opt(i);
                        ListSrote sorte2 = new ListSrote();
                        sorte2.setCodition_name(priceObj.getString("codition_name"));
                        sorte2.setCondition_id(priceObj.getString("condition_id"));
                        sorteList.add(sorte2);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reset on pause and stop, so the sort popup starts at row 0 when the screen is shown
        // again.
        FoodListActivityOld.index = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        FoodListActivityOld.index = 0;
    }

    /**
     * Ignored while a page is already loading; otherwise it requests the next page, which
     * setDataList appends.
     */
    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            page_num += 1;
            isLoadMore = true;
            getInitData();
        }
    }

    public void addCart(String good_id, String good_attr_id, String good_num) {

        progress.setVisibility(View.VISIBLE);
        RequestParams addCarParams = new RequestParams();
        addCarParams.put("goods_id", good_id);
        addCarParams.put("goods_number", good_num);
        addCarParams.put("goods_attr", good_attr_id);
        addCarParams.put("type", "1");
        // Uses its own callback so a pending list request keeps its tag. It only shows a success
        // toast, and the response body is not read.
        HttpUtils.postRequest(this, Urls.ADDCAR, addCarParams, new HttpCallback() {

            @Override
            public void success(Result result) {
                Toast.makeText(FoodListActivityOld.this,
                        FoodListActivityOld.this.getResources().getString(R.string.Add_a_success),
                        Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Tag checked by myCallback; set to "list" by getInitData and showFilterList only.
     */
    private String foodCarOrList;

    /**
     * Parses the Food array from the result and either installs it as the new list or appends it
     * during load-more, then refreshes the adapter and scroll position. Any parse or UI exception
     * is printed and the list left as it was.
     */
    private void setDataList(Result result) {
        Gson gson = new Gson();
        ArrayList<Food> temp;
        try {
            temp = gson.fromJson(result.getJosn(), new TypeToken<List<Food>>() {
            }.getType());
            // A fresh query scrolls to the top; a load-more scrolls to the first new row, so 10
            // existing items plus 10 new ones give position 10.
            if (data == null) {
                data = temp;
                position = 0;
            } else if (isLoadMore) {
                position = data.size() ;
                data.addAll(temp);
            }
            // The toast shows whenever the combined list is empty, which happens only when a fresh
            // query returns no rows.
            if (data.size() == 0) {
                Toast.makeText(FoodListActivityOld.this, getApplicationContext().getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
            }
            if (listGoods != null) {
                adapter.setData(data);
                listGoods.setSelection(position);
                // Load-more is enabled only for a non-zero multiple of pageSize: 20 items enable
                // it, 23 or 0 disable it, so a short page marks the end of the results.
                listGoods.setPullLoadEnable(data.size() % pageSize == 0 ? (data.size()!=0?true:false) : false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSlideStateChange(int slideState) {
        // swipe-back is disabled while the menu is open and enabled again once it closes
        if (4 == slideState) {
            mSwipeBackLayout.setEnableGesture(false);
        }
        if (1 == slideState) {
            mSwipeBackLayout.setEnableGesture(true);
        }
    }


    @Override
    public void onSlideOffsetChange(float offsetPercent) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the search box hides the history panel, including text set from a history
        // row.
        history_frame.setVisibility(View.GONE);
    }

    /**
     * Binds the saved history strings to the history list; getCount treats a null array as empty.
     */
    class MyAdapter extends BaseAdapter {

        Context ctx;
        String[] data;

        public MyAdapter(Context ctx, String[] data) {
            super();
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.length;
        }

        @Override
        public Object getItem(int position) {
            return data[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and reused, with the ViewHolder cached in the view's tag to
            // skip repeated lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.history_view, null);
                holder = new ViewHolder();
                holder.history_item_view = (TextView) convertView.findViewById(R.id.history_item_view);
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }
            holder.history_item_view.setText(data[position]);
            return convertView;
        }
    }

    /**
     * Static, so each row holder holds no reference to the enclosing activity.
     */
    static class ViewHolder {
        TextView history_item_view;
    }
}
