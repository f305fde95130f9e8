// The app's store server stand-in (for tests and the start command): a parcel's courier tracking (an order's delivery, or goods sent back).
package storeserver;

import java.util.ArrayList;
import java.util.List;

/** The courier (name or code), the waybill number, the courier's state and the tracking steps, oldest first. */
public class Shipment {
	public String shipperName, logisticCode;
	/** "0" no tracking yet, "1" picked up, "2" in transit, "3" signed for, "4" problem. */
	public String state;
	public final List<Step> trace = new ArrayList<>();

	public Shipment(String shipperName, String logisticCode, String state) {
		this.shipperName = shipperName;
		this.logisticCode = logisticCode;
		this.state = state;
	}

	/** One step: when (epoch ms) and what happened. */
	public record Step(long acceptTime, String remark) {
	}
}
