package com.alrodor.alrodor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class DefaultHTTPClient {
	// the system property alrodor.base_url points the app at another server, such as the replacement in stubs/
	private static final String BASE_URL = System.getProperty("alrodor.base_url", "http://www.shopapi.example/wap/api.php");

	private static final int TIMEOUT = 20000;
	private static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	private static SyncHttpClient syncHttpClient = new SyncHttpClient();

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().setTimeout(TIMEOUT);
		getClient().get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void get(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().setTimeout(TIMEOUT);
		getClient().get(BASE_URL, params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().setTimeout(TIMEOUT);
		getClient().post(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getClient().setTimeout(TIMEOUT);
		getClient().post(BASE_URL, params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	// threads without a Looper cannot receive async callbacks, so they use the sync client
	private static AsyncHttpClient getClient() {
		if (Looper.myLooper() == null)
			return syncHttpClient;
		return asyncHttpClient;
	}
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	} 
}
