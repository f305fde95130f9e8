// Stand-in for ShareSDK's WechatMoments platform: records shares (see Platform) and reports them failed, as no WeChat app is installed.
package cn.sharesdk.wechat.moments;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

	public static final String NAME = "WechatMoments";

	public static class ShareParams extends Platform.ShareParams {

		public String url;
		public int shareType;

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}

	public WechatMoments(Context context) {
		super(NAME);
	}

	/** Sharing to Moments goes through the WeChat app, which is not installed. */
	@Override
	protected Throwable shareError() {
		return new IllegalStateException("WeChat is not installed");
	}
}
