package com.telmelio.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telmelio.store.activity.DetailsActivity;
import com.telmelio.store.activity.SearchActivity;

import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** Starts the store server stand-in and the launcher the way the home screen does, and waits on the main looper. */
public final class TestSupport {
	private TestSupport() {
	}

	public static StoreServer server() {
		return StoreServer.start();
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached in time");
	}

	/** Runs the main looper for a second, for replies that leave nothing to wait on. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	/** Starts the goods detail the intent asks for and waits until it shows that SKU's name. */
	public static DetailsActivity showsGoods(Intent intent, int skuId) {
		String name = server().state.sku(skuId).goodsName;
		DetailsActivity detail;
		try {
			detail = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(DetailsActivity.class), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		waitUntil(() -> detail.findViewById(R.id.detail_food_name) != null
				&& ((TextView) detail.findViewById(R.id.detail_food_name)).getText().toString().startsWith(name));
		return detail;
	}

	/** The detail's "more" popup shares its goods, and searches with the current search type. */
	public static void popupSharesAndSearches(DetailsActivity detail) {
		detail.findViewById(R.id.detail_more).performClick();
		detail.navbarWindow.getContentView().findViewById(R.id.navbar_share).performClick();
		assertEquals(detail.goodsDetail.getGoodsName(), OnekeyShare.getLastShown().getTitle());
		detail.findViewById(R.id.detail_more).performClick();
		detail.navbarWindow.getContentView().findViewById(R.id.navbar_search).performClick();
		Intent search = shadowOf(detail).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(Constant.search_type, search.getStringExtra("type"));
	}

	/** Makes the Alipay stand-in answer paid or unpaid: only tests may do this. */
	public static void setAlipayPaid(boolean paid) {
		try {
			java.lang.reflect.Field f = com.alipay.sdk.app.PayTask.class.getDeclaredField("paid");
			f.setAccessible(true);
			f.setBoolean(null, paid);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The token the app keeps in prefs "test" ("-1" when none). */
	public static String token() {
		return Constant.mySharedPreferences.getString("token", "-1");
	}

	/** The launcher, once its anonymous login is done and the session it sends is the token's user's. */
	public static Activity launchLoggedIn(StoreServer server) {
		Activity main = launch().get();
		waitUntil(() -> server.state.userByToken(token()) != null && server.state.userByToken(token()).loginCount > 0
				&& server.state.userBySession(HttpUtils.M_TOKEN_VALUE) == server.state.userByToken(token()));
		return main;
	}

	/** The launcher, resolved from the manifest and started as the home screen starts it. */
	public static ActivityController<Activity> launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		try {
			@SuppressWarnings("unchecked")
			Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().visible();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
