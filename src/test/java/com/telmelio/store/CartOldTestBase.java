package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.activity.CartActivity_;
import com.telmelio.store.activity.FoodListActivity_;
import com.telmelio.store.activity.InputOrderActivity_;
import com.telmelio.store.activity.LoginByPwdActivity;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import storeserver.Address;
import storeserver.CartLine;
import storeserver.Order;
import storeserver.StoreServer;
import storeserver.User;

/** Start and helpers of the older cart's tests: the launcher runs first, as the host starts the older screens after it. */
public abstract class CartOldTestBase {
	protected StoreServer server;
	/** This test's account, with a password; the test gives it its cart and addresses. */
	protected User user;

	@Before
	public void setUp() {
		server = server();
		synchronized (server.state) {
			server.state.version.version = "1.0.0";
			server.state.version.id = 1;
			user = server.state.addUser(null);
			user.mobile = String.format("137%08d", user.id);
			user.password = "secret1";
		}
		launch();
		waitUntil(() -> device() != null);
		UserConfig.isLogin = 0;
		Constant.checkedProducts.clear();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The device's anonymous user, once the start has logged it in (null before). */
	protected User device() {
		synchronized (server.state) {
			User u = server.state.userByToken(Constant.mySharedPreferences.getString("token", "-1"));
			return u != null && u == server.state.userBySession(HttpUtils.M_TOKEN_VALUE) ? u : null;
		}
	}

	/** Logs the account in with its password, as the login screen does. */
	protected void logIn() {
		LoginByPwdActivity byPwd = Robolectric.buildActivity(LoginByPwdActivity.class).setup().get();
		type(byPwd, R.id.edit_phone, user.mobile);
		type(byPwd, R.id.edit_pwd, user.password);
		click(byPwd, R.id.button_sendcode);
		waitUntil(() -> UserConfig.isLogin == 1 && server.state.userBySession(HttpUtils.M_TOKEN_VALUE) == user);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	protected CartLine line(int skuId, int number) {
		return line(user, skuId, number);
	}

	protected CartLine line(User user, int skuId, int number) {
		synchronized (server.state) {
			CartLine l = new CartLine();
			l.recId = server.state.newId();
			l.skuId = skuId;
			l.number = number;
			user.cart.add(l);
			return l;
		}
	}

	/** An address of the account, by region ids. */
	protected Address address(String consignee, int province, int city, int district, String detail, boolean isDefault) {
		synchronized (server.state) {
			Address a = new Address();
			a.id = server.state.newId();
			a.consignee = consignee;
			a.mobile = "13712345678";
			a.province = province;
			a.city = city;
			a.provinceStr = server.state.regions.get(province);
			a.cityStr = server.state.regions.get(city);
			a.district = district;
			a.districtStr = server.state.regions.get(district);
			a.address = detail;
			a.isDefault = isDefault ? "0" : "1";
			user.addresses.add(a);
			return a;
		}
	}

	/** The cart, from the older food list's cart icon, once its rows (or its empty view) are shown. */
	protected ActivityController<CartActivity_> openCart() {
		Activity foods = Robolectric.buildActivity(FoodListActivity_.class,
				FoodListActivity_.intent(RuntimeEnvironment.getApplication()).get().putExtra("cat_id", "4")).setup().get();
		click(foods, R.id.car_in_id);
		Intent i = nextIntent();
		assertEquals(CartActivity_.class.getName(), i.getComponent().getClassName());
		ActivityController<CartActivity_> c = Robolectric.buildActivity(CartActivity_.class, i).setup().visible();
		waitUntil(() -> rows(c.get()) > 0 || c.get().findViewById(R.id.defualt_btn) != null);
		return c;
	}

	static int rows(Activity cart) {
		ListView lv = (ListView) cart.findViewById(R.id.list_act_cart_group1);
		return lv.getAdapter() == null || lv.getVisibility() != View.VISIBLE ? 0 : lv.getAdapter().getCount();
	}

	/** Row i of the cart's list, bound as the list binds it. */
	static View row(Activity cart, int i) {
		ListView lv = (ListView) cart.findViewById(R.id.list_act_cart_group1);
		return lv.getAdapter().getView(i, null, lv);
	}

	/** From the cart's settle button (rows as checked) to the order form, once it shows its data. */
	protected ActivityController<InputOrderActivity_> checkout(Activity cart) {
		click(cart, R.id.btn_act_cart_menu_confirm);
		ActivityController<InputOrderActivity_> form = next(InputOrderActivity_.class);
		waitUntil(() -> !text(form.get(), R.id.txt_tot_price).isEmpty());
		return form;
	}

	/** The account's newest order, or null. */
	protected Order lastOrder() {
		synchronized (server.state) {
			Order last = null;
			for (Order o : server.state.orders)
				if (o.userId == user.id)
					last = o;
			return last;
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the app started next, which must be of class cls, started. */
	static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		Intent i = nextIntent();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	static Intent nextIntent() {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
