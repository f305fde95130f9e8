/*
 * Shows a paged, searchable list of goods inside a slide menu, with category, sort and
 * search-history controls. Every list request goes through getInitData, search or showFilterList,
 * which fill the shared params1 and post it to FOOD_OR_GOODS_LIST. All of these use myCallback,
 * which hands the result to setDataList. The first successful list response triggers a single
 * getCategory call, whose parsed tree and sort options feed the category and sort popups. The
 * popups write into params1, reset paging and reload. page_num, isLoadMore and data together track
 * whether a response replaces the list or is appended to it.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.telmelio.store.view.ProductSpecDialog1;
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
public class GoodListActivityOld extends BaseActivity implements TextWatcher, ThreeLevel.OnTreeLevelListener,
        XListView.IXListViewListener, SlideMenu.OnSlideStateChangeListener {

    @ViewById(R.id.txt_goods_title_back)
    TextView tvBack;
    @ViewById(R.id.bnt_goods_search_btn)
    Button bntSearch;
    @ViewById(R.id.img_more_id)
    ImageView imgbTitleMore;
    @ViewById(R.id.list_goods)
    XListView listGoods;
    @ViewById(R.id.txt_goods_category)
    TextView tvCategory;
    @ViewById(R.id.txt_goods_sentiment)
    TextView tvSentiment;
    @ViewById(R.id.txt_goods_filtrate_id)
    TextView tvFiltrat;
    @ViewById(R.id.edi_goods_search_et)
    AutoCompleteTextView edisearch;
    @ViewById(R.id.history_list)
    ListView history_list;
    @ViewById(R.id.history_clear)
    TextView history_clear;
    @ViewById(R.id.history_frame)
    FrameLayout history_frame;
    @ViewById(R.id.btn_qurey_delete_id)
    Button btnClose;

    /**
     * Recreated on each category tap; itemClick dismisses the latest instance.
     */
    PopuWindowCategory window;
    /**
     * Recreated by showSrote; myItemClick dismisses it, so a sort tap assumes showSrote ran first.
     */
    PopuWindowListSorte pop;


    public GoodsListAdapter adapter;
    /**
     * Null means the next list response starts a new result set. Each new query sets it to null
     * before requesting.
     */
    public ArrayList<Food> data;
    /**
     * Shared request parameters: keyword, sort, cat_id, pid, brand_id and paging all accumulate
     * here and are sent together by each list request.
     */
    public Food.Params params1;
    ArrayAdapter<String> av;
    /**
     * True while a next-page request is in flight. It blocks further onLoadMore calls and tells
     * setDataList to append instead of replace.
     */
    private boolean isLoadMore;
    private MyAdapter myAdapter;
    /**
     * Entries last loaded by historyListView; history_list clicks index into it by row position.
     */
    String[] historyData;
    /**
     * Set to "list" before each list request so myCallback only processes list results.
     */
    private String foodCarOrList;
    /**
     * Row that setDataList scrolls to: 0 for a fresh list, or the old size when a page was
     * appended.
     */
    private int position;
    public String keyword;
    /**
     * 0 until the first successful list response, which then starts the one getCategory call for
     * this instance.
     */
    private int filg = 0;
    /**
     * -1 makes the next getInitData show the progress bar; it is then set to 1, so follow-up page
     * loads do it silently.
     */
    private int first = -1;
    private int page_num = 1;
    /**
     * Must equal the page_size string sent in getInitData, since setDataList uses it to decide
     * whether another page may exist.
     */
    private int pageSize = 10;

    /**
     * Selected sort row, shared with PopuWindowListSorte. onPause sets it to 0 and onStop to -1.
     */
    public static int index = -1;
    /**
     * Static, so sort options parsed once stay for later instances; getFoodCategory only fills it
     * while it is empty.
     */
    public static List<ListSrote> sorteList = new ArrayList<ListSrote>();
    /**
     * Category tree for PopuWindowCategory: each top-level Filter maps to an ArrayMap from each
     * FilterSub to the list of its FilterSubSub items.
     */
    ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> dataCateMap =
            new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();
    Filter foodCate;

    /**
     * 侧滑菜单
     */
    SlideMenu slideMenu;
    /**
     * 侧边滑动菜单内容
     */
    View primaryMenu;

    /** 网络请求回调 */
    HttpCallback myCallback = new HttpCallback() {
        @Override
        public void success(Result result) {
            // One callback serves the list requests; the category and cart requests have
            // callbacks of their own.
            if ("list".equals(foodCarOrList)) {
                // Status 0 is success; the text box loses focus so the history panel does not stay
                // up over the results.
                if (result.getStatus() == 0) {
                    edisearch.clearFocus();
                    setDataList(result);
                    // filg makes the category request run once, after the list first loads, rather
                    // than on every page.
                    if (filg == 0) {
                        filg = 1;
                        getCategory();
                    }
                } else {
                    // A failed next-page request rolls page_num back, so the next pull asks for
                    // the same page again. For example, page 3 fails and page_num returns to 2.
                    if (isLoadMore) {
                        page_num--;
                    }
                    Toast.makeText(GoodListActivityOld.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // Runs on success and failure alike, so the footer stops spinning and onLoadMore
                // is accepted again.
                listGoods.stopLoadMore();
                isLoadMore = false;
            }

            // Hidden for every response, whatever request set foodCarOrList.
            progress.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params1 = Food.getParams();
        // An optional "keyword" extra lets a caller open the list already searched.
        keyword = getIntent() != null ? getIntent().getStringExtra("keyword") : null;
        params1.type = "0";

        slideMenu = new SlideMenu(this);

        View contentView = View.inflate(this, R.layout.act_goods_list_old, null);
        // The goods layout is the slide menu's content child, with role 0. The f3 layout below is
        // added with role 2 and a fixed width from hbx_700_px.
        slideMenu.addView(contentView, new SlideMenu.LayoutParams(SlideMenu.LayoutParams.MATCH_PARENT,
                SlideMenu.LayoutParams.MATCH_PARENT, 0));

        primaryMenu =
                View.inflate(this, R.layout.f3, null);
        slideMenu.addView(primaryMenu, new SlideMenu.LayoutParams((int) (getResources().getDimensionPixelSize(R.dimen.hbx_700_px)),
                SlideMenu.LayoutParams.MATCH_PARENT, 2));

        // Swipe-back starts enabled; onSlideStateChange turns it off and on as the side menu
        // moves.
        mSwipeBackLayout.setEnableGesture(true);

        intiActionBar();
        // The injected views such as listGoods and edisearch are bound when the content view is
        // set, so they are only touched after this call.
        setContentView(slideMenu);

        slideMenu.setOnSlideStateChangeListener(this);
        // Paging stays off until setDataList sees a full page.
        listGoods.setPullLoadEnable(false);
        listGoods.setPullRefreshEnable(false);
        // The adapter starts with no data; setDataList supplies rows later through setData.
        listGoods.setAdapter(adapter = new GoodsListAdapter(GoodListActivityOld.this, data, myCartListener));
        tvBack.setText(getResources().getString(R.string.goods_list));

        edisearch.clearFocus();
        // Suggestions come from the fixed Constant.goodKey array, not from saved history.
        av = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, Constant.goodKey);
        edisearch.setAdapter(av);
        setListeners();
        // search() reads the intent keyword before it is cleared, so later searches use the text
        // box instead.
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

    /**
     * Prepends the box's text to the comma-separated history kept in the "network_url" preferences
     * file. For example, stored "tea,rice," plus "ric" checks ",tea,rice," for ",ric,", finds
     * nothing and stores "ric,tea,rice,".
     */
    private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {
        String text = autoCompleteTextView.getText().toString();
        SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        // Empty text, or text that is already a whole entry, is not added again.
        if (text.length() > 0 && !("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            // The result is written under "history"; the callers pass "history" as field, so read
            // and write use the same key.
            sp.edit().putString("history", sb.toString()).commit();
        }
    }

    /**
     * Returns null when nothing is stored, which historyListView treats as "show no panel".
     */
    private String[] initAutoComplete(String field) {
        SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
        // 获取存储的历史记录
        String longhistory = sp.getString(field, "");
        if ("".equals(longhistory)) {
            return null;
        }
        // String.split drops the trailing empty piece, so "ric,tea," gives two entries, not three.
        String[] hisArrays = longhistory.split(",");
        return hisArrays;
    }

    /**
     * 搜索历史列表
     */
    private void historyListView() {
        // Called each time the box gains focus, so the panel reflects the latest saved searches.
        historyData = initAutoComplete("history");
        if (historyData != null) {
            history_frame.setVisibility(View.VISIBLE);
            history_list.setAdapter(myAdapter = new MyAdapter(this, historyData));
        }
    }

    private AdapterView.OnItemClickListener mYItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            Bundle bundle = new Bundle();
            // List positions are one ahead of data: position 1 opens data.get(0).
            bundle.putSerializable("food", data.get(position - 1));
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(GoodListActivityOld.this, DetailsActivity_.class);
            startActivity(intent);
        }
    };

    AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
            // Kept static so the popup marks this row as selected when it is shown again.
            index = position;
            TextView textv = (TextView) view.findViewById(R.id.rb_srote_id);
            Drawable d = getResources().getDrawable(R.drawable.single_radio_click); // 选中
            // 需要调整大小
            d.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.hbx_60_px), getResources()
                    .getDimensionPixelSize(R.dimen.hbx_60_px));
            textv.setCompoundDrawables(d, null, null, null);
            tvSentiment.setText(textv.getText().toString());

            pop.dismiss();
            // 点击后数据重置成初始化
            if (data != null) {
                data = null;
            }
            // 点击排序的时候直接提交
            params1.sort = ((ListSrote) parent.getItemAtPosition(position)).getCondition_id();
            // Starting from page 1 with first reset to -1 shows the progress bar again for the new
            // sort order.
            page_num = 1;
            first = -1;
            getInitData();
        }
    };

    /**
     * 设置监听事件
     */
    private void setListeners() {
        // Wires the goods list, search box, history list and history overlay to the request
        // methods.
        listGoods.setOnItemClickListener(mYItemListener);
        listGoods.setXListViewListener(this);
        edisearch.addTextChangedListener(this);
        // 输入框智能提示，选中
        edisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // getCurrentFocus() supplies the window token to close the soft keyboard before
                // the results load.
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                TextView view = (TextView) itemView;
                // The chosen suggestion becomes the keyword directly, bypassing search().
                params1.keyword = view.getText().toString();
                page_num = 1;
                data = null;
                // data was just set to null, so the response replaces the list rather than
                // appending.
                getInitData();
                progress.setVisibility(View.VISIBLE);
                saveHistory("history", edisearch);
            }
        });
        edisearch.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false lets the text box still handle the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Only the key-down half of Enter searches, so one press sends one request.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    search();
                    saveHistory("history", edisearch);
                }
                return false;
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
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edisearch.clearFocus();
                // Setting the text also fires onTextChanged, which hides the panel as well.
                edisearch.setText(historyData[position]);
                history_frame.setVisibility(View.GONE);
                // search() reads the box text, which now holds the chosen history entry.
                search();
            }
        });
        history_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edisearch.clearFocus();
                // Tapping the overlay outside the list closes history without searching.
                history_frame.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts a fresh keyword search from page 1 and replaces the current list.
     */
    private void search() {
        progress.setVisibility(View.VISIBLE);
        // The intent keyword wins; otherwise the box text is used, and an empty box sends "".
        params1.keyword =
                keyword != null ? keyword : edisearch.getText().toString().length() > 0 ?
                        edisearch.getText().toString() : "";
        page_num = 1;
        params1.languages = getZhOrEn();
        data = null;
        getInitData();
    }

    /**
     * Sends the current params1 for page page_num; used for first loads, new filters and load-more
     * alike.
     */
    private void getInitData() {
        if (first == -1) {
            progress.setVisibility(View.VISIBLE);
            first = 1;
        }
        // Page size is always "10" here, matching pageSize for the full-page check in setDataList.
        params1.page_size = "10";
        params1.page_num = page_num + "";
        params1.languages = getZhOrEn();
        foodCarOrList = "list";
        HttpUtils.postRequest(this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallback);
    }

    /**
     * Reloads page 1 with whatever filters params1 already holds. page_size keeps the value set by
     * earlier getInitData calls.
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
     * 获取分类
     */
    private void getCategory() {
        // Sends the same params1 to CONDITION and parses the reply into the category tree and sort
        // options.
        params1.page_size = "10";
        params1.page_num = page_num + "";
        params1.languages = getZhOrEn();
        HttpUtils.postRequest(this, Urls.CONDITION, params1.getParams(), new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getStatus() == 0) {
                    getFoodCategory(result.getJson1());
                } else {
                    Toast.makeText(GoodListActivityOld.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * 解析分类，初始化
     */
    private void getFoodCategory(String res) {
        // foodCate is replaced on each parse; the tree itself goes into dataCateMap.
        foodCate = new Filter();

        try {
            JSONObject obj = new JSONObject(res);
            // This local data is the JSON "data" object and hides the goods-list field of the same
            // name inside this method.
            JSONObject data = obj.getJSONObject("data");
            JSONArray category = data.getJSONArray("category");
            if (category != null) {

                // First builds typed Filter objects three levels deep, then copies them into
                // dataCateMap. getJSONArray throws when "sub" is missing, which ends the whole
                // parse.
                ArrayList<Filter> left = new ArrayList<Filter>();

                for (int i = 0; i < category.length(); i++) {
                    JSONObject categoryObj = (JSONObject) category.opt(i);
                    Filter categoryS = new Filter();
                    categoryS.setCat_id(categoryObj.getString("cat_id"));
                    categoryS.setCat_name(categoryObj.getString("cat_name"));

                    List<FilterSub> foodCategorySubs = new ArrayList<FilterSub>();
                    // 获取二级分类如：烟类
                    JSONArray categorySubArry = categoryObj.getJSONArray("sub");
                    for (int j = 0; j < categorySubArry.length(); j++) {
                        JSONObject subObj = (JSONObject) categorySubArry.opt(j);
                        FilterSub foodCategorySub = new FilterSub();
                        foodCategorySub.setCat_id(subObj.getString("cat_id"));
                        foodCategorySub.setCat_name(subObj.getString("cat_name"));
                        foodCategorySubs.add(foodCategorySub);

                        List<FilterSubSub> CategorySubsSub = new ArrayList<FilterSubSub>();
                        // 获取三级分类如：国产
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
                // Top-level entries go into dataCateMap only after the full tree parsed, so a
                // malformed category leaves the map as it was.
                for (int i = 0; i < left.size(); i++) {

                    ArrayMap<Object, ArrayList<Object>> right = new ArrayMap<Object, ArrayList<Object>>();
                    LogUtils.v(left.get(i).getCat_name());
                    for (int j = 0; j < left.get(i).getSub().size(); j++) {
                        ArrayList<Object> three = new ArrayList<Object>();
                        LogUtils.v(left.get(i).getCat_name() + ">" + ((FilterSub) left.get(i).getSub().get(j)).getCat_name() + ">");
                        for (int k = 0; k < ((FilterSub) left.get(i).getSub().get(j)).getSub().size(); k++) {
                            three.add(((FilterSub) left.get(i).getSub().get(j)).getSub().get(k));
                            LogUtils.v(left.get(i).getCat_name() + ">" + ((FilterSub) left.get(i).getSub().get(j)).getCat_name() + ">"
                                    + ((FilterSubSub) ((FilterSub) left.get(i).getSub().get(j)).getSub().get(k)).getCat_name());
                        }
                        // Each FilterSub key maps to its third-level items, kept as Object for the
                        // popup.
                        right.put(left.get(i).getSub().get(j), three);
                    }
                    dataCateMap.put(left.get(i), right);
                }

                // If "require" is missing, the exception is thrown here, after dataCateMap was
                // filled, so categories still work but sorting gets no options.
                JSONArray sorte= data.getJSONArray("require");
                // Filled only while the static list is empty, so a later instance does not add the
                // options a second time.
                if (sorte!=null && sorteList.size()<=0) {
                    for (int i =0;i<sorte.length();i++) {
                        JSONObject priceObj = (JSONObject) sorte.opt(i);
                        ListSrote sorte2 = new ListSrote();
                        sorte2.setCodition_name(priceObj.getString("codition_name"));
                        sorte2.setCondition_id(priceObj.getString("condition_id"));
                        sorteList.add(sorte2);
                    }
                }

            }
        } catch (JSONException e) {
            // Parse failures are only logged; no message is shown.
            e.printStackTrace();
        }
    }



    /**
     * 商品列表数据
     */
    private void setDataList(Result result) {
        Gson gson = new Gson();
        try {
            // The goods array from result.getJosn() is decoded with Gson into Food objects; any
            // decode error lands in the catch and leaves the list as it was.
            ArrayList<Food> temp =
                    (ArrayList<Food>) gson.fromJson(result.getJosn(), new TypeToken<List<Food>>() {
                    }.getType());
            // A null list means a new query. A load-more appends, and scrolls to the first new row
            // by using the old size as position. A response that is neither leaves data unchanged.
            if (data == null) {
                data = temp;
                position = 0;
            } else if (isLoadMore) {
                position = data.size();
                data.addAll(temp);
            }
            // An empty list shows the "no relevant information" toast.
            if (data.size() == 0) {
                Toast.makeText(this, getApplicationContext().getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
            }
            if (listGoods != null) {
                adapter.setData(data);
                listGoods.setSelection(position);
                // Paging stays on only while the list size is a non-zero multiple of 10: 20 items
                // allow another pull, 23 or 0 do not.
                listGoods.setPullLoadEnable(data.size() % pageSize == 0 && data.size() != 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener myCartListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 加入购物车
                case R.id.img_item_shoppcar_id:
                    // Each row's cart button carries its Food as the view tag.
                    Food food = (Food) v.getTag();
                    showAddCart(food);
                    break;

                default:
                    break;
            }

        }
    };

    @Click({2131362200, 2131362205, 2131362222, 2131362209, 2131362207, 2131362210, 2131362203, 2131362204, 2131362213})
    public void onClick(View v) {
        // One handler for the title bar, filter, search, sort, category and history buttons; a
        // view not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.txt_goods_title_back:
                AppManager.getAppManager().finishActivity(this);
                break;
            case R.id.txt_goods_filtrate_id:
                openSlideMenu();
                break;
            case R.id.bnt_goods_search_btn:
                search();
                break;
            case R.id.img_more_id:
                showNavbar();
                break;
            case R.id.txt_goods_category:
                // The category popup opens only after getCategory has filled dataCateMap.
                if (dataCateMap.size() > 0) {
                    showCategory1(v);
                }
                break;
            case R.id.txt_goods_sentiment:
                showSrote(v);
                break;
            case R.id.history_clear:
                SharedPreferences sp = getSharedPreferences("network_url", MODE_PRIVATE);
                // clear() empties every key in the "network_url" preferences file, not only
                // "history".
                sp.edit().clear().commit();
                history_frame.setVisibility(View.GONE);
                edisearch.clearFocus();
                break;
            case R.id.btn_qurey_delete_id:
                edisearch.setText("");
                break;
        }
    }

    public void closeSlideMenu() {

        slideMenu.close(true);
    }

    public void openSlideMenu() {
        slideMenu.open(true, true);
    }

    private void showCategory1(View v) {

        // This activity is passed in as both context and the ThreeLevel listener that supplies
        // labels and receives the pick.
        window = new PopuWindowCategory(this, this, dataCateMap);
        // 设置PopupWindow的背景
        window.setBackgroundDrawable(new ColorDrawable());
        window.showAsDropDown(v);

    }

    private void showMore(View v) {
        View moreV = LayoutInflater.from(this).inflate(R.layout.popuwind_goods_more, null);
        PopupWindow popuMore =
                new PopupWindow(moreV, (int) getResources().getDimension(R.dimen.hbx_450_px),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable together with the background drawable set below lets a
        // tap outside close the popup.
        popuMore.setFocusable(true);
        popuMore.setTouchable(true);
        popuMore.setOutsideTouchable(true);
        // 设置非PopupWindow区域可触摸
        popuMore.setBackgroundDrawable(new ColorDrawable());
        popuMore.showAsDropDown(v);

    }


    /**
     * 购物车
     */
    private void showAddCart(Food food) {
        // Opens the spec dialog for the tapped food; this activity is passed in alongside it.
        final ProductSpecDialog1 shortDialog = new ProductSpecDialog1(this,
                R.style.MyDialog, food, this, null);
        shortDialog.show();
    }





    /**
     * 排序
     */
    private void showSrote(View v) {
        // Built from the static sorteList, with index marking the current choice; row taps go to
        // myItemClick.
        pop = new PopuWindowListSorte(this, (ArrayList<ListSrote>) sorteList, GoodListActivityOld.index, myItemClick);
        pop.showAsDropDown(v);

    }

    /**
     * The three label methods cast to the types stored in dataCateMap: Filter keys, FilterSub keys
     * and FilterSubSub items.
     */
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
     * Only a third-level pick filters the list. Choosing one clears the place and brand filters in
     * params1 and in the side menu, then reloads page 1.
     */
    @Override
    public void itemClick(Object item1, Object item2, Object item3) {
        if (item3 != null) {
            tvCategory.setText(((FilterSubSub) item3).getCat_name());
            params1.cat_id = ((FilterSubSub) item3).getCat_id();
            page_num = 1;
            if (data != null) {
                data = null;
            }
            // A new category resets pid and brand_id so they do not narrow the new category.
            params1.pid = "";
            params1.brand_id = "";
            ((TextView) primaryMenu.findViewById(R.id.txt_place_id)).setText("");
            ((TextView) primaryMenu.findViewById(R.id.txt_brand_id)).setText("");
            getInitData();
            window.dismiss();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Ignored while a page is still loading, so one pull asks for exactly one page.
        if (!isLoadMore) {
            page_num = page_num + 1;
            isLoadMore = true;
            getInitData();
        }
    }

    // 联网购物车
    public void addCart(String good_id, String good_attr_id, String good_num) {

        // Posts goods id, quantity and attribute with type "1" to ADDCAR.
        RequestParams addCarParams = new RequestParams();
        addCarParams.put("goods_id", good_id);
        addCarParams.put("goods_number", good_num);
        addCarParams.put("goods_attr", good_attr_id);
        addCarParams.put("type", "1");
        // The server message is shown whatever the status.
        HttpUtils.postRequest(this, Urls.ADDCAR, addCarParams, new HttpCallback() {
            @Override
            public void success(Result result) {
                Toast.makeText(GoodListActivityOld.this, result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 搜索历史列表适配器
     */
    class MyAdapter extends BaseAdapter {
        Context ctx;
        String[] data;

        /**
         * Holds the history entries; the data field here hides the goods list of the outer class.
         */
        public MyAdapter(Context ctx, String[] data) {
            this.ctx = ctx;
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null array shows an empty list rather than failing.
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
            // Rows are reused: a new row gets a ViewHolder in its tag, and a recycled row reads it
            // back.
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

    /**
     * Caches the history text view so getView skips findViewById on reused rows.
     */
    static class ViewHolder {
        TextView history_item_view;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing hides the history panel; it returns on the next focus gain.
        history_frame.setVisibility(View.GONE);
    }

    @Override
    public void onSlideStateChange(int slideState) {
        // State 4 disables swipe-back and state 1 re-enables it; other states leave the setting as
        // it is.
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
    protected void onStop() {
        super.onStop();
        // onPause runs first and sets index to 0; once stopped, index ends at -1, so no sort row
        // is marked.
        index = -1;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause without a stop leaves index at 0, the first sort row.
        index = 0;
    }

}
