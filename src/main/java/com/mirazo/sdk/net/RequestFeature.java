/*
 * Flags that Request.getRequest copies onto a NetworkParam, as block and cancelSame.
 */
package com.mirazo.sdk.net;

public enum RequestFeature {
	/**
	 * shows the shared progress dialog while the request runs, and a retry dialog on failure
	 */
	BLOCK,
	/**
	 * cancels a running request with the same service key before this one starts
	 */
	ADD_CANCELSAMET
}
