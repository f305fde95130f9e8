package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import storeserver.ExtrasApi;
import storeserver.StoreServer;
import storeserver.User;

/**
 * Start and helpers of the older extras' tests: the launcher runs first, logged in as the data file's account
 * 13800138000 (the device's last user), as the host starts these screens after it.
 */
public abstract class ExtrasTestBase {
	protected StoreServer server;
	protected ExtrasApi extras;
	protected User me;

	@Before
	public void setUp() {
		server = server();
		extras = ExtrasApi.of(server);
		synchronized (server.state) {
			for (User u : server.state.users)
				if ("13800138000".equals(u.mobile))
					me = u;
			server.state.link(Constant.IMEI, me);
		}
		launch();
		waitUntil(() -> server.state.userBySession(HttpUtils.M_TOKEN_VALUE) == me);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The device gets an anonymous user again, as the other tests expect. */
	@After
	public void tearDown() {
		synchronized (server.state) {
			server.state.addUser(Constant.IMEI);
		}
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** The next screen started, once there is one. */
	static Intent next() {
		Intent[] got = new Intent[1];
		waitUntil(() -> (got[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return got[0];
	}

	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The list's rows as the app's adapter makes them (header and footer rows left out). */
	static Adapter rows(ListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}
}
