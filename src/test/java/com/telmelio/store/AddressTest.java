/*
 * Drives the delivery-address screens through Robolectric against a fresh in-process store server,
 * checking both the rows the list shows and the addresses stored on the server's user. setUp logs
 * in, opens the address list from the user centre and waits for its first asynchronous load.
 * editor opens the add or edit form from the list and keeps the for-result request in the request
 * field. saved needs that request, so it must follow the editor call that opened the same form. It
 * hands the form's result back to the list and waits for the list to reload.
 */
package com.telmelio.store;

import static com.telmelio.store.GoodsTest.v;
import static com.telmelio.store.OrdersTest.centre;
import static com.telmelio.store.OrdersTest.me;
import static com.telmelio.store.OrdersTest.next;
import static com.telmelio.store.OrdersTest.startApp;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.activity.AddressListActivity;
import com.telmelio.store.activity.CompileAddressActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storeserver.Address;
import storeserver.StoreServer;
import storeserver.User;

/** The user centre's delivery addresses: list, add, edit, default, delete, and the form's checks (Gen A). */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
	private StoreServer server;
	private User user;
	private AddressListActivity list;

	@Before
	public void setUp() {
		// A new server per test, so each test starts with a user who has no addresses.
		server = server();
		Activity main = startApp(server);
		user = me(server);
		v(centre(main), R.id.Address_lin).performClick();
		list = next(AddressListActivity.class).get();
		// The list fills its adapter only after the server replies, so the adapter stays null
		// until the first load ends.
		waitUntil(() -> ((ListView) v(list, R.id.list_add_address)).getAdapter() != null);
	}

	/** Each row as "name mobile address". */
	private List<String> rows() {
		// Each row view is built fresh from the adapter (convertView null), so the result does not
		// depend on which rows are laid out on screen.
		ListView lv = v(list, R.id.list_add_address);
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// The middle view holds the mobile number, as the expected rows in the first test
			// show.
			out.add(text(row, R.id.txt_address_name) + " " + text(row, R.id.txt_address_sheng) + " " + text(row, R.id.txt_address_details));
		}
		return out;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) v(a, id)).getText().toString();
	}

	/**
	 * Sets the text directly, with no key events, which is enough for the form to read it on
	 * submit.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) v(a, id)).setText(text);
	}

	/** Picks the items of the three region dialogs. */
	private static void region(Activity form, int province, int city, int district) {
		// Each pick closes one dialog and opens the next, so getLatestAlertDialog returns
		// province, then city, then district.
		v(form, R.id.txt_address_province).performClick();
		for (int item : new int[] { province, city, district })
			shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * Written by editor and read by saved; a second editor call overwrites it.
	 */
	private IntentForResult request;

	/** The editor the list opened: the add button (row -1) or a row's edit arrow. */
	private CompileAddressActivity editor(int row) {
		// A negative row means the add button rather than a row's arrow.
		if (row < 0) {
			v(list, R.id.btn_add_address).performClick();
		} else {
			ListView lv = v(list, R.id.list_add_address);
			// The arrow is found in a freshly built row view, and clicking it still runs the
			// listener the adapter attached.
			lv.getAdapter().getView(row, null, lv).findViewById(R.id.lin_address_arrow).performClick();
		}
		// Robolectric only records the started intent, so the form is built here from that intent
		// and is not started by the list.
		request = shadowOf(list).getNextStartedActivityForResult();
		return Robolectric.buildActivity(CompileAddressActivity.class, request.intent).setup().get();
	}

	/** Waits until the editor closes, hands its result to the list and waits for the list to load again, with count rows. */
	private void saved(CompileAddressActivity form, int count) {
		// The form finishes itself only after the server accepts the change, and it has set its
		// result by then.
		waitUntil(form::isFinishing);
		ListView lv = v(list, R.id.list_add_address);
		// The current adapter is kept so the reload can be detected when the list puts in a new
		// adapter instance.
		ListAdapter before = lv.getAdapter();
		// Replays the form's result into the list's onActivityResult, which starts the reload.
		shadowOf(list).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		waitUntil(() -> lv.getAdapter() != before);
		assertEquals(count, lv.getAdapter().getCount());
	}

	@Test
	public void addressesAreListedAddedEditedMadeDefaultAndDeleted() {
		// The new user has no addresses, so the list starts empty.
		assertEquals(0, rows().size());
		CompileAddressActivity add = editor(-1);
		assertEquals("新增地址", text(add, R.id.compile_title));
		// A new address has nothing to delete, so the delete button is hidden.
		assertEquals(View.GONE, v(add, R.id.btnDelete).getVisibility());
		type(add, R.id.txt_The_consignee, "张三");
		type(add, R.id.txt_contact_number, "13800138000");
		region(add, 0, 1, 1);
		assertEquals("广东省深圳市南山区", text(add, R.id.txt_address_province));
		type(add, R.id.txt_The_street_address, "科技园1号");
		v(add, R.id.btnConfirm_compile).performClick();
		saved(add, 1);

		CompileAddressActivity second = editor(-1);
		type(second, R.id.txt_The_consignee, "李四");
		type(second, R.id.txt_contact_number, "15912345678");
		region(second, 0, 0, 0);
		type(second, R.id.txt_The_street_address, "体育西路3号");
		((CheckBox) v(second, R.id.checkDefault)).setChecked(true);
		v(second, R.id.btnConfirm_compile).performClick();
		saved(second, 2);
		assertEquals(Arrays.asList("张三 13800138000 广东省深圳市南山区科技园1号", "李四 15912345678 广东省广州市天河区体育西路3号"), rows());
		Address zhang = user.addresses.get(0), li = user.addresses.get(1);
		// Region ids the server stored for the dialog picks; both addresses share a province, so
		// only the second address's city is compared.
		assertEquals(Arrays.asList(6, 77, 1005, 76), Arrays.asList(zhang.province, zhang.city, zhang.district, li.city));
		assertEquals("1", zhang.isDefault);
		assertEquals("0", li.isDefault);

		ListView lv = v(list, R.id.list_add_address);
		// A tap on the row body, not the arrow, is checked only for leaving the list open when it
		// was opened from the user centre.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.lin_item_addres).performClick();
		TestSupport.settle();
		assertFalse(list.isFinishing());

		CompileAddressActivity edit = editor(0);
		assertEquals("编辑地址", text(edit, R.id.compile_title));
		assertEquals("广东省深圳市南山区", text(edit, R.id.txt_address_province));
		assertEquals("张三", text(edit, R.id.txt_The_consignee));
		assertFalse(((CheckBox) v(edit, R.id.checkDefault)).isChecked());
		type(edit, R.id.txt_The_street_address, "科技园2号");
		((CheckBox) v(edit, R.id.checkDefault)).setChecked(true);
		v(edit, R.id.btnConfirm_compile).performClick();
		saved(edit, 2);
		// The address is read again from the server's list rather than through the earlier
		// reference.
		zhang = user.addresses.get(0);
		assertEquals("科技园2号", zhang.address);
		assertEquals(1005, zhang.district);
		assertEquals("0", zhang.isDefault);
		assertEquals("1", user.addresses.get(1).isDefault);
		assertEquals("张三 13800138000 广东省深圳市南山区科技园2号", rows().get(0));

		CompileAddressActivity delete = editor(1);
		// An existing address shows the delete button, which asks for confirmation before
		// deleting.
		assertEquals(View.VISIBLE, v(delete, R.id.btnDelete).getVisibility());
		v(delete, R.id.btnDelete).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该地址", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmed delete closes the form and the reloaded list has one row fewer.
		saved(delete, 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, user.addresses.size());
		assertEquals("张三", user.addresses.get(0).consignee);
	}

	@Test
	public void addressFormNamesTheFirstMissingFieldAndRejectsABadPhone() {
		CompileAddressActivity add = editor(-1);
		// Each step fills one more field and submits. The toast names the first field still
		// missing: consignee, mobile, region, then street address. The last submit has every field
		// filled but carries a mobile that the format check refuses.
		String[][] steps = { { null, "未填写收货人" }, { "consignee", "未填写手机号" }, { "mobile", "未选择收货地址" },
				{ "region", "未填写详细地址" }, { "detail", "手机号格式不正确" } };
		for (String[] step : steps) {
			if ("consignee".equals(step[0]))
				type(add, R.id.txt_The_consignee, "张三");
			if ("mobile".equals(step[0]))
				type(add, R.id.txt_contact_number, "12345678901");
			if ("region".equals(step[0]))
				region(add, 2, 0, 0);
			if ("detail".equals(step[0]))
				type(add, R.id.txt_The_street_address, "文三路1号");
			v(add, R.id.btnConfirm_compile).performClick();
			assertEquals(step[1], ShadowToast.getTextOfLatestToast());
		}
		// Pending work is run before checking that none of the refused submits created an address
		// or closed the form.
		TestSupport.settle();
		assertTrue(user.addresses.isEmpty());
		assertFalse(add.isFinishing());
	}
}
