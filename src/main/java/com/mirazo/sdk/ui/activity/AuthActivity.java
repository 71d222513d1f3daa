/*
 * Reads the page URL from the intent, takes redirect_uri from that URL's query, then loads the
 * page in a WebView with JavaScript on, whose client checks every navigation. handleRedirect and
 * onBackPressed both end in sendResult. sendResult starts the entry activity with the status and
 * code, then finishes this screen.
 */
package com.mirazo.sdk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirazo.sdk.auth.QAuthAPIImpl;
import com.mirazo.sdk.auth.QAuthResult;

/**
 * Shows the authorisation page. When the page goes to the redirect_uri named in its own URL, the
 * code (status 200) or the error (status 202) found there goes back to the app's
 * {package}.qnapi.QAuthEntryActivity; the back key cancels (status 201).
 */
public class AuthActivity extends Activity {

	/**
	 * Null when the page URL has no redirect_uri; then no navigation is ever caught and only the
	 * back key ends the screen.
	 */
	private String mRedirectUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(QAuthAPIImpl.QAUTH_URL);
		mRedirectUri = Uri.parse(url).getQueryParameter("redirect_uri");
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return handleRedirect(url);
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}

	private boolean handleRedirect(String url) {
		// Prefix match: any URL that starts with the redirect URI is caught, with or without a
		// query; every other URL loads in the page as usual.
		if (mRedirectUri == null || !url.startsWith(mRedirectUri)) {
			return false;
		}
		String code = Uri.parse(url).getQueryParameter("code");
		if (code != null) {
			sendResult(200, code);
		} else {
			sendResult(202, null);
		}
		// Returning true keeps the WebView from loading the redirect target itself.
		return true;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so back never just closes the screen; it always reports a cancel to
		// the entry activity.
		sendResult(201, null);
	}

	private void sendResult(int status, String code) {
		Intent intent = new Intent();
		intent.setClassName(getPackageName(), getPackageName() + ".qnapi.QAuthEntryActivity");
		// CLEAR_TOP with SINGLE_TOP reuses an entry activity already in the task and hands it the
		// result through onNewIntent, instead of stacking a new copy.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(QAuthResult.QMP_AUTH_STATUS, status);
		// code is null in the cancel and error cases, so the extra is present but holds no value.
		intent.putExtra(QAuthResult.QMP_AUTH_CODE, code);
		startActivity(intent);
		finish();
	}
}
