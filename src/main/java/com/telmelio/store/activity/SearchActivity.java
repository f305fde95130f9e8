/*
 * Search screen that handles three search kinds, chosen by the "type" intent extra. On creation it
 * binds views and listeners, asks the server for keywords and categories (restaurant categories
 * for "3") and fills the grids when the reply arrives. It also loads past searches from a
 * preferences file kept per type. Typing, tapping a hot, history or category cell, or a voice
 * result each set the shared Keyword field and then call orIntent. For "1" and "2", orIntent
 * checks with the server that results exist before opening GoodListActivityNew; for "3" it opens
 * RestauranMapActivity directly, passing the keyword, type and category id, and this screen then
 * finishes.
 */
package com.telmelio.store.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.voicerecognition.android.Candidate;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.R;
import com.telmelio.store.entity.ResCategory;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.ResultOfGoods;
import com.telmelio.store.entity.Searchkeyword;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides initView, findViews and setListeners for setup, and the voice callbacks
 * updateRecognitionResult and onClientStatusChange for recognition results.
 */
public class SearchActivity extends YuYinActivity implements Initialize,
		View.OnClickListener {

	private GridView class_gridView;
	private GridView hot_gridView;
	private GridView history_gridView;
	private LinearLayout history_id;
	private LinearLayout hot_id;
	private TextView search_title_back;
	private AutoCompleteTextView edi_foods_search_et;
	private LinearLayout relat_delete_id;
	private Button yuyin_id;
	private LinearLayout classification_id;
	/**
	 * Current search term; every search path writes it just before orIntent, which sends it to the
	 * server and puts it in the outgoing intent.
	 */
	private String Keyword;
	private Searchkeyword searchkeyword;
	/**
	 * Set once a category cell is tapped; for type "3" it makes showIntent send an empty keyword,
	 * so resCategoryId alone carries the choice.
	 */
	private Boolean gridviewSearch = false;
	/**
	 * Selects the request, preference file and target screen; "1", "2" and "3" are the values with
	 * branches.
	 */
	private String type = "2";
	/**
	 * Filled only for type "3" from the server; classData is built in the same order, so one grid
	 * position indexes both.
	 */
	private ArrayList<ResCategory> resCategroyList = null;
	/**
	 * Set only by a category tap in type "3"; otherwise showIntent passes null under this extra.
	 */
	private String resCategoryId;
	/**
	 * Obtained in searchYuyin on touch-down; speakFinish1 and updateRecognitionResult use it and
	 * need that to have happened first.
	 */
	VoiceRecognitionClient mRecognitionClient = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// Replaces the "2" default; getKeyWord and historyListView branch on it, so it must be
		// read before initView.
		type = this.getIntent().getStringExtra("type");
		initView();
	}

	@Override
	public void startYuYin() {

	}

	@Override
	public void updateRecognitionResult(Object results) {
		StringBuffer sb = new StringBuffer();

		if (results != null && results instanceof List) {
			List results_list = (List) results;
			if (results_list.size() > 0) {

				// When the first element is itself a list, the results are per-sentence candidate
				// lists and the top candidate of each is joined, e.g. [["red"],["tea","tee"]]
				// gives "redtea".
				if (results_list.get(0) instanceof List) {
					// 语音分句
					List<List<Candidate>> sentences = (List<List<Candidate>>) results;
					for (List<Candidate> candidates : sentences) {
						if (candidates != null && candidates.size() > 0) {
							sb.append(candidates.get(0).getWord());
						}
					}

					Toast.makeText(this, sb, Toast.LENGTH_LONG).show();
					Keyword = sb + "";
					// Recognition is stopped before the search starts; unlike typed input, voice
					// terms are not added to history.
					mRecognitionClient.stopVoiceRecognition();
					orIntent();
				} else {
					// 直接显示
					Toast.makeText(this, results_list.get(0).toString(),
							Toast.LENGTH_LONG).show();
					// Otherwise the first element's text is the whole term.
					Keyword = results_list.get(0).toString();
					mRecognitionClient.stopVoiceRecognition();
					orIntent();
				}
			}
		}

	}

	@Override
	public void initView() {
		// Views must be bound before listeners are set. getKeyWord only starts a request, so the
		// category grid is filled later by getShow from its callback, while history is loaded here
		// synchronously.
		findViews();
		setListeners();
		getKeyWord();
		historyListView();

	}

	/**
	 * Builds classData and sizes the category panel by ceil(count / 3) rows. It is called only
	 * from the network callbacks, after resCategroyList or searchkeyword has been set.
	 */
	private void getShow() {
		// Type "3" is checked first because only resCategroyList is filled for it; searchkeyword
		// stays null for that type.
		if ("3".equals(type)) {
			this.edi_foods_search_et.setHint("搜索您想要找的食府");
			classData = new String[resCategroyList.size()];
			for (int i = 0; i < resCategroyList.size(); i++) {
				classData[i] = resCategroyList.get(i).getCuisineName();
			}
			// Ceiling division: 7 categories give 7/3 + 1 = 3 rows, while 6 give exactly 2.
			int index;
			if ((resCategroyList.size() % 3) == 0) {
				index = resCategroyList.size() / 3;
			} else {
				index = resCategroyList.size() / 3 + 1;
			}
			RelativeLayout.LayoutParams lp = getLayoutParams(index);
			classification_id.setLayoutParams(lp);

		} else if (searchkeyword.getCategorys() != null) {
			classData = new String[searchkeyword.getCategorys().size()];
			for (int i = 0; i < searchkeyword.getCategorys().size(); i++) {
				classData[i] = searchkeyword.getCategorys().get(i);
			}
			int index;
			if (searchkeyword.getCategorys().size() % 3 == 0) {
				index = searchkeyword.getCategorys().size() / 3;
			} else {
				index = searchkeyword.getCategorys().size() / 3 + 1;
			}
			RelativeLayout.LayoutParams lp = getLayoutParams(index);
			classification_id.setLayoutParams(lp);
		} else {
			// The nine fixed entries give 3 rows; the two entries for "2" give 1 row.
			if ("1".equals(type)) {
				classData = new String[] { "母婴食品", "营养保健", "调味速食", "区域特产",
						"酒水饮料", "干货茶叶", "畜禽水产", "粮油蔬果", "其它类" };
				int index;
				if (classData.length % 3 == 0) {
					index = classData.length / 3;
				} else {
					index = classData.length / 3 + 1;
				}
				RelativeLayout.LayoutParams lp = getLayoutParams(index);
				classification_id.setLayoutParams(lp);
			} else if ("2".equals(type)) {
				classData = new String[] { "个人化妆", "居家生活" };
				RelativeLayout.LayoutParams lp = getLayoutParams(classData.length % 3 == 0 ? classData.length / 3
						: (classData.length / 3 + 1));
				classification_id.setLayoutParams(lp);
			}
		}

		// A tap on a cell uses the same index into classData, and into resCategroyList for "3".
		class_gridView.setAdapter(new MyAdapter2(this, classData));
	}

	@Nullable
	private RelativeLayout.LayoutParams getLayoutParams(int index) {
		RelativeLayout.LayoutParams lp = null;
		switch (index) {
		case 1:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_275_px));
			break;
		case 2:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_400_px));
			break;
		case 3:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_519_px));
			break;
		case 4:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		case 5:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		case 6:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		case 7:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		case 8:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		case 9:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		case 10:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					(int) getResources().getDimension(R.dimen.hbx_650_px));
			break;
		default:
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					index > 10 ? (int) getResources().getDimension(R.dimen.hbx_650_px) : 0);
			break;
		}
		return lp;
	}

	@Override
	public void findViews() {
		class_gridView = (GridView) findViewById(R.id.class_gridView);
		hot_gridView = (GridView) findViewById(R.id.hot_gridView);
		history_gridView = (GridView) findViewById(R.id.history_gridView);
		history_id = (LinearLayout) findViewById(R.id.history_id);
		search_title_back = (TextView) findViewById(R.id.search_title_back);
		edi_foods_search_et = (AutoCompleteTextView) findViewById(R.id.edi_foods_search_et);
		relat_delete_id = (LinearLayout) findViewById(R.id.relat_delete_id);
		yuyin_id = (Button) findViewById(R.id.yuyin_id);
		classification_id = (LinearLayout) findViewById(R.id.classification_id);
		hot_id = (LinearLayout) findViewById(R.id.hot_id);
	}

	/**
	 * Puts SearchType, keywor and resCategoryId in the intent and picks the list screen for
	 * "1"/"2" or the map screen for "3". It sets Constant.from to "pay" before starting and
	 * finishes this screen, so Back skips past it.
	 */
	private void showIntent() {
		Intent intent = new Intent();
		intent.putExtra("SearchType", this.type);
		// A category tap in type "3" sends an empty keyword, leaving resCategoryId as the only
		// selector.
		if (this.type.equals("3") == true && gridviewSearch == true)
			intent.putExtra("keywor", "");
		else
			intent.putExtra("keywor", Keyword);

		intent.putExtra("resCategoryId", resCategoryId);

		if ("1".equals(this.type) || "2".equals(this.type)) {
			intent.setClass(SearchActivity.this, GoodListActivityNew.class);
		} else if ("3".equals(this.type)) {
			intent.setClass(SearchActivity.this, RestauranMapActivity.class);
		}
		Constant.from = "pay";
		startActivity(intent);
		overridePendingTransition(R.animator.in_from_right,
				R.animator.out_to_left);
		finish();
	}

	@Override
	public void setListeners() {
		search_title_back.setOnClickListener(this);
		relat_delete_id.setOnClickListener(this);
		yuyin_id.setOnClickListener(this);
		edi_foods_search_et
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the keyboard's search action is handled; other actions return false
						// so default handling runs.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) edi_foods_search_et
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edi_foods_search_et.getWindowToken(), 2);
							Keyword = edi_foods_search_et.getText().toString()
									.trim();
							// Input that is empty after trimming shows a prompt but still consumes
							// the action, without searching.
							if (Keyword.length() <= 0) {
								Toast.makeText(SearchActivity.this, "请输入搜索关键字",
										Toast.LENGTH_SHORT).show();
							} else {
								edi_foods_search_et.clearFocus();
								// Each type keeps its own preference file ("1" goods_sp, "2"
								// goods_sp1, "3" goods_sp2), and loading and clearing use the same
								// mapping.
								if ("1".equals(type)) {
									saveHistory("history",
											edi_foods_search_et, "goods_sp");
								} else if ("2".equals(type)) {
									saveHistory("history",
											edi_foods_search_et, "goods_sp1");
								} else if ("3".equals(type)) {
									saveHistory("history",
											edi_foods_search_et, "goods_sp2");
								}

								orIntent();
							}
							return true;
						}
						return false;
					}
				});

		// Positions index straight into searchkeyword's keyword list, which MyAdapter shows in the
		// same order.
		hot_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(SearchActivity.this,
						searchkeyword.getKeywords().get(position),
						Toast.LENGTH_LONG).show();
				Keyword = searchkeyword.getKeywords().get(position);
				orIntent();
			}
		});

		// historyData is the array this grid's adapter displays, so the position maps directly to
		// an entry.
		history_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(SearchActivity.this, historyData[position],
						Toast.LENGTH_LONG).show();
				Keyword = historyData[position];
				orIntent();
			}
		});

		class_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(SearchActivity.this, classData[position],
						Toast.LENGTH_LONG).show();
				Keyword = classData[position];
				// For "3", the restaurant category id at the same position goes with the tap; for
				// other types resCategoryId keeps its previous value.
				if (type.equals("3") == true)
					resCategoryId = resCategroyList.get(position).getCuisineId()
							+ "";
				gridviewSearch = true;
				Log.d("TAG", "resCategoryId:" + resCategoryId);
				orIntent();
			}
		});

		// Press and hold: touch-down starts recognition and lifting calls speakFinish. Returning
		// false leaves the event to the button's normal handling, which reaches onClick, where
		// yuyin_id has no case.
		this.yuyin_id.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					searchYuyin();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					speakFinish1();
				}
				return false;
			}
		});

	}

	/**
	 * Type "3" navigates at once. Other types first post the keyword to GOODS_SEARCH and navigate
	 * only on code 200 with a non-empty result list. An empty list shows a toast, and any other
	 * code does nothing here.
	 */
	private void orIntent() {
		if ("3".equals(type))
			showIntent();
		else {
			RequestParams param = new RequestParams();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("keyword", Keyword);
			params.put("type", type);
			params.put("pageNo", 1);
			// The server receives one form field, "params", holding the JSON of keyword, type and
			// pageNo 1.
			param.put("params", new Gson().toJson(params));
			HttpUtils.postRequest(this, Urls.GOODS_SEARCH, param,
					new HttpCallback(this) {

						@Override
						public void success(Result result) {
							if (result.getCode() == 200) {
								ResultOfGoods temp = new Gson().fromJson(
										result.getJosn(),
										new TypeToken<ResultOfGoods>() {
										}.getType());
								if (temp.getResult().size() == 0)
									Toast.makeText(SearchActivity.this,
											"没有搜到相关信息,请重新搜索!",
											Toast.LENGTH_SHORT).show();
								else
									showIntent();
							}
						}
					});
		}

	}

	/**
	 * Gets the client from the parent activity, sets its token keys, enables the start sound and
	 * starts listening. A nonzero return code means listening did not start, and a retry toast is
	 * shown on the UI thread.
	 */
	public void searchYuyin() {
		mRecognitionClient = getmRecognitionClient();
		mRecognitionClient.setTokenApis("YOUR_API_KEY",
				"YOUR_SECRET_KEY");
		VoiceRecognitionConfig config = new VoiceRecognitionConfig();
		config.enableBeginSoundEffect(R.raw.bdspeech_recognition_start);
		int code = mRecognitionClient
				.startVoiceRecognition(SearchActivity.this, config);

		if (code != 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(SearchActivity.this, "请按住重新说",
							Toast.LENGTH_SHORT).show();

				}
			});
		}

	}

	/**
	 * Signals end of speech; relies on searchYuyin having set mRecognitionClient on touch-down.
	 */
	private void speakFinish1() {
		mRecognitionClient.speakFinish();
	}

	@Override
	public void onClientStatusChange(int status, Object obj) {
		// Status 5 hands the results to updateRecognitionResult. The two codes below share one
		// message, which is stored in Constant.yuyinQues before it is shown; other statuses are
		// ignored.
		switch (status) {
		case 5:
			// 识别结束，结果在obj中
			updateRecognitionResult(obj);
			break;
		case 131074:
		case 131075:
			Constant.yuyinQues = "对不起，我没听清您说的话，请再说一遍";
			Toast.makeText(SearchActivity.this, Constant.yuyinQues,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_title_back:
			// The reverse slide animation is set right after onBackPressed so it replaces the
			// default exit transition.
			onBackPressed();
			overridePendingTransition(R.animator.in_from_left,
					R.animator.out_to_right);
			break;
		case R.id.relat_delete_id:
			// Clears the whole preference file for the current type, not just the history key,
			// then hides the panel; the grid's data is not reloaded.
			if ("1".equals(type)) {
				SharedPreferences sps = this.getSharedPreferences("goods_sp", MODE_PRIVATE);
				sps.edit().clear().commit();
			} else if ("2".equals(type)) {
				SharedPreferences sps = this.getSharedPreferences("goods_sp1",
						0);
				sps.edit().clear().commit();
			} else if ("3".equals(type)) {
				SharedPreferences sps = this.getSharedPreferences("goods_sp2",
						0);
				sps.edit().clear().commit();
			}
			history_id.setVisibility(View.GONE);
			break;
		}

	}

	/**
	 * Types "1" and "2" fetch keywords and categories, sending their type name; "3" fetches
	 * restaurant categories. In both cases getShow runs only after a 200 reply, so the category
	 * grid stays empty if the request fails.
	 */
	private void getKeyWord() {
		String typeName;
		if ("1".equals(type)) {
			typeName = "食品";
			getCategorysKeyWord(typeName);
		} else if ("2".equals(type)) {
			typeName = "商品";
			getCategorysKeyWord(typeName);
		} else if ("3".equals(type)) {
			getResCategorys();
		}

	}

	/*
	 * 获取餐厅类型
	 */
	private void getResCategorys() {
		HttpUtils.postRequest(this, Urls.GET_RES_CATEGORY, null,
				new HttpCallback() {

					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							resCategroyList = new Gson().fromJson(
									result.getJosn(),
									new TypeToken<ArrayList<ResCategory>>() {
									}.getType());
							getShow();
						}

					}
				});
	}

	/**
	 * Sends salesChannel "2" and the type name as JSON. On code 200 it stores the reply in
	 * searchkeyword, shows the hot panel only when keywords are present, and then calls getShow,
	 * which needs searchkeyword set.
	 */
	private void getCategorysKeyWord(String typeName) {
		RequestParams param = new RequestParams();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("salesChannel", "2");
		params.put("type", typeName);
		param.put("params", new Gson().toJson(params));

		HttpUtils.postRequest(this, Urls.GET_KEYWORDS, param,
				new HttpCallback() {

					@Override
					public void success(Result result) {
						if (result.getCode() == 200) {
							searchkeyword = new Gson().fromJson(
									result.getJosn(), Searchkeyword.class);
							if (searchkeyword.getKeywords() != null) {
								hot_id.setVisibility(View.VISIBLE);
								hot_gridView.setAdapter(new MyAdapter());
							}
							getShow();
						}

					}
				});
	}

	/**
	 * Backs the history and category grids; a tap at position i reads element i.
	 */
	String[] historyData;
	String[] classData;

	/**
	 * History is one comma-joined string with the newest entry first, e.g. "tea," then
	 * "rice,tea,". Input is not trimmed here. Empty input, or input that is already a whole entry,
	 * is not written.
	 */
	private void saveHistory(String field, AutoCompleteTextView text,
			String spName) {
		String history = text.getText().toString();

		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		String longhistory = sp.getString(field, "");

		// With "rice,tea," stored, ",tea," is found in ",rice,tea,", so "tea" is skipped; ",te,"
		// is not found, so "te" is prepended, giving "te,rice,tea,".
		if (history.length() > 0 && !("," + longhistory).contains("," + history + ",")) {
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, history + ",");
			// Writes the literal "history" key rather than field; every caller passes "history",
			// so reads and writes use the same key.
			sp.edit().putString("history", sb.toString()).commit();
		}
	}

	/**
	 * Returns null when nothing is stored, so the panel stays hidden. split drops the trailing
	 * empty piece, e.g. "rice,tea," becomes ["rice","tea"].
	 */
	private String[] initAutoComplete(String field, String spName) {
		SharedPreferences sp = getSharedPreferences(spName, MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		if ("".equals(longhistory))
			return null;
		return longhistory.split(",");
	}

	/**
	 * Runs once, from initView; entries saved later appear only the next time this screen opens.
	 */
	private void historyListView() {
		if ("1".equals(type)) {
			historyData = initAutoComplete("history", "goods_sp");
		} else if ("2".equals(type)) {
			historyData = initAutoComplete("history", "goods_sp1");
		} else if ("3".equals(type)) {
			historyData = initAutoComplete("history", "goods_sp2");
		}

		if (historyData != null) {
			history_id.setVisibility(View.VISIBLE);
			history_gridView.setAdapter(new MyAdapter1(this, historyData));
		}

	}

	/**
	 * Reads searchkeyword on every call instead of keeping a copy, so it may only be attached
	 * after searchkeyword is set, as getCategorysKeyWord does.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchkeyword.getKeywords() != null ? searchkeyword
					.getKeywords().size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return searchkeyword.getKeywords().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only for
			// newly inflated rows.
			if (convertView == null) {
				view = LayoutInflater.from(SearchActivity.this).inflate(
						R.layout.search_text, null);
				holder = new ViewHolder();
				holder.search_txt_id = (TextView) view
						.findViewById(R.id.search_txt_id);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.search_txt_id.setText(searchkeyword.getKeywords().get(
					position));
			return view;
		}
	}

	/**
	 * Shared by all three adapters; each row layout has a TextView with id search_txt_id.
	 */
	static class ViewHolder {
		TextView search_txt_id;
	}

	/**
	 * Category cells, inflated from search_texts; a null array shows no cells.
	 */
	class MyAdapter2 extends BaseAdapter {
		Context ctx;
		String[] data;

		public MyAdapter2(Context ctx, String[] data) {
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
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(ctx).inflate(R.layout.search_texts,
						null);
				holder = new ViewHolder();
				holder.search_txt_id = (TextView) view
						.findViewById(R.id.search_txt_id);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.search_txt_id.setText(data[position]);
			return view;
		}
	}

	/**
	 * History cells, inflated from search_text like the hot keyword grid; a null array shows no
	 * cells.
	 */
	class MyAdapter1 extends BaseAdapter {
		Context ctx;
		String[] data;

		public MyAdapter1(Context ctx, String[] data) {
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
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = LayoutInflater.from(ctx).inflate(R.layout.search_text,
						null);
				holder = new ViewHolder();
				holder.search_txt_id = (TextView) view
						.findViewById(R.id.search_txt_id);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.search_txt_id.setText(data[position]);
			return view;
		}
	}
}
