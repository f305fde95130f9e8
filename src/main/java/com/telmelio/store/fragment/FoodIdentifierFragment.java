/*
 * Shows the product's QR code and, when it is tapped, opens DetailDesc with the code URL and a
 * fixed title. onCreateView takes goodsDetail from the hosting DetailsActivity and builds the
 * bitmap with DrawQR. findViews then shows the bitmap, and setListeners wires the click.
 */
package com.telmelio.store.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telmelio.lfh.dimenutils.Initialize;
import com.telmelio.store.R;
import com.telmelio.store.activity.DetailDesc;
import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.entity.GoodsDetail;
import com.telmelio.store.utils.DrawQR;

public class FoodIdentifierFragment extends Fragment implements Initialize,View.OnClickListener{
	private ImageView img_identifying_play;//监管信息的那个二维码
	View v;
	/**
	 * Unlike the sibling fragment, getInstant reuses this cached instance, and nothing here clears
	 * it.
	 */
	private static FoodIdentifierFragment instant;
	private DetailsActivity activity;
	private GoodsDetail goodsDetail;
	Bitmap qr;
	
	public static Fragment getInstant() {
		if (instant == null) {
			instant=new FoodIdentifierFragment();
		}
		return instant;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		v=inflater.inflate(R.layout.fragment_identifying, null);
		activity=(DetailsActivity) getActivity();
		goodsDetail=activity.goodsDetail;
		// The QR is built before any null check, so createQRcode also receives a null codeUrl;
		// findViews shows the bitmap only when the URL is non-null.
		qr = DrawQR.createQRcode(goodsDetail.getCodeUrl(), activity);
		initView();
		
		return v;
	}
	
	@Override
	public void initView() {
		findViews();
		setListeners();
	}
	
	@Override
	public void findViews() {	
		img_identifying_play=(ImageView) v.findViewById(R.id.img_identifying_play);
		if(goodsDetail.getCodeUrl()!=null){
			img_identifying_play.setImageBitmap(qr);
		}
	}
	
	@Override
	public void setListeners() {
		img_identifying_play.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_identifying_play://监管信息二维码
			// With no codeUrl the tap does nothing.
			if(goodsDetail.getCodeUrl()!=null){
				Intent intent=new Intent(getActivity(),DetailDesc.class);
				intent.putExtra("codeUrl", goodsDetail.getCodeUrl());
				intent.putExtra("title", "监管信息");
				startActivity(intent);
				getActivity().overridePendingTransition(R.animator.in_from_right, R.animator.out_to_left);
			}
			break;
		default:
			break;
		}
	}	
}
