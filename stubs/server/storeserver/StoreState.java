// The app's store server stand-in (for tests and the start command): everything the server knows, seeded from stubs/data/store.json.
package storeserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** In-memory state. Handlers run while holding this object's lock. */
public class StoreState {
	/** The data file as read; catalogue areas parse their own top-level keys from it. */
	public final JsonObject seed;
	/** The API host the prefix answers with. */
	public String apiHost;
	/** The latest version; a test may replace it or change its fields. */
	public Version version;
	/** How many times the latest version was asked for. */
	public int versionQueries;
	/** How many times the update file was downloaded. */
	public int downloads;
	/** The catalogue (store.json "goods"); buying takes from a SKU's stock. */
	public final List<Sku> goods;
	/** Every user's orders, oldest first (appOrder/createAppOrder.json); a deleted order keeps its place (Order.deleted). */
	public final List<Order> orders = new ArrayList<>();
	/** Every user's after-sale requests, oldest first (appOrder/createReturnOrder.json). */
	public final List<AfterSale> returns = new ArrayList<>();
	/** Region names by id, the ids of the app's city database (store.json "regions"). */
	public final Map<Integer, String> regions;
	private int lastId = 1000;
	public final List<User> users = new ArrayList<>();
	private final Map<String, User> deviceUsers = new HashMap<>();
	private final Map<String, User> sessions = new HashMap<>();
	/** The last SMS code sent to each mobile (verify/sendVerify.json; the SMS gateway is this map). */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** The last password sent by SMS to each mobile (users/shortcutRegister.json, users/sendPwd.json). */
	public final Map<String, String> smsPasswords = new HashMap<>();
	/** Mobiles whose code passed verify/checkVerifyOld.json, until users/organizing.json uses them. */
	public final java.util.Set<String> verifiedMobiles = new java.util.HashSet<>();
	/** The WeChat side: openids by the access tokens its login handed out (AccountOldApi.wechatLogin). */
	public final Map<String, String> wechatTokens = new HashMap<>();
	/** Uploaded pictures by their path on the image host. */
	public final Map<String, byte[]> images = new HashMap<>();

	StoreState(JsonObject seed) {
		this.seed = seed;
		apiHost = seed.get("apiHost").getAsString();
		version = StoreServer.GSON.fromJson(seed.get("version"), Version.class);
		goods = Sku.load(seed);
		regions = StoreServer.GSON.fromJson(seed.get("regions"), new TypeToken<Map<Integer, String>>() {
		}.getType());
	}

	static StoreState load(Path file) throws IOException {
		return new StoreState(JsonParser.parseString(Files.readString(file)).getAsJsonObject());
	}

	/** The SKU with that id, or null. */
	public Sku sku(int skuId) {
		for (Sku g : goods)
			if (g.skuId == skuId)
				return g;
		return null;
	}

	/** The order with that id, or null. */
	public Order order(int orderId) {
		for (Order o : orders)
			if (o.orderId == orderId)
				return o;
		return null;
	}

	/** A new id for an order or address. */
	public int newId() {
		return ++lastId;
	}

	/** A new random token or id. */
	public static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** Adds a user, linked to the device id unique (when not null). */
	public User addUser(String unique) {
		User u = new User();
		u.id = users.size() + 1;
		users.add(u);
		if (unique != null)
			link(unique, u);
		return u;
	}

	/** Makes u the user that device id unique maps to. */
	public void link(String unique, User u) {
		deviceUsers.put(unique, u);
	}

	public User userByDevice(String unique) {
		return deviceUsers.get(unique);
	}

	public User userByToken(String token) {
		for (User u : users)
			if (token != null && token.equals(u.token))
				return u;
		return null;
	}

	public User userBySession(String sid) {
		return sid == null ? null : sessions.get(sid);
	}

	/** Opens a session for u and returns its id. */
	public String newSession(User u) {
		String sid = random();
		sessions.put(sid, u);
		return sid;
	}

	/** Ends the session sid (logout). */
	public void endSession(String sid) {
		sessions.remove(sid);
	}
}
