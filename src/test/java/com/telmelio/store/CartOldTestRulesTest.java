/*
 * Drives the older cart and order form under Robolectric against the store server seeded by the
 * base class. Each test writes cart lines and addresses into the server's state, logs the account
 * in, opens the cart and may move on to the order form. Assertions read both the screens (toasts,
 * visibility, row texts) and the server's state (cart lines, addresses, newest order).
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.activity.CartActivity_;
import com.telmelio.store.activity.ChoosePaymentActivity_;
import com.telmelio.store.activity.InputOrderActivity_;
import com.telmelio.store.activity.PaySucceeActivity;
import com.telmelio.store.config.Config_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import storeserver.Address;
import storeserver.CartLine;
import storeserver.Order;
import storeserver.Sku;

/** The rules the older cart and checkout rest on: selection, invoice title, new address, delivery regions, stock, free orders. */
@RunWith(RobolectricTestRunner.class)
public class CartOldTestRulesTest extends CartOldTestBase {

	/**
	 * Taps the entry labelled item in the latest alert dialog and runs the main looper so the
	 * tap's handlers finish; a label that no entry shows fails the test and names it.
	 */
	private static void pick(String item) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView lv = d.getListView();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (item.equals(lv.getAdapter().getItem(i).toString())) {
				shadowOf(d).clickOnItem(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		throw new AssertionError("no " + item);
	}

	/**
	 * The cart opens with its row checked, so the first tap unchecks it and the settle button only
	 * toasts; the second tap checks it again before checkout.
	 */
	@Test
	@Config(qualifiers = "zh-rCN") // the invoice is offered in Chinese only
	public void checkoutNeedsACheckedRowAndACompanyInvoiceItsTitle() {
		line(1001, 1);
		address("张三", 6, 77, 1005, "科技园1号", true);
		logIn();
		CartActivity_ cart = openCart().get();
		row(cart, 0).findViewById(R.id.check_item_act_cart_title).performClick();
		click(cart, R.id.btn_act_cart_menu_confirm);
		assertEquals("请至少选择一件要买的商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		row(cart, 0).findViewById(R.id.check_item_act_cart_title).performClick();
		InputOrderActivity_ form = checkout(cart).get();
		click(form, R.id.btn_Commercial_invoice);
		assertEquals(View.VISIBLE, form.findViewById(R.id.edi_commercial_title).getVisibility());
		click(form, R.id.btn_order_in_submit);
		assertEquals("请填写发票抬头", ShadowToast.getTextOfLatestToast());
		TestSupport.settle();
		assertNull(lastOrder());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	/**
	 * With no address on the account the form shows its new-address block; submit stays disabled
	 * until name, phone and street are all typed, and the first submit still fails for want of a
	 * region.
	 */
	@Test
	public void withoutAnAddressTheFormsAddressIsSavedAsTheDefault() {
		line(1001, 1);
		logIn();
		InputOrderActivity_ form = checkout(openCart().get()).get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.rel_id2).getVisibility());
		assertFalse(form.findViewById(R.id.btn_order_in_submit).isEnabled());
		type(form, R.id.et_The_consignee_name, "王五");
		type(form, R.id.et_The_consignee_ihone, "13812345678");
		assertFalse(form.findViewById(R.id.btn_order_in_submit).isEnabled());
		type(form, R.id.et_layout_The_consignee_address, "科技园3号");
		assertTrue(form.findViewById(R.id.btn_order_in_submit).isEnabled());
		// Without a region the form asks for the whole address.
		click(form, R.id.btn_order_in_submit);
		assertEquals(form.getString(R.string.input_address), ShadowToast.getTextOfLatestToast());
		// Each pick reads the latest dialog, so the calls go province, then the city list that
		// pick opened, then the district list; the button then joins the three names.
		click(form, R.id.selecte_city_id);
		pick("广东省");
		pick("深圳市");
		pick("南山区");
		assertEquals("广东省深圳市南山区", text(form, R.id.selecte_city_id));
		click(form, R.id.btn_order_in_submit);
		next(ChoosePaymentActivity_.class);
		// Its isDefault of "0" is the value the base's address helper writes for a default
		// address.
		Address a = user.addresses.get(0);
		assertEquals(1, user.addresses.size());
		assertEquals("0", a.isDefault);
		assertEquals("广东省深圳市南山区科技园3号", a.text());
		assertEquals("王五", lastOrder().consignee);
	}

	/**
	 * Sku 1008 is the milk line; submitting finishes the form and returns to the cart with no
	 * order written and both lines kept.
	 */
	@Test
	public void goodsNotDeliveredToTheAddressGoBackToTheCart() {
		CartLine milk = line(1008, 1);
		line(1001, 1);
		address("赵六", 16, 220, 1011, "中山路5号", true);
		logIn();
		ActivityController<CartActivity_> cart = openCart();
		InputOrderActivity_ form = checkout(cart.get()).get();
		click(form, R.id.btn_order_in_submit);
		Intent back = nextIntent();
		assertEquals(CartActivity_.class.getName(), back.getComponent().getClassName());
		assertTrue(form.isFinishing());
		assertNull(lastOrder());
		assertEquals(2, user.cart.size());

		// Delivers the returned intent to the cart already open, then waits until the milk row,
		// still first, shows the undeliverable notice.
		cart.newIntent(back);
		waitUntil(() -> rows(cart.get()) == 2 && row(cart.get(), 0).findViewById(R.id.un_shipping_id).getVisibility() == View.VISIBLE);
		assertEquals("纯牛奶", text(row(cart.get(), 0), R.id.check_item_act_cart_title));
		assertEquals("非常抱歉！该产品暂不支持配送至此区域", text(row(cart.get(), 0), R.id.un_shipping_id));
		assertEquals(View.GONE, row(cart.get(), 1).findViewById(R.id.un_shipping_id).getVisibility());
		assertEquals(milk, user.cart.get(0));
	}

	@Test
	public void rowsNotDeliveredToTheChosenCityAreListedApartAndDeletedTogether() {
		// Province 16 and city 220 are stored in the app's preferences as JSON before the cart
		// opens, so its first load already splits the lines by that city.
		Config_ config = new Config_(RuntimeEnvironment.getApplication());
		config.edit().chooseProvince().put("{'id':'16', 'type': '1', 'name': '江苏'}")
				.chooseCity().put("{'id':'220', 'type': '2', 'name': '南京'}").apply();
		line(1008, 2);
		CartLine rice = line(1001, 1);
		logIn();
		CartActivity_ cart = openCart().get();
		assertEquals(1, rows(cart));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_act_cart_group2).getVisibility());
		assertEquals("以下商品不支持配送至南京", text(cart, R.id.text_act_cart_group2_title));
		ListView apart = (ListView) cart.findViewById(R.id.list_act_cart_group2);
		assertEquals("纯牛奶", text(apart.getAdapter().getView(0, null, apart), R.id.check_item_act_cart_title));
		assertEquals("合计：￥59.90", text(cart, R.id.check_act_cart_menu_checked1));

