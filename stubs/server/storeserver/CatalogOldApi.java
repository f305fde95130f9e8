// The app's store server stand-in (for tests and the start command): the older catalogue's category trees and sort options, the list filters (places of origin, brands), hot words and add to cart (api.md §2b).
package storeserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import storeserver.StoreServer.Fail;

/**
 * Over the catalogue ({@link StoreState#goods}) and the data file's "catalogOld": a three-level category tree per
 * list type ("1" foods, "0" goods, catalogue type "2"), sort options, brands, regions with their places of origin
 * (pid), each SKU's category, brand, place and English name, and the hot words. Names are Chinese for languages "1"
 * and English for "2". A SKU has one spec: itself (goods_attr_id = skuId), as the older cart rows show it. The food-or-
 * goods list itself is HomeApi's, filtered, sorted and named here. Older form: plain fields, status 0.
 */
class CatalogOldApi {
	private static final Map<StoreState, CatalogOldApi> APIS = new WeakHashMap<>();

	static class Cat {
		String cat_id, cat_name, en;
		List<Cat> sub = new ArrayList<>();
	}

	static class Item {
		String cat_id, brand_id, pid, en;
	}

	static class Named {
		String condition_id, codition_name, brand_id, brand_name, pid, name, en;
		List<Named> sub;
	}

	private final Map<String, List<Cat>> trees;
	private final List<Named> sorts, brands, places;
	private final Map<Integer, Item> items;
	private final List<Map<String, String>> hotWords;
	/** Every category id with its parent's (null at the top). */
	private final Map<String, String> parents = new LinkedHashMap<>();

	private CatalogOldApi(JsonObject seed) {
		trees = StoreServer.GSON.fromJson(seed.get("categories"), new TypeToken<Map<String, List<Cat>>>() {
		}.getType());
		sorts = StoreServer.GSON.fromJson(seed.get("sorts"), new TypeToken<List<Named>>() {
		}.getType());
		brands = StoreServer.GSON.fromJson(seed.get("brands"), new TypeToken<List<Named>>() {
		}.getType());
		places = StoreServer.GSON.fromJson(seed.get("places"), new TypeToken<List<Named>>() {
		}.getType());
		items = StoreServer.GSON.fromJson(seed.get("items"), new TypeToken<Map<Integer, Item>>() {
		}.getType());
		hotWords = StoreServer.GSON.fromJson(seed.get("hotWords"), new TypeToken<List<Map<String, String>>>() {
		}.getType());
		for (List<Cat> tree : trees.values())
			link(tree, null);
	}

	private void link(List<Cat> cats, String parent) {
		for (Cat c : cats) {
			parents.put(c.cat_id, parent);
			link(c.sub, c.cat_id);
		}
	}

	static void routes(StoreServer s) {
		APIS.put(s.state, new CatalogOldApi(s.state.seed.getAsJsonObject("catalogOld")));
		s.api("goods/condition.json", CatalogOldApi::condition);
		s.api("goods/linkFilter.json", CatalogOldApi::linkFilter);
		s.api("goods/hotWord.json", r -> of(r).hotWords);
		s.api("cart/add.json", CatalogOldApi::addCart);
	}

	private static CatalogOldApi of(Req r) {
		return APIS.get(r.state);
	}

	private static boolean english(Req r) {
		return "2".equals(r.str("languages"));
	}

	private static String name(Req r, String zh, String en) {
		return english(r) && en != null ? en : zh;
	}

	private static boolean given(String v) {
		return v != null && !v.isBlank() && !"0".equals(v);
	}

	/** The SKU's name in the request's language. */
	static String name(Req r, Sku g) {
		Item i = of(r).items.get(g.skuId);
		return name(r, g.goodsName, i == null ? null : i.en);
	}

	/** The SKU's names (both languages) and category, for a keyword search. */
	static String searchText(Req r, Sku g) {
		Item i = of(r).items.get(g.skuId);
		return g.goodsName + " " + g.brief + " " + g.category + (i == null || i.en == null ? "" : " " + i.en);
	}

	/** Whether the SKU lies in category catId (itself or any category below it); a blank catId holds every SKU. */
	static boolean inCategory(Req r, Sku g, String catId) {
		if (catId == null || catId.isBlank())
			return true;
		Item i = of(r).items.get(g.skuId);
		for (String c = i == null ? null : i.cat_id; c != null; c = of(r).parents.get(c))
			if (c.equals(catId))
				return true;
		return false;
	}

	/** Whether the SKU passes the request's cat_id, brand_id and pid ("" or "0" for any). */
	static boolean filters(Req r, Sku g) {
		Item i = of(r).items.get(g.skuId);
		String brand = r.str("brand_id"), pid = r.str("pid");
		return inCategory(r, g, r.str("cat_id")) && (!given(brand) || i != null && brand.equals(i.brand_id))
				&& (!given(pid) || i != null && pid.equals(i.pid));
	}

