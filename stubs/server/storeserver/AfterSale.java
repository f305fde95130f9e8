// The app's store server stand-in (for tests and the start command): a return or exchange of a finished order (appOrder/createReturnOrder.json).
package storeserver;

import java.util.ArrayList;
import java.util.List;

/**
 * An after-sale request, listed among the user's orders with orderTransactionType 2 under its own orderId. status as
 * api.md §1.6: "A" applied, "B"/"G" goods to be sent back, "D"/"H" processing, "C"/"E"/"F"/"I" finished ("I"
 * cancelled by the user). The store moves A on (B, G, C...); the user sends the goods back (H) or cancels (I).
 */
public class AfterSale {
	public int orderId, orderHeaderId, userId;
	public String changeOrderNumber;
	public int skuId, cancelNumber;
	/** "2" return (refund), "3" exchange. */
	public String returnsType, returnsReason;
	/** Paths of the uploaded photos (appOrder/upimg.json). */
	public final List<String> imgs = new ArrayList<>();
	public String status;
	/** What the goods cost: cancelNumber at the price sold. */
	public double goodsAmount;
	/** What is refunded: goodsAmount for a return, null for an exchange. */
	public Double returnPrice;
	public long gmtCreated;
	/** The parcel the user sent the goods back in (courier code, waybill number), or null. */
	public Shipment sentBack;
}
