// The app's store server stand-in (for tests and the start command): an order (appOrder/createAppOrder.json) with its lines.
package storeserver;

import java.util.ArrayList;
import java.util.List;

/**
 * An order of one user. orderStatus/payFlag as api.md §1.6 ("1"/"1" awaiting payment); the address is a snapshot
 * (consignee, mobile, address text) taken at creation from the default address or when an address is bound.
 */
public class Order {
	public int orderId;
	public String orderNumber;
	public int userId;
	public double totalAmount;
	/** "1" WeChat, "A" Alipay, "2" UnionPay, or null. */
	public String payMethod;
	public String payFlag;
	public String orderStatus;
	public String allowReturnFlag;
	public long gmtCreated;
	public boolean deleted;
	public String consignee, mobile, address;
	/** The payment number last issued for it (WeChat prepay id, UnionPay tn), or null. */
	public String tradeNo;
	/** The reason given for a refund (appOrder/cancelOrder.json), or null. */
	public String revokeReason;
	/** The delivery's tracking once the store shipped it (appOrder/logistics.json), or null. */
	public Shipment shipment;
	/** Older checkout (order/info.json): delivery time, invoice type ("0" none, "1" company) and title, remark, freight. */
	public String sendTime, invType, invPayee, remark;
	public double shippingFee;
	/** The older version's form of it (OrdersOldApi), for the seeded older orders and the older checkout's; else null. */
	public transient OrdersOldApi.Main older;
	public final List<Line> lines = new ArrayList<>();

	/** One SKU of the order, at the price it was sold for. */
	public static class Line {
		public int skuId;
		public String goodsName, specifications, goodsImg;
		public double price;
		public int number;

		Line(Sku g, int number) {
			skuId = g.skuId;
			goodsName = g.goodsName;
			specifications = g.specifications;
			goodsImg = g.image;
			price = g.price;
			this.number = number;
		}
	}
}
