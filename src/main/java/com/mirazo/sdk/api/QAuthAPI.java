/*
 * Sends a QAuthReq and passes a returned Intent to a QAuthEventHandler, and both calls report a
 * boolean result.
 */
package com.mirazo.sdk.api;

import android.content.Intent;

import com.mirazo.sdk.model.QAuthReq;

public interface QAuthAPI {

	/**
	 * 1 = development environment, 2 = production environment
	 */
	void setEnv(int env);

	boolean sendReq(QAuthReq req);

	boolean handleIntent(Intent intent, QAuthEventHandler eventHandler);
}
