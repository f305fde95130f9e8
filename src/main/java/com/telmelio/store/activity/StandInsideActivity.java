package com.telmelio.store.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.UserMessage;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists user messages from MSG_LIST. Tapping a row opens StandInsideDetailActivity with that
 * message under the extra key "message".
 */
public class StandInsideActivity extends BaseActivity implements
        Initialize, View.OnClickListener, XListView.IXListViewListener {

    private XListView mListView;
    private int pageNo = 1;//请求页码
    private ArrayList<UserMessage> data;
    private MyAdapter adapter;
    private ImageView stand_detail_back;
    private LinearLayout stand_lin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_inside);
    }



    @Override
    public void onRefresh() { // 刷新
        // Set before the request so the success callback knows to call stopRefresh once the
        // response arrives.
        isRefresh = true;
        initData(); //loadData
    }

    // 加载
    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Views, listeners and the request are set up here rather than in onCreate, so every
        // return to this screen fetches the list again and picks up read state changed by the
        // detail screen.
        initView();
    }

    private boolean isRefresh;

    @Override
    public void initView() {

        findViews();
        setListeners();

        mListView.setBackgroundColor(Color.WHITE);
        mListView.setVerticalScrollBarEnabled(false);//xlistview滚动条设为不显示
        // xlistview
        mListView.setPullRefreshEnable(false);
        // Load-more stays off. onLoadMore is empty and pageNo is never changed from 1.
        mListView.setPullLoadEnable(false, true);
        mListView.setXListViewListener(this);
        mListView.setFooterDividersEnabled(true);//显示脚布局分割线
        initData();
    }

    @Override
    public void findViews() {
        mListView = (XListView) findViewById(R.id.stand_xl);
        stand_detail_back = (ImageView) findViewById(R.id.stand_detail_back);
        stand_lin = (LinearLayout) findViewById(R.id.stand_lin);

    }

    @Override
    public void setListeners() {

        mListView.setOnItemClickListener(itemClickListener);
        stand_detail_back.setOnClickListener(this);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            Bundle bundle = new Bundle();
            // 列表有头布局，位置需减一
            bundle.putSerializable("message", (Serializable) data.get(arg2 - 1));
            Intent intent = new Intent(StandInsideActivity.this,
                    StandInsideDetailActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.animator.in_from_right,  R.animator.out_to_left);


        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.stand_detail_back:
                this.onBackPressed();
                overridePendingTransition(R.animator.in_from_left, R.animator.out_to_right);

                break;
        }
    }

    private void initData() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        // The server takes one form field "params" holding the JSON, e.g. {"pageNo":1}.
        params.put("pageNo", pageNo);

        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.MSG_LIST, param, new HttpCallback(this) {
            @Override
            public void success(Result result) {
                // Any other code leaves data and the adapter as they were.
                if (result.getCode() == 200) {
                    // Replaces the whole list with this page rather than appending to it.
                    data = (ArrayList<UserMessage>) new Gson().fromJson(
                            result.getJson1(),
                            new TypeToken<List<UserMessage>>() {
                            }.getType());

                    mListView.setRefreshTime();
                    if (isRefresh) {
                        isRefresh = false;
                        mListView.stopRefresh();
                    }
                    initFinsh();
                }
            }
        });
    }

    private void initFinsh() {
        // The empty-state layout is shown when nothing came back. A new adapter is still set, so
        // the list shows zero rows.
        if (data == null||data.size()==0){
            stand_lin.setVisibility(View.VISIBLE);
        }

        adapter = new MyAdapter();
        mListView.setAdapter(adapter);

    }

    public class MyAdapter  extends BaseAdapter {

        @Override
        public int getCount() {
            // Covers the time before the first response arrives, when data is still null.
            return data == null ? 0 : data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(StandInsideActivity.this, R.layout.item_fragment_user_message, null);
                holder.tvDate = (TextView) convertView
                        .findViewById(R.id.item_fragment_user_message_date);
                holder.tvTitle = (TextView) convertView
                        .findViewById(R.id.item_fragment_user_message_title);
                holder.ivIcon = (ImageView) convertView
                        .findViewById(R.id.item_fragment_user_message_icon);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            convertView.setBackgroundColor(Color.WHITE);

            UserMessage entity = data.get(position);
            holder.tvTitle.setText(entity.getName());
            holder.tvDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(entity.getGmtCreated()));
            // An isRead of "0" means unread and gets the new-message icon. Any other value gets
            // the old one.
            holder.ivIcon
                    .setImageResource(entity.getIsRead().equals("0") ? R.mipmap.message_new
                            : R.mipmap.message_old);
            return convertView;
        }


    }

    static class ViewHolder {
        TextView tvTitle;
        TextView tvDate;
        ImageView ivIcon;
    }
}
