// The app's store server stand-in (for tests and the start command): addresses, the user's orders and what moves them, logistics and after-sales (api.md §2 D, E, F).
package storeserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import storeserver.StoreServer.Fail;

/**
 * Orders move as api.md §1.6 says: unpaid (1/1) is cancelled to 7; paid and not shipped (1/2, 2) is refunded to 7/4;
 * shipped (4, 5) is signed for to 6, which allows an after-sale (allowReturnFlag Y); an after-sale running makes it S.
 * The store's own steps (payment arriving, shipping, approving a return) are not calls of the app: tests set them.
 * The goods go back to the address of store.json "returnAddress".
 */
class AfterSaleApi {
	static final int PAGE_SIZE = 5;
	/**
	 * The older screens post appOrder/orderList.json too, in their own form (plain field page_num, no params: see
	 * {@link #older}); their area sets the handler that answers it. Until then that form fails.
	 */
	static StoreServer.Handler olderOrderList;

	static void routes(StoreServer s) {
		s.api("users/addlist.json", r -> OrderApi.user(r).addresses);
		s.api("users/updateAddress.json", AfterSaleApi::updateAddress);
		s.api("users/delAddresss.json", AfterSaleApi::deleteAddress);
		s.api("appOrder/orderList.json", AfterSaleApi::orderList);
		s.api("appOrder/orderDetail.json", AfterSaleApi::orderDetail);
		s.api("appOrder/cancelOrder.json", AfterSaleApi::refund);
		s.api("appOrder/cancelNoPayOrder.json", AfterSaleApi::cancel);
		s.api("appOrder/deleteNoPayOrder.json", AfterSaleApi::delete);
		s.api("appOrder/sign.json", AfterSaleApi::sign);
		s.api("appOrder/logistics.json", AfterSaleApi::logistics);
		s.api("appOrder/upimg.json", AfterSaleApi::upimg);
		s.route("img.shop.example/returns/", UserApi::image);
		s.api("appOrder/createReturnOrder.json", AfterSaleApi::createReturn);
		s.api("appOrder/returnOrderDetail.json", AfterSaleApi::returnDetail);
		s.api("appOrder/writeDeliveryInfo.json", AfterSaleApi::writeDelivery);
		s.api("appOrder/cancelOrderReturn.json", AfterSaleApi::cancelReturn);
	}

	/** The user's address of params id. */
	static Address address(Req r, User u) {
		Integer id = r.integer("id");
		for (Address a : u.addresses)
			if (id != null && a.id == id)
				return a;
		throw new Fail("地址不存在");
	}

	/** params {id} and those of users/addAddresss.json: the address as given now. */
	static Object updateAddress(Req r) {
		User u = OrderApi.user(r);
		Address old = address(r, u), a = new Address();
		OrderApi.fill(r, u, a);
		a.id = old.id;
		u.addresses.set(u.addresses.indexOf(old), a);
		return null;
	}

	/** params {id}. */
	static Object deleteAddress(Req r) {
		User u = OrderApi.user(r);
		u.addresses.remove(address(r, u));
		return null;
	}

	/** True for the older screens' form of a request: plain form fields, no JSON params. */
	static boolean older(Req r) {
		return r.form.get("params") == null;
	}

