/*
 * Robolectric tests of the app's start, each against a fresh StoreServer serving version 1.0.0.
 * The launcher is started and waited on until the saved token names a user who has logged in and
 * whose session the app sends. The tests then check the API host fetched over TLS, the user bound
 * to the device id and the home buttons' labels. They also cover an update dialog that starts
 * UpdateService when the server has a newer version, and a back press that exits only when pressed
 * twice.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.token;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.telmelio.store.utils.Constant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;
import storeserver.User;

/** The start: launcher, prefix, anonymous register and login, update check, double back. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private StoreServer server;

	@Before
	public void setUp() {
		// Serving the same version as the app means the start's update check finds nothing newer,
		// unless a test raises it.
		server = server();
		server.state.version.version = "1.0.0";
	}


	private Activity startAndLogIn() {
		return TestSupport.launchLoggedIn(server);
	}

	@Test
	public void startShowsButtonsAndLogsInAnonymously() {
		// No token is saved before the launch, so token() falls back to "-1".
		assertEquals("-1", token());
		assertFalse(Constant.IMEI.isEmpty());
		// array1 is read before any launch, so it must already be filled when the application is
		// created.
		assertEquals("ZYWL", MyApplication.array1[76]);

		List<Boolean> prefixOverTls = new CopyOnWriteArrayList<>();
		// Records, per prefix request, whether it came over TLS, and answers with the server's API
		// host. The check below expects exactly one request, and a secure one.
		server.route("service.example/prefix.json", r -> {
			prefixOverTls.add(r.secure);
			return r.state.apiHost;
		});
		// The count is taken before launch, so its rise shows this start made a version query.
		int queries = server.state.versionQueries;
		Activity main = startAndLogIn();
		waitUntil(() -> server.state.versionQueries > queries);
		TestSupport.settle();
		assertTrue(main instanceof MainActivity);
		// PUBLICHENDER3 holds the host the prefix reply gave.
		assertEquals("api.shop.example", Constant.PUBLICHENDER3);
		assertEquals(List.of(true), prefixOverTls);
		// The anonymous register ties the device id to the same user the saved token names.
		User user = server.state.userByToken(token());
		assertEquals(user, server.state.userByDevice(Constant.IMEI));
		int[] ids = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		String[] texts = { "食品", "用户中心", "商品", "食府地图", "资讯" };
		for (int i = 0; i < ids.length; i++)
			assertEquals(texts[i], ((TextView) main.findViewById(ids[i])).getText().toString());
		// The served version equals the app's, so no alert dialog was shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersUpdateAndDownloads() throws Exception {
		server.state.version.version = "1.0.10";
		// The started service's url extra is this path joined to the http image host, as asserted
		// below.
		server.state.version.file = "/apk/store-1.0.10.apk";
		int before = server.state.downloads;
		Activity main = startAndLogIn();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs what the click posted, so the service start is recorded before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		assertEquals("http://img.shop.example/apk/store-1.0.10.apk", started.getStringExtra("url"));

		// Robolectric records the started service but does not run it, so the captured intent is
		// driven through create and startCommand by hand. The download counter rising by one shows
		// the file was fetched.
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
		waitUntil(() -> server.state.downloads == before + 1);
	}

	@Test
	public void backTwiceExitsAndDropsToken() {
		Activity main = startAndLogIn();
		// Zeroing backTime makes the first press count as a first press, so it only toasts and
		// keeps the token. The immediate second press finishes the activity and resets the token
		// to "-1".
		Constant.backTime = 0;
		main.onBackPressed();
		assertEquals("再按一次退出示例商城", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		assertFalse("-1".equals(token()));
		main.onBackPressed();
		assertEquals("-1", token());
		assertTrue(main.isFinishing());
	}
}
