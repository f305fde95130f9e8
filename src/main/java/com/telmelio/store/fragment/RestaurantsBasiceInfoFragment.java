/*
 * Fills a restaurant's basic-info page from the detail its host RestaurantsDetailActivity already
 * holds. onCreateView inflates the layout, reads that detail, looks up the views and then fills
 * them, in that order. Besides the views it writes the static phone field, which the host reads
 * later for booking. Pictures and dishes are added as views made in code, one for each list entry.
 */
package com.telmelio.store.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelio.store.R;
import com.telmelio.store.activity.RestaurantsDetailActivity;
import com.telmelio.store.entity.RestauranDetail;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.Urls;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Basic info page of a restaurant: its picture, name, address, booking phone, pictures and
 * dishes, taken from RestaurantsDetailActivity.restauranDetail.
 */
public class RestaurantsBasiceInfoFragment extends Fragment {

	/**
	 * Booking phone of the restaurant shown last; RestaurantsDetailActivity dials it for "订座".
	 */
	public static String phone = "";

	private ImageView img_restaurant_id;
	private TextView txt_restaurant_name;
	private TextView txt_restaurant_address;
	private TextView txt_restaurant_phone;
	private LinearLayout lin_restaurant_images;
	private LinearLayout lin_restaurant_dishes;
	private View v;
	private RestauranDetail restauranDetail;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Inflated without a parent, so the root's XML layout params are not applied against the
		// container.
		v = inflater.inflate(R.layout.fragment_restaurants_basic_info, null);
		// Casts the host, so this page works only inside RestaurantsDetailActivity; any other host
		// throws ClassCastException.
		restauranDetail = ((RestaurantsDetailActivity) getActivity()).restauranDetail;
		findViews();
		initUi();
		return v;
	}

	private void findViews() {
		img_restaurant_id = (ImageView) v.findViewById(R.id.img_restaurant_id);
		txt_restaurant_name = (TextView) v.findViewById(R.id.txt_restaurant_name);
		txt_restaurant_address = (TextView) v.findViewById(R.id.txt_restaurant_address);
		txt_restaurant_phone = (TextView) v.findViewById(R.id.txt_restaurant_phone);
		lin_restaurant_images = (LinearLayout) v.findViewById(R.id.lin_restaurant_images);
		lin_restaurant_dishes = (LinearLayout) v.findViewById(R.id.lin_restaurant_dishes);
	}

	private void initUi() {
		// With no detail the page stays blank, and the static phone keeps the number of the
		// restaurant shown before.
		if (restauranDetail == null) {
			return;
		}
		// A null phone becomes "", so the label never shows "null" and phone is never null after
		// this line.
		phone = restauranDetail.getPhone() == null ? "" : restauranDetail.getPhone();
		ImageLoader.getInstance().displayImage(
				Urls.IMGHENDER + Constant.imgChange(restauranDetail.getGoodsImg(), "640"),
				img_restaurant_id);
		txt_restaurant_name.setText(restauranDetail.getCuisineName());
		txt_restaurant_address.setText("地址：" + restauranDetail.getAddress());
		txt_restaurant_phone.setText("预定电话：" + phone);
		if (restauranDetail.getImages() != null) {
			// Every thumbnail is a square of this dimension; the 10 px right margin below is raw
			// pixels, not dp.
			int size = getResources().getDimensionPixelSize(R.dimen.hbx_275_px);
			for (String img : restauranDetail.getImages()) {
				ImageView iv = new ImageView(getActivity());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
				lp.rightMargin = 10;
				lin_restaurant_images.addView(iv, lp);
				// For example "/a.jpg" loads "/a.jpg.220x220.jpg" after the image host prefix,
				// while the header picture above uses the 640 variant.
				ImageLoader.getInstance().displayImage(Urls.IMGHENDER + Constant.imgChange(img, "220"), iv);
			}
		}
		if (restauranDetail.getDishes() != null) {
			for (RestauranDetail.Dish dish : restauranDetail.getDishes()) {
				TextView tv = new TextView(getActivity());
				tv.setPadding(0, 6, 0, 6);
				// A dish priced 12.5 reads "<name>    ¥12.50".
				tv.setText(dish.getName() + "    ¥" + Constant.formatPrice(dish.getPrice()));
				lin_restaurant_dishes.addView(tv);
			}
		}
	}
}
