// The app's store server stand-in (for tests and the start command): the older cart and checkout (cart, order form, orders from cart rows, unpaid orders, Yeepay).
package storeserver;

import static storeserver.StoreServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import storeserver.StoreServer.Fail;
import storeserver.StoreServer.Raw;

/**
 * The older form: plain form fields, status 0 on success. The cart is {@link User#cart} (filled by cart/add.json),
 * addresses are {@link User#addresses}, orders go to {@link StoreState#orders} like the newer ones. The data file's
 * "cartOld" holds the freight by province, each city's province and the SKUs not delivered to some provinces. Regions
 * are "provinceId_cityId". Payments are only handed over: Yeepay answers not paid, nothing here marks an order paid.
 */
class CartOldApi {
	static void routes(StoreServer s) {
		s.api("cart/list.json", CartOldApi::list);
		s.api("cart/updateNumber.json", CartOldApi::updateNumber);
		s.api("cart/delete.json", CartOldApi::delete);
		s.api("cart/orderGoods.json", CartOldApi::orderGoods);
		s.api("order/defaultAddress.json", CartOldApi::orderForm);
		s.api("users/addressList.json", CartOldApi::addressList);
		s.api("users/addAddressOld.json", CartOldApi::addAddress);
		s.api("order/info.json", CartOldApi::orderInfo);
		s.api("order/unpayed.json", CartOldApi::unpayed);
		s.api("yeepay/pay.json", CartOldApi::yeePay);
		s.route("shop.example/mobile/Yee", CartOldApi::yeePage);
	}

	private static JsonObject conf(Req r) {
		return r.state.seed.getAsJsonObject("cartOld");
	}

	private static boolean blank(String s) {
		return s == null || s.isBlank();
	}


	/** The province of a region "provinceId_cityId". */
	private static int province(String region) {
		try {
			return Integer.parseInt(region.substring(0, region.indexOf('_')));
		} catch (RuntimeException e) {
			throw new Fail("请选择地区");
		}
	}

	private static boolean delivers(Req r, int skuId, int province) {
		JsonArray no = conf(r).getAsJsonObject("noDelivery").getAsJsonArray(String.valueOf(skuId));
		if (no != null)
			for (JsonElement e : no)
				if (e.getAsInt() == province)
					return false;
		return true;
	}

	private static double freight(Req r, int province) {
		JsonElement e = conf(r).getAsJsonObject("freight").get(String.valueOf(province));
		return e == null ? 0 : e.getAsDouble();
	}

	/** The cart lines of "id|id|...", each of which must be in u's cart. */
	private static List<CartLine> lines(User u, String ids) {
		List<CartLine> out = new ArrayList<>();
		for (String id : ids == null ? new String[0] : ids.split("\\|")) {
			if (id.isBlank())
				continue;
			CartLine found = null;
			for (CartLine l : u.cart)
				if (String.valueOf(l.recId).equals(id.trim()))
					found = l;
			if (found == null)
				throw new Fail("购物车中没有该商品");
			out.add(found);
		}
		return out;
	}

	private static double amount(Req r, List<CartLine> lines) {
		double sum = 0;
		for (CartLine l : lines)
			sum += r.state.sku(l.skuId).price * l.number;
		return sum;
	}

	/** A cart row (Shipping): goods_id is the SKU, as in the older catalogue; price is the row's total, the attribute holds the SKU's spec and unit price. */
	private static Map<String, Object> row(Req r, CartLine l) {
		Sku g = r.state.sku(l.skuId);
		Map<String, Object> attr = new LinkedHashMap<>();
		attr.put("goods_attr_id", String.valueOf(g.skuId));
		attr.put("attr_name", g.specifications);
		attr.put("attr_price", money(g.price));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("rec_id", String.valueOf(l.recId));
		m.put("goods_id", g.skuId);
		m.put("goods_name", g.goodsName);
		m.put("goods_img", "http://img.shop.example" + g.image);
		m.put("goods_number", l.number);
		m.put("price", money(g.price * l.number));
		m.put("goods_attr_info", List.of(attr));
		return m;
	}

