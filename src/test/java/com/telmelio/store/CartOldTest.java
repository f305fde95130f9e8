/*
 * Exercises the older cart and checkout path with Robolectric: cart rows and their spec dialog,
 * the order form with address choice, invoice and remark, each payment button, the order and
 * unpaid lists, and the login required before a logged-out checkout. Cart lines, addresses, cards
 * and orders are set up and read through server state and helpers inherited from CartOldTestBase,
 * so assertions compare the screens with what the server holds. Screens the app starts are taken
 * from the intent queue with next or nextIntent and built by hand, so each step must consume the
 * intent it expects before looking for the next one. Each payment test ends with the order still
 * unpaid, payFlag "1".
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telmelio.store.activity.CartActivity_;
import com.telmelio.store.activity.ChoosePaymentActivity_;
import com.telmelio.store.activity.GoodsListing_;
import com.telmelio.store.activity.InputOrderActivity_;
import com.telmelio.store.activity.LoginActivity_;
import com.telmelio.store.activity.LoginByPwdActivity;
import com.telmelio.store.activity.LogisticsListActivity_;
import com.telmelio.store.activity.MainOrderDetailActivity_;
import com.telmelio.store.activity.OrderAddressListActivity_;
import com.telmelio.store.activity.OrderConductActivity;
import com.telmelio.store.activity.OrderListActivity_;
import com.telmelio.store.activity.YeePayActivity_;
import com.telmelio.store.activity.YeepayQvodplayerActivity_;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.pay.Upomp_Pay_DemoActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import storeserver.Card;
import storeserver.CartLine;
import storeserver.Order;

/** The older cart and checkout, from the older lists' cart icon: the cart, the order form, payment and the login gate. */
@RunWith(RobolectricTestRunner.class)
public class CartOldTest extends CartOldTestBase {

	/**
	 * The quantity field of a row's spec dialog, read as text.
	 */
	private static String number(Dialog spec) {
		return ((TextView) spec.findViewById(R.id.et_window_product_spec_number)).getText().toString();
	}

