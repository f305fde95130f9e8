/*
 * Fetches the logistics record for an order, then fills the header texts and a trace list.
 * onCreate reads orderId, shows the shared progress view and binds the views; initData then posts
 * orderId and list_id as JSON in the params form field. On code 200 the payload is parsed into
 * data, and initDataFinish sorts the trace entries newest first and passes them to
 * LogisticsDetailAdapter with the shipment state. Any other code hides the logistics block and
 * shows a toast.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.adapter.LogisticsDetailAdapter;
import com.telmelio.store.entity.Logistics;
import com.telmelio.store.entity.LogisticsItem;
import com.telmelio.store.entity.Result;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.MyListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.EActivity;

/**
 * Shows the courier name, waybill number and trace list for one order, loaded once in onCreate.
 * The older order lists open it for a sub-order, with the string extra "list_id" instead.
 */
@EActivity
public class LogisticsDetailActivity extends BaseActivity {



    /**
     * 快递公司名称
     */
    private TextView tvExpressName;
    /**
     * 运单编号
     */
    private TextView tvExpressCode;
    /**
     * 快递进度
     */
    private MyListView mListView;
    /**
     * 返回
     */
    private ImageView order_detail_title_back;

    /**
     * Wraps the logistics content and is shown only on a 200 result.
     */
    private LinearLayout logistics_lin_id;

    /**
     * 0 when the intent carries no orderId extra, as on the list_id path.
     */
    Long orderId;

    /**
     * Set only in the success callback, which calls initDataFinish after it, so nothing reads it
     * before parsing.
     */
    Logistics data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics_detail);

        orderId = getIntent().getLongExtra("orderId", 0L);
        // progress comes from BaseActivity, and both branches of the callback hide it again.
        progress.setVisibility(View.VISIBLE);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        tvExpressName = (TextView) findViewById(R.id.tvExpressName);
        tvExpressCode = (TextView) findViewById(R.id.tvExpressCode);
        logistics_lin_id = (LinearLayout) findViewById(R.id.logistics_lin_id);
        mListView = (MyListView) findViewById(R.id.mListView);
        order_detail_title_back = (ImageView) findViewById(R.id.order_detail_title_back);
    }

    private void setListener() {
        order_detail_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("list_id", getIntent().getStringExtra("list_id"));
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.LOGISTICSDETAIL, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {
                    logistics_lin_id.setVisibility(View.VISIBLE);
                    data = new Gson().fromJson(result.getJosn(), new TypeToken<Logistics>() {
                    }.getType());
                    initDataFinish();
                    progress.setVisibility(View.GONE);
                } else {
                    logistics_lin_id.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                    Toast.makeText(LogisticsDetailActivity.this, "暂无相关物流信息!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initDataFinish() {
        tvExpressName.setText(String.format(getResources().getString(R.string.express_name_format), data.getShipperName()));
        tvExpressCode.setText(String.format(getResources().getString(R.string.express_code_format), data.getLogisticCode()));
        // The list returned by getTrace is sorted in place, and that same list goes to the
        // adapter.
        List<LogisticsItem> list = data.getTrace();
        // 按受理时间倒序排列
        Collections.sort(list, new Comparator<LogisticsItem>() {
            @Override
            public int compare(LogisticsItem arg0, LogisticsItem arg1) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long hits0 = 0;
                long hits1 = 0;

                try {

                    // Times are reduced to tenths of a second. If arg0 fails to parse, neither
                    // value is set and the pair compares equal. If only arg1 fails, hits1 stays 0
                    // and arg0 sorts first.
                    hits0 = sdf.parse(arg0.getAcceptTime()).getTime() / 100;
                    hits1 = sdf.parse(arg1.getAcceptTime()).getTime() / 100;
                } catch (ParseException e) {

                    e.printStackTrace();
                }
                // Sorts in descending order: with hits0 = 10 and hits1 = 20 it returns 1, so arg1,
                // the later entry, comes first.
                return hits1 > hits0 ? 1 : (hits1 == hits0 ? 0 : -1);
            }
        });
        // The adapter receives the shipment state from data along with the sorted list.
        mListView.setAdapter(new LogisticsDetailAdapter(this, data.getState(), list));
    }

}
