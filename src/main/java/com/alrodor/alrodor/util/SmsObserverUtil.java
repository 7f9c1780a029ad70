package com.alrodor.alrodor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * Watches the SMS store; when a new message holds a 4 to 6 digit code, sends it to the handler as
 * a message with what 2 and the code in obj.
 */
public class SmsObserverUtil extends ContentObserver {

	public static final int MSG_SMS_CODE = 2;
	private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{4,6})(?!\\d)");

	private final Context context;
	private final Handler handler;

	public SmsObserverUtil(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				Matcher matcher = CODE.matcher(cursor.getString(0));
				if (matcher.find()) {
					handler.obtainMessage(MSG_SMS_CODE, matcher.group(1)).sendToTarget();
				}
			}
		} catch (RuntimeException e) {
			// no SMS store or no permission: the code is typed by hand
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