	private static void press(Dialog spec, int id) {
		spec.findViewById(id).performClick();
		// Idles so work the click posted is done before the number is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void cartShowsRowsChangesNumbersAndDeletes() {
		// Rice at 2 × 59.90 and the cleanser at 1 × 39.00 give the 158.80 total below.
		CartLine rice = line(1001, 2);
		line(2001, 1);
		logIn();
		CartActivity_ cart = openCart().get();
		assertEquals(2, rows(cart));
		assertEquals("五常大米", text(row(cart, 0), R.id.check_item_act_cart_title));
		assertEquals("5kg", text(row(cart, 0), R.id.text_item_act_cart_spec));
		assertEquals("￥59.90", text(row(cart, 0), R.id.text_item_act_cart_price));
		assertEquals("合计：￥158.80", text(cart, R.id.check_act_cart_menu_checked1));

		// The row's spec dialog: − stops at 1, + counts up, confirm saves.
		row(cart, 0).findViewById(R.id.lin_id_item_car).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		ViewGroup specs = (ViewGroup) spec.findViewById(R.id.layout_window_product_spec_spec);
		assertEquals("5kg", ((TextView) specs.getChildAt(0)).getText().toString());
		// From 2, the first − gives 1 and the second leaves it at 1.
		press(spec, R.id.btn_window_product_spec_decr);
		press(spec, R.id.btn_window_product_spec_decr);
		assertEquals("1", number(spec));
		// Two + presses make 3, which confirm saves to the cart line.
		press(spec, R.id.btn_window_product_spec_add);
		press(spec, R.id.btn_window_product_spec_add);
		press(spec, R.id.btn_window_product_spec_decr_confrim);
		waitUntil(() -> rice.number == 3 && "3".equals(text(row(cart, 0), R.id.text_item_act_cart_number1)));
		// A typed number is saved too.
		row(cart, 0).findViewById(R.id.lin_id_item_car).performClick();
		spec = ShadowDialog.getLatestDialog();
		((TextView) spec.findViewById(R.id.et_window_product_spec_number)).setText("5");
		press(spec, R.id.btn_window_product_spec_decr_confrim);
		// 5 × 59.90 = 299.50, plus 39.00 for the cleanser, gives 338.50.
		waitUntil(() -> rice.number == 5 && "合计：￥338.50".equals(text(cart, R.id.check_act_cart_menu_checked1)));

		// Delete needs a checked row, then a confirmation.
		click(cart, R.id.check_act_cart_menu_checked);
		click(cart, R.id.del_car_id);
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
		// Checks only the cleanser row, so the deletion leaves rice.
		row(cart, 1).findViewById(R.id.check_item_act_cart_title).performClick();
		click(cart, R.id.del_car_id);
		confirm();
		waitUntil(() -> rows(cart) == 1 && user.cart.size() == 1 && user.cart.get(0) == rice);

		// Rows come back checked; deleting the last one leaves the empty cart, which leads to the food list.
		click(cart, R.id.del_car_id);
		confirm();
		waitUntil(() -> cart.findViewById(R.id.defualt_btn) != null);
		assertTrue(user.cart.isEmpty());
		// defualt_btn exists only in the empty-cart layout.
		click(cart, R.id.defualt_btn);
		assertEquals("com.telmelio.store.activity.FoodListActivity_", nextIntent().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "zh-rCN") // the invoice is offered in Chinese only
	public void checkoutSendsTheFormAndOpensThePaymentChoice() {
		line(1001, 2);
		CartLine cleanser = line(2001, 1);
		address("张三", 6, 77, 1005, "科技园1号", true).mobile = "12345"; // shorter than a mobile number
		address("李四", 6, 77, 1004, "中心路2号", false);
		logIn();
		CartActivity_ cart = openCart().get();
		// Unchecks the cleanser, leaving rice at 2 × 59.90 = 119.80 to check out.
		row(cart, 1).findViewById(R.id.check_item_act_cart_title).performClick();
		InputOrderActivity_ form = checkout(cart).get();
		// The form opens on the address passed true, with its short mobile shown as stored.
		assertEquals("张三", text(form, R.id.layout_preson_old));
		assertEquals("12345", text(form, R.id.layout_preson_iphone_old));
		assertEquals("广东省深圳市南山区科技园1号", text(form, R.id.layout_address_old));
		assertEquals("运费：￥0.00", text(form, R.id.txt_freight));
		assertEquals("总价：￥119.80", text(form, R.id.txt_tot_price));
		// The goods listing shows only the checked line.
		click(form, R.id.txt_commodity_list);
		GoodsListing_ goods = next(GoodsListing_.class).get();
		ListView listed = (ListView) goods.findViewById(R.id.list_act_cart_group1);
		assertEquals(1, listed.getAdapter().getCount());
		assertEquals("五常大米", text(listed.getAdapter().getView(0, null, listed), R.id.check_item_act_cart_title));
		assertEquals("2", text(listed.getAdapter().getView(0, null, listed), R.id.text_item_act_cart_number));

		// Another address, picked from the address list.
		click(form, R.id.layout_The_consignee_information_old);
		Intent toList = nextIntent();
		// The address list is built from the intent the form started, and it loads asynchronously.
		ActivityController<OrderAddressListActivity_> list = Robolectric.buildActivity(OrderAddressListActivity_.class, toList).setup();
		ListView lv = (ListView) list.get().findViewById(R.id.list_add_address);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("广东省深圳市福田区中心路2号", text(lv.getAdapter().getView(1, null, lv), R.id.txt_address_details));
		// Picking the second row sets the list's result; the form was built separately, so the
		// result is handed to it through its shadow.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		shadowOf(form).receiveResult(toList, shadowOf(list.get()).getResultCode(), shadowOf(list.get()).getResultIntent());
		assertEquals("李四", text(form, R.id.layout_preson_old));

		// The holiday send time and a commercial invoice with a title become sendTime 节假日, invType
		// "1" and invPayee.
		click(form, R.id.btn_The_holiday_season);
		click(form, R.id.btn_Commercial_invoice);
		type(form, R.id.edi_commercial_title, "示例科技有限公司");
		type(form, R.id.et_beichu, "请下午送达");
		click(form, R.id.btn_order_in_submit);
		ActivityController<ChoosePaymentActivity_> pay = next(ChoosePaymentActivity_.class);
		Order o = lastOrder();
		assertEquals(String.valueOf(o.orderId), pay.getIntent().getStringExtra("order_id"));
		assertEquals(1, o.lines.size());
		assertEquals(1001, o.lines.get(0).skuId);
		assertEquals(119.8, o.totalAmount, 0.001);
		assertEquals("李四", o.consignee);
		assertEquals("节假日", o.sendTime);
		assertEquals("1", o.invType);
		assertEquals("示例科技有限公司", o.invPayee);
		assertEquals("请下午送达", o.remark);
		assertEquals("1", o.payFlag);
		// Only the checked line leaves the cart; the unchecked cleanser stays.
		assertEquals(List.of(cleanser), user.cart);
		assertTrue(form.isFinishing());
	}

	/** Checks out the account's only row to its default address; the payment choice for the new order. */
	private ChoosePaymentActivity_ placeOrder() {
		line(1001, 1);
		address("张三", 6, 77, 1005, "科技园1号", true);
		logIn();
		InputOrderActivity_ form = checkout(openCart().get()).get();
		// Submits at once with the default address and the single line, 59.90 in total.
		click(form, R.id.btn_order_in_submit);
		return next(ChoosePaymentActivity_.class).get();
	}

	@Test
	public void alipayAndUnionPayGetTheOrderAndLeaveItUnpaid() {
		ChoosePaymentActivity_ pay = placeOrder();
		Order o = lastOrder();
		// Earlier calls may already be recorded, so the new one is found at this index.
		int before = PayTask.getOrderInfos().size();
		click(pay, R.id.btn_choose_payment_alipay);
		waitUntil(() -> PayTask.getOrderInfos().size() > before
				&& "支付失败：未安装支付宝客户端，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(PayTask.getOrderInfos().get(before).startsWith("out_trade_no=\"" + o.orderId + "\""));
		assertTrue(PayTask.getOrderInfos().get(before).contains("total_fee=\"59.90\""));

		// The UnionPay button goes through Upomp_Pay_DemoActivity, which finishes after the SDK is
		// handed the order's trade number.
		click(pay, R.id.btn_choose_payment_unionpay);
		Upomp_Pay_DemoActivity up = next(Upomp_Pay_DemoActivity.class).get();
		waitUntil(() -> up.isFinishing());
		assertEquals("未安装银联支付控件，订单未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(UPPayAssistEx.getTradeNumbers().contains(o.tradeNo));
		assertEquals("1", o.payFlag);
	}

	@Test
	public void yeepayWithABoundCardOrItsPageLeavesTheOrderUnpaid() {
		// The card is added under the state's lock before ordering, so the card list shows it.
		synchronized (server.state) {
			Card c = new Card();
			c.id = server.state.newId();
			c.bindid = "yb-test";
			c.bank = "招商银行";
			c.lastno = "1234";
			c.credit = true;
			user.cards.add(c);
		}
		ChoosePaymentActivity_ pay = placeOrder();
		Order o = lastOrder();
		click(pay, R.id.btn_choose_payment_yeepay);
		YeepayQvodplayerActivity_ cards = next(YeepayQvodplayerActivity_.class).get();
		ListView lv = (ListView) cards.findViewById(R.id.yeepay_listview_id);
		waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View card = lv.getAdapter().getView(0, null, lv);
		// Only the card's last four digits are shown, after the masked groups.
		assertEquals("**** **** **** **** 1234", text(card, R.id.pay_item_kahao));

		// The web page, for the order.
		click(cards, R.id.btn_write_order_yeepay_id);
		YeePayActivity_ page = next(YeePayActivity_.class).get();
		String url = shadowOf((WebView) page.findViewById(R.id.webview_id)).getLastLoadedUrl();
		// The payment page is loaded with the order id as its first query parameter.
		assertTrue(url, url.startsWith("https://shop.example/mobile/Yee?order_id=" + o.orderId + "&"));

		// The bound card: the payment is not completed; the unpaid orders offer it again.
		card.findViewById(R.id.bind_linear_id).performClick();
		OrderConductActivity conduct = next(OrderConductActivity.class).get();
		assertEquals("易宝支付未完成，订单未支付", ShadowToast.getTextOfLatestToast());
		click(conduct, R.id.btn_order_conduct_pay_id);
		LogisticsListActivity_ unpaid = next(LogisticsListActivity_.class).get();
		ListView orders = (ListView) unpaid.findViewById(R.id.list_logistics);
		waitUntil(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
		View row = orders.getAdapter().getView(0, null, orders);
		// The unpaid list labels the order number with 订单号 and shows the 59.90 total.
		assertEquals("订单号" + o.orderNumber, text(row, R.id.item_fragment_stay_pay_list_code));
		assertEquals("59.90", text(row, R.id.item_fragment_stay_pay_list_money));
		row.findViewById(R.id.item_fragment_stay_pay_list_choose).performClick();
		// Choosing from the unpaid list reopens the payment choice for the same order.
		assertEquals(String.valueOf(o.orderId), next(ChoosePaymentActivity_.class).getIntent().getStringExtra("order_id"));
		assertEquals("1", o.payFlag);
	}

	/** The order's number and the day it was made. */
	private static String shown(Order o) {
		// Formats the day in the default time zone, the form that listed() extracts from the
		// lists.
		return o.orderNumber + " " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(o.gmtCreated));
	}

	/** The orders a list shows (after its header rows), as number and day, as {@link #shown(Order)} gives them. */
	private static List<String> listed(Activity a, int list, int number, int time) {
		List<String> out = new ArrayList<>();
		ListView lv = (ListView) a.findViewById(list);
		// A missing list or adapter gives an empty result, so the waits keep polling until the
		// data arrives.
		if (lv != null && lv.getAdapter() != null)
			for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
				View row = lv.getAdapter().getView(i, null, lv);
				// Drops the 订单号 label and keeps the time text up to its first space, to match
				// shown().
				out.add(text(row, number).replace("订单号", "") + " " + text(row, time).split(" ")[0]);
			}
		return out;
	}

