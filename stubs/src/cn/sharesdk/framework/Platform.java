// Stand-in for ShareSDK's Platform: a share target that, with no network, records what it was asked to share (getSharedParams) and reports the outcome to its listener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * share(params) records the params (getSharedParams) and reports to the listener on the main
 * looper: onComplete (and the account counts as authorised) unless the platform says it cannot
 * share here, then onError. removeAccount() clears the authorisation.
 */
public abstract class Platform {

	/** Share type of a web page link. */
	public static final int SHARE_WEBPAGE = 4;

	/** Action number passed to the listener for a share. */
	private static final int ACTION_SHARE = 9;

	/** What is to be shared; the platforms' own ShareParams add their fields. */
	public static class ShareParams {

		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String imagePath;
		public String site;
		public String siteUrl;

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

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}

	private final String name;
	private final List<ShareParams> shared = new ArrayList<ShareParams>();
	private PlatformActionListener listener;
	private boolean authorised;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Single sign-on through the platform's app: nothing to sign in to here. */
	public void SSOSetting(boolean disabled) {
	}

	public boolean isValid() {
		return authorised;
	}

	public void removeAccount() {
		authorised = false;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		shared.add(params);
		final Throwable error = shareError();
		authorised = authorised || error == null;
		final PlatformActionListener l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (error == null) {
						l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
					} else {
						l.onError(Platform.this, ACTION_SHARE, error);
					}
				}
			});
		}
	}

	/** Why a share cannot go through on this device, or null when it can. */
	protected Throwable shareError() {
		return null;
	}

	/** Test-facing: everything shared through this platform, oldest first. */
	public List<ShareParams> getSharedParams() {
		return new ArrayList<ShareParams>(shared);
	}
}
