/*
 * Each service key names the class that NetworkManager parses that service's JSON answer into.
 */
package com.mirazo.sdk.net;

import com.mirazo.sdk.model.response.SdkResult;

public enum ServiceMap {
	QMP_AUTH_SDK(SdkResult.class);

	private final Class<?> resultClass;

	ServiceMap(Class<?> resultClass) {
		this.resultClass = resultClass;
	}

	public Class<?> getResultClass() {
		return resultClass;
	}
}
