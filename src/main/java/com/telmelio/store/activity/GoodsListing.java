/*
 * Shows a read-only list of the Shipping items passed in the "listing" intent extra, reusing the
 * cart layout with its menu area hidden. onCreate reads the list and then calls init, which sets
 * up the action bar and binds each item's name, spec, quantity, image, activity badge and price
 * through a QuickAdapter.
 */
package com.telmelio.store.activity;

import android.support.v7.app.ActionBar;
import android.os.Bundle;
import android.view.View;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.entity.Shipping;
import com.telmelio.store.view.MyListView;
import com.telmelio.lfh.dimenutils.BaseAdapterHelper;
import com.telmelio.lfh.dimenutils.QuickAdapter;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class GoodsListing extends BaseActivity{
	@ViewById(R.id.list_act_cart_group1)
	MyListView lvGroup1;
	QuickAdapter<Shipping> adapterGroup1;
	List<Shipping> data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cart);
		// The extra is cast unchecked to List<Shipping>, and it must be read before init runs
		// because the adapter is built from it.
		data = (List<Shipping>) getIntent().getSerializableExtra("listing");
		init();
	}
	public void init() {
		initActionBar();
		mSwipeBackLayout.setEnableGesture(true);
		// The cart's menu area is hidden, so only the item rows remain.
		findViewById(R.id.layout_act_cart_menu).setVisibility(View.GONE);
		
		lvGroup1.setAdapter(adapterGroup1 = new QuickAdapter<Shipping>(this,R.layout.item_goods_listing, data) {
			@Override
			protected void convert(BaseAdapterHelper helper, Shipping item) {
				helper.getPosition();
				helper.setText(R.id.check_item_act_cart_title, item.getGoods_name());
				// Spec text comes from the first FoodAttr: its value, or its name when the value
				// is null, so every item needs at least one attribute entry.
				helper.setText(R.id.text_item_act_cart_spec, ((FoodAttr) item.getGoods_attr_info().get(0)).getAttr_value()==null?((FoodAttr) item.getGoods_attr_info().get(0)).getAttr_name():((FoodAttr) item.getGoods_attr_info().get(0)).getAttr_value());
				helper.setText(R.id.text_item_act_cart_number, item.getGoods_number() + "");
				helper.setImageUrl(R.id.image_item_act_cart, item.getGoods_img(),null);
				helper.setVisible(R.id.image_item_act_activ, item.getActive() == 1);
				// A price without the "积分:" marker is replaced by "￥" plus the first attribute's
				// price, and a price that has the marker is shown unchanged.
				helper.setText(R.id.text_item_act_cart_price,
						item.getPrice().indexOf("积分:") == -1 ? "￥" + ((FoodAttr) item.getGoods_attr_info().get(0)).getAttr_price() : item.getPrice());
			}
		});
	}
	  private void initActionBar() {
			 ActionBar mActionBar = getSupportActionBar();
			 mActionBar.setDisplayHomeAsUpEnabled(true);
			 mActionBar.setLogo(android.R.color.transparent);
			 mActionBar.setTitle(R.string.product_list);
			 mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bg1));
		}
}
