/*
 * Shows a paged product list inside a slide menu and lets the user narrow it by keyword, by a
 * three-level category popup or by a sort popup, all through the shared request object params1.
 * Each narrowing path sets page_num to 1 and data to null, then calls getInitData, which posts the
 * list request. myCallback passes the reply to setDataList, which replaces or appends rows
 * depending on isLoadMore. The first successful list reply also triggers one category request,
 * which fills dataCateMap and the static sorteList that the popups read. Search history is kept as
 * one comma-separated string in SharedPreferences and is shown in an overlay list when the search
 * box gains focus.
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
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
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

@EActivity
public class FoodListActivity extends BaseActivity implements TextWatcher, ThreeLevel.OnTreeLevelListener,
        XListView.IXListViewListener, SlideMenu.OnSlideStateChangeListener, ProductSpecDialog2.CartList {
    @ViewById(R.id.txt_foods_title_back)
    TextView tvBack;
    @ViewById(R.id.img_foods_more_id)
    ImageView imgbTitleMore;
    @ViewById(R.id.bnt_foods_search_btn)
    Button bntSearch;
    @ViewById(R.id.edi_foods_search_et)
    AutoCompleteTextView edisearch;
    @ViewById(R.id.txt_foods_category)
    TextView tvCategory;
    @ViewById(R.id.txt_foods_sentiment)
    TextView tvSentiment;
    @ViewById(R.id.car_in_id)
    TextView car_in_id;
    public GoodsListAdapter adapter;
    /**
     * Null means no page is held; setDataList treats the next reply as a fresh first page rather
     * than something to append.
     */
    public ArrayList<Food> data;
    /**
     * Stays 0 until the first successful list reply, which sets it to 1 and makes the only call to
     * getCategory for this activity.
     */
    private int filg = 0;
    ArrayAdapter<String> av;
    @ViewById(R.id.list_foods_xl)
    XListView listGoods;
    /**
     * True from onLoadMore until the reply arrives; it blocks a second page request and tells
     * setDataList to append.
     */
    private boolean isLoadMore;
    public String keyword;
    PopuWindowListSorte pop;
    public String cat;
    /**
     * The selected sort row, passed to the sort popup so it can mark that row. It is static, so
     * every instance shares it, and onPause/onStop reset it to 0.
     */
    public static int index = -1;
    /**
     * Static, and filled only while empty, so the sort options from the first category reply stay
     * in place for later instances.
     */
    public static List<ListSrote> sorteList = new ArrayList<ListSrote>();
    PopuWindowCategory window;
    SlideMenu slideMenu;
    @ViewById(R.id.txt_foods_filtrate_id)
    TextView tvFiltrat;
    /**
     * myCallback reads this to decide whether a reply belongs to a list request.
     */
    private String foodCarOrList;
    /**
     * The row the list scrolls to after setDataList: 0 for a fresh page, or the index of the first
     * appended row.
     */
    private int position;
    /**
     * -1 makes the next getInitData show the progress spinner and then set this to 1, so later
     * load-more pages run without the spinner.
     */
    private int first = -1;
    private int page_num = 1;
    private int pageSize = 10;
    public Food.Params params1;
    Filter foodCate;
    View primaryMenu;
    /**
     * Maps each top-level Filter to its FilterSub children, and each child to the list of its
     * FilterSubSub entries; PopuWindowCategory builds its three columns from it.
     */
    ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> dataCateMap = new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params1 = Food.getParams();
        // A keyword passed in the intent is searched once below and then cleared.
        keyword = getIntent() != null ? getIntent().getStringExtra("keyword") : null;
        params1.type = "1";
        cat = getIntent() != null ? getIntent().getStringExtra("cat_id") : "";

        // The inflated layout becomes the single content child of the SlideMenu, and the menu
        // itself becomes the content view. Views bound with @ViewById are used only after
        // setContentView, because the generated subclass binds them at that point.
        slideMenu = new SlideMenu(this);
        slideMenu.setSecondaryShadowWidth(0);
        View contentView = View.inflate(this, R.layout.act_foods_list, null);
        slideMenu.addView(contentView, new SlideMenu.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mSwipeBackLayout.setEnableGesture(true);
        intiActionBar();
        setContentView(slideMenu);
        slideMenu.setOnSlideStateChangeListener(this);
        // Load-more stays off until setDataList finds a full page.
        listGoods.setPullLoadEnable(false);
        listGoods.setPullRefreshEnable(false);

        // data is still null here; the adapter gets the rows later through setData.
        listGoods.setAdapter(adapter = new GoodsListAdapter(this, data, myCartListener));
        edisearch.clearFocus();
        av = new ArrayAdapter<String>(FoodListActivity.this, android.R.layout.simple_dropdown_item_1line,
                Constant.foodKey);
        edisearch.setAdapter(av);

        setListeners();

        // search() prefers keyword over the text box, so clearing keyword afterwards makes later
        // searches read what the user typed.
        if (keyword != null) {
            search();
            keyword = null;
        } else if (data == null) {
            getInitData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intiActionBar() {
        mActionBar.hide();
    }

    private void setListeners() {
        listGoods.setOnItemClickListener(mYItemListener);
        listGoods.setXListViewListener(this);
        edisearch.addTextChangedListener(this);
        edisearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.v("sdf:" + ((EditText) v).getText().toString());
                // Only the key-down of Enter searches. Returning false still lets the box handle
                // the key normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                    saveHistory("history_food", edisearch);
                } 
                return false;
            }
        });

        edisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                TextView view = (TextView) arg1;
                // The suggestion's text goes straight into params1 instead of through search(), so
                // first is not reset. That is why the spinner is shown by hand below.
                params1.keyword = view.getText().toString();
                page_num = 1;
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
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edisearch.clearFocus();
                // setText fires onTextChanged, which also hides the overlay, and search() then
                // reads this text from the box.
                edisearch.setText(historyData[arg2]);
                history_frame.setVisibility(View.GONE);
                search();

            }
        });

        history_frame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edisearch.clearFocus();
                history_frame.setVisibility(View.GONE);
            }
        });
    }

    @ViewById(R.id.history_frame_food)
    FrameLayout history_frame;
    @ViewById(R.id.history_clear_food)
    TextView history_clear;
    @ViewById(R.id.history_list_food)
    ListView history_list;
    private MyAdapter myAdapter;
    String[] historyData;

    /**
     * History is one comma-separated string with the newest entry first; empty text, or text that
     * is already a whole entry in it, is not added again.
     */
    private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {
        String text = autoCompleteTextView.getText().toString();
        SharedPreferences sp = this.getSharedPreferences("network_url_food", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");

        // Prefixing a comma lets whole entries be matched. With history "b,a," and text "a",
        // ",b,a," contains ",a," so nothing is saved. With text "c" the stored value becomes
        // "c,b,a,".
        if (text.length() > 0 && !("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            sp.edit().putString("history_food", sb.toString()).commit();
        }
    }

    private String[] initAutoComplete(String field) {
        SharedPreferences sp = this.getSharedPreferences("network_url_food", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        if (!"".equals(longhistory)) {
            // String.split drops trailing empty strings, so "c,b,a," yields three entries with the
            // newest first.
            String[] hisArrays = longhistory.split(",");
            return hisArrays;
        } else {
            return null;
        }
    }

    private void historyListView() {
        historyData = initAutoComplete("history_food");
        // The overlay appears only when some history is stored; otherwise focusing the box shows
        // nothing.
        if (historyData != null) {
            history_frame.setVisibility(View.VISIBLE);
            history_list.setAdapter(myAdapter = new MyAdapter(this, historyData));
        }
    }

    private void getInitData() {
        if (first == -1) {
            progress.setVisibility(View.VISIBLE);
            first = 1;
        }
        // Must match pageSize, since setDataList detects a full page by data.size() % pageSize.
        params1.page_size = "10";
        params1.page_num = page_num + "";
        params1.languages = getZhOrEn();
        // Set before posting, because myCallback acts only when this is "list".
        foodCarOrList = "list";
        // A non-empty keyword searches all categories, and only an empty keyword narrows results
        // to the category passed in the intent or picked from the category popup.
        if (!"".equals(params1.keyword)) {
            params1.cat_id = "";
        } else {
            params1.cat_id = cat;
        }

        HttpUtils.postRequest(this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallback);

    }

    /**
     * Resets to page 1 and reposts with whatever filters the caller has already written into
     * params1. Unlike getInitData, it leaves cat_id and page_size as they are.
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
     * Reuses params1, including its paging and filter fields, for the condition request; only a
     * status of 0 is parsed.
     */
    private void getCategory() {

        params1.page_size = "10";
        params1.page_num = page_num + "";
        params1.languages = getZhOrEn();

        HttpUtils.postRequest(this, Urls.CONDITION, params1.getParams(), new HttpCallback() {

            @Override
            public void success(Result result) {
                if (result.getStatus() == 0) {
                    getFoodCategory(result.getJson1());
                } else {
                    Toast.makeText(FoodListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * One callback serves the list requests, and it picks its branch from foodCarOrList when the
     * response arrives, so each request must set that field before posting. The category and cart
     * requests have callbacks of their own.
     */
    HttpCallback myCallback = new HttpCallback() {

        @Override
        public void success(Result result) {
            // Any reply that arrives while foodCarOrList is something other than "list" only hides
            // the spinner.
            if ("list".equals(foodCarOrList)) {
                if (result.getStatus() == 0) {
                    edisearch.clearFocus();
                    setDataList(result);
                    if (filg == 0) {
                        filg = 1;
                        getCategory();
                    }
                } else {
                    // onLoadMore raised page_num before posting, so undoing it on failure makes
                    // the next pull ask for the same page again.
                    if (isLoadMore) {
                        page_num--;
                    }
                    Toast.makeText(FoodListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs after both success and failure so the footer stops loading and another page
                // can be requested.
                listGoods.stopLoadMore();
                isLoadMore = false;
            }
            progress.setVisibility(View.GONE);
        }
    };

    /**
     * Expects data.category to be an array of objects with cat_id, cat_name and a "sub" array,
     * which repeat two levels down. Then it expects data.require to hold the sort options.
     */
    private void getFoodCategory(String res) {
        foodCate = new Filter();
        try {
            JSONObject obj = new JSONObject(res);
            JSONObject data = obj.getJSONObject("data");
            JSONArray category = data.getJSONArray("category");
            if (category != null) {
                ArrayList<Filter> left = new ArrayList<Filter>();
                for (int i = 0; i < category.length(); i++) {
                    JSONObject categoryObj = (JSONObject) category.opt(i);
                    Filter categoryS = new Filter();
                    categoryS.setCat_id(categoryObj.getString("cat_id"));
                    categoryS.setCat_name(categoryObj.getString("cat_name"));
                    List<FilterSub> foodCategorySubs = new ArrayList<FilterSub>();
                    // getJSONArray throws when "sub" is missing. Control then jumps to the catch
                    // below, so dataCateMap stays as it was for the whole reply.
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

                // add data
                int g;
                // A second pass turns the parsed tree into the nested map the category popup uses.
                // Keys are the parsed objects themselves, so the popup callbacks get them back and
                // cast them.
                for (g = 0; g < left.size(); g++) {
                    ArrayMap<Object, ArrayList<Object>> right = new ArrayMap<Object, ArrayList<Object>>();
                    LogUtils.v(left.get(g).getCat_name());
                    List<FilterSub> filterSub = left.get(g).getSub();
                    Filter filter = left.get(g);
                    int a;
                    for (a = 0; a < filterSub.size(); a++) {
                        List<FilterSubSub> filterSubSub = filterSub.get(a).getSub();

                        ArrayList<Object> three = new ArrayList<Object>();
                        int b;
                        for (b = 0; b < filterSubSub.size(); b++) {
                            three.add(filterSubSub.get(b));
                        }

                        right.put(left.get(g).getSub().get(a), three);
                    }

                    dataCateMap.put(filter, right);

                }

                // Sorting type
                JSONArray sorte = data.getJSONArray("require");
                if (sorte != null) {
                    // Filled only when empty; because the list is static, later replies never
                    // replace options that are already there.
                    if (sorteList.size() <= 0) {
                        for (g = 0; g < sorte.length(); g++) {
                            JSONObject priceObj = (JSONObject) sorte.opt(g);
                            ListSrote sorte2 = new ListSrote();
                            sorte2.setCodition_name(priceObj.getString("codition_name"));
                            sorte2.setCondition_id(priceObj.getString("condition_id"));
                            sorteList.add(sorte2);
                        }
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setDataList(Result result) {
        Gson gson = new Gson();
        try {
            // Gson reads the reply's list as Food objects; parse errors are caught and printed at
            // the bottom.
            ArrayList<Food> temp = (ArrayList<Food>) gson.fromJson(result.getJosn(), new TypeToken<List<Food>>() {
            }.getType());
            // A null data marks a fresh query: the page replaces the list and the list scrolls to
            // the top. On a load-more reply the page is appended and the list scrolls to the first
            // new row.
            if (data == null) {
                data = temp;
                position = 0;

            } else if (isLoadMore) {
                position = data.size();
                data.addAll(temp);

            }

            if (data.size() == 0) {
                Toast.makeText(FoodListActivity.this, getResources().getString(R.string.No_relevant_information),
                        Toast.LENGTH_SHORT).show();
            }

            if (listGoods != null) {
                adapter.setData(data);
                listGoods.setSelection(position);
                // Load-more stays on only while the list holds a whole number of full pages. With
                // 10 rows plus a page of 10, data is 20 and 20 % 10 is 0, so it stays on; a page
                // of 3 makes it 23 and it turns off. An empty first page turns it off and shows
                // the toast.
                listGoods.setPullLoadEnable(data.size() % pageSize == 0 && data.size() != 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click({ 2131362153, 2131362157, 2131362222, 2131362161, 2131362023, 2131362162, 2131362155, 2131362156,
            2131362165, 2131362167, 2131362158 })
    public void onClick(View v) {
        // Dispatches by view id; any id without a case falls through to default and does nothing.
        switch (v.getId()) {
        case R.id.img_foods_more_id:
            showNavbar();
            break;
        case R.id.txt_foods_title_back:
            AppManager.getAppManager().finishActivity(this);
            break;
        case R.id.bnt_foods_search_btn:
            search();
            break;
        case R.id.txt_foods_search_et3:
            startActivity(HotWordActivity_.intent(this).get());
            break;
        case R.id.txt_foods_category:
            showCategory1(v);
            break;

        case R.id.txt_foods_sentiment:
            showSrote(v);
            break;
        case R.id.history_clear_food:
            // Clears the entire "network_url_food" preferences file, not only the history key.
            SharedPreferences sp = this.getSharedPreferences("network_url_food", MODE_PRIVATE);
            sp.edit().clear().commit();
            history_frame.setVisibility(View.GONE);
            edisearch.clearFocus();
            break;

        case R.id.car_in_id:
            CartActivity_.intent(this).start();
            break;
        
        case R.id.btn_qurey_delete_id:
        	edisearch.setText("");
        	break;
        default:
            break;
        }
    }

    /**
     * Scales the cart badge from nothing to 1.4 times its size around its centre over 2000 ms.
     * Fill-after is off, so the view returns to normal size, and the cart opens only once the
     * animation ends.
     */
    public void ScaleAnimationShow() {
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(animation);
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CartActivity_.intent(FoodListActivity.this).start();
            }
        });
        car_in_id.startAnimation(set);
    }

    private void search() {
        // -1 makes getInitData show the spinner, since this is a new query.
        first = -1;
        params1.keyword = keyword != null ? keyword
                : edisearch.getText().toString().length() > 0 ? edisearch.getText().toString() : "";
        params1.languages = getZhOrEn();
        page_num = 1;
        data = null;
        getInitData();

    }

    public void closeSlideMenu() {
        slideMenu.close(true);
    }

    public void openSlideMenu() {
        slideMenu.open(true, true);
    }

    private void showCategory1(View v) {
        // A new popup is built on each tap from the current dataCateMap, which is empty until the
        // category reply has been parsed.
        window = new PopuWindowCategory(this, this, dataCateMap);
        // Giving a PopupWindow a background drawable is what lets it close on an outside touch or
        // the back key on older Android versions.
        window.setBackgroundDrawable(new ColorDrawable());
        window.showAsDropDown(v);
    }

    private void showMore(View v) {
        PopuWindowMore popuMore = new PopuWindowMore(this);
        popuMore.showAsDropDown(v);
    }

    private void showAddCart(Food food) {
        // The dialog gets this activity as its CartList.
        ProductSpecDialog2 shortDialog = new ProductSpecDialog2(this, R.style.MyDialog, food, this, null);
        shortDialog.show();
    }

    private void showSrote(View v) {
        // index marks the row the popup shows as already chosen.
        pop = new PopuWindowListSorte(this, (ArrayList<ListSrote>) sorteList, index, myItemClick);
        pop.showAsDropDown(v);
    }

    @Override
    public String getLv1Text(Object item) {
        // These three casts match the level types stored in dataCateMap, so the popup can label
        // each column.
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

    @Override
    public void itemClick(Object item1, Object item2, Object item3) {
        // Only a third-level pick starts a query; it also clears the place and brand filters so
        // they don't narrow the new category.
        if (item3 != null) {
            first = -1;
            tvCategory.setText(((FilterSubSub) item3).getCat_name());
            cat = ((FilterSubSub) item3).getCat_id();
            if (data != null) {
                data = null;
            }
            params1.pid = "";
            params1.brand_id = "";
            page_num = 1;
            getInitData();
            // window is the popup opened by showCategory1, closed once the new query is posted.
            window.dismiss();
        }
    }

    @Override
    public void onRefresh() {
    }

    private View.OnClickListener myCartListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_item_shoppcar_id:
                // The cart icon's tag must hold its Food, or this cast fails.
                Food food = (Food) v.getTag();
                showAddCart(food);
                break;
            default:
                break;
            }
        }
    };

    private AdapterView.OnItemClickListener mYItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Bundle bundle = new Bundle();
            // Clicked positions are offset by one: position 1 opens data.get(0), because the list
            // reports one row ahead of the first product.
            bundle.putSerializable("food", data.get(arg2 - 1));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(FoodListActivity.this, DetailsActivity_.class);
            startActivity(intent);

        }
    };
    AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored in the static index so the popup marks this row the next time it opens.
            index = position;
            TextView textv = (TextView) view.findViewById(R.id.rb_srote_id);
            Drawable d = getResources().getDrawable(R.drawable.single_radio_click);
            // The radio drawable needs explicit 60px bounds because setCompoundDrawables does not
            // size the drawable itself.
            d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.hbx_60_px),
                    getResources().getDimensionPixelSize(R.dimen.hbx_60_px));
            textv.setCompoundDrawables(d, null, null, null);
            tvSentiment.setText(textv.getText().toString());
            pop.dismiss();
            if (data != null) {
                data = null;
            }
            // The sort id comes from the ListSrote at the clicked row. The reload then starts from
            // page 1 with the spinner showing.
            params1.sort = ((ListSrote) parent.getItemAtPosition(position)).getCondition_id();
            page_num = 1;
            first = -1;
            getInitData();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Resetting in both onStop and onPause means the sort popup marks row 0 after the screen
        // has been left, even though tvSentiment still shows the old choice.
        index = 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        index = 0;
    }

    @Override
    public void onLoadMore() {
        // Raises page_num before the request is posted; myCallback lowers it again if the server
        // reports failure.
        if (!isLoadMore) {
            page_num++;
            isLoadMore = true;
            getInitData();
        }
    }

    /**
     * Its own callback only shows the server message, so a pending list request keeps its reply.
     */
    public void addCart(String good_id, String good_attr_id, String good_num) {
        progress.setVisibility(View.VISIBLE);
        RequestParams addCarParams = new RequestParams();
        addCarParams.put("goods_id", good_id);
        addCarParams.put("goods_number", good_num);
        addCarParams.put("goods_attr", good_attr_id);
        // type "1" matches the type that onCreate sets in params1 for the list request.
        addCarParams.put("type", "1");
        HttpUtils.postRequest(FoodListActivity.this, Urls.ADDCAR, addCarParams, new HttpCallback() {

            @Override
            public void success(Result result) {
                Toast.makeText(FoodListActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSlideStateChange(int slideState) {
        // Turns the swipe-back gesture off for slide state 4 and back on for state 1; other states
        // leave it as it is.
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
        // Any edit hides the history overlay, including the setText done by a history pick.
        history_frame.setVisibility(View.GONE);

    }

    static class ViewHolder {
        TextView history_item_view;
    }

    class MyAdapter extends BaseAdapter {
        Context ctx;
        /**
         * Holds the history strings and shadows the activity's Food list within this class.
         */
        String[] data;

        public MyAdapter(Context ctx, String[] data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null array yields an empty list instead of failing.
            return (data == null) ? 0 : data.length;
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
            // Inflates a row only when no recycled view is offered, and keeps the text view in a
            // ViewHolder tag so reused rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(R.layout.history_view, null);
                holder = new ViewHolder();
                holder.history_item_view = (TextView) convertView.findViewById(R.id.history_item_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.history_item_view.setText(data[position]);
            return convertView;
        }

    }
}
