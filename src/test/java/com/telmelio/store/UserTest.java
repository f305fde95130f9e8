/*
 * Robolectric tests of the user centre, reached from the launcher's second home button, each run
 * against a fresh StoreServer already holding this device's anonymous user. Tests seed users,
 * orders and messages under the state's lock, then drive screens by typing into fields and
 * clicking with the main looper idled. Each next screen comes from next(), which takes the last
 * started intent, checks its class and builds that activity. Network replies arrive on other
 * threads, so checks on server data or on text filled from a reply go through waitUntil. Toasts,
 * dialogs and started intents are read from Robolectric's shadows.
 */
package com.telmelio.store;

import static com.telmelio.store.TestSupport.token;
import static com.telmelio.store.TestSupport.launch;
import static com.telmelio.store.TestSupport.server;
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
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable;
import com.telmelio.store.activity.CallCenterActivity;
import com.telmelio.store.activity.ChangePasswordActivity;
import com.telmelio.store.activity.LanguageStand;
import com.telmelio.store.activity.LoginActivity;
import com.telmelio.store.activity.LoginByPwdActivity;
import com.telmelio.store.activity.MoreActivity;
import com.telmelio.store.activity.ResetPwdActivity;
import com.telmelio.store.activity.StandInsideActivity;
import com.telmelio.store.activity.StandInsideDetailActivity;
import com.telmelio.store.activity.UserCenterActivity;
import com.telmelio.store.activity.UserCenterHeadActivity;
import com.telmelio.store.activity.UserHeadActivity;
import com.telmelio.store.activity.UserInfoEditActivity;
import com.telmelio.store.utils.Constant;
import com.telmelio.store.utils.HttpUtils;
import com.telmelio.store.view.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

import storeserver.Message;
import storeserver.Order;
import storeserver.StoreServer;
import storeserver.User;

/** The user centre from the home screen's user-centre button: logins, logout, profile, passwords, avatar, messages, service, "more". */
@RunWith(RobolectricTestRunner.class)
public class UserTest {
	private StoreServer server;
	/** This test's anonymous user of the device. */
	private User device;

	@Before
	public void setUp() {
		// The device's user is added before launch, so the app's anonymous login ends up with this
		// user. openCentre waits for the session to name exactly this object.
		server = server();
		synchronized (server.state) {
			// With no newer version, the start shows no alert dialog that later
			// getLatestAlertDialog checks could pick up.
			server.state.version.version = "1.0.0";
			device = server.state.addUser(Constant.IMEI);
		}
	}

	/** A new account with a password. */
	private User account(String password) {
		synchronized (server.state) {
			User u = server.state.addUser(null);
			// The mobile is "139" plus the id zero-padded to eight digits: id 5 gives 13900000005,
			// eleven digits, which the login screens accept.
			u.mobile = String.format("139%08d", u.id);
			u.password = password;
			return u;
		}
	}


	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Idling runs what the click posted to the main looper, so a toast or started intent is ready
	 * for the next line. Work done on network threads still needs waitUntil.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen the app started last, which must be of class cls, started. */
	private static <T extends Activity> ActivityController<T> next(Class<T> cls) {
		// Peeking leaves the intent queued until it exists; getNextStartedActivity then removes
		// it. The class check fails the test if some other screen was started. setup runs create,
		// start, postCreate, resume and visible.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup();
	}

	/** The launcher, once the app holds the anonymous session, and its user-centre button. */
	private ActivityController<UserCenterActivity> openCentre() {
		Activity main = launch().get();
		// The launcher is only the way in. The wait is for the session header to name the device's
		// user, which shows the anonymous login has finished.
		waitUntil(() -> server.state.userBySession(HttpUtils.M_TOKEN_VALUE) == device);
		main.findViewById(R.id.button2).performClick();
		// Advancing the looper clock 600 ms runs work the click posted with a delay, which a plain
		// idle would leave pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ActivityController<UserCenterActivity> centre = next(UserCenterActivity.class);
		// The name comes from a server reply. Returning earlier would let tests read an empty
		// field.
		waitUntil(() -> !text(centre.get(), R.id.fragment_user_center_info_name).isEmpty());
		return centre;
	}

