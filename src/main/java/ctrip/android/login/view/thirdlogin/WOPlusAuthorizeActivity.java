/*
 * Runs the WO+ web authorization step of a third-party login. onCreate shows either a loading
 * dialog tagged "WOPlusAuth" that back and outside taps cannot close, or, with no network, a
 * "net_error" dialog offering to dial or close, then loads the intent's "authUrl" into the
 * WebView. AuthWebViewClient watches each navigation: a URL with the redirect prefix goes to
 * handleRedirect, and its "code" or an error travels through AuthDialogListener into the inherited
 * messageHandler as a Message whose arg1 marks the outcome. Page starts arm the inherited
 * timeoutTask, and a finished page or a load error removes the loading dialog.
 */
package ctrip.android.login.view.thirdlogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.utils.Utility;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.login.view.thirdlogin.binder.WOPlusBindActivity;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.share.DialogError;
import ctrip.business.share.ThirdDialogListener;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Web authorization screen for WO+ login. The auth page (the URL in the extra "authUrl") loads in a
 * WebView, and the redirect that carries "code" is sent to the inherited handler as a message.
 */
public class WOPlusAuthorizeActivity extends ThirdLoginBaseActivity
        implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    /**
     * One listener shared by handleRedirect and AuthWebViewClient; it turns each outcome into a
     * message for the inherited messageHandler.
     */
    public AuthDialogListener authListener = new AuthDialogListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ctlogin_weibo_auth_layout);
        // The network check decides which dialog appears; both pass this activity as callback, so
        // their buttons come back to onSingleBtnClick, onPositiveBtnClick or onNegtiveBtnClick by
        // tag.
        if (NetworkStateUtil.checkNetworkState()) {
            CtripDialogExchangeModel weiboDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.PROGRESS, "WOPlusAuth").setDialogContext(
                    getString(R.string.ctlogin_weibo_loading_auth_page)).setBackable(false).setSpaceable(false).creat();
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), weiboDialogExchangeModel, null, this);
        } else {
            CtripDialogExchangeModel weiboDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.EXCUTE, "net_error").setDialogTitle(
                    getString(R.string.ctlogin_commom_error_net_unconnect_title)).setDialogContext(
                    getString(R.string.ctlogin_commom_error_net_unconnect)).setPostiveText(
                    CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.ctlogin_dial))
                                                        .setNegativeText(getString(R.string.ctlogin_yes_i_konw)).creat();
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), weiboDialogExchangeModel, null, this);
        }

        // The WebView is set up and loaded in both branches, so the page load is still started
        // behind the network-error dialog.
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSingleBtnClick(String sTag) {
        // "WOPlusAuth" is the tag of the progress dialog shown in onCreate. Its button passes the
        // pending timeoutTask to cancelTimeout.
        if ("WOPlusAuth".equals(sTag)) {
            cancelTimeout(timeoutTask);
        }
    }

    @Override
    public void onPositiveBtnClick(String sTag) {
        // Only the network-error dialog's positive button, labelled to dial, acts: it asks the bus
        // for the channel number and passes it to "call/goCall".
        if ("net_error".equals(sTag)) {
            Bus.callData(this, "call/goCall", new Object[] {
                    this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),
                    null, null
            });
        }
    }

    /**
     * Any negative button closes the activity, whatever its tag; in this file only the "net_error"
     * dialog sets a negative text.
     */
    @Override
    public void onNegtiveBtnClick(String sTag) {
        finish();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled for the auth page, while saved form data and saved passwords are
        // turned off so what the user types into the page is not kept by the WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        // The client is attached only if the network is up at this moment; without it the WebView
        // keeps its default handling, so no redirect is intercepted and no timeout is armed.
        if (NetworkStateUtil.checkNetworkState()) {
            webView.setWebViewClient(new AuthWebViewClient());
        }

        webView.loadUrl(getIntent().getStringExtra("authUrl"));
        webView.requestFocus();
    }

    /**
     * Parses the redirect URL's query into a Bundle; a non-empty "code" completes, and a missing
     * or empty one reports an exception. Example: a redirect ending in "?code=abc" gives code
     * "abc" and onComplete, while one ending in "?error=x" gives onException. A parse failure is
     * only printed, so that redirect then produces no message at all.
     */
    private void handleRedirect(WebView view, String url) {
        Bundle values;
        try {
            values = Utility.parseUrl(url);
            String code = values.getString("code");
            if (!StringUtil.emptyOrNull(code)) {
                authListener.onComplete(values);
            } else {
                authListener.onException(new Exception("internal error"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class AuthDialogListener implements ThirdDialogListener {

        /**
         * Sends arg1 0 with the code in the message data, and sends nothing once the activity is
         * finishing.
         */
        public void onComplete(Bundle values) {
            String code = values.getString("code");

            if (!isFinishing()) {
                Message msg = messageHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putString("code", code);
                msg.setData(b);
                msg.arg1 = 0;
                msg.sendToTarget();
            }
        }

        /**
         * arg1 separates the outcomes: 0 carries the code in data, 1 carries the error description
         * as obj, and 2 in onException carries the Exception itself as obj.
         */
        public void onError(DialogError err) {
            if (messageHandler != null) {
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = 1;
                msg.obj = err.getMessage();
                msg.sendToTarget();
            }
        }

        public void onCancel() {
        }

        public void onException(Exception err) {
            if (messageHandler != null) {
                Message msg = messageHandler.obtainMessage();
                msg.arg1 = 2;
                msg.obj = err;
                msg.sendToTarget();
            }
        }

    }

    private class AuthWebViewClient extends WebViewClient {

        /**
         * Returning true keeps the WebView from loading the redirect URL, so that page never
         * shows; any other URL gets the default result, which lets the WebView load it.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.d(" Redirect URL: " + url);
            boolean ret = true;

            if (url.startsWith("http://m.travel.example")) {
                handleRedirect(view, url);
            } else {
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error reports through onError with the description, code and failing URL, and
            // removes the loading dialog so the user is not left behind it.
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (!isFinishing()) {
                authListener.onError(new DialogError(description, errorCode, failingUrl));
                CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "WOPlusAuth");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every page start, redirects included, posts timeoutTask again with a 20000 ms
            // (20 s) delay.
            messageHandler.postDelayed(timeoutTask, 20000);
            if (!isFinishing()) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isFinishing()) {
                // Runs after every finished page, including pages loaded between redirects; the
                // WebView is made visible here.
                CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "WOPlusAuth");
                webView.setVisibility(View.VISIBLE);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps the default handling, which cancels the load when the
            // certificate check fails.
            super.onReceivedSslError(view, handler, error);
        }
    }

    @Override
    protected void startBindThirdAccount() {
        // An unbound WO+ account opens the register-or-bind screen instead of the common bind
        // screen. Uses the application context, not this activity.
        startActivity(new Intent(CtripBaseApplication.getInstance().getApplicationContext(), WOPlusBindActivity.class));
    }
}
