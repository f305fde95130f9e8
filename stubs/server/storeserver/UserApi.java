// The app's store server stand-in (for tests and the start command): accounts, SMS codes, the user centre, profile, passwords, avatar and site messages (api.md §2 A, G).
package storeserver;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Raw;

/**
 * Accounts from the data file's "accounts" (mobile = login name, password, profile) and their site messages from
 * "messages" (by mobile). The SMS gateway is {@link StoreState#smsCodes}: a code is good once. Uploaded avatars are
 * kept in {@link StoreState#images} and served from the image host under /users/.
 */
class UserApi {
	static final int MSG_PAGE_SIZE = 10;
	private static final SecureRandom RANDOM = new SecureRandom();

	record Account(String mobile, String password, String nickname, String email, String qq, String rank) {
	}

	static void routes(StoreServer s) {
		for (JsonElement e : s.state.seed.getAsJsonArray("accounts")) {
			Account a = StoreServer.GSON.fromJson(e, Account.class);
			User u = s.state.addUser(null);
			u.mobile = a.mobile();
			u.password = a.password();
			u.nickname = a.nickname();
			u.email = a.email();
			u.qq = a.qq();
			u.rank = a.rank();
		}
		int id = 0;
		for (JsonElement e : s.state.seed.getAsJsonArray("messages")) {
			Message msg = StoreServer.GSON.fromJson(e, Message.class);
			msg.id = String.valueOf(++id);
			byMobile(s.state, e.getAsJsonObject().get("mobile").getAsString()).messages.add(msg);
		}
		s.api("verify/sendVerify.json", UserApi::sendVerify);
		s.api("regist/fastRegist.json", UserApi::fastRegist);
		s.api("regist/login.json", UserApi::login);
		s.api("regist/loginByVerifyCode.json", UserApi::loginByVerifyCode);
		s.api("regist/logout.json", UserApi::logout);
		s.api("center/userCenter.json", UserApi::userCenter);
		s.api("users/update.json", UserApi::update);
		s.api("users/updatePwd.json", UserApi::updatePwd);
		s.api("users/updatePwdByMobile.json", UserApi::updatePwdByMobile);
		s.api("users/upimg.json", UserApi::upimg);
		s.route("img.shop.example/users/", UserApi::image);
		s.api("center/msglist.json", UserApi::msglist);
		s.api("center/msgRead.json", UserApi::msgRead);
	}

	/** The user with that mobile, or null. */
	static User byMobile(StoreState st, String mobile) {
		for (User u : st.users)
			if (mobile != null && mobile.equals(u.mobile))
				return u;
		return null;
	}

	/** The session's user; fails when there is none. */
	static User me(Req r) {
		User u = r.user();
		if (u == null)
			throw new Fail("请先登录");
		return u;
	}

	/** params {mobile}: makes a new 6-digit code for it; the SMS gateway stand-in keeps it in state.smsCodes and prints it. */
	static Object sendVerify(Req r) {
		String mobile = r.str("mobile");
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Fail("手机号格式不正确");
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		r.state.smsCodes.put(mobile, code);
		System.out.println("SMS to " + mobile + ": 验证码 " + code);
		return null;
	}

	/** Uses up the code sent to mobile; fails when params verifyCode is not it. */
	static void useCode(Req r, String mobile) {
		String code = r.str("verifyCode");
		if (code == null || mobile == null || !code.equals(r.state.smsCodes.get(mobile)))
			throw new Fail("验证码错误");
		r.state.smsCodes.remove(mobile);
	}

	/** Issues u a new token and a session; the token is the reply. */
	static Object logIn(Req r, User u) {
		u.token = StoreState.random();
		r.startSession(u);
		return u.token;
	}

	/**
	 * params {verifyCode, mobile, token, userFrom}: logs into the mobile's user; a mobile nobody has is bound to the
	 * token's user (SMS login from the anonymous user, binding a phone), or to a new user when that one has a phone.
	 */
	static Object fastRegist(Req r) {
		String mobile = r.str("mobile");
		useCode(r, mobile);
		User u = byMobile(r.state, mobile);
		if (u == null) {
			u = r.state.userByToken(r.str("token"));
			if (u == null || u.mobile != null)
				u = r.state.addUser(null);
			u.mobile = mobile;
		}
		return logIn(r, u);
	}

	/** params {userName, userPasswd}: the account with that mobile and password. */
	static Object login(Req r) {
		User u = byMobile(r.state, r.str("userName"));
		if (u == null || u.password == null || !u.password.equals(r.str("userPasswd")))
			throw new Fail("账号或密码错误");
		return logIn(r, u);
	}

	/** params {verifyCode, mobile}: logs into the mobile's user, made when new. */
	static Object loginByVerifyCode(Req r) {
		String mobile = r.str("mobile");
		useCode(r, mobile);
		User u = byMobile(r.state, mobile);
		if (u == null) {
			u = r.state.addUser(null);
			u.mobile = mobile;
		}
		return logIn(r, u);
	}

	/**
	 * Ends the session. A device whose anonymous user got a phone (SMS login) gets a new anonymous user, so the
	 * anonymous register that follows does not log the account in again.
	 */
	static Object logout(Req r) {
		User u = r.user();
		r.state.endSession(r.cookies.get("session"));
		r.setCookie("session", "");
		String unique = r.cookies.get("M_KEY");
		if (u != null && u.mobile != null && unique != null && r.state.userByDevice(unique) == u)
			r.state.addUser(unique);
		return null;
	}

