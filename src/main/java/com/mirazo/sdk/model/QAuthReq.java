/*
 * Plain holder of the app id, redirect URI and extra text that make up an authorisation request.
 */
package com.mirazo.sdk.model;

public class QAuthReq {
	public String appid;
	public String redirectUri;
	public String ext;
}
