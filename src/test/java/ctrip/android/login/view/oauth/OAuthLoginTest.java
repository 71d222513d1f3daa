/*
 * Tests OAuth login for an outside app. openOAuthLogin builds the type-6 login intent through
 * CtripLoginManager.goLogin from a boot activity and adds the _ctripapi_* extras such an app
 * sends. The login activity is then opened from that intent. After login, the authorize activity's
 * Allow or Refuse, or Back on the login page, must start the app's CtripEntryActivity with an
 * error code, the echoed state and the command type. assertSentToApp checks that shared answer
 * each time.
 */
package ctrip.android.login.view.oauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;

/** An outside app's OAuth request opens the login (type 6); after it the app gets the user's answer and, allowed, a code. */
public class OAuthLoginTest extends LoginTestBase {

    /**
     * The outside app's package; the answer is addressed to this package plus
     * ".ctripapi.CtripEntryActivity".
     */
    private static final String APP = "com.example.outside";

    /** The OAuth login as an app's request opens it: the login intent with type 6 and the _ctripapi_* extras. */
    private CtripLoginActivity openOAuthLogin() {
        Activity host = open(CtripBootActivity.class, null).get();
        // The builder takes type 6 and an empty string; its method is spelled creat.
        CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(6, "").creat(), host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The extras are added to the captured intent before it is opened, so the login sees the
        // same request an outside app would send.
        intent.putExtra("_ctripapi_command_type", 1);
        intent.putExtra("_mmessage_appPackage", APP);
        intent.putExtra("_ctripapi_sendauth_request_state", "state-42");
        return open(CtripLoginActivity.class, intent).get();
    }

    /** The answer the outside app's entry activity receives. */
    private static Intent assertSentToApp(int errorCode) {
        // The answer is started from the application, not from either activity, so it is read
        // there.
        Intent result = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(result);
        assertEquals(APP + ".ctripapi.CtripEntryActivity", result.getComponent().getClassName());
        assertEquals(APP, result.getComponent().getPackageName());
        // 99 is only a default, so a missing error code fails the assertion.
        assertEquals(errorCode, result.getIntExtra("_ctripapi_baseresp_errcode", 99));
        assertEquals("state-42", result.getStringExtra("_ctripapi_sendauth_resp_state"));
        assertEquals(1, result.getIntExtra("_ctripapi_command_type", 0));
        return result;
    }

    @Test
    public void oauthLoginThenAllowReachesTheApp() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        CtripLoginActivity login = openOAuthLogin();
        View page = page(login);
        // The OAuth login shows the logo block.
        assertTrue(page.findViewById(R.id.rlLogoIco).isShown());
        type(page.findViewById(R.id.infoBarLoginAccount), "traveller");
        type(page.findViewById(R.id.cetLoginPassword), "Secret123");
        click(page.findViewById(R.id.bLoginBtn));
        waitFor(login::isFinishing);
        assertLoggedInAs(uid);
        assertEquals("OAuthLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));

        Intent next = shadowOf(login).getNextStartedActivity();
        // The Bus key login/authorize returns the authorize Class, and the activity started after
        // login must be that class.
        assertEquals(((Class<?>) Bus.callData(login, "login/authorize")).getName(), next.getComponent().getClassName());
        CommonAuthorizeActivity authorize = open(CommonAuthorizeActivity.class, next).get();
        click(authorize.findViewById(R.id.bAuthorizeAllow));
        waitFor(authorize::isFinishing);
        String code = assertSentToApp(CommonAuthorizeActivity.RESULT_ALLOWED).getStringExtra("_ctripapi_sendauth_resp_code");
        // The code redeems for the user id and the app package, in that order.
        assertArrayEquals(new String[]{uid, APP}, server.state().redeemAuthCode(code));
    }

    /** Allow with no ticket the server knows (nobody logged in) tells the app -1 and the server's message. */
    @Test
    public void allowWithUnknownTicketTellsTheAppTheError() {
        CtripLoginActivity login = openOAuthLogin();
        // The authorize screen is opened straight from the login's extras without logging in, so
        // there is no ticket and the server refuses.
        Intent request = new Intent(login, CommonAuthorizeActivity.class).putExtras(login.getIntent().getExtras());
        CommonAuthorizeActivity authorize = open(CommonAuthorizeActivity.class, request).get();
        click(authorize.findViewById(R.id.bAuthorizeAllow));
        waitFor(authorize::isFinishing);
        assertEquals("登录凭证无效，请重新登录", assertSentToApp(CommonAuthorizeActivity.RESULT_FAILED).getStringExtra("_ctripapi_baseresp_errstr"));
    }

    /** Back on the OAuth login tells the app -2 (cancelled) and logs nobody in; refusing after a login tells it -4. */
    @Test
    public void backCancelsAndRefuseRefuses() {
        CtripLoginActivity login = openOAuthLogin();
        // Back is sent through onKeyDown directly.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertSentToApp(-2);
        assertTrue(login.isFinishing());

        // The same request extras are reused after the cancel; Refuse answers without any server
        // call being checked.
        Intent request = new Intent(login, CommonAuthorizeActivity.class).putExtras(login.getIntent().getExtras());
        CommonAuthorizeActivity authorize = open(CommonAuthorizeActivity.class, request).get();
        click(authorize.findViewById(R.id.tvAuthorizeRefuse));
        assertSentToApp(CommonAuthorizeActivity.RESULT_REFUSED);
    }
}
