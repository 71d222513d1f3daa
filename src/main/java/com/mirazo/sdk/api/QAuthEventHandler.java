/*
 * Callback through which the app receives the outcome of one authorisation, as a QAuthResp.
 */
package com.mirazo.sdk.api;

import com.mirazo.sdk.model.QAuthResp;

public interface QAuthEventHandler {

	void onResp(QAuthResp resp);
}