	/** The catalogue in the request's sort order (price_asc, price_desc; else as listed). */
	static List<Sku> sorted(Req r) {
		List<Sku> out = new ArrayList<>(r.state.goods);
		if ("price_asc".equals(r.str("sort")))
			out.sort(Comparator.comparingDouble(g -> g.price));
		else if ("price_desc".equals(r.str("sort")))
			out.sort(Comparator.comparingDouble((Sku g) -> g.price).reversed());
		return out;
	}

	/** The SKU's specs as the client's FoodAttr: one, the SKU itself. */
	static List<Map<String, String>> attrs(Req r, Sku g) {
		Map<String, String> a = new LinkedHashMap<>();
		a.put("goods_attr_id", String.valueOf(g.skuId));
		a.put("attr_name", name(r, "规格", "Spec"));
		a.put("attr_value", g.specifications);
		a.put("attr_price", String.valueOf(g.price));
		return List.of(a);
	}

	private static List<Map<String, Object>> tree(Req r, List<Cat> cats) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Cat c : cats) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("cat_id", c.cat_id);
			m.put("cat_name", name(r, c.cat_name, c.en));
			m.put("sub", tree(r, c.sub));
			out.add(m);
		}
		return out;
	}

	/**
	 * type ("1" foods, else goods), languages: {result: text of {"data": {category: tree, require: sort options}}}.
	 */
	static Object condition(Req r) {
		List<Map<String, String>> require = new ArrayList<>();
		for (Named s : of(r).sorts)
			require.add(Map.of("condition_id", s.condition_id, "codition_name", name(r, s.codition_name, s.en)));
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("category", tree(r, of(r).trees.get("1".equals(r.str("type")) ? "1" : "0")));
		data.put("require", require);
		return Map.of("result", StoreServer.GSON.toJson(Map.of("data", data)));
	}

	/**
	 * type, keyword, cat_id, languages: the places (by region) and brands of the SKUs the list would show without a
	 * place or brand chosen, as FoodFilter {place: [{name, sub: [{pid, name}]}], brand: [{brand_id, brand_name}]}.
	 */
	static Object linkFilter(Req r) {
		CatalogOldApi c = of(r);
		String type = "1".equals(r.str("type")) ? "1" : "2";
		String word = r.str("keyword") == null ? "" : r.str("keyword").trim().toLowerCase();
		List<String> pids = new ArrayList<>(), brandIds = new ArrayList<>();
		for (Sku g : r.state.goods) {
			Item i = c.items.get(g.skuId);
			if (i != null && type.equals(g.type) && searchText(r, g).toLowerCase().contains(word)
					&& inCategory(r, g, r.str("cat_id"))) {
				pids.add(i.pid);
				brandIds.add(i.brand_id);
			}
		}
		List<Map<String, Object>> place = new ArrayList<>();
		for (Named region : c.places) {
			List<Map<String, String>> sub = new ArrayList<>();
			for (Named p : region.sub)
				if (pids.contains(p.pid))
					sub.add(Map.of("pid", p.pid, "name", name(r, p.name, p.en)));
			if (!sub.isEmpty())
				place.add(Map.of("name", name(r, region.name, region.en), "sub", sub));
		}
		List<Map<String, String>> brand = new ArrayList<>();
		for (Named b : c.brands)
			if (brandIds.contains(b.brand_id))
				brand.add(Map.of("brand_id", b.brand_id, "brand_name", name(r, b.brand_name, b.en)));
		return Map.of("place", place, "brand", brand);
	}

	/**
	 * goods_id (a SKU), goods_attr (its spec), goods_number, type: adds that many to the session user's cart (to the
	 * SKU's line when there is one); the cart may not hold more than the stock.
	 */
	static Object addCart(Req r) {
		User u = UserApi.me(r);
		Integer id = r.integer("goods_id");
		Sku g = id == null ? null : r.state.sku(id);
		if (g == null)
			throw new Fail("商品不存在");
		if (!String.valueOf(g.skuId).equals(r.str("goods_attr")))
			throw new Fail("请选择规格");
		int n = CartOldApi.goodsNumber(r);
		CartLine line = null;
		for (CartLine l : u.cart)
			if (l.skuId == g.skuId)
				line = l;
		if ((line == null ? 0 : line.number) + n > g.stock)
			throw new Fail("库存不足");
		if (line == null) {
			line = new CartLine();
			line.recId = r.state.newId();
			line.skuId = g.skuId;
			u.cart.add(line);
		}
		line.number += n;
		return null;
	}
}
