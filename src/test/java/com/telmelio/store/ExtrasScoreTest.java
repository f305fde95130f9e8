/*
 * Checks the score shop screens against the server's extras API. The list is started with a score
 * in its intent, rows priced above that score are disabled, and confirming a row or a detail page
 * starts the order form with the chosen item, where submitting spends the server's points. Each
 * test first puts the points or stock it relies on into the extras data under the lock on
 * server.state. The server, not the score in the intent, decides whether an exchange goes through.
 * Screens are built one at a time with the ExtrasTestBase helpers start, next and click.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.telmelio.store.activity.InputOrderActivity_;
import com.telmelio.store.activity.ScoreShopDetailActivity_;
import com.telmelio.store.activity.ScoreShopListActivity_;
import com.telmelio.store.entity.Shipping;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import storeserver.Address;
import storeserver.ExtrasApi;
import storeserver.Order;

/** The score (points) shop, started by the host with the user's score; exchanging goes on in the order form. */
@RunWith(RobolectricTestRunner.class)
public class ExtrasScoreTest extends ExtrasTestBase {
	@Test
	public void scoreShopDisablesItemsAboveTheScoreAndExchangesThroughTheOrderForm() {
		synchronized (server.state) {
			// 1000 points against a price of 600 leaves 400 after the exchange, and goods 802
			// starts at 10 in stock so it should end at 9.
			extras.payPoints.put(me, 1000);
			extras.goods("802").goods_number = 10;
		}
		home();
		// The intent's score is read from the server, so list and server agree in this test.
		Activity a = start(ScoreShopListActivity_.class, new Intent().putExtra("score", extras.points(me)));
		ListView list = (ListView) a.findViewById(R.id.list_act_score_shop_list);
		// Waits until each score goods of the server has a row.
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() == extras.scoreGoods.size());
		for (int i = 0; i < rows(list).getCount(); i++) {
			View row = row(list, i);
			int price = Integer.parseInt(text(row, R.id.item_score_shop_list_score));
			// A row's confirm button is enabled exactly when its price is at most the 1000 points:
			// a price of 1000 is enabled, 1001 is not.
			assertEquals(price <= 1000, row.findViewById(R.id.item_score_shop_list_confirm).isEnabled());
		}
		View row = row(list, 1);
		assertEquals("定制保温杯", text(row, R.id.item_score_shop_list_title));
		click(row.findViewById(R.id.item_score_shop_list_confirm));
		Intent order = next();
		assertEquals(InputOrderActivity_.class.getName(), order.getComponent().getClassName());
		// The order intent carries the exchanged goods' id and, under scores, a list of Shipping
		// lines whose price text holds the score cost.
		assertEquals("802", order.getStringExtra("exchange_id"));
		@SuppressWarnings("unchecked")
		ArrayList<Shipping> goods = (ArrayList<Shipping>) order.getSerializableExtra("scores");
		assertEquals("定制保温杯", goods.get(0).getGoods_name());
		assertEquals("积分：600", goods.get(0).getPrice());

