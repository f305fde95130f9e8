/*
 * Handles broadcasts from the JPush SDK and logs each action with all of its extras. When the user
 * opens a notification, it reports the open back to JPush and parses the EXTRA_EXTRA JSON into a
 * Jpush object. It then launches an activity chosen by the object's numeric type. Type stays 0
 * when the payload is missing or its type is not numeric, and then no activity starts.
 */
package com.telmelio.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.telmelio.store.activity.DetailsActivity_;
import com.telmelio.store.activity.InformationListActivity_;
import com.telmelio.store.entity.Jpush;
import com.google.gson.Gson;
import com.telmelio.lfh.dimenutils.LogUtils;

/**
 * 全局广播接收
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	Context con;

	@Override
	public void onReceive(Context context, Intent intent) {
		con = context;
		Bundle bundle = intent.getExtras();
		// printBundle runs before the action is dispatched, so the extras of every action,
		// including unhandled ones, reach the log.
		LogUtils.w(TAG + ":[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtils.w(TAG + ":[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			LogUtils.w(TAG + ":[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			LogUtils.w(TAG + ":[MyReceiver] 接收到推送下来的通知");
			// getInt returns 0 when the extra is absent.
			int notifactionId = bundle
					.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtils.w(TAG + ":[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

			LogUtils.w(TAG + ":[MyReceiver] 用户点击打开了通知");
			// 送报告，表示用户已接收消息
			JPushInterface
					.reportNotificationOpened(context, bundle
							.getString(JPushInterface.EXTRA_MSG_ID));
			// 在这里根据 JPush 的 Extra Extra 里的信息决定跳转到哪里，按照所需设计跳转的界面
			LogUtils.v(bundle.getString(JPushInterface.EXTRA_EXTRA)
					+ "////////////////////////////////////////////////////////////");
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Gson gson = new Gson();
			// Gson returns null for a null or empty JSON string, which leaves type at 0 below.
			Jpush jpush = gson.fromJson(json, Jpush.class);
			Intent i = null;
			int type = 0;
			if (jpush != null) {
				try {
					// For example, a type of "2" parses to 2. A non-numeric value such as "abc"
					// throws, is logged, and keeps type at 0.
					type = Integer.valueOf(jpush.getType());
				} catch (NumberFormatException e) {
					LogUtils.w(TAG + ":[MyReceiver] type - " + jpush.getType());
				}
			}
			switch (type) {
			// 系统消息列表 Intent-InformationListActivity.class
			case 1:
				i = new Intent(context,
						InformationListActivity_.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
				// receiver's context rather than from an activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				break;
			// 商品详情界面 Intent-DetailsActivity.class Parms-goods_id
			case 2:
				i = new Intent(context,
						DetailsActivity_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle2 = new Bundle();
				// The goods id travels as a Serializable under "goods_id". Case 3 passes the same
				// key to a different activity.
				bundle2.putSerializable("goods_id", jpush.getGoodId());
				i.putExtras(bundle2);
				break;

			case 3:
				i = new Intent(context,
						BufferActivity_.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle3 = new Bundle();
				bundle3.putSerializable("goods_id", jpush.getGoodId());
				i.putExtras(bundle3);
				break;
			}
			// 未知类型时不跳转
			if (i != null) {
				// i stays null for type 0 or any value outside 1 to 3, so unknown types open
				// nothing.
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			LogUtils.w(TAG + ":[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else {
			LogUtils.w(TAG + ":[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle extras) {
		StringBuilder sb = new StringBuilder();
		for (String key : extras.keySet()) {
			// The notification ID is read with getInt because it is stored as an int. Other extras
			// go through getString, which yields null for values that are not strings.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + extras.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + extras.getString(key));
			}
		}
		return sb.toString();
	}
}
