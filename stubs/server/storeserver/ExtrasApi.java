// The app's store server stand-in (for tests and the start command): the older version's extras: red packets, the score (points) shop, invited members and feedback.
package storeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import storeserver.StoreServer.Fail;

/**
 * The older form (plain form fields, status 0 on success), over the data file's "redPackets" and "payPoints" (by
 * the account's mobile), "scoreGoods" and "referrals" (who invited whom, by mobile). Points are spent by the order
 * form's order/info.json with an exchange_id ({@link #exchangeOrder}).
 */
public class ExtrasApi {
	private static final Map<StoreState, ExtrasApi> APIS = new WeakHashMap<>();

	/** A red packet: face value in yuan, the dates it can be used between, its condition. */
	public static class RedPacket {
		public int bonus_id;
		public int money;
		public String use_start_date, use_end_date, limit_desc;
	}

	/** A goods of the score shop: its price in points, how many are left, its specs (client FoodAttr). */
	public static class ScoreGoods {
		public String goods_id, goods_name, goods_img, goods_desc;
		public int exchange_integral, goods_number;
		public List<Map<String, String>> goods_attr;
	}

	/** A feedback as sent: its user (null when there was no session), type and text. */
	public record Feedback(User user, String type, String content) {
	}

	public final List<ScoreGoods> scoreGoods;
	public final Map<User, List<RedPacket>> redPackets = new HashMap<>();
	/** Users' points (pay_points); a user not in here has none. */
	public final Map<User, Integer> payPoints = new HashMap<>();
	public final List<Feedback> feedback = new ArrayList<>();

	private ExtrasApi(StoreState st) {
		scoreGoods = StoreServer.GSON.fromJson(st.seed.get("scoreGoods"), new TypeToken<List<ScoreGoods>>() {
		}.getType());
		for (JsonElement e : st.seed.getAsJsonArray("redPackets")) {
			JsonObject o = e.getAsJsonObject();
			redPackets(UserApi.byMobile(st, o.get("mobile").getAsString()))
					.add(StoreServer.GSON.fromJson(o, RedPacket.class));
		}
		for (Map.Entry<String, JsonElement> e : st.seed.getAsJsonObject("payPoints").entrySet())
			payPoints.put(UserApi.byMobile(st, e.getKey()), e.getValue().getAsInt());
		for (JsonElement e : st.seed.getAsJsonArray("referrals")) {
			JsonObject o = e.getAsJsonObject();
			UserApi.byMobile(st, o.get("mobile").getAsString()).referrer = o.get("referrer").getAsString();
		}
	}

	static void routes(StoreServer s) {
		ExtrasApi x = new ExtrasApi(s.state);
		APIS.put(s.state, x);
		s.api("bonus/list.json", x::bonusList);
		s.api("score/list.json", x::scoreList);
		s.api("score/detail.json", x::scoreDetail);
		s.route("img.shop.example/score/", x::image);
		s.api("users/recommendList.json", ExtrasApi::recommendList);
		s.api("feedback/add.json", x::feedbackAdd);
	}

	/** The extras of a running server. */
	public static ExtrasApi of(StoreServer s) {
		return of(s.state);
	}

	/** The extras over that state (for the order form's handlers: an exchange_id is spent with {@link #exchange}). */
	public static ExtrasApi of(StoreState st) {
		return APIS.get(st);
	}

	/** The user's red packets (a list kept for the user). */
	public List<RedPacket> redPackets(User u) {
		return redPackets.computeIfAbsent(u, k -> new ArrayList<>());
	}

	public int points(User u) {
		return payPoints.getOrDefault(u, 0);
	}

	/** The score goods with that id; fails when there is none. */
	public ScoreGoods goods(String goodsId) {
		for (ScoreGoods g : scoreGoods)
			if (g.goods_id.equals(goodsId))
				return g;
		throw new Fail("商品不存在");
	}

	/** Exchanges one of the goods for u's points: fails when none is left or u's points are short; returns it. */
	public ScoreGoods exchange(User u, String goodsId) {
		ScoreGoods g = goods(goodsId);
		if (g.goods_number < 1)
			throw new Fail("该商品已兑完");
		if (points(u) < g.exchange_integral)
			throw new Fail("积分不足");
		payPoints.put(u, points(u) - g.exchange_integral);
		g.goods_number--;
		return g;
	}

