/*
 * Loads the cart from the server for the province and city stored in preferences, and shows it as
 * two lists: deliverable rows with checkboxes (lvGroup1) and rows that cannot be sent to the
 * chosen city (lvGroup2). Row selections live in the static map Constant.checkedProducts, keyed by
 * row position in data.getShipping(). total, checkedAll, getCheckedIds, getCheckedData and
 * exuetDelete all read or change that map. initData runs on every onResume and again after a
 * region choice, a quantity change, a delete or an answer from the order form; its response
 * rebuilds both lists through initFinish. Checkout, region picking, spec editing and quick pay
 * each hand off to another screen or dialog, which calls back into one of the listener methods
 * here.
 */
package com.telmelio.store.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmelio.store.BaseActivity;
import com.telmelio.store.R;
import com.telmelio.store.city.City;
import com.telmelio.store.city.Province;
import com.telmelio.store.config.Config_;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.entity.Cart;
import com.telmelio.store.entity.FoodAttr;
import com.telmelio.store.entity.PaymentResult;
import com.telmelio.store.entity.QuickPay;
import com.telmelio.store.entity.Region;
import com.telmelio.store.entity.Result;
import com.telmelio.store.entity.Shipping;
import com.telmelio.store.fragment.BottomFragment;
import com.telmelio.store.pay.Alipay;
import com.telmelio.store.pay.Upomp_Pay_DemoActivity;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpCallback;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.utils.Urls;
import com.telmelio.store.view.CartProductSpecDialog2;
import com.telmelio.store.view.CartRegionView;
import com.telmelio.store.view.MyListView;
import com.telmelio.store.view.ShortcutPayDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telmelio.lfh.dimenutils.BaseAdapterHelper;
import com.telmelio.lfh.dimenutils.LogUtils;
import com.telmelio.lfh.dimenutils.QuickAdapter;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 
 * @desc 购物车列表活动
 */
