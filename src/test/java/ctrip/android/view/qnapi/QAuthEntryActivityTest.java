/*
 * Tests binding and unbinding a Qunar account for a logged-in member. startBind calls
 * login/qunarBind from a host page, opens the QAuthEntryActivity started, and returns the SDK
 * AuthActivity it starts. approve then hands that page's WebViewClient the redirect_uri with a
 * code. returnToEntry delivers the intent the host then started to the same entry through
 * newIntent, waits for the callback, and expects the entry to finish. The status codes 200, 201
 * and 202 are compared with the server's bindings.
 */
package ctrip.android.view.qnapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.mirazo.sdk.auth.QAuthAPIImpl;
import com.mirazo.sdk.ui.activity.AuthActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.business.login.CtripLoginManager;

/** Binding the Qunar account through login/qunarBind and the QAuth SDK's web page; unbinding it. */
public class QAuthEntryActivityTest extends LoginTestBase {

    private String uid;
    private CtripBaseActivity host;
    private ActivityController<QAuthEntryActivity> entry;
    /**
     * Written by the bind callback; reset in startBind so each round waits for its own answer.
     */
    private CtripLoginManager.QunaerResponse answer;

    @Before
    public void logInFromHost() {
        uid = logInMember();
        host = open(CtripBaseActivity.class, null).get();
    }

    /** login/qunarBind up to the SDK's auth page, which is returned (the entry activity stays open under it). */
    private AuthActivity startBind() {
        answer = null;
        // The empty string is the call's data argument; the callback only stores the response.
        Bus.callData(host, "login/qunarBind", "", (CtripLoginManager.QunaerBindCallback) r -> answer = r);
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(QAuthEntryActivity.class.getName(), start.getComponent().getClassName());
        // Kept as a controller so the return intent can reach this same instance.
        entry = open(QAuthEntryActivity.class, start);
        AuthActivity page = openNext(AuthActivity.class);
        // The auth page must point at the server, whose redirect the test follows.
        assertTrue(page.getIntent().getStringExtra(QAuthAPIImpl.QAUTH_URL).startsWith(server.baseUrl()));
        return page;
    }

    /** The auth page's answer comes back to the entry activity, as the SDK sends it. */
    private void returnToEntry() {
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals(QAuthEntryActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the return to the open entry rather than creating a new instance.
        entry.newIntent(back);
        waitFor(() -> answer != null);
        assertTrue(entry.get().isFinishing());
    }

    /** The user approves on the Qunar page, which goes to the redirect uri with the code. */
    private static void approve(AuthActivity page, String code) {
        // The redirect is taken from the auth URL's redirect_uri query parameter, then ?code= is
        // appended.
        String redirect = Uri.parse(page.getIntent().getStringExtra(QAuthAPIImpl.QAUTH_URL)).getQueryParameter("redirect_uri");
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect + "?code=" + code));
    }

    @Test
    public void bindQunarThenUnbindByOpenId() {
        approve(startBind(), server.createThirdIdentity("qunar_both", "qn-open-1", "qn"));
        returnToEntry();
        assertEquals(200, answer.statusCode);
        assertEquals("qn-open-1", server.state().bindingOf(uid, "qunar_both").openId);

        CtripLoginManager.QunaerResponse[] unbind = new CtripLoginManager.QunaerResponse[1];
        // Unbinding takes the openId, and its callback gets a response with its own status code.
        Bus.callData(host, "login/qunarUnBindWithOpenId", "qn-open-1", (CtripLoginManager.QunaerUnBindCallback) r -> unbind[0] = r);
        waitFor(() -> unbind[0] != null);
        assertEquals(200, unbind[0].statusCode);
        assertNull(server.state().bindingOf(uid, "qunar_both"));
    }

    /** A Qunar account bound to another user is refused (201); Back on the page cancels (202). */
    @Test
    public void boundElsewhereFailsAndBackCancels() {
        String other = server.createAccount("other", "13800002222", "Secret123", true);
        server.state().bindThirdIdentity("qunar_both", "qn-other", other);
        // The identity was bound to other just before, so the bind for uid is refused and other
        // keeps it.
        approve(startBind(), server.createThirdIdentity("qunar_both", "qn-other", "qn"));
        returnToEntry();
        assertEquals(201, answer.statusCode);
        assertEquals(other, server.state().bindingOf(other, "qunar_both").uid);
        assertNull(server.state().bindingOf(uid, "qunar_both"));

        // Back on the auth page still sends an answer to the entry, with 202.
        startBind().onBackPressed();
        returnToEntry();
        assertEquals(202, answer.statusCode);
    }
}
