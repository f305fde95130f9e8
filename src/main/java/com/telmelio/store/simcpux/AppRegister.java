/*
 * Reacts to each received broadcast by creating a WeChat SDK API object for the context and
 * registering Constants.APP_ID with it.
 */
package com.telmelio.store.simcpux;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);

        msgApi.registerApp(Constants.APP_ID);

    }
}
