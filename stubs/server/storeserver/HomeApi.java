// The app's store server stand-in (for tests and the start command): the older home screen's banners, keyword suggestions, food-or-goods search and install count, the terminal map and the SOAP genuine-goods check (api.md §2b, §4).
package storeserver;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Raw;

/**
 * Over the data file's "ads", "terminals", "qrCodes" and "descPages" and the catalogue ({@link StoreState#goods}).
 * These older calls send plain form fields and read status 0; their food type is "1" and goods "0" (catalogue "2").
 */
public class HomeApi {
	private static final Map<StoreState, HomeApi> APIS = new WeakHashMap<>();

	/** A banner at an ad position. */
	public static class Ad {
		public int position;
		public String ads_img;
	}

	/** A terminal (shop device) at a street address of a district. */
	public static class Terminal {
		public String district;
		public String address;
	}

	/** A QR code printed on genuine goods, and the SKU it belongs to. */
	public static class QrCode {
		public String code;
		public int skuId;
	}

	public final List<Ad> ads;
	public final List<Terminal> terminals;
	public final List<QrCode> qrCodes;
	/** The home screen's info pages by type: {title, body}. */
	private final Map<String, Map<String, String>> descPages;
	/** Installs reported per market (count/download.json). */
	public final Map<String, Integer> installs = new HashMap<>();

	private HomeApi(StoreState state) {
		ads = StoreServer.GSON.fromJson(state.seed.get("ads"), new TypeToken<List<Ad>>() {
		}.getType());
		terminals = StoreServer.GSON.fromJson(state.seed.get("terminals"), new TypeToken<List<Terminal>>() {
		}.getType());
		qrCodes = StoreServer.GSON.fromJson(state.seed.get("qrCodes"), new TypeToken<List<QrCode>>() {
		}.getType());
		descPages = StoreServer.GSON.fromJson(state.seed.get("descPages"),
				new TypeToken<Map<String, Map<String, String>>>() {
				}.getType());
	}

	static void routes(StoreServer s) {
		HomeApi h = new HomeApi(s.state);
		APIS.put(s.state, h);
		s.api("ad/list.json", h::adList);
		s.route("img.shop.example/ads/", h::adImage);
		s.api("goods/keywordAuto.json", HomeApi::keywords);
		s.api("goods/foodOrGoodsList.json", HomeApi::foodOrGoods);
		s.api("count/download.json", h::count);
		s.route("api.store.example/terminal/Order/GbsMap", h::gbsMap);
		s.route("service.example/urlsearch.asmx", h::urlSearch);
		s.route("/wap/desc.html", h::descPage);
	}

	/** The home data of a running server. */
	public static HomeApi of(StoreServer s) {
		return APIS.get(s.state);
	}

	/** id (ad position), num: the banners of that position, as [{ads_img}]. */
	Object adList(Req r) {
		Integer id = r.integer("id");
		List<Map<String, String>> out = new ArrayList<>();
		for (Ad a : ads)
			if (id != null && a.position == id)
				out.add(Map.of("ads_img", a.ads_img));
		return out;
	}

	Object adImage(Req r) throws Exception {
		for (Ad a : ads)
			if (a.ads_img.endsWith(r.path))
				return ArticleApi.picture(r.path);
		throw new Fail("图片不存在");
	}

	/** type: every catalogue name as a suggestion [{key, cat_type "1" food / "0" goods}]. */
	static Object keywords(Req r) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Sku g : r.state.goods)
			out.add(Map.of("key", g.goodsName, "cat_type", "1".equals(g.type) ? "1" : "0"));
		return out;
	}

	/**
	 * type ("1" foods, "0" goods), keyword (in the names, brief or category; empty finds all), cat_id, brand_id, pid, sort,
	 * languages (CatalogOldApi), page_num, page_size: that page of the catalogue as the client's Food rows.
	 */
	static Object foodOrGoods(Req r) {
		String type = "1".equals(r.str("type")) ? "1" : "2";
		String word = r.str("keyword") == null ? "" : r.str("keyword").trim().toLowerCase();
		List<Map<String, Object>> all = new ArrayList<>();
		for (Sku g : CatalogOldApi.sorted(r))
			if (type.equals(g.type) && CatalogOldApi.searchText(r, g).toLowerCase().contains(word) && CatalogOldApi.filters(r, g)) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("goods_id", String.valueOf(g.skuId));
				row.put("goods_name", CatalogOldApi.name(r, g));
				row.put("goods_number", String.valueOf(g.stock));
				row.put("price", String.valueOf(g.price));
				row.put("goods_img", "http://img.shop.example" + g.image);
				row.put("goods_attr", CatalogOldApi.attrs(r, g));
				all.add(row);
			}
		Integer no = r.integer("page_num");
		Integer size = r.integer("page_size");
		int per = size == null || size < 1 ? 10 : size;
		int from = Math.min(all.size(), (Math.max(1, no == null ? 1 : no) - 1) * per);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + per)));
	}

	/** from (the market): counts one install. */
	Object count(Req r) {
		installs.merge(String.valueOf(r.str("from")), 1, Integer::sum);
		return null;
	}

	/** address (a district): its terminals as [{address}], or no data when it has none. */
	Object gbsMap(Req r) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Terminal t : terminals)
			if (t.district.equals(r.str("address")))
				out.add(Map.of("address", t.address));
		return out.isEmpty() ? null : out;
	}

	/** SOAP 1.1 GetUrl(QRCode): "status=0&goods_id=<skuId>" for a code of genuine goods, else "status=1". */
	Object urlSearch(Req r) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		String qr = f.newDocumentBuilder().parse(new ByteArrayInputStream(r.body))
				.getElementsByTagNameNS("*", "QRCode").item(0).getTextContent();
		String result = "status=1";
		for (QrCode c : qrCodes)
			if (c.code.equals(qr) && r.state.sku(c.skuId) != null)
				result = "status=0&goods_id=" + c.skuId;
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><GetUrlResponse xmlns=\"http://tempuri.org/\"><GetUrlResult>" + result.replace("&", "&amp;")
				+ "</GetUrlResult></GetUrlResponse></soap:Body></soap:Envelope>";
		return new Raw("text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** type: the home screen's info page of that type. */
	Object descPage(Req r) {
		Map<String, String> p = descPages.get(r.str("type"));
		if (p == null)
			throw new Fail("页面不存在");
		return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + p.get("title")
				+ "</title></head><body><h3>" + p.get("title") + "</h3><p>" + p.get("body") + "</p></body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}
}
