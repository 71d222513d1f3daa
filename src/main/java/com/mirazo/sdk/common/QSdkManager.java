/*
 * A lazily created singleton, built through the holder class, that keeps the application context
 * rather than the activity. release clears it, so getContext returns null until setContext runs
 * again.
 */
package com.mirazo.sdk.common;

import android.app.Activity;
import android.content.Context;

public class QSdkManager {

	private Context mContext;

	private QSdkManager() {
	}

	private static class ManagerHolder {
		public static final QSdkManager manager = new QSdkManager();
	}

	public static QSdkManager getInstance() {
		return ManagerHolder.manager;
	}

	public Context getContext() {
		return mContext;
	}

	public void setContext(Activity mActivity) {
		mContext = mActivity.getApplicationContext();
	}

	public void release() {
		mContext = null;
	}
}