	/**
	 * params {pageSize, pageNum, type, orderTransactionType, payFlag}: the user's orders ("1") or after-sales ("2"),
	 * newest first, those whose status is in the comma list type and whose payFlag is payFlag (each when not empty),
	 * as {lastPageNo, result: [MyOrder]}. A page past the last one fails with the text the client knows.
	 */
	static Object orderList(Req r) throws Exception {
		if (older(r)) {
			if (olderOrderList == null)
				throw new Fail("接口不存在: " + r.path);
			return olderOrderList.handle(r);
		}
		User u = OrderApi.user(r);
		List<Map<String, Object>> rows = new ArrayList<>();
		if ("2".equals(r.str("orderTransactionType"))) {
			for (AfterSale a : r.state.returns)
				if (a.userId == u.id)
					rows.add(0, row(a, r.state.order(a.orderHeaderId)));
		} else {
			for (Order o : r.state.orders)
				if (o.userId == u.id && !o.deleted)
					rows.add(0, row(o));
		}
		String type = r.str("type"), payFlag = r.str("payFlag");
		rows.removeIf(m -> !OrderApi.blank(type) && !Arrays.asList(type.split(",")).contains(m.get("orderStatus"))
				|| !OrderApi.blank(payFlag) && !payFlag.equals(m.get("payFlag")));
		Integer size = r.integer("pageSize"), no = r.integer("pageNum");
		int n = size == null || size < 1 ? PAGE_SIZE : size, page = no == null || no < 1 ? 1 : no;
		int from = (page - 1) * n;
		if (page > 1 && from >= rows.size())
			throw new Fail("暂未获取到更多信息");
		return Map.of("lastPageNo", Math.max(1, (rows.size() + n - 1) / n), "result",
				rows.subList(Math.min(from, rows.size()), Math.min(from + n, rows.size())));
	}

	/** An order as a list row (MyOrder): its first line. */
	static Map<String, Object> row(Order o) {
		Order.Line l = o.lines.get(0);
		Map<String, Object> m = line(o.orderId, o.orderNumber, o.gmtCreated, l, l.number, o.totalAmount);
		m.put("orderStatus", o.orderStatus);
		m.put("payFlag", o.payFlag);
		m.put("payMethod", o.payMethod);
		m.put("allowReturnFlag", o.allowReturnFlag);
		return m;
	}

	/** An after-sale as a list row (MyOrder): status A..I, the goods and number sent back, the order's payFlag. */
	static Map<String, Object> row(AfterSale a, Order o) {
		Map<String, Object> m = line(a.orderId, a.changeOrderNumber, a.gmtCreated, line(o, a.skuId), a.cancelNumber,
				a.returnPrice == null ? 0 : a.returnPrice);
		m.put("orderStatus", a.status);
		m.put("payFlag", o.payFlag);
		return m;
	}

