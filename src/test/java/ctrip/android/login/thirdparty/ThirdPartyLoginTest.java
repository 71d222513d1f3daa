package ctrip.android.login.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * Third-party login (J16) from the WeChat icon of the login page the launcher opens: WeChat (the
 * stand-in) answers through WXEntryActivity, and a bound identity logs its account in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    private LoginServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // a fresh process: the manager's WeChat API belongs to this test's application
        java.lang.reflect.Field f = ThirdPartyLoginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        logOutLocally();
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        idle();
        WXAPIFactory.setApprovedAuthCode(null);
        logOutLocally();
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    private static void logOutLocally() {
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateUserModel(new UserInfoViewModel());
        CtripLoginManager.updateLoginSession("auth_ticket", "");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        screens.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** The login page the launcher opens, its WeChat icon clicked. */
    private CtripLoginActivity clickWeChatOnLoginPage() {
        Activity boot = open(Robolectric.buildActivity(CtripBootActivity.class));
        CtripLoginActivity login = open(Robolectric.buildActivity(CtripLoginActivity.class, shadowOf(boot).getNextStartedActivity()));
        View weChat = login.findViewById(R.id.ivLoginWechatBig);
        assertTrue("the WeChat icon shows", weChat.isShown());
        weChat.performClick();
        idle();
        return login;
    }

    /** The answer WeChat starts the app's WXEntryActivity with. */
    private Intent weChatAnswer() {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("WeChat answered", answer);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        return answer;
    }

    /** WeChat hands the answer to WXEntryActivity, which passes it on and closes. */
    private static void deliver(Intent answer) {
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue("the relay closes", entry.get().isFinishing());
        entry.pause().stop().destroy();
        idle();
    }

    @Test
    public void weChatLoginOfBoundIdentity() throws Exception {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat", "wx-open-1", "Wei"));
        server.state().bindThirdIdentity("wechat", "wx-open-1", uid);

        CtripLoginActivity page = clickWeChatOnLoginPage();
        deliver(weChatAnswer());
        waitFor(page::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(CtripLoginManager.isMemberLogin());
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull("the server knows the stored ticket", user);
        assertEquals(uid, user.uid);
    }

    /** A code the server doesn't know, and a cancel in WeChat: no login, the page stays. */
    @Test
    public void unknownIdentityOrCancelLeavesLoggedOut() throws Exception {
        WXAPIFactory.setApprovedAuthCode("code-nobody-issued");
        CtripLoginActivity page = clickWeChatOnLoginPage();
        deliver(weChatAnswer());
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());

        page = clickWeChatOnLoginPage();
        weChatAnswer();
        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        cancel.toBundle(extras);
        deliver(new Intent(page, WXEntryActivity.class).putExtras(extras));
        assertEquals(ThirdPartyLoginManager.CANCELLED, ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());
    }
}
