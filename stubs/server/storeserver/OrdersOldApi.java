// The app's store server stand-in (for tests and the start command): the older version's orders, with sub-orders, signing, logistics and after-sales requests (api.md §2b).
package storeserver;

import static storeserver.StoreServer.money;

import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import storeserver.StoreServer.Fail;

/**
 * The older form of the state's orders ({@link Order#older}): those of the data file's "oldOrders" (by mobile) and
 * those placed through the older checkout (order/info.json, {@link #older}). A main order (status 未付款, 已付款, 处理中,
 * 已取消 or 已关闭) holds sub-orders (status 待付款, 配送中, 已发货 or 已收货), each with its goods and, once shipped, its
 * logistics. Plain form fields. appOrder/orderList.json and appOrder/logistics.json are also the current version's
 * paths (AfterSaleApi): the order list in the older form (no params) and the logistics of a sub-order (list_id) are
 * answered here.
 */
public class OrdersOldApi {
	static final int PAGE_SIZE = 10;
	private static final Map<StoreState, OrdersOldApi> APIS = new WeakHashMap<>();

	public static class Goods {
		public String goods_id, goods_attr_id, cat_type, goods_img, goods_name, goods_sn, goods_attr;
		public double goods_price;
		public int goods_number;
	}

	public static class Trace {
		public String acceptTime, remark;
	}

	public static class Logistics {
		public String shipperName, logisticCode, state;
		public List<Trace> trace = new ArrayList<>();
	}

	public static class Sub {
		public String list_id, list_sn, status;
		public double shipping_fee;
		public List<Goods> goods = new ArrayList<>();
		public Logistics logistics;
	}

	public static class Main {
		public String mobile, order_id, order_sn, add_time, status, pay_name, shipping_name, best_time;
		public String consignee, address, inv_type, inv_payee, inv_content;
		public double bonus, surplus;
		public List<Sub> subs = new ArrayList<>();
	}

	/** An after-sales request (exchange/back.json): type "1" exchange, "2" return. */
	public record Exchange(String list_id, String goods_id, String goods_attr_id, String type, int number,
			String inv_type, String pro_desc) {
	}

	public final List<Exchange> exchanges = new ArrayList<>();

	private OrdersOldApi(StoreState state) {
		List<Main> seeded = StoreServer.GSON.fromJson(state.seed.get("oldOrders"), new TypeToken<List<Main>>() {
		}.getType());
		for (Main m : seeded) {
			User u = UserApi.byMobile(state, m.mobile);
			if (u != null)
				state.orders.add(toOrder(state, m, u));
		}
	}

	/** A seeded older order as an order of u in the state (ChoosePaymentActivity_ pays by order_id). */
	private static Order toOrder(StoreState state, Main m, User u) {
		Order o = new Order();
		o.orderId = Integer.parseInt(m.order_id);
		o.orderNumber = m.order_sn;
		o.userId = u.id;
		o.gmtCreated = Timestamp.valueOf(m.add_time).getTime();
		o.orderStatus = "1";
		o.payFlag = "未付款".equals(m.status) ? "1" : "2";
		o.totalAmount = payable(m);
		o.older = m;
		for (Sub sub : m.subs)
			for (Goods g : sub.goods)
				o.lines.add(new Order.Line(state.sku(Integer.parseInt(g.goods_id)), g.goods_number));
		return o;
	}

