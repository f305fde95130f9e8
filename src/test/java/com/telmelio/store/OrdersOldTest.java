/*
 * Robolectric tests that drive the older order screens against an in-process store server, then
 * check both the views and the server's state. The tests cover the goods-order list with its
 * nested sub-orders, logistics, signing, the main and sub-order details, paying, deleting, the
 * after-sales form and a booking's detail. The private helpers look up orders and sub-orders in
 * `server.state`, open the order list and wait for its rows, and collect a row's sub-order views.
 * Each test clicks through the screens and polls with `waitUntil` until the asynchronous loads
 * have landed, so its asserts only run on settled views.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.settle;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelio.store.activity.ChoosePaymentActivity_;
import com.telmelio.store.activity.ExchangeListActivity_;
import com.telmelio.store.activity.ExchangeOrderActivity_;
import com.telmelio.store.activity.LogisticsDetailActivity_;
import com.telmelio.store.activity.MainOrderDetailActivity_;
import com.telmelio.store.activity.OrderListActivity_;
import com.telmelio.store.activity.ReservationDetailActivity;
import com.telmelio.store.activity.SubOrderDetailActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import storeserver.Order;
import storeserver.OrdersOldApi;
import storeserver.ShopApi;

/**
 * The older order query, started by the host after the launcher, logged in: goods orders with their sub-orders,
 * details, signing, logistics, paying, deleting, after-sales, and a table booking's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class OrdersOldTest extends ShopTestBase {

	/**
	 * Parses the id as an int for the server's lookup, so a non-numeric id throws
	 * `NumberFormatException` rather than finding nothing.
	 */
	private Order order(String id) {
		return server.state.order(Integer.parseInt(id));
	}

	/**
	 * Scans every order that carries older data and returns the first sub-order whose `list_id`
	 * matches. If none matches it throws `AssertionError` with the id, so the test fails naming
	 * the missing sub-order.
	 */
	private OrdersOldApi.Sub sub(String listId) {
		for (Order o : server.state.orders)
			if (o.older != null)
				for (OrdersOldApi.Sub s : o.older.subs)
					if (s.list_id.equals(listId))
						return s;
		throw new AssertionError(listId);
	}

	/** The order query, once its goods orders are listed (unpaid 7002 first, then paid 7001). */
	private ListView orders() {
		// Starts the order query with no extras, then waits until the list exists and shows
		// exactly two order numbers, the two goods orders the server holds.
		OrderListActivity_ a = start(OrderListActivity_.class, null).get();
		waitUntil(() -> a.findViewById(R.id.fragment_order_lsit_id) != null
				&& texts((ListView) a.findViewById(R.id.fragment_order_lsit_id), R.id.txt_order_num_item_id).size() == 2);
		// Looks the list up again after the wait, because it only exists once the page has loaded.
		return (ListView) a.findViewById(R.id.fragment_order_lsit_id);
	}

	/** Sub-order rows of the order row. */
	private static List<View> subRows(View orderRow) {
		// Each order row holds its own `ListView` of sub-orders. Every adapter position is
		// collected from 0, so the result has one view per sub-order.
		ListView subs = (ListView) orderRow.findViewById(R.id.fragment_order_item_lsit_id);
		List<View> out = new ArrayList<>();
		for (int i = 0; i < subs.getAdapter().getCount(); i++)
			out.add(row(subs, i));
		return out;
	}

	/**
	 * True only for `VISIBLE`, so both `INVISIBLE` and `GONE` count as hidden.
	 */
	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Checks a single tab, the unpaid order first with its own header and a pending sub-order
	 * without sign or status, and the paid order with a shipped sub-order and a received
	 * sub-order.
	 */
	@Test
	public void orderQueryListsGoodsOrdersWithTheirSubOrdersInItsOneTab() {
		ListView list = orders();
		// The tab strip is the first child of `order_tabs`. A child count of 1 means the goods tab
		// is the only tab.
		ViewGroup strip = (ViewGroup) ((ViewGroup) list.getRootView().findViewById(R.id.order_tabs)).getChildAt(0);
		assertEquals("食品/商品订单", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals(1, strip.getChildCount());
		assertEquals(List.of("2026011210002", "2026010510001"), texts(list, R.id.txt_order_num_item_id));

		// The order rows sit at positions 1 and 2, matching the listed order numbers: unpaid 7002,
		// then paid 7001.
		View unpaid = row(list, 1), paid = row(list, 2);
		assertTrue(shown(unpaid, R.id.new_order_main_id1) && !shown(unpaid, R.id.new_order_main_id));
		assertEquals("￥99.00", text(unpaid, R.id.txt_order_item_price_id));
		View pending = subRows(unpaid).get(0);
		assertFalse(shown(pending, R.id.btn_order_sub_sign_id) || shown(pending, R.id.new_order_sub_state));

		assertTrue(shown(paid, R.id.new_order_main_id));
		// The total for the paid order, ￥661.70, is the sum across its sub-orders shown on the
		// main row.
		assertEquals("￥661.70", text(paid, R.id.txt_order_item_price_id));
		List<View> subs = subRows(paid);
		assertEquals("订单状态：已发货", text(subs.get(0), R.id.new_order_sub_state));
		assertTrue(shown(subs.get(0), R.id.btn_order_sub_logistics_id));
		// A shipped sub-order's sign button is enabled. Once the sub-order is received, the button
		// reads "已收货" and is disabled.
		assertTrue(subs.get(0).findViewById(R.id.btn_order_sub_sign_id).isEnabled());
		assertEquals("订单状态：已收货", text(subs.get(1), R.id.new_order_sub_state));
		assertEquals("已收货", text(subs.get(1), R.id.btn_order_sub_sign_id));
		assertFalse(subs.get(1).findViewById(R.id.btn_order_sub_sign_id).isEnabled());
		// The received sub-order shows two goods pictures in its image strip.
		assertEquals(2, ((ViewGroup) subs.get(1).findViewById(R.id.linear_new_sub_order_img)).getChildCount());
		for (View sub : subs)
			assertRedFrom("订单状态：", sub);

		tearDown(); // the order page is one fragment for every order query
		// In English the label becomes "Order Status:" (13 characters rather than 5), so the red
		// span has to start at the localized label's end.
		RuntimeEnvironment.setQualifiers("en");
		for (View sub : subRows(row(orders(), 2)))
			assertRedFrom("Order Status:", sub);
	}

	/** The sub-order's status text starts with the label and is red from its end to the text's end. */
	private static void assertRedFrom(String label, View sub) {
		// Casts the text to `Spanned`, so plain unstyled text fails with a `ClassCastException`.
		// Only the first foreground span is checked. For example, in "订单状态：已发货" (8 characters) the
		// label is 5 characters long, so the red span must cover 5 to 8.
		Spanned state = (Spanned) ((TextView) sub.findViewById(R.id.new_order_sub_state)).getText();
		assertTrue(state.toString().startsWith(label));
		ForegroundColorSpan red = state.getSpans(0, state.length(), ForegroundColorSpan.class)[0];
		assertEquals(Color.RED, red.getForegroundColor());
		assertEquals(label.length(), state.getSpanStart(red));
		assertEquals(state.length(), state.getSpanEnd(red));
	}

	@Test
	public void subOrderIsSignedFromTheListAndItsLogisticsShown() {
		ListView list = orders();
		View shipped = subRows(row(list, 2)).get(0);
		click(shipped.findViewById(R.id.btn_order_sub_logistics_id));
		LogisticsDetailActivity_ l = next(LogisticsDetailActivity_.class).get();
		// The logistics screen fills in after its load, so the test waits for the courier name
		// before reading the tracking number.
		waitUntil(() -> "快递公司：顺丰速运".equals(text(l, R.id.tvExpressName)));
		assertEquals("运单号：SF1000000001", text(l, R.id.tvExpressCode));

		// Signs through the row view captured before the logistics screen opened. The server's
		// sub-order 7101 has to become "已收货" first, and only then does the redrawn row show it.
		click(shipped.findViewById(R.id.btn_order_sub_sign_id));
		waitUntil(() -> "已收货".equals(sub("7101").status));
		// Fetches the row afresh on each poll, because the view captured earlier does not get the
		// new status.
		waitUntil(() -> "订单状态：已收货".equals(text(subRows(row(list, 2)).get(0), R.id.new_order_sub_state)));
		assertFalse(subRows(row(list, 2)).get(0).findViewById(R.id.btn_order_sub_sign_id).isEnabled());
	}

	@Test
	public void subOrderDetailSignsAndThenOffersAfterSales() {
		ListView list = orders();
		click(subRows(row(list, 2)).get(0).findViewById(R.id.new_order_img_sub_item_id));
		SubOrderDetailActivity_ d = next(SubOrderDetailActivity_.class).get();
		waitUntil(() -> "2026010510001-1".equals(text(d, R.id.sub_order_num_id)));
		assertEquals("已发货", text(d, R.id.sub_order_state_id));
		// The payable amount, ￥127.80, is 8.00 more than the goods total of ￥119.80.
		assertEquals("￥119.80", text(d, R.id.sub_food_total_id));
		assertEquals("￥127.80", text(d, R.id.sub_order_payable_id));
		assertEquals(List.of("五常大米"), texts((ListView) d.findViewById(R.id.sub_order_inventory_listview_id), R.id.food_title));
		assertEquals("签收", text(d, R.id.new_order_sub_sign_id));

		// Signing in the detail toasts "成功", shows "已收货", relabels the same button "退换货", and also
		// updates the list row behind the detail.
		click(d, R.id.new_order_sub_sign_id);
		waitUntil(() -> "已收货".equals(text(d, R.id.sub_order_state_id)));
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertEquals("退换货", text(d, R.id.new_order_sub_sign_id));
		assertEquals("订单状态：已收货", text(subRows(row(list, 2)).get(0), R.id.new_order_sub_state));
		// The second press of the relabelled button opens the exchange list for sub-order 7101.
		click(d, R.id.new_order_sub_sign_id);
		assertEquals("7101", next(ExchangeListActivity_.class).get().getIntent().getStringExtra("list_id"));
	}

	@Test
	public void mainOrderDetailPaysThroughThePaymentChoiceAndOnlyFinishedOrdersAreDeleted() {
		ListView list = orders();
		click(row(list, 1).findViewById(R.id.btn_order_item_detail_id));
		MainOrderDetailActivity_ d = next(MainOrderDetailActivity_.class).get();
		waitUntil(() -> "2026011210002".equals(text(d, R.id.order_num_id)));
		assertEquals("未付款", text(d, R.id.order_state_id));
		assertEquals("￥99.00", text(d, R.id.order_payable_id));
		// The invoice section is hidden for this unpaid order and is shown later for the paid one.
		assertEquals(View.GONE, d.findViewById(R.id.faipiao_linear_id).getVisibility());
		click(d, R.id.new_order_payway_id);
		ChoosePaymentActivity_ choose = next(ChoosePaymentActivity_.class).get();
		// The payment choice receives the order's id and number as string extras.
		Bundle pay = choose.getIntent().getExtras();
		assertEquals("7002", pay.getString("order_id"));
		assertEquals("2026011210002", pay.getString("order_sn"));
		click(choose, R.id.btn_choose_payment_alipay);
		// The test device has no Alipay client, so the payment ends in a toast and the order stays
		// unpaid.
		waitUntil(() -> "支付失败：未安装支付宝客户端，订单未支付".equals(ShadowToast.getTextOfLatestToast()));

		// Deleting asks first. After confirming, the detail finishes, the server marks 7002
		// deleted, and the list drops to the single paid order.
		click(d, R.id.fragment_title_order_delete);
		assertEquals("你确定要删除该订单吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitUntil(d::isFinishing);
		assertTrue(order("7002").deleted);
		waitUntil(() -> texts(list, R.id.txt_order_num_item_id).equals(List.of("2026010510001")));

		// With 7002 gone, the paid order has moved up to position 1.
		click(row(list, 1).findViewById(R.id.btn_order_item_detail_id));
		MainOrderDetailActivity_ paid = next(MainOrderDetailActivity_.class).get();
		waitUntil(() -> "已付款".equals(text(paid, R.id.order_state_id)));
		assertEquals("普通发票", text(paid, R.id.order_voucher_id));
		assertEquals(View.VISIBLE, paid.findViewById(R.id.faipiao_linear_id).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.new_order_payway_id).getVisibility());
		// Confirming the delete on a paid order changes nothing: the detail stays open and the
		// server order is not marked deleted. `settle()` lets any pending work run before this is
		// checked.
		click(paid, R.id.fragment_title_order_delete);
		confirm();
		settle();
		assertFalse(paid.isFinishing() || order("7001").deleted);
	}

	@Test
	public void afterSalesNeedsADescriptionAndNoMoreThanWasBought() {
		// The second sub-order of the paid order is the received one, so its detail offers "退换货".
		click(subRows(row(orders(), 2)).get(1).findViewById(R.id.new_order_img_sub_item_id));
		SubOrderDetailActivity_ d = next(SubOrderDetailActivity_.class).get();
		waitUntil(() -> "退换货".equals(text(d, R.id.new_order_sub_sign_id)));
		click(d, R.id.new_order_sub_sign_id);
		ListView goods = (ListView) next(ExchangeListActivity_.class).get().findViewById(R.id.act_exchange_list_list);
		waitUntil(() -> goods.getAdapter() != null);
		assertEquals(List.of("西湖龙井", "宁夏枸杞"), texts(goods, R.id.food_title));
		// Picks the first goods, "西湖龙井", the same way a tap on the row would.
		goods.performItemClick(row(goods, 0), 0, 0);
		ExchangeOrderActivity_ form = next(ExchangeOrderActivity_.class).get();
		waitUntil(() -> "西湖龙井".equals(text(form, R.id.text_act_exchnage_order_title)));
		// The quantity starts at 3 and cannot go higher. Pressing add toasts the limit, and typing
		// 9 is put back to 3. Pressing reduce then leaves 2, the number that gets sent.
		assertEquals("3", text(form, R.id.et_window_product_spec_number));
		assertTrue(((RadioButton) form.findViewById(R.id.radio_act_exchnage_order_invoice_yes)).isChecked());

		click(form, R.id.btn_act_exchnage_order_add);
		assertEquals("不能超过购买总数", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_window_product_spec_number, "9");
		assertEquals("3", text(form, R.id.et_window_product_spec_number));
		click(form, R.id.btn_act_exchnage_order_reduce);
		// Confirming without a description is refused with a toast. A description and the return
		// type have to be filled in first.
		click(form, R.id.btn_act_exchnage_order_confirm);
		assertEquals("请填写退换说明", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_act_exchnage_order_question, "茶叶受潮");
		click(form, R.id.radio_act_exchnage_order_type_return);
		click(form, R.id.btn_act_exchnage_order_confirm);
		waitUntil(form::isFinishing);
		// The first exchange the server recorded, given as list id, goods id, type, number,
		// invoice type and description.
		OrdersOldApi.Exchange e = OrdersOldApi.of(server).exchanges.get(0);
		assertEquals(List.of("7102", "1003", "2", "2", "1", "茶叶受潮"),
				List.of(e.list_id(), e.goods_id(), e.type(), String.valueOf(e.number()), e.inv_type(), e.pro_desc()));

		goods.performItemClick(row(goods, 0), 0, 0);
		ExchangeOrderActivity_ again = next(ExchangeOrderActivity_.class).get();
		// Reopening the same goods starts the quantity at 1, where it started at 3 before this
		// request.
		waitUntil(() -> "1".equals(text(again, R.id.et_window_product_spec_number)));
	}

	/**
	 * Builds the booking id from the shop plus the status's length: "3001" with "待确认" (3
	 * characters) gives "30013", and the code becomes "B30013". Two statuses of equal length for
	 * the same shop would give the same id.
	 */
	private ShopApi.Booking booking(String shop, String status) {
		ShopApi.Booking b = new ShopApi.Booking();
		b.booking_id = shop + status.length();
		b.bcode = "B" + b.booking_id;
		b.goods_id = shop;
		b.name = "小明";
		b.phone = "13800138000";
		b.adult = "2";
		b.child = "1";
		b.booking_time = "2030-1-5 18:30";
		b.status = status;
		b.user = user;
		// Adds the booking while holding the server state's monitor, the same lock the other
		// helpers take to change that state.
		synchronized (server.state) {
			ShopApi.of(server).bookings.add(b);
		}
		return b;
	}

	@Test
	public void bookingDetailStartedByTheHostShowsTheBookingAndCancelsIt() {
		ShopApi.Booking waiting = booking("3001", "待确认");
		Bundle id = new Bundle();
		id.putString("booking_id", waiting.booking_id);
		ReservationDetailActivity d = start(ReservationDetailActivity.class, id).get();
		waitUntil(() -> "海景粤菜馆".equals(text(d, R.id.text_house_name_id)));
		// The adult count "2" and child count "1" are shown as "成人2人，儿童1人".
		assertEquals("成人2人，儿童1人", text(d, R.id.reservation_repast_num));
		assertEquals("2030-1-5 18:30", text(d, R.id.reservation_repast_time_id));
		// Cancelling finishes the screen and changes the status on this very booking object, which
		// the server's list holds.
		click(d, R.id.btn_reservation_calen_order);
		waitUntil(d::isFinishing);
		assertEquals("已取消", waiting.status);
		ReservationDetailActivity cancelled = start(ReservationDetailActivity.class, id).get();
		waitUntil(() -> "已取消".equals(text(cancelled, R.id.reservation_done_id)));
		// Opened again with the same id, the cancelled booking shows "已取消" and hides the cancel
		// button.
		assertEquals(View.GONE, ((Button) cancelled.findViewById(R.id.btn_reservation_calen_order)).getVisibility());
	}
}