	/** The lines as a Cart: those delivered to the province, those not, and the amount of the first. */
	private static Object cart(Req r, List<CartLine> lines, int province) {
		List<Object> shipping = new ArrayList<>(), unShipping = new ArrayList<>();
		List<CartLine> delivered = new ArrayList<>();
		for (CartLine l : lines)
			if (delivers(r, l.skuId, province)) {
				shipping.add(row(r, l));
				delivered.add(l);
			} else
				unShipping.add(row(r, l));
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("shipping", shipping);
		m.put("un_shipping", unShipping);
		m.put("goods_amount", money(amount(r, delivered)));
		return m;
	}

	/** params {current_region}: the session user's cart. */
	static Object list(Req r) {
		return cart(r, UserApi.me(r).cart, province(r.str("current_region")));
	}

	/** The goods_number of the request (a cart row's or the older catalogue's add to cart): a whole number from 1 up. */
	static int goodsNumber(Req r) {
		int n;
		try {
			n = Integer.parseInt(r.str("goods_number").trim());
		} catch (RuntimeException e) {
			n = 0;
		}
		if (n < 1)
			throw new Fail("请输入正确的数量");
		return n;
	}

	/** params {rec_id, goods_id, goods_number}: the row's new number, a whole number from 1 up to the stock. */
	static Object updateNumber(Req r) {
		CartLine l = lines(UserApi.me(r), r.str("rec_id")).get(0);
		int n = goodsNumber(r);
		if (n > r.state.sku(l.skuId).stock)
			throw new Fail("库存不足");
		l.number = n;
		return null;
	}

	/** params {rec_id "id|id"}: removes those rows. */
	static Object delete(Req r) {
		User u = UserApi.me(r);
		List<CartLine> gone = lines(u, r.str("rec_id"));
		if (gone.isEmpty())
			throw new Fail("请选择要删除的商品");
		u.cart.removeAll(gone);
		return null;
	}

	/** params {current_region, shipping_id "id|id", exchange_id}: the chosen rows as a Cart for that region. */
	static Object orderGoods(Req r) {
		return cart(r, lines(UserApi.me(r), r.str("shipping_id")), province(r.str("current_region")));
	}

	private static Address address(User u, String id) {
		for (Address a : u.addresses)
			if (String.valueOf(a.id).equals(id))
				return a;
		return null;
	}

	private static Address defaultAddress(User u) {
		for (Address a : u.addresses)
			if ("0".equals(a.isDefault))
				return a;
		return null;
	}

	/** The address with both the newer (camelCase) and the older (snake_case) keys. */
	private static JsonObject addressJson(Address a) {
		JsonObject o = StoreServer.GSON.toJsonTree(a).getAsJsonObject();
		o.addProperty("address_id", String.valueOf(a.id));
		o.addProperty("province_id", String.valueOf(a.province));
		o.addProperty("city_id", String.valueOf(a.city));
		o.addProperty("province_name", a.provinceStr);
		o.addProperty("city_name", a.cityStr);
		o.addProperty("district_name", a.districtStr == null ? "" : a.districtStr);
		o.addProperty("is_default_address", "0".equals(a.isDefault) ? 1 : 0);
		return o;
	}

	/**
	 * params {rec_id, city_id, address_id, exchange_id, type "show"}: the order form (OrderData) for those rows: the
	 * given address or else the default one (address_status "0" when there is none), goods count, freight to the
	 * address's province (without one, to the city's) and the amount.
	 */
	static Object orderForm(Req r) {
		User u = UserApi.me(r);
		List<CartLine> lines = lines(u, r.str("rec_id"));
		String id = r.str("address_id");
		Address a = id == null || id.isBlank() ? defaultAddress(u) : address(u, id);
		if (a == null && id != null && !id.isBlank())
			throw new Fail("地址不存在");
		JsonObject o = a == null ? new JsonObject() : addressJson(a);
		o.addProperty("address_status", a == null ? "0" : "1");
		JsonElement p = conf(r).getAsJsonObject("provinceOfCity").get(String.valueOf(r.str("city_id")));
		double fee = a != null ? freight(r, a.province) : p == null ? 0 : freight(r, p.getAsInt());
		int number = 0;
		for (CartLine l : lines)
			number += l.number;
		o.addProperty("goods_number", String.valueOf(number));
		o.addProperty("shipping_fee", money(fee));
		o.addProperty("order_amount", money(amount(r, lines) + fee));
		return o;
	}

