// The app's store server stand-in (for tests and the start command): account endpoints (api.md §2 A).
package storeserver;

import storeserver.StoreServer.Fail;

/** Anonymous register and login, the app's start flow (api.md §1.4). */
class AccountApi {
	static void routes(StoreServer s) {
		s.api("regist/anonymousRegist.json", AccountApi::anonymousRegist);
		s.api("regist/anonymousLogin.json", AccountApi::anonymousLogin);
	}

	/** params {unique, userFrom}: finds or makes the device's user, issues a new token and a session. */
	static Object anonymousRegist(Req r) {
		String unique = r.str("unique");
		User u = r.state.userByDevice(unique);
		if (u == null)
			u = r.state.addUser(unique);
		u.token = StoreState.random();
		r.startSession(u);
		return u.token;
	}

	/** params {token}: opens a session for the token's user and records the login. */
	static Object anonymousLogin(Req r) {
		User u = r.state.userByToken(r.str("token"));
		if (u == null)
			throw new Fail("token无效");
		r.startSession(u);
		u.loginCount++;
		u.lastLogin = System.currentTimeMillis();
		return null;
	}
}
