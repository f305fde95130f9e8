// The app's store server stand-in (for tests and the start command): the older version's shops (filter, list, detail, booking), table bookings and favourites (api.md §2b).
package storeserver;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import storeserver.StoreServer.Fail;

/**
 * Shops from the data file's "shops" (city and district by name and region id, cuisine as in "cuisines", brand and
 * price range as in "shopFilters"), favourites from "collects" (by mobile; kind "0" goods, "1" food, both SKUs of
 * "goods", "3" shops). Plain form fields; "0" means any in a filter. Pictures under img host /shop/.
 */
public class ShopApi {
	static final int PAGE_SIZE = 10;
	private static final Map<StoreState, ShopApi> APIS = new WeakHashMap<>();

	/** A part of a shop's source or process record: values, with pictures, a page and a video. */
	public static class Part {
		public String attr_value;
		public List<String> image = new ArrayList<>();
		public String url;
		public String video;
	}

	/** A named group of a shop's source (food origins, reports) or process (kitchen) records. */
	public static class Record {
		public String attribute_name;
		public String desc;
		public List<Part> sub = new ArrayList<>();
	}

	public static class Shop {
		public String goods_id, goods_name, goods_img, city, district, cuisine, brand, hdx_type, address, tel, goods_desc;
		/** Booking phone; empty or "0" when the shop takes no bookings. */
		public String mobile;
		public double price, lat, lng;
		public List<String> goods_img_arr = new ArrayList<>();
		public List<Record> source = new ArrayList<>(), process = new ArrayList<>();
	}

	/** A filter choice: brands by id, price ranges by id with min and max (per person). */
	public record Choice(String id, String name, double min, double max) {
	}

	/** A table booking; open while its status is 待确认 or 预订成功, listed until it is done (over). */
	public static class Booking {
		public String booking_id, bcode, goods_id, name, phone, adult, child, booking_time, remark;
		public String status = "待确认";
		public boolean over;
		public User user;
	}

	/** A favourite of a user: a shop ("3") or a SKU ("0" goods, "1" food). */
	public record Collect(User user, String goods_id, String type) {
	}

	public final List<Shop> shops;
	public final List<Booking> bookings = new ArrayList<>();
	public final List<Collect> collects = new ArrayList<>();
	private final List<Choice> brands, prices;
	private final Map<String, String> cuisines = new LinkedHashMap<>();
	private int lastId = 9000;

	private ShopApi(StoreState state) {
		shops = StoreServer.GSON.fromJson(state.seed.get("shops"), new TypeToken<List<Shop>>() {
		}.getType());
		brands = StoreServer.GSON.fromJson(state.seed.getAsJsonObject("shopFilters").get("brands"),
				new TypeToken<List<Choice>>() {
				}.getType());
		prices = StoreServer.GSON.fromJson(state.seed.getAsJsonObject("shopFilters").get("prices"),
				new TypeToken<List<Choice>>() {
				}.getType());
		state.seed.getAsJsonArray("cuisines").forEach(c -> cuisines.put(c.getAsJsonObject().get("cuisineId").getAsString(),
				c.getAsJsonObject().get("cuisineName").getAsString()));
		for (JsonElement e : state.seed.getAsJsonArray("collects")) {
			String mobile = e.getAsJsonObject().get("mobile").getAsString();
			collects.add(new Collect(UserApi.byMobile(state, mobile), e.getAsJsonObject().get("goods_id").getAsString(),
					e.getAsJsonObject().get("type").getAsString()));
		}
	}

	static void routes(StoreServer s) {
		ShopApi a = new ShopApi(s.state);
		APIS.put(s.state, a);
		s.api("shop/filterList.json", a::filterList);
		s.api("shop/list.json", a::list);
		s.api("shop/detail.json", a::detail);
		s.api("shop/booking.json", a::booking);
		s.api("booking/list.json", a::bookingList);
		s.api("booking/info.json", a::bookingInfo);
		s.api("booking/done.json", a::bookingDone);
		s.api("booking/restDone.json", a::bookingCancel);
		s.api("collect/count.json", a::collectCount);
		s.api("collect/list.json", a::collectList);
		s.api("collect/add.json", a::collectAdd);
		s.api("collect/delete.json", a::collectDelete);
		s.route("img.shop.example/shop/", a::image);
	}

