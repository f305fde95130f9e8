/*
 * Pages through news items from Urls.INFORMATION_LIST and shows them in an XListView through
 * InformationAdapter over the data list. Each request posts the page number as JSON in a "params"
 * field. filg decides what a response does: -1 shows the progress view on the next request and
 * becomes 1, which clears data before the new items are added, and 0 appends. Pull-to-refresh
 * clears data itself and uses getInformationLists1, while load-more and the refresh button go
 * through getInformationLists and myCallback. Tapping an item opens InformationDetailActivity with
 * that Information.
 */
package com.telmelio.store.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.InformationAdapter;
import com.telmelio.store.entity.Information;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import org.androidannotations.annotations.EActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@EActivity
public class InformationListActivity extends BaseActivity implements Initialize, XListView.IXListViewListener, View.OnClickListener {
    XListView XInformationList;
    private List<Information> data = new ArrayList<Information>();
    /**
     * page_num is the 1-based page last requested.
     */
    private int page_num = 1, page_size = 1;
    private InformationAdapter adapter;
    private ImageView information_refresh, txt_information_title_back;

    /**
     * -1 means the next request shows progress and then sets 1; with 1 the response replaces data,
     * and with 0 it is appended.
     */
    private int filg = -1;
    /**
     * 是否点击加载更多
     */
    private boolean isLoadMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_list);
        initView();
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
        adapter = new InformationAdapter(this, data);
        XInformationList.setAdapter(adapter);
        XInformationList.setPullLoadEnable(false);
        XInformationList.setPullRefreshEnable(true);
        XInformationList.setXListViewListener(this);
        // A new instance starts with empty data, so the first page is requested here.
        if (data.size() == 0) {
            getInformationLists();
        } else {
            adapter.setData();
        }
    }

    /**
     * Handles responses for the first load, the refresh button and load-more. With code 200 it
     * parses json1 into items, clears data first when filg is 1, then appends them; any other code
     * shows the no-information toast.
     */
    HttpCallback myCallback = new HttpCallback(InformationListActivity.this) {
        @Override
        public void success(Result result) {
            List<Information> temp = null;
            if (result.getCode() == 200) {
                temp = new Gson().fromJson(result.getJson1(), new TypeToken<List<Information>>() {
                }.getType());
                if (temp.size() == 0) {
                    Toast.makeText(InformationListActivity.this, getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
                }
                if (filg == 1) {
                    data.clear();
                    adapter.setData();
                }
                if (temp.size() > 0) {
                    for (int i = 0; i < temp.size(); i++) {
                        data.add(temp.get(i));
                    }
                    adapter.setData();
                }
            } else {
                // A failed load-more undoes the page_num increment made in onLoadMore, so the next
                // load-more asks for the same page again.
                if (isLoadMore) {
                    page_num--;
                }

                Toast.makeText(InformationListActivity.this, getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
            }
            XInformationList.stopLoadMore();
            // Clearing the flag lets onLoadMore accept the next request.
            isLoadMore = false;
            // Load-more stays on while page_num is before the last page. For example, page 3
            // with lastPageNo 3 turns it off. An empty or failed page turns it off below.
            if (page_num < result.getLastPageNo()) {
                XInformationList.setPullLoadEnable(true);
            } else {
                XInformationList.setPullLoadEnable(false);
            }
            if (temp == null || temp.size() == 0) {
                XInformationList.setPullLoadEnable(false);
            }
            progress.setVisibility(View.GONE);
        }
    };

    /**
     * 请求网络获取数据
     */
    private void getInformationLists() {
        // Only the first load and the refresh button reach here with filg at -1; they show
        // progress and mark the response to replace data.
        if (filg == -1) {
            progress.setVisibility(View.VISIBLE);
            filg = 1;
        }
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        // The page number is sent as a string inside a JSON object, for example {"pageNo":"2"}.
        params.put("pageNo", page_num + "");
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(InformationListActivity.this, Urls.INFORMATION_LIST, param, myCallback);
    }

    /**
     * Pull-to-refresh request for page 1. onRefresh has already cleared data, so items are only
     * appended. The refresh time is updated only when items arrive, and load-more is turned on
     * while page 1 is before the last page.
     */
    private void getInformationLists1() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", page_num + "");
        param.put("params", new Gson().toJson(params));

        HttpUtils.postRequest(InformationListActivity.this, Urls.INFORMATION_LIST, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    List<Information> temp = new Gson().fromJson(result.getJson1(), new TypeToken<List<Information>>() {
                    }.getType());
                    if (temp.size() == 0) {
                        Toast.makeText(InformationListActivity.this, getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
                    }
                    if (temp.size() > 0) {
                        XInformationList.setRefreshTime();
                        for (int i = 0; i < temp.size(); i++) {
                            data.add(temp.get(i));
                        }
                        adapter.setData();
                    }
                } else {
                    Toast.makeText(InformationListActivity.this, getResources().getString(R.string.No_relevant_information), Toast.LENGTH_SHORT).show();
                }
                XInformationList.stopRefresh();
                if (page_num < result.getLastPageNo()) {
                    XInformationList.setPullLoadEnable(true);
                } else {
                    XInformationList.setPullLoadEnable(false);

                }
                progress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void findViews() {
        XInformationList = (XListView) findViewById(R.id.list_news_lsit_id);
        information_refresh = (ImageView) findViewById(R.id.information_refresh);
        txt_information_title_back = (ImageView) findViewById(R.id.txt_information_title_back);
        // 不显示头部分隔线
        XInformationList.setHeaderDividersEnabled(false);
    }

    @Override
    public void setListeners() {
        information_refresh.setOnClickListener(this);
        txt_information_title_back.setOnClickListener(this);
        XInformationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The item at position p is data entry p - 1, so the first entry sits at position
                // 1.
                intent.putExtra("inform_detail", (Serializable) data.get(position - 1));
                intent.setClass(InformationListActivity.this, InformationDetailActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
            }
        });
    }

    /**
     * Restarts at page 1 and empties the list at once, before the response arrives.
     */
    @Override
    public void onRefresh() {
        page_num = 1;
        filg = 0;
        data.clear();
        adapter.setData();
        getInformationLists1();
    }

    /**
     * isLoadMore blocks a second load-more until myCallback answers; page_num moves ahead before
     * the request is sent.
     */
    @Override
    public void onLoadMore() {
        if (!isLoadMore) {
            isLoadMore = true;
            page_num++;
            filg = 0;
            getInformationLists();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_information_title_back:
                onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);
                break;
            // Reloads page 1 with progress shown; the old items stay until the response replaces
            // them.
            case R.id.information_refresh:
                filg = -1;
                page_num = 1;
                getInformationLists();
                break;
        }
    }

}
