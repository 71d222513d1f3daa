package ctrip.android.login.view.commonlogin;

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
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.UserInfoStorage;
import ctrip.android.login.view.countrycode.CTCountryCodesSelActivity;
import ctrip.android.view.h5.CtripH5Activity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * The login screens as the launcher opens them (J2 password, J3 overseas phone, J4 SMS code,
 * J5 guest, J7 member task, J8 register), typed into and clicked as a user would, against the
 * local server.
 */
@RunWith(RobolectricTestRunner.class)
public class CtripLoginActivityTest {

    private LoginServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        logOutLocally();
    }

    /** The session is kept in memory across the tests of one run, as in one process: start and end logged out. */
    private static void logOutLocally() {
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateUserModel(new UserInfoViewModel());
        CtripLoginManager.updateLoginSession("auth_ticket", "");
    }

    @After
    public void stopServer() {
        closeScreens();
        logOutLocally();
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The login screen from the intent the launcher starts, with another builder if given. */
    private CtripLoginActivity openLogin(CtripLoginModel.LoginModelBuilder builder) {
        Activity boot = open(Robolectric.buildActivity(CtripBootActivity.class));
        Intent next = shadowOf(boot).getNextStartedActivity();
        if (builder != null) {
            next.putExtra("LoginModelBuilder", builder);
        }
        return open(Robolectric.buildActivity(CtripLoginActivity.class, next));
    }

    private <T extends Activity> T open(ActivityController<T> controller) {
        screens.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /** Ends the screens opened so far, as the system does with finished ones. */
    private void closeScreens() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
        idle();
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

    /** The view of the page on top (the last fragment put into the content). */
    private static View page(FragmentActivity a) {
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    private static void type(FragmentActivity a, int id, String text) {
        findEdit(page(a).findViewById(id)).setText(text);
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

    private static void click(View v) {
        assertTrue("shown", v.isShown());
        v.performClick();
        idle();
    }

    private static void click(FragmentActivity a, int id) {
        click(page(a).findViewById(id));
    }

    /** The shown view whose text is the given one, or null. */
    private static TextView findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The view of the dialog shown under the tag, or null. */
    private static View dialog(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return d == null || d.getView() == null ? null : d.getView();
    }

    private static void assertMemberLoggedIn(LoginServer server, Activity login, String uid) {
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("member result ", false));
        assertTrue(CtripLoginManager.isMemberLogin());
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull("the server knows the stored ticket", user);
        assertEquals(uid, user.uid);
        assertEquals(CtripLoginManager.getLoginTicket(), UserInfoStorage.getInstance(login).getAuthTicket());
    }

    // ------------------------------------------------------------------ J2

    @Test
    public void passwordLogin() throws Exception {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        CtripLoginActivity login = openLogin(null);
        type(login, R.id.infoBarLoginAccount, "traveller");
        type(login, R.id.cetLoginPassword, "Secret123");
        click(login, R.id.bLoginBtn);
        waitFor(login::isFinishing);
        assertMemberLoggedIn(server, login, uid);
    }

    /** A wrong password shows the server's message and keeps the page; the third offers a reset; no server, a message. */
    @Test
    public void wrongPasswordStaysAndThirdOffersReset() throws Exception {
        server.createAccount("traveller", "13800001111", "Secret123", true);
        CtripLoginActivity login = openLogin(null);
        type(login, R.id.infoBarLoginAccount, "traveller");
        for (int i = 1; i <= 3; i++) {
            type(login, R.id.cetLoginPassword, "Wrong" + i);
            click(login, R.id.bLoginBtn);
            String tag = i < 3 ? "name_or_password_error" : "lost_password";
            waitFor(() -> dialog(login, tag) != null);
            if (i < 3) {
                assertTrue(texts(dialog(login, tag)).contains("用户名或密码错误"));
                click(findText(dialog(login, tag), "知道了"));
            }
        }
        assertFalse(login.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());
        click(findText(dialog(login, "lost_password"), "好的"));
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("GetPasswordBackFragment"));
        // with the server out of reach the check before the login fails and the page stays usable
        login.onBackPressed();
        idle();
        server.stop();
        type(login, R.id.cetLoginPassword, "Secret123");
        click(login, R.id.bLoginBtn);
        waitFor(() -> "网络不给力，请稍后再试试吧".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    // ------------------------------------------------------------------ J3

    @Test
    public void overseasPhoneLogin() throws Exception {
        String uid = server.createAccount("hk", "852-91234567", "Secret123", true);
        CtripLoginActivity login = openLogin(null);
        click(login, R.id.tvLoginRight);
        assertNotNull(findText(page(login), "境外手机登录"));
        click(login, R.id.rlCountryCode);
        Intent pick = shadowOf(login).getNextStartedActivity();
        assertEquals(CTCountryCodesSelActivity.class.getName(), pick.getComponent().getClassName());
        CTCountryCodesSelActivity codes = open(Robolectric.buildActivity(CTCountryCodesSelActivity.class, pick));
        waitFor(() -> findText(codes.getWindow().getDecorView(), "中国香港") != null);
        View row = findText(codes.getWindow().getDecorView(), "中国香港");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        click(row);
        assertTrue(codes.isFinishing());
        assertNotNull(findText(page(login), "中国香港  852"));

        type(login, R.id.infoBarLoginAccount, "91234567");
        type(login, R.id.cetLoginPassword, "Secret123");
        click(login, R.id.bLoginBtn);
        waitFor(login::isFinishing);
        assertMemberLoggedIn(server, login, uid);
        assertEquals("91234567", CtripLoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME"));
        assertEquals("OverseasLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));
        assertEquals("T", CtripLoginManager.getLoginSessionForKey("IS_OVERSEAS"));
    }

    // ------------------------------------------------------------------ J4

    @Test
    public void smsCodeLogin() throws Exception {
        String uid = server.createAccount(null, "13800002222", "", true);
        CtripLoginActivity login = openLogin(null);
        click(login, R.id.tvLoginLeft);
        assertNotNull(findText(page(login), "手机动态密码登录"));
        type(login, R.id.infoBarLoginAccount, "13800002222");
        click(login, R.id.tvVerificationCode);
        waitFor(() -> server.lastSmsCode("13800002222") != null);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        type(login, R.id.cetVerificationCode, "000000".equals(server.lastSmsCode("13800002222")) ? "111111" : "000000");
        click(login, R.id.bLoginBtn);
        waitFor(() -> "请输入正确的动态码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.cetVerificationCode, server.lastSmsCode("13800002222"));
        click(login, R.id.bLoginBtn);
        waitFor(login::isFinishing);
        assertMemberLoggedIn(server, login, uid);
        assertEquals("MobileLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));
    }

    // ------------------------------------------------------------------ J5

    @Test
    public void guestLoginAndOrderLookup() throws Exception {
        CtripLoginActivity login = openLogin(new CtripLoginModel.LoginModelBuilder(2, ""));
        assertNotNull(findText(page(login), "非会员直接预订"));
        click(login, R.id.rlLoginNonmember);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("no member result ", false));
        assertEquals(3, shadowOf(login).getResultIntent().getIntExtra("login callback tag", 0));
        assertTrue(CtripLoginManager.isNonMemberLogin());
        ServerState.Ticket ticket = server.state().ticket(CtripLoginManager.getLoginTicket());
        assertTrue(ticket != null && ticket.nonMember && server.state().checkTicket(ticket.value) == 0);

        CtripLoginActivity lookup = openLogin(new CtripLoginModel.LoginModelBuilder(2, "").setBLookOrderByMobile(true));
        assertNotNull(findText(page(lookup), "手机号查单"));
        click(lookup, R.id.rlLoginNonmember);
        Intent next = shadowOf(lookup).getNextStartedActivity();
        assertEquals(CtripH5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("initialPage=OrderSearchPage"));
    }

    // ------------------------------------------------------------------ J7

    /** A password-change task from the server holds the login in a prompt until it is answered. */
    @Test
    public void memberTaskPromptsPasswordChange() throws Exception {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        ServerState.Account account = server.state().account(uid);
        account.taskType = "T003";
        account.taskDesc = "您的密码过于简单，请修改";
        CtripLoginActivity login = openLogin(null);
        type(login, R.id.infoBarLoginAccount, "traveller");
        type(login, R.id.cetLoginPassword, "Secret123");
        click(login, R.id.bLoginBtn);
        waitFor(() -> dialog(login, "login_secure") != null);
        View prompt = dialog(login, "login_secure");
        assertTrue(texts(prompt).contains("登录安全提醒"));
        assertTrue(texts(prompt).contains("您的密码过于简单，请修改"));
        assertFalse(login.isFinishing());
        click(findText(prompt, "稍后修改"));
        waitFor(login::isFinishing);
        assertMemberLoggedIn(server, login, uid);

        // a forced change has no "later"; the changed-password answer through the Bus completes it
        closeScreens();
        logOutLocally();
        account.subTaskType = "ST001";
        CtripLoginActivity forced = openLogin(null);
        type(forced, R.id.infoBarLoginAccount, "traveller");
        type(forced, R.id.cetLoginPassword, "Secret123");
        click(forced, R.id.bLoginBtn);
        waitFor(() -> dialog(forced, "login_secure") != null);
        assertTrue(texts(dialog(forced, "login_secure")).contains("设定密码"));
        assertNull(findText(dialog(forced, "login_secure"), "稍后修改"));
        Bus.callData(forced, "login/chagnePasswordResponse", true);
        waitFor(forced::isFinishing);
        assertMemberLoggedIn(server, forced, uid);
    }

    // ------------------------------------------------------------------ J8

    /** The title's register button, and the SMS login of an unregistered number, open the register page. */
    @Test
    public void registerOpensRegisterPage() throws Exception {
        CtripLoginActivity login = openLogin(null);
        click(findText(page(login), login.getString(R.string.screens_register)));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(CtripH5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("/register/"));

        click(login, R.id.tvLoginLeft);
        type(login, R.id.infoBarLoginAccount, "13900003333");
        click(login, R.id.tvVerificationCode);
        waitFor(() -> server.lastSmsCode("13900003333") != null);
        type(login, R.id.cetVerificationCode, server.lastSmsCode("13900003333"));
        click(login, R.id.bLoginBtn);
        waitFor(() -> dialog(login, "get verifycode check reg") != null);
        click(findText(dialog(login, "get verifycode check reg"), "去注册"));
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(CtripH5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("/register/"));
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("13900003333"));
        assertFalse(login.isFinishing());
    }
}
