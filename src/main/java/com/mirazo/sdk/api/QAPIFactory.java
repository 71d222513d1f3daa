/*
 * Each call returns a new QAuthAPIImpl bound to the given Activity, typed as QAuthAPI.
 */
package com.mirazo.sdk.api;

import android.app.Activity;

import com.mirazo.sdk.auth.QAuthAPIImpl;

public class QAPIFactory {

	public static QAuthAPI createQAuthAPI(Activity activity) {
		return new QAuthAPIImpl(activity);
	}
}
