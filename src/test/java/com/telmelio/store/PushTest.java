/*
 * Drives the app's push-notification and WeChat-refresh receivers by broadcasting the intents the
 * system would deliver, then checks which screen, if any, gets started. setUp starts a store
 * server, launches the app and waits for a saved token, so every test runs after the launcher has
 * finished starting up. The opened helper sends one notification-opened broadcast, drains the main
 * looper so the receiver runs, checks the message id was reported as opened and returns the next
 * started activity.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.popupSharesAndSearches;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.showsGoods;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.telmelio.store.activity.InformationListActivity_;
import com.telmelio.store.simcpux.Constants;
import com.telmelio.store.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import storeserver.StoreServer;

/** What the system delivers: opened push notifications (MyReceiver) and the WeChat registration (AppRegister). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private StoreServer server;

	@Before
	public void setUp() {
		server = server();
		launch();
		// "-1" is the fallback returned while no token is saved, so the wait ends once the
		// launcher has stored a real one.
		waitUntil(() -> !"-1".equals(Constant.mySharedPreferences.getString("token", "-1")));
	}

	/** Broadcasts what the push service sends when the user opens a notification; the screen it started, or null. */
	private static Intent opened(String msgId, String extra) {
		Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
		push.putExtra(JPushInterface.EXTRA_MSG_ID, msgId);
		push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		// Runs the queued broadcast on the main looper; without this the receiver would not yet
		// have run when the asserts below read its effects.
		shadowOf(Looper.getMainLooper()).idle();
		// The message id must be reported as opened on every call, including the unknown-type
		// cases that then start no screen.
		assertTrue(JPushInterface.getOpenedReports().contains(msgId));
		// Consumes the started intent, so each call sees only what its own broadcast started; null
		// when nothing was started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void openedNotificationsOpenArticlesGoodsAndBufferScreen() {
		Intent articles = opened("m1", "{\"type\":\"1\"}");
		assertEquals(InformationListActivity_.class.getName(), articles.getComponent().getClassName());
		// A receiver starts activities from a non-activity context, so the intent has to carry
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((articles.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity list = Robolectric.buildActivity(InformationListActivity_.class, articles).setup().get();
		waitUntil(() -> ((android.widget.ListView) list.findViewById(R.id.list_news_lsit_id)).getAdapter().getCount() > 2);

		popupSharesAndSearches(showsGoods(opened("m2", "{\"type\":\"2\",\"goodId\":\"1003\"}"), 1003));
		// Type 2 without a goodId still starts some screen.
		assertNotNull(opened("m4", "{\"type\":\"2\"}"));

		Intent buffer = opened("m3", "{\"type\":\"3\",\"goodId\":\"2004\"}");
		assertEquals(BufferActivity_.class.getName(), buffer.getComponent().getClassName());
		Activity b = Robolectric.buildActivity(BufferActivity_.class, buffer).setup().get();
		// BufferActivity only forwards: after setup it is already finishing, having started the
		// goods screen for goodId 2004.
		assertTrue(b.isFinishing());
		showsGoods(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 2004);
	}

	@Test
	public void unknownTypeAndOtherPushEventsOpenNothing() {
		// An unknown type, an empty extra with no type, and a non-numeric type each start nothing.
		assertNull(opened("m9", "{\"type\":\"7\",\"goodId\":\"1003\"}"));
		assertNull(opened("m10", "{}"));
		assertNull(opened("m11", "{\"type\":\"goods\",\"goodId\":\"1003\"}"));
		// Three other push actions with a notification id and message are sent together; one idle
		// runs all three receivers before the single check.
		for (String action : new String[] { JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.ACTION_MESSAGE_RECEIVED,
				JPushInterface.ACTION_NOTIFICATION_RECEIVED }) {
			Intent push = new Intent(action);
			push.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 5);
			push.putExtra(JPushInterface.EXTRA_MESSAGE, "hello");
			RuntimeEnvironment.getApplication().sendBroadcast(push);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void weChatRefreshRegistersTheAppId() {
		// Counts the registrations first, so the new one is found at index before whatever earlier
		// code registered.
		int before = WXAPIFactory.getRegisteredAppIds().size();
		RuntimeEnvironment.getApplication()
				.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before + 1, WXAPIFactory.getRegisteredAppIds().size());
		assertEquals(Constants.APP_ID, WXAPIFactory.getRegisteredAppIds().get(before));
	}
}
