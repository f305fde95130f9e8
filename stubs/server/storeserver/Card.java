// The app's store server stand-in (for tests and the start command): a bank card bound to a user for Yeepay quick pay.
package storeserver;

/** A bound card (yeepay/bindList.json); credit cards and deposit (debit) cards are listed apart. */
public class Card {
	public int id;
	/** Yeepay's id of the binding. */
	public String bindid;
	public String bank;
	/** The card number's last four digits. */
	public String lastno;
	public boolean credit;
}
