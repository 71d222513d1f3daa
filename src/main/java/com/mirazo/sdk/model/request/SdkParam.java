/*
 * Plain holder of the client id, extra text, redirect URI, device type and SDK version sent with a
 * request.
 */
package com.mirazo.sdk.model.request;

public class SdkParam {
	public String client_id;
	public String ext;
	public String redirect_uri;
	public String mobileType;
	public String sdkVersion;
}
