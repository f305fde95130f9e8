// The app's store server stand-in (for tests and the start command): one SKU of the catalogue (store.json "goods").
package storeserver;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** A food (type "1") or goods (type "2") SKU; {@code stock} is what is left to buy. */
public class Sku {
	public int skuId;
	public int goodsId;
	public String type;
	/** Category name; a search for it finds the SKU. */
	public String category;
	public String goodsName;
	public String brief;
	public double price;
	public int stock;
	/** Listed by goods/recommend.json. */
	public boolean recommend;
	/** Main image path on the image host; images holds every picture, the main one first. */
	public String image;
	public List<String> images = new ArrayList<>();
	public String intro;
	/** Picture-and-text description (HTML holding image-host URLs). */
	public String desc;
	public String color;
	public String version;
	public String specifications;
	/** Supervision (trace) page that the detail's QR code holds. */
	public String codeUrl;

	static List<Sku> load(JsonObject seed) {
		return StoreServer.GSON.fromJson(seed.get("goods"), new TypeToken<List<Sku>>() {
		}.getType());
	}
}
