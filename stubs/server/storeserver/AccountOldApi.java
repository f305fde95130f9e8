// The app's store server stand-in (for tests and the start command): the older version's account endpoints (register, quick register, passwords by SMS, WeChat link, bound cards).
package storeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import storeserver.StoreServer.Fail;

/**
 * The older form: plain form fields, status 0 on success. Accounts are UserApi's users (mobile = login name). A
 * password the server makes is sent by the SMS gateway stand-in, {@link StoreState#smsPasswords}. The WeChat side is
 * {@link #wechatLogin}: it hands out an openid with an access token, which OAuth and linking check. Bound cards are
 * seeded from the data file's "boundCards" (by mobile).
 */
public class AccountOldApi {
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The only third-party login the server knows (LoginActivity.type). */
	public static final String WECHAT = "wechat";

	static void routes(StoreServer s) {
		for (JsonElement e : s.state.seed.getAsJsonArray("boundCards")) {
			JsonObject o = e.getAsJsonObject();
			Card c = StoreServer.GSON.fromJson(o, Card.class);
			c.id = s.state.newId();
			UserApi.byMobile(s.state, o.get("mobile").getAsString()).cards.add(c);
		}
		s.api("users/register.json", AccountOldApi::register);
		s.api("users/checkQr.json", AccountOldApi::checkQr);
		s.api("users/shortcutRegister.json", AccountOldApi::shortcutRegister);
		s.api("users/sendPwd.json", AccountOldApi::sendPwd);
		s.api("verify/sendVerifyOld.json", UserApi::sendVerify);
		s.api("verify/checkVerifyOld.json", AccountOldApi::checkVerify);
		s.api("users/organizing.json", AccountOldApi::organizing);
		s.api("wechat/oauth.json", AccountOldApi::oauth);
		s.api("wechat/relevance.json", AccountOldApi::relevance);
		s.api("yeepay/bindList.json", AccountOldApi::bindList);
		s.api("yeepay/unbind.json", AccountOldApi::unbind);
	}

