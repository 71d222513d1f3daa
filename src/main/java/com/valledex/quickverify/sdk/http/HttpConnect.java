/*
 * sendPost makes its main-thread Handler on the caller's thread, runs post on a new thread, and
 * posts the returned string back. post blocks, and returns either the body or an empty string
 * instead of passing an IOException on.
 */
package com.valledex.quickverify.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.valledex.quickverify.sdk.utls.FileLog;
import com.valledex.quickverify.sdk.utls.LogUtil;

import ctrip.android.http.HttpTransport;
import okio.Okio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a form in the background (on the program's base URL when one is set) and hands the answer's
 * body to the callback on the main thread.
 * When no answer comes (no connection, HTTP error) the callback gets "", which no caller can read as data.
 */
public class HttpConnect {

	public void sendPost(final String url, final String param, final CallBack callBack) {
		// Bound to the main looper, so callBack runs on the UI thread whatever thread calls
		// sendPost.
		final Handler main = new Handler(Looper.getMainLooper());
		// A new thread is made for each call, and nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = post(HttpTransport.resolveUrl(url), param);
				main.post(new Runnable() {
					@Override
					public void run() {
						callBack.callBack(response);
					}
				});
			}
		}).start();
	}

	/**
	 * param must already be URL-encoded form text such as a=1&b=2, since it is written as UTF-8
	 * bytes unchanged.
	 */
	private static String post(String url, String param) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(param.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 counts as a failure, other 2xx codes included.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			return Okio.buffer(Okio.source(conn.getInputStream())).readUtf8();
		} catch (IOException e) {
			// Both failure logs appear only while FileLog.openLog is on.
			LogUtil.debug("post " + url + " failed: " + e);
			FileLog.writeLog("post " + url + " failed: " + e);
			return "";
		}
	}
}
