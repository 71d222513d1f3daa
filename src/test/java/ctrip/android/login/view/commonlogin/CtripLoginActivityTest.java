/*
 * Drives the member login page as a user would, starting from the launcher's boot screen and
 * typing and clicking against the test server. openLogin takes the intent the boot activity
 * starts, and may add a LoginModelBuilder to pick the guest, order-lookup or forced mode. The type
 * and click helpers look views up under page(login) rather than the whole activity. Every success
 * path ends in assertMemberLoggedIn, which checks the result the page returns, the server's owner
 * of the ticket and the ticket stored locally. Failure paths check tagged dialogs and toasts, and
 * that the page stays open.
 */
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.manager.UserInfoStorage;
import ctrip.android.login.view.countrycode.CTCountryCodesSelActivity;
import ctrip.android.view.h5.CtripH5Activity;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel.LoginModelBuilder;
import ctrip.business.schema.IntentUriHandlerActivity;
import stubs.server.ServerState;

/**
 * The login screens as the launcher opens them (password, overseas phone, SMS code, guest,
 * member task, register), typed into and clicked as a user would.
 */
public class CtripLoginActivityTest extends LoginTestBase {

    /** The login page the launcher opens, with another builder if given. */
    private CtripLoginActivity openLogin(LoginModelBuilder builder) {
        // The boot activity's next started intent is the one that opens the login page, so the
        // page keeps the launcher's own extras.
        Intent next = shadowOf(open(CtripBootActivity.class, null).get()).getNextStartedActivity();
        // The builder overwrites any "LoginModelBuilder" extra the launcher set; with null the
        // page opens in its default password form.
        if (builder != null) next.putExtra("LoginModelBuilder", builder);
        return open(CtripLoginActivity.class, next).get();
    }

    private static void type(CtripLoginActivity a, int id, String text) {
        type(page(a).findViewById(id), text);
    }

    private static void click(CtripLoginActivity a, int id) {
        click(page(a).findViewById(id));
    }

    /**
     * Fills in the account and password and presses login without waiting; callers then wait for
     * the page to finish or for a dialog.
     */
    private static void passwordLogin(CtripLoginActivity login, String name, String password) {
        type(login, R.id.infoBarLoginAccount, name);
        type(login, R.id.cetLoginPassword, password);
        click(login, R.id.bLoginBtn);
    }

    /** All texts of the tree, joined. */
    private static String texts(View v) {
        // Walks the tree depth-first and follows each TextView's text with '|' so neighbouring
        // texts never run together. For example, a dialog with title "A" and a button "B" gives
        // "A|B|", since Button is a TextView.
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** The page closes with the member result; the stored ticket is uid's on the server. */
    private void assertMemberLoggedIn(Activity login, String uid) {
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The extra key ends in a space; reading it under any other key would give the default
        // false.
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("member result ", false));
        assertLoggedInAs(uid);
        // The ticket the manager holds must equal the one persisted in UserInfoStorage.
        assertEquals(CtripLoginManager.getLoginTicket(), UserInfoStorage.getInstance(login).getAuthTicket());
    }

