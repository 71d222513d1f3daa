package com.mirazo.sdk.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.mirazo.sdk.api.QAPIFactory;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;
import com.mirazo.sdk.ui.activity.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.view.qnapi.QAuthEntryActivity;
import stubs.server.LoginServer;

/**
 * J33 QAuth SDK: sendReq asks the server (versionControl) where to authorise, the SDK's web page
 * returns the code to the program's QAuthEntryActivity, and handleIntent reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class QAuthAPIImplTest {

    private static final String REDIRECT = "https://accounts.app.example";
    private LoginServer server;
    private Activity host;
    private QAuthAPI api;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        api = QAPIFactory.createQAuthAPI(host);
        api.setEnv(2);
    }

    @After
    public void tearDown() {
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    private static QAuthReq request(String appid) {
        QAuthReq req = new QAuthReq();
        req.appid = appid;
        req.redirectUri = REDIRECT;
        req.ext = "{\"scope\":\"base_info,naquhua\"}";
        return req;
    }

    /** Sends the request and opens the auth page the SDK starts. */
    private AuthActivity openAuthPage() throws InterruptedException {
        assertTrue(api.sendReq(request("YOUR_APP_ID")));
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(QAuthAPIImpl.QAUTH_URL).startsWith(server.baseUrl()));
        return Robolectric.buildActivity(AuthActivity.class, page).setup().get();
    }

    /** The result the auth page sends back: it goes to the program's entry activity; handleIntent reads it. */
    private QAuthResp resultOf(AuthActivity page) {
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(QAuthEntryActivity.class.getName(), back.getComponent().getClassName());
        AtomicReference<QAuthResp> resp = new AtomicReference<>();
        assertTrue(api.handleIntent(back, resp::set));
        return resp.get();
    }

    @Test
    public void authorisedCodeComesBackToTheEntryActivity() throws Exception {
        String code = server.createThirdIdentity("qunar_both", "q-open-1", "traveller");
        AuthActivity page = openAuthPage();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // the user approves on the page, which then goes to the redirect uri with the code
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, REDIRECT + "/?code=" + code));
        QAuthResp resp = resultOf(page);
        assertEquals(200, resp.statusCode);
        assertEquals(code, resp.authCode);
    }

    /** An unknown client is refused with the server's message; no server offers a retry; Back cancels. */
    @Test
    public void refusedUnreachableAndCancelled() throws Exception {
        assertTrue(api.sendReq(request("unknown-app")));
        waitFor(() -> "应用未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        LoginServer gone = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(gone.baseUrl());
        gone.stop();
        assertTrue(api.sendReq(request("YOUR_APP_ID")));
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        AuthActivity page = Robolectric.buildActivity(AuthActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();

        page.onBackPressed();
        QAuthResp resp = resultOf(page);
        assertEquals(201, resp.statusCode);
        assertNull(resp.authCode);
    }
}