	/** params {match_city_id}: the user's addresses in that city. */
	static Object addressList(Req r) {
		Integer city = r.integer("match_city_id");
		List<JsonObject> out = new ArrayList<>();
		for (Address a : UserApi.me(r).addresses)
			if (city == null || a.city == city)
				out.add(addressJson(a));
		return out;
	}

	/** params {consignee, mobile, province, city, district, address, tel, default_set "1"}: the new address's id. */
	static Object addAddress(Req r) {
		User u = UserApi.me(r);
		Address a = new Address();
		a.consignee = r.str("consignee");
		a.mobile = r.str("mobile");
		a.address = r.str("address");
		if (blank(a.consignee) || blank(a.mobile) || blank(a.address))
			throw new Fail("收货信息不完整");
		Integer province = r.integer("province"), city = r.integer("city"), district = r.integer("district");
		JsonElement ofCity = city == null ? null : conf(r).getAsJsonObject("provinceOfCity").get(String.valueOf(city));
		if (province == null || ofCity == null || ofCity.getAsInt() != province
				|| district != null && r.state.regions.get(district) == null)
			throw new Fail("所在地区错误");
		a.province = province;
		a.city = city;
		a.district = district == null ? 0 : district;
		a.provinceStr = r.state.regions.get(province);
		a.cityStr = r.state.regions.get(city);
		a.districtStr = district == null ? null : r.state.regions.get(district);
		boolean isDefault = "1".equals(r.str("default_set"));
		if (isDefault)
			for (Address other : u.addresses)
				other.isDefault = "1";
		a.isDefault = isDefault ? "0" : "1";
		a.id = r.state.newId();
		u.addresses.add(a);
		return a.id;
	}

