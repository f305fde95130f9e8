/*
 * Robolectric tests of the newer order screens: my orders, the badge lists, row buttons, changing
 * an order's address, the order detail and logistics. Each test logs in through the launcher, buys
 * towels from the goods list to create real orders, then sets order status and payment flags
 * straight in the server's state to stage each case. Every change to `server.state` is made while
 * holding its monitor. The order lists keep their rows in statics, so `setUp` clears them before
 * the app starts, and tests clear them again before reopening a list. Rows are read by drawing
 * adapter positions afresh, skipping the list's header at position 0 and its footer at the end.
 */
package com.telmelio.store;

import static com.telmelio.store.GoodsTest.titles;
import static com.telmelio.store.GoodsTest.v;
import static com.telmelio.store.TestSupport.launchLoggedIn;
import static com.telmelio.store.TestSupport.token;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.telmelio.store.activity.AddressListActivity;
import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.activity.GoodListActivityNew;
import com.telmelio.store.activity.LogisticsDetailActivity;
import com.telmelio.store.activity.MyOrderList;
import com.telmelio.store.activity.MyOrderListQuick;
import com.telmelio.store.activity.OrderDetailsActivity;
import com.telmelio.store.activity.PhoneConfirmActivity;
import com.telmelio.store.activity.UserCenterActivity;
import com.telmelio.store.fragment.FoodBasiceInfoFragment;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storeserver.Address;
import storeserver.Order;
import storeserver.Shipment;
import storeserver.StoreServer;
import storeserver.User;

