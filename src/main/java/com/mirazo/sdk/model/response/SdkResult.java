/*
 * Answer shape of a service call: ret flags success, errMsg carries the reason, and data carries
 * the version and URL.
 */
package com.mirazo.sdk.model.response;

public class SdkResult {
	public boolean ret;
	public String errMsg;
	public SdkData data;

	public static class SdkData {
		/**
		 * Lowest versionCode of the host app that can authorise; 0 means always the web page.
		 */
		public int version;
		public String url;
	}
}
