package ctrip.android.login.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * The WeChat services other modules call through the Bus: authorisation (J22), a page opened in
 * WeChat (J23) and a mini program launched with the user's cross-login ticket (J24), checked by what
 * WeChat (the stand-in) and the local server receive.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatBusKeysTest {

    private LoginServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field f = ThirdPartyLoginManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        app = RuntimeEnvironment.getApplication();
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        WXAPIFactory.setApprovedAuthCode(null);
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateLoginSession("auth_ticket", "");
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

    /** WeChat answers by starting WXEntryActivity, which hands the answer on and closes; or the user cancels there. */
    private void weChatAnswers(boolean userCancels) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertNotNull("WeChat answered", answer);
        if (userCancels) {
            SendAuth.Resp cancel = new SendAuth.Resp();
            cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            Bundle extras = new Bundle();
            cancel.toBundle(extras);
            answer.replaceExtras(extras);
        }
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        assertTrue(entry.get().isFinishing());
        entry.pause().stop().destroy();
    }

    @Test
    public void fetchWeChatAuthorisation() throws Exception {
        String code = server.createThirdIdentity("wechat", "wx-open-3", "Wei");
        WXAPIFactory.setApprovedAuthCode(code);
        JSONObject[] json = new JSONObject[1];
        Bus.callData(app, "login/fetchWXInfo", (CtripLoginManager.WechatUserInfoCallBack) info -> json[0] = info, true);
        weChatAnswers(false);
        assertEquals(0, json[0].getInt("code"));
        assertEquals(code, json[0].getString("authCode"));
        Bus.callData(app, "login/fetchWXInfo", (CtripLoginManager.WechatUserInfoCallBack) info -> json[0] = info, true);
        weChatAnswers(true);
        assertEquals("cancelled", 2, json[0].getInt("code"));

        // without returnJson the caller gets the WeChat profile of the authorised user
        JSONObject[] profile = new JSONObject[1];
        Bus.callData(app, "login/fetchWXInfo", (CtripLoginManager.WechatUserInfoCallBack) info -> profile[0] = info);
        weChatAnswers(false);
        waitFor(() -> profile[0] != null);
        assertEquals("wx-open-3", profile[0].getString("openid"));
        assertEquals("Wei", profile[0].getString("nickname"));
    }

    @Test
    public void openPageInWeChat() {
        WXAPIFactory.setApprovedAuthCode("any");
        Bus.callData(app, "login/openWeChatWebView", "https://m.travel.example/page");
        OpenWebview.Req req = (OpenWebview.Req) WXAPIFactory.lastReceivedRequest();
        assertEquals("https://m.travel.example/page", req.url);
    }

    @Test
    public void launchMiniProgramWithCrossTicket() throws Exception {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        String[] login = new String[1];
        Bus.asyncCallData(app, "login/sendLogin", (result, data) -> login[0] = result, "traveller", "Secret123");
        waitFor(() -> login[0] != null);
        assertEquals("success", login[0]);
        WXAPIFactory.setApprovedAuthCode("any");
        CtripBaseActivity page = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();

        String path = Base64.encodeToString("pages/index?from=app".getBytes("UTF-8"), Base64.NO_WRAP);
        Bus.callData(page, "login/openMiniProgram", "gh_mini", path, WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW, 1);
        waitFor(() -> WXAPIFactory.lastReceivedRequest() instanceof WXLaunchMiniProgram.Req);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.lastReceivedRequest();
        assertEquals("gh_mini", req.userName);
        assertEquals(WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW, req.miniprogramType);
        assertTrue(req.path, req.path.startsWith("pages/index?from=app&token="));
        String crossTicket = req.path.substring(req.path.indexOf("&token=") + 7);
        java.lang.reflect.Field issued = ServerState.class.getDeclaredField("crossTokens");
        issued.setAccessible(true);
        assertEquals("the server issued the cross ticket to the user", uid, ((java.util.Map<?, ?>) issued.get(server.state())).get(crossTicket));
    }
}
