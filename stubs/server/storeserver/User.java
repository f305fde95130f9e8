// The app's store server stand-in (for tests and the start command): a user the server knows.
package storeserver;

/** A user; anonymous ones are made per device by anonymousRegist. */
public class User {
	public int id;
	/** The token last issued; the client sends it to anonymousLogin. */
	public String token;
	/** How often anonymousLogin established a session for this user, and when last (epoch ms). */
	public int loginCount;
	public long lastLogin;
}
