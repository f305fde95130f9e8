/*
 * Drives the newer storefront with Robolectric against a StoreServer whose state the assertions
 * read directly. It covers buying from a goods row or a detail screen, the payment SDK chosen by
 * the user's pay method, the payment result screen and its voice commands, and the first address
 * form and phone binding that follow a paid order. Helpers build on each other: startApp logs in
 * and finds the user by token, openList opens a list from the launcher, buyFromRow taps a row's
 * buy button, and newOrder waits for the next order the server stores. Orders are found by index
 * in server.state.orders, so each check takes orderCount() before the action that should create
 * one. The Alipay paid flag and the voice property are reset before every test so one test's
 * setting does not reach the next.
 */
package com.telmelio.store;

import static com.telmelio.store.GoodsTest.start;
import static com.telmelio.store.GoodsTest.titles;
import static com.telmelio.store.GoodsTest.v;
import static com.telmelio.store.TestSupport.launchLoggedIn;
import static com.telmelio.store.TestSupport.token;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.activity.GoodListActivityNew;
import com.telmelio.store.activity.MyOrderList;
import com.telmelio.store.activity.NewAddAddressActivity;
import com.telmelio.store.activity.OrderDetailsActivity;
import com.telmelio.store.activity.PaySucceeActivity;
import com.telmelio.store.activity.PhoneConfirmActivity;
import com.telmelio.store.activity.UserCenterActivity;
import com.telmelio.store.activity.UserChoosePayment;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.view.VoiceRecDialog;
import com.telmelio.store.view.XListView;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import storeserver.Address;
import storeserver.Order;
import storeserver.Sku;
import storeserver.StoreServer;
import storeserver.User;

