/*
 * Builds NetworkParam objects from a body, a service key and feature flags, and hands them to the
 * shared NetworkManager.
 */
package com.mirazo.sdk.net;

import android.os.Handler;

public class Request {

	public static NetworkParam getRequest(Object param, ServiceMap key, RequestFeature... features) {
		NetworkParam networkParam = new NetworkParam();
		networkParam.param = param;
		networkParam.key = key;
		// Features other than these two are ignored, and passing none leaves both flags false;
		// hostPath is not set here and must be filled before the request starts.
		for (RequestFeature feature : features) {
			if (feature == RequestFeature.BLOCK) {
				networkParam.block = true;
			} else if (feature == RequestFeature.ADD_CANCELSAMET) {
				networkParam.cancelSame = true;
			}
		}
		return networkParam;
	}

	/**
	 * Runs the request in the background; its progress and result reach the handler (see HandlerCallbacks).
	 */
	public static void startRequest(NetworkParam param, Handler handler) {
		NetworkManager.getInstance().addTask(param, handler);
	}
}
