/*
 * Robolectric tests of sign-up with a referrer's phone, run against an in-process StoreServer
 * whose state they seed and then check. Each test begins after setUp has added the device's user
 * and a referrer, launched the app and waited until the session token belongs to the device user.
 * A test then drives RegisterActivity_ by typing and clicking, idling the main looper after each
 * step, and follows every screen the app starts through next. Results are checked on screen
 * (toasts, started screens, texts) and in server state (users, their fields, sessions).
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.settle;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telmelio.store.activity.LanguageStand_;
import com.telmelio.store.activity.MipcaActivityCapture;
import com.telmelio.store.activity.RegisterActivity_;
import com.telmelio.store.activity.RegisterSuccessActivity_;
import com.telmelio.store.activity.UserCenterActivity_;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import storeserver.StoreServer;
import storeserver.User;

/** Register with a referrer (RegisterActivity, started by the host after the launcher), typed or scanned. */
@RunWith(RobolectricTestRunner.class)
public class AccountOldRegisterTest {
	private StoreServer server;
	private User referrer;

	@Before
	public void setUp() {
		server = server();
		synchronized (server.state) {
			server.state.addUser(Constant.IMEI);
			referrer = server.state.addUser(null);
			// Referrers get a 137 prefix and freshMobile a 136 prefix, each followed by eight
			// digits of id, so the two kinds never collide; id 42 gives 13700000042.
			referrer.mobile = String.format("137%08d", server.state.newId());
		}
		launch();
		// Waits until the launch's session token resolves to the device's user, so every test
		// starts from that account.
		waitUntil(() -> server.state.userBySession(HttpUtils.M_TOKEN_VALUE) != null
				&& server.state.userBySession(HttpUtils.M_TOKEN_VALUE) == server.state.userByDevice(Constant.IMEI));
		// Drops the screens the launch started, so next and the final null check only see what a
		// test causes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		// System properties last for the whole JVM, so this one is cleared after every test.
		System.clearProperty("stub.camera.image");
	}

	private String freshMobile() {
		synchronized (server.state) {
			return String.format("136%08d", server.state.newId());
		}
	}

	private static RegisterActivity_ open() {
		return Robolectric.buildActivity(RegisterActivity_.class,
				new Intent(RuntimeEnvironment.getApplication(), RegisterActivity_.class)).setup().get();
	}

	private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		// Waits for a started screen, pops its intent and checks the target class, then builds the
		// activity from that same intent so its extras arrive.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
		// Idling runs the work the text change posted to the main thread before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Scans a QR code holding text: the camera sees its picture, and the scanner's answer comes back. */
	private static void scan(RegisterActivity_ reg, String code) throws Exception {
		HomeOldTestBase.cameraSees(code);
		click(reg, R.id.btn_act_register_referees);
		// The referrer button must have asked the scanner screen for a result.
		ShadowActivity.IntentForResult asked = shadowOf(reg).getNextStartedActivityForResult();
		assertEquals(MipcaActivityCapture.class.getName(), asked.intent.getComponent().getClassName());
		Activity scanner = Robolectric.buildActivity(MipcaActivityCapture.class, asked.intent).setup().get();
		// The scanner finishes during setup, so its result is already set and is handed back to
		// the register screen as if it had returned.
		assertTrue(scanner.isFinishing());
		ShadowActivity s = shadowOf(scanner);
		shadowOf(reg).receiveResult(asked.intent, s.getResultCode(), s.getResultIntent());
	}

	@Test
	public void registerWithATypedReferrerOpensTheUserCentreOfTheNewUser() {
		String mobile = freshMobile();
		RegisterActivity_ reg = open();
		// Complete stays disabled until the agreement box is ticked.
		assertFalse(reg.findViewById(R.id.btn_complete).isEnabled());
		click(reg, R.id.rdi_agreement);
		assertTrue(reg.findViewById(R.id.btn_complete).isEnabled());
		type(reg, R.id.et_act_register_account, mobile);
		type(reg, R.id.et_act_register_pwd, "regpass1");
		type(reg, R.id.et_act_register_email, "new@mail.example");
		type(reg, R.id.et_act_register_referees, referrer.mobile);
		settle();
		// A known referrer survives the settle; an unknown one would be cleared, as the
		// wrong-input test shows.
		assertEquals(referrer.mobile, text(reg, R.id.et_act_register_referees));
		click(reg, R.id.btn_complete);

		ActivityController<RegisterSuccessActivity_> done = next(RegisterSuccessActivity_.class);
		assertTrue(reg.isFinishing());
		// The new account is now both the session's user and the device's user.
		User u = server.state.userBySession(HttpUtils.M_TOKEN_VALUE);
		assertEquals(mobile, u.mobile);
		assertEquals("regpass1", u.password);
		assertEquals("new@mail.example", u.email);
		assertEquals(referrer.mobile, u.referrer);
		assertEquals(u, server.state.userByDevice(Constant.IMEI));
		assertEquals(View.VISIBLE, done.get().findViewById(R.id.textView2).getVisibility());

		// Moves the looper clock on three seconds, after which the success screen has started the
		// user centre.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		UserCenterActivity_ centre = next(UserCenterActivity_.class).get();
		// The centre masks digits four to seven, so 13600000042 shows as 136****0042.
		String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
		waitUntil(() -> masked.equals(text(centre, R.id.fragment_user_center_info_name)));
	}

	@Test
	public void agreementTextOpens() {
		RegisterActivity_ reg = open();
		click(reg, R.id.text_agreement);
		LanguageStand_ agreement = next(LanguageStand_.class).get();
		assertEquals(View.VISIBLE, agreement.findViewById(R.id.language_id4).getVisibility());
		assertEquals(View.GONE, agreement.findViewById(R.id.language_id1).getVisibility());
	}

	@Test
	public void scannedReferrerCodeFillsTheReferrersPhone() throws Exception {
		RegisterActivity_ reg = open();
		// A code carrying the referrer's id fills in that referrer's phone; a code without the id
		// is rejected with a toast.
		scan(reg, "http://shop.example/register?u=" + referrer.id);
		waitUntil(() -> referrer.mobile.equals(text(reg, R.id.et_act_register_referees)));

		scan(reg, "http://shop.example/register");
		assertEquals("不是有效的二维码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongInputsShowTheCodesMessagesAndRegisterNobody() {
		int users = server.state.users.size();
		RegisterActivity_ reg = open();
		click(reg, R.id.rdi_agreement);
		type(reg, R.id.et_act_register_account, "1360000123");
		type(reg, R.id.et_act_register_pwd, "regpass1");
		click(reg, R.id.btn_complete);
		assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast());

		type(reg, R.id.et_act_register_account, freshMobile());
		// Seven characters but only five without the spaces, and it is refused as too short.
		type(reg, R.id.et_act_register_pwd, " 12345 ");
		click(reg, R.id.btn_complete);
		assertEquals("请输入至少6位密码", ShadowToast.getTextOfLatestToast());

		// a typed referrer nobody has is cleared
		type(reg, R.id.et_act_register_referees, freshMobile());
		waitUntil(() -> text(reg, R.id.et_act_register_referees).isEmpty());
		assertEquals("不是有效的二维码", ShadowToast.getTextOfLatestToast());

		// a phone that has an account already: the server says so
		type(reg, R.id.et_act_register_account, referrer.mobile);
		type(reg, R.id.et_act_register_pwd, "regpass1");
		click(reg, R.id.btn_complete);
		// Waits for the server's answer; the screen stays open, no user is added and nothing new
		// is started.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		assertEquals(users, server.state.users.size());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