	private static Map<String, Object> line(int id, String sn, long created, Order.Line l, int number, double amount) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("orderId", id);
		m.put("orderSn", sn);
		m.put("gmtCreated", created);
		m.put("skuId", l.skuId);
		m.put("skuName", l.goodsName);
		m.put("specifications", l.specifications);
		m.put("skuImg", l.goodsImg);
		m.put("number", number);
		m.put("totalAmount", amount);
		return m;
	}

	/** The order's line of that SKU, or null. */
	static Order.Line line(Order o, int skuId) {
		for (Order.Line l : o.lines)
			if (l.skuId == skuId)
				return l;
		return null;
	}

	/** The user's order of params orderId. */
	static Order mine(Req r) {
		User u = OrderApi.user(r);
		Integer id = r.integer("orderId");
		Order o = id == null ? null : r.state.order(id);
		if (o == null || o.userId != u.id || o.deleted)
			throw new Fail("订单不存在");
		return o;
	}

	/** params {orderId}: the order (OrderDetail) with its lines at the price sold (salePrice). */
	static Object orderDetail(Req r) {
		Order o = mine(r);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("orderId", o.orderId);
		d.put("orderNumber", o.orderNumber);
		d.put("consignee", o.consignee);
		d.put("mobile", o.mobile);
		d.put("address", o.address);
		d.put("totalAmount", o.totalAmount);
		d.put("createTime", o.gmtCreated);
		d.put("payMethod", o.payMethod);
		d.put("orderStatus", o.orderStatus);
		d.put("payFlag", o.payFlag);
		d.put("allowReturnFlag", o.allowReturnFlag);
		List<Map<String, Object>> lines = new ArrayList<>();
		for (Order.Line l : o.lines) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("skuId", l.skuId);
			m.put("goodsName", l.goodsName);
			m.put("specifications", l.specifications);
			m.put("salePrice", l.price);
			m.put("nubmer", l.number);
			m.put("goodsImg", l.goodsImg);
			lines.add(m);
		}
		d.put("lines", lines);
		return d;
	}

	/** Puts the order's goods back in stock. */
	static void restock(StoreState st, Order o) {
		for (Order.Line l : o.lines) {
			Sku g = st.sku(l.skuId);
			if (g != null)
				g.stock += l.number;
		}
	}

	/** params {orderId, orderNumber, revokeReason, encry}: refund of a paid order not yet shipped (7/4). */
	static Object refund(Req r) {
		Order o = mine(r);
		if (!("1".equals(o.orderStatus) && "2".equals(o.payFlag) || "2".equals(o.orderStatus)))
			throw new Fail("该订单不能退款");
		if (OrderApi.blank(r.str("revokeReason")))
			throw new Fail("请选择退款理由");
		o.revokeReason = r.str("revokeReason");
		o.orderStatus = "7";
		o.payFlag = "4";
		restock(r.state, o);
		return null;
	}

	/** params {orderId}: cancels an order awaiting payment (7, closed). */
	static Object cancel(Req r) {
		Order o = mine(r);
		if (!"1".equals(o.orderStatus) || !"1".equals(o.payFlag))
			throw new Fail("订单不是待付款状态");
		o.orderStatus = "7";
		restock(r.state, o);
		return null;
	}

	/** params {orderId}: deletes a finished order (6 without an after-sale running, or 7 not being refunded). */
	static Object delete(Req r) {
		Order o = mine(r);
		if (!("6".equals(o.orderStatus) && !"S".equals(o.allowReturnFlag) || "7".equals(o.orderStatus) && !"4".equals(o.payFlag)))
			throw new Fail("该订单不能删除");
		o.deleted = true;
		return null;
	}

	/** params {orderId}: confirms receipt of a shipped order (6); an after-sale may be asked for now. */
	static Object sign(Req r) {
		Order o = mine(r);
		if (!"4".equals(o.orderStatus) && !"5".equals(o.orderStatus))
			throw new Fail("订单未发货");
		o.orderStatus = "6";
		o.allowReturnFlag = "Y";
		return null;
	}

	/** params {orderId}: the order's tracking (Logistics), step times as "yyyy-MM-dd HH:mm:ss". */
	static Object logistics(Req r) {
		Shipment s = mine(r).shipment;
		if (s == null || s.trace.isEmpty())
			throw new Fail("暂无物流信息");
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List<Map<String, Object>> trace = new ArrayList<>();
		for (Shipment.Step step : s.trace)
			trace.add(map("acceptTime", f.format(new Date(step.acceptTime())), "remark", step.remark()));
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("shipperName", s.shipperName);
		d.put("logisticCode", s.logisticCode);
		d.put("state", s.state);
		d.put("trace", trace);
		return d;
	}

	/** Multipart, file field Users[user_img]: keeps a photo for an after-sale request; replies {userImg}. */
	static Object upimg(Req r) {
		User u = OrderApi.user(r);
		byte[] img = UserApi.part(r, "Users[user_img]");
		if (img == null || img.length == 0)
			throw new Fail("请选择图片");
		String path = "/returns/" + u.id + "/" + StoreState.random() + ".jpg";
		r.state.images.put(path, img);
		return Map.of("userImg", path);
	}

	/**
	 * params {orderHeaderId, skuId, cancelNumber, returnsType "2"|"3", returnsReason, imgUrlArr}: an after-sale (A) of
	 * up to the number bought, of a signed order that allows one (Y, then S).
	 */
	static Object createReturn(Req r) {
		User u = OrderApi.user(r);
		Integer id = r.integer("orderHeaderId"), skuId = r.integer("skuId"), n = r.integer("cancelNumber");
		Order o = id == null ? null : r.state.order(id);
		if (o == null || o.userId != u.id || o.deleted)
			throw new Fail("订单不存在");
		if (!"6".equals(o.orderStatus) || !"Y".equals(o.allowReturnFlag))
			throw new Fail("该订单不能申请售后");
		Order.Line l = skuId == null ? null : line(o, skuId);
		if (l == null)
			throw new Fail("订单中没有该商品");
		if (n == null || n < 1 || n > l.number)
			throw new Fail("已超过您的购买数量");
		String type = r.str("returnsType"), reason = r.str("returnsReason");
		if (!"2".equals(type) && !"3".equals(type))
			throw new Fail("请选择服务类型");
		if (OrderApi.blank(reason))
			throw new Fail("请选择退换原因");
		AfterSale a = new AfterSale();
		a.orderId = r.state.newId();
		a.orderHeaderId = o.orderId;
		a.userId = u.id;
		a.gmtCreated = System.currentTimeMillis();
		a.changeOrderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date(a.gmtCreated)) + String.format("%06d", a.orderId);
		a.skuId = l.skuId;
		a.cancelNumber = n;
		a.returnsType = type;
		a.returnsReason = reason;
		if (r.params.get("imgUrlArr") != null && r.params.get("imgUrlArr").isJsonArray())
			for (JsonElement e : r.params.getAsJsonArray("imgUrlArr"))
				if (!e.isJsonNull() && r.state.images.containsKey(e.getAsString()))
					a.imgs.add(e.getAsString());
		a.goodsAmount = BigDecimal.valueOf(l.price).multiply(BigDecimal.valueOf(n)).setScale(2, RoundingMode.HALF_UP).doubleValue();
		a.returnPrice = "2".equals(type) ? a.goodsAmount : null;
		a.status = "A";
		o.allowReturnFlag = "S";
		r.state.returns.add(a);
		return null;
	}

	/** A JSON object of the keys and values given in turn (values may be null). */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** The user's after-sale of params orderId. */
	static AfterSale myReturn(Req r) {
		User u = OrderApi.user(r);
		Integer id = r.integer("orderId");
		for (AfterSale a : r.state.returns)
			if (id != null && a.orderId == id && a.userId == u.id)
				return a;
		throw new Fail("售后单不存在");
	}

	/** params {orderId}: the after-sale (ServiceDetail): where the goods go back, its goods, state and the parcel sent back. */
	static Object returnDetail(Req r) {
		AfterSale a = myReturn(r);
		Order.Line l = line(r.state.order(a.orderHeaderId), a.skuId);
		JsonObject to = r.state.seed.getAsJsonObject("returnAddress");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("changeOrderNumber", a.changeOrderNumber);
		d.put("contacts", to.get("contacts").getAsString());
		d.put("tel", to.get("tel").getAsString());
		d.put("gsSupplierAddress", to.get("address").getAsString());
		d.put("returnPrice", a.returnPrice);
		d.put("returnType", a.returnsType);
		d.put("appOrderDetailVO", map("orderId", a.orderId, "orderStatus", a.status, "totalAmount", a.goodsAmount));
		d.put("lines", List.of(map("goodsImg", l.goodsImg, "goodsName", l.goodsName, "specifications", l.specifications)));
		if (a.sentBack != null)
			d.put("appOrderLogisticsResultVO", map("shipperName", a.sentBack.shipperName, "logisticCode",
					a.sentBack.logisticCode, "trace", a.sentBack.trace));
		return d;
	}

	/** params {orderId, deliveryCompany (courier code), deliveryNo}: the goods are sent back (H). */
	static Object writeDelivery(Req r) {
		AfterSale a = myReturn(r);
		if (!"B".equals(a.status) && !"G".equals(a.status))
			throw new Fail("当前售后单不需寄回商品");
		String company = r.str("deliveryCompany"), no = r.str("deliveryNo");
		if (OrderApi.blank(company) || OrderApi.blank(no))
			throw new Fail("请填写快递公司和快递单号");
		a.sentBack = new Shipment(company, no, "1");
		a.sentBack.trace.add(new Shipment.Step(System.currentTimeMillis(), "买家已寄出"));
		a.status = "H";
		return null;
	}

	/** params {orderId}: the user withdraws an after-sale not yet being processed (I); the order allows one again. */
	static Object cancelReturn(Req r) {
		AfterSale a = myReturn(r);
		if (!"A".equals(a.status) && !"B".equals(a.status) && !"G".equals(a.status))
			throw new Fail("当前售后单不能取消");
		a.status = "I";
		r.state.order(a.orderHeaderId).allowReturnFlag = "Y";
		return null;
	}
}