    @Test
    public void passwordLogin() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        CtripLoginActivity login = openLogin(null);
        passwordLogin(login, "traveller", "Secret123");
        assertMemberLoggedIn(login, uid);
    }

    /** A wrong password shows the server's message and keeps the page; the third offers a reset; no server, a message. */
    @Test
    public void wrongPasswordStaysAndThirdOffersReset() {
        server.createAccount("traveller", "13800001111", "Secret123", true);
        CtripLoginActivity login = openLogin(null);
        // Tries 1 and 2 show the dialog tagged name_or_password_error, which must be dismissed
        // before the next try. Try 3 shows lost_password instead, because i < 3 is false, and that
        // dialog is left open for the reset step below.
        for (int i = 1; i <= 3; i++) {
            passwordLogin(login, "traveller", "Wrong" + i);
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
        // Accepting the offer shows GetPasswordBackFragment inside the same activity rather than
        // starting a new one.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("GetPasswordBackFragment"));
        // with the server out of reach the check before the login fails and the page stays usable
        login.onBackPressed();
        // idle lets the back navigation to the login form finish before the server stops. The
        // account name is still typed there, so only the password is entered again.
        idle();
        server.stop();
        type(login, R.id.cetLoginPassword, "Secret123");
        click(login, R.id.bLoginBtn);
        waitFor(() -> "网络不给力，请稍后再试试吧".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The latest dialog is the progress dialog shown while the request ran; the failed request
        // must have dismissed it.
        assertFalse("the progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void overseasPhoneLogin() {
        String uid = server.createAccount("hk", "852-91234567", "Secret123", true);
        CtripLoginActivity login = openLogin(null);
        // The right-hand link switches to the overseas phone form, which is then recognised by its
        // heading.
        click(login, R.id.tvLoginRight);
        assertNotNull(findText(page(login), "境外手机登录"));
        click(login, R.id.rlCountryCode);
        CTCountryCodesSelActivity codes = openNext(CTCountryCodesSelActivity.class);
        waitFor(() -> findText(codes.getWindow().getDecorView(), "中国香港") != null);
        View row = findText(codes.getWindow().getDecorView(), "中国香港");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        click(row);
        assertTrue(codes.isFinishing());
        // After the pick, the form shows the region with its dialing code 852, which matches the
        // account phone "852-91234567".
        assertNotNull(findText(page(login), "中国香港  852"));

        // Only the local number is typed; the account stored as "852-91234567" is found through
        // the selected code 852.
        passwordLogin(login, "91234567", "Secret123");
        assertMemberLoggedIn(login, uid);
        assertEquals("91234567", CtripLoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME"));
        assertEquals("OverseasLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));
        assertEquals("T", CtripLoginManager.getLoginSessionForKey("IS_OVERSEAS"));
    }

    @Test
    public void smsCodeLogin() {
        // No user name and an empty password, so this account can only be reached through its
        // phone.
        String uid = server.createAccount(null, "13800002222", "", true);
        CtripLoginActivity login = openLogin(null);
        click(login, R.id.tvLoginLeft);
        assertNotNull(findText(page(login), "手机动态密码登录"));
        type(login, R.id.infoBarLoginAccount, "13800002222");
        click(login, R.id.tvVerificationCode);
        waitFor(() -> server.lastSmsCode("13800002222") != null);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));

        // Picks a code certain to differ from the one sent: "111111" if the server sent "000000",
        // otherwise "000000".
        type(login, R.id.cetVerificationCode, "000000".equals(server.lastSmsCode("13800002222")) ? "111111" : "000000");
        click(login, R.id.bLoginBtn);
        waitFor(() -> "请输入正确的动态码".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.cetVerificationCode, server.lastSmsCode("13800002222"));
        click(login, R.id.bLoginBtn);
        assertMemberLoggedIn(login, uid);
        assertEquals("MobileLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));
    }

    /** Four wrong codes, then a new code and one more wrong: the new code still logs in. */
    @Test
    public void newCodeAfterWrongCodesLogsIn() {
        String uid = server.createAccount(null, "13800002222", "", true);
        // A zero interval lets the server send a second code without a wait.
        server.state().resendIntervalMs = 0;
        CtripLoginActivity login = openLogin(null);
        click(login, R.id.tvLoginLeft);
        type(login, R.id.infoBarLoginAccount, "13800002222");
        // The first round sends a code and makes four wrong tries; the second sends a new code and
        // makes one wrong try. The final login with the latest code must still succeed, so wrong
        // tries against the earlier code must not block the new one.
        for (int wrongCodes : new int[] {4, 1}) {
            // The same toast text repeats from round to round, so resetting makes each wait see
            // only the toast produced by that step.
            ShadowToast.reset();
            click(login, R.id.tvVerificationCode);
            waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
            String wrong = "000000".equals(server.lastSmsCode("13800002222")) ? "111111" : "000000";
            for (int i = 0; i < wrongCodes; i++) {
                ShadowToast.reset();
                type(login, R.id.cetVerificationCode, wrong);
                click(login, R.id.bLoginBtn);
                waitFor(() -> "请输入正确的动态码".equals(ShadowToast.getTextOfLatestToast()));
            }
            // the resend countdown runs out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        type(login, R.id.cetVerificationCode, server.lastSmsCode("13800002222"));
        click(login, R.id.bLoginBtn);
        assertMemberLoggedIn(login, uid);
    }

    @Test
    public void guestLoginAndOrderLookup() {
        // This builder makes the page show its guest booking entry, which is checked by its text.
        CtripLoginActivity login = openLogin(new LoginModelBuilder(2, ""));
        assertNotNull(findText(page(login), "非会员直接预订"));
        click(login, R.id.rlLoginNonmember);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("no member result ", false));
        // The guest result uses the "no member result " key, which also ends in a space, and
        // carries callback tag 3.
        assertEquals(3, shadowOf(login).getResultIntent().getIntExtra("login callback tag", 0));
        assertTrue(CtripLoginManager.isNonMemberLogin());
        ServerState.Ticket ticket = server.state().ticket(CtripLoginManager.getLoginTicket());
        // The stored ticket must exist on the server, be marked non-member, and get 0 from
        // checkTicket.
        assertTrue(ticket != null && ticket.nonMember && server.state().checkTicket(ticket.value) == 0);

        // setBLookOrderByMobile turns the same entry into order lookup by phone, which starts the
        // H5 order search page instead of logging in.
        CtripLoginActivity lookup = openLogin(new LoginModelBuilder(2, "").setBLookOrderByMobile(true));
        assertNotNull(findText(page(lookup), "手机号查单"));
        click(lookup, R.id.rlLoginNonmember);
        Intent next = shadowOf(lookup).getNextStartedActivity();
        assertEquals(CtripH5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("initialPage=OrderSearchPage"));

        // with force login the guest booking opens its H5 page through the ctrip:// URI
        CtripLoginActivity forced = openLogin(new LoginModelBuilder(2, "").setBForceLogin(true));
        click(forced, R.id.rlLoginNonmember);
        // IntentUriHandlerActivity is opened with the intent the forced page started, and it in
        // turn starts the H5 activity whose URL is compared.
        open(IntentUriHandlerActivity.class, shadowOf(forced).getNextStartedActivity());
        assertEquals(H5URL.H5_BASE_URL + "/register/index.html#quicklogin", openNext(CtripH5Activity.class).getIntent().getStringExtra(CtripH5Activity.EXTRA_URL));
    }

    /** A password-change task from the server holds the login in a prompt until it is answered; a forced one has no "later". */
    @Test
    public void memberTaskPromptsPasswordChange() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        ServerState.Account account = server.state().account(uid);
        // The task fields make the server return a password-change task with the login; the page
        // then shows it in the login_secure dialog and does not finish.
        account.taskType = "T003";
        account.taskDesc = "您的密码过于简单，请修改";
        CtripLoginActivity login = openLogin(null);
        passwordLogin(login, "traveller", "Secret123");
        waitFor(() -> dialog(login, "login_secure") != null);
        View prompt = dialog(login, "login_secure");
        assertTrue(texts(prompt).contains("登录安全提醒"));
        assertTrue(texts(prompt).contains("您的密码过于简单，请修改"));
        assertFalse(login.isFinishing());
        // Picking "later" completes the login in the normal way.
        click(findText(prompt, "稍后修改"));
        assertMemberLoggedIn(login, uid);

        // the changed-password answer through the Bus completes a forced change
        Bus.callData(login, "login/logOut", "test");
        // Adding subtask ST001 makes the task forced: the prompt asks for a password to be set and
        // has no "later" button.
        account.subTaskType = "ST001";
        CtripLoginActivity forced = openLogin(null);
        passwordLogin(forced, "traveller", "Secret123");
        waitFor(() -> dialog(forced, "login_secure") != null);
        assertTrue(texts(dialog(forced, "login_secure")).contains("设定密码"));
        assertNull(findText(dialog(forced, "login_secure"), "稍后修改"));
        // The page stays in the prompt until true arrives on this Bus route, which then completes
        // the login.
        Bus.callData(forced, "login/chagnePasswordResponse", true);
        assertMemberLoggedIn(forced, uid);
    }

    /** The title's register button, and the SMS login of an unregistered number, open the register page. */
    @Test
    public void registerOpensRegisterPage() {
        CtripLoginActivity login = openLogin(null);
        // The register text is looked up through the string resource, so the test follows the
        // app's own wording.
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
        // Logging in by SMS with a number that has no account shows the dialog with this tag
        // rather than logging in. Its "去注册" opens the register page with the number in the URL.
        waitFor(() -> dialog(login, "get verifycode check reg") != null);
        click(findText(dialog(login, "get verifycode check reg"), "去注册"));
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(CtripH5Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("/register/"));
        assertTrue(next.getStringExtra(CtripH5Activity.EXTRA_URL).contains("13900003333"));
        assertFalse(login.isFinishing());
    }
}
