/*
 * Reads the status and auth code extras from a result intent once, at construction. A null intent
 * or a missing status extra leaves the status at 202 and the code null.
 */
package com.mirazo.sdk.auth;

import android.content.Intent;

public class QAuthResult {

	public static final String QMP_AUTH_STATUS = "qmp_auth_status";
	public static final String QMP_AUTH_CODE = "qmp_auth_code";

	private Intent mIntent;
	private int mStatusCode = 202;
	private String mAuthCode;

	public QAuthResult(Intent intent) {
		mIntent = intent;
		parseResult();
	}

	public String getAuthCode() {
		return mAuthCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	private void parseResult() {
		if (mIntent != null) {
			mStatusCode = mIntent.getIntExtra(QMP_AUTH_STATUS, 202);
			mAuthCode = mIntent.getStringExtra(QMP_AUTH_CODE);
		}
	}
}
