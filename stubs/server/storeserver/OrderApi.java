// The app's store server stand-in (for tests and the start command): buy now, payment data, the default payment method, adding an address and binding it to an order (api.md §2 D, F).
package storeserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import storeserver.StoreServer.Fail;

/**
 * Orders live in {@link StoreState#orders}, addresses in {@link User#addresses}. The payment endpoints only hand out
 * the data the client passes to its payment SDK; nothing here marks an order paid.
 */
class OrderApi {
	static void routes(StoreServer s) {
		s.api("appOrder/createAppOrder.json", OrderApi::create);
		s.api("payment/wechatpay/topay.json", OrderApi::wechat);
		s.api("payment/alipay.json", OrderApi::alipay);
		s.api("unionpay/toPay.json", OrderApi::unionpay);
		s.api("users/paymentWay.json", OrderApi::paymentWay);
		s.api("users/addAddresss.json", OrderApi::addAddress);
		s.api("appOrder/bindOrderAddress.json", OrderApi::bindAddress);
	}

	static User user(Req r) {
		User u = r.user();
		if (u == null)
			throw new Fail("请先登录");
		return u;
	}

	static Address defaultAddress(User u) {
		for (Address a : u.addresses)
			if ("0".equals(a.isDefault))
				return a;
		return null;
	}

	/** params {number, salesChannel, skuId, encry}: a one-SKU order awaiting payment (PayOrder), taken from stock. */
	static Object create(Req r) {
		User u = user(r);
		Integer skuId = r.integer("skuId"), number = r.integer("number");
		Sku g = skuId == null ? null : r.state.sku(skuId);
		if (g == null)
			throw new Fail("商品不存在");
		if (number == null || number < 1)
			throw new Fail("购买数量错误");
		if (g.stock < number)
			throw new Fail("库存不足");
		g.stock -= number;
		Order o = new Order();
		o.orderId = r.state.newId();
		o.gmtCreated = System.currentTimeMillis();
		o.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date(o.gmtCreated)) + String.format("%06d", o.orderId);
		o.userId = u.id;
		o.totalAmount = BigDecimal.valueOf(g.price).multiply(BigDecimal.valueOf(number)).setScale(2, RoundingMode.HALF_UP)
				.doubleValue();
		o.payMethod = u.payMethod;
		o.orderStatus = "1";
		o.payFlag = "1";
		o.allowReturnFlag = "N";
		Address a = defaultAddress(u);
		if (a != null)
			bind(o, a);
		o.lines.add(new Order.Line(g, number));
		r.state.orders.add(o);
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("orderId", o.orderId);
		d.put("orderNumber", o.orderNumber);
		d.put("paymentAmount", o.totalAmount);
		d.put("createTime", o.gmtCreated);
		d.put("skuName", g.goodsName);
		d.put("defaultPayMethod", u.payMethod);
		d.put("address", o.address);
		d.put("consignee", o.consignee);
		d.put("mobile", o.mobile);
		d.put("userMobile", u.mobile);
		return d;
	}

	/** The user's order of params orderId that still awaits payment, paid now by method. */
	static Order unpaid(Req r, String method) {
		User u = user(r);
		Integer id = r.integer("orderId");
		Order o = id == null ? null : r.state.order(id);
		if (o == null || o.userId != u.id || o.deleted)
			throw new Fail("订单不存在");
		if (!"1".equals(o.orderStatus) || !"1".equals(o.payFlag))
			throw new Fail("订单不是待付款状态");
		o.payMethod = method;
		return o;
	}

	/** params {orderId}: WeChat prepay data (WxData) for the order. */
	static Object wechat(Req r) {
		Order o = unpaid(r, "1");
		o.tradeNo = "wx" + StoreState.random();
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("appId", "YOUR_WECHAT_APP_ID");
		d.put("partnerid", "YOUR_WECHAT_MCH_ID");
		d.put("prepayid", o.tradeNo);
		d.put("nonceStr", StoreState.random());
		d.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		return d;
	}

	/** params {orderId}: the Alipay order data (PaymentResult): order id and amount. */
	static Object alipay(Req r) {
		Order o = unpaid(r, "A");
		Map<String, Object> d = new LinkedHashMap<>();
		d.put("order_id", String.valueOf(o.orderId));
		d.put("total_fee", StoreServer.money(o.totalAmount));
		return d;
	}

	/** params {orderId}: a UnionPay trade number (tn) for the order. */
	static Object unionpay(Req r) {
		Order o = unpaid(r, "2");
		o.tradeNo = o.orderNumber + String.format("%07d", (int) (Math.random() * 1e7));
		return o.tradeNo;
	}

	/** params {code "1"|"A"|"2"}: the user's default payment method; data is the text the client shows. */
	static Object paymentWay(Req r) {
		User u = user(r);
		String code = r.str("code");
		String name = "1".equals(code) ? "微信支付" : "A".equals(code) ? "支付宝支付" : "2".equals(code) ? "银联支付" : null;
		if (name == null)
			throw new Fail("支付方式错误");
		u.payMethod = code;
		return "默认支付方式已设为" + name;
	}

	/** params {consignee, province, city, district, mobile, address, defaultSet, tel, desc}: the new address's id. */
	static Object addAddress(Req r) {
		User u = user(r);
		Address a = new Address();
		fill(r, u, a);
		a.id = r.state.newId();
		u.addresses.add(a);
		return a.id;
	}

	/** Sets a from the params of addAddress; when it is made the default, the user's other addresses are not. */
	static void fill(Req r, User u, Address a) {
		a.consignee = r.str("consignee");
		a.mobile = r.str("mobile");
		a.address = r.str("address");
		if (blank(a.consignee) || blank(a.mobile) || blank(a.address))
			throw new Fail("收货信息不完整");
		Integer province = r.integer("province"), city = r.integer("city"), district = r.integer("district");
		a.provinceStr = province == null ? null : r.state.regions.get(province);
		a.cityStr = city == null ? null : r.state.regions.get(city);
		a.districtStr = district == null ? null : r.state.regions.get(district);
		if (a.provinceStr == null || a.cityStr == null || district != null && a.districtStr == null)
			throw new Fail("所在地区错误");
		a.province = province;
		a.city = city;
		a.district = district == null ? 0 : district;
		if ("0".equals(r.str("defaultSet")))
			for (Address other : u.addresses)
				other.isDefault = "1";
		a.isDefault = "0".equals(r.str("defaultSet")) ? "0" : "1";
	}

	static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	/** params {orderId, addressId}: makes the address the delivery address of the order, while it is not shipped. */
	static Object bindAddress(Req r) {
		User u = user(r);
		Integer id = r.integer("orderId"), addressId = r.integer("addressId");
		Order o = id == null ? null : r.state.order(id);
		if (o == null || o.userId != u.id || o.deleted)
			throw new Fail("订单不存在");
		Address a = null;
		for (Address x : u.addresses)
			if (addressId != null && x.id == addressId)
				a = x;
		if (a == null)
			throw new Fail("地址不存在");
		if (!"1".equals(o.orderStatus) && !"2".equals(o.orderStatus))
			throw new Fail("订单已发货，不能修改地址");
		bind(o, a);
		return null;
	}

	static void bind(Order o, Address a) {
		o.consignee = a.consignee;
		o.mobile = a.mobile;
		o.address = a.text();
	}
}