	/**
	 * The client's Users: profile and the badge counts: orders awaiting payment (status 1, payFlag 1), shipped
	 * (status 4 or 5), with an after-sale running (allowReturnFlag S), and unread messages.
	 */
	static Object userCenter(Req r) {
		User u = me(r);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userName", u.mobile == null ? "" : u.mobile);
		m.put("userRank", u.rank);
		m.put("userImg", u.img == null ? "" : u.img);
		m.put("nickname", u.nickname);
		m.put("email", u.email);
		m.put("qq", u.qq);
		m.put("mobile", u.mobile);
		m.put("payMethod", u.payMethod);
		int toPay = 0, shipped = 0, returns = 0;
		for (Order o : r.state.orders)
			if (o.userId == u.id && !o.deleted) {
				toPay += "1".equals(o.orderStatus) && "1".equals(o.payFlag) ? 1 : 0;
				shipped += "4".equals(o.orderStatus) || "5".equals(o.orderStatus) ? 1 : 0;
				returns += "S".equals(o.allowReturnFlag) ? 1 : 0;
			}
		m.put("userWaitPayCount", toPay);
		m.put("userShippedCount", shipped);
		m.put("userReturnsCount", returns);
		m.put("userSiteMsg", u.messages.stream().filter(x -> "0".equals(x.isRead)).count());
		return m;
	}

	/** params {nickname, email, qq, weixin, sina}: the nickname is required. */
	static Object update(Req r) {
		User u = me(r);
		String nickname = r.str("nickname");
		if (nickname == null || nickname.isBlank())
			throw new Fail("昵称不能为空");
		u.nickname = nickname;
		u.email = r.str("email");
		u.qq = r.str("qq");
		return null;
	}

	/** params {oldPwd, newPwd, newPwdPwo}. */
	static Object updatePwd(Req r) {
		User u = me(r);
		if (u.password == null || !u.password.equals(r.str("oldPwd")))
			throw new Fail("原密码错误");
		u.password = newPassword(r.str("newPwd"), r.str("newPwdPwo"));
		return null;
	}

	/** params {mobile, verifyCode, password, confirmPassword}: no session needed. */
	static Object updatePwdByMobile(Req r) {
		String mobile = r.str("mobile");
		useCode(r, mobile);
		User u = byMobile(r.state, mobile);
		if (u == null)
			throw new Fail("该手机号未注册");
		u.password = newPassword(r.str("password"), r.str("confirmPassword"));
		return null;
	}

	static String newPassword(String pwd, String again) {
		if (pwd == null || pwd.isEmpty() || !pwd.equals(again))
			throw new Fail("两次输入的密码不一致");
		return pwd;
	}

	/** Multipart, file field Users[user_img]: stores the picture as the user's avatar; replies {userImg}. */
	static Object upimg(Req r) {
		User u = me(r);
		byte[] img = part(r, "Users[user_img]");
		if (img == null || img.length == 0)
			throw new Fail("请选择图片");
		u.img = "/users/" + u.id + "/" + StoreState.random() + ".jpg";
		r.state.images.put(u.img, img);
		return Map.of("userImg", u.img);
	}

	/** The bytes of the multipart part called name, or null; the boundary is the body's first line. */
	static byte[] part(Req r, String name) {
		String text = new String(r.body, StandardCharsets.ISO_8859_1);
		int eol = text.indexOf("\r\n");
		if (!text.startsWith("--") || eol < 0)
			return null;
		String boundary = "\r\n" + text.substring(0, eol);
		for (int at = eol + 2, end; (end = text.indexOf(boundary, at)) >= 0; at = end + boundary.length() + 2) {
			int head = text.indexOf("\r\n\r\n", at);
			if (head < 0 || head > end)
				return null;
			if (text.substring(at, head).contains("name=\"" + name + "\""))
				return Arrays.copyOfRange(r.body, head + 4, end);
		}
		return null;
	}

	/** An uploaded picture, also under its size variant paths (path + ".220x220.jpg", Constant.imgChange). */
	static Object image(Req r) {
		byte[] img = r.state.images.get(r.path.replaceFirst("\\.(\\d+)x\\1\\.jpg$", ""));
		if (img == null)
			throw new Fail("图片不存在");
		return new Raw("image/jpeg", img);
	}

	/** params {pageNo}: the user's messages, newest first, as {lastPageNo, result}. */
	static Object msglist(Req r) {
		List<Message> all = new ArrayList<>(me(r).messages);
		all.sort(Comparator.comparingLong((Message m) -> m.gmtCreated).reversed());
		Integer no = r.integer("pageNo");
		int from = Math.min(all.size(), (Math.max(1, no == null ? 1 : no) - 1) * MSG_PAGE_SIZE);
		return Map.of("lastPageNo", (all.size() + MSG_PAGE_SIZE - 1) / MSG_PAGE_SIZE, "result",
				all.subList(from, Math.min(all.size(), from + MSG_PAGE_SIZE)));
	}

	/** params {id}: marks the user's message read. */
	static Object msgRead(Req r) {
		String id = r.str("id");
		for (Message m : me(r).messages)
			if (m.id.equals(id)) {
				m.isRead = "1";
				return null;
			}
		throw new Fail("消息不存在");
	}
}
