/*
 * Holds the WeChat app ID, merchant ID and API key as static final strings.
 */
package com.telmelio.store.simcpux;


public class Constants {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";
    public static final String API_KEY = "YOUR_WECHAT_API_KEY";
}