		// confirm() taps the delete dialog's positive button; the group must hide before the
		// server's cart is compared with the rice line alone.
		click(cart, R.id.text_act_cart_group2_delete);
		confirm();
		waitUntil(() -> cart.findViewById(R.id.layout_act_cart_group2).getVisibility() == View.GONE);
		assertEquals(List.of(rice), user.cart);
	}

	/**
	 * Types 4 straight into the spec dialog's box, skipping the add button, and confirms; after
	 * settling, both the server line and the row still hold 1.
	 */
	@Test
	public void aNumberAboveTheStockIsNotSaved() {
		CartLine tea = line(1003, 1);
		logIn();
		CartActivity_ cart = openCart().get();
		row(cart, 0).findViewById(R.id.lin_id_item_car).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		((TextView) spec.findViewById(R.id.et_window_product_spec_number)).setText("4");
		spec.findViewById(R.id.btn_window_product_spec_decr_confrim).performClick();
		TestSupport.settle();
		assertEquals(1, tea.number);
		assertEquals("1", text(row(cart, 0), R.id.text_item_act_cart_number1));
	}

	/**
	 * Zeroes the gift sku's price on the server's state and restores it in finally, so the change
	 * ends with this test even if an assertion fails.
	 */
	@Test
	public void anOrderWithNothingToPayIsPaidAtOnce() {
		Sku gift = server.state.sku(2007);
		double price = gift.price;
		gift.price = 0;
		try {
			line(2007, 1);
			address("张三", 6, 77, 1005, "科技园1号", true);
			logIn();
			InputOrderActivity_ form = checkout(openCart().get()).get();
			assertEquals("总价：￥0.00", text(form, R.id.txt_tot_price));
			click(form, R.id.btn_order_in_submit);
			// With a zero total the submit goes straight to the success screen instead of the
			// payment choice, and stores the order with payFlag "2" and a zero amount.
			Intent paid = nextIntent();
			assertEquals(PaySucceeActivity.class.getName(), paid.getComponent().getClassName());
			assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
			Order o = lastOrder();
			assertEquals("2", o.payFlag);
			assertEquals(0, o.totalAmount, 0);
		} finally {
			gift.price = price;
		}
	}
}
