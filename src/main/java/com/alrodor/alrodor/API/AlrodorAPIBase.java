package com.alrodor.alrodor.API;

import java.io.ByteArrayInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import com.alrodor.alrodor.config.Config;
import com.alrodor.alrodor.network.DefaultHTTPClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

/**
 * Base of the API classes: posts a command, an action, the JSON content and the session to the
 * server, and hands the HTTP status and the parsed reply (null when the body is not JSON) to the
 * caller on the thread that made the request.
 */
public class AlrodorAPIBase {

	public interface OnHttpResponse {
		void onHttpResponse(int status, JSONObject json);
	}

	protected static void request(String command, String action, String content,
			OnHttpResponse r) {
		RequestParams params = params(command, action);
		params.put("content", content);
		DefaultHTTPClient.post(params, handler(r));
	}

	protected static void uploadImage(String command, String action, byte[] image,
			OnHttpResponse r) {
		RequestParams params = params(command, action);
		params.put("image", new ByteArrayInputStream(image), "image.jpg", "image/jpeg");
		DefaultHTTPClient.post(params, handler(r));
	}

	private static RequestParams params(String command, String action) {
		RequestParams params = new RequestParams();
		params.put("command", command);
		params.put("action", action);
		params.put("session", Config.getSessionID());
		return params;
	}

	private static AsyncHttpResponseHandler handler(final OnHttpResponse r) {
		return new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] body) {
				r.onHttpResponse(status, parse(body));
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
				r.onHttpResponse(status, parse(body));
			}
		};
	}

	private static JSONObject parse(byte[] body) {
		if (body == null) {
			return null;
		}
		try {
			return new JSONObject(new String(body, "UTF-8"));
		} catch (JSONException e) {
			return null;
		} catch (java.io.UnsupportedEncodingException e) {
			return null;
		}
	}
}
