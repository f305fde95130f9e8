/*
 * Runs the after-sale flow end to end: a request made from a signed order's detail screen, the
 * returns list, and then sending goods back or cancelling. Orders come from the OrdersTest
 * helpers, and each test marks them signed before asking for after-sales. requestReturn is a
 * static helper other tests can call; it makes a refund request and returns the after-sale record
 * the server appended. Tests then set an after-sale's status on the server, holding the
 * server.state lock, to reach each stage, and check the list rows, the detail screens and the
 * server records.
 */
package com.telmelio.store;

import static com.telmelio.store.GoodsTest.v;
import static com.telmelio.store.OrdersTest.buyTowels;
import static com.telmelio.store.OrdersTest.centre;
import static com.telmelio.store.OrdersTest.confirm;
import static com.telmelio.store.OrdersTest.next;
import static com.telmelio.store.OrdersTest.orders;
import static com.telmelio.store.OrdersTest.row;
import static com.telmelio.store.OrdersTest.rowCount;
import static com.telmelio.store.OrdersTest.rows;
import static com.telmelio.store.OrdersTest.signed;
import static com.telmelio.store.OrdersTest.startApp;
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
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telmelio.store.activity.ApplyCustomerServiceActivity;
import com.telmelio.store.activity.CustomerServiceDetailActivity;
import com.telmelio.store.activity.MyOrderList;
import com.telmelio.store.activity.MyOrderListQuick;
import com.telmelio.store.activity.OrderDetailsActivity;
import com.telmelio.store.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import storeserver.AfterSale;
import storeserver.Order;
import storeserver.StoreServer;

