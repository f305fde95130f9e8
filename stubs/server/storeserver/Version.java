// The app's store server stand-in (for tests and the start command): the latest app version, as lastVersion/query.json sends it.
package storeserver;

/** The keys the client reads: version "x.y.z" (numeric segments), versionDesc HTML, file path or URL. */
public class Version {
	public int id;
	public String version;
	public String versionDesc;
	/** A path on the image host (e.g. /apk/store-1.0.1.apk) or a full URL. */
	public String file;
	public String desc;
}
