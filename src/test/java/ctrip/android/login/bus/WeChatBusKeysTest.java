/*
 * Checks the Bus keys that reach WeChat through the SDK's WXAPIFactory. A test presets the code
 * WeChat approves with, the key sends its request, and the answer comes back through
 * WXEntryActivity, which the test opens with the intent the application started. What the caller
 * receives is compared with the identity the local server registered. For the mini program, the
 * test reads the server's issued cross tickets from ServerState by reflection.
 */
package ctrip.android.login.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import stubs.server.ServerState;

/**
 * The WeChat services other modules call through the Bus: authorisation, a page opened in
 * WeChat and a mini program launched with the user's cross-login ticket, checked by what
 * WeChat (the stand-in) and the local server receive.
 */
public class WeChatBusKeysTest extends LoginTestBase {

    @Test
    public void fetchWeChatAuthorisation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String code = server.createThirdIdentity("wechat", "wx-open-3", "Wei");
        // The next authorisation request is approved with this code, which the server issued for
        // the identity.
        WXAPIFactory.setApprovedAuthCode(code);
        JSONObject[] json = new JSONObject[1];
        // With true as the last argument the callback gets code 0 and the raw authCode; without
        // it, as further down, the caller gets the user's profile instead.
        Bus.callData(app, "login/fetchWXInfo", (CtripLoginManager.WechatUserInfoCallBack) info -> json[0] = info, true);
        // Opening the relay delivers the answer; the callback has already run when openNext
        // returns, since json is read at once.
        openNext(WXEntryActivity.class);
        assertEquals(0, json[0].getInt("code"));
        assertEquals(code, json[0].getString("authCode"));

        Bus.callData(app, "login/fetchWXInfo", (CtripLoginManager.WechatUserInfoCallBack) info -> json[0] = info, true);
        cancelInWeChat();
        // A cancel in WeChat reaches the callback as code 2.
        assertEquals("cancelled", 2, json[0].getInt("code"));

        // without returnJson the caller gets the WeChat profile of the authorised user
        JSONObject[] profile = new JSONObject[1];
        Bus.callData(app, "login/fetchWXInfo", (CtripLoginManager.WechatUserInfoCallBack) info -> profile[0] = info);
        openNext(WXEntryActivity.class);
        // The profile needs a server round trip, so unlike the raw code it is awaited.
        waitFor(() -> profile[0] != null);
        assertEquals("wx-open-3", profile[0].getString("openid"));
        assertEquals("Wei", profile[0].getString("nickname"));
    }

    @Test
    public void openPageInWeChat() {
        WXAPIFactory.setApprovedAuthCode("any");
        Bus.callData(RuntimeEnvironment.getApplication(), "login/openWeChatWebView", "https://m.travel.example/page");
        // The key sends WeChat an OpenWebview request carrying the URL unchanged.
        assertEquals("https://m.travel.example/page", ((OpenWebview.Req) WXAPIFactory.lastReceivedRequest()).url);
    }

    @Test
    public void launchMiniProgramWithCrossTicket() throws Exception {
        String uid = logInMember();
        WXAPIFactory.setApprovedAuthCode("any");
        CtripBaseActivity page = open(CtripBaseActivity.class, null).get();

        // The path is passed Base64-encoded without line breaks, and the request's path below
        // holds it decoded.
        String path = Base64.encodeToString("pages/index?from=app".getBytes("UTF-8"), Base64.NO_WRAP);
        Bus.callData(page, "login/openMiniProgram", "gh_mini", path, WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW, 1);
        waitFor(() -> WXAPIFactory.lastReceivedRequest() instanceof WXLaunchMiniProgram.Req);
        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) WXAPIFactory.lastReceivedRequest();
        assertEquals("gh_mini", req.userName);
        assertEquals(WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW, req.miniprogramType);
        // The key appends "&token=" and a cross ticket to the decoded path.
        assertTrue(req.path, req.path.startsWith("pages/index?from=app&token="));
        // Adding 7, the length of "&token=", leaves only the ticket.
        String crossTicket = req.path.substring(req.path.indexOf("&token=") + 7);
        // crossTokens is private in ServerState, so reflection reads the map from issued cross
        // tickets to uids.
        java.lang.reflect.Field issued = ServerState.class.getDeclaredField("crossTokens");
        issued.setAccessible(true);
        assertEquals("the server issued the cross ticket to the user", uid, ((Map<?, ?>) issued.get(server.state())).get(crossTicket));
    }
}
