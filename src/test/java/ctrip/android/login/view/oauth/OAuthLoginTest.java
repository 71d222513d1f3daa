package ctrip.android.login.view.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import stubs.server.LoginServer;

/** J11: an outside app's OAuth request opens the login (type 6); after it the app gets the user's answer. */
@RunWith(RobolectricTestRunner.class)
public class OAuthLoginTest {

    private static final String APP = "com.example.outside";
    private LoginServer server;

    @Before
    public void startServer() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        logOutLocally();
    }

    @After
    public void stopServer() {
        logOutLocally();
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    private static void logOutLocally() {
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateUserModel(new UserInfoViewModel());
        CtripLoginManager.updateLoginSession("auth_ticket", "");
    }

    /** The OAuth login as an app's request opens it: the login intent with type 6 and the _ctripapi_* extras. */
    private static CtripLoginActivity openOAuthLogin() {
        Activity host = Robolectric.buildActivity(CtripBootActivity.class).setup().get();
        shadowOf(host).getNextStartedActivity();
        CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(6, "").creat(), host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        intent.putExtra("_ctripapi_command_type", 1);
        intent.putExtra("_mmessage_appPackage", APP);
        intent.putExtra("_ctripapi_sendauth_request_state", "state-42");
        CtripLoginActivity login = Robolectric.buildActivity(CtripLoginActivity.class, intent).setup().get();
        idle();
        return login;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** The answer the outside app's entry activity receives. */
    private static Intent sentToApp(Activity from, int errorCode) {
        Intent result = shadowOf(from).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(APP + ".ctripapi.CtripEntryActivity", result.getComponent().getClassName());
        assertEquals(APP, result.getComponent().getPackageName());
        assertEquals(errorCode, result.getIntExtra("_ctripapi_baseresp_errcode", 99));
        assertEquals("state-42", result.getStringExtra("_ctripapi_sendauth_resp_state"));
        assertEquals(1, result.getIntExtra("_ctripapi_command_type", 0));
        return result;
    }

    @Test
    public void oauthLoginThenAllowReachesTheApp() throws Exception {
        server.createAccount("traveller", "13800001111", "Secret123", true);
        CtripLoginActivity login = openOAuthLogin();
        View page = login.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertTrue(page.findViewById(R.id.rlLogoIco).isShown());
        edit(page.findViewById(R.id.infoBarLoginAccount)).setText("traveller");
        edit(page.findViewById(R.id.cetLoginPassword)).setText("Secret123");
        page.findViewById(R.id.bLoginBtn).performClick();
        for (int i = 0; i < 250 && !login.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(login.isFinishing());
        assertTrue(CtripLoginManager.isMemberLogin());
        assertNotNull(server.state().liveUser(CtripLoginManager.getLoginTicket()));
        assertEquals("OAuthLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(((Class<?>) Bus.callData(login, "login/authorize")).getName(), next.getComponent().getClassName());
        CommonAuthorizeActivity authorize = Robolectric.buildActivity(CommonAuthorizeActivity.class, next).setup().get();
        authorize.findViewById(R.id.bAuthorizeAllow).performClick();
        sentToApp(authorize, CommonAuthorizeActivity.RESULT_ALLOWED);
        assertTrue(authorize.isFinishing());
    }

    /** Back on the OAuth login tells the app -2 (cancelled) and logs nobody in; refusing after a login tells it -4. */
    @Test
    public void backCancelsAndRefuseRefuses() {
        CtripLoginActivity login = openOAuthLogin();
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        sentToApp(login, -2);
        assertTrue(login.isFinishing());

        Intent request = new Intent(login, CommonAuthorizeActivity.class).putExtras(login.getIntent().getExtras());
        CommonAuthorizeActivity authorize = Robolectric.buildActivity(CommonAuthorizeActivity.class, request).setup().get();
        authorize.findViewById(R.id.tvAuthorizeRefuse).performClick();
        sentToApp(authorize, CommonAuthorizeActivity.RESULT_REFUSED);
    }
}
