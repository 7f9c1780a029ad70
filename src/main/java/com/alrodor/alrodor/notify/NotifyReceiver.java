/*
 * Handles push broadcasts: a registration broadcast stores the push id in Config, and an opened
 * notification launches an activity chosen by the integer type in its JSON extras. distActivity
 * parses the extras, sends users without a token to CoverActivity after saving the extras, and
 * otherwise maps each type to an activity or a WebViewActivity URL. The safe JSON getters fall
 * back to 0 or an empty string instead of throwing.
 */
package com.alrodor.alrodor.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alrodor.alrodor.activity.CoverActivity;
import com.alrodor.alrodor.activity.MainActivity;
import com.alrodor.alrodor.activity.WebViewActivity;
import com.alrodor.alrodor.activity.distribution.DistributionViewPagerActivity;
import com.alrodor.alrodor.activity.distribution.MySupplierViewPagerActivity;
import com.alrodor.alrodor.activity.ordermanage.OrderGoodsViewPagerActivity;
import com.alrodor.alrodor.config.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyReceiver extends BroadcastReceiver {
	/**
	 * These values must match the type field sent in the push extras; any other value, including
	 * the 0 left by a parse failure, falls to the default case.
	 */
	public static final int MSG_TYPE_ORDER_LIST = 1;
	public static final int MSG_TYPE_MESSAGE = 2;
	public static final int MSG_TYPE_FX_USER_APPLY = 3;
	public static final int MSG_TYPE_FX_USER_AUDIT = 4;
	public static final int MSG_TYPE_SUPPLIER_AUDIT = 5;
	public static final int MSG_TYPE_WEB_PAGE = 6;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Config.setPushId(regId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			JumpNotifyActivity(context, intent);
		}
	}

	private static void JumpNotifyActivity(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		distActivity(context, extras);
	}

	public static void distActivity(Context context, String extras) {
		// type stays 0 and jsonObj stays null if extras is not valid JSON; if it parses but has no
		// type, jsonObj is set and type is still 0, so every nonzero case has a parsed object.
		int type = 0;
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(extras);
			type = jsonObj.getInt("type");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// not logged in: keep the extras and go through the cover screen first
		if (Config.getToken().equals("")) {
			Config.setNotifyExtras(extras);
			startCommonActivity(context, CoverActivity.class);
		} else {
			switch (type) {
			case MSG_TYPE_ORDER_LIST:
				startCommonActivity(context, OrderGoodsViewPagerActivity.class);
				break;
			// The braces keep this case's url local so the web-page case can declare its own url
			// in the same switch.
			case MSG_TYPE_MESSAGE: {
				final String MessageFormat = "http://www.shopweb.example/wap/index.php?c=message&m=msg&id=%d&token=";
				int msgId = getSafeJsonInt(jsonObj, "id");
				String url = MessageFormat + Config.getToken();
				// An id of 0, missing or unreadable, opens the message list; otherwise format
				// fills %d, so id 42 gives ...&m=msg&id=42&token= followed by the token.
				if (msgId == 0) {
					url = "http://www.shopweb.example/wap/index.php?c=message&m=msg_list&token="
							+ Config.getToken();
				} else {
					url = String.format(url, msgId);
				}
				startWebActivity(context, url);
			}
				break;
			case MSG_TYPE_FX_USER_APPLY:
				startCommonActivity(context, DistributionViewPagerActivity.class);
				break;
			case MSG_TYPE_FX_USER_AUDIT:
				startCommonActivity(context, MySupplierViewPagerActivity.class);
				break;
			case MSG_TYPE_SUPPLIER_AUDIT:
				startWebActivity(
						context,
						"http://www.shopweb.example/wap/?c=fx&m=fx_goods_list&is_fx_goods=-1&token="
								+ Config.getToken());
				break;
			case MSG_TYPE_WEB_PAGE:
				String url = getSafeJsonString(jsonObj, "url");
				// A missing url key gives an empty string, and then no activity is started.
				if (!url.equals("")) {
					startWebActivity(context, url);
				}
				break;
			default:
				startCommonActivity(context, MainActivity.class);
			}
		}
	}

	public static void startWebActivity(Context context, String url) {
		Intent i = new Intent(context, WebViewActivity.class);
		// A receiver's context is not an Activity, so the new task flag is needed to start one
		// from it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		new Bundle();
		i.putExtra("url", url);
		context.startActivity(i);
	}

	public static void startCommonActivity(Context context, Class<?> cls) {
		Intent i = new Intent(context, cls);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	private static int getSafeJsonInt(JSONObject json, String key) {
		int num = 0;
		try {
			num = json.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return num;
	}

	private static String getSafeJsonString(JSONObject json, String key) {
		String str = "";
		try {
			str = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
}