/** Buy now, payment, the payment result, the first address, phone binding and the default payment method (Gen A). */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
	/**
	 * Fresh for each test from server(); every helper and assertion reads its state.
	 */
	private StoreServer server;
	/**
	 * Set by startApp from the session token and null until then, so a test calls startApp or
	 * openList before using it.
	 */
	private User user;

	@Before
	public void setUp() {
		server = server();
		// Payments fail by default; only payForTowel and the voice test switch the paid flag on.
		TestSupport.setAlipayPaid(false);
		// Drops a phrase left by speak in an earlier test, since system properties outlive the
		// test instance.
		System.clearProperty("stub.voice.text");
	}

	@After
	public void tearDown() {
		// Restores the unpaid default so a test that set paid does not leak into the next one.
		TestSupport.setAlipayPaid(false);
	}

	/** The launcher, once the app holds the session of its login (each test's device, so its user, is new). */
	private Activity startApp() {
		Activity main = launchLoggedIn(server);
		// The user is looked up only after the launch, because launchLoggedIn is what gives the
		// session its token.
		user = server.state.userByToken(token());
		return main;
	}


	/** Taps a launcher button and returns the list it opens, once the first page shows. */
	private GoodListActivityNew openList(int button) {
		Activity main = startApp();
		main.findViewById(button).performClick();
		// Advances the main looper clock 600 ms so work the click posted with a delay runs before
		// the list screen is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GoodListActivityNew list = start(GoodListActivityNew.class);
		// The first page arrives asynchronously, so an empty adapter means it has not loaded yet.
		waitUntil(() -> list.adapter.getCount() > 0);
		return list;
	}

	/** Taps the buy button of the SKU's row. */
	private void buyFromRow(GoodListActivityNew list, int skuId) {
		// The adapter holds one row ahead of the titles, so a name at index 0 of titles(list) sits
		// at position 1; a name that is absent gives indexOf -1, which lands on position 0.
		int row = titles(list).indexOf(server.state.sku(skuId).goodsName) + 1;
		XListView lv = v(list, R.id.list_goods);
		// The row is built fresh with a null convertView and clicked directly, without laying out
		// the list.
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.bt_buy).performClick();
	}

	private int orderCount() {
		// Reads under the monitor of server.state, the same lock newOrder and the card set-up in
		// CartOldTest take.
		synchronized (server.state) {
			return server.state.orders.size();
		}
	}

	/** Waits for the order made after there were {@code before}, and returns it. */
	private Order newOrder(int before) {
		// Relies on orders being appended in creation order: with 3 orders counted before, the new
		// one is orders.get(3).
		waitUntil(() -> orderCount() > before);
		synchronized (server.state) {
			return server.state.orders.get(before);
		}
	}

	/** Buys a towel (paid when the test set it) from the goods list and returns the screen the payment opens. */
	private PaySucceeActivity payForTowel() {
		// Set before the list opens so the buy's Alipay call reports success and the result screen
		// is started.
		TestSupport.setAlipayPaid(true);
		GoodListActivityNew list = openList(R.id.button3);
		buyFromRow(list, 2003);
		// peek, not get, so the started intent stays queued.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return start(PaySucceeActivity.class);
	}

	/** Picks the item of the region dialog showing now. */
	private static void pick(int item) {
		// The region picker shows one dialog per level, so each pick acts on the newest: province,
		// then city, then district.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(item);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) v(a, id)).setText(text);
	}

	/** Saves a new address in 广东省 深圳市 南山区 and returns the screen opened after the bind. */
	private Intent saveAddress(NewAddAddressActivity add) {
		type(add, R.id.txt_The_consignee, "张三");
		type(add, R.id.txt_contact_number, "13800138000");
		// Tapping the region field opens the first level; picks 0, 1, 1 give 广东省, 深圳市, 南山区, as the
		// assertion below checks.
		v(add, R.id.txt_address_province).performClick();
		pick(0);
		pick(1);
		pick(1);
		assertEquals("广东省深圳市南山区", ((TextView) v(add, R.id.txt_address_province)).getText().toString());
		type(add, R.id.txt_The_street_address, "科技园1号");
		v(add, R.id.btnConfirm_compile).performClick();
		// Saving binds the address and then starts the next screen; get consumes that intent so
		// later checks see an emptied queue.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The address screen the payment result leads to when the user has no default address. */
	private NewAddAddressActivity addressAfterPayment() {
		PaySucceeActivity paid = payForTowel();
		// Lets the result screen's delayed steps run; with no default address it finishes and the
		// address form is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitUntil(paid::isFinishing);
		return start(NewAddAddressActivity.class);
	}

	@Test
	public void buyNowFromDetailAndListRowCreatesOrdersAndSoldOutSays() {
		GoodListActivityNew list = openList(R.id.button1);
		Sku rice = server.state.sku(1001), puer = server.state.sku(1004);
		// Stock and order count are read before buying so the decreases can be checked against
		// them.
		int riceStock = rice.stock, puerStock = puer.stock, before = orderCount();
		XListView lv = v(list, R.id.list_goods);
		// Position is the title index plus one, as in buyFromRow.
		lv.performItemClick(null, titles(list).indexOf(puer.goodsName) + 1, 0);
		DetailsActivity detail = start(DetailsActivity.class);
		// The detail's quantity controls exist only once the goods data has loaded, so add is
		// looked up until it appears.
		waitUntil(() -> detail.findViewById(R.id.add) != null);
		// One tap on add takes the quantity from 1 to 2, so the order is for 2 items at 128.0
		// each, total 256.0.
		v(detail, R.id.add).performClick();
		detail.btn_food_add_car.performClick();
		Order o = newOrder(before);
		assertEquals(user.id, o.userId);
		assertEquals(1004, o.lines.get(0).skuId);
		assertEquals(2, o.lines.get(0).number);
		assertEquals(256.0, o.totalAmount, 0);
		assertEquals(puerStock - 2, puer.stock);
		assertEquals("1", o.orderStatus);
		// Waits for the app to record this order's id in Constant.order_id_paySucc before the next
		// buy starts.
		waitUntil(() -> Constant.order_id_paySucc == o.orderId);

		// A row buy takes quantity 1: one item at 59.9, stock down by one.
		buyFromRow(list, 1001);
		Order row = newOrder(before + 1);
		assertEquals(1001, row.lines.get(0).skuId);
		assertEquals(1, row.lines.get(0).number);
		assertEquals(59.9, row.totalAmount, 0);
		assertEquals(riceStock - 1, rice.stock);

		// SKU 1005 has no stock: the sold-out toast shows and no order is stored, so the count
		// stays at before + 2.
		buyFromRow(list, 1005);
		waitUntil(() -> ShadowToast.showedToast("抱歉，该产品已售罄!"));
		assertEquals(before + 2, orderCount());
		assertEquals(0, server.state.sku(1005).stock);
	}

	@Test
	public void paymentGoesToTheSdkOfTheUsersMethodAndStaysUnpaid() {
		GoodListActivityNew list = openList(R.id.button3);
		// null and "A" take the Alipay path just as "1" does; only "2" goes to UnionPay, and the
		// order records "A" for every other value.
		String[] methods = { null, "1", "A", "2" };
		for (String method : methods) {
			user.payMethod = method;
			// Counts of calls each SDK has seen are taken per pass, so the new call is found at
			// that index.
			int before = orderCount(), alipay = PayTask.getOrderInfos().size(), unionpay = UPPayAssistEx.getTradeNumbers().size();
			buyFromRow(list, 2003);
			Order o = newOrder(before);
			if ("2".equals(method)) {
				waitUntil(() -> UPPayAssistEx.getTradeNumbers().size() > unionpay);
				assertEquals(o.tradeNo, UPPayAssistEx.getTradeNumbers().get(unionpay));
				assertEquals(alipay, PayTask.getOrderInfos().size());
			} else {
				// No Alipay client is present, so the payment fails with this toast; the order
				// info names the order id, the goods and the 29.90 total.
				waitUntil(() -> "支付失败：未安装支付宝客户端，订单未支付".equals(ShadowToast.getTextOfLatestToast()));
				assertEquals("out_trade_no=\"" + o.orderId + "\"&subject=\"竹纤维毛巾\"&total_fee=\"29.90\"",
						PayTask.getOrderInfos().get(alipay));
				assertEquals(unionpay, UPPayAssistEx.getTradeNumbers().size());
				// Cleared so the next pass's wait sees only its own toast.
				ShadowToast.reset();
			}
			assertEquals("2".equals(method) ? "2" : "A", o.payMethod);
			// payFlag stays "1" on both paths, and no result screen is started.
			assertEquals("1", o.payFlag);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	@Test
	public void paidOrderWithoutAddressGetsTheNewAddressBoundAndAsksForThePhone() {
		// Taken before paying so newOrder finds the towel order.
		int before = orderCount();
		NewAddAddressActivity add = addressAfterPayment();
		Order o = newOrder(before);
		Intent next = saveAddress(add);

		Address a = user.addresses.get(0);
		assertEquals("张三", a.consignee);
		assertEquals(77, a.city);
		assertEquals("0", a.isDefault);
		// The order takes the new address as province, city, district and street joined without
		// spaces, plus the new mobile.
		assertEquals("广东省深圳市南山区科技园1号", o.address);
		assertEquals("13800138000", o.mobile);
		assertEquals(PhoneConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("paySucc", false));
		assertEquals("地址更改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addressFormNamesTheFirstMissingFieldAndRejectsABadPhone() {
		startApp();
		// Built directly rather than through a payment, since only the form's checks are under
		// test.
		NewAddAddressActivity add = Robolectric.buildActivity(NewAddAddressActivity.class).setup().get();
		// Each step fills one more field and expects the toast for the next missing one; the last
		// step has every field filled and expects the phone number to be rejected.
		String[][] steps = { { null, "未填写收货人" }, { "consignee", "未填写手机号" }, { "mobile", "未选择收货地址" },
				{ "region", "未填写详细地址" }, { "detail", "手机号格式不正确" } };
		for (String[] step : steps) {
			if ("consignee".equals(step[0]))
				type(add, R.id.txt_The_consignee, "张三");
			if ("mobile".equals(step[0]))
				type(add, R.id.txt_contact_number, "15412345678");
			if ("region".equals(step[0])) {
				v(add, R.id.txt_address_province).performClick();
				// Picks 2, 0, 0 give 浙江省杭州市西湖区.
				pick(2);
				pick(0);
				pick(0);
			}
			if ("detail".equals(step[0]))
				type(add, R.id.txt_The_street_address, "文三路1号");
			v(add, R.id.btnConfirm_compile).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("浙江省杭州市西湖区", ((TextView) v(add, R.id.txt_address_province)).getText().toString());
		// Lets any pending work finish before asserting that nothing was saved.
		TestSupport.settle();
		assertTrue(user.addresses.isEmpty());
	}

	@Test
	public void bindingThePhoneAfterTheAddressStoresTheNewTokenAndOpensTheOrder() {
		int before = orderCount();
		Intent next = saveAddress(addressAfterPayment());
		Order o = newOrder(before);
		PhoneConfirmActivity phone = Robolectric.buildActivity(PhoneConfirmActivity.class, next).setup().get();

		// Seven digits: the send button refuses it with a toast.
		type(phone, R.id.edit_phone, "1390000");
		v(phone, R.id.bt_send_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Built from the user id so the number differs per test user, for example id 42 gives
		// 13900000042.
		String mobile = String.format("139%08d", user.id);
		type(phone, R.id.edit_phone, mobile);
		v(phone, R.id.bt_send_code).performClick();
		// The send button is disabled once the code is sent; the code is then read from the
		// server's record for this number.
		waitUntil(() -> !v(phone, R.id.bt_send_code).isEnabled());
		String code = server.state.smsCodes.get(mobile);
		// Confirming with the code field empty is refused with a toast.
		v(phone, R.id.button_confirm).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		type(phone, R.id.edit_code, code);
		v(phone, R.id.button_confirm).performClick();
		waitUntil(phone::isFinishing);
		assertEquals(mobile, user.mobile);
		// Binding issues the user a new token, and token() must return it, so the app has stored
		// it.
		assertEquals(user.token, token());
		assertEquals(mobile, Constant.mobile);
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		// The order detail opened is the order just paid.
		assertEquals(o.orderId, detail.getLongExtra("orderId", 0));
	}

	@Test
	public void paymentMethodChosenInTheUserCentreIsSavedAndUsedByTheNextPayment() {
		Activity main = startApp();
		main.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		UserCenterActivity centre = start(UserCenterActivity.class);
		// The info text fills once the centre has loaded the user, so the wait marks the screen as
		// ready.
		waitUntil(() -> ((TextView) v(centre, R.id.fragment_user_center_info_lv1)).getText().length() > 0);
		v(centre, R.id.Method_of_paymen_lin).performClick();
		UserChoosePayment choose = start(UserChoosePayment.class);
		// checkYeepay is checked when the screen opens; choosing checkYinlian unchecks it, so only
		// one option is checked at a time.
		assertTrue(((CheckedTextView) v(choose, R.id.checkYeepay)).isChecked());
		v(choose, R.id.checkYinlian).performClick();
		assertFalse(((CheckedTextView) v(choose, R.id.checkYeepay)).isChecked());
		v(choose, R.id.btnConfirm).performClick();
		waitUntil(choose::isFinishing);
		// "2" is the value the buy path sends to UnionPay, as the payment test shows.
		assertEquals("2", user.payMethod);
		assertEquals("默认支付方式已设为银联支付", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.button3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GoodListActivityNew list = start(GoodListActivityNew.class);
		waitUntil(() -> list.adapter.getCount() > 0);
		int before = orderCount(), unionpay = UPPayAssistEx.getTradeNumbers().size();
		buyFromRow(list, 2003);
		waitUntil(() -> UPPayAssistEx.getTradeNumbers().size() > unionpay);
		assertEquals(newOrder(before).tradeNo, UPPayAssistEx.getTradeNumbers().get(unionpay));
	}

	/** Holds the voice dialog's button down and lets go, as a user speaking. */
	private static void speak(String heard) {
		// The phrase goes in the system property that setUp clears, ahead of the press and release
		// below.
		System.setProperty("stub.voice.text", heard);
		VoiceRecDialog dialog = (VoiceRecDialog) ShadowDialog.getLatestDialog();
		// Down and up share the down time t, and the up's event time is 500 ms later, making a
		// half-second press.
		long t = SystemClock.uptimeMillis();
		dialog.getYuyinBt().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
		dialog.getYuyinBt().dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 0, 0, 0));
		// Runs what the release posted, so the phrase is handled before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The payment result screen again, its voice dialog open once the prompt was spoken. */
	private static PaySucceeActivity listening(Intent result) {
		// Each call builds a new screen from the same result intent, so one test can try several
		// commands.
		PaySucceeActivity pay = Robolectric.buildActivity(PaySucceeActivity.class, result).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The voice dialog opens after the prompt is spoken, so the wait is on the synthesizer's
		// record of spoken text.
		waitUntil(() -> !pay.getSpeechSynthesizer().getSpokenTexts().isEmpty());
		return pay;
	}

	@Test
	public void paymentResultVoiceOpensOrdersSearchesGoodsOrGoesBack() {
		Activity main = startApp();
		// A saved address with isDefault "0" keeps the result screen open instead of leading to
		// the address form, and sets Constant.isDefaultAdd.
		Address home = new Address();
		home.id = server.state.newId();
		home.consignee = "李四";
		home.mobile = "13800138000";
		home.provinceStr = "江苏省";
		home.cityStr = "南京市";
		home.address = "中山路1号";
		home.isDefault = "0";
		user.addresses.add(home);
		TestSupport.setAlipayPaid(true);
		main.findViewById(R.id.button3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GoodListActivityNew list = start(GoodListActivityNew.class);
		waitUntil(() -> list.adapter.getCount() > 0);
		buyFromRow(list, 2003);
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PaySucceeActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(Constant.isDefaultAdd);

		PaySucceeActivity pay = listening(result);
		assertEquals(View.VISIBLE, v(pay, R.id.pay_succee_btn_id).getVisibility());
		assertEquals(View.GONE, v(pay, R.id.pay_error_btn_id).getVisibility());
		assertFalse(pay.isFinishing());
		// "我的订单" closes the screen and opens the order list.
		speak("我的订单");
		assertTrue(pay.isFinishing());
		assertEquals(MyOrderList.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		PaySucceeActivity search = listening(result);
		// Any other phrase is taken as a goods search, started with SearchType "2" and the keyword
		// in the extra named keywor.
		speak("毛巾");
		waitUntil(search::isFinishing);
		Intent found = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GoodListActivityNew.class.getName(), found.getComponent().getClassName());
		assertEquals("2", found.getStringExtra("SearchType"));
		assertEquals("毛巾", found.getStringExtra("keywor"));

		PaySucceeActivity back = Robolectric.buildActivity(PaySucceeActivity.class, result).setup().visible().get();
		// Here the dialog is opened by tapping the microphone image rather than by waiting for the
		// prompt.
		v(back, R.id.img_yuyin).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A refusal only closes the screen; nothing is started.
		speak("不需要，再见");
		assertTrue(back.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		PaySucceeActivity typed = Robolectric.buildActivity(PaySucceeActivity.class, result).setup().visible().get();
		// Typed searches: an unknown word shows a toast and keeps the screen open; a known one
		// opens the list with SearchType "1".
		GoodsTest.search(typed, "没有这种货");
		waitUntil(() -> "暂时没有该产品".equals(ShadowToast.getTextOfLatestToast()));
		GoodsTest.search(typed, "红枣");
		waitUntil(typed::isFinishing);
		assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("SearchType"));
	}

	@Test
	public void quantityOfAnEarlierDetailIsNotBoughtOnTheNextOne() {
		GoodListActivityNew list = openList(R.id.button1);
		XListView lv = v(list, R.id.list_goods);
		lv.performItemClick(null, titles(list).indexOf(server.state.sku(1002).goodsName) + 1, 0);
		DetailsActivity first = start(DetailsActivity.class);
		waitUntil(() -> first.findViewById(R.id.add) != null);
		// Two taps take the first detail from 1 to 3; finish then drops it without buying.
		v(first, R.id.add).performClick();
		v(first, R.id.add).performClick();
		first.finish();

		lv.performItemClick(null, titles(list).indexOf(server.state.sku(1001).goodsName) + 1, 0);
		DetailsActivity second = start(DetailsActivity.class);
		waitUntil(() -> second.findViewById(R.id.add) != null);
		// The second detail starts back at 1, and buying it orders 1.
		assertEquals("1", ((TextView) v(second, R.id.txt_guige_num)).getText().toString());
		int before = orderCount();
		second.btn_food_add_car.performClick();
		assertEquals(1, newOrder(before).lines.get(0).number);
	}
}
