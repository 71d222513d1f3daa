/*
 * A single shared instance keeps a map from each running NetworkParam to its Future. addTask sends
 * NET_START, stores the entry and submits execute to a pool thread. Whichever side removes the
 * entry first decides what is delivered. If execute removes it, the handler gets NET_ERROR, or
 * NET_END followed by MSG_COMPLETE. If cancelTaskByParam removed it first, execute sends nothing
 * at all.
 */
package com.mirazo.sdk.net;

import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.mirazo.sdk.utils.QLog;

import ctrip.android.http.HttpTransport;
import okio.Okio;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Posts each request's param as JSON to its hostPath (on the program's base URL when one is set)
 * on a background thread and reads the answer
 * into the service's result class. A cancelled request delivers nothing.
 */
public class NetworkManager {
	/**
	 * errorCode of onNetError when no HTTP status came back
	 */
	public static final int ERROR_NETWORK = -1;

	private static final NetworkManager INSTANCE = new NetworkManager();
	/**
	 * Cached pool: a new thread is made whenever none is idle, so concurrent requests never wait
	 * in a queue.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * Keyed by NetworkParam identity, since NetworkParam does not override equals; adding the same
	 * object twice replaces its first Future.
	 */
	private final Map<NetworkParam, Future<?>> tasks = new ConcurrentHashMap<NetworkParam, Future<?>>();

	public static NetworkManager getInstance() {
		return INSTANCE;
	}

	void addTask(final NetworkParam param, final Handler handler) {
		// Matches by service key: with cancelSame set, every running request of the same
		// ServiceMap is cancelled first, including one started with this very param object.
		if (param.cancelSame) {
			for (NetworkParam running : tasks.keySet()) {
				if (running.key == param.key) {
					cancelTaskByParam(running);
				}
			}
		}
		// NET_START is queued before the task is submitted, so it reaches the listener ahead of
		// any result message from the worker.
		handler.obtainMessage(HandlerCallbacks.NET_START, param).sendToTarget();
		// The lock makes the put happen before execute's removal check, which takes the same lock;
		// without it a fast worker could find no entry and drop its own result.
		synchronized (tasks) {
			tasks.put(param, executor.submit(new Runnable() {
				@Override
				public void run() {
					execute(param, handler);
				}
			}));
		}
	}

	public void cancelTaskByParam(NetworkParam param) {
		// Removing the entry is what silences the request, because execute later finds no entry
		// and sends nothing; cancel(true) also interrupts the worker thread if it is running.
		Future<?> task = tasks.remove(param);
		if (task != null) {
			task.cancel(true);
		}
	}

	private void execute(NetworkParam param, Handler handler) {
		// Stays ERROR_NETWORK unless a non-200 status is read, so a connect, write or parse
		// failure reports -1.
		int errorCode = ERROR_NETWORK;
		Object result = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HttpTransport.resolveUrl(param.hostPath)).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(JSON.toJSONString(param.param).getBytes("UTF-8"));
			out.close();
			// Any status other than 200, such as 404, is stored in errorCode before the throw, so
			// onNetError receives 404 rather than -1.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				errorCode = conn.getResponseCode();
				throw new IOException("HTTP " + errorCode + " from " + param.hostPath);
			}
			// The whole body is read as UTF-8 and parsed into the key's result class; for
			// QMP_AUTH_SDK that class is SdkResult.
			result = JSON.parseObject(Okio.buffer(Okio.source(conn.getInputStream())).readUtf8(), param.key.getResultClass());
			if (result == null) {
				throw new IOException("empty answer from " + param.hostPath);
			}
		} catch (Exception e) {
			QLog.e(e);
			// Cleared so that every caught failure takes the error path below.
			result = null;
		}
		synchronized (tasks) {
			// Null means cancelTaskByParam already took the entry, so neither a result nor an
			// error is sent.
			if (tasks.remove(param) == null) {
				return;
			}
		}
		if (result == null) {
			handler.obtainMessage(HandlerCallbacks.NET_ERROR, errorCode, 0, param).sendToTarget();
		} else {
			// The result is stored on the param before either message is sent, so listeners read
			// it from param.result.
			param.result = result;
			// Both messages go to the same handler in this order, so onNetEnd always runs before
			// onMsgSearchComplete.
			handler.obtainMessage(HandlerCallbacks.NET_END, param).sendToTarget();
			handler.obtainMessage(HandlerCallbacks.MSG_COMPLETE, param).sendToTarget();
		}
	}
}