	/** Resumes the screen (as on coming back to it; it refetches) and waits until view id shows the text. */
	private static void resume(ActivityController<? extends Activity> c, int id, String shown) {
		// pause then resume stands for leaving and coming back. The screen's refetch is answered
		// on another thread, hence the wait on the shown text.
		c.pause().resume();
		waitUntil(() -> shown.equals(text(c.get(), id)));
	}

	/** The badge over the view id, "" while hidden. */
	private static String badge(Activity a, int id) {
		// The badge is taken as the second child of the view's parent, so the layout must keep it
		// right after the labelled view in the same group. A hidden badge reads as "", which is
		// what tests compare with for "no badge".
		TextView b = (TextView) ((ViewGroup) a.findViewById(id).getParent()).getChildAt(1);
		return b.getVisibility() == View.VISIBLE ? b.getText().toString() : "";
	}

	/** From the user centre's login button to the password login; returns the user centre it opens. */
	private ActivityController<UserCenterActivity> logIn(Activity centre, User u, String password) {
		// Goes through the SMS login screen's link to the password screen. There, the button with
		// id button_sendcode submits the login. The token is checked without waiting because the
		// new user centre only starts after the app has saved it.
		click(centre, R.id.center_login);
		LoginActivity login = next(LoginActivity.class).get();
		click(login, R.id.text_login_by_pwd);
		LoginByPwdActivity byPwd = next(LoginByPwdActivity.class).get();
		type(byPwd, R.id.edit_phone, u.mobile);
		type(byPwd, R.id.edit_pwd, password);
		click(byPwd, R.id.button_sendcode);
		ActivityController<UserCenterActivity> c = next(UserCenterActivity.class);
		assertEquals(u.token, token());
		waitUntil(() -> masked(u.mobile).equals(text(c.get(), R.id.fragment_user_center_info_name)));
		return c;
	}

