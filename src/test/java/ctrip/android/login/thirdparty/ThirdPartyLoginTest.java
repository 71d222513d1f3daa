package ctrip.android.login.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;

/**
 * Third-party login (J16) from the WeChat icon of the login page the launcher opens: WeChat (the
 * stand-in) answers through WXEntryActivity, and a bound identity logs its account in.
 */
public class ThirdPartyLoginTest extends LoginTestBase {

    /** The login page the launcher opens, its WeChat icon clicked. */
    private CtripLoginActivity clickWeChatOnLoginPage() {
        CtripLoginActivity login = openLoginPage();
        click(login.findViewById(R.id.ivLoginWechatBig));
        return login;
    }

    @Test
    public void weChatLoginOfBoundIdentity() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat", "wx-open-1", "Wei"));
        server.state().bindThirdIdentity("wechat", "wx-open-1", uid);

        CtripLoginActivity page = clickWeChatOnLoginPage();
        assertTrue("the relay closes", openNext(WXEntryActivity.class).isFinishing());
        waitFor(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertLoggedInAs(uid);
    }

    /** A code the server doesn't know, and a cancel in WeChat: no login, the page stays. */
    @Test
    public void unknownIdentityOrCancelLeavesLoggedOut() {
        WXAPIFactory.setApprovedAuthCode("code-nobody-issued");
        CtripLoginActivity page = clickWeChatOnLoginPage();
        openNext(WXEntryActivity.class);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());

        page = clickWeChatOnLoginPage();
        cancelInWeChat();
        assertEquals(ThirdPartyLoginManager.CANCELLED, ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());
    }
}
