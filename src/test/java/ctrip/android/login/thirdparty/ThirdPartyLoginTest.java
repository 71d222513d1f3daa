/*
 * Runs third-party login end to end from the page the launcher opens. Each test first sets the
 * auth code a provider will approve, then clicks that provider's icon and follows the activities
 * the page starts. WeChat's answer passes through WXEntryActivity, which has to be opened with
 * openNext before the page can react; the providers under "More" answer through ProviderSignIn
 * with no relay screen. Whether the identity is bound on the server decides the outcome: a bound
 * identity logs its account in and closes the page, while a new one opens the bind screen.
 */
package ctrip.android.login.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.signin.sdk.ProviderSignIn;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.thirdlogin.binder.ToThirdAccountBindActivity;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;

/**
 * Third-party login from the WeChat icon of the login page the launcher opens: WeChat (the
 * stand-in) answers through WXEntryActivity, and a bound identity logs its account in. The
 * providers under "More" answer through their stand-in (ProviderSignIn).
 */
public class ThirdPartyLoginTest extends LoginTestBase {

    /** The login page the launcher opens, its WeChat icon clicked. */
    private CtripLoginActivity clickWeChatOnLoginPage() {
        CtripLoginActivity login = openLoginPage();
        click(login.findViewById(R.id.ivLoginWechatBig));
        return login;
    }

    /** The login page the launcher opens, the icon under its "More" clicked. */
    private CtripLoginActivity clickMoreOnLoginPage(int icon) {
        CtripLoginActivity login = openLoginPage();
        // "More" must be clicked first so the provider icons under it exist and can be found by
        // id.
        click(login.findViewById(R.id.ivLoginMoreBig));
        click(login.findViewById(icon));
        return login;
    }

    @Test
    public void weChatLoginOfBoundIdentity() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        // The auth code is created on the server for this identity, so the code WeChat approves
        // maps back to wx-open-1. Binding it to uid on the next line makes it log in instead of
        // asking to bind.
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat", "wx-open-1", "Wei"));
        server.state().bindThirdIdentity("wechat", "wx-open-1", uid);

        CtripLoginActivity page = clickWeChatOnLoginPage();
        // The relay only hands the answer on and finishes at once; the login page finishes later,
        // once the server has replied.
        assertTrue("the relay closes", openNext(WXEntryActivity.class).isFinishing());
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertLoggedInAs(uid);
    }

    /** A code the server doesn't know, and a cancel in WeChat: no login, the page stays. */
    @Test
    public void unknownIdentityOrCancelLeavesLoggedOut() {
        // The server never issued this code, so the login request fails and the page shows its
        // failure toast.
        WXAPIFactory.setApprovedAuthCode("code-nobody-issued");
        CtripLoginActivity page = clickWeChatOnLoginPage();
        openNext(WXEntryActivity.class);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        // The second click is made on a freshly opened login page; the cancel shows the CANCELLED
        // text as the toast.
        page = clickWeChatOnLoginPage();
        cancelInWeChat();
        assertEquals(ThirdPartyLoginManager.CANCELLED, ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());
    }

    /** "More": Alipay with a new identity opens the bind screen; Baidu with a bound one logs in. */
    @Test
    public void moreProvidersBindNewOrLogInBound() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        ProviderSignIn.setApprovedAuthCode("alipay", server.createThirdIdentity("alipay", "ali-new", "Ali"));
        ProviderSignIn.setApprovedAuthCode("baidu", server.createThirdIdentity("baidu", "bd-1", "Bai"));
        server.state().bindThirdIdentity("baidu", "bd-1", uid);
        CtripLoginActivity alipay = clickMoreOnLoginPage(R.id.ivLoginAlipay);
        // The Alipay identity has no binding, so the page starts the bind activity instead of
        // finishing. The wait is needed because that start happens only after the server answers.
        waitFor(() -> shadowOf(alipay).peekNextStartedActivity() != null);
        Intent bind = shadowOf(alipay).getNextStartedActivity();
        assertEquals(ToThirdAccountBindActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("alipay", bind.getStringExtra("ThirdType"));

        // Baidu's identity is bound to uid, so this page finishes logged in without any bind
        // screen.
        CtripLoginActivity baidu = clickMoreOnLoginPage(R.id.ivLoginBaidu);
        waitFor(baidu::isFinishing);
        assertLoggedInAs(uid);
    }
}
