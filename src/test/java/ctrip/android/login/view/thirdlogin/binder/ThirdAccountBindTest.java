/*
 * Binds a new WeChat identity to an existing account. The setup approves a WeChat code for an
 * identity with no account, taps WeChat on the login page and lets WXEntryActivity deliver it. It
 * pauses the login page and opens the bind screen the login started. Tests bind by SMS code on
 * that screen, or by account and password on ToThirdOtherBindActivity, or after confirming a
 * takeover. assertBoundAndLoggedIn brings the login page back and expects it to finish with
 * RESULT_OK as the bound member.
 */
package ctrip.android.login.view.thirdlogin.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.android.view.wxapi.WXEntryActivity;

/**
 * Binding a new WeChat login: the login page's WeChat sign-in of an identity with no account
 * opens the bind screen, which binds an account by SMS code or, on the next screen, by account and
 * password; afterwards the user is logged in and the server holds the binding.
 */
public class ThirdAccountBindTest extends LoginTestBase {

    /**
     * Kept as a controller so assertBoundAndLoggedIn can resume it after the bind screens end.
     */
    private ActivityController<CtripLoginActivity> login;
    private ActivityController<ToThirdAccountBindActivity> bind;
    /**
     * The account every test binds and expects to be logged in as.
     */
    private String uid;

    /** WeChat sign-in from the login page for a new WeChat identity: the bind screen opens over the login page. */
    @Before
    public void signInWithNewWeChatIdentity() {
        uid = server.createAccount("traveller", "13800002222", "Secret123", true);
        // The code returned for the new identity wx-new is what the WeChat sign-in is approved
        // with.
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat", "wx-new", "Wei"));
        login = open(CtripLoginActivity.class, shadowOf(open(CtripBootActivity.class, null).get()).getNextStartedActivity());
        click(login.get().findViewById(R.id.ivLoginWechatBig));
        openNext(WXEntryActivity.class);
        // The bind screen is started after the code has been processed, so this polls until the
        // login page has started something.
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        // Paused and stopped while the bind screen covers it; resumed in assertBoundAndLoggedIn.
        login.pause().stop();
        bind = open(ToThirdAccountBindActivity.class, shadowOf(login.get()).getNextStartedActivity());
    }

    private void bindBySmsCode() {
        type(bind.get().findViewById(R.id.infoBarLoginAccount), "13800002222");
        click(bind.get().findViewById(R.id.tvVerificationCode));
        // The code exists only once the server has recorded the send.
        waitFor(() -> server.lastSmsCode("13800002222") != null);
        type(bind.get().findViewById(R.id.cetVerificationCode), server.lastSmsCode("13800002222"));
        click(bind.get().findViewById(R.id.bLoginBtn));
    }

    /** The bind screens close; the login page comes back and closes logged in as uid, which the server holds bound. */
    private void assertBoundAndLoggedIn() {
        waitFor(bind.get()::isFinishing);
        login.start().resume();
        // Runs the pending main-thread work, so the resumed login page can react to the completed
        // login and finish.
        idle();
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertLoggedInAs(uid);
        assertEquals("wx-new", server.state().bindingOf(uid, "wechat").openId);
    }

    @Test
    public void bindByPhoneSmsCode() {
        bindBySmsCode();
        assertBoundAndLoggedIn();
    }

    /** On the next screen: a wrong password binds nothing and keeps the screen; the right one binds. */
    @Test
    public void bindByAccountAndPassword() {
        click(bind.get().findViewById(R.id.tvLoginLeft));
        Intent next = shadowOf(bind.get()).getNextStartedActivity();
        // The bind screen is paused under the other screen and is resumed once that screen
        // finishes, before its own finish is awaited.
        bind.pause().stop();
        ToThirdOtherBindActivity other = open(ToThirdOtherBindActivity.class, next).get();
        // A zero width would mean the field was laid out with no room to type into.
        assertTrue("the password field has room", other.findViewById(R.id.cetLoginPassword).getWidth() > 0);
        type(other.findViewById(R.id.infoBarLoginAccount), "traveller");
        type(other.findViewById(R.id.cetLoginPassword), "Wrong123");
        click(other.findViewById(R.id.bLoginBtn));
        waitFor(() -> "绑定或登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        // A failed password leaves no binding for uid.
        assertNull(server.state().bindingOf(uid, "wechat"));

        type(other.findViewById(R.id.cetLoginPassword), "Secret123");
        click(other.findViewById(R.id.bLoginBtn));
        waitFor(other::isFinishing);
        bind.start().resume();
        assertBoundAndLoggedIn();
    }

    /** The identity got bound to another account meanwhile: binding asks first, then takes it over. */
    @Test
    public void identityBoundElsewhereIsTakenOverAfterConfirm() {
        // Binds wx-new to a second account before the bind starts, so the bind must go through the
        // check_e_bind dialog.
        server.state().bindThirdIdentity("wechat", "wx-new", server.createAccount("other", "13800003333", "Secret123", true));
        bindBySmsCode();
        waitFor(() -> dialog(bind.get(), "check_e_bind") != null);
        click(findText(dialog(bind.get(), "check_e_bind"), "继续"));
        assertBoundAndLoggedIn();
    }
}
