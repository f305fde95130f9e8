// Stand-in for the WeChat SDK's WXAPIFactory: hands out an IWXAPI for a device with no WeChat app installed, and keeps the app ids registered with it (getRegisteredAppIds).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

	private static final List<String> registeredAppIds = new ArrayList<String>();

	private WXAPIFactory() {
	}

	/** The context is not used (callers pass an activity that is not attached yet). */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			/** Keeps the id (getRegisteredAppIds). */
			@Override
			public boolean registerApp(String id) {
				synchronized (registeredAppIds) {
					registeredAppIds.add(id);
				}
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

	/** Test-facing: every app id given to registerApp, oldest first. */
	public static List<String> getRegisteredAppIds() {
		synchronized (registeredAppIds) {
			return new ArrayList<String>(registeredAppIds);
		}
	}
}