@EActivity
public class CartActivity extends BaseActivity implements
		View.OnClickListener, CartRegionView.Callback,
		CartProductSpecDialog2.Callback, ShortcutPayDialog.Callback {

	/**
	 * 服务器数据，在ListView中显示的
	 */
	@ViewById(R.id.list_act_cart_group1)
	MyListView lvGroup1;

	/**
	 * 不配送地区ListView
	 */
	@ViewById(R.id.list_act_cart_group2)
	MyListView lvGroup2;

	/**
	 * Header delete icon. It is shown only while deliverable rows exist and hidden when the
	 * empty-cart view is inflated.
	 */
	@ViewById(R.id.del_car_id)
	ImageView del_car_id;

	/**
	 * 底部全选CheckedTextView
	 */
	@ViewById(R.id.check_act_cart_menu_checked)
	CheckedTextView checkAllChecked;

	/**
	 * Header back text. Its click clears all selections before leaving.
	 */
	@ViewById(R.id.txt_car_title_back)
	TextView txt_car_title_back;

	/**
	 * 底部合计金额Text
	 */
	@ViewById(R.id.check_act_cart_menu_checked1)
	TextView checkAllChecked1;

	/**
	 * 底部结算按钮
	 */
	@ViewById(R.id.btn_act_cart_menu_confirm)
	TextView btnConfirm;

	/**
	 * 底部菜单View
	 */
	@ViewById(R.id.layout_act_cart_menu)
	View menuView;

	/**
	 * Delete icon shown as the options-menu action view. It is not injected; onCreateOptionsMenu
	 * assigns it and routes its clicks to onClick.
	 */
	ImageView imgInform;
	/**
	 * 不配送的列表父容器
	 */
	@ViewById(R.id.layout_act_cart_group2)
	View layoutGroup2;

	/**
	 * 不配送标题
	 */
	@ViewById(R.id.text_act_cart_group2_title)
	TextView tvGroup2Title;

	/**
	 * 所有显示数据的父容器
	 */
	@ViewById(R.id.layout_act_cart_group_container)
	View container;

	@ViewById(R.id.scroll_act_cart)
	ScrollView mScrollView;

	/**
	 * Created on the first region-menu click and reused after that. getRegion fills it with
	 * province or city lists.
	 */
	CartRegionView regionView;

	/**
	 * Last cart parsed from CART_LIST. Indexes into its getShipping() list are the keys of
	 * Constant.checkedProducts.
	 */
	Cart data;

	TextView tvCity;

	BottomFragment bottomFragment;

	/**
	 * Shared parser, created in onCreate before any request can use it.
	 */
	Gson gson;

	/**
	 * Delivery region, read as JSON from preferences in onCreate and replaced in getReuslt; the
	 * two ids form current_region.
	 */
	Province province;
	City city;

	// Made in onCreate: AndroidAnnotations injects @Pref only for the Config_ it generates itself.
	Config_ config;

	FiltrateAdapter maAdapter;

	/**
	 * Adapters rebuilt on each initFinish; checkedAll refreshes adapterGroup1 so row checkboxes
	 * redraw.
	 */
	QuickAdapter<Shipping> adapterGroup1, adapterGroup2;

	/**
	 * Goods the order form reported as undeliverable (resultCode 300) or that arrived with a new
	 * intent. setData matches rows against it by goods id; it stays null until then.
	 */
	ArrayList<Shipping> unShipping = null;
	/**
	 * Confirmation dialog builder, built once in getCarDelete and reused on later deletes.
	 */
	private AlertDialog.Builder dialog;

	/**
	 * rec_id list picked by delete() and sent by exuetDelete after the user confirms, so delete
	 * must run first.
	 */
	String idss = null;

	/**
	 * The region is parsed here because onResume, which runs after onCreate, calls initData and
	 * needs province.id and city.id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = new Config_(this);
		setContentView(R.layout.act_cart);
		mSwipeBackLayout.setEnableGesture(true);
		mActionBar.setTitle(R.string.cart);
		mActionBar.hide();
		gson = new Gson();
		province = gson.fromJson(config.chooseProvince().get(), Province.class);
		city = gson.fromJson(config.chooseCity().get(), City.class);
	}

	/**
	 * Reloading on every resume picks up cart changes made on other screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		RequestParams params = new RequestParams();
		// Sent as province id, underscore, city id; for example province 12 and city 345 give
		// "12_345".
		params.put("current_region",
				new StringBuilder(String.valueOf(province.id)).append("_")
						.append(city.id).toString());

		HttpUtils.postRequest(this, Urls.CART_LIST, params, new HttpCallback(
				this) {
			@Override
			public void success(Result result) {
				// Status 0 means success; any other status leaves the current data and lists
				// untouched.
				if (result.getStatus() == 0) {
					data = new Gson().fromJson(result.getJosn(), Cart.class);
					// Selections are kept by row position: those past the new rows (rows gone since) go.
					Constant.checkedProducts.keySet().removeIf(
							k -> data.getShipping() == null || k >= data.getShipping().size());
					initFinish();
				}
			}
		});
	}

	/**
	 * 获取服务数据之后，进行初始化
	 */
	private void initFinish() {
		// The empty view appears only when both lists are null or empty. After the first inflate
		// the stub is removed from the layout, so a later inflate fails and the catch absorbs it.
		if ((data.getShipping() == null || data.getShipping().size() == 0)
				&& (data.getUn_shipping() == null || data.getUn_shipping()
						.size() == 0)) {
			ViewStub stub = (ViewStub) findViewById(R.id.act_cart_empty);
			try {
				stub.inflate().findViewById(R.id.defualt_btn)
						.setOnClickListener(this);
				del_car_id.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (data.getShipping() != null && data.getShipping().size() > 0) {
			del_car_id.setVisibility(View.VISIBLE);
			lvGroup1.setOnItemClickListener(myItemClick);
			initShipping(data.getShipping());
			lvGroup1.setVisibility(View.VISIBLE);
		} else {

			lvGroup1.setVisibility(View.GONE);
		}

		if (data.getUn_shipping() != null && data.getUn_shipping().size() > 0) {
			initUnShipping(data.getUn_shipping());
			layoutGroup2.setVisibility(View.VISIBLE);
			tvGroup2Title.setText(this.getResources().getString(
					R.string.cart_city_not_send, city.name));
		} else {

			layoutGroup2.setVisibility(View.GONE);
		}

		// Shows the server's goods_amount first; total() replaces it with the sum of checked rows
		// when any selection exists.
		checkAllChecked1.setText(this.getResources().getString(
				R.string.cart_menu_total, data.getGoods_amount()));
		if (Constant.checkedProducts.size() > 0) {
			total();
		}
		// Set here, before the rows are drawn; convert later clears it if any row turns out
		// unchecked.
		checkAllChecked.setChecked(true);
	}

	/**
	 * 初始化可配送列表
	 */
	private void initShipping(List<Shipping> shippings) {
		// convert runs for each visible row. It wires the row checkbox to the shared map and
		// defaults rows never seen before to checked.
		lvGroup1.setAdapter(adapterGroup1 = new QuickAdapter<Shipping>(this,
				R.layout.item_act_cart_list, shippings) {
			@Override
			protected void convert(BaseAdapterHelper helper, Shipping item) {
				final CheckedTextView check = helper
						.getView(R.id.check_item_act_cart_title);
				final int position = helper.getPosition();
				check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The toggle happens before the state is read, so the stored value is the
						// new state.
						check.toggle();
						Constant.checkedProducts.put(position,
								check.isChecked());
						total();
						// Unchecking any row clears select-all; checking a row never sets it back.
						if (!check.isChecked()) {
							checkAllChecked.setChecked(false);
						}
					}
				});

				// A position missing from the map is stored as checked, so a fresh cart starts
				// fully selected.
				if (!Constant.checkedProducts.containsKey(position)) {
					check.setChecked(true);
					Constant.checkedProducts
							.put(position, check.isChecked());
				}
				check.setChecked(Constant.checkedProducts.get(position));
				if (!check.isChecked()) {
					checkAllChecked.setChecked(false);
				}

				setData(helper, item);
				// The item is tagged on the row body, so onClick's lin_id_item_car case can open
				// the spec dialog for that Shipping.
				helper.setTag(R.id.lin_id_item_car, item).setOnClickListener(
						R.id.lin_id_item_car, CartActivity.this);
			}
		});
	}

	/**
	 * 初始化不可配送列表
	 */
	private void initUnShipping(ArrayList<Shipping> shippings) {
		lvGroup2.setAdapter(adapterGroup2 = new QuickAdapter<Shipping>(this,
				R.layout.item_act_cart_list, shippings) {
			@Override
			protected void convert(BaseAdapterHelper helper, Shipping item) {
				// Undeliverable rows are padded on all sides by the hbx_40_px dimension and have
				// no checkbox wiring.
				int padding = CartActivity.this.getResources()
						.getDimensionPixelSize(R.dimen.hbx_40_px);
				helper.getView().setPadding(padding, padding, padding, padding);
				setData(helper, item);
			}
		});
	}

	/**
	 * 给列表项赋值，并标记不支持配送的商品
	 * 
	 * @param helper
	 * @param item
	 */
	private void setData(BaseAdapterHelper helper, Shipping item) {

		// The quantity is underlined through an HTML u tag.
		TextView v = helper.getView(R.id.text_item_act_cart_number1);
		v.setText(Html.fromHtml("<u>" + item.getGoods_number() + "</u>"));
		// Price and spec come from the first entry of goods_attr_info, so that list must be
		// non-empty.
		helper.setText(
				R.id.check_item_act_cart_title,
				item.getGoods_name())
				.setText(
						R.id.text_item_act_cart_price,
						"￥"
								+ item.getGoods_attr_info().get(0)
										.getAttr_price())
				.setText(R.id.text_item_act_cart_spec,
						item.getGoods_attr_info().get(0).getAttr_name())
				.setVisible(R.id.image_item_act_cart_action,
						item.getActive() == 1)
				.setImageUrl(R.id.image_item_act_cart, item.getGoods_img(),
						null);

		/**
		 * 更新非配送数据
		 */
		if (unShipping != null && unShipping.size() > 0) {
			// On a goods-id match the note is shown and the method returns. A non-match hides it,
			// but a later match still wins. With no unShipping list the note keeps whatever
			// visibility the row view already had.
			for (int i = 0; i < unShipping.size(); i++) {
				System.err.println("unShipping_id:"
						+ unShipping.get(i).getGoods_id() + "item_id:"
						+ item.getGoods_id());
				// Ids are compared as strings, so values that print the same are treated as equal.
				if (String.valueOf(unShipping.get(i).getGoods_id()).equals(
						String.valueOf(item.getGoods_id()))) {
					helper.setText(R.id.un_shipping_id, "非常抱歉！该产品暂不支持配送至此区域");
					helper.setVisible(R.id.un_shipping_id, true);
					return;
				} else {
					helper.setText(R.id.un_shipping_id, "非常抱歉！该产品暂不支持配送至此区域");
					helper.setVisible(R.id.un_shipping_id, false);
				}
			}
		}
	}

	/**
	 * Sizes the action view to hbx_90_px by hbx_44_px with an hbx_10_px right margin, then sends
	 * its clicks to onClick.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_car_img, menu);

		imgInform = (ImageView) menu.findItem(R.id.menu_car_title)
				.getActionView();
		imgInform.setBackgroundResource(R.drawable.icon_delete_white);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				this.getResources()
						.getDimensionPixelSize(R.dimen.hbx_90_px), this.getResources()
						.getDimensionPixelSize(R.dimen.hbx_44_px));
		lp.setMargins(0, 0, this.getResources()
				.getDimensionPixelSize(R.dimen.hbx_10_px), 0);
		imgInform.setLayoutParams(lp);

		// 设置删除
		imgInform.setOnClickListener(this);
		return super.onCreateOptionsMenu(menu);

	}

	/**
	 * The five annotated ids are wired by AndroidAnnotations. The other cases come from views that
	 * set this activity as their listener: the empty-cart button, the row bodies and the menu
	 * views.
	 */
	@Override
	@Click({ R.id.check_act_cart_menu_checked, R.id.btn_act_cart_menu_confirm,
			R.id.text_act_cart_group2_delete, R.id.del_car_id,
			R.id.txt_car_title_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_right_title:
			// The region view is made lazily; getRegion(-1) then asks for the province list.
			if (regionView == null)

				regionView = new CartRegionView(this, this);
			getRegion(-1);
			break;

		case R.id.txt_car_title_back:
			// Clearing here means the next visit starts with every row selected again.
			Constant.checkedProducts.clear();
			onBackPressed();
			break;

		case R.id.del_car_id:
		case R.id.menu_car_title:
			 // Deletes the checked deliverable rows.
			 delete(false);
			
			break;

		case R.id.text_act_cart_group2_delete:
			// Deletes every undeliverable row, checked or not.
			delete(true);
			break;

		case R.id.defualt_btn:
			// The empty-cart button opens the food list and closes the cart.
			FoodListActivity_.intent(this).start();
			this.onBackPressed();
			break;

		case R.id.check_act_cart_menu_checked:
			// Toggles first, then applies the new state to every row and recomputes the total.
			checkAllChecked.toggle();
			checkedAll(checkAllChecked.isChecked());
			total();
			break;
		case R.id.btn_act_cart_menu_confirm:

			// A user who is not logged in is sent to login with bound set to true, and checkout
			// stops there.
			if (UserConfig.isLogin == 0) {
				startActivity(LoginActivity_.intent(this).get()
						.putExtra("bound", true));
				break;
			}
			// This local list shadows the field; it holds only the checked deliverable rows.
			ArrayList<Shipping> data = getCheckedData();
			if (data.size() == 0) {
				Toast.makeText(this, "请至少选择一件要买的商品", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// For a result: the order form answers 300 with the rows that cannot be delivered.
			startActivityForResult(InputOrderActivity_.intent(this).get()
					.putExtra("car", data), 0);
			break;
		case R.id.lin_id_item_car:
			// Opens the spec dialog for the tapped row; quantity edits come back through
			// numberChangeListener.
			new CartProductSpecDialog2(CartActivity.this, (Shipping)v.getTag(), CartActivity.this).show();
			break;
		}
	}

	/**
	 * provinceId -1 requests the province list; any other id requests that province's cities.
	 * goods_id joins the goods ids of both lists, for example "7|9|4|" with a trailing bar.
	 */
	private void getRegion(int provinceId) {
		RequestParams params = new RequestParams();

		String ids = "";
		if (data.getShipping() != null)
			ids = new StringBuilder(String.valueOf(ids)).append(
					getIdByShipping(data.getShipping())).toString();
		if (data.getUn_shipping() != null)
			ids = new StringBuilder(String.valueOf(ids)).append(
					getIdByShipping(data.getUn_shipping())).toString();

		params.put("goods_id", ids);
		if (provinceId != -1)
			params.put("province", new StringBuilder(String.valueOf(provinceId))
					.toString());
		else
			params.put("province", "");

		HttpUtils.postRequest(this, Urls.CART_CARTLIST, params,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {

						if (result.getStatus() == 0) {
							List<Region> regions = gson.fromJson(
									result.getJosn(),
									new TypeToken<List<Region>>() {
									}.getType());
							// An empty or missing answer leaves the region view unchanged.
							if (regions == null || regions.size() == 0)
								return;

							if (provinceId == -1) {
								regionView.showProvince(regions);

							} else
								regionView.showCity(regions);
						}
					}
				});
	}

	/**
	 * Sets keys 0 to size minus 1, the row positions the adapter filled in; for example, a map of
	 * 3 entries gets keys 0, 1 and 2 set.
	 */
	private void checkedAll(boolean isChecked) {
		int len = Constant.checkedProducts.size();
		for (int i = 0; i < len; i++) {
			Constant.checkedProducts.put(i, isChecked);
		}
		if (adapterGroup1 != null) {
			adapterGroup1.notifyDataSetChanged();
		}
	}

	/**
	 * Each id is followed by "|", trailing one included; the buffer's starting size is only an
	 * initial capacity.
	 */
	private String getIdByShipping(List<Shipping> shippings) {

		StringBuffer sb = new StringBuffer(shippings.size());
		for (Shipping s : shippings) {
			sb.append(new StringBuilder(String.valueOf(s.getGoods_id()))
					.append("|").toString());
		}

		return sb.toString();
	}

	/**
	 * isCity true means a final choice: the region is stored, saved to preferences as JSON and the
	 * cart reloaded for it. Otherwise a province was picked, so its cities are fetched.
	 */
	@Override
	public void getReuslt(Province province, City city, boolean isCity) {
		if (isCity) {
			this.province = province;
			this.city = city;
			config.edit().chooseProvince().put(gson.toJson(province))
					.chooseCity().put(gson.toJson(city)).apply();
			tvCity.setText(city.name);
			initData();
		} else
			getRegion(province.id);
	}

	/**
	 * Joins the rec_ids of checked rows with "|" and drops the last bar; for example, checked rows
	 * with rec_ids 11 and 15 give "11|15", in map iteration order.
	 */
	private String getCheckedIds() {
		StringBuffer sb = new StringBuffer();
		try {
			for (Map.Entry<Integer, Boolean> entry : Constant.checkedProducts
					.entrySet()) {
				if (entry.getValue()) {
					sb.append(new StringBuilder(String.valueOf(data
							.getShipping().get(entry.getKey()).getRec_id()))
							.append("|").toString());
				}
			}

			String result = sb.toString();
			if (result.length() > 0) {
				return result.substring(0, result.length() - 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * Joins the rec_ids of all undeliverable rows the same way; an empty list gives "".
	 */
	private String getUnIds() {
		StringBuffer sb = new StringBuffer();
		for (Shipping s : data.getUn_shipping()) {
			sb.append(new StringBuilder(String.valueOf(s.getRec_id()))
					.append("|").toString());
		}
		String result = sb.toString();
		return result.length() > 0 ? result.substring(0, result.length() - 1)
				: sb.toString();
	}

	/**
	 * 删除按钮
	 * 
	 * @param isUn 是否删除不可配送的商品
	 */
	private void delete(boolean isUn) {
		idss = null;

		if (!isUn) {
			idss = getCheckedIds();
		} else {
			idss = getUnIds();
		}

		// An empty id list only shows a toast; otherwise the user must confirm first.
		if (TextUtils.isEmpty(idss))
			Toast.makeText(this, "请选择要删除的商品", Toast.LENGTH_LONG).show();
		else
			getCarDelete();
	}

	/**
	 * 跳出dialog框
	 */
	public void getCarDelete() {
		// Only the positive button continues to exuetDelete, which sends the idss chosen in
		// delete().
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.Warm_prompt);
			dialog.setIcon(android.R.drawable.ic_dialog_info);
			dialog.setMessage("你确定要删除该商品吗？");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							exuetDelete();
						}
					});
			dialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		dialog.show();
	}

	/**
	 * 执行删除操作
	 */
	public void exuetDelete() {

		// Checked entries are dropped locally before the request is sent.
		Map<Integer, Boolean> checkedProduct = Constant.checkedProducts;

		try {
			for (Map.Entry<Integer, Boolean> entry : checkedProduct.entrySet()) {

				if (entry.getValue()) {
					Constant.checkedProducts.remove(entry.getKey());
				}
			}

			checkedProduct = Constant.checkedProducts;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// idss goes as rec_id. On success all selections are cleared and the cart reloaded; the
		// server message is shown either way.
		HttpUtils.postRequest(this, Urls.CART_DELETE, new RequestParams(
				"rec_id", idss), new HttpCallback(this) {
			@Override
			public void success(Result result) {
				if (result.getStatus() == 0) {
					Constant.checkedProducts.clear();
					initData();
				}
				Toast.makeText(activity, result.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	/**
	 * Called from the spec dialog. On success the cart reloads, so amounts come back from the
	 * server.
	 */
	@Override
	public void numberChangeListener(String goods_id, String goods_number,
			String rec_id) {
		RequestParams params = new RequestParams();
		params.put("goods_id", goods_id);
		params.put("goods_number", goods_number);
		params.put("rec_id", rec_id);

		HttpUtils.postRequest(this, Urls.CART_UPDATE_NUMBER, params,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getStatus() == 0) {
							initData();
						}
					}
				});
	}

	/**
	 * 统计
	 */
	private void total() {
		// Sums getPrice of the checked rows and shows it with two decimals; for example, 12.5 and
		// 3 give "15.50".
		double price = 0;
		DecimalFormat df = new DecimalFormat("#.00");
		for (Map.Entry<Integer, Boolean> entry : Constant.checkedProducts
				.entrySet()) {
			if (entry.getValue()) {
				price += Double.valueOf(data.getShipping().get(entry.getKey())
						.getPrice());
			}
		}

		checkAllChecked1
				.setText(this.getResources().getString(R.string.cart_menu_total,
						String.format("%.2f", price)));
	}

	/**
	 * Caches row views for FiltrateAdapter so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CheckedTextView check_item_act_cart_title;
		TextView text_item_act_cart_spec, text_item_act_cart_price,
				text_item_act_cart_number, text_item_act_cart_number1,
				un_shipping_id;

		ImageView image_item_act_cart_action, image_item_act_cart;
	}

	/**
	 * Hand-written row adapter over a Shipping list. It shares the selection map and the
	 * undeliverable check, but defaults new positions to unchecked.
	 */
	class FiltrateAdapter extends BaseAdapter {

		private Context ctx;

		public FiltrateAdapter(Context ctx, List<Shipping> shippings) {
			this.ctx = ctx;
			this.shippings = shippings;
		}

		private List<Shipping> shippings;

		@Override
		public int getCount() {
			return shippings == null ? 0 : shippings.size();
		}

		@Override
		public Object getItem(int position) {
			return shippings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// A new row view is inflated and its views cached in the holder; a recycled view
			// reuses the holder from its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.item_act_cart_list, null);
				holder = new ViewHolder();

				holder.check_item_act_cart_title = (CheckedTextView) convertView
						.findViewById(R.id.check_item_act_cart_title);
				holder.text_item_act_cart_spec = (TextView) convertView
						.findViewById(R.id.text_item_act_cart_spec);

				holder.text_item_act_cart_price = (TextView) convertView
						.findViewById(R.id.text_item_act_cart_price);
				holder.text_item_act_cart_number = (TextView) convertView
						.findViewById(R.id.text_item_act_cart_number);
				holder.text_item_act_cart_number1 = (TextView) convertView
						.findViewById(R.id.text_item_act_cart_number1);

				holder.un_shipping_id = (TextView) convertView
						.findViewById(R.id.un_shipping_id);

				holder.image_item_act_cart_action = (ImageView) convertView
						.findViewById(R.id.image_item_act_cart_action);
				holder.image_item_act_cart = (ImageView) convertView
						.findViewById(R.id.image_item_act_cart);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 是否选中
			holder.check_item_act_cart_title.setTag(position);
			holder.check_item_act_cart_title.setOnClickListener(myClick);
			if (!Constant.checkedProducts.containsKey(position)) {
				holder.check_item_act_cart_title.setChecked(false);
				Constant.checkedProducts.put(position,
						holder.check_item_act_cart_title.isChecked());
			}
			holder.check_item_act_cart_title.setChecked(Constant.checkedProducts
					.get(position));
			holder.text_item_act_cart_number.setOnClickListener(CartActivity.this);
			holder.check_item_act_cart_title.setText(shippings.get(position)
					.getGoods_name());
			holder.text_item_act_cart_number1.setText(String.valueOf(shippings
					.get(position).getGoods_number()));
			holder.text_item_act_cart_price.setText("￥"
					+ shippings.get(position).getGoods_attr_info().get(0)
							.getAttr_price());
			holder.text_item_act_cart_spec.setText(shippings.get(position)
					.getGoods_attr_info().get(0).getAttr_name());
			holder.image_item_act_cart_action.setVisibility(shippings.get(
					position).getActive() == 1 ? View.VISIBLE : View.GONE);
			ImageLoader.getInstance().displayImage(
					shippings.get(position).getGoods_img(),
					holder.image_item_act_cart);

			/**
			 * 更新非配送数据
			 */
			if (unShipping != null && unShipping.size() > 0) {
				// On a goods-id match the note is made visible and the row returned at once.
				for (int i = 0; i < unShipping.size(); i++) {
					System.out.println("unshipping_id:"
							+ unShipping.get(i).getGoods_id() + "     itme_id:"
							+ shippings.get(position).getGoods_id());
					if (String.valueOf(unShipping.get(i).getGoods_id()).equals(
							String.valueOf(shippings.get(position)
									.getGoods_id()))) {
						holder.un_shipping_id.setVisibility(View.VISIBLE);
						return convertView;
					}
				}
			}
			return convertView;
		}

	}

	/**
	 * item点击事件
	 */
	AdapterView.OnItemClickListener myItemClick = new AdapterView.OnItemClickListener() {

		// Opens product details, passing the row's goods id as a string under goods_id.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Bundle arg = new Bundle();

			arg.putString("goods_id",
					new StringBuilder(String.valueOf(data.getShipping()
							.get(position).getGoods_id())).toString());
			Intent intent = new Intent(activity, DetailsActivity_.class);
			intent.putExtras(arg);
			startActivity(intent);
		}
	};
	/**
	 * CheckBox点击事件
	 */
	View.OnClickListener myClick = new View.OnClickListener() {
		// Toggles the tapped checkbox, stores the new state under its tagged position, then
		// recomputes the total.
		@Override
		public void onClick(View v) {

			CheckedTextView checkT = (CheckedTextView) v;
			checkT.toggle();
			Constant.checkedProducts.put((Integer) checkT.getTag(),
					checkT.isChecked());
			total();
		}
	};

	/**
	 * 获取购物车选中的数据
	 */
	private ArrayList<Shipping> getCheckedData() {
		// Collects the checked deliverable rows in map iteration order; checkout passes them to
		// the order form under car.
		ArrayList<Shipping> data = new ArrayList<Shipping>();
		for (Map.Entry<Integer, Boolean> entry : Constant.checkedProducts
				.entrySet()) {
			if (entry.getValue()) {
				data.add(this.data.getShipping().get(entry.getKey()));
			}
		}

		return data;
	}

	/* 弹出快捷支付 */
	private void showQuickPay() {

		// With at least one checked row, fetches the quick-pay summary with quick_type "show",
		// keeps it in quickPay and opens the dialog, whose confirmation calls callback.
		String ids = getCheckedIds();

		if (!TextUtils.isEmpty(ids)) {
			RequestParams params = new RequestParams();

			params.put("rec_id", ids);
			params.put("quick_type", "show");

			HttpUtils.postRequest(this, Urls.CART_QUICK_PAY, params,
					new HttpCallback(this) {
						@Override
						public void success(Result result) {
							if (result.getStatus() == 0) {
								quickPay = new Gson().fromJson(
										result.getJosn(), QuickPay.class);
								ShortcutPayDialog dialog = new ShortcutPayDialog(
										activity, quickPay, CartActivity.this);
								dialog.show();
							}
						}
					});
		}
	}

	private QuickPay quickPay;

	/**
	 * Posts the checked rec_ids with quick_type "pay". The pay_id from the earlier show request
	 * picks the payment screen, so showQuickPay must have set quickPay; pay ids other than 1, 2
	 * and 5 start nothing.
	 */
	@Override
	public void callback(int quick_type) {

		RequestParams params = new RequestParams();
		LogUtils.e(getCheckedIds());
		params.put("rec_id", getCheckedIds());
		params.put("quick_type", "pay");

		HttpUtils.postRequest(this, Urls.SHORTCUT_PAY, params,
				new HttpCallback(this) {
					@Override
					public void success(Result result) {
						if (result.getStatus() == 0) {

							final PaymentResult payResult = gson.fromJson(
									result.getJosn(), PaymentResult.class);

							/* 支付宝支付 */
							if (quickPay.getPay_id() == 1) {
								new Alipay(activity,payResult);
							}

							/* 易宝支付 */
							else if (quickPay.getPay_id() == 2) {
								startActivity(YeepayQvodplayerActivity_
										.intent(activity).get()
										.putExtra("order_id",
												payResult.getOrder_id()));
							}

							/* 银联支付 */
							else if (quickPay.getPay_id() == 5) {
								Intent intent = new Intent(activity,
										Upomp_Pay_DemoActivity.class);
								startActivity(intent.putExtra("order_id",
										payResult.getOrder_id()));
							}
						}
					}
				});
	}

	/**
	 * Only resultCode 300 is handled: it carries the undeliverable list, and the reload marks the
	 * matching rows.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 300) {
			System.out.println("aaaaaa");
			unShipping = (ArrayList<Shipping>) data
					.getSerializableExtra("un_shipping");
			System.out.println(unShipping.size());
			initData();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		unShipping = (ArrayList<Shipping>) intent
				.getSerializableExtra("un_shipping");
		initData();
	}

}
