/*
 * Shows one shop's details, read from the detail object of the hosting ShopDetailActivity, and
 * responds to taps on its photo, its reserve button and its phone row. initView finds the views
 * and sets listeners before filling them, so the host's detail must already be set when this view
 * is created. A photo tap opens the image viewer when the shop has images. A reserve tap opens the
 * reserve screen with the goods id, and a phone tap calls the number kept in the phone row's tag.
 */
package com.telmelio.store.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.activity.PhotoViewActivity;
import com.telmelio.store.activity.ShopDetailActivity;
import com.telmelio.store.activity.ShopReserveActivity;
import com.telmelio.store.entity.ShopDetail;
import com.telmelio.lfh.dimenutils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ShopDetailDescFragment extends Fragment implements View.OnClickListener {
    private static ShopDetailDescFragment instant;
    private View fragmentView;
    private Button btnReserve;
    private View phone;
    private View address;
    private TextView tvPhone;
    private TextView tvAddress;
    private TextView tvTitle;
    private TextView tvSupervise;
    private TextView tvDesc;
    private TextView tvPrice;
    private ImageView ivPhoto;
    private View photoContainer;
    private ShopDetailActivity activity;
    private ShopDetail detail;

    public static Fragment getInstant() {
        if (instant == null) instant = new ShopDetailDescFragment();
        return instant;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentView = View.inflate(getActivity(), R.layout.fragment_shop_detail_desc, null);
        initView();
        return fragmentView;
    }

    public void initView() {
        findViews();
        setListeners();
        // The cast requires the host to be a ShopDetailActivity. Its detail must be non-null,
        // because initData reads it straight away.
        activity = (ShopDetailActivity) getActivity();
        detail = activity.detail;
        initData();
    }

    public void findViews() {
        btnReserve = (Button) fragmentView.findViewById(R.id.fragment_shop_detail_desc_reserve);
        phone = fragmentView.findViewById(R.id.fragment_shop_detail_desc_phone_layout);
        address = fragmentView.findViewById(R.id.fragment_shop_detail_desc_location_layout);
        tvPhone = (TextView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_phone);
        tvAddress = (TextView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_address);
        tvTitle = (TextView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_title);
        tvSupervise = (TextView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_supervise);
        tvDesc = (TextView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_desc);
        tvPrice = (TextView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_price);
        ivPhoto = (ImageView) fragmentView.findViewById(R.id.fragment_shop_detail_desc_photo);
        photoContainer = fragmentView.findViewById(R.id.fragment_shop_detail_desc_photo_container);
    }

    public void setListeners() {
        btnReserve.setOnClickListener(this);
        phone.setOnClickListener(this);
        address.setOnClickListener(this);
        photoContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_shop_detail_desc_photo_container:
                // With a null or empty image list, the tap does nothing.
                if (detail.getGoods_img_arr() != null && detail.getGoods_img_arr().size() > 0) {
                    Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
                    Bundle arg = new Bundle();
                    arg.putStringArrayList("images", detail.getGoods_img_arr());
                    intent.putExtras(arg);
                    startActivity(intent);
                }
                break;
            case R.id.fragment_shop_detail_desc_reserve:
                Intent intent = new Intent(getActivity(), ShopReserveActivity.class);
                intent.putExtra("goods_id", detail.getGoods_id());
                startActivity(intent);
                break;
            case R.id.fragment_shop_detail_desc_phone_layout:
                // The number comes from the tag set in initData; a null or blank number is not
                // called.
                String number = (String) v.getTag();
                if (number != null && number.trim().length() > 0) Utils.Call(number, getActivity());
                break;
        }
    }

    private void initData() {
        tvPhone.setText(detail.getTel());
        // Stored as the tag so onClick can read the number without going back to the detail
        // object.
        phone.setTag(detail.getTel());
        tvAddress.setText(detail.getAddress());
        // The description is parsed as HTML and shown as styled text.
        tvDesc.setText(Html.fromHtml(detail.getGoods_desc()));
        tvTitle.setText(detail.getGoods_name());
        // getHdx_type must not be null. When it equals this fixed text, the label's drawables and
        // text are cleared; any other value is shown as the label.
        if (detail.getHdx_type().equals("无认证")) {
            tvSupervise.setCompoundDrawables(null, null, null, null);
            tvSupervise.setText("");
        } else {
            tvSupervise.setText(detail.getHdx_type());
        }
        tvPrice.setText(detail.getPrice());
        ImageLoader.getInstance().displayImage(detail.getGoods_img(), ivPhoto);
        String mobile = detail.getMobile();
        // Reserving is turned off when the mobile field is empty or "0".
        if (TextUtils.isEmpty(mobile) || mobile.equals("0")) btnReserve.setEnabled(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view references are dropped with the view; findViews sets them again the next time
        // onCreateView runs.
        btnReserve = null;
        phone = null;
        address = null;
        tvPhone = null;
        tvAddress = null;
        tvTitle = null;
        tvSupervise = null;
        tvDesc = null;
        tvPrice = null;
        ivPhoto = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the next getInstant call builds a new fragment.
        instant = null;
    }
}