	/** An order of u from the rows, delivered to a, taken from stock and out of the cart; nothing to pay = paid. */
	private static Order place(Req r, User u, List<CartLine> lines, Address a) {
		if (lines.isEmpty())
			throw new Fail("请至少选择一件要买的商品");
		if (a == null)
			throw new Fail("请选择收货地址");
		for (CartLine l : lines) {
			Sku g = r.state.sku(l.skuId);
			if (!delivers(r, g.skuId, a.province))
				throw new Fail(g.goodsName + "暂不支持配送至" + a.provinceStr);
			if (g.stock < l.number)
				throw new Fail(g.goodsName + "库存不足");
		}
		Order o = new Order();
		o.orderId = r.state.newId();
		o.gmtCreated = System.currentTimeMillis();
		o.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date(o.gmtCreated)) + String.format("%06d", o.orderId);
		o.userId = u.id;
		o.payMethod = u.payMethod;
		o.shippingFee = freight(r, a.province);
		o.totalAmount = BigDecimal.valueOf(amount(r, lines) + o.shippingFee).setScale(2, RoundingMode.HALF_UP).doubleValue();
		o.orderStatus = "1";
		o.payFlag = o.totalAmount > 0 ? "1" : "2";
		o.allowReturnFlag = "N";
		OrderApi.bind(o, a);
		for (CartLine l : lines) {
			Sku g = r.state.sku(l.skuId);
			g.stock -= l.number;
			o.lines.add(new Order.Line(g, l.number));
		}
		u.cart.removeAll(lines);
		r.state.orders.add(o);
		return o;
	}

	/**
	 * params {type "add", rec_id, address_id, city_id, exchange_id, inv_type, inv_payee, inv_content, send_time, desc,
	 * extension_code}: the order (OrderPayinfo: order_id and amount); a company invoice (inv_type "1") needs its title.
	 * With an exchange_id the order is one of that score goods, paid with points (ExtrasApi.exchangeOrder).
	 */
	static Object orderInfo(Req r) {
		if (!"add".equals(r.str("type")))
			throw new Fail("不支持的操作");
		User u = UserApi.me(r);
		String invType = r.str("inv_type"), payee = r.str("inv_payee");
		if ("1".equals(invType) && blank(payee))
			throw new Fail("请填写发票抬头");
		Address a = address(u, r.str("address_id"));
		String exchange = r.str("exchange_id");
		Order o = blank(exchange) ? place(r, u, lines(u, r.str("rec_id")), a)
				: ExtrasApi.of(r.state).exchangeOrder(r.state, u, exchange, a, a == null ? 0 : freight(r, a.province));
		o.invType = invType;
		o.invPayee = "1".equals(invType) ? payee : null;
		o.sendTime = r.str("send_time");
		o.remark = r.str("desc");
		o.older = OrdersOldApi.older(r.state, o);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("order_id", String.valueOf(o.orderId));
		m.put("order_amount", o.totalAmount);
		m.put("format_order_amount", "￥" + money(o.totalAmount));
		return m;
	}

	/** The session user's orders awaiting payment, newest first (Unpay). */
	static Object unpayed(Req r) {
		User u = UserApi.me(r);
		List<Object> out = new ArrayList<>();
		for (Order o : r.state.orders) {
			if (o.userId != u.id || o.deleted || !"1".equals(o.orderStatus) || !"1".equals(o.payFlag))
				continue;
			List<Object> goods = new ArrayList<>();
			for (Order.Line l : o.lines)
				goods.add(Map.of("goods_img", "http://img.shop.example" + l.goodsImg, "goods_number", String.valueOf(l.number)));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("order_id", String.valueOf(o.orderId));
			m.put("order_sn", o.orderNumber);
			m.put("order_amount", money(o.totalAmount));
			m.put("add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.gmtCreated)));
			m.put("pay_status", "未付款");
			m.put("goods", goods);
			out.add(0, m);
		}
		return out;
	}

	/** The session user's order of params order_id, which must await payment. */
	private static Order unpaid(Req r, User u) {
		Integer id;
		try {
			id = r.integer("order_id");
		} catch (NumberFormatException e) {
			id = null;
		}
		Order o = id == null ? null : r.state.order(id);
		if (o == null || u != null && o.userId != u.id || o.deleted)
			throw new Fail("订单不存在");
		if (!"1".equals(o.orderStatus) || !"1".equals(o.payFlag))
			throw new Fail("订单不是待付款状态");
		return o;
	}

	/**
	 * params {order_id, iemi, pay_type "1" deposit | "2" credit, bind "1", bank, lastno}: pays with a bound card. The
	 * Yeepay side is not reached: the answer is "3" (still being processed) and the order stays unpaid.
	 */
	static Object yeePay(Req r) {
		User u = UserApi.me(r);
		Order o = unpaid(r, u);
		boolean credit = "2".equals(r.str("pay_type")), found = false;
		for (Card c : u.cards)
			found |= c.credit == credit && c.bank.equals(r.str("bank")) && c.lastno.equals(r.str("lastno"));
		if (!found)
			throw new Fail("银行卡不存在");
		o.tradeNo = "yee" + StoreState.random();
		JsonObject e = new JsonObject();
		e.addProperty("status", 1);
		e.addProperty("code", 200);
		e.addProperty("msg", "易宝支付未完成，订单未支付");
		e.addProperty("data", "3");
		return new Raw("application/json; charset=utf-8", StoreServer.GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
	}

	/** GET ?order_id&pay_type&bind&iemi&m_key&m_token&m_sess: the Yeepay page for the order; it cannot take a payment. */
	static Object yeePage(Req r) {
		String body;
		try {
			Order o = unpaid(r, null);
			body = "<h3>易宝支付</h3><p>订单号：" + o.orderNumber + "</p><p>应付金额：￥" + money(o.totalAmount) + "</p><p>"
					+ ("2".equals(r.str("pay_type")) ? "信用卡" : "储蓄卡") + "支付暂不可用，订单未支付。</p>";
		} catch (Fail f) {
			body = "<p>" + f.getMessage() + "</p>";
		}
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>易宝支付</title></head><body>" + body
				+ "</body></html>";
		return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}
}
