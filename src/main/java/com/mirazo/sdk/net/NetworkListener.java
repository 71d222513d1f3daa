/*
 * Receiver of a request's lifecycle: start, then either end and completion with the filled param,
 * or an error code. SDKCallback drives only the first four methods.
 */
package com.mirazo.sdk.net;

public interface NetworkListener {

	void onNetStart(NetworkParam param);

	void onNetEnd(NetworkParam param);

	void onMsgSearchComplete(NetworkParam param);

	void onNetError(NetworkParam param, int errorCode);

	void onNetCancel();

	void onShowProgress(NetworkParam param);

	void onCloseProgress(NetworkParam param);
}
