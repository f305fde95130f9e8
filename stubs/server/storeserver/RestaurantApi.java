// The app's store server stand-in (for tests and the start command): restaurants near a position, their detail, table bookings and pictures (api.md §2 C).
package storeserver;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import storeserver.StoreServer.Fail;

/**
 * foods/list.json, foods/detail.json and foods/booking.json over the data file's "restaurants" (cuisineId as in
 * "cuisines"); pictures under img host /restaurant/.
 */
public class RestaurantApi {
	/** Restaurants farther than this from the given position are not found. */
	static final double RADIUS_KM = 5;
	private static final Map<StoreState, RestaurantApi> APIS = new WeakHashMap<>();

	public static class Dish {
		public String name;
		public double price;
	}

	public static class Restaurant {
		public int id;
		public String cuisineId;
		public String restaurantName;
		public String address;
		public String phone;
		public double lat;
		public double lng;
		public String goodsImg;
		public List<String> images;
		public List<Dish> dishes;
	}

	/** A table booking: the user called the restaurant from its detail screen. */
	public record Booking(int restaurantId, int userId, long time) {
	}

	/** A search hit, as the client's Restaurant reads it. */
	record Hit(String id, String restaurantName, double lat, double lng) {
	}

	public final List<Restaurant> restaurants;
	public final List<Booking> bookings = new ArrayList<>();
	private final Map<String, String> cuisines = new LinkedHashMap<>();

	private RestaurantApi(StoreState state) {
		restaurants = StoreServer.GSON.fromJson(state.seed.get("restaurants"), new TypeToken<List<Restaurant>>() {
		}.getType());
		state.seed.getAsJsonArray("cuisines").forEach(c -> cuisines.put(c.getAsJsonObject().get("cuisineId").getAsString(),
				c.getAsJsonObject().get("cuisineName").getAsString()));
	}

	static void routes(StoreServer s) {
		RestaurantApi a = new RestaurantApi(s.state);
		APIS.put(s.state, a);
		s.api("foods/list.json", a::list);
		s.api("foods/detail.json", a::detail);
		s.api("foods/booking.json", a::booking);
		s.route("img.shop.example/restaurant/", a::image);
	}

	/** The restaurants and bookings of a running server. */
	public static RestaurantApi of(StoreServer s) {
		return APIS.get(s.state);
	}

	public Restaurant restaurant(int id) {
		for (Restaurant x : restaurants)
			if (x.id == id)
				return x;
		return null;
	}

	/**
	 * params {keyword, type, lat?, lng?}: restaurants whose name or cuisine holds the keyword (an empty one matches
	 * all), of cuisine type (none when "null" or empty), and, when a position is given, within RADIUS_KM of it,
	 * nearest first.
	 */
	Object list(Req r) {
		String word = r.str("keyword") == null ? "" : r.str("keyword").trim();
		String type = r.str("type");
		boolean anyType = type == null || type.isBlank() || "null".equals(type);
		String lat = r.str("lat"), lng = r.str("lng");
		boolean near = lat != null && lng != null;
		List<Restaurant> found = new ArrayList<>();
		for (Restaurant x : restaurants)
			if ((x.restaurantName + " " + cuisines.get(x.cuisineId)).contains(word) && (anyType || type.equals(x.cuisineId))
					&& (!near || km(x, Double.parseDouble(lat), Double.parseDouble(lng)) <= RADIUS_KM))
				found.add(x);
		if (near)
			found.sort(Comparator.comparingDouble(x -> km(x, Double.parseDouble(lat), Double.parseDouble(lng))));
		List<Hit> out = new ArrayList<>();
		for (Restaurant x : found)
			out.add(new Hit(String.valueOf(x.id), x.restaurantName, x.lat, x.lng));
		return out;
	}

	/** Great-circle distance in km. */
	static double km(Restaurant x, double lat, double lng) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(x.lat);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(x.lng - lng) / 2), 2);
		return 2 * 6371 * Math.asin(Math.sqrt(a));
	}

	/**
	 * params {id}: the restaurant's detail. The client shows and shares cuisineName as the restaurant's name, so that
	 * key carries the name.
	 */
	Object detail(Req r) {
		Integer id = r.integer("id");
		Restaurant x = id == null ? null : restaurant(id);
		if (x == null)
			throw new Fail("食府不存在");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("id", String.valueOf(x.id));
		d.put("cuisineName", x.restaurantName);
		d.put("address", x.address);
		d.put("phone", x.phone);
		d.put("goodsImg", x.goodsImg);
		d.put("images", x.images);
		d.put("dishes", x.dishes);
		d.put("shareUrl", "http://" + r.state.apiHost + "/wap/foods/details.html?params={\"id\":" + x.id + "}");
		return d;
	}

	/** params {id}: records a booking of that restaurant for the session's user, now. */
	Object booking(Req r) {
		User u = r.user();
		if (u == null)
			throw new Fail(590, "登录超时");
		Integer id = r.integer("id");
		if (id == null || restaurant(id) == null)
			throw new Fail("食府不存在");
		bookings.add(new Booking(id, u.id, System.currentTimeMillis()));
		return null;
	}

	Object image(Req r) throws IOException {
		String path = ArticleApi.base(r.path);
		for (Restaurant x : restaurants)
			if (path.equals(x.goodsImg) || x.images.contains(path))
				return ArticleApi.picture(r.path);
		throw new Fail("图片不存在");
	}
}