		InputOrderActivity_ form = start(InputOrderActivity_.class, order);
		// The submit is clicked only once the form has enabled its button.
		waitUntil(() -> form.findViewById(R.id.btn_order_in_submit).isEnabled());
		click(form.findViewById(R.id.btn_order_in_submit));
		// Worked: 1000 - 600 = 400 points, and the stock drops by the one item exchanged.
		waitUntil(() -> extras.points(me) == 400);
		assertEquals(9, extras.goods("802").goods_number);
		synchronized (server.state) {
			Order placed = server.state.orders.get(server.state.orders.size() - 1);
			assertEquals(me.id, placed.userId);
			assertEquals("定制保温杯", placed.lines.get(0).goodsName);
			// The placed order's total equals its shipping fee, since the goods are paid with
			// points.
			assertEquals(placed.shippingFee, placed.totalAmount, 0);
		}
	}

	@Test
	public void exchangeAboveTheServersScoreIsRefused() {
		synchronized (server.state) {
			// The server holds 500 points while the intent passes 1000, so the list offers the
			// item but the server has to refuse it.
			extras.payPoints.put(me, 500);
		}
		home();
		// the host hands over a score the user has spent since
		Activity a = start(ScoreShopListActivity_.class, new Intent().putExtra("score", 1000));
		ListView list = (ListView) a.findViewById(R.id.list_act_score_shop_list);
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 1);
		click(row(list, 1).findViewById(R.id.item_score_shop_list_confirm));
		InputOrderActivity_ form = start(InputOrderActivity_.class, next());
		waitUntil(() -> form.findViewById(R.id.btn_order_in_submit).isEnabled());
		// The order count is taken just before submitting, so a refused exchange can be shown to
		// add no order.
		int orders = server.state.orders.size();
		click(form.findViewById(R.id.btn_order_in_submit));
		waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal leaves the points at 500.
		assertEquals(500, extras.points(me));
		assertEquals(orders, server.state.orders.size());
	}

	/** A default address for the account, for the order form. */
	private void home() {
		synchronized (server.state) {
			// Returns early when the account already has an address, so every test can call this
			// without piling addresses onto the shared user.
			if (!me.addresses.isEmpty())
				return;
			Address home = new Address();
			home.id = server.state.newId();
			home.consignee = "小明";
			home.mobile = me.mobile;
			home.province = 6;
			home.city = 77;
			home.district = 1005;
			// Region names come from the server's own region table for the same ids, so the
			// address text matches what the server holds.
			home.provinceStr = server.state.regions.get(6);
			home.cityStr = server.state.regions.get(77);
			home.districtStr = server.state.regions.get(1005);
			home.address = "科技园1号";
			home.isDefault = "0";
			me.addresses.add(home);
		}
	}

	@Test
	public void scoreDetailShowsTheGoodsAndOnlyExchangesWhatTheScoreCovers() {
		synchronized (server.state) {
			// A stock of 3 for goods 803 shows that an exchange still orders a single item.
			extras.goods("803").goods_number = 3;
		}
		Activity a = start(ScoreShopListActivity_.class, new Intent().putExtra("score", 1000));
		ListView list = (ListView) a.findViewById(R.id.list_act_score_shop_list);
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 3);
		for (int i : new int[] { 2, 3 }) {
			// The click position is i + 1 because the list view counts one row before the app's
			// rows, while row() indexes the unwrapped adapter.
			list.performItemClick(row(list, i), i + 1, i);
			Intent intent = next();
			assertEquals(ScoreShopDetailActivity_.class.getName(), intent.getComponent().getClassName());
			Activity detail = start(ScoreShopDetailActivity_.class, intent);
			// Row 2 is goods 803 and row 3 is goods 804.
			ExtrasApi.ScoreGoods g = extras.goods(i == 2 ? "803" : "804");
			waitUntil(() -> g.goods_name.equals(text(detail, R.id.fragment_score_shop_detail_title)));
			assertEquals(String.valueOf(g.exchange_integral), text(detail, R.id.fragment_score_shop_detail_score));
			assertEquals("数量：\t" + g.goods_number, text(detail, R.id.fragment_score_shop_detail_number));
			// Only row 2's detail enables its confirm button.
			assertEquals(i == 2, detail.findViewById(R.id.fragment_score_shop_detail_confirm).isEnabled());
			if (i == 2) { // the exchange orders a single item, whatever the stock
				click(detail.findViewById(R.id.fragment_score_shop_detail_confirm));
				@SuppressWarnings("unchecked")
				ArrayList<Shipping> goods = (ArrayList<Shipping>) next().getSerializableExtra("scores");
				assertEquals(1, goods.get(0).getGoods_number());
			}
		}
	}

	@Test
	public void scoreRangeReloadsThatRangeAndAnEmptyOneSaysSo() {
		Activity a = start(ScoreShopListActivity_.class, new Intent().putExtra("score", 1000));
		ListView list = (ListView) a.findViewById(R.id.list_act_score_shop_list);
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() == extras.scoreGoods.size());
		click(a.findViewById(R.id.check_act_score_shop_list));
		assertEquals(View.VISIBLE, a.findViewById(R.id.layout_score_shop).getVisibility());
		click(a.findViewById(R.id.rb_activity_score_shop_two));
		// Choosing the second range sets the toggle's text to its bounds, closes the panel and
		// reloads only the goods within it.
		assertEquals("积分范围：500~1000", text(a, R.id.check_act_score_shop_list));
		assertEquals(View.GONE, a.findViewById(R.id.layout_score_shop).getVisibility());
		waitUntil(() -> rows(list).getCount() == 2);
		assertEquals("定制保温杯", text(row(list, 0), R.id.item_score_shop_list_title));
		assertEquals("五常大米体验装", text(row(list, 1), R.id.item_score_shop_list_title));

		click(a.findViewById(R.id.check_act_score_shop_list));
		click(a.findViewById(R.id.rb_activity_score_shop_five));
		// Choosing the fifth range unchecks the second, so the range choices are exclusive; that
		// range is empty and says so by toast.
		assertFalse(((CheckBox) a.findViewById(R.id.rb_activity_score_shop_two)).isChecked());
		waitUntil(() -> "抱歉，暂不可用".equals(ShadowToast.getTextOfLatestToast()));
	}

}
