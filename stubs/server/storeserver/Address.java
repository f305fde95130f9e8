// The app's store server stand-in (for tests and the start command): a delivery address of a user (users/addAddresss.json).
package storeserver;

/** Region ids as the app's city database has them, with their names; isDefault "0" = default, "1" = not. */
public class Address {
	public int id;
	public String consignee, mobile;
	public int province, city, district;
	public String provinceStr, cityStr, districtStr;
	public String address;
	public String isDefault;

	/** The whole address as one line: regions, then the detail. */
	public String text() {
		return provinceStr + cityStr + (districtStr == null ? "" : districtStr) + address;
	}
}