	private static String masked(String mobile) {
		// Keeps the first three and the characters from index 7 on: 13812345678 becomes
		// 138****5678. Input shorter than seven characters throws.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/** The width of the round avatar the image loader put into v, 0 while none. */
	private static float avatarWidth(ImageView v) {
		// Anything but a RoundedDrawable, such as a placeholder, reads as 0. The private bitmap
		// rect is read by reflection, so tests can compare its width with the pixel size of the
		// image they served.
		if (!(v.getDrawable() instanceof RoundedDrawable))
			return 0;
		try {
			Field f = RoundedDrawable.class.getDeclaredField("mBitmapRect");
			f.setAccessible(true);
			return ((RectF) f.get(v.getDrawable())).width();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static byte[] jpeg(int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A blank BufferedImage is all black, so this is a black square JPEG of size by size
		// pixels, used as avatar bytes.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	/**
	 * Only builds the order; callers add it to state.orders themselves.
	 */
	private static Order order(User u, String status, String payFlag, String returnFlag) {
		Order o = new Order();
		o.userId = u.id;
		o.orderStatus = status;
		o.payFlag = payFlag;
		o.allowReturnFlag = returnFlag;
		return o;
	}

	/**
	 * The content is wrapped in a <p> tag, and the detail screen's text, once trimmed, must read
	 * as the name followed by 的内容. gmtCreated sets the list order, newest first.
	 */
	private static Message message(String id, String name, long time, String isRead) {
		Message m = new Message();
		m.id = id;
		m.name = name;
		m.careContent = "<p>" + name + "的内容</p>";
		m.gmtCreated = time;
		m.isRead = isRead;
		return m;
	}

	@Test
	public void userCentreShowsNameAvatarAndBadgesFromTheServer() throws Exception {
		// Two identical status-1 orders are expected to make the obligation badge 2, and the
		// status-4 and status-6 orders to make 1 each on order query and collection. Messages a
		// and c are unread ("0"), giving 2 on the message badge.
		synchronized (server.state) {
			device.mobile = "13812345678";
			device.rank = "金牌会员";
			device.img = "/users/test/a.jpg";
			server.state.images.put(device.img, jpeg(40));
			server.state.orders.add(order(device, "1", "1", "N"));
			server.state.orders.add(order(device, "1", "1", "N"));
			server.state.orders.add(order(device, "4", "2", "Y"));
			server.state.orders.add(order(device, "6", "2", "S"));
			device.messages.add(message("1", "a", 1, "0"));
			device.messages.add(message("2", "b", 2, "1"));
			device.messages.add(message("3", "c", 3, "0"));
		}
		ActivityController<UserCenterActivity> c = openCentre();
		UserCenterActivity centre = c.get();
		assertEquals("138****5678", text(centre, R.id.fragment_user_center_info_name));
		// The rank follows a tab character.
		assertEquals("\t金牌会员", text(centre, R.id.fragment_user_center_info_lv1));
		assertEquals("2", badge(centre, R.id.txt_user_center_obligation));
		assertEquals("1", badge(centre, R.id.txt_user_center_Order_query));
		assertEquals("1", badge(centre, R.id.txt_user_center_My_collection));
		assertEquals("2", badge(centre, R.id.userSiteMsg));
		ImageView head = (ImageView) centre.findViewById(R.id.user_head_image);
		// Waits until the 40-pixel JPEG served from images is shown as the round avatar.
		waitUntil(() -> avatarWidth(head) == 40);
		// Loading the centre also stores the user's mobile in Constant.
		assertEquals("13812345678", Constant.mobile);
		synchronized (server.state) {
			// A change on the server only shows after resume, which refetches.
			device.mobile = "13813810000";
		}
		resume(c, R.id.fragment_user_center_info_name, "138****0000");
	}

	@Test
	public void anonymousUserCentreAndOfflineTaps() {
		UserCenterActivity centre = openCentre().get();
		// With no mobile, the name field shows 请完善手机号 and the rank is 普通会员. With no orders or
		// messages, both badges are hidden.
		assertEquals("请完善手机号", text(centre, R.id.fragment_user_center_info_name));
		assertEquals("\t普通会员", text(centre, R.id.fragment_user_center_info_lv1));
		assertEquals("", badge(centre, R.id.txt_user_center_obligation));
		assertEquals("", badge(centre, R.id.userSiteMsg));

		ConnectivityManager cm = (ConnectivityManager) centre.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the app's connectivity check fail. The message link then toasts
		// instead of starting a screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(centre, R.id.the_letter_lin);
		assertEquals("请检查您的网络是否可用！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// Reset, so the next assertion can only pass on a new toast.
		ShadowToast.reset();
		// A user centre built directly shows the same toast while being set up.
		Robolectric.buildActivity(UserCenterActivity.class).setup();
		assertEquals("请检查您的网络是否可用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void smsCodeLogsThePhonesUserIn() {
		User u = account(null);
		UserCenterActivity centre = openCentre().get();
		click(centre, R.id.center_login);
		LoginActivity login = next(LoginActivity.class).get();
		// The toast is read without waiting, so this eleven-digit number is refused by a local
		// format check.
		type(login, R.id.edit_phone, "12345678901");
		click(login, R.id.button_sendcode);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.edit_phone, u.mobile);
		click(login, R.id.button_sendcode);
		// The send button turns disabled once a code was sent. The server keeps the code in
		// smsCodes under the mobile.
		waitUntil(() -> !login.findViewById(R.id.button_sendcode).isEnabled());
		String code = server.state.smsCodes.get(u.mobile);
		click(login, R.id.button_comfirom);
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that differs from the real one whatever the server generated, so
		// the wrong-code path is always taken.
		type(login, R.id.edit_phone1, code.equals("000000") ? "111111" : "000000");
		click(login, R.id.button_comfirom);
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		type(login, R.id.edit_phone1, code);
		click(login, R.id.button_comfirom);
		UserCenterActivity mine = next(UserCenterActivity.class).get();
		waitUntil(() -> masked(u.mobile).equals(text(mine, R.id.fragment_user_center_info_name)));
		assertEquals(u.token, token());
		assertTrue(login.isFinishing());
		// A used code is removed from smsCodes, and the login screen finished itself.
		assertNull(server.state.smsCodes.get(u.mobile));
	}

	@Test
	public void passwordLogsInAndWrongOnesAreRefused() {
		User u = account("secret1");
		UserCenterActivity centre = openCentre().get();
		click(centre, R.id.center_login);
		click(next(LoginActivity.class).get(), R.id.text_login_by_pwd);
		LoginByPwdActivity byPwd = next(LoginByPwdActivity.class).get();
		// 1380013800 has only ten digits and fails the account format. Next, two spaces are
		// refused as an empty password.
		type(byPwd, R.id.edit_phone, "1380013800");
		type(byPwd, R.id.edit_pwd, "secret1");
		click(byPwd, R.id.button_sendcode);
		assertEquals("账号格式不正确", ShadowToast.getTextOfLatestToast());
		type(byPwd, R.id.edit_phone, u.mobile);
		type(byPwd, R.id.edit_pwd, "  ");
		click(byPwd, R.id.button_sendcode);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(byPwd, R.id.edit_pwd, "secret2");
		click(byPwd, R.id.button_sendcode);
		// The wrong password is refused by the server, hence the wait. No screen is started after
		// the refusal.
		waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		type(byPwd, R.id.edit_pwd, "secret1");
		click(byPwd, R.id.button_sendcode);
		UserCenterActivity mine = next(UserCenterActivity.class).get();
		waitUntil(() -> masked(u.mobile).equals(text(mine, R.id.fragment_user_center_info_name)));
		assertEquals(u.token, token());
	}

	@Test
	public void logOutFromUserCentreAndFromMore() {
		// Logging out from the user centre goes to the login screen; logging out from More goes to
		// the password login. Both times the old session stops naming a user, and the saved token
		// becomes the device user's again.
		User u = account("pw");
		UserCenterActivity centre = openCentre().get();
		UserCenterActivity mine = logIn(centre, u, "pw").get();
		// The session value is kept so the server can later be asked whether it still names a
		// user.
		String session = HttpUtils.M_TOKEN_VALUE;
		assertSame(u, server.state.userBySession(session));
		click(mine, R.id.btn_more_The_cancellation);
		next(LoginActivity.class);
		waitUntil(() -> server.state.userByToken(token()) == device);
		assertNull(server.state.userBySession(session));
		assertTrue(mine.isFinishing());

		// The first, anonymous user centre is still alive, so its login button starts the second
		// login.
		mine = logIn(centre, u, "pw").get();
		String session2 = HttpUtils.M_TOKEN_VALUE;
		click(mine, R.id.more_lin);
		MoreActivity more = next(MoreActivity.class).get();
		click(more, R.id.btn_more_The_cancellation);
		next(LoginByPwdActivity.class);
		waitUntil(() -> server.state.userByToken(token()) == device);
		assertNull(server.state.userBySession(session2));
	}

	@Test
	public void afterSmsLoginOfANewPhoneLogoutStartsAFreshAnonymousUser() {
		UserCenterActivity centre = openCentre().get();
		click(centre, R.id.center_login);
		LoginActivity login = next(LoginActivity.class).get();
		type(login, R.id.edit_phone, "18600000001");
		click(login, R.id.button_sendcode);
		waitUntil(() -> server.state.smsCodes.containsKey("18600000001"));
		type(login, R.id.edit_phone1, server.state.smsCodes.get("18600000001"));
		click(login, R.id.button_comfirom);
		UserCenterActivity mine = next(UserCenterActivity.class).get();
		waitUntil(() -> "186****0001".equals(text(mine, R.id.fragment_user_center_info_name)));
		assertEquals("18600000001", device.mobile);

		click(mine, R.id.btn_more_The_cancellation);
		// Waits for a token whose user exists and is not device.
		waitUntil(() -> server.state.userByToken(token()) != null && server.state.userByToken(token()) != device);
		User fresh = server.state.userByToken(token());
		assertSame(fresh, server.state.userByDevice(Constant.IMEI));
		assertNull(fresh.mobile);
	}

	/** Common info of the user centre; waits for its fields. */
	private ActivityController<UserCenterHeadActivity> openProfile(Activity centre, String nickname) {
		click(centre, R.id.common_informat_set_lin);
		ActivityController<UserCenterHeadActivity> c = next(UserCenterHeadActivity.class);
		// The profile fills from a server reply, so the expected nickname marks it as loaded.
		waitUntil(() -> nickname.equals(text(c.get(), R.id.txt_user_info_pet_name)));
		return c;
	}

	@Test
	public void profileEditKeepsNicknameEmailQqAndSmsCheckedPhone() {
		synchronized (server.state) {
			device.nickname = "旧名";
		}
		UserCenterActivity centre = openCentre().get();
		ActivityController<UserCenterHeadActivity> profile = openProfile(centre, "旧名");
		// The change-password button is hidden while the user has no mobile. It shows once the
		// edit adds one, as checked at the end.
		assertEquals(View.GONE, profile.get().findViewById(R.id.btn_user_info_Change_the_password).getVisibility());
		// Each profile row opens the same edit screen with every field. This test uses the QQ row,
		// the next one the nickname row.
		click(profile.get(), R.id.layout_user_info_qq);
		UserInfoEditActivity edit = next(UserInfoEditActivity.class).get();
		assertEquals("旧名", text(edit, R.id.etName));
		type(edit, R.id.etName, "新名");
		type(edit, R.id.etEmail, "me@mail.example");
		type(edit, R.id.etQQ, "123456");
		type(edit, R.id.etiphone, "15912345678");
		// A new phone number makes confirm open an SMS dialog. The code is typed into iphone_id,
		// and no_id sends the edit with it.
		click(edit, R.id.edi_Confirm_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		waitUntil(() -> server.state.smsCodes.containsKey("15912345678"));
		((EditText) dialog.findViewById(R.id.iphone_id)).setText(server.state.smsCodes.get("15912345678"));
		dialog.findViewById(R.id.no_id).performClick();
		waitUntil(() -> edit.isFinishing());
		assertFalse(dialog.isShowing());
		// The phone lands on device itself and the token is unchanged, so no other account took
		// the number.
		assertEquals("15912345678", device.mobile);
		assertEquals(device.token, token());

		// The profile shows new values only after resume, which refetches.
		resume(profile, R.id.txt_user_info_pet_name, "新名");
		assertEquals("15912345678", text(profile.get(), R.id.txt_user_info_mobile_phone));
		assertEquals("me@mail.example", text(profile.get(), R.id.txt_user_info_mail_box));
		assertEquals("123456", text(profile.get(), R.id.txt_user_info_qq));
		assertEquals(View.VISIBLE, profile.get().findViewById(R.id.btn_user_info_Change_the_password).getVisibility());
	}

	@Test
	public void profileEditChecksItsFieldsBeforeSending() {
		synchronized (server.state) {
			device.nickname = "名";
		}
		UserCenterActivity centre = openCentre().get();
		click(openProfile(centre, "名").get(), R.id.layout_user_info_pet_name);
		UserInfoEditActivity edit = next(UserInfoEditActivity.class).get();
		// Each row holds name, email, QQ, phone and the expected toast. The failures are a blank
		// name, an email with no domain, a QQ starting with 0, a four-digit QQ and a number
		// starting 154. The last row shows that an empty email and an empty QQ pass their checks.
		String[][] cases = { { " ", "", "", "", "用户昵称不能为空" }, { "名", "me@", "", "", "用户邮箱格式不正确" },
				{ "名", "me@mail.example", "01234", "", "用户QQ格式不正确" }, { "名", "", "1234", "", "用户QQ格式不正确" },
				{ "名", "", "", "15412345678", "请输入正确的手机号码！" } };
		for (String[] c : cases) {
			type(edit, R.id.etName, c[0]);
			type(edit, R.id.etEmail, c[1]);
			type(edit, R.id.etQQ, c[2]);
			type(edit, R.id.etiphone, c[3]);
			click(edit, R.id.edi_Confirm_btn);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Every case was refused before sending, so neither the screen nor the user changed.
		assertFalse(edit.isFinishing());
		assertEquals("名", device.nickname);
		assertNull(device.mobile);
	}

	@Test
	public void changePasswordChecksTheOldOneAndTheNewOneLogsIn() {
		synchronized (server.state) {
			device.mobile = "13700000001";
			device.password = "old1";
			device.nickname = "我";
		}
		UserCenterActivity centre = openCentre().get();
		click(openProfile(centre, "我").get(), R.id.btn_user_info_Change_the_password);
		ChangePasswordActivity change = next(ChangePasswordActivity.class).get();
		type(change, R.id.fragment_forget_old, "bad");
		type(change, R.id.fragment_forget_new, "new1");
		type(change, R.id.fragment_forget_confirm_new, "new2");
		// A confirmation that differs from the new password is refused on the spot. A matching one
		// asks again in an alert, whose positive button sends the change; the server then refuses
		// a wrong old password.
		click(change, R.id.edi_password_Confirm_btn);
		assertEquals("确认密码与新密码不符!", ShadowToast.getTextOfLatestToast());
		type(change, R.id.fragment_forget_confirm_new, "new1");
		click(change, R.id.edi_password_Confirm_btn);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());

		type(change, R.id.fragment_forget_old, "old1");
		click(change, R.id.edi_password_Confirm_btn);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> change.isFinishing());
		assertEquals("new1", device.password);
		// Logging in with the new password through the screens shows the change took effect.
		logIn(centre, device, "new1");
	}

	@Test
	public void resetPasswordBySmsCode() {
		synchronized (server.state) {
			device.mobile = "13700000002";
			device.password = "old1";
			device.nickname = "我";
		}
		UserCenterActivity centre = openCentre().get();
		click(openProfile(centre, "我").get(), R.id.btn_user_info_Change_the_password);
		// The reset screen comes from the change screen's forget link, with the phone prefilled
		// from the profile's mobile.
		click(next(ChangePasswordActivity.class).get(), R.id.forget_id);
		ResetPwdActivity reset = next(ResetPwdActivity.class).get();
		assertEquals("13700000002", text(reset, R.id.edit_phone));
		click(reset, R.id.button_sendcode);
		waitUntil(() -> !reset.findViewById(R.id.button_sendcode).isEnabled());
		type(reset, R.id.edit_phone1, server.state.smsCodes.get("13700000002"));
		type(reset, R.id.re_pwd, "new1");
		type(reset, R.id.re_pwd1, "new2");
		// Differing passwords are refused before any request, unlike a wrong code.
		click(reset, R.id.button_comfirom);
		assertEquals("密码输入不一致!", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.re_pwd1, "new1");
		click(reset, R.id.button_comfirom);
		waitUntil(() -> reset.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("new1", device.password);
	}

	@Test
	public void pickedAvatarIsUploadedAndShownInTheUserCentre() {
		ActivityController<UserCenterActivity> centre = openCentre();
		click(centre.get(), R.id.user_head_image);
		UserHeadActivity head = next(UserHeadActivity.class).get();
		click(head, R.id.user_head_album);
		IntentForResult pick = shadowOf(head).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The album pick answers with a content URI, which the screen passes on unchanged to a
		// crop request.
		shadowOf(head).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/internal/images/media/7")));
		IntentForResult crop = shadowOf(head).getNextStartedActivityForResult();
		assertEquals("content://media/internal/images/media/7", crop.intent.getDataString());
		Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The crop result's data extra carries a 60×60 red bitmap. Uploading it sets device.img,
		// and the server stores non-empty bytes under that path.
		shadowOf(head).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil(() -> device.img != null);
		assertTrue(server.state.images.get(device.img).length > 0);
		ImageView shown = (ImageView) head.findViewById(R.id.user_head_img);
		waitUntil(() -> shown.getDrawable() != null);

		ImageView avatar = (ImageView) centre.get().findViewById(R.id.user_head_image);
		// The centre shows the new avatar only after resume refetches it.
		centre.pause().resume();
		waitUntil(() -> avatarWidth(avatar) == 60);
	}

	private static ListAdapter rows(Activity list) {
		// XListView wraps its adapter in a HeaderViewListAdapter. The wrapped one has only message
		// rows, so its row 0 is the first message. It is null until the list has an adapter.
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((XListView) list.findViewById(R.id.stand_xl)).getAdapter();
		return a == null ? null : a.getWrappedAdapter();
	}

	private static String title(Activity list, int row) {
		// Builds a fresh row view with no parent, only to read its title.
		View v = rows(list).getView(row, null, null);
		return ((TextView) v.findViewById(R.id.item_fragment_user_message_title)).getText().toString();
	}

	@Test
	public void siteMessagesListOpenAndMarkRead() {
		synchronized (server.state) {
			device.messages.add(message("1", "早的", 1000, "0"));
			device.messages.add(message("2", "读过的", 2000, "1"));
			device.messages.add(message("3", "新的", 3000, "0"));
		}
		ActivityController<UserCenterActivity> centre = openCentre();
		waitUntil(() -> "2".equals(badge(centre.get(), R.id.userSiteMsg)));
		click(centre.get(), R.id.the_letter_lin);
		StandInsideActivity list = next(StandInsideActivity.class).get();
		// Three rows with 新的 first and 早的 last: the list is ordered by gmtCreated, newest first.
		waitUntil(() -> rows(list) != null && rows(list).getCount() == 3);
		assertEquals("新的", title(list, 0));
		assertEquals("早的", title(list, 2));

		((XListView) list.findViewById(R.id.stand_xl)).performItemClick(null, 1, 1);
		StandInsideDetailActivity detail = next(StandInsideDetailActivity.class).get();
		assertEquals("新的", text(detail, R.id.fragment_user_message_detail_title));
		assertEquals("新的的内容", text(detail, R.id.fragment_user_message_detail_content).trim());
		// 新的 was added third, so it is at index 2. Opening it marks it read on the server.
		waitUntil(() -> "1".equals(device.messages.get(2).isRead));
		// Waiting on the name only shows the refetch ran. The badge then drops from 2 to 1.
		resume(centre, R.id.fragment_user_center_info_name, "请完善手机号");
		waitUntil(() -> "1".equals(badge(centre.get(), R.id.userSiteMsg)));
	}


	@Test
	public void customerServiceQrIsSavedOnLongPress() {
		UserCenterActivity centre = openCentre().get();
		click(centre, R.id.customer_service_lin);
		CallCenterActivity call = next(CallCenterActivity.class).get();
		ImageView qr = (ImageView) call.findViewById(R.id.call_qr);
		assertTrue(qr.getDrawable() != null);
		File saved = new File(Environment.getExternalStorageDirectory(), "call_qr.png");
		// Deleting first makes the length check prove this run wrote the file.
		saved.delete();
		qr.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The long press opens a dialog whose sd_card entry saves the image, toasts and closes the
		// dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.sd_card).performClick();
		assertTrue(saved.length() > 0);
		assertEquals("保存成功!请在图库里查看", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void moreChecksUpdatesClearsCacheAndOpensTextPages() {
		UserCenterActivity centre = openCentre().get();
		click(centre, R.id.more_lin);
		MoreActivity more = next(MoreActivity.class).get();
		// A version equal to the app's and an older one, 0.2.0, both toast "up to date" without a
		// dialog; 1.0.1 shows the upgrade dialog.
		click(more, R.id.txt_more_check_the_update);
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		synchronized (server.state) {
			server.state.version.version = "0.2.0";
		}
		// Reset, so the second wait cannot pass on the first toast.
		ShadowToast.reset();
		click(more, R.id.txt_more_check_the_update);
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		synchronized (server.state) {
			server.state.version.version = "1.0.1";
		}
		click(more, R.id.txt_more_check_the_update);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本，是否升级？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		click(more, R.id.txt_more_Clear_the_cache);
		assertEquals("缓存清理完成", ShadowToast.getTextOfLatestToast());

		// Each row holds the More entry, the one language_id block its page must show, and the
		// string that block's first child must display.
		int[][] pages = { { R.id.txt_more_About_us, R.id.language_id4, R.string.user_about_text },
				{ R.id.txt_more_system_help, R.id.language_id1, R.string.user_help_text },
				{ R.id.txt_more_disclaimer, R.id.language_id2, R.string.user_disclaimer_text },
				{ R.id.txt_more_Privacy_protection, R.id.language_id3, R.string.user_privacy_text },
				{ R.id.txt_more_Privacy_protection1, R.id.language_id5, R.string.user_special_note_text } };
		for (int[] p : pages) {
			click(more, p[0]);
			LanguageStand page = next(LanguageStand.class).get();
			// The page title repeats the label of the entry that opened it.
			assertEquals(text(more, p[0]), text(page, R.id.text_title));
			for (int id : new int[] { R.id.language_id1, R.id.language_id2, R.id.language_id3, R.id.language_id4,
					R.id.language_id5 })
				assertEquals(id == p[1], page.findViewById(id).getVisibility() == View.VISIBLE);
			TextView body = (TextView) ((ViewGroup) page.findViewById(p[1])).getChildAt(0);
			assertEquals(page.getString(p[2]), body.getText().toString());
		}
	}
}
