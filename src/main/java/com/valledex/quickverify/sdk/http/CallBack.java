/*
 * Single-method hook that receives an HTTP response body as a string.
 */
package com.valledex.quickverify.sdk.http;

public interface CallBack {
	public void callBack(String response);
}
