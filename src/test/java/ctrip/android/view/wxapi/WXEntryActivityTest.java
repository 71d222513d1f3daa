package ctrip.android.view.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * The WeChat callback activity (J18) as WeChat starts it with an auth answer that no login in
 * this app waits for: it checks the WeChat account and logs its bound account in.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private LoginServer server;
    private ActivityController<WXEntryActivity> entry;

    @Before
    public void startServer() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        logOutLocally();
    }

    @After
    public void stopServer() {
        entry.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        logOutLocally();
        CtripBaseApplication.getInstance().setThirdLoginSuccess(false);
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    private static void logOutLocally() {
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateUserModel(new UserInfoViewModel());
        CtripLoginManager.updateLoginSession("auth_ticket", "");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** WeChat starts the activity with its sign-in answer in the extras. */
    private WXEntryActivity answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
        entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
        return entry.get();
    }

    @Test
    public void authAnswerLogsBoundAccountIn() throws Exception {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        String code = server.createThirdIdentity("wechat", "wx-open-2", "Wei");
        server.state().bindThirdIdentity("wechat", "wx-open-2", uid);

        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_OK, code);
        waitFor(activity::isFinishing);

        assertTrue(CtripBaseApplication.getInstance().isThirdLoginSuccess());
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull("the server knows the stored ticket", user);
        assertEquals(uid, user.uid);
    }

    /** A cancel closes at once; a code WeChat's server doesn't know ends in the WeChat login error. */
    @Test
    public void cancelOrUnknownCodeLogsNobodyIn() throws Exception {
        WXEntryActivity activity = answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.ctlogin_cancel_tip), ShadowToast.getTextOfLatestToast());
        entry.pause().stop().destroy();

        activity = answer(BaseResp.ErrCode.ERR_OK, "code-nobody-issued");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.weixin_login_error), ShadowToast.getTextOfLatestToast());
        assertFalse(CtripBaseApplication.getInstance().isThirdLoginSuccess());
        assertFalse(CtripLoginManager.isMemberLogin());
    }
}