	/** The WeChat side: the user wechatUser authorizes the app; returns {openid, access_token} as WeChat hands them over. */
	public static String[] wechatLogin(StoreState st, String wechatUser) {
		String openid = "o" + UUID.nameUUIDFromBytes(wechatUser.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		String token = StoreState.random();
		synchronized (st) {
			st.wechatTokens.put(token, openid);
		}
		return new String[] { openid, token };
	}

	/** A new account for mobile: the session's user when it is still anonymous (the device keeps it), else a new one. */
	static User newAccount(Req r, String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Fail("请输入正确的手机号");
		if (UserApi.byMobile(r.state, mobile) != null)
			throw new Fail("该手机号已注册");
		User u = r.user();
		if (u == null || u.mobile != null || u.openid != null)
			u = r.state.addUser(null);
		u.mobile = mobile;
		return u;
	}

	/** Makes a 6-digit password for mobile; the SMS gateway stand-in keeps it in state.smsPasswords and prints it. */
	static String sendPassword(Req r, String mobile) {
		String pwd = String.format("%06d", RANDOM.nextInt(1000000));
		r.state.smsPasswords.put(mobile, pwd);
		System.out.println("SMS to " + mobile + ": 您的登录密码 " + pwd);
		return pwd;
	}

	/** The user whose mobile a typed referrer (type 0) is, or whose id a scanned code (type 1, "u=<id>") holds. */
	static User referrer(Req r, String code, String type) {
		if ("1".equals(type)) {
			for (User u : r.state.users)
				if (String.valueOf(u.id).equals(code) && u.mobile != null)
					return u;
			return null;
		}
		return UserApi.byMobile(r.state, code);
	}

	/** params {mobile, passwd, passwd_two, email, recommend, from}: the new account is logged in. */
	static Object register(Req r) {
		String pwd = r.str("passwd"), recommend = r.str("recommend");
		if (pwd == null || pwd.length() < 6)
			throw new Fail("密码至少6位");
		if (!pwd.equals(r.str("passwd_two")))
			throw new Fail("两次输入的密码不一致");
		if (recommend != null && !recommend.isEmpty() && UserApi.byMobile(r.state, recommend) == null)
			throw new Fail("推荐人不存在");
		User u = newAccount(r, r.str("mobile"));
		u.password = pwd;
		u.email = r.str("email");
		u.referrer = recommend == null || recommend.isEmpty() ? null : recommend;
		r.startSession(u);
		return null;
	}

	/** params {code, type}: the referrer's mobile, which the form then shows and sends as recommend. */
	static Object checkQr(Req r) {
		User u = referrer(r, r.str("code"), r.str("type"));
		if (u == null)
			throw new Fail("推荐人不存在");
		return u.mobile;
	}

	/** params {mobile, from}: an account whose password the server makes and sends by SMS; it is logged in. */
	static Object shortcutRegister(Req r) {
		String mobile = r.str("mobile");
		User u = newAccount(r, mobile);
		u.password = sendPassword(r, mobile);
		r.startSession(u);
		return null;
	}

	/** params {mobile}: a new password for the account, sent by SMS. */
	static Object sendPwd(Req r) {
		String mobile = r.str("mobile");
		User u = UserApi.byMobile(r.state, mobile);
		if (u == null)
			throw new Fail("该手机号未注册");
		u.password = sendPassword(r, mobile);
		return null;
	}

	/** params {mobile, code}: uses up the code sent by verify/sendVerifyOld.json; the mobile may then get a password. */
	static Object checkVerify(Req r) {
		String mobile = r.str("mobile"), code = r.str("code");
		if (mobile == null || code == null || !code.equals(r.state.smsCodes.get(mobile)))
			throw new Fail("验证码错误");
		r.state.smsCodes.remove(mobile);
		r.state.verifiedMobiles.add(mobile);
		return null;
	}

	/** params {user_name, user_passwd}: the password of the verified mobile's account; a new mobile goes to the session's user. */
	static Object organizing(Req r) {
		String mobile = r.str("user_name"), pwd = r.str("user_passwd");
		if (pwd == null || pwd.isEmpty())
			throw new Fail("密码不能为空");
		if (!r.state.verifiedMobiles.remove(mobile))
			throw new Fail("请先验证手机号");
		User u = UserApi.byMobile(r.state, mobile);
		if (u == null) {
			u = UserApi.me(r);
			if (u.mobile != null)
				throw new Fail("该账号已绑定其他手机号");
			u.mobile = mobile;
		}
		u.password = pwd;
		return null;
	}

	/** The openid of params {openid, access_token, type}, checked with the WeChat side. */
	static String openid(Req r) {
		String openid = r.str("openid");
		if (!WECHAT.equals(r.str("type")))
			throw new Fail("不支持的登录方式");
		if (openid == null || !openid.equals(r.state.wechatTokens.get(r.str("access_token"))))
			throw new Fail("微信授权已失效");
		return openid;
	}

	/** params {openid, access_token, type}: logs in the account linked to the openid; a new one is made for it when none is. */
	static Object oauth(Req r) {
		String openid = openid(r);
		User u = null;
		for (User x : r.state.users)
			if (openid.equals(x.openid))
				u = x;
		if (u == null) {
			u = r.user();
			if (u == null || u.mobile != null || u.openid != null)
				u = r.state.addUser(null);
			u.openid = openid;
		}
		r.startSession(u);
		return null;
	}

	/** params {openid, access_token, type, user_name, user_passwd}: links the openid to that account (only) and logs it in. */
	static Object relevance(Req r) {
		String openid = openid(r);
		User u = UserApi.byMobile(r.state, r.str("user_name"));
		if (u == null || u.password == null || !u.password.equals(r.str("user_passwd")))
			throw new Fail("账号或密码错误");
		for (User x : r.state.users)
			if (openid.equals(x.openid))
				x.openid = null;
		u.openid = openid;
		r.startSession(u);
		return null;
	}

	/** The session user's cards as {deposit_card, credit_card}, each [{id, bindid, bank, lastno}]. */
	static Object bindList(Req r) {
		List<Card> deposit = new ArrayList<>(), credit = new ArrayList<>();
		for (Card c : UserApi.me(r).cards)
			(c.credit ? credit : deposit).add(c);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("deposit_card", deposit);
		m.put("credit_card", credit);
		return m;
	}

	/** params {id, bindid}: removes that card of the session's user. */
	static Object unbind(Req r) {
		String id = r.str("id"), bindid = r.str("bindid");
		if (!UserApi.me(r).cards.removeIf(c -> String.valueOf(c.id).equals(id) && c.bindid.equals(bindid)))
			throw new Fail("银行卡不存在");
		return null;
	}
}
