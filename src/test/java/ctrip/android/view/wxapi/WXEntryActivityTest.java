/*
 * Starts WXEntryActivity as WeChat would, with an intent that weChatAnswer builds from an error
 * code and an auth code, and checks which account, if any, ends up logged in. The test server
 * issues the code for a WeChat identity through createThirdIdentity. The identity is linked to an
 * account either ahead of time through bindThirdIdentity or during the test through the bind
 * screens. Each test finishes by checking the session and, for binding, the server's binding
 * record.
 */
package ctrip.android.view.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.thirdlogin.binder.AccountBindActivity;
import ctrip.android.login.view.thirdlogin.binder.ToAccountBindActivity;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;

/**
 * The WeChat callback activity as WeChat starts it with an auth answer that no login in
 * this app waits for: it checks the WeChat account and logs its bound account in, or binds an
 * account typed in on the bind screens.
 */
public class WXEntryActivityTest extends LoginTestBase {

    private WXEntryActivity answer(int errCode, String code) {
        // Starts the activity with the answer intent and returns the created instance.
        return open(WXEntryActivity.class, weChatAnswer(errCode, code)).get();
    }

    @Test
    public void authAnswerLogsBoundAccountIn() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        // The returned code is what the activity receives, standing for WeChat's auth code for
        // this identity.
        String code = server.createThirdIdentity("wechat", "wx-open-2", "Wei");
        // Linking the identity to the account beforehand is what lets the answer log in directly,
        // without the bind screens.
        server.state().bindThirdIdentity("wechat", "wx-open-2", uid);

        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, code);
        // The activity finishes once the login is done; the application-wide third-login flag must
        // then be set.
        waitFor(activity::isFinishing);
        assertTrue(CtripBaseApplication.getInstance().isThirdLoginSuccess());
        assertLoggedInAs(uid);
    }

    /** A WeChat account with no account bound: the bind screens bind the account typed in and log it in. */
    @Test
    public void unboundAnswerBindsTheTypedAccount() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        // The identity is left unbound, so the activity has to route to ToAccountBindActivity.
        answer(BaseResp.ErrCode.ERR_OK, server.createThirdIdentity("wechat", "wx-open-3", "Wei"));
        ToAccountBindActivity choose = openNext(ToAccountBindActivity.class);
        click(choose.findViewById(R.id.to_account_bind_button));
        AccountBindActivity bind = openNext(AccountBindActivity.class);
        type(bind.findViewById(R.id.account_edInfoBar), "traveller");
        type(bind.findViewById(R.id.password_edInfoBar), "Secret123");
        click(bind.findViewById(R.id.account_bind_button));
        waitFor(bind::isFinishing);
        assertLoggedInAs(uid);
        // The server's binding record for the account and "wechat" must now point at the account
        // that was typed in.
        assertEquals(uid, server.state().bindingOf(uid, "wechat").uid);
    }

    /** A cancel closes at once; a code WeChat's server doesn't know ends in the WeChat login error. */
    @Test
    public void cancelOrUnknownCodeLogsNobodyIn() {
        // A cancel carries no code.
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        // Checked without waitFor: the cancel path finishes the activity while it starts and shows
        // the cancel toast.
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.ctlogin_cancel_tip), ShadowToast.getTextOfLatestToast());

        // A code that createThirdIdentity never returned, so the server cannot resolve it.
        activity = answer(BaseResp.ErrCode.ERR_OK, "code-nobody-issued");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.weixin_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(CtripBaseApplication.getInstance().isThirdLoginSuccess());
        // Neither the third-login flag nor a member session may remain after the failed code.
        assertFalse(CtripLoginManager.isMemberLogin());
    }
}
