/*
 * Shows the user's new orders in a pull-to-refresh list and handles the buttons inside each row.
 * Pages are fetched by page number and merged into a static list that outlives any one fragment
 * and is saved to and restored from the instance state. Refresh and load-more set flags that
 * setDataUpd reads to decide between replacing and appending. The shared reply handler clears
 * those flags and gives back the page number when a load fails. List and sign requests end in one
 * callback, and replyFor tags each reply and drops list replies that a newer list request has
 * superseded.
 */
package com.telmelio.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.activity.DetailsActivity_;
import com.telmelio.store.activity.LoginActivity_;
import com.telmelio.store.activity.LogisticsDetailActivity_;
import com.telmelio.store.activity.MainOrderDetailActivity_;
import com.telmelio.store.activity.SubOrderDetailActivity_;
import com.telmelio.store.adapter.NewOrderAdapter;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.MyOrderList;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.SubOrderList;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.Initialize;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewOrderFragment extends Fragment implements Initialize, XListView.IXListViewListener, View.OnClickListener {

    /**
     * One shared instance. getInstant creates it on first use and returns that same fragment
     * until it is destroyed.
     */
    private static NewOrderFragment instant;
    /** Numbers the list requests; a reply to one that a later list request replaced is dropped. */
    private int listRequest;


    public static String init = "0";

    private View fragmentView;

    private XListView new_order_lsit;

    private NewOrderAdapter adapter;

    /**
     * Static, so it outlives the fragment; onDestroyView sets it to null and onResume then fetches
     * page 1 again. The adapter and setDataUpd both work on this list.
     */
    public static List<MyOrderList> myOrderListData;

    /**
     * Page to request next. It starts at 1 and load-more raises it before sending. A failed or
     * login-blocked load-more lowers it again so the same page is asked for next time.
     */
    private int page_num = 1;

    /**
     * Holds "upd" or "sign" and selects the branch in myCallback. Both requests end in one
     * callback, and each reply sets this to its own request's tag before myCallback reads it.
     */
    private String requestTag; // 标识是那个请求

    private SubOrderList subOrder; // 正在签收的子订单

    /**
     * True from a load-more request until its reply is handled; while set, further load-more pulls
     * send nothing.
     */
    private boolean isLoadMore;

    /**
     * True from a refresh until its reply is handled; while set, setDataUpd replaces the list
     * instead of appending and load-more pulls are refused.
     */
    private boolean isRefresh;

    public static Fragment getInstant() {
        if (instant == null) instant = new NewOrderFragment();
        return instant;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the list saved by onSaveInstanceState. The key is absent when the list was
            // null or empty, which leaves the field null so onResume fetches.
            myOrderListData = (List<MyOrderList>) savedInstanceState.getSerializable("myOrderListData");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_new_order, null);
        // initView builds the adapter from the current static list, so a list restored in onCreate
        // is passed straight to it.
        initView();
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-empty list is saved. The cast relies on the list being the ArrayList parsed
        // in myCallback.
        if (myOrderListData != null && myOrderListData.size() > 0)
            outState.putSerializable("myOrderListData", (Serializable) myOrderListData);
    }

    @Override
    public void onRefresh() {
        // A refresh replaces a pending load-more, whose reply is then dropped in replyFor.
        isLoadMore = false;
        new_order_lsit.stopLoadMore();
        isRefresh = true;
        // Reset to 1 so the reply replaces the list from the first page and getInitData shows the
        // progress view.
        page_num = 1;
        new_order_lsit.setRefreshTime();
        getInitData();
    }

    @Override
    public void onLoadMore() {
        if (isRefresh) {
            // The pending refresh reply replaces the list anyway.
            new_order_lsit.stopLoadMore();
        } else if (!isLoadMore) {
            page_num++;
            isLoadMore = true;
            getInitData();
        }
    }

    /**
     * Merges a parsed page into the shared list. With no list yet, the page becomes the list;
     * otherwise a refresh clears and refills it, and a load-more appends. Example: 10 orders shown
     * and a load-more returns 10, so the list holds 20. With neither flag set, an existing list is
     * left as it is.
     */
    private void setDataUpd(ArrayList<MyOrderList> temp) {
        if (myOrderListData == null) {
            myOrderListData = temp;
        } else {
            if (isRefresh) {
                myOrderListData.clear();
                myOrderListData.addAll(temp);
            }

            if (isLoadMore) {
                myOrderListData.addAll(temp);
            }
        }

        // The adapter gets the list again after every merge so it redraws.
        adapter.setData(myOrderListData);

        // Pull-to-load is turned on once three or more orders are shown; with 2 it stays off as
        // findViews left it. This method only ever turns it on.
        if (myOrderListData.size() >= 3) new_order_lsit.setPullLoadEnable(true);
    }

    @Override
    public void initView() {
        findViews();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null list means nothing has loaded since creation or since onDestroyView, so page 1 is
        // fetched; otherwise the kept list is re-bound without a request.
        if (myOrderListData == null) {
            getInitData();
        } else {
            adapter.setData(myOrderListData);
            if (myOrderListData.size() >= 3) new_order_lsit.setPullLoadEnable(true);
        }
    }

    @Override
    public void findViews() {
        this.new_order_lsit = (XListView) this.fragmentView
                .findViewById(R.id.fragment_order_lsit_id);
        this.new_order_lsit.setPullLoadEnable(false);
        // The adapter receives the row click handler, which reads each button's tag to know which
        // order it belongs to.
        adapter = new NewOrderAdapter(getActivity(), myDetailListener, myOrderListData);
        this.new_order_lsit.setAdapter(adapter);
    }

    @Override
    public void setListeners() {
        this.new_order_lsit.setXListViewListener(this);
    }

    public void getInitData() {
        // The progress view is shown only for page 1 and is hidden again in myCallback's list
        // branch. The cast requires the host to be a BaseActivity.
        if (page_num == 1) ((BaseActivity) getActivity()).progress.setVisibility(View.VISIBLE);
        // replyFor sets the tag again when the reply arrives, because a sign request sent in
        // between would change this field.
        requestTag = "upd";
        RequestParams paramsC = new RequestParams();
        paramsC.put("page_num", String.valueOf(page_num));
        HttpUtils.postRequest(
                getActivity(),
                Urls.ORDER_LIST, paramsC,
                replyFor("upd"));
    }

    private void getListOrderSign(SubOrderList subOrder) {
        // Sends the sub-order's list_id. The row listener has already stored the same sub-order in
        // subOrder, which the reply branch updates.
        requestTag = "sign";
        RequestParams paramsC = new RequestParams();
        paramsC.put("list_id", subOrder.getList_id());
        HttpUtils.postRequest(
                getActivity(),
                Urls.URLIGIN, paramsC,
                replyFor("sign"));
    }

    /**
     * Wraps myCallback for one request. A list request takes a new number from listRequest; if the
     * counter has moved on by the time its reply comes, the reply is dropped. Example: load-more
     * sends request 2, a refresh sends request 3, then reply 2 arrives and 2 != 3, so it is
     * ignored. Sign replies are never dropped.
     */
    private HttpCallback replyFor(final String tag) {
        final int request = "upd".equals(tag) ? ++listRequest : listRequest;
        return new HttpCallback() {
            @Override
            public void success(Result result) {
                if ("upd".equals(tag) && request != listRequest) {
                    return;
                }
                // Restores this reply's own tag before the shared handler reads it, since the
                // field may hold whichever request was sent last.
                requestTag = tag;
                myCallback.success(result);
            }
        };
    }

    HttpCallback myCallback = new HttpCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void success(Result result) {
            // When not logged in, the login screen opens with bound=true. For a list reply the
            // load state is undone: a pending load-more gives its page back (3 back to 2), both
            // flags clear, and the spinners and the progress view stop.
            if (UserConfig.isLogin == 0) {
                Toast.makeText(getActivity(),
                        getResources().getString(R.string.You_dont_have_a_login_please_login_first),
                        Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity_.class);
                intent.putExtra("bound", true);
                startActivity(intent);
                if (requestTag.equals("upd")) {
                    if (isLoadMore) page_num--;
                    new_order_lsit.stopRefresh();
                    new_order_lsit.stopLoadMore();
                    isLoadMore = false;
                    isRefresh = false;
                    ((BaseActivity) getActivity()).progress.setVisibility(View.GONE);
                }
            } else {
                if (requestTag.equals("upd")) {
                    if (result.getStatus() == 0) {
                        final Gson gson = new Gson();
                        // Status 0 means the json text is an order array, which Gson parses into
                        // the page to merge.
                        ArrayList<MyOrderList> temp = gson.fromJson(result.getJosn(),
                                new TypeToken<List<MyOrderList>>() {
                                }.getType());
                        setDataUpd(temp);
                        new_order_lsit.stopRefresh();
                        new_order_lsit.stopLoadMore();
                    } else {
                        // On failure a load-more gives its page back so the next pull asks for it
                        // again, and the server message is shown.
                        if (isLoadMore) {
                            page_num--;
                        }
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                        // When the message equals this fixed text, pull-to-load is switched off
                        // until setDataUpd or onResume turns it on again.
                        if ("暂未获取到更多信息".equals(result.getMessage())) {
                            new_order_lsit.setPullLoadEnable(false);
                        }
                        new_order_lsit.stopRefresh();
                        new_order_lsit.stopLoadMore();
                    }
                    // Both flags clear after every handled list reply so the next refresh or
                    // load-more can start.
                    isLoadMore = false;
                    isRefresh = false;
                    ((BaseActivity) getActivity()).progress.setVisibility(View.GONE);
                } else if (requestTag.equals("sign")) {
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                    // On success, the sub-order kept since the click gets the shipped status text,
                    // and the list is re-bound so its row redraws.
                    if (result.getStatus() == 0) {
                        subOrder.setStatus(getResources().getString(R.string.Been_shipped));
                        adapter.setData(myOrderListData);
                    }
                }
            }
        }
    };

    /**
     * Handles the buttons inside list rows by view id. Each button's tag holds either an order id
     * string or its row's SubOrderList. The bundle and intent fields are reused across clicks.
     */
    View.OnClickListener myDetailListener = new View.OnClickListener() {
        Bundle bundle = null;
        Intent intent = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_order_item_detail_id:
                bundle = new Bundle();
                bundle.putString("order_id", (String) v.getTag());
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), MainOrderDetailActivity_.class);
                startActivity(intent);
                break;
            case R.id.new_order_img_sub_item_id:
                bundle = new Bundle();
                // The detail screen gets both the sub-order's list_id and the whole sub-order.
                bundle.putString("sub_order_id", ((SubOrderList) v.getTag()).getList_id());
                bundle.putSerializable("newOrderLogistics", (SubOrderList) v.getTag());
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), SubOrderDetailActivity_.class);
                startActivity(intent);
                break;
            case R.id.btn_order_sub_logistics_id:// 点击物流详情
                bundle = new Bundle();
                bundle.putString("list_id", ((SubOrderList) v.getTag()).getList_id());
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), LogisticsDetailActivity_.class);
                startActivity(intent);
                break;
            case R.id.btn_order_sub_sign_id:// 点击签收
                // Kept so the sign reply in myCallback can update this sub-order's status.
                subOrder = ((SubOrderList) v.getTag());
                getListOrderSign((SubOrderList) v.getTag());
                break;
            case 12121212:
                // The tag must hold at least three parts separated by '|': a goods id, an
                // attribute id and an integer count. Fewer parts, or a count that is not a number,
                // throws here.
                String[] params = ((String) v.getTag()).split("\\|");
                bundle = new Bundle();
                bundle.putString("goods_id", params[0]);
                bundle.putString("good_arrt_id", params[1]);
                bundle.putInt("num", Integer.valueOf(params[2]));
                intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(getActivity(), DetailsActivity_.class);
                startActivity(intent);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Empty; row buttons are handled by myDetailListener.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the shared list and the page makes the next onResume fetch page 1 afresh.
        myOrderListData = null;
        page_num = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when this fragment is the shared instance, so destroying another copy
        // leaves the current one in place.
        if (instant == this) {
            instant = null;
        }
    }

}