	/**
	 * The older form of an order placed through the older checkout, dated at its creation: one sub-order with its lines,
	 * unpaid unless there was nothing to pay.
	 */
	static Main older(StoreState state, Order o) {
		Main m = new Main();
		m.mobile = o.mobile;
		m.order_id = String.valueOf(o.orderId);
		m.order_sn = o.orderNumber;
		m.add_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.gmtCreated));
		boolean unpaid = "1".equals(o.payFlag);
		m.status = unpaid ? "未付款" : "已付款";
		m.best_time = o.sendTime;
		m.consignee = o.consignee;
		m.address = o.address;
		m.inv_type = "1".equals(o.invType) ? "普通发票" : "不用了，谢谢";
		m.inv_payee = o.invPayee;
		Sub sub = new Sub();
		sub.list_id = String.valueOf(state.newId());
		sub.list_sn = o.orderNumber + "-1";
		sub.status = unpaid ? "待付款" : "配送中";
		sub.shipping_fee = o.shippingFee;
		for (Order.Line l : o.lines) {
			Goods g = new Goods();
			g.goods_id = g.goods_attr_id = g.goods_sn = String.valueOf(l.skuId);
			Sku sku = state.sku(l.skuId);
			g.cat_type = sku != null && "1".equals(sku.type) ? "1" : "0";
			g.goods_img = "http://img.shop.example" + l.goodsImg;
			g.goods_name = l.goodsName;
			g.goods_attr = l.specifications;
			g.goods_price = l.price;
			g.goods_number = l.number;
			sub.goods.add(g);
		}
		m.subs.add(sub);
		return m;
	}

	static void routes(StoreServer s) {
		OrdersOldApi a = new OrdersOldApi(s.state);
		APIS.put(s.state, a);
		AfterSaleApi.olderOrderList = a::list;
		// Keyed with the API host, so it comes before the current form's handler of the path, which it hands the
		// requests without a list_id.
		s.route(s.state.apiHost + "/api/mobile/appOrder/logistics.json",
				r -> r.str("list_id") != null ? a.logistics(r) : s.apiHandler("appOrder/logistics.json").handle(r));
		s.api("order/mainDetail.json", a::mainDetail);
		s.api("order/delete.json", a::delete);
		s.api("order/subDetail.json", a::subDetail);
		s.api("order/signSub.json", a::sign);
		s.api("exchange/sendDo.json", a::exchangeForm);
		s.api("exchange/back.json", a::exchange);
	}

	/** The orders and after-sales requests of a running server. */
	public static OrdersOldApi of(StoreServer s) {
		return APIS.get(s.state);
	}


	static double goodsAmount(Sub sub) {
		double t = 0;
		for (Goods g : sub.goods)
			t += g.goods_price * g.goods_number;
		return t;
	}

	static double goodsAmount(Main m) {
		double t = 0;
		for (Sub sub : m.subs)
			t += goodsAmount(sub);
		return t;
	}

	static double shipping(Main m) {
		double t = 0;
		for (Sub sub : m.subs)
			t += sub.shipping_fee;
		return t;
	}

	static double payable(Main m) {
		return goodsAmount(m) + shipping(m) - m.bonus - m.surplus;
	}

	/** The older form of the session user's orders that are not deleted, oldest first. */
	private static List<Main> mine(Req r) {
		User u = OrderApi.user(r);
		List<Main> out = new ArrayList<>();
		for (Order o : r.state.orders)
			if (o.older != null && o.userId == u.id && !o.deleted)
				out.add(o.older);
		return out;
	}

	private Main mainOf(Req r) {
		for (Main m : mine(r))
			if (m.order_id.equals(r.str("order_id")))
				return m;
		throw new Fail("订单不存在");
	}

	private Main mainOfSub(Req r, Sub sub) {
		for (Main m : mine(r))
			if (m.subs.contains(sub))
				return m;
		return null;
	}

	private Sub subOf(Req r) {
		for (Main m : mine(r))
			for (Sub sub : m.subs)
				if (sub.list_id.equals(r.str("list_id")))
					return sub;
		throw new Fail("订单不存在");
	}

	/** params {page_num}: a page of the session user's orders, newest first; past the last page it fails. */
	Object list(Req r) {
		List<Main> orders = mine(r);
		Integer p = r.integer("page_num");
		int page = p == null ? 1 : Math.max(1, p), i = 0;
		List<Map<String, Object>> out = new ArrayList<>();
		for (int k = orders.size() - 1; k >= 0; k--) {
			Main m = orders.get(k);
			if (i++ < (page - 1) * PAGE_SIZE || out.size() == PAGE_SIZE)
				continue;
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("order_id", m.order_id);
			o.put("order_sn", m.order_sn);
			o.put("add_time", m.add_time);
			o.put("pay_goods_amount", money(payable(m)));
			o.put("status", m.status);
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Sub sub : m.subs) {
				Map<String, Object> s = new LinkedHashMap<>();
				s.put("list_id", sub.list_id);
				s.put("status", sub.status);
				s.put("goods", goods(sub, false));
				subs.add(s);
			}
			o.put("sub_order", subs);
			out.add(o);
		}
		if (out.isEmpty() && page > 1)
			throw new Fail("暂未获取到更多信息");
		return out;
	}

	private static List<Map<String, Object>> goods(Sub sub, boolean detail) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Goods g : sub.goods) {
			Map<String, Object> o = new LinkedHashMap<>();
			o.put("goods_id", g.goods_id);
			o.put("goods_attr_id", g.goods_attr_id);
			o.put("cat_type", g.cat_type);
			o.put("goods_img", g.goods_img);
			if (detail) {
				o.put("goods_name", g.goods_name);
				o.put("goods_sn", g.goods_sn);
				o.put("goods_number", String.valueOf(g.goods_number));
				o.put("goods_price", money(g.goods_price));
				o.put("list_id", sub.list_id);
			}
			out.add(o);
		}
		return out;
	}

	/** params {order_id}: the main order with its amounts, delivery and invoice. */
	Object mainDetail(Req r) {
		Main m = mainOf(r);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("order_id", m.order_id);
		d.put("order_sn", m.order_sn);
		d.put("status", m.status);
		d.put("add_time", m.add_time);
		d.put("pay_name", m.pay_name);
		d.put("shipping_name", m.shipping_name);
		d.put("best_time", m.best_time);
		d.put("shipping_fee", money(shipping(m)));
		d.put("goods_amount", money(goodsAmount(m)));
		d.put("bonus", money(m.bonus));
		d.put("surplus", money(m.surplus));
		d.put("order_amount", money(payable(m)));
		d.put("consignee", m.consignee);
		d.put("mobile", m.mobile);
		d.put("address", m.address);
		d.put("inv_type", m.inv_type);
		d.put("inv_payee", m.inv_payee);
		d.put("inv_content", m.inv_content);
		return d;
	}

	/** params {order_id}: deletes an order that is unpaid, cancelled, closed, or whose goods have all arrived. */
	Object delete(Req r) {
		Main m = mainOf(r);
		boolean received = true;
		for (Sub sub : m.subs)
			received &= "已收货".equals(sub.status);
		if (!received && !List.of("未付款", "已取消", "已关闭").contains(m.status))
			throw new Fail("订单尚未完成，不能删除");
		r.state.order(Integer.parseInt(m.order_id)).deleted = true;
		return null;
	}

	/** params {list_id}: the sub-order with its goods and amounts. */
	Object subDetail(Req r) {
		Sub sub = subOf(r);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("list_id", sub.list_id);
		d.put("list_sn", sub.list_sn);
		d.put("status", sub.status);
		d.put("add_time", mainOfSub(r, sub).add_time);
		d.put("goods_amount", money(goodsAmount(sub)));
		d.put("shipping_fee", money(sub.shipping_fee));
		d.put("order_amount", money(goodsAmount(sub) + sub.shipping_fee));
		d.put("goods", goods(sub, true));
		return d;
	}

	/** params {list_id}: the user signs for a sub-order on its way. */
	Object sign(Req r) {
		Sub sub = subOf(r);
		if (!"已发货".equals(sub.status) && !"配送中".equals(sub.status))
			throw new Fail("该订单不能签收");
		sub.status = "已收货";
		return null;
	}

	/** params {list_id} (in params, from the logistics screen): the sub-order's courier and trace. */
	Object logistics(Req r) {
		Sub sub = subOf(r);
		if (sub.logistics == null)
			throw new Fail("暂无物流信息");
		return sub.logistics;
	}

	private Goods goodsOf(Sub sub, Req r) {
		for (Goods g : sub.goods)
			if (g.goods_id.equals(r.str("goods_id")) && g.goods_attr_id.equals(r.str("goods_attr_id")))
				return g;
		throw new Fail("商品不存在");
	}

	/** How many of the goods may still be sent back: bought less those already asked for. */
	private int left(Sub sub, Goods g) {
		int n = g.goods_number;
		for (Exchange e : exchanges)
			if (e.list_id().equals(sub.list_id) && e.goods_id().equals(g.goods_id)
					&& e.goods_attr_id().equals(g.goods_attr_id))
				n -= e.number();
		return n;
	}

	private Sub receivedSub(Req r) {
		Sub sub = subOf(r);
		if (!"已收货".equals(sub.status))
			throw new Fail("签收后才能申请退换货");
		return sub;
	}

	/** params {list_id, goods_id, goods_attr_id, type 1}: the bought goods as the after-sales form shows it. */
	Object exchangeForm(Req r) {
		Sub sub = receivedSub(r);
		Goods g = goodsOf(sub, r);
		if (left(sub, g) == 0)
			throw new Fail("该商品已全部申请退换货");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("goods_id", g.goods_id);
		d.put("goods_sn", g.goods_sn);
		d.put("goods_name", g.goods_name);
		d.put("goods_attr", g.goods_attr);
		d.put("goods_attr_id", g.goods_attr_id);
		d.put("goods_attr_price", money(g.goods_price));
		d.put("goods_img", g.goods_img);
		d.put("list_id", sub.list_id);
		d.put("list_sn", sub.list_sn);
		d.put("number", left(sub, g));
		d.put("inv_type", "不用了，谢谢".equals(mainOfSub(r, sub).inv_type) ? "0" : "1");
		return d;
	}

	/**
	 * params {type, goods_id, goods_attr_id, list_id, number, inv_type, pro_desc, ...}: records an exchange ("1") or
	 * return ("2") of up to the number not yet asked for.
	 */
	Object exchange(Req r) {
		Sub sub = receivedSub(r);
		Goods g = goodsOf(sub, r);
		String type = r.str("type"), desc = r.str("pro_desc");
		Integer number = r.integer("number");
		if (!"1".equals(type) && !"2".equals(type))
			throw new Fail("请选择退换类型");
		if (desc == null || desc.isBlank())
			throw new Fail("请填写退换说明");
		if (number == null || number < 1 || number > left(sub, g))
			throw new Fail("请填写正确的数量");
		exchanges.add(new Exchange(sub.list_id, g.goods_id, g.goods_attr_id, type, number,
				r.str("inv_type"), desc.trim()));
		return null;
	}
}
