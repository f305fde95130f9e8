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
	/** Default payment method (users/paymentWay.json): "1" WeChat, "A" Alipay, "2" UnionPay, or null. */
	public String payMethod;
	/** Delivery addresses (users/addAddresss.json), oldest first. */
	public final java.util.List<Address> addresses = new java.util.ArrayList<>();
	/** The account: bound mobile (also the login name; null = none), password (null = none set), profile. */
	public String mobile, password, nickname, email, qq, rank;
	/** Avatar path on the image host (users/upimg.json), or null. */
	public String img;
	/** Site messages (center/msglist.json). */
	public final java.util.List<Message> messages = new java.util.ArrayList<>();
	/** Bank cards bound for Yeepay quick pay (yeepay/bindList.json, yeepay/unbind.json). */
	public final java.util.List<Card> cards = new java.util.ArrayList<>();
	/** The cart (older form: cart/add.json adds, cart/list.json lists), oldest line first. */
	public final java.util.List<CartLine> cart = new java.util.ArrayList<>();
	/** The WeChat account linked to this user (wechat/relevance.json), or null; the mobile of the referrer given at register, or null. */
	public String openid, referrer;
}
