// The app's store server stand-in (for tests and the start command): articles, paged, and their pictures (api.md §2 G).
package storeserver;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Raw;

/** article/list.json over the data file's "articles", newest first, PAGE_SIZE a page; pictures under img host /article/. */
public class ArticleApi {
	public static final int PAGE_SIZE = 5;
	private static final Map<StoreState, ArticleApi> APIS = new WeakHashMap<>();
	/** A size variant of a picture path, as Constant.imgChange makes it: path + ".640x640.jpg". */
	private static final Pattern VARIANT = Pattern.compile("(.+)\\.(\\d+)x\\2\\.jpg$");

	/** An article, as the client's Information reads it (gmtModified in epoch ms). */
	public static class Article {
		public int id;
		public String title;
		public String content;
		public String articleImg;
		public String author;
		public long gmtModified;
	}

	public record Page(int lastPageNo, List<Article> result) {
	}

	/** Newest first. */
	public final List<Article> articles;

	private ArticleApi(StoreState state) {
		articles = StoreServer.GSON.fromJson(state.seed.get("articles"), new TypeToken<List<Article>>() {
		}.getType());
		articles.sort(Comparator.comparingLong((Article a) -> a.gmtModified).reversed());
	}

	static void routes(StoreServer s) {
		ArticleApi a = new ArticleApi(s.state);
		APIS.put(s.state, a);
		s.api("article/list.json", a::list);
		s.route("img.shop.example/article/", a::image);
	}

	/** The articles of a running server. */
	public static ArticleApi of(StoreServer s) {
		return APIS.get(s.state);
	}

	/** params {pageNo} (a string or a number, 1 when missing): that page; past the last page an empty one. */
	Object list(Req r) {
		Integer no = r.integer("pageNo");
		int from = Math.min(articles.size(), (Math.max(1, no == null ? 1 : no) - 1) * PAGE_SIZE);
		int to = Math.min(articles.size(), from + PAGE_SIZE);
		return new Page((articles.size() + PAGE_SIZE - 1) / PAGE_SIZE, new ArrayList<>(articles.subList(from, to)));
	}

	Object image(Req r) throws IOException {
		String path = base(r.path);
		for (Article a : articles)
			if (path.equals(a.articleImg) || a.content.contains(path + "\""))
				return picture(r.path);
		throw new Fail("图片不存在");
	}

	/** A path without its size variant suffix. */
	static String base(String path) {
		Matcher m = VARIANT.matcher(path);
		return m.matches() ? m.group(1) : path;
	}

	/**
	 * A plain JPEG for a picture path (or a size variant of one), in a colour of its own. Sent as image/jpg: for
	 * image/jpeg the JDK's URL.getContent() (the article screen's call) answers with an AWT image instead of the
	 * stream Android gives.
	 */
	static Raw picture(String path) throws IOException {
		Matcher m = VARIANT.matcher(path);
		int size = m.matches() ? Math.min(640, Integer.parseInt(m.group(2))) : 320;
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(new Color(base(path).hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return new Raw("image/jpg", out.toByteArray());
	}
}