	/**
	 * The order of an exchange (order/info.json with an exchange_id): one piece of the goods, paid with u's points
	 * ({@link #exchange}), delivered to a; the freight is what is left to pay (nothing to pay = paid).
	 */
	public Order exchangeOrder(StoreState st, User u, String goodsId, Address a, double freight) {
		if (a == null)
			throw new Fail("请选择收货地址");
		ScoreGoods g = exchange(u, goodsId);
		Sku s = new Sku();
		s.skuId = Integer.parseInt(g.goods_id);
		s.goodsName = g.goods_name;
		s.specifications = g.goods_attr.get(0).get("attr_value");
		s.image = g.goods_img.replace("http://img.shop.example", "");
		Order o = new Order();
		o.orderId = st.newId();
		o.gmtCreated = System.currentTimeMillis();
		o.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date(o.gmtCreated)) + String.format("%06d", o.orderId);
		o.userId = u.id;
		o.payMethod = u.payMethod;
		o.shippingFee = o.totalAmount = freight;
		o.orderStatus = "1";
		o.payFlag = freight > 0 ? "1" : "2";
		o.allowReturnFlag = "N";
		OrderApi.bind(o, a);
		o.lines.add(new Order.Line(s, 1));
		st.orders.add(o);
		return o;
	}

	/** The session user's red packets as [{bonus_id, money, use_start_date, use_end_date, limit_desc}]. */
	Object bonusList(Req r) {
		return redPackets(UserApi.me(r));
	}

	/**
	 * page_num, page_size, sort (exchange_integral orders by price, order "desc" from the dearest), price ("a-b",
	 * points from a to b; empty for all): that page as [{goods_id, goods_name, goods_img, exchange_integral,
	 * goods_attr}]. A page with nothing on it is status 1, which the list reads as "no more".
	 */
	Object scoreList(Req r) {
		List<ScoreGoods> all = new ArrayList<>();
		String[] range = r.str("price") == null ? new String[0] : r.str("price").split("-");
		for (ScoreGoods g : scoreGoods)
			if (range.length != 2 || g.exchange_integral >= Integer.parseInt(range[0].trim())
					&& g.exchange_integral <= Integer.parseInt(range[1].trim()))
				all.add(g);
		if ("exchange_integral".equals(r.str("sort")))
			all.sort("desc".equals(r.str("order")) ? Comparator.comparingInt((ScoreGoods g) -> g.exchange_integral).reversed()
					: Comparator.comparingInt((ScoreGoods g) -> g.exchange_integral));
		Integer no = r.integer("page_num"), size = r.integer("page_size");
		int per = size == null || size < 1 ? 10 : size;
		int from = Math.min(all.size(), (Math.max(1, no == null ? 1 : no) - 1) * per);
		List<Map<String, Object>> page = new ArrayList<>();
		for (ScoreGoods g : all.subList(from, Math.min(all.size(), from + per))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("goods_id", g.goods_id);
			row.put("goods_name", g.goods_name);
			row.put("goods_img", g.goods_img);
			row.put("exchange_integral", g.exchange_integral);
			row.put("goods_attr", g.goods_attr);
			page.add(row);
		}
		if (page.isEmpty())
			throw new Fail("没有更多商品了");
		return page;
	}

	/** goods_id: the goods in full (with goods_desc and goods_number, how many are left). */
	Object scoreDetail(Req r) {
		return goods(r.str("goods_id"));
	}

	Object image(Req r) throws Exception {
		for (ScoreGoods g : scoreGoods)
			if (g.goods_img.endsWith(r.path))
				return ArticleApi.picture(r.path);
		throw new Fail("图片不存在");
	}

	/** The members the session user invited (whose referrer is the user's mobile): {recommand_users:[{user_img, user_name}]}. */
	static Object recommendList(Req r) {
		User me = UserApi.me(r);
		List<Map<String, String>> users = new ArrayList<>();
		for (User u : r.state.users)
			if (me.mobile != null && me.mobile.equals(u.referrer)) {
				Map<String, String> m = new LinkedHashMap<>();
				m.put("user_img", u.img == null ? null : "http://img.shop.example" + u.img);
				m.put("user_name", u.nickname != null ? u.nickname : u.mobile);
				users.add(m);
			}
		return Map.of("recommand_users", users);
	}

	/** msg_type, msg_content: keeps the feedback; an empty text is refused. */
	Object feedbackAdd(Req r) {
		String content = r.str("msg_content");
		if (content == null || content.isBlank())
			throw new Fail("反馈内容不能为空");
		feedback.add(new Feedback(r.user(), r.str("msg_type"), content));
		return null;
	}
}
