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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.activity.LoginByPwdActivity;
import com.telmelio.store.config.UserConfig;
import com.telmelio.store.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import storeserver.StoreServer;
import storeserver.User;

/**
 * Start of the older shop and order screens' tests: the server begins again from its data file, the launcher runs,
 * and the seeded account 13800138000 logs in with its password; the host then starts the screens.
 */
public abstract class ShopTestBase {
	protected StoreServer server;
	protected User user;
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void setUp() {
		StoreServer.stop();
		server = server();
		launch();
		waitUntil(() -> sessionUser() != null);
		for (User u : server.state.users)
			if ("13800138000".equals(u.mobile))
				user = u;
		LoginByPwdActivity login = start(LoginByPwdActivity.class, null).get();
		type(login, R.id.edit_phone, user.mobile);
		type(login, R.id.edit_pwd, user.password);
		click(login, R.id.button_sendcode);
		waitUntil(() -> UserConfig.isLogin == 1 && sessionUser() == user);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Ends the screens the test started, as leaving them would (their pages are shared between screens). */
	@After
	public void tearDown() {
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
		started.clear();
	}

	protected User sessionUser() {
		synchronized (server.state) {
			return server.state.userBySession(HttpUtils.M_TOKEN_VALUE);
		}
	}

	/** The host starts cls with the intent's extras (or none). */
	protected <T extends Activity> ActivityController<T> start(Class<T> cls, Bundle extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		if (extras != null)
			i.putExtras(extras);
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup().visible();
		started.add(c);
		return c;
	}

	/** The screen the app started last, which must be of class cls, started. */
	protected <T extends Activity> ActivityController<T> next(Class<T> cls) {
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, i).setup().visible();
		started.add(c);
		return c;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	protected static void click(View v) {
		v.performClick();
		idle();
	}

	protected static void click(Activity a, int id) {
		click(a.findViewById(id));
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Row position of the list as its adapter builds it (header rows included). */
	protected static View row(ListView list, int position) {
		ListAdapter a = list.getAdapter();
		return a.getView(position, null, list);
	}

	/** The rows' texts of view id, in order (rows without that view are skipped). */
	protected static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = row(list, i).findViewById(id);
			if (v != null)
				out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	/** Presses a button of the alert dialog shown last. */
	protected static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		idle();
	}

	protected static void confirm() {
		answer(DialogInterface.BUTTON_POSITIVE);
	}
}