	/** The shops, bookings and favourites of a running server. */
	public static ShopApi of(StoreServer s) {
		return APIS.get(s.state);
	}

	public Shop shop(String id) {
		for (Shop x : shops)
			if (x.goods_id.equals(id))
				return x;
		return null;
	}

	private Shop shopOf(Req r) {
		Shop x = shop(String.valueOf(r.str("goods_id")));
		if (x == null)
			throw new Fail("食府不存在");
		return x;
	}

	private static boolean any(String v) {
		return v == null || v.isEmpty() || "0".equals(v);
	}

	private static Map<String, Object> option(String id, String name) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("id", id);
		o.put("name", name);
		return o;
	}

	private static Map<String, Object> group(String field, String name, List<Map<String, Object>> filter) {
		Map<String, Object> g = new LinkedHashMap<>();
		g.put("field", field);
		g.put("name", name);
		g.put("filter", filter);
		return g;
	}

	/**
	 * params {city, ...}: the filter groups, in the screen's order: the city's districts that have shops, cuisines,
	 * brands, price ranges; each starts with "0" (any).
	 */
	Object filterList(Req r) {
		String city = r.str("city");
		if (city == null || city.isBlank())
			throw new Fail("请先选择城市");
		Set<String> districts = new LinkedHashSet<>();
		for (Shop x : shops)
			if (x.city.equals(city))
				districts.add(x.district);
		List<Map<String, Object>> d = new ArrayList<>(List.of(option("0", "全部商区")));
		for (String id : districts)
			d.add(option(id, r.state.regions.get(Integer.valueOf(id))));
		List<Map<String, Object>> c = new ArrayList<>(List.of(option("0", "全部菜系")));
		cuisines.forEach((id, name) -> c.add(option(id, name)));
		List<Map<String, Object>> b = new ArrayList<>(List.of(option("0", "全部品牌")));
		for (Choice x : brands)
			b.add(option(x.id(), x.name()));
		List<Map<String, Object>> p = new ArrayList<>(List.of(option("0", "不限")));
		for (Choice x : prices) {
			Map<String, Object> o = option(x.id(), x.name());
			o.put("min", String.valueOf((int) x.min()));
			o.put("max", String.valueOf((int) x.max()));
			p.add(o);
		}
		return List.of(group("district", city, d), group("cuisine", "菜系", c), group("brand", "品牌", b),
				group("price", "价格", p));
	}

	/**
	 * params {city, district, cuisine, brand, price, lat, lng}: the city's shops matching every filter given, nearest
	 * first when a position is given (then with their distance in km).
	 */
	Object list(Req r) {
		String city = r.str("city");
		if (city == null || city.isBlank())
			throw new Fail("请先选择城市");
		String district = r.str("district"), cuisine = r.str("cuisine"), brand = r.str("brand"), price = r.str("price");
		Choice range = null;
		for (Choice x : prices)
			if (x.id().equals(price))
				range = x;
		String lat = r.str("lat"), lng = r.str("lng");
		boolean near = lat != null && !lat.isBlank() && lng != null && !lng.isBlank();
		List<Shop> found = new ArrayList<>();
		for (Shop x : shops)
			if (x.city.equals(city) && (any(district) || district.equals(x.district))
					&& (any(cuisine) || cuisine.equals(x.cuisine)) && (any(brand) || brand.equals(x.brand))
					&& (range == null || x.price >= range.min() && x.price < range.max()))
				found.add(x);
		if (near)
			found.sort(Comparator.comparingDouble(x -> km(x, Double.parseDouble(lat), Double.parseDouble(lng))));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Shop x : found)
			out.add(row(x, near ? String.format("%.1f", km(x, Double.parseDouble(lat), Double.parseDouble(lng))) : ""));
		return out;
	}

	private Map<String, Object> row(Shop x, String distance) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("goods_id", x.goods_id);
		o.put("goods_name", x.goods_name);
		o.put("goods_img", x.goods_img);
		o.put("price", String.valueOf((int) x.price));
		o.put("hdx_type", x.hdx_type);
		o.put("distance", distance);
		o.put("is_dear", cuisines.get(x.cuisine));
		return o;
	}

	static double km(Shop x, double lat, double lng) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(x.lat);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(x.lng - lng) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/** params {goods_id, type base|feature}: the shop's detail, or its source and process records. */
	Object detail(Req r) {
		Shop x = shopOf(r);
		if ("feature".equals(r.str("type"))) {
			Map<String, Object> f = new LinkedHashMap<>();
			f.put("source", x.source);
			f.put("process", x.process);
			return f;
		}
		if (!"base".equals(r.str("type")))
			throw new Fail("参数错误");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("goods_id", x.goods_id);
		d.put("goods_name", x.goods_name);
		d.put("goods_img", x.goods_img);
		d.put("goods_img_arr", x.goods_img_arr);
		d.put("price", String.valueOf((int) x.price));
		d.put("hdx_type", x.hdx_type);
		d.put("address", x.address);
		d.put("mobile", x.mobile);
		d.put("tel", x.tel);
		d.put("goods_desc", x.goods_desc);
		return d;
	}

	/**
	 * params {goods_id, name, phone, adult, child, booking_time "y-M-d H:m", remark}: a booking of the shop for the
	 * session's user, awaiting the shop's confirmation.
	 */
	Object booking(Req r) throws ParseException {
		User u = OrderApi.user(r);
		Shop x = shopOf(r);
		if (x.mobile == null || x.mobile.isEmpty() || "0".equals(x.mobile))
			throw new Fail("该食府暂不接受预订");
		Booking b = new Booking();
		b.name = r.str("name");
		b.phone = r.str("phone");
		b.adult = r.str("adult");
		b.child = r.str("child");
		b.booking_time = r.str("booking_time");
		b.remark = r.str("remark");
		if (b.name == null || b.name.isBlank())
			throw new Fail("请填写预订人姓名");
		if (b.phone == null || !b.phone.matches("1\\d{10}"))
			throw new Fail("请输入正确的手机号码");
		if (b.adult == null || !b.adult.matches("\\d+") || Integer.parseInt(b.adult) < 1)
			throw new Fail("请选择用餐人数");
		SimpleDateFormat f = new SimpleDateFormat("y-M-d H:m");
		f.setLenient(false);
		if (b.booking_time == null || f.parse(b.booking_time.trim()).getTime() <= System.currentTimeMillis())
			throw new Fail("请选择今后的用餐时间");
		b.user = u;
		b.goods_id = x.goods_id;
		b.booking_id = String.valueOf(++lastId);
		b.bcode = "B" + b.booking_id;
		bookings.add(0, b);
		return null;
	}

	private Booking bookingOf(Req r) {
		User u = OrderApi.user(r);
		for (Booking b : bookings)
			if (b.booking_id.equals(r.str("booking_id")) && b.user == u)
				return b;
		throw new Fail("预订不存在");
	}

	private static boolean open(Booking b) {
		return "待确认".equals(b.status) || "预订成功".equals(b.status);
	}

	/** The session user's bookings that are not done, newest first. */
	Object bookingList(Req r) {
		User u = OrderApi.user(r);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Booking b : bookings)
			if (b.user == u && !b.over) {
				Shop x = shop(b.goods_id);
				Map<String, Object> o = new LinkedHashMap<>();
				o.put("bcode", b.bcode);
				o.put("booking_id", b.booking_id);
				o.put("user_id", String.valueOf(u.id));
				o.put("goods_id", x.goods_id);
				o.put("goods_name", x.goods_name);
				o.put("goods_img", x.goods_img);
				o.put("booking_time", b.booking_time);
				o.put("is_over", "0");
				o.put("booking_status", open(b) ? "0" : "1");
				o.put("booking_status_name", b.status);
				out.add(o);
			}
		return out;
	}

	/** params {booking_id}: the booking as its detail screen shows it. */
	Object bookingInfo(Req r) {
		Booking b = bookingOf(r);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("booking_id", b.booking_id);
		d.put("goods_name", shop(b.goods_id).goods_name);
		d.put("mobilephone", b.phone);
		d.put("name", b.name);
		d.put("people", "成人" + b.adult + "人" + (any(b.child) ? "" : "，儿童" + b.child + "人"));
		d.put("booking_time", b.booking_time);
		d.put("remark", b.remark);
		d.put("booking_status_name", b.status);
		d.put("booking_status_notice", open(b) ? "餐厅确认前可随时取消预订" : "该预订已取消");
		return d;
	}

	/** params {booking_id, type 2}: the booking is done and leaves the list. */
	Object bookingDone(Req r) {
		Booking b = bookingOf(r);
		if (!"2".equals(r.str("type")))
			throw new Fail("参数错误");
		b.over = true;
		return null;
	}

	/** params {booking_id, Type 1}: cancels the booking while it is open. */
	Object bookingCancel(Req r) {
		Booking b = bookingOf(r);
		if (!"1".equals(r.str("Type")))
			throw new Fail("参数错误");
		if (!open(b))
			throw new Fail("该预订不能取消");
		b.status = "已取消";
		return null;
	}

	/** The session user's favourites by kind: goods ("0"), foods ("1"), shops ("3"). */
	Object collectCount(Req r) {
		User u = OrderApi.user(r);
		int[] n = new int[4];
		for (Collect c : collects)
			if (c.user() == u)
				n[Integer.parseInt(c.type())]++;
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("goods_count", String.valueOf(n[0]));
		d.put("foods_count", String.valueOf(n[1]));
		d.put("hotel_count", String.valueOf(n[3]));
		return d;
	}

	/** params {type, page_num, page_size}: a page of the session user's favourites of that kind, as list rows. */
	Object collectList(Req r) {
		User u = OrderApi.user(r);
		String type = r.str("type");
		Integer page = r.integer("page_num"), size = r.integer("page_size");
		int from = ((page == null ? 1 : page) - 1) * (size == null ? PAGE_SIZE : size), i = 0;
		List<Object> out = new ArrayList<>();
		for (Collect c : collects)
			if (c.user() == u && c.type().equals(type) && i++ >= from && out.size() < (size == null ? PAGE_SIZE : size))
				out.add("3".equals(type) ? row(shop(c.goods_id()), "") : food(r.state.sku(Integer.parseInt(c.goods_id()))));
		return out;
	}

	/** A SKU as the older food lists read it (Food). */
	static Map<String, Object> food(Sku g) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("goods_id", String.valueOf(g.skuId));
		o.put("goods_name", g.goodsName);
		o.put("goods_number", String.valueOf(g.stock));
		o.put("price", String.format("%.2f", g.price));
		o.put("goods_img", "http://img.shop.example" + g.image);
		o.put("hdx_type", "无认证");
		o.put("goods_attr", List.of(Map.of("goods_attr_id", String.valueOf(g.skuId), "attr_value", g.specifications)));
		return o;
	}

	/** params {goods_id}: the shop (or SKU) becomes a favourite of the session's user. */
	Object collectAdd(Req r) {
		User u = OrderApi.user(r);
		String id = r.str("goods_id");
		String type;
		if (shop(id) != null)
			type = "3";
		else if (id != null && id.matches("\\d+") && r.state.sku(Integer.parseInt(id)) != null)
			type = "1".equals(r.state.sku(Integer.parseInt(id)).type) ? "1" : "0";
		else
			throw new Fail("收藏的内容不存在");
		for (Collect c : collects)
			if (c.user() == u && c.goods_id().equals(id))
				throw new Fail("您已经收藏过了");
		collects.add(new Collect(u, id, type));
		return null;
	}

	/** params {goods_id}: no longer a favourite of the session's user. */
	Object collectDelete(Req r) {
		User u = OrderApi.user(r);
		if (!collects.removeIf(c -> c.user() == u && c.goods_id().equals(r.str("goods_id"))))
			throw new Fail("收藏不存在");
		return null;
	}

	Object image(Req r) throws IOException {
		String url = "http://img.shop.example" + r.path;
		for (Shop x : shops) {
			List<String> all = new ArrayList<>(x.goods_img_arr);
			all.add(x.goods_img);
			for (Record rec : x.process)
				for (Part p : rec.sub)
					all.addAll(p.image);
			if (all.contains(url))
				return ArticleApi.picture(r.path);
		}
		throw new Fail("图片不存在");
	}
}