	/** The unpaid list, once it shows the orders. */
	private static void unpaidShows(List<String> orders) {
		// A fresh unpaid list on each call, so the orders are reloaded rather than read from an
		// earlier screen.
		Activity unpaid = Robolectric.buildActivity(LogisticsListActivity_.class).setup().get();
		waitUntil(() -> orders.equals(listed(unpaid, R.id.list_logistics, R.id.item_fragment_stay_pay_list_code,
				R.id.item_fragment_stay_pay_list_date)));
	}

	/** The older order list, once it shows the orders. */
	private static ActivityController<OrderListActivity_> orderListShows(List<String> orders) {
		ActivityController<OrderListActivity_> c = Robolectric.buildActivity(OrderListActivity_.class).setup();
		waitUntil(() -> orders.equals(listed(c.get(), R.id.fragment_order_lsit_id, R.id.txt_order_num_item_id,
				R.id.txt_order_item_time_id)));
		// Returned so the caller can open a row or destroy the screen.
		return c;
	}

	@Test
	public void olderCheckoutOrdersShowInTheOrderAndUnpaidListsUntilDeleted() {
		// Two orders, each checked out from one cart line; both stay unpaid.
		placeOrder();
		Order first = lastOrder();
		line(2001, 1);
		click(checkout(openCart().get()).get(), R.id.btn_order_in_submit);
		next(ChoosePaymentActivity_.class);
		Order second = lastOrder();
		// Both lists put the newest order first.
		unpaidShows(List.of(shown(second), shown(first)));
		ActivityController<OrderListActivity_> older = orderListShows(List.of(shown(second), shown(first)));

		// The first is deleted from its detail, opened from the order list.
		ListView lv = (ListView) older.get().findViewById(R.id.fragment_order_lsit_id);
		// Position 2 is expected to hold the first, older order; the wait on order_num_id below
		// checks that the detail shows its number.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.btn_order_item_detail_id).performClick();
		MainOrderDetailActivity_ d = next(MainOrderDetailActivity_.class).get();
		waitUntil(() -> first.orderNumber.equals(text(d, R.id.order_num_id)));
		click(d, R.id.fragment_title_order_delete);
		confirm();
		waitUntil(d::isFinishing);
		// The older list screen is torn down before the lists are rebuilt to show the deletion.
		older.pause().stop().destroy();
		unpaidShows(List.of(shown(second)));
		orderListShows(List.of(shown(second)));
	}

