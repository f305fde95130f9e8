/*
 * Shows one message handed over in the launching intent under the key "message" and reports it to
 * the server as read. onCreate stores the message before initView runs, because findViews reads it
 * to fill the content (rendered from HTML), title and date views and then sends the read request.
 * setListeners runs after that and wires the back icon, which closes the screen with a slide
 * animation.
 */
package com.telmelio.store.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.UserMessage;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class StandInsideDetailActivity extends BaseActivity implements Initialize, View.OnClickListener {
    private TextView tvContent,tvTitle,tvDate;
    private ImageView stand_detail_back1;
    private UserMessage msg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stand_inside_detail);

        // getExtras() returns null when the intent has no extras, and the cast fails if the value
        // is not a UserMessage, so either case stops the screen from opening.
        msg = (UserMessage) getIntent().getExtras()
                .getSerializable("message");

        initView();
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
    }

    @Override
    public void findViews() {

        tvContent = (TextView) findViewById(R.id.fragment_user_message_detail_content);
        tvTitle = (TextView) findViewById(R.id.fragment_user_message_detail_title);
        tvDate = (TextView) findViewById(R.id.fragment_user_message_detail_date);
        stand_detail_back1 = (ImageView) findViewById(R.id.stand_detail_back1);

        tvContent.setText(Html.fromHtml(msg.getCareContent()));
        tvTitle.setText(msg.getName());
        // The pattern gives a zero-padded 24-hour timestamp in the device's default time zone;
        // format(Object) accepts a Date or a Number of epoch milliseconds.
        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(msg.getGmtCreated()));

        // Called from findViews, so the read notice goes out once each time the views are bound.
        initData();

    }

    @Override
    public void setListeners() {
        stand_detail_back1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.stand_detail_back1:
                this.onBackPressed();
                // Placed after onBackPressed so this slide-out animation replaces the default exit
                // transition.
                overridePendingTransition(R.animator.in_from_left,R.animator.out_to_right);


                break;



        }
    }
    // 通知服务器该消息已读
    private void initData() {
        RequestParams param = new RequestParams();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", msg.getId());

        // The body is one form field, "params", holding a JSON object such as {"id":42}.
        param.put("params", new Gson().toJson(params));
        HttpUtils.postRequest(this, Urls.MSG_READ, param, new HttpCallback() {
            @Override
            public void success(Result result) {
                if (result.getCode() == 200) {

                }
            }
        });
    }
}
