package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for the push SDK's entry class, which no registry serves: the intent actions and
 * extras NotifyReceiver reads, and init, which only logs. A test or the device sends the intents.
 */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION_ID";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
		Log.i("JPushInterface", "push stand-in: init for " + context.getPackageName());
	}
}
