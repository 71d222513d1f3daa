/*
 * Constant settings shared across the SDK: the production and development endpoints picked through
 * setEnv, the values sent with each auth request, and the package checked for app-based
 * authorization.
 */
package com.mirazo.sdk.common;

public class QConfig {

	public static final String PRD_URL = "https://openapi.example/mobile/versionControl";
	public static final String DEV_URL = "https://beta.openapi.example/mobile/versionControl";

	public static final String MOBILE_TYPE = "2";
	public static final String SDK_VERSION = "60001000";

	public static final int COMMON_RESPONSE_HEADER_LEN = 9;

	public static final String QUNAR_PACKAGE_NAME = "com.Qunar";

	public static final boolean PRINT_LOG = true;

}
