/*
 * Lists the user's restaurant bookings and lets the user open a booking's details or cancel it
 * after a confirm dialog. The list is fetched when a view is created without one. It is restored
 * from the instance state in onCreate and dropped in onDestroyView, so the next view fetches
 * again. The fetch and the cancel share one reply handler, which picks its branch from the isBool
 * field set just before each request. After a successful cancel, the booking's row is removed from
 * the local list.
 */
package com.telmelio.store.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.R;
import com.telmelio.store.activity.LoginActivity_;
import com.telmelio.store.activity.ReservationDetailActivity;
import com.telmelio.store.adapter.RestaurantsOrderAdapter;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.RestaurantsListSub;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.UserCenter;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RestaurantsOrderFragment extends Fragment {
    private static RestaurantsOrderFragment instant;
    public static String filg = "0";

    private View fragmentView;

    private TextView restaurants_booking_num_id;

    private ListView restaurants_order_list;
    /**
     * Bookings on screen; null means they have not been fetched yet. Each list reply replaces it
     * whole, and each successful cancel removes one row.
     */
    private ArrayList<RestaurantsListSub> restDataList;

    private String foodNum;
    private AlertDialog.Builder dialog;

    /**
     * Branch selector for myCallback, set before each request: "upd" for the list and "del" for a
     * cancel.
     */
    private String isBool;
    /**
     * Booking picked for cancelling. It is set on the delete click and read both by the dialog's
     * confirm button and by the reply that removes the row.
     */
    private String booking_id;
    private int index;

    /**
     * Row buttons carry their RestaurantsListSub as the tag.
     */
    private View.OnClickListener detailListener = new View.OnClickListener() {
        private Bundle bundle;
        private Intent intent;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.resstaurants_order_detail: // 查看详情
                    bundle = new Bundle();
                    bundle.putString("booking_id", ((RestaurantsListSub) v.getTag()).getBooking_id());
                    intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ReservationDetailActivity.class);
                    startActivity(intent);
                    break;
                case R.id.restaurants_order_delete: // 取消
                    // Stored before the dialog opens, because the confirm button reads this field
                    // rather than the argument passed below.
                    booking_id = ((RestaurantsListSub) v.getTag()).getBooking_id();
                    getCarDelete(((RestaurantsListSub) v.getTag()).getBooking_id());
                    break;
                default:
                    break;
            }
        }
    };

    public static Fragment getInstant() {
        if (instant == null)
            instant = new RestaurantsOrderFragment();
        return instant;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // A missing key yields null, which makes onCreateView fetch the list.
            restDataList = (ArrayList<RestaurantsListSub>) savedInstanceState.getSerializable("restDataList");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        fragmentView = inflater.inflate(R.layout.restaurants_order, null);
        initView();
        // With no list, a fetch is sent. An existing list is shown through a new adapter built
        // on it.
        if (restDataList == null)
            getInitDataRe();
        else {
            restaurants_order_list.setAdapter(new RestaurantsOrderAdapter(getActivity(), restDataList, detailListener));
        }
        return fragmentView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (restDataList != null) {
            outState.putSerializable("restDataList", restDataList);
            outState.putString("foodNum", String.valueOf(restDataList.size()));
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the list makes the next onCreateView fetch it rather than reuse it.
        restDataList = null;
    }

    public void initView() {
        findViews();
        setListeners();
    }

    public void findViews() {
        restaurants_booking_num_id = (TextView) fragmentView.findViewById(R.id.restaurants_booking_num_id);
        restaurants_order_list = (ListView) fragmentView.findViewById(R.id.restaurants_order_list_id);
        // An adapter with no data is set at once so the list has one before data arrives; later
        // replies replace it with a new adapter.
        restaurants_order_list.setAdapter(new RestaurantsOrderAdapter(getActivity(), null, detailListener));
    }

    public void setListeners() {
    }

    // 获取餐馆预定数据
    private void getInitDataRe() {
        isBool = "upd";
        // The list request sends no parameters.
        HttpUtils.postRequest(getActivity(), Urls.RESTAURANTS_LIST, null, myCallback);
    }

    private void deleteOrder(String order_id) {
        isBool = "del";
        RequestParams param = new RequestParams();
        param.put("booking_id", order_id);
        param.put("type", "2");
        HttpUtils.postRequest(getActivity(), Urls.BOOKING_DONE, param, myCallback);
    }

    private void getCount() {
    }

    private HttpCallback myCallback = new HttpCallback() {
        @SuppressWarnings("unchecked")
        @Override
        public void success(Result result) {
            // A logged-out user gets a toast and the login screen with bound=true, whichever
            // request this reply belongs to.
            if (UserConfig.isLogin == 0) {
                Toast.makeText(getActivity(), "你还没有登录，请先登录", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity_.class);
                intent.putExtra("bound", true);
                startActivity(intent);
            } else {
                if (result.getStatus() == 0) {
                    if (isBool.equals("del")) {
                        Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG).show();
                        // Scans every row and keeps the position of the last row whose id matches
                        // the cancelled booking. Example: with ids a, b, c and b cancelled, index
                        // is 1, the list becomes a, c, and the current adapter is told to redraw.
                        for (int i = 0; i < restDataList.size(); i++) {
                            if (booking_id.equals(restDataList.get(i).getBooking_id())) {
                                index = i;
                            }
                        }
                        restDataList.remove(index);
                        ((RestaurantsOrderAdapter) restaurants_order_list.getAdapter()).notifyDataSetChanged();
                        getCount();
                    }
                    if (isBool.equals("upd")) {
                        Gson gson = new Gson();
                        // Gson parses the json text into a new list, and a fresh adapter is built
                        // on it.
                        restDataList = gson.fromJson(
                                result.getJosn(),
                                new TypeToken<List<RestaurantsListSub>>() {
                                }.getType());
                        restaurants_order_list.setAdapter(new RestaurantsOrderAdapter(getActivity(), restDataList, detailListener));
                    }
                    if (isBool.equals("con")) {
                        UserCenter userCenter = new Gson().fromJson(result.getJosn(), UserCenter.class);
                    }
                } else {
                    // Any non-zero status shows the server message and leaves the list unchanged.
                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    };

    public void getCarDelete(String order_id) {
        // The builder is made once and reused, so its confirm listener is created only once. That
        // listener reads the booking_id field at press time, not order_id.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("温馨提示");
            dialog.setIcon(android.R.drawable.ic_dialog_info);
            dialog.setMessage("你确定要删除所选中的订单吗？");
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    deleteOrder(booking_id);
                }
            });
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
        }
        dialog.show();
    }
}