/** After-sales: the request with photos from a signed order, and sending the goods back or cancelling (Gen A). */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleTest {
	private StoreServer server;
	private Activity main;

	@Before
	public void setUp() {
		server = server();
		OrdersTest.resetLists();
		main = startApp(server);
	}

	private static String text(Activity a, int id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	/** The request screen, from the 申请售后 button of the order's detail (opened as a row opens it). */
	static ApplyCustomerServiceActivity applyScreen(Order o) {
		// Opens the order detail directly with the order id as a long extra, the way a list row
		// opens it.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderId", (long) o.orderId);
		OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, open).setup().get();
		// The button's label is set only once the detail has loaded, so waiting for it means the
		// button now starts an after-sale request.
		waitUntil(() -> "申请售后".equals(text(detail, R.id.order_details_ok)));
		v(detail, R.id.order_details_ok).performClick();
		return next(ApplyCustomerServiceActivity.class).get();
	}

	/** Picks reason item i of the reason dialog. */
	private static void reason(ApplyCustomerServiceActivity apply, int item) {
		// The reason field opens the reason dialog; the picked item's text fills the field.
		v(apply, R.id.goods_id1).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Submits and waits for the screen to close. */
	private static void submit(ApplyCustomerServiceActivity apply) {
		v(apply, R.id.customer_service_ok).performClick();
		// The screen finishes only after the server has accepted the request.
		waitUntil(apply::isFinishing);
	}

	/** Asks for a refund of one of the signed order's goods ("订错货", no photos); the after-sale the server made. */
	static AfterSale requestReturn(StoreServer server, Order o) {
		// The server appends new after-sales, so the record at the old size is the one this call
		// makes.
		int before = server.state.returns.size();
		ApplyCustomerServiceActivity apply = applyScreen(o);
		reason(apply, 0);
		((RadioButton) v(apply, R.id.input_order_swipe)).setChecked(true);
		submit(apply);
		// Constant.returnType is static, so it is cleared here to keep this choice from reaching
		// the next request in the same test.
		Constant.returnType = null;
		assertEquals(before + 1, server.state.returns.size());
		return server.state.returns.get(before);
	}

	/** Puts a photo in a slot as the user does: gallery, then crop; waits until the slot holds the uploaded picture. */
	private void photo(ApplyCustomerServiceActivity apply, int slot) {
		// The upload is detected by the server's image count growing past this value.
		int images = server.state.images.size();
		v(apply, slot).performClick();
		// Item 0 of the photo dialog picks from the gallery, as the ACTION_PICK check confirms.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity screen = shadowOf(apply);
		Intent gallery = screen.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery result carries a content Uri; the screen answers it by starting a crop.
		screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
		Intent crop = screen.getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap in the "data" extra, and the screen uploads that
		// bitmap.
		screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(266, 266, Bitmap.Config.RGB_565)));
		waitUntil(() -> server.state.images.size() > images);
		// After the upload, pending main-thread work runs so the slot shows the returned picture.
		TestSupport.settle();
	}

	@Test
	public void afterSaleRequestWithThreePhotosCreatesTheReturnAndOpensTheReturnsTab() {
		Order o = buyTowels(server, main, 1).get(0);
		signed(server, o);
		v(centre(main), R.id.my_order_lin).performClick();
		ActivityController<MyOrderList> list = next(MyOrderList.class);
		MyOrderList orders = list.get();
		waitUntil(() -> rowCount(orders) == 1);
		row(orders, 0).findViewById(R.id.order_line_id).performClick();
		ActivityController<OrderDetailsActivity> detail = next(OrderDetailsActivity.class);
		waitUntil(() -> "申请售后".equals(text(detail.get(), R.id.order_details_ok)));
		v(detail.get(), R.id.order_details_ok).performClick();
		// The detail is paused here so that resuming it later runs its resume step, which closes
		// it now that a request exists.
		detail.pause();
		ApplyCustomerServiceActivity apply = next(ApplyCustomerServiceActivity.class).get();
		// Title, spec, unit price and bought quantity are copied from the order's line.
		assertEquals(Arrays.asList("竹纤维毛巾", "3条装", "￥29.9", "1"), Arrays.asList(text(apply, R.id.customer_service_title_id),
				text(apply, R.id.food_item_attr_id), text(apply, R.id.service_item_price_id), text(apply, R.id.txt_guige_num)));

		reason(apply, 3);
		assertEquals("商品质量问题", text(apply, R.id.canecl_goods));
		((RadioButton) v(apply, R.id.input_order_swipe)).setChecked(true);
		for (int slot : new int[] { R.id.img1, R.id.img2, R.id.img3 })
			photo(apply, slot);
		submit(apply);
		assertEquals("退款申请成功", ShadowToast.getTextOfLatestToast());

		AfterSale a = server.state.returns.get(server.state.returns.size() - 1);
		assertEquals(o.orderId, a.orderHeaderId);
		// Status "A" with type "2" is a new refund request, and the server sets the order's
		// allowReturnFlag to "S".
		assertEquals(Arrays.asList("A", "2", "商品质量问题", "S"), Arrays.asList(a.status, a.returnsType, a.returnsReason, o.allowReturnFlag));
		assertEquals(1, a.cancelNumber);
		// Refund price is unit price times returned count: 29.9 × 1 = 29.9.
		assertEquals(29.9, a.returnPrice, 0);
		assertEquals(3, a.imgs.size());
		for (String path : a.imgs)
			assertTrue(path, path.startsWith("/returns/") && server.state.images.containsKey(path));

		detail.resume();
		assertTrue(detail.get().isFinishing());
		// Pause then resume makes the list load again, and the row then shows the after-sale
		// number with its status label.
		list.pause().resume();
		waitUntil(() -> rowCount(orders) == 1 && "已申请".equals(OrdersTest.text(row(orders, 0), R.id.food_itemt_stau)));
		assertEquals(a.changeOrderNumber + " 已申请", rows(orders).get(0));
	}

	@Test
	public void afterSaleRequestNeedsAReasonATypeAndNoMoreThanWasBought() {
		Order o = buyTowels(server, main, 1).get(0);
		signed(server, o);
		ApplyCustomerServiceActivity apply = applyScreen(o);
		v(apply, R.id.customer_service_ok).performClick();
		assertEquals("请选择退换原因", ShadowToast.getTextOfLatestToast());
		// A refused submit leaves the button enabled, so the user can correct the form and retry.
		assertTrue(v(apply, R.id.customer_service_ok).isEnabled());

		// Item 10 leaves the reason empty and focusable so the user can type one; the typed text
		// is then accepted and the next check is for the service type.
		reason(apply, 10);
		assertEquals("", text(apply, R.id.canecl_goods));
		assertTrue(v(apply, R.id.canecl_goods).isFocusable());
		v(apply, R.id.customer_service_ok).performClick();
		assertEquals("请选择退换原因", ShadowToast.getTextOfLatestToast());
		((TextView) v(apply, R.id.canecl_goods)).setText("包装里少了一条");
		v(apply, R.id.customer_service_ok).performClick();
		assertEquals("请选择服务类型", ShadowToast.getTextOfLatestToast());

		// The count cannot rise above the bought quantity of 1 or drop below 1.
		v(apply, R.id.add).performClick();
		assertEquals("已超过您的购买数量", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(apply, R.id.txt_guige_num));
		v(apply, R.id.sub).performClick();
		assertEquals("1", text(apply, R.id.txt_guige_num));
		TestSupport.settle();
		assertTrue(server.state.returns.stream().noneMatch(r -> r.orderHeaderId == o.orderId));

		((RadioButton) v(apply, R.id.input_order_platform)).setChecked(true);
		// The server answers on another thread, so its data is changed only under the server.state
		// lock; flag "N" makes the server refuse the request.
		synchronized (server.state) {
			o.allowReturnFlag = "N";
		}
		v(apply, R.id.customer_service_ok).performClick();
		waitUntil(() -> "该订单不能申请售后".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal keeps the screen open with the button enabled.
		assertFalse(apply.isFinishing());
		assertTrue(v(apply, R.id.customer_service_ok).isEnabled());
		synchronized (server.state) {
			o.allowReturnFlag = "Y";
		}
		submit(apply);
		assertEquals("换货申请成功", ShadowToast.getTextOfLatestToast());
		AfterSale a = server.state.returns.get(server.state.returns.size() - 1);
		assertEquals(Arrays.asList("3", "包装里少了一条"), Arrays.asList(a.returnsType, a.returnsReason));
		assertNull(a.returnPrice);
	}

	/** The after-sale detail of row i of a list, once loaded. */
	private static CustomerServiceDetailActivity detail(Activity list, int i) {
		row(list, i).findViewById(R.id.order_line_id).performClick();
		CustomerServiceDetailActivity d = next(CustomerServiceDetailActivity.class).get();
		// The detail loads asynchronously; a non-empty goods name means it has loaded.
		waitUntil(() -> text(d, R.id.order_details_goods_name).length() > 0);
		return d;
	}

	@Test
	public void returnIsSentBackWithThePickedCourierOrCancelled() {
		List<Order> o = buyTowels(server, main, 2);
		signed(server, o.get(0));
		signed(server, o.get(1));
		// Two requests: the first is moved to status "B" below, the second stays as made.
		AfterSale approved = requestReturn(server, o.get(0)), applied = requestReturn(server, o.get(1));
		synchronized (server.state) {
			approved.status = "B";
		}
		MyOrderList list = orders(centre(main), R.id.my_order_lin, MyOrderList.class);
		v(list, R.id.my_order_return).performClick();
		// Row 0 is the later request and row 1 the earlier one.
		List<String> returns = Arrays.asList(applied.changeOrderNumber + " 已申请", approved.changeOrderNumber + " 待返还");
		waitUntil(() -> returns.equals(rows(list)));

		CustomerServiceDetailActivity send = detail(list, 1);
		// In status "B" the detail asks for the goods to be sent back, shows the return address
		// and price, and its button submits the courier.
		assertEquals("提交", text(send, R.id.service_details_ok));
		assertEquals(View.VISIBLE, v(send, R.id.ke_service3).getVisibility());
		assertEquals("申请退货,请在三个工作日内,把收到的商品寄到下面地址。逾期自动取消售后。", text(send, R.id.kefu3));
		assertEquals("广东省深圳市南山区科技园南路8号 示例商城售后中心", text(send, R.id.order_detail_address1));
		assertEquals("29.90", text(send, R.id.ordre_detail_price1));
		v(send, R.id.customer_building).performClick();
		AlertDialog couriers = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The courier is chosen by its index in MyApplication.array, then the positive button
		// confirms the choice.
		shadowOf(couriers).clickOnItem(Arrays.asList(MyApplication.array).indexOf("京东快递"));
		couriers.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the dialog's queued callbacks so the picked courier's name reaches the field.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("京东快递", text(send, R.id.customer_building));
		((TextView) v(send, R.id.customer_num)).setText("JD0001234567");
		v(send, R.id.service_details_ok).performClick();
		waitUntil(send::isFinishing);
		// Submitting moves the after-sale to "H" and stores the courier as a short code, not the
		// name shown, together with the tracking number.
		assertEquals("H", approved.status);
		assertEquals("JD", approved.sentBack.shipperName);
		assertEquals("JD0001234567", approved.sentBack.logisticCode);
		// The list row shows the new status without being reopened.
		assertEquals("处理中", OrdersTest.text(row(list, 1), R.id.food_itemt_stau));

		CustomerServiceDetailActivity sent = detail(list, 1);
		assertEquals("申请退货,处理中。", text(sent, R.id.kefu2));
		// Courier code and tracking number are shown joined by two tabs.
		assertEquals("JD\t\tJD0001234567", text(sent, R.id.customer_num1));

		CustomerServiceDetailActivity cancel = detail(list, 0);
		assertEquals("申请退货，2个工作日内审核完毕。", text(cancel, R.id.kefu1));
		// A request still waiting for review offers cancelling, which asks for confirmation first.
		assertEquals("取消售后", text(cancel, R.id.service_details_ok));
		v(cancel, R.id.service_details_ok).performClick();
		confirm("是否取消售后");
		waitUntil(cancel::isFinishing);
		assertEquals("I", applied.status);
		// Cancelling sets the after-sale to "I" and gives the order back its "Y" flag, so it can
		// be asked for again.
		assertEquals("Y", o.get(1).allowReturnFlag);
		assertEquals("已完结", OrdersTest.text(row(list, 0), R.id.food_itemt_stau));
	}

	@Test
	public void sendingBackNeedsATrackingNumberAndACourierAndTheBadgeListCanCancel() {
		Order o = buyTowels(server, main, 1).get(0);
		signed(server, o);
		AfterSale r = requestReturn(server, o);
		synchronized (server.state) {
			// Status "G" also makes the detail ask for the goods to be sent back.
			r.status = "G";
		}
		// The badge entry on the user centre opens the quick list, whose rows open the same
		// detail.
		MyOrderListQuick returns = orders(centre(main), R.id.txt_user_center_My_collection1, MyOrderListQuick.class);
		CustomerServiceDetailActivity send = detail(returns, 0);
		v(send, R.id.service_details_ok).performClick();
		// The tracking number is checked before the courier.
		assertEquals("请填写快递单号", ShadowToast.getTextOfLatestToast());
		((TextView) v(send, R.id.customer_num)).setText("SF100200300");
		v(send, R.id.service_details_ok).performClick();
		assertEquals("请选择快递公司", ShadowToast.getTextOfLatestToast());
		TestSupport.settle();
		// Neither refused submit reached the server, so the status is still "G".
		assertEquals("G", r.status);

		// On this screen cancelling has its own button, next to the one that submits the courier.
		v(send, R.id.cancel_details_ok).performClick();
		confirm("是否取消售后");
		waitUntil(send::isFinishing);
		assertEquals("I", r.status);
	}
}
