/*
 * Search screen for foods and goods. The user types a keyword, helped by suggestions from
 * Constant.goodKey1 and a saved history list, or taps one of three category images. A keyword
 * search first posts a type "1" request, and the shared callback opens FoodListActivity_ when that
 * returns items. An empty reply triggers a second, type "0" request, and its reply decides between
 * the goods list and the food list. The field type1 records which request a reply belongs to, and
 * params1 is the shared request object that every search rewrites. History is stored as one
 * comma-joined string in the "network_url_home" preferences; it is shown when the search field
 * gains focus and hidden on any text change.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.FilterSubSub;
import com.telmelio.store.entity.Food;
import com.telmelio.store.entity.ListSrote;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class CategoryGoodActivity extends BaseActivity  implements TextWatcher  {
	
	@ViewById(R.id.txt_foods_title_back2)
	TextView txt_foods_title_back1;
	@ViewById(R.id.edi_foods_search_et2)
	AutoCompleteTextView edisearch;
	@ViewById(R.id.history_list_food2)
	ListView history_list;
	@ViewById(R.id.history_frame_food2)
	FrameLayout history_frame;
	@ViewById(R.id.history_clear_food2)
	TextView history_clear;
	/**
	 * Three category images; each must carry its category id as a view tag, which onClick reads.
	 */
	@ViewById(R.id.new1_id1)
	ImageView new1_id;
	@ViewById(R.id.new2_id1)
	ImageView new2_id;
	@ViewById(R.id.new3_id1)
	ImageView new3_id;
	
	   /**
	    * Dropdown adapter for keyword suggestions taken from Constant.goodKey1; saved history is
	    * shown separately in history_list.
	    */
	   ArrayAdapter<String> av;
	
	   public Gson gson;
	   
		public static List<ListSrote> sorteList = 
				new ArrayList<ListSrote>();
		
		
		ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>> dataCateMap = new ArrayMap<Object, ArrayMap<Object, ArrayList<Object>>>();

		
		ArrayMap<Object, ArrayList<Object>> cateMap = new ArrayMap<Object, ArrayList<Object>>();

		
		CategoryAdapter adapter;
		
		/**
		 * Last list decoded by myCallBack, overwritten by each successful reply.
		 */
		ArrayList<Food> temp=null;
	   @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.act_goods_category);
			
		     // params1 must be set here before any search, because search() and search1() write
		     // into it directly.
		     params1=Food.getParams();
			
			
			
			
			gson = new Gson();
			mActionBar.hide();
			edisearch.clearFocus();
			
			
			
			av=new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,Constant.goodKey1);
			edisearch.setAdapter(av);
		
			setListeners();

			
		}
		   
		   /**
		    * Saves newest-first as comma-joined text, e.g. "tea," then "milk" gives "milk,tea,".
		    * Empty text, or text that is already a whole entry, is not added again. The write always
		    * goes to "history_food1", whatever field is read.
		    */
		   private void saveHistory(String field, AutoCompleteTextView autoCompleteTextView) {  
		        String text = autoCompleteTextView.getText().toString();  
		        SharedPreferences sp =  getSharedPreferences("network_url_home",  
		                Context.MODE_PRIVATE);  
		        String longhistory = sp.getString(field, "");  
		        // Prefixing a comma makes the match whole-entry: with "milk,tea," stored, "tea"
		        // matches ",milk,tea," but "ea" does not.
		        if (text.length() > 0 && !("," + longhistory).contains("," + text + ",")) {  
		            StringBuilder sb = new StringBuilder(longhistory);  
		            sb.insert(0, text + ",");  
		            sp.edit().putString("history_food1", sb.toString()).commit();  
		        }  
		    }  
		   /**
		    * Returns null when nothing is stored. split drops the trailing empty piece, so
		    * "milk,tea," yields {"milk","tea"}.
		    */
		   private String[] initAutoComplete(String field) {  
		       SharedPreferences sp =  getSharedPreferences("network_url_home",  
		                Context.MODE_PRIVATE);  
		        // 获取保存的搜索历史记录  
		        String longhistory = sp.getString(field, "");  
		        String[] hisArrays = null;  
		        if (!"".equals(longhistory)) {  
		            hisArrays = longhistory.split(",");  
		         
		        }  
		        return hisArrays;  
		   }  
		   
		   
		   	@Click({ R.id.txt_foods_title_back2, R.id.bnt_foods_search_btn2,
			R.id.txt_foods_search_et2,R.id.new1_id1,R.id.new2_id1,R.id.new3_id1,R.id.history_clear_food2 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_foods_title_back2:
			finish();
			break;
		case R.id.bnt_foods_search_btn2:

			// An empty field stops here with a prompt, so no history is saved and no request is
			// sent.
			if (edisearch.getText().toString().length() == 0) {

				Toast.makeText(CategoryGoodActivity.this, "请输入搜索关键字", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// History is committed before the request is posted, so the keyword is kept whatever
			// the reply is.
			saveHistory("history_food1", edisearch);
			edisearch.clearFocus();
			search();
			
			break;
		case R.id.txt_foods_search_et2:
			// Tapping the search text view opens HotWordActivity_ instead of searching on this
			// screen.
			startActivity(HotWordActivity_.intent(CategoryGoodActivity.this)
					.get());
			break;
			
			
		case R.id.new1_id1:
		
			// The category id comes from the tapped image's tag; categoryList hands it to
			// GoodListActivity_ as "cat_id".
			String catid=	v.getTag().toString();
			categoryList( catid);
			break;
			
		case R.id.new2_id1:
			String catid1=	v.getTag().toString();
			categoryList( catid1);
			break;
			
		case R.id.new3_id1:
			
		String catid2=	v.getTag().toString();
		categoryList( catid2);
		break;
			
		//删除历史记录
		case R.id.history_clear_food2:
			 SharedPreferences sp =  getSharedPreferences("network_url_home",  
		                Context.MODE_PRIVATE);  
	           // clear() removes every key in "network_url_home", not only "history_food1",
	           // because the history shares that preferences file.
	           sp.edit().clear().commit();
	           history_frame.setVisibility(View.GONE);
				edisearch.clearFocus();
				break;
				
				
		}

	}

	// 初始化历史记录的数据
	private void historyListView() {
		// When no history is saved, the frame's visibility is left as it is; otherwise a new
		// MyAdapter is built from the current array each time this runs.
		historyData = initAutoComplete("history_food1");
		if (historyData != null) {
			// 初始化ListHistory数据
			history_frame.setVisibility(View.VISIBLE);
			myAdapter = new MyAdapter(CategoryGoodActivity.this, historyData);
			history_list.setAdapter(myAdapter);
		}
	}

	// 添加监听事作
	private void setListeners() {

		// 添加有变改监听
		edisearch.addTextChangedListener(this);

		// 添加键盘事们监听
		edisearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down, so one Enter press starts a single search; returning
				// false lets the field handle the key as well.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))  
					.hideSoftInputFromWindow(getCurrentFocus()  
					 .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					
					
					edisearch.clearFocus();		
					search();
					saveHistory("history_food1", edisearch);
				}
				return false;
			}
		});

		// 输入框进行点击monImtemClick的处理事件
		edisearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))  
                .hideSoftInputFromWindow(getCurrentFocus()  
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
			 //点击元素
				  TextView tv = (TextView) arg1;
				  params1.keyword=tv.getText().toString();
				
					 search();
					saveHistory("history_food1", edisearch);
				
			}
		});

		// 对自动补全输入框添加焦点改变监听
		edisearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// History appears only when the field gains focus; it is hidden by the frame's own
				// click handler and by the text-change callback.
				if (hasFocus) {
					// 改变为历史记录
					historyListView();
				}
			}
		});

		// 对history_list进行点击事件
		history_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))  
                .hideSoftInputFromWindow(getCurrentFocus()  
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
				
				edisearch.clearFocus();
				// setText fires onTextChanged, which hides the frame too, and search() then reads
				// the keyword back from the field. arg2 indexes historyData, which is the same
				// array the adapter shows.
				edisearch.setText(historyData[arg2]);

				history_frame.setVisibility(View.GONE);
				search();
			}
		});

		// 对hideFrame添加监听事件
		history_frame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))  
                .hideSoftInputFromWindow(getCurrentFocus()  
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
				
				
				edisearch.clearFocus();
				// Tapping the frame itself dismisses the history and the keyboard without
				// searching.
				history_frame.setVisibility(View.GONE);
			}
		});

	}

	
	
	/**
	 * Food stage: one page of ten with type "1". type1 is set to "food" so that myCallBack reads
	 * the reply as a food result.
	 */
	private void search() {
		params1.page_size = "10";
		params1.page_num = "1";
		params1.type = 1 + "";
		params1.keyword = edisearch.getText().toString();
		type1="food";
		HttpUtils.postRequest(CategoryGoodActivity.this,
				Urls.FOOD_OR_GOODS_LIST, params1.getParams(),
				myCallBack);
		
	}
	
	private void categoryList(String catid) {
		
		startActivity(GoodListActivity_.intent(CategoryGoodActivity.this).get()
				.putExtra("cat_id", catid));
		
	}

	
	

		/**
		 * Goods stage: the same page settings with type "0". It leaves type1 alone, so the caller
		 * switches type1 to "good".
		 */
		private void search1() {

			params1.page_size = "10";
			params1.page_num = "1";
			params1.type = 0+ "";
			params1.keyword = edisearch.getText().toString();
			
			HttpUtils.postRequest(CategoryGoodActivity.this,
					Urls.FOOD_OR_GOODS_LIST, params1.getParams(),
					myCallBack);
			
			
		}
		
	/**
	 * Records which request the next reply answers: "food" for search() and "good" for search1().
	 * myCallBack branches on it and sets it back to "food" after opening a list.
	 */
	public String type1 = null;

	HttpCallback myCallBack = new HttpCallback() {

		@Override
		public void success(Result result) {

			if ("food".equals(type1)) {
				

					// A non-zero status is ignored, so no screen opens and type1 keeps its value.
					if (result.getStatus() == 0) {
						
						temp = gson.fromJson(result.getJosn(),
								new TypeToken<List<Food>>() {
								}.getType());
						
						
						// No foods were found, so the goods request is sent; type1 is switched
						// right after posting so that its reply takes the "good" branch.
						if (temp.size() == 0) {
							
							search1();
							type1="good";
							
							
						} else {

							// Foods were found: FoodListActivity_ receives type "1" and the
							// trimmed keyword.
							Intent intent = new Intent();
							intent.putExtra("type", "1");
							intent.putExtra("keyword",
									edisearch.getText().toString().trim());
							intent.setClass(CategoryGoodActivity.this, FoodListActivity_.class);
							startActivity(intent);
						
							
						}

					}

				} else if ("good".equals(type1)) {

					if (result.getStatus() == 0) {

						temp = gson.fromJson(result.getJosn(),
								new TypeToken<List<Food>>() {
								}.getType());

						// If the goods request is also empty, the food list still opens with type
						// "1", so a search with both replies empty still ends on a list screen.
						if (temp.size() == 0) {

							Intent intent = new Intent();
							intent.putExtra("type", "1");
							intent.putExtra("keyword",
									edisearch.getText().toString().trim());
							intent.setClass(CategoryGoodActivity.this, FoodListActivity_.class);
							startActivity(intent);
							type1="food";
	
							
						} else {
							
							// Goods were found: GoodListActivity_ receives type "0", matching the
							// request that produced them.
							Intent intent = new Intent();
							intent.putExtra("type", "0");
							intent.putExtra("keyword",
									edisearch.getText().toString().trim());
							intent.setClass(CategoryGoodActivity.this, GoodListActivity_.class);
							startActivity(intent);
							  type1="food";
							
							
						}

				} 

			}

		}
	};

	/**
	 * Entries shown in history_list; set by historyListView and indexed by row position in the
	 * list's click handler.
	 */
	String[] historyData;

	private MyAdapter myAdapter;

	/**
	 * Holds the inflated row's text view so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView history_item_view;
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
								  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Any edit hides the history frame, including the setText done when a history entry is
		// picked.
		history_frame.setVisibility(View.GONE);

	}

	/**
	 * Adapter for history entries; a null array counts as zero rows.
	 */
	class MyAdapter extends BaseAdapter {
		Context ctx;
		String[] data;

		public MyAdapter(Context ctx, String[] data) {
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
	 * Builds a new centred TextView for every row with no recycling. Every item must be a
	 * FilterSubSub, and its cat_id goes on the view's tag, just as the category images carry
	 * theirs.
	 */
	public class CategoryAdapter extends BaseAdapter {

		ArrayList<Object> data;


		public CategoryAdapter(ArrayList<Object> data) {
			super();
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}


		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
				TextView textV = new TextView(CategoryGoodActivity.this);
				textV.setText(((FilterSubSub) data.get(position)).getCat_name());
				textV.setTag(((FilterSubSub) data.get(position)).getCat_id());
				textV.setGravity(Gravity.CENTER_HORIZONTAL);

			return textV;
		}

	}

	 /**
	  * Shared request parameters created in onCreate; search() and search1() overwrite page size,
	  * page number, type and keyword on each call.
	  */
	 public Food.Params params1;
}
