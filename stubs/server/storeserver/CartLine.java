// The app's store server stand-in (for tests and the start command): one line of a user's cart (older form: cart/add.json, cart/list.json).
package storeserver;

/** A SKU in the cart with its number; recId is the line's id (the client's rec_id). */
public class CartLine {
	public int recId;
	public int skuId;
	public int number;
}
