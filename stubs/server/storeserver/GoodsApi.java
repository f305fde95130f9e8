// The app's store server stand-in (for tests and the start command): goods and foods catalogue, search, detail and their images (api.md §2 B).
package storeserver;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Raw;

/**
 * Lists, search and detail over {@link StoreState#goods}; hot words, categories and cuisines from the data file's
 * "hotWords", "categories" and "cuisines". Search type "1" is food, "2" goods; no type means both.
 */
class GoodsApi {
	static final int PAGE_SIZE = 5;
	/** A size variant of an image path, as Constant.imgChange makes it: path + ".640x640.jpg". */
	private static final Pattern VARIANT = Pattern.compile("(.+)\\.(\\d+)x\\2\\.jpg$");

	/** One row of a list page (the client's Goods). */
	record Row(String skuId, String goodsName, String brief, double price, String image, String color, String version,
			String specifications) {
	}

	record Page(List<Row> result, boolean lastPage, int pageSize, int totalCount) {
	}

	static void routes(StoreServer s) {
		s.api("goods/recommend.json", r -> page(r, "", true));
		s.api("goods/search.json", r -> page(r, r.str("keyword"), false));
		s.api("goods/getKeywords.json", GoodsApi::keywords);
		s.api("foods/findFoodTypes.json", r -> r.state.seed.get("cuisines"));
		s.api("goods/detail.json", GoodsApi::detail);
		s.route("img.shop.example/goods/", GoodsApi::image);
		s.route("/wap/goods/details.html", GoodsApi::wapPage);
	}

	/** params {type?, pageNo, keyword?, cat_id? (older category)}: the page of matching SKUs, PAGE_SIZE a page, in catalogue order. */
	static Object page(Req r, String keyword, boolean recommended) {
		String type = r.str("type");
		String word = keyword == null ? "" : keyword.trim().toLowerCase();
		List<Row> all = new ArrayList<>();
		for (Sku g : r.state.goods)
			if ((type == null || type.isBlank() || type.equals(g.type)) && (!recommended || g.recommend)
					&& (g.goodsName + " " + g.brief + " " + g.category).toLowerCase().contains(word)
					&& CatalogOldApi.inCategory(r, g, r.str("cat_id")))
				all.add(new Row(String.valueOf(g.skuId), g.goodsName, g.brief, g.price, g.image, g.color, g.version,
						g.specifications));
		Integer no = r.integer("pageNo");
		int from = Math.min(all.size(), (Math.max(1, no == null ? 1 : no) - 1) * PAGE_SIZE);
		int to = Math.min(all.size(), from + PAGE_SIZE);
		return new Page(all.subList(from, to), to >= all.size(), PAGE_SIZE, all.size());
	}

	/** params {salesChannel, type "食品"|"商品"}: {keywords, categorys} of that type. */
	static Object keywords(Req r) {
		String type = "食品".equals(r.str("type")) ? "1" : "商品".equals(r.str("type")) ? "2" : null;
		if (type == null)
			throw new Fail("类型错误");
		Map<String, List<String>> out = new LinkedHashMap<>();
		out.put("keywords", names(r.state.seed.get("hotWords"), type, "word"));
		out.put("categorys", names(r.state.seed.get("categories"), type, "name"));
		return out;
	}

	private static List<String> names(JsonElement list, String type, String key) {
		List<String> out = new ArrayList<>();
		for (JsonElement e : list.getAsJsonArray())
			if (type.equals(e.getAsJsonObject().get("type").getAsString()))
				out.add(e.getAsJsonObject().get(key).getAsString());
		return out;
	}

	/** params {skuId}: the SKU with its stock (goodsNumber), pictures, description and links. */
	static Object detail(Req r) {
		Integer id = r.integer("skuId");
		Sku g = id == null ? null : r.state.sku(id);
		if (g == null)
			throw new Fail("商品不存在");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("skuId", String.valueOf(g.skuId));
		d.put("goodsId", String.valueOf(g.goodsId));
		d.put("goodsName", g.goodsName);
		d.put("goodsIntro", g.intro);
		d.put("goodsImg", g.image);
		d.put("goodsImgArr", g.images);
		d.put("goodsDesc", g.desc);
		d.put("price", g.price);
		d.put("goodsNumber", String.valueOf(g.stock));
		d.put("color", g.color);
		d.put("version", g.version);
		d.put("specifications", g.specifications);
		d.put("codeUrl", g.codeUrl);
		d.put("shareUrl", "http://" + r.state.apiHost + "/wap/goods/details.html?params={\"goodsId\":" + g.goodsId + "}");
		return d;
	}

	/** A picture of the catalogue (or a size variant of one): a plain JPEG in a colour of its own. */
	static Object image(Req r) throws IOException {
		Matcher m = VARIANT.matcher(r.path);
		String path = m.matches() ? m.group(1) : r.path;
		int size = m.matches() ? Math.min(640, Integer.parseInt(m.group(2))) : 320;
		boolean known = false;
		for (Sku g : r.state.goods)
			known |= g.images.contains(path) || path.equals(g.image) || g.desc != null && g.desc.contains(path);
		if (!known)
			throw new Fail("图片不存在");
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(path.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return new Raw("image/jpeg", out.toByteArray());
	}

	/** The share link and the detail's picture-and-text page: params {goodsId}. */
	static Object wapPage(Req r) {
		Integer id = r.integer("goodsId");
		for (Sku g : r.state.goods)
			if (id != null && g.goodsId == id)
				return new Raw("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + g.goodsName
						+ "</title></head><body><h3>" + g.goodsName + "</h3><p>" + g.intro + "</p>" + g.desc + "</body></html>")
						.getBytes(StandardCharsets.UTF_8));
		throw new Fail("商品不存在");
	}
}
