// Stand-in for ShareSDK's OnekeyShare: keeps what it was asked to share; show(Context) records it as the last shown share (getLastShown) instead of opening a share panel.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A test reads OnekeyShare.getLastShown() and its getters; clickCustomerLogo(label) stands for the
 * user picking one of the extra entries added with setCustomerLogo.
 */
public class OnekeyShare {

	private static volatile OnekeyShare lastShown;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private final Map<String, View.OnClickListener> customerLogos =
			new LinkedHashMap<String, View.OnClickListener>();
	private boolean showing;

	/** Authorising goes through no app here, so there is nothing to switch off. */
	public void disableSSOWhenAuthorize() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** Adds an extra entry to the share panel; the logo is not drawn. */
	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogos.put(label, listener);
	}

	public void show(Context context) {
		showing = true;
		lastShown = this;
	}

	/** Closes the share panel. */
	public void finish() {
		showing = false;
	}

	// Test-facing.

	/** The share most recently shown, or null. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	public boolean isShowing() {
		return showing;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	/** Labels of the extra entries, in the order they were added. */
	public List<String> getCustomerLogoLabels() {
		return new ArrayList<String>(customerLogos.keySet());
	}

	/** The user picks the extra entry with this label: its listener is called (with a null view). */
	public void clickCustomerLogo(String label) {
		View.OnClickListener l = customerLogos.get(label);
		if (l != null) {
			l.onClick(null);
		}
	}
}
