// The app's store server stand-in (for tests and the start command): a site message to a user.
package storeserver;

/** A site message as the client's UserMessage reads it; isRead "0" is unread, "1" read. */
public class Message {
	public String id;
	public String name;
	public String careContent;
	public String isRead = "0";
	public long gmtCreated;
}
