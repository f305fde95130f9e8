// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI for a device with no WeChat app installed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	/** The context is not used (callers pass an activity that is not attached yet). */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return false;
			}

			/** There is no WeChat app to send to. */
			@Override
			public boolean sendReq(PayReq req) {
				return false;
			}
		};
	}
}
