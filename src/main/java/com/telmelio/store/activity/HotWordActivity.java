/*
 * Runs the search screen. It loads hot words from the server, prefills the box with a default
 * word, shows the untyped words as buttons, and keeps a comma-joined search history in
 * SharedPreferences. The search buttons, the Enter key, the suggestion list and the history rows
 * each compare the box text with hot words that have no type. A match goes to setParams, which
 * opens the screen named by that word's URL, and anything else goes to search, which posts a food
 * query. The shared myCallBack, steered by type1, falls back from a food query to a goods query,
 * then opens the matching list screen and finishes this one.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.HotWord;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class HotWordActivity extends BaseActivity implements TextWatcher {
    /**
     * Suggestion adapter for the search box, built from Constant.goodKey1 in onCreate.
     */
    ArrayAdapter<String> av;
    @ViewById(R.id.edi_hot_search_et1)
    AutoCompleteTextView edi_hot_search_et1;// 搜索关键字
    @ViewById(R.id.hot_hor_id)
    LinearLayout hot_hor_id;
    @ViewById(R.id.history_frame_food1)
    LinearLayout history_frame;
    @ViewById(R.id.history_hot_list_food1)
    ListView history_hot_list_food1;
    @ViewById(R.id.layout_hot_product_spec_spec)
    LinearLayout layout_hot_product_spec_spec;
    @ViewById(R.id.hot_line_id1)
    TextView hot_line_id1;
    @ViewById(R.id.top_id1)
    TextView top_id1;
    @ViewById(R.id.txt_hot_title_back1)
    TextView txt_hot_title_back1;
    @ViewById(R.id.txt_hot_filtrate_id1)
    TextView txt_hot_filtrate_id1;
    @ViewById(R.id.history_hot_clear_food1)
    TextView history_hot_clear_food1;
    /**
     * Stays null until the HOT_WORD request succeeds, which is why every search path checks it for
     * null before matching.
     */
    ArrayList<HotWord> hotWord; // 热词
    /**
     * Each hot-word button carries its URL as its tag, so one listener serves all of them by
     * handing that tag to setParams.
     */
    private View.OnClickListener hotClick = new View.OnClickListener() {
        public void onClick(View v) {
            String url = (String) v.getTag();
            setParams(url);
        }
    };
    private MyAdapter myAdapter;
    RadioButton currRadio;
    String currGuigeId;
    /**
     * History entries in the same order as the list rows, so a row's position indexes straight
     * into this array.
     */
    String[] historyData;

    /**
     * Shared request parameters; search and search1 overwrite page, size, type and keyword on it
     * before each post.
     */
    public Food.Params params1;
    /**
     * Holds the last decoded result list; only its size is used, to pick the next step.
     */
    ArrayList<Food> temp = null;
    /**
     * Selects which branch myCallBack runs: "food" after search, and "good" once a food query came
     * back empty.
     */
    public String type1 = null;
    /**
     * 产品检索
     */
    HttpCallback myCallBack = new HttpCallback() {
        // A reply with a non-zero status is ignored in both branches, leaving the user on this
        // screen.
        public void success(Result result) {
            if ("food".equals(type1)) {
                if (result.getStatus() == 0) {
                    temp = (ArrayList<Food>) new Gson().fromJson(
                            result.getJosn(), new TypeToken<List<Food>>() {
                            }.getType());
                    // An empty food result makes search1 post a goods query with the same keyword,
                    // and type1 becomes "good", the branch that handles the goods reply.
                    if (temp.size() == 0) {// 没有搜索到，查询货架
                        search1();
                        type1 = "good";
                    } else {
                        // Food results exist, so the food list opens with type "1" and the trimmed
                        // keyword, and this screen finishes.
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.putExtra("keyword",edi_hot_search_et1.getText().toString().trim());
                        intent.setClass(HotWordActivity.this,FoodListActivity_.class);
                        startActivity(intent);
                        finish();
                    }
                }
            } else if ("good".equals(type1)) {
                if (result.getStatus() == 0) {
                    temp = (ArrayList<Food>) new Gson().fromJson(
                            result.getJosn(), new TypeToken<List<Food>>() {
                            }.getType());
                    // Both outcomes leave this screen: no goods sends the user to the food list
                    // with type "1", and goods found opens the goods list with type "0". In either
                    // case type1 is reset to "food".
                    if (temp.size() == 0) { // 没有搜索到记录。跳入产品列表
                        Intent intent = new Intent();
                        intent.putExtra("type", "1");
                        intent.putExtra("keyword",edi_hot_search_et1.getText().toString().trim());
                        intent.setClass(HotWordActivity.this,FoodListActivity_.class);
                        startActivity(intent);
                        finish();
                        type1 = "food";
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("type", "0");
                        intent.putExtra("keyword",edi_hot_search_et1.getText().toString().trim());
                        intent.setClass(HotWordActivity.this,GoodListActivity_.class);
                        startActivity(intent);
                        finish();
                        type1 = "food";
                    }
                }
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_word);
        AppManager.getAppManager().addActivity(this);
        // The action bar is hidden because this layout supplies its own back and search controls.
        intiActionBar();
        initView();
        // 请求值
        params1 = Food.getParams();
        edi_hot_search_et1.clearFocus();
        // Suggestions come from the fixed Constant.goodKey1 array, not from the saved history.
        av = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line, Constant.goodKey1);
        edi_hot_search_et1.setAdapter(av);
        setListeners();
        historyListView();
    }

    /**
     * 隐藏actionbar
     */
    private void intiActionBar() {
        mActionBar.hide();
    }

    /**
     * 历史搜索listview展示
     */
    private void historyListView() {
        // initAutoComplete returns null when nothing is stored, and in that case the history frame
        // keeps its layout visibility.
        historyData = initAutoComplete("history_food2");
        if (historyData != null) {
            // 0 is View.VISIBLE.
            history_frame.setVisibility(0);
            hot_line_id1.setVisibility(0);
            myAdapter = new MyAdapter(HotWordActivity.this, historyData);
            history_hot_list_food1.setAdapter(myAdapter);
        }
    }

    /**
     * 历史记录
     */
    private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {
        // History is one comma-joined string with the newest entry first. Saving "rice" over
        // "tea," gives "rice,tea,". Empty text, or an entry already in the stored list, is not
        // added again.
        String text = autoCompleteTextView.getText().toString();
        SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        // Prefixing the stored string with a comma lets "," + text + "," match the first entry as
        // well as later ones. For stored "tea,milk," and text "tea", ",tea,milk," contains
        // ",tea,".
        if (text.length() > 0 && !("," + longhistory).contains("," + text + ",")) {
            StringBuilder sb = new StringBuilder(longhistory);
            sb.insert(0, text + ",");
            // commit writes synchronously, so the entry is stored before the search that follows
            // opens another screen.
            sp.edit().putString("history_food2", sb.toString()).commit();
        }
    }

    /**
     * 搜索内容key值
     */
    private String[] initAutoComplete(String field) {
        SharedPreferences sp = getSharedPreferences("network_url_home", MODE_PRIVATE);
        String longhistory = sp.getString(field, "");
        if ("".equals(longhistory)) {
            return null;
        } else {
            // String.split drops trailing empty strings, so "rice,tea," yields the two entries
            // rice and tea with no blank row.
            String[] hisArrays = longhistory.split(",");
            return hisArrays;
        }
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 热门搜索关键值初始化
     */
    public void initView() {
        // Posts with no parameters; everything below runs only on a reply with status 0.
        HttpUtils.postRequest(HotWordActivity.this, Urls.HOT_WORD, null, new HttpCallback() {
            public void success(final Result result) {
                if (result.getStatus() == 0) {
                    hotWord = (ArrayList<HotWord>) new Gson().fromJson(
                            result.getJosn(), new TypeToken<List<HotWord>>() {
                            }.getType());
                    // Only the last hot word is checked for type "1". When it has that type, its
                    // words prefill the search box.
                    HotWord hw = hotWord.size() > 0 ? hotWord.get(hotWord.size() - 1) : null;
                    if (hw != null && hw.getType() != null && "1".equals(hw.getType())) {
                        edi_hot_search_et1.setText(hw.getKey_words());
                    }
                    // An empty list hides the hot-word title and button container.
                    if (hotWord.size() > 0) {
                        top_id1.setVisibility(View.VISIBLE);
                        hot_hor_id.setVisibility(View.VISIBLE);
                        showHot();
                    } else {
                        top_id1.setVisibility(View.GONE);
                        hot_hor_id.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 产品默认搜索词展示
     */
    private void showHot() {
        // Only entries with a null type become buttons, so typed entries such as the prefill word
        // are skipped.
        for (int i = 0; i < hotWord.size(); i++) {
            if (hotWord.get(i).getType() == null) {
                Button reButton1 = new Button(HotWordActivity.this);
                // Sizes come from dimension resources: horizontal padding, a fixed height, and
                // right and bottom margins that space the buttons inside
                // layout_hot_product_spec_spec.
                reButton1.setPadding(getResources().getDimensionPixelSize(R.dimen.hbx_30_px),0,getResources().getDimensionPixelSize(R.dimen.hbx_30_px),0);
                LinearLayout.LayoutParams lpt;
                lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,getResources().getDimensionPixelSize(R.dimen.hbx_100_px));
                lpt.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.hbx_25_px),getResources().getDimensionPixelSize(R.dimen.hbx_20_px));
                reButton1.setTag(hotWord.get(i).getKey_url()); //设置与之联系的url
				reButton1.setText(hotWord.get(i).getKey_words());
                // COMPLEX_UNIT_PX is used because getDimension already returns pixels.
                reButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimension(R.dimen.hbx_20_px));
                reButton1.setTextColor(Color.BLACK);
                reButton1.setLayoutParams(lpt);
                Drawable d = this.getResources().getDrawable(R.drawable.good_attrss);
                reButton1.setBackgroundDrawable(d);
                reButton1.setOnClickListener(hotClick);
                layout_hot_product_spec_spec.addView(reButton1);
            }
        }
    }

    @Click({R.id.txt_hot_title_back1, R.id.txt_hot_filtrate_id1,
            R.id.bnt_hot_search_btn1, R.id.history_hot_clear_food1})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_hot_title_back1:
                finish();
                break;
            // Both search controls run the same check: empty text shows a toast, and anything else
            // goes to setClickSearch.
            case R.id.txt_hot_filtrate_id1:// 模糊查询
                if (edi_hot_search_et1.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                } else {
                    setClickSearch();
                }
                break;
            case R.id.bnt_hot_search_btn1:// 模糊查询
                if (edi_hot_search_et1.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入搜索关键字", Toast.LENGTH_LONG).show();
                } else {
                    setClickSearch();
                }
                break;
            case R.id.history_hot_clear_food1:// 清空历史记录
                // Mode 0 is MODE_PRIVATE. clear removes every key stored in network_url_home,
                // including history_food2, and the history frame is hidden at once.
                SharedPreferences sp = getSharedPreferences("network_url_home",
                        0);
                sp.edit().clear().commit();
                history_frame.setVisibility(View.GONE);
                hot_line_id1.setVisibility(View.VISIBLE);
                edi_hot_search_et1.clearFocus();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索
     */
    private void setClickSearch() {
        // History is saved before matching, so a search that ends on a hot-word screen is still
        // recorded.
        saveHistory("history_food2", edi_hot_search_et1);
        edi_hot_search_et1.clearFocus();
        if (hotWord != null && hotWord.size() > 0) {
            // j keeps the last index whose words equal the text and whose type is null. It stays
            // -1 when nothing matches, and the code then falls back to a keyword search.
            int j = -1;
            for (int i = 0; i < hotWord.size(); i++) {
                if (edi_hot_search_et1.getText().toString().equals(hotWord.get(i).getKey_words())&& hotWord.get(i).getType()==null) {
                    j = i;
                }
            }
            if (-1 != j) {
                setParams(hotWord.get(j).getKey_url());
            } else {
                search();
            }
        } else {
            search();
        }
    }

    /**
     * Parses the hot word's URL by hand and expects a "?" followed by "=" pairs. goods_id is
     * tested first: for "p?goods_id=12" the part after "?" is "goods_id=12", the id is "12", and
     * the detail screen opens. For "p?cat_id=5&x=goods" the first pair gives "5", and the query
     * text decides the list screen.
     */
    private void setParams(String urlData) {
        String url = urlData;
        String hotid = "";
        Intent intent;
        if (url.indexOf("goods_id") != -1) { // 商品详情
            String[] goodsTemp = url.split("[?]");
            hotid = goodsTemp[1].split("=")[1];
            finish();
            Bundle arg = new Bundle();
            arg.putString("goods_id", hotid);
            intent = new Intent(HotWordActivity.this,DetailsActivity_.class);
            intent.putExtras(arg);
            startActivity(intent);
        } else if (url.indexOf("cat_id") != -1) { // 商品列表
            String[] goodsTemp = url.split("[?]");
            hotid = goodsTemp[1].split("&")[0].split("=")[1];
            finish();
            // "goods" is tested before "food", so a query containing both words opens the goods
            // list.
            if (goodsTemp[1].indexOf("goods") != -1) { // 商品
                startActivity(GoodListActivity_.intent(this).get().putExtra("cat_id", hotid));
            } else if (goodsTemp[1].indexOf("food") != -1) { // 产品
                startActivity(FoodListActivity_.intent(this).get().putExtra("cat_id", hotid));
            }
        }
    }

    /**
     * 产品检索
     */
    private void search() {
        // Asks for the first page of ten food results (type "1"). type1 is set to "food" so
        // myCallBack can fall back to goods when nothing matches.
        params1.page_size = "10";
        params1.page_num = "1";
        params1.type = "1";
        params1.keyword = edi_hot_search_et1.getText().toString().trim();
        type1 = "food";
        HttpUtils.postRequest(HotWordActivity.this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallBack);
    }

    /**
     * 商品检索
     */
    private void search1() {
        params1.page_size = "10";
        params1.page_num = "1";
        // Same query as search but with type "0" for goods; type1 is left for myCallBack to set.
        params1.type = "0";
        params1.keyword = edi_hot_search_et1.getText().toString().trim();
        HttpUtils.postRequest(HotWordActivity.this, Urls.FOOD_OR_GOODS_LIST, params1.getParams(), myCallBack);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        edi_hot_search_et1.addTextChangedListener(this);
        edi_hot_search_et1.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one Enter press from searching twice. Returning
                // false lets the key event continue to the view's default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    edi_hot_search_et1.clearFocus();
                    saveHistory("history_food2", edi_hot_search_et1);
                    if (hotWord != null && hotWord.size() > 0) {
                        int j = -1;
                        for (int i = 0; i < hotWord.size(); i++) {
                            if (edi_hot_search_et1.getText().toString().equals(hotWord.get(i).getKey_words()) && hotWord.get(i).getType()==null){
                                j = i;
                            }
                        }
                        if (-1 != j) {
                            setParams(hotWord.get(j).getKey_url());
                        } else {
                            search();
                        }
                    } else {
                        search();
                    }
                }
                return false;
            }
        });
        edi_hot_search_et1
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        // By the time this runs, AutoCompleteTextView has already put the chosen
                        // suggestion into the box, so the match and search below read it from
                        // there.
                        TextView view = (TextView) arg1;
                        params1.keyword = view.getText().toString();
                        saveHistory("history_food2", edi_hot_search_et1);
                        if (hotWord != null && hotWord.size() > 0) {
                            int j = -1;
                            for (int i = 0; i < hotWord.size(); i++) {
                                if (edi_hot_search_et1.getText().toString().equals(hotWord.get(i).getKey_words()) && hotWord.get(i).getType()==null){
                                    j = i;
                                }
                            }
                            if (-1 != j) {
                                setParams(hotWord.get(j).getKey_url());
                            } else {
                                search();
                            }
                        } else {
                            search();
                        }
                    }
                });
        history_hot_list_food1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edi_hot_search_et1.clearFocus();
                // The tapped history text is written into the box first, because the hot-word
                // match and search both read the box. This path does not call saveHistory.
                edi_hot_search_et1.setText(historyData[arg2]);
                if (hotWord != null && hotWord.size() > 0) {
                    int j = -1;
                    for (int i = 0; i < hotWord.size(); i++) {
                        if (edi_hot_search_et1.getText().toString().equals(hotWord.get(i).getKey_words()) && hotWord.get(i).getType()==null){
                            j = i;
                        }
                    }

                    if (-1 != j) {
                        setParams(hotWord.get(j).getKey_url());
                    } else {
                        search();
                    }
                } else {
                    search();
                }
            }
        });
        // Tapping the history area only hides the keyboard and drops focus from the box.
        history_frame.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                edi_hot_search_et1.clearFocus();
            }
        });
    }

    /**
     * Adapts the history array to history_view rows; a null array gives zero rows.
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
            ViewHolder holder = null;
            // A new row is inflated only when no recycled view is offered. Its ViewHolder, stored
            // as the tag, spares repeated findViewById calls on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(ctx).inflate(
                        R.layout.history_view, null);
                holder = new ViewHolder();
                holder.history_item_view = (TextView) convertView
                        .findViewById(R.id.history_item_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.history_item_view.setText(data[position]);
            return convertView;
        }
    }

    /**
     * Caches the row's text view so MyAdapter.getView can reuse it.
     */
    static class ViewHolder {
        TextView history_item_view;
    }
}
