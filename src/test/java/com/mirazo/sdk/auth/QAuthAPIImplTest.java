/*
 * Drives the QAuth SDK end to end against the local login server. sendReq first asks the server,
 * and when the appid is accepted the application starts AuthActivity with a URL on that server.
 * The page's WebView client catches the navigation to the redirect URI and relays the code to
 * QAuthEntryActivity, where handleIntent turns the intent into a QAuthResp. The second test covers
 * both failures: a refusal shown as a toast, and an unreachable server answered by a retry dialog.
 * Every test uses the api built in createApi, after LoginTestBase's cold start has set up the
 * server.
 */
package com.mirazo.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.mirazo.sdk.api.QAPIFactory;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;
import com.mirazo.sdk.ui.activity.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.view.qnapi.QAuthEntryActivity;
import stubs.server.LoginServer;

/**
 * QAuth SDK: sendReq asks the server (versionControl) where to authorise, the SDK's web page
 * returns the code to the program's QAuthEntryActivity, and handleIntent reads it.
 */
public class QAuthAPIImplTest extends LoginTestBase {

    /**
     * Sent as redirectUri in every request; the approval is simulated by navigating the page to
     * this URI with a code query appended.
     */
    private static final String REDIRECT = "https://accounts.app.example";
    private Activity host;
    private QAuthAPI api;

    @Before
    public void createApi() {
        // A bare Activity opened through the base helper is the host, so the base teardown pauses
        // and destroys it.
        host = open(Activity.class, null).get();
        api = QAPIFactory.createQAuthAPI(host);
        api.setEnv(2);
    }

    private static QAuthReq request(String appid) {
        QAuthReq req = new QAuthReq();
        req.appid = appid;
        req.redirectUri = REDIRECT;
        req.ext = "{\"scope\":\"base_info,naquhua\"}";
        return req;
    }

    @Test
    public void authorisedCodeComesBackToTheEntryActivity() {
        // The server registers an identity for the traveller and returns the authorisation code it
        // will accept; handleIntent must later report exactly this code.
        String code = server.createThirdIdentity("qunar_both", "q-open-1", "traveller");
        assertTrue(api.sendReq(request("YOUR_APP_ID")));
        AuthActivity page = openNext(AuthActivity.class);
        // The URL handed to the page must start at the local server's base URL, so the
        // authorisation target comes from the configured gateway.
        assertTrue(page.getIntent().getStringExtra(QAuthAPIImpl.QAUTH_URL).startsWith(server.baseUrl()));
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // the user approves on the page, which then goes to the redirect uri with the code
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, REDIRECT + "/?code=" + code));

        // the page sends the result to the program's entry activity, where handleIntent reads it
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(QAuthEntryActivity.class.getName(), back.getComponent().getClassName());
        AtomicReference<QAuthResp> resp = new AtomicReference<>();
        // resp is read right after handleIntent returns, so the test expects the callback to run
        // before the call returns.
        assertTrue(api.handleIntent(back, resp::set));
        assertEquals(200, resp.get().statusCode);
        assertEquals(code, resp.get().authCode);
    }

    /** An unknown client is refused with the server's message; with no server the SDK offers a retry. */
    @Test
    public void refusedAndUnreachable() throws Exception {
        assertTrue(api.sendReq(request("unknown-app")));
        // The refusal is delivered through the main looper, so the test polls until the server's
        // message text appears as the latest toast; a refused appid starts no activity.
        waitFor(() -> "应用未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // A server started on a free port and stopped at once leaves a base URL that nothing
        // listens on, so the next sendReq cannot connect.
        LoginServer gone = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(gone.baseUrl());
        gone.stop();
        assertTrue(api.sendReq(request("YOUR_APP_ID")));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The gateway points back at the live server before the retry is clicked, so the retried
        // request succeeds and AuthActivity is started.
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        openNext(AuthActivity.class);
    }
}
