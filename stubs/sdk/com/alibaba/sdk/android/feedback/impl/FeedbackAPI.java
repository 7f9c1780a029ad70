package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Plain stand-in for the feedback SDK, which no registry serves: it keeps the app key and, where
 * the SDK would open its feedback screen, says so in a toast.
 */
public class FeedbackAPI {

	private static String appKey;

	public static void initAnnoy(Application application, String key) {
		appKey = key;
	}

	public static void openFeedbackActivity(Context context) {
		Log.i("FeedbackAPI", "feedback stand-in opened, key " + appKey);
		Toast.makeText(context, "此处将打开意见反馈页面", Toast.LENGTH_SHORT).show();
	}
}