/** My orders, the badge lists, row actions, changing an order's address, the order detail and logistics (Gen A). */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	private StoreServer server;
	private Activity main;
	private User user;

	@Before
	public void setUp() {
		// The order matters: a new server, then cleared statics, then the launch and login, and
		// only then the user lookup by the session token.
		server = server();
		resetLists();
		main = startApp(server);
		user = me(server);
	}

	/** The order lists keep their rows in statics that only their onDestroy clears. */
	static void resetLists() {
		MyOrderList.myOrderListData = null;
		MyOrderListQuick.myOrderListData = null;
		Constant.returnType = null;
		// With the Alipay flag false, each purchase leaves its order unpaid, which `buyTowels`
		// relies on.
		TestSupport.setAlipayPaid(false);
	}


	/** The launcher, once the app holds the session of its login (each test's device, so its user, is new). */
	static Activity startApp(StoreServer server) {
		Activity main = launchLoggedIn(server);
		return main;
	}

	static User me(StoreServer server) {
		// The server user owning the token the app logged in with.
		return server.state.userByToken(token());
	}

	/** The next screen the app started, built and shown. */
	static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		// Takes the next intent in the started-activity queue, so each call consumes one launch.
		// It asserts the target class, then creates, starts, resumes and shows the screen. If
		// nothing was started, the intent is null and the call throws.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().visible();
	}

	/** Buys towels (the store restocks them first) one at a time from the goods list (buy now; Alipay leaves them unpaid); the new orders, oldest first. */
	static List<Order> buyTowels(StoreServer server, Activity main, int count) {
		// Raises the towel SKU's stock by the count first, so that each of the purchases can
		// succeed.
		synchronized (server.state) {
			server.state.sku(2003).stock += count;
		}
		main.findViewById(R.id.button3).performClick();
		// Advances the main looper by 600 ms so the delayed start of the goods list runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		GoodListActivityNew list = next(GoodListActivityNew.class).get();
		waitUntil(() -> list.adapter.getCount() > 0);
		List<Order> out = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Records the order count and the number of Alipay requests before each buy. Once a
			// new pay request appears, the new order is the one at the old count; for example,
			// with 3 orders before, it is `orders.get(3)`.
			int before = server.state.orders.size(), paid = PayTask.getOrderInfos().size();
			XListView lv = v(list, R.id.list_goods);
			// The adapter position is the title's index plus 1, because position 0 is the list's
			// header.
			lv.getAdapter().getView(titles(list).indexOf("竹纤维毛巾") + 1, null, lv).findViewById(R.id.bt_buy).performClick();
			waitUntil(() -> PayTask.getOrderInfos().size() > paid);
			synchronized (server.state) {
				out.add(server.state.orders.get(before));
			}
		}
		// Finishes the goods list so later calls to `next` see only the screens the test opens
		// afterwards.
		list.finish();
		return out;
	}

	/** What the store does (tests only): the order's status and payment flag. */
	static void set(StoreServer server, Order o, String status, String payFlag) {
		synchronized (server.state) {
			o.orderStatus = status;
			o.payFlag = payFlag;
		}
	}

	/** A signed order (status 6, an after-sale allowed), as the store and the user's sign leave it (tests only). */
	static void signed(StoreServer server, Order o) {
		set(server, o, "6", "2");
		synchronized (server.state) {
			o.allowReturnFlag = "Y";
		}
	}

	/** The user centre from the launcher, once it shows the user. */
	static UserCenterActivity centre(Activity main) {
		// The launcher's second button opens the user centre. The wait ends once the user info
		// line has text.
		main.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		UserCenterActivity centre = next(UserCenterActivity.class).get();
		waitUntil(() -> ((TextView) v(centre, R.id.fragment_user_center_info_lv1)).getText().length() > 0);
		return centre;
	}

	/** Taps an entry of the user centre and returns the order list it opens, once loaded. */
	static <T extends Activity> T orders(UserCenterActivity centre, int entry, Class<T> cls) {
		v(centre, entry).performClick();
		T list = next(cls).get();
		// The wait ends on either outcome, rows or the empty picture, so an empty account does not
		// hang here.
		waitUntil(() -> rowCount(list) > 0 || shownEmpty(list));
		return list;
	}

	private static boolean shownEmpty(Activity list) {
		// The empty-picture ids of both list kinds. A given layout may lack some of them, hence
		// the null check.
		for (int id : new int[] { R.id.order_id_all, R.id.order_id_all1, R.id.order_id_quick, R.id.order_id_quick2, R.id.order_id_quick3 })
			if (list.findViewById(id) != null && list.findViewById(id).getVisibility() == View.VISIBLE)
				return true;
		return false;
	}

	static int rowCount(Activity list) {
		ListAdapter a = ((XListView) v(list, R.id.fragment_order_lsit_id)).getAdapter();
		// The adapter counts the header and the footer as well as the orders. For example, 5
		// orders give a count of 7.
		return a.getCount() - 2;
	}

	/** Row i of an order list, as drawn now. */
	static View row(Activity list, int i) {
		XListView lv = v(list, R.id.fragment_order_lsit_id);
		// Row i is adapter position i + 1. Passing no convert view draws it from the current data
		// each time.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** The load-more text under an order list. */
	static TextView footer(Activity list) {
		XListView lv = v(list, R.id.fragment_order_lsit_id);
		// The footer is the adapter's last position, and its text is the first child.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	/** Taps address i of the address list the app opened, once it shows. */
	static AddressListActivity pickAddress(int i) {
		AddressListActivity pick = next(AddressListActivity.class).get();
		ListView lv = v(pick, R.id.list_add_address);
		waitUntil(() -> lv.getAdapter() != null);
		// Taps the address item itself, then waits for the picker to close, by which time the
		// choice has been sent back.
		lv.getAdapter().getView(i, null, lv).findViewById(R.id.lin_item_addres).performClick();
		waitUntil(pick::isFinishing);
		return pick;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Title and status of each row, "orderSn status". */
	static List<String> rows(Activity list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < rowCount(list); i++)
			out.add(text(row(list, i), R.id.food_item_title_id) + " " + text(row(list, i), R.id.food_itemt_stau));
		return out;
	}

	/**
	 * The text `rows` expects for an order: its order number, a space, then the status.
	 */
	static String row(Order o, String status) {
		return o.orderNumber + " " + status;
	}

	/** Taps a row's button, checking its label. */
	static void tap(Activity list, int i, int button, String label) {
		// Asserts the label and visibility before the click, then idles the main looper so the
		// work posted by the click runs.
		Button b = row(list, i).findViewById(button);
		assertEquals(label, b.getText().toString());
		assertEquals(View.VISIBLE, b.getVisibility());
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Answers the dialog showing now, after checking its message. */
	static void confirm(String message) {
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		// Presses the positive button and lets the resulting work run.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An address of the user, made as the address screen makes it (tests set it up directly). */
	static Address address(StoreServer server, User u, String consignee, String detail, boolean isDefault) {
		Address a = new Address();
		synchronized (server.state) {
			a.id = server.state.newId();
			a.consignee = consignee;
			a.mobile = "13800138000";
			a.province = 6;
			a.city = 77;
			a.district = 1005;
			a.provinceStr = "广东省";
			a.cityStr = "深圳市";
			a.districtStr = "南山区";
			a.address = detail;
			// A default address is stored as "0" and any other as "1".
			a.isDefault = isDefault ? "0" : "1";
			u.addresses.add(a);
		}
		return a;
	}

	@Test
	public void myOrdersAndTheBadgeListsShowTheUsersOrdersPageByPage() {
		// Seven orders, oldest first: 0 shipped ("4"), 1 awaiting shipment ("1"), 2 signed with a
		// return requested, and 3 to 6 still unpaid.
		List<Order> o = buyTowels(server, main, 7);
		set(server, o.get(0), "4", "2");
		set(server, o.get(1), "1", "2");
		signed(server, o.get(2));
		String applied = AfterSaleTest.requestReturn(server, o.get(2)).changeOrderNumber + " 已申请";
		UserCenterActivity centre = centre(main);

		MyOrderList all = orders(centre, R.id.my_order_lin, MyOrderList.class);
		// The first page shows five rows, newest first. The two oldest only appear after the
		// footer is tapped, and then the footer hides.
		assertEquals(Arrays.asList(row(o.get(6), "待付款"), row(o.get(5), "待付款"), row(o.get(4), "待付款"),
				row(o.get(3), "待付款"), row(o.get(2), "已完成")), rows(all));
		assertEquals("实付款:", text(row(all, 0), R.id.food_item_price_id1));
		assertEquals("￥29.90", text(row(all, 0), R.id.food_item_price_id));
		assertEquals("竹纤维毛巾\t3条装", text(row(all, 0), R.id.text_goods_name));
		assertEquals("1", text(row(all, 0), R.id.food_item_num_id));
		assertEquals(View.VISIBLE, footer(all).getVisibility());
		footer(all).performClick();
		waitUntil(() -> rowCount(all) == 7);
		assertEquals(Arrays.asList(row(o.get(1), "待发货"), row(o.get(0), "已发货")), rows(all).subList(5, 7));
		assertEquals(View.GONE, footer(all).getVisibility());

		// The returns tab lists the return request by its own number with "已申请", and hides the
		// price as `INVISIBLE`.
		v(all, R.id.my_order_return).performClick();
		waitUntil(() -> rowCount(all) == 1);
		assertEquals(Arrays.asList(applied), rows(all));
		assertEquals(View.INVISIBLE, row(all, 0).findViewById(R.id.food_item_price_id).getVisibility());

		MyOrderListQuick toPay = orders(centre, R.id.txt_user_center_obligation1, MyOrderListQuick.class);
		assertEquals("待付款", ((TextView) v(toPay, R.id.quick_title)).getText().toString());
		assertEquals(Arrays.asList(row(o.get(6), "待付款"), row(o.get(5), "待付款"), row(o.get(4), "待付款"),
				row(o.get(3), "待付款")), rows(toPay));
		// Clears the quick list's static rows so the next badge list loads its own orders instead
		// of showing these.
		MyOrderListQuick.myOrderListData = null;
		MyOrderListQuick shipped = orders(centre, R.id.txt_user_center_Order_query1, MyOrderListQuick.class);
		assertEquals("已发货", ((TextView) v(shipped, R.id.quick_title)).getText().toString());
		assertEquals(Arrays.asList(row(o.get(0), "已发货")), rows(shipped));
		MyOrderListQuick.myOrderListData = null;
		MyOrderListQuick returns = orders(centre, R.id.txt_user_center_My_collection1, MyOrderListQuick.class);
		assertEquals(Arrays.asList(applied), rows(returns));
	}

	@Test
	public void rowButtonsPayCancelDeleteSignAndBuyAgainAfterAsking() {
		List<Order> o = buyTowels(server, main, 2);
		Order unpaid = o.get(0), shipped = o.get(1);
		set(server, shipped, "4", "2");
		MyOrderList list = orders(centre(main), R.id.my_order_lin, MyOrderList.class);
		assertEquals(Arrays.asList(row(shipped, "已发货"), row(unpaid, "待付款")), rows(list));

		int paid = PayTask.getOrderInfos().size();
		tap(list, 1, R.id.more_btn, "支付");
		waitUntil(() -> PayTask.getOrderInfos().size() > paid);
		// The Alipay order string begins with `out_trade_no` set to the order's id.
		assertTrue(PayTask.getOrderInfos().get(paid).startsWith("out_trade_no=\"" + unpaid.orderId + "\""));

		// Cancelling sets status "7", shown as "交易关闭". The same button then reads "删除订单", and
		// deleting removes the row.
		tap(list, 1, R.id.delete_btn, "取消订单");
		confirm("您真的要取消该订单吗？");
		waitUntil(() -> "订单取消成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("7", unpaid.orderStatus);
		assertEquals(row(unpaid, "交易关闭"), rows(list).get(1));

		tap(list, 1, R.id.delete_btn, "删除订单");
		confirm("您真的要删除该订单吗？");
		waitUntil(() -> rowCount(list) == 1);
		assertTrue(unpaid.deleted);

		// Signing the shipped order sets status "6" and shows it as "已完成".
		tap(list, 0, R.id.more_btn, "签收");
		confirm("是否确认签收");
		waitUntil(() -> "签收成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("6", shipped.orderStatus);
		assertEquals(row(shipped, "已完成"), rows(list).get(0));

		int before = server.state.orders.size();
		FoodBasiceInfoFragment.good_nums = "3"; // as a detail page showing 3 leaves it
		tap(list, 0, R.id.more_btn, "再买");
		waitUntil(() -> server.state.orders.size() > before);
		// Puts the shared static back once the reorder has arrived, so later tests start from 1.
		FoodBasiceInfoFragment.good_nums = "1";
		Order again = server.state.orders.get(before);
		// The reorder is for the same SKU with a quantity of 1, not the 3 held in `good_nums`, and
		// it is unpaid (pay flag "1").
		assertEquals(2003, again.lines.get(0).skuId);
		assertEquals(1, again.lines.get(0).number);
		assertEquals(user.id, again.userId);
		assertEquals("1", again.payFlag);
	}

	@Test
	public void orderAddressIsChangedFromTheRowAndFromTheDetail() {
		Address home = address(server, user, "张三", "科技园1号", true);
		Address office = address(server, user, "李四", "高新南一道2号", false);
		Order o = buyTowels(server, main, 1).get(0);
		// A new order takes the default address, here "home".
		assertEquals(home.text(), o.address);
		set(server, o, "1", "2");
		MyOrderList list = orders(centre(main), R.id.my_order_lin, MyOrderList.class);

		tap(list, 0, R.id.more_btn, "改地址");
		// Picking the second address updates the order's address and consignee on the server,
		// toasts success, and then starts the phone confirmation screen.
		pickAddress(1);
		assertEquals(PhoneConfirmActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals("地址更改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(office.text(), o.address);
		assertEquals("李四", o.consignee);

		row(list, 0).findViewById(R.id.order_line_id).performClick();
		ActivityController<OrderDetailsActivity> detail = next(OrderDetailsActivity.class);
		TextView shown = v(detail.get(), R.id.order_detail_address);
		waitUntil(() -> office.text().equals(shown.getText().toString()));
		v(detail.get(), R.id.arrow_id).performClick();
		// The detail is paused while the picker is in front. Once it resumes, it shows the newly
		// chosen address.
		detail.pause();
		pickAddress(0);
		assertEquals(home.text(), o.address);
		detail.resume();
		waitUntil(() -> home.text().equals(shown.getText().toString()));
		assertEquals("张三", ((TextView) v(detail.get(), R.id.order_detail_consignee)).getText().toString());
	}

	@Test
	public void orderDetailShowsTheOrderRefundsWithAReasonSignsAndOpensTheGoods() {
		address(server, user, "张三", "科技园1号", true);
		List<Order> o = buyTowels(server, main, 2);
		Order paid = o.get(0), shipped = o.get(1);
		set(server, paid, "1", "2");
		set(server, shipped, "4", "2");
		int stock = server.state.sku(2003).stock;
		MyOrderList list = orders(centre(main), R.id.my_order_lin, MyOrderList.class);

		row(list, 1).findViewById(R.id.order_line_id).performClick();
		OrderDetailsActivity detail = next(OrderDetailsActivity.class).get();
		waitUntil(() -> ((TextView) v(detail, R.id.status)).getText().length() > 0);
		// Each expected text in `shown` matches the view at the same index in `ids`. The unit
		// price reads "￥29.9", while the total reads "29.90".
		String[][] shown = { { "待发货" }, { "张三" }, { "13800138000" }, { "广东省深圳市南山区科技园1号" }, { "竹纤维毛巾\t3条装" },
				{ "数量:1" }, { "价格:￥29.9" }, { "29.90" }, { "支付宝支付" }, { "退款" } };
		int[] ids = { R.id.status, R.id.order_detail_consignee, R.id.order_detail_iphone, R.id.order_detail_address,
				R.id.order_details_goods_name, R.id.ordre_detail_num_id, R.id.ordre_detail_price, R.id.tot_price,
				R.id.pay_order_detatil, R.id.order_details_ok };
		for (int i = 0; i < ids.length; i++)
			assertEquals(shown[i][0], ((TextView) v(detail, ids[i])).getText().toString());
		assertEquals(View.VISIBLE, v(detail, R.id.arrow_id).getVisibility());
		// The logistics row stays hidden for an order still awaiting shipment. It shows for
		// statuses "4" and "5".
		assertEquals(View.GONE, v(detail, R.id.detail_lien4).getVisibility());

		v(detail, R.id.order_details_ok).performClick();
		AlertDialog reasons = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退款理由", shadowOf(reasons).getTitle().toString());
		shadowOf(reasons).clickOnItem(2);
		// Cancelling the reason dialog drops the pick, so it reopens with item 0 checked.
		// Confirming then sends "订错货", sets status "7" and pay flag "4", and returns 1 to stock.
		reasons.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		v(detail, R.id.order_details_ok).performClick();
		AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(0, again.getListView().getCheckedItemPosition());
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(detail::isFinishing);
		assertEquals("7", paid.orderStatus);
		assertEquals("4", paid.payFlag);
		assertEquals("订错货", paid.revokeReason);
		assertEquals(stock + 1, server.state.sku(2003).stock);

		set(server, paid, "1", "2"); // paid again: the reason picked is the one sent
		row(list, 1).findViewById(R.id.order_line_id).performClick();
		OrderDetailsActivity refund = next(OrderDetailsActivity.class).get();
		waitUntil(() -> "退款".equals(((TextView) v(refund, R.id.order_details_ok)).getText().toString()));
		v(refund, R.id.order_details_ok).performClick();
		AlertDialog picked = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// This time item 2 is picked and confirmed, so "不想要的商品" is the reason stored.
		shadowOf(picked).clickOnItem(2);
		picked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(refund::isFinishing);
		assertEquals("不想要的商品", paid.revokeReason);

		// Row 0 is the shipped order. Signing it in the detail relabels the button "申请售后" and
		// updates the list row as well.
		row(list, 0).findViewById(R.id.order_line_id).performClick();
		OrderDetailsActivity second = next(OrderDetailsActivity.class).get();
		waitUntil(() -> "签收".equals(((TextView) v(second, R.id.order_details_ok)).getText().toString()));
		assertEquals("已发货", ((TextView) v(second, R.id.status)).getText().toString());
		v(second, R.id.order_details_ok).performClick();
		confirm("是否确认签收");
		waitUntil(() -> "申请售后".equals(((TextView) v(second, R.id.order_details_ok)).getText().toString()));
		assertEquals("6", shipped.orderStatus);
		assertEquals("已完成", ((TextView) v(second, R.id.status)).getText().toString());
		assertEquals("已完成", text(row(list, 0), R.id.food_itemt_stau));

		v(second, R.id.order_detail_list_linear1).performClick();
		Intent goods = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), goods.getComponent().getClassName());
		// The goods entry opens the goods detail for SKU 2003.
		assertEquals(2003, goods.getIntExtra("skuId", 0));
	}

	@Test
	public void logisticsShowsTheTrackingStepsNewestFirstOrSaysThereAreNone() {
		List<Order> o = buyTowels(server, main, 2);
		set(server, o.get(0), "4", "2");
		set(server, o.get(1), "5", "2");
		// The second step is 7,200,000 ms (2 hours) after the first and is shown first as the
		// newer one. The expected time is formatted in the default time zone.
		long t = 1700000000000L;
		synchronized (server.state) {
			o.get(0).shipment = new Shipment("顺丰速运", "SF1234567890", "2");
			o.get(0).shipment.trace.add(new Shipment.Step(t, "深圳南山营业点已揽件"));
			o.get(0).shipment.trace.add(new Shipment.Step(t + 7200000, "到达深圳转运中心"));
		}
		MyOrderList list = orders(centre(main), R.id.my_order_lin, MyOrderList.class);

		row(list, 1).findViewById(R.id.order_line_id).performClick();
		OrderDetailsActivity detail = next(OrderDetailsActivity.class).get();
		waitUntil(() -> v(detail, R.id.detail_lien4).getVisibility() == View.VISIBLE);
		v(detail, R.id.detail_lien4).performClick();
		LogisticsDetailActivity track = next(LogisticsDetailActivity.class).get();
		waitUntil(() -> v(track, R.id.logistics_lin_id).getVisibility() == View.VISIBLE);
		assertEquals("快递公司：顺丰速运", ((TextView) v(track, R.id.tvExpressName)).getText().toString());
		assertEquals("运单号：SF1234567890", ((TextView) v(track, R.id.tvExpressCode)).getText().toString());
		ListView steps = v(track, R.id.mListView);
		assertEquals(2, steps.getAdapter().getCount());
		View newest = steps.getAdapter().getView(0, null, steps);
		assertEquals("到达深圳转运中心", text(newest, R.id.txt_logistics_remark));
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(t + 7200000)),
				text(newest, R.id.txt_logistics_time));
		assertEquals("运输中", text(newest, R.id.txt_logistics_state));
		assertEquals("深圳南山营业点已揽件", text(steps.getAdapter().getView(1, null, steps), R.id.txt_logistics_remark));

		// Row 0 is the newer order, status "5", with no shipment. Its logistics screen toasts that
		// there is no information and keeps the section hidden.
		row(list, 0).findViewById(R.id.order_line_id).performClick();
		OrderDetailsActivity other = next(OrderDetailsActivity.class).get();
		waitUntil(() -> v(other, R.id.detail_lien4).getVisibility() == View.VISIBLE);
		v(other, R.id.detail_lien4).performClick();
		LogisticsDetailActivity none = next(LogisticsDetailActivity.class).get();
		waitUntil(() -> "暂无相关物流信息!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, v(none, R.id.logistics_lin_id).getVisibility());
	}

	@Test
	public void aUserWithoutOrdersSeesTheEmptyPictureAndLoadingPastTheLastPageStops() {
		UserCenterActivity centre = centre(main);
		MyOrderList empty = orders(centre, R.id.my_order_lin, MyOrderList.class);
		assertEquals(View.VISIBLE, v(empty, R.id.order_id_all).getVisibility());
		MyOrderListQuick toPay = orders(centre, R.id.txt_user_center_obligation1, MyOrderListQuick.class);
		assertEquals(View.VISIBLE, v(toPay, R.id.order_id_quick).getVisibility());
		// Closes the empty list and clears its static rows so the next opening loads the new
		// orders.
		empty.finish();
		MyOrderList.myOrderListData = null;

		buyTowels(server, main, 5);
		MyOrderList five = orders(centre, R.id.my_order_lin, MyOrderList.class);
		// Five orders fill the first page. Tapping load-more toasts that there is nothing further,
		// hides the footer, and keeps the count at 5.
		assertEquals(5, rowCount(five));
		footer(five).performClick();
		waitUntil(() -> "暂未获取到更多信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer(five).getVisibility());
		assertEquals(5, rowCount(five));
	}

	@Test
	public void signingFromTheShippedBadgeListConfirmsTheOrder() {
		Order o = buyTowels(server, main, 1).get(0);
		set(server, o, "5", "2");
		MyOrderListQuick shipped = orders(centre(main), R.id.txt_user_center_Order_query1, MyOrderListQuick.class);
		row(shipped, 0).findViewById(R.id.order_line_id).performClick();
		OrderDetailsActivity detail = next(OrderDetailsActivity.class).get();
		waitUntil(() -> "签收".equals(((TextView) v(detail, R.id.order_details_ok)).getText().toString()));
		v(detail, R.id.order_details_ok).performClick();
		confirm("是否确认签收");
		waitUntil(() -> "申请售后".equals(((TextView) v(detail, R.id.order_details_ok)).getText().toString()));
		assertEquals("6", o.orderStatus);
		assertEquals("Y", o.allowReturnFlag);
	}
}
