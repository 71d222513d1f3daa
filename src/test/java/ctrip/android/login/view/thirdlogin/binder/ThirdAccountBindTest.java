package ctrip.android.login.view.thirdlogin.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * Binding a new WeChat login (J17): the login page's WeChat sign-in of an identity with no account
 * opens the bind screen, which binds an account by SMS code or, on the next screen, by account and
 * password; afterwards the user is logged in and the server holds the binding.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdAccountBindTest {

    private LoginServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ActivityController<CtripLoginActivity> login;

    @Before
    public void startServer() throws Exception {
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
        CtripLoginManager.setThirdLoginSuccess(false);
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

    private <T extends Activity> ActivityController<T> open(ActivityController<T> controller) {
        screens.add(controller);
        controller.setup();
        idle();
        return controller;
    }

    private static void type(Activity a, int id, String text) {
        findEdit(a.findViewById(id)).setText(text);
        idle();
    }

    private static EditText findEdit(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = findEdit(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    private static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue("shown", v.isShown());
        v.performClick();
        idle();
    }

    /** WeChat sign-in from the login page for a new WeChat identity: the bind screen opens over the login page. */
    private ActivityController<ToThirdAccountBindActivity> signInWithNewWeChatIdentity() throws Exception {
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat", "wx-new", "Wei"));
        Activity boot = open(Robolectric.buildActivity(CtripBootActivity.class)).get();
        login = open(Robolectric.buildActivity(CtripLoginActivity.class, shadowOf(boot).getNextStartedActivity()));
        click(login.get(), R.id.ivLoginWechatBig);
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        open(Robolectric.buildActivity(WXEntryActivity.class, answer));
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        Intent bind = shadowOf(login.get()).getNextStartedActivity();
        assertEquals(ToThirdAccountBindActivity.class.getName(), bind.getComponent().getClassName());
        login.pause().stop();
        return open(Robolectric.buildActivity(ToThirdAccountBindActivity.class, bind));
    }

    /** The bind screens close; the login page comes back and closes logged in as uid, which the server holds bound. */
    private void assertBoundAndLoggedIn(Activity screen, String uid) throws Exception {
        waitFor(screen::isFinishing);
        login.start().resume();
        idle();
        assertTrue(login.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertTrue(CtripLoginManager.isMemberLogin());
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull("the server knows the stored ticket", user);
        assertEquals(uid, user.uid);
        assertEquals("wx-new", server.state().bindingOf(uid, "wechat").openId);
    }

    @Test
    public void bindByPhoneSmsCode() throws Exception {
        String uid = server.createAccount("traveller", "13800002222", "Secret123", true);
        ToThirdAccountBindActivity bind = signInWithNewWeChatIdentity().get();
        type(bind, R.id.infoBarLoginAccount, "13800002222");
        click(bind, R.id.tvVerificationCode);
        waitFor(() -> server.lastSmsCode("13800002222") != null);
        type(bind, R.id.cetVerificationCode, server.lastSmsCode("13800002222"));
        click(bind, R.id.bLoginBtn);
        assertBoundAndLoggedIn(bind, uid);
    }

    @Test
    public void bindByAccountAndPassword() throws Exception {
        String uid = server.createAccount("traveller", "13800002222", "Secret123", true);
        ActivityController<ToThirdAccountBindActivity> bind = signInWithNewWeChatIdentity();
        click(bind.get(), R.id.tvLoginLeft);
        Intent next = shadowOf(bind.get()).getNextStartedActivity();
        bind.pause().stop();
        ToThirdOtherBindActivity other = open(Robolectric.buildActivity(ToThirdOtherBindActivity.class, next)).get();

        // a wrong password binds nothing and keeps the screen
        type(other, R.id.infoBarLoginAccount, "traveller");
        type(other, R.id.cetLoginPassword, "Wrong123");
        click(other, R.id.bLoginBtn);
        waitFor(() -> "绑定或登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        assertNull(server.state().bindingOf(uid, "wechat"));

        type(other, R.id.cetLoginPassword, "Secret123");
        click(other, R.id.bLoginBtn);
        waitFor(other::isFinishing);
        bind.start().resume();
        idle();
        assertBoundAndLoggedIn(bind.get(), uid);
    }

    /** The identity got bound to another account meanwhile: binding asks first, then takes it over. */
    @Test
    public void identityBoundElsewhereIsTakenOverAfterConfirm() throws Exception {
        String uid = server.createAccount("traveller", "13800002222", "Secret123", true);
        ToThirdAccountBindActivity bind = signInWithNewWeChatIdentity().get();
        server.state().bindThirdIdentity("wechat", "wx-new", server.createAccount("other", "13800003333", "Secret123", true));
        type(bind, R.id.infoBarLoginAccount, "13800002222");
        click(bind, R.id.tvVerificationCode);
        waitFor(() -> server.lastSmsCode("13800002222") != null);
        type(bind, R.id.cetVerificationCode, server.lastSmsCode("13800002222"));
        click(bind, R.id.bLoginBtn);
        waitFor(() -> bind.getSupportFragmentManager().findFragmentByTag("check_e_bind") != null);
        DialogFragment confirm = (DialogFragment) bind.getSupportFragmentManager().findFragmentByTag("check_e_bind");
        findText(confirm.getView(), "继续").performClick();
        idle();
        assertBoundAndLoggedIn(bind, uid);
    }

    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
