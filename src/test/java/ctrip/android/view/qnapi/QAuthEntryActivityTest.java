package ctrip.android.view.qnapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.mirazo.sdk.auth.QAuthAPIImpl;
import com.mirazo.sdk.ui.activity.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.bus.Bus;
import ctrip.android.login.LoggedInTestBase;
import ctrip.business.login.CtripLoginManager;

/** J21: binding the Qunar account through login/qunarBind and the QAuth SDK's web page; unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class QAuthEntryActivityTest extends LoggedInTestBase {

    private final CtripLoginManager.QunaerResponse[] answer = new CtripLoginManager.QunaerResponse[1];

    /** login/qunarBind up to the SDK's auth page, which is returned (the entry activity stays open under it). */
    private AuthActivity startBind(ActivityController<QAuthEntryActivity>[] entry) throws Exception {
        answer[0] = null;
        CtripLoginManager.QunaerBindCallback callBack = r -> answer[0] = r;
        Bus.callData(host, "login/qunarBind", "", callBack);
        Intent start = shadowOf(host).getNextStartedActivity();
        assertEquals(QAuthEntryActivity.class.getName(), start.getComponent().getClassName());
        entry[0] = Robolectric.buildActivity(QAuthEntryActivity.class, start).setup();
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(QAuthAPIImpl.QAUTH_URL).startsWith(server.baseUrl()));
        return Robolectric.buildActivity(AuthActivity.class, page).setup().get();
    }

    /** The auth page's answer comes back to the entry activity, as the SDK sends it. */
    private void returnToEntry(ActivityController<QAuthEntryActivity> entry) throws Exception {
        Intent back = shadowOf(host).getNextStartedActivity();
        assertEquals(QAuthEntryActivity.class.getName(), back.getComponent().getClassName());
        entry.newIntent(back);
        waitFor(() -> answer[0] != null);
        assertTrue(entry.get().isFinishing());
    }

    /** The user approves on the Qunar page, which goes to the redirect uri with the code. */
    private static void approve(AuthActivity page, String code) {
        String url = page.getIntent().getStringExtra(QAuthAPIImpl.QAUTH_URL);
        String redirect = Uri.parse(url).getQueryParameter("redirect_uri");
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect + "?code=" + code));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bindQunarThenUnbindByOpenId() throws Exception {
        ActivityController<QAuthEntryActivity>[] entry = new ActivityController[1];
        AuthActivity page = startBind(entry);
        approve(page, server.createThirdIdentity("qunar_both", "qn-open-1", "qn"));
        returnToEntry(entry[0]);
        assertEquals(200, answer[0].statusCode);
        assertEquals("qn-open-1", server.state().bindingOf(uid, "qunar_both").openId);

        final CtripLoginManager.QunaerResponse[] unbind = new CtripLoginManager.QunaerResponse[1];
        CtripLoginManager.QunaerUnBindCallback callBack = r -> unbind[0] = r;
        Bus.callData(host, "login/qunarUnBindWithOpenId", "qn-open-1", callBack);
        waitFor(() -> unbind[0] != null);
        assertEquals(200, unbind[0].statusCode);
        assertNull(server.state().bindingOf(uid, "qunar_both"));
    }

    /** A Qunar account bound to another user is refused (201); Back on the page cancels (202). */
    @Test
    @SuppressWarnings("unchecked")
    public void boundElsewhereFailsAndBackCancels() throws Exception {
        String other = server.createAccount("other", "13800002222", "Secret123", true);
        server.state().bindThirdIdentity("qunar_both", "qn-other", other);
        ActivityController<QAuthEntryActivity>[] entry = new ActivityController[1];
        approve(startBind(entry), server.createThirdIdentity("qunar_both", "qn-other", "qn"));
        returnToEntry(entry[0]);
        assertEquals(201, answer[0].statusCode);
        assertEquals(other, server.state().bindingOf(other, "qunar_both").uid);
        assertNull(server.state().bindingOf(uid, "qunar_both"));

        AuthActivity page = startBind(entry);
        page.onBackPressed();
        returnToEntry(entry[0]);
        assertEquals(202, answer[0].statusCode);
    }
}