	@Test
	public void loggedOutCheckoutOpensTheLoginFirst() {
		// One line on the device, which shows while logged out, and one on the user's account.
		line(device(), 2001, 1);
		line(1001, 1);
		ActivityController<CartActivity_> c = openCart();
		assertEquals("保湿洗面奶", text(row(c.get(), 0), R.id.check_item_act_cart_title));
		click(c.get(), R.id.btn_act_cart_menu_confirm);
		ActivityController<LoginActivity_> login = next(LoginActivity_.class);
		assertTrue(login.getIntent().getBooleanExtra("bound", false));

		click(login.get(), R.id.text_login_by_pwd);
		LoginByPwdActivity byPwd = next(LoginByPwdActivity.class).get();
		type(byPwd, R.id.edit_phone, user.mobile);
		type(byPwd, R.id.edit_pwd, user.password);
		click(byPwd, R.id.button_sendcode);
		// Login finishes asynchronously; isLogin turns 1 once the session is held.
		waitUntil(() -> UserConfig.isLogin == 1);
		// Consumes the screen started after login so the final nextIntent sees the order form.
		nextIntent();
		// Pausing and resuming makes the cart reload, now showing the account's rice at row 0.
		c.pause().resume();
		waitUntil(() -> "五常大米".equals(text(row(c.get(), 0), R.id.check_item_act_cart_title)));
		click(c.get(), R.id.btn_act_cart_menu_confirm);
		assertEquals(InputOrderActivity_.class.getName(), nextIntent().getComponent().getClassName());
	}
}
