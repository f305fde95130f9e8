// Stand-in for the JPush SDK's JPushInterface: the names of its broadcast actions and extras, and the opened-notification report, which it keeps (getOpenedReports); no push service runs.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final List<String> openedReports = new ArrayList<String>();

	private JPushInterface() {
	}

	/** Tells the push service that the user opened the notification with this message id. */
	public static synchronized void reportNotificationOpened(Context context, String msgId) {
		openedReports.add(msgId);
	}

	/** Test-facing: the message ids reported as opened, oldest first. */
	public static synchronized List<String> getOpenedReports() {
		return new ArrayList<String>(openedReports);
	}
}
