/*
 * Robolectric tests of the older account screens and dialogs, each run against an in-process
 * StoreServer whose state the tests seed and inspect under its lock. setUp adds the device's user,
 * launches the app, waits until the session token belongs to that user and clears the started
 * screens. Each test then drives screens with type and click and follows what the app starts with
 * next. WeChat logins go through wechatLogin, which writes static fields before the link screen
 * starts, so those fields carry over between calls in one test. Checks cover toasts, started and
 * finishing screens, and the users, SMS records and cards held by the server.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
import static com.telmelio.store.TestSupport.settle;
import static com.telmelio.store.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmelio.store.activity.CenierSafetyInfoActivity_;
import com.telmelio.store.activity.FindPassWordActivity_;
import com.telmelio.store.activity.LoginActivity;
import com.telmelio.store.activity.LoginByPwdActivity;
import com.telmelio.store.activity.ShortcutRegisterActivity_;
import com.telmelio.store.activity.ShortcutRegisterSuccessActivity_;
import com.telmelio.store.activity.UserCenterActivity;
import com.telmelio.store.activity.UserCenterActivity_;
import com.telmelio.store.activity.WxRelevance_;
import com.telmelio.store.config.Config_;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.view.MyDialog2;
import com.telmelio.store.view.MyDialog3;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import storeserver.AccountOldApi;
import storeserver.Card;
import storeserver.StoreServer;
import storeserver.User;

/**
 * The older account screens, started by the host after the launcher: quick register, forgot password, WeChat link
 * and login, the SMS-code and set-password dialogs, bound cards. (Register with referrer: AccountOldRegisterTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AccountOldTest {
	private StoreServer server;

	@Before
	public void setUp() {
		server = server();
		synchronized (server.state) {
			// The device's own account, which the wait below requires to become the session's
			// user.
			server.state.addUser(Constant.IMEI);
		}
		launch();
		waitUntil(() -> server.state.userBySession(HttpUtils.M_TOKEN_VALUE) != null
				&& server.state.userBySession(HttpUtils.M_TOKEN_VALUE) == server.state.userByDevice(Constant.IMEI));
		// Launch screens are dropped so that next and the final null checks see only what a test
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** A mobile nobody has. */
	private String freshMobile() {
		synchronized (server.state) {
			// The prefix 136 plus eight digits of a new id, for example 13600000042; accounts use
			// 137, so the two never match each other.
			return String.format("136%08d", server.state.newId());
		}
	}

	/** A new account with that password. */
	private User account(String password) {
		synchronized (server.state) {
			// Made with no device, so it stays distinct from the device's user.
			User u = server.state.addUser(null);
			u.mobile = String.format("137%08d", server.state.newId());
			// Stored as plain text, which the tests compare directly.
			u.password = password;
			return u;
		}
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// setup takes the screen through create, start and resume before it is returned.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** The screen the app started last, which must be of class cls, started. */
	private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		// Waits for a started screen, pops its intent, checks its target class and builds from
		// that intent so its extras carry over.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/**
	 * Unlike click, this does not idle the main looper, so work posted by the change waits for the
	 * next click or wait.
	 */
	private static void type(Object screen, int id, String s) {
		((EditText) view(screen, id)).setText(s);
	}

	private static void click(Object screen, int id) {
		view(screen, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View view(Object screen, int id) {
		// Dialogs and activities both offer findViewById but share no type for it, so the screen
		// is cast by kind; anything else fails with a ClassCastException.
		return screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String masked(String mobile) {
		// Keeps the first three and last four digits of an eleven-digit phone: 13700000042 becomes
		// 137****0042.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** The user centre the app opened, once it shows the account's phone. */
	private static void centreShows(String mobile) {
		UserCenterActivity_ centre = next(UserCenterActivity_.class).get();
		// Polls until the centre's name field shows the masked phone.
		waitUntil(() -> masked(mobile).equals(text(centre, R.id.fragment_user_center_info_name)));
	}

	private User sessionUser() {
		synchronized (server.state) {
			return server.state.userBySession(HttpUtils.M_TOKEN_VALUE);
		}
	}

	/** WeChat's login for wechatUser as the app would have it: openid, token and type set, then the link screen. */
	private static WxRelevance_ wechatLogin(StoreServer server, String wechatUser) {
		// The server makes the WeChat login; its first value becomes the openid and its second the
		// token, both held in static fields.
		String[] wx = AccountOldApi.wechatLogin(server.state, wechatUser);
		Constant.OPENID = wx[0];
		Constant.TOKEN_KEY = wx[1];
		// These statics stay set after the call, so a later start of the link screen reuses them
		// unless a test overwrites one.
		LoginActivity.type = AccountOldApi.WECHAT;
		return start(WxRelevance_.class);
	}

	private static void answer(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void quickRegisterMakesTheAccountAndTextsItsPassword() {
		String mobile = freshMobile();
		Activity reg = start(ShortcutRegisterActivity_.class);
		type(reg, R.id.edi_ihone, mobile);
		click(reg, R.id.btn_command);
		Activity done = next(ShortcutRegisterSuccessActivity_.class).get();
		assertTrue(reg.isFinishing());
		// The new account is the session's user, and its password is the six-character one the
		// server recorded as texted to that phone.
		User u = sessionUser();
		assertEquals(mobile, u.mobile);
		assertEquals(server.state.smsPasswords.get(mobile), u.password);
		assertEquals(6, u.password.length());

		click(done, R.id.btnNext);
		centreShows(mobile);
		// After the user centre, no further screen follows.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordTextsANewOneThatLogsIn() {
		User u = account("oldpass1");
		Activity find = start(FindPassWordActivity_.class);
		type(find, R.id.phone_id, u.mobile);
		click(find, R.id.forget_pwd_submit_id);
		// The screen closes itself on success, and the texted password has replaced the old one.
		waitUntil(find::isFinishing);
		String sent = server.state.smsPasswords.get(u.mobile);
		assertEquals(sent, u.password);
		assertEquals("找回密码", ShadowToast.getTextOfLatestToast());

		Activity login = start(LoginByPwdActivity.class);
		type(login, R.id.edit_phone, u.mobile);
		type(login, R.id.edit_pwd, sent);
		// Logging in with the texted password makes this account the session's user.
		click(login, R.id.button_sendcode);
		waitUntil(() -> sessionUser() == u);
	}

	@Test
	public void weChatIsLinkedToAnAccountAndThenLogsItIn() {
		User u = account("linkpass1");
		Activity link = wechatLogin(server, "wx-link");
		// A first WeChat login asks whether to link an existing account; yes shows the account and
		// password form.
		assertEquals("您要关联已有账号吗？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		type(link, R.id.et_act_wx_account, u.mobile);
		type(link, R.id.et_act_wx_password, "linkpass1");
		click(link, R.id.wx_act_login_confirm);
		centreShows(u.mobile);
		assertTrue(link.isFinishing());
		// Linking stores the WeChat openid on the account.
		assertEquals(Constant.OPENID, u.openid);

		// the next WeChat login, without linking again: OAuth logs the linked account in and keeps the session
		wechatLogin(server, "wx-link");
		answer(DialogInterface.BUTTON_NEGATIVE);
		centreShows(u.mobile);
		assertSame(u, sessionUser());
		// The token kept by Config_ resolves to the same account as the session.
		assertSame(u, server.state.userBySession(new Config_(RuntimeEnvironment.getApplication()).M_TOKEN().get()));
	}

	@Test
	public void smsCodeDialogAndSetPasswordDialogCompleteAWeChatAccount() {
		wechatLogin(server, "wx-new");
		answer(DialogInterface.BUTTON_NEGATIVE);
		UserCenterActivity_ centre = next(UserCenterActivity_.class).get();
		// An unlinked WeChat account has no phone, so the centre shows the prompt text instead of
		// a masked number.
		waitUntil(() -> "请完善手机号".equals(text(centre, R.id.fragment_user_center_info_name)));
		User u = sessionUser();
		assertEquals(Constant.OPENID, u.openid);
		String mobile = freshMobile();
		// Collects the first argument of each dialog callback, in order.
		List<String> answers = new ArrayList<>();

		MyDialog2 code = new MyDialog2(centre, R.style.MyDialog, (yes, msg) -> answers.add(yes), mobile);
		code.show();
		// ok_id asks for a code, which the server records under the phone; no_id then submits the
		// typed code.
		click(code, R.id.ok_id);
		waitUntil(() -> server.state.smsCodes.containsKey(mobile));
		type(code, R.id.iphone_id, server.state.smsCodes.get(mobile));
		click(code, R.id.no_id);
		// A right code answers yes and closes the dialog.
		waitUntil(() -> answers.contains("yes"));
		assertFalse(code.isShowing());

		MyDialog3 pwd = new MyDialog3(centre, R.style.MyDialog, (yes, msg) -> answers.add(yes), mobile);
		pwd.show();
		type(pwd, R.id.iphone_pass, "newpass9");
		type(pwd, R.id.iphone_pass_com, "newpass9");
		click(pwd, R.id.no_id);
		// The second answer shows the password dialog is done; the phone and the password are then
		// on the account.
		waitUntil(() -> answers.size() == 2);
		assertFalse(pwd.isShowing());
		assertEquals(mobile, u.mobile);
		assertEquals("newpass9", u.password);
	}

	/** An account with a credit and a debit card, logged in by password. */
	private User logInWithCards() {
		User u = account("cardpass1");
		synchronized (server.state) {
			// Each row holds a bind id, a bank, the last digits and a credit flag, where 1 means
			// credit.
			for (String[] c : new String[][] { { "b1", "招商银行", "1111", "1" }, { "b2", "工商银行", "2222", "0" } }) {
				Card card = new Card();
				card.id = server.state.newId();
				card.bindid = c[0];
				card.bank = c[1];
				card.lastno = c[2];
				card.credit = "1".equals(c[3]);
				u.cards.add(card);
			}
		}
		Activity login = start(LoginByPwdActivity.class);
		type(login, R.id.edit_phone, u.mobile);
		type(login, R.id.edit_pwd, "cardpass1");
		click(login, R.id.button_sendcode);
		waitUntil(() -> sessionUser() == u);
		// Drops the screens the login started, so later checks of started screens see only the
		// card test's.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return u;
	}

	private static String row(ListView list, int position) {
		// Builds the row fresh from the adapter, with no view to reuse; each row is a check box
		// labelled with the bank and twelve stars before the last digits.
		return ((CheckBox) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void boundCardsAreListedAndOneIsUnbound() {
		User u = logInWithCards();
		Activity cards = start(CenierSafetyInfoActivity_.class);
		ListView list = cards.findViewById(R.id.mListView);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, cards.findViewById(R.id.safeyInfo_id).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("招商银行: ************1111", row(list, 0));
		assertEquals("工商银行: ************2222", row(list, 1));

		// Clicking the second row ticks its box; remove then unbinds card b2 on the server,
		// leaving b1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertTrue(((CheckBox) list.getAdapter().getView(1, null, list)).isChecked());
		click(cards, R.id.bt_remove_id);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, u.cards.size());
		assertEquals("b1", u.cards.get(0).bindid);
		assertEquals("招商银行: ************1111", row(list, 0));
		// After the removal nothing is ticked, so a second remove is refused with a toast.
		click(cards, R.id.bt_remove_id);
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cardRulesNothingChosenAndNoCardsLeft() {
		User u = logInWithCards();
		Activity cards = start(CenierSafetyInfoActivity_.class);
		ListView list = cards.findViewById(R.id.mListView);
		waitUntil(() -> list.getAdapter() != null);
		// With nothing ticked, remove is refused and both cards stay.
		click(cards, R.id.bt_remove_id);
		assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
		assertEquals(2, u.cards.size());

		synchronized (server.state) {
			u.cards.clear();
		}
		// A fresh screen for an account with no cards shows a toast and hides the card section.
		Activity none = start(CenierSafetyInfoActivity_.class);
		waitUntil(() -> "暂无相关信息".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, none.findViewById(R.id.safeyInfo_id).getVisibility());
	}

	@Test
	public void wrongInputsAreRefusedWithTheCodesMessages() {
		int users = server.state.users.size();
		Activity reg = start(ShortcutRegisterActivity_.class);
		// Ten digits, one short of a phone number.
		type(reg, R.id.edi_ihone, "1360000123");
		click(reg, R.id.btn_command);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		Activity find = start(FindPassWordActivity_.class);
		type(find, R.id.phone_id, "   ");
		click(find, R.id.forget_pwd_submit_id);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		Activity link = wechatLogin(server, "wx-rules");
		answer(DialogInterface.BUTTON_POSITIVE);
		// Eleven digits, but the link form refuses a number starting with 12.
		type(link, R.id.et_act_wx_account, "12345678901");
		type(link, R.id.et_act_wx_password, "secret1");
		click(link, R.id.wx_act_login_confirm);
		assertEquals("手机号码不可为空或输入正确的手机号码！", ShadowToast.getTextOfLatestToast());
		type(link, R.id.et_act_wx_account, "13800138000");
		// A password of only a space counts as empty.
		type(link, R.id.et_act_wx_password, " ");
		click(link, R.id.wx_act_login_confirm);
		assertEquals("密码不能为空！", ShadowToast.getTextOfLatestToast());

		// These dialogs must refuse the inputs themselves, so any callback fails the test.
		MyDialog2 code = new MyDialog2(link, R.style.MyDialog, (yes, msg) -> fail(), "13800138000");
		code.show();
		// Submitting with no code typed is refused.
		click(code, R.id.no_id);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		MyDialog3 pwd = new MyDialog3(link, R.style.MyDialog, (yes, msg) -> fail(), "13800138000");
		pwd.show();
		type(pwd, R.id.iphone_pass, "abcdef");
		click(pwd, R.id.no_id);
		assertEquals("确认密码不能为空", ShadowToast.getTextOfLatestToast());
		type(pwd, R.id.iphone_pass_com, "abcdeg");
		click(pwd, R.id.no_id);
		assertEquals("确认密码不一致", ShadowToast.getTextOfLatestToast());

		// Lets pending work finish before checking that no user was added, nothing closed and
		// nothing started.
		settle();
		assertEquals(users, server.state.users.size());
		assertFalse(reg.isFinishing() || find.isFinishing() || link.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Thrown from a dialog callback that must never run.
	 */
	private static void fail() {
		throw new AssertionError("no answer expected");
	}

	@Test
	public void serverRefusalsLeaveAccountsAsTheyWere() {
		User u = account("mypass12");
		Activity reg = start(ShortcutRegisterActivity_.class);
		type(reg, R.id.edi_ihone, u.mobile);
		click(reg, R.id.btn_command);
		// The phone already has an account, so the server refuses and the password stays as it
		// was.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("mypass12", u.password);

		Activity find = start(FindPassWordActivity_.class);
		String nobody = freshMobile();
		type(find, R.id.phone_id, nobody);
		click(find, R.id.forget_pwd_submit_id);
		waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal for an unknown phone, the screen stays open.
		assertFalse(find.isFinishing());

		Activity link = wechatLogin(server, "wx-refused");
		answer(DialogInterface.BUTTON_POSITIVE);
		type(link, R.id.et_act_wx_account, u.mobile);
		type(link, R.id.et_act_wx_password, "wrongpass");
		click(link, R.id.wx_act_login_confirm);
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the account unlinked.
		assertNull(u.openid);

		// a token WeChat did not hand out: OAuth logs nobody in
		User before = sessionUser();
		// A token the server never issued, with the openid of the last login kept in place.
		Constant.TOKEN_KEY = "forged";
		start(WxRelevance_.class);
		answer(DialogInterface.BUTTON_NEGATIVE);
		settle();
		// The session is unchanged and no screen closed or started.
		assertSame(before, sessionUser());
		assertFalse(reg.isFinishing() || find.isFinishing() || link.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a wrong SMS code keeps the dialog open, and a password needs a checked code first
		List<String> answers = new ArrayList<>();
		MyDialog2 code = new MyDialog2(link, R.style.MyDialog, (yes, msg) -> answers.add(yes), u.mobile);
		code.show();
		click(code, R.id.ok_id);
		waitUntil(() -> server.state.smsCodes.containsKey(u.mobile));
		// Prefixing x makes certain the code cannot match.
		type(code, R.id.iphone_id, "x" + server.state.smsCodes.get(u.mobile));
		click(code, R.id.no_id);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(code.isShowing());
		MyDialog3 pwd = new MyDialog3(link, R.style.MyDialog, (yes, msg) -> answers.add(yes), u.mobile);
		pwd.show();
		type(pwd, R.id.iphone_pass, "other12");
		type(pwd, R.id.iphone_pass_com, "other12");
		click(pwd, R.id.no_id);
		// Without a checked code the password dialog is refused and stays open; no callback ran
		// and the password is unchanged.
		waitUntil(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(pwd.isShowing());
		assertTrue(answers.isEmpty());
		assertEquals("mypass12", u.password);
	}
}
