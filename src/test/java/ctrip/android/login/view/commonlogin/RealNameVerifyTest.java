/*
 * Drives real-name verification end to end: a logged-in member without real name calls
 * login/checkRealName from a host page, and the CtripLoginContainer it starts is opened from the
 * host's next intent. The test enters a phone and the SMS code the server recorded, and the
 * outcome arrives in the shared callBack. Each test reads answer only after the screen has been
 * destroyed. It then checks the server's account record for the realName flag and the stored
 * mobile.
 */
package ctrip.android.login.view.commonlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.business.login.CtripLoginManager;
import stubs.server.ServerState;

/** Real-name verification through Bus login/checkRealName and the CtripLoginContainer screen. */
public class RealNameVerifyTest extends LoginTestBase {

    private CtripBaseActivity host;
    /**
     * Boxed and null until the callback runs, so a test can tell "not answered yet" apart from any
     * code, including 0.
     */
    private Integer answer;
    /**
     * Only the code is kept and the message is dropped; the same callback serves every call in a
     * test, which is why answer is reset before reuse.
     */
    private final CtripLoginManager.CheckRealNameCallBack callBack = (code, message) -> answer = code;

    /** A member without real name, logged in; a page of another module. */
    @Before
    public void logIn() {
        // The account starts with no phone, so the mobile asserted later can only come from the
        // verify screen.
        server.createAccount("rnuser", null, "Pass1234x", false);
        logIn("rnuser", "Pass1234x");
        host = open(CtripBaseActivity.class, null).get();
    }

    /** login/checkRealName opens the verify screen; the phone's SMS code is entered. */
    private ActivityController<CtripLoginContainer> verifyPhone(String phone) {
        Bus.callData(host, "login/checkRealName", callBack);
        // The Bus call may start the screen later, so this polls; peek leaves the intent in place
        // for getNextStartedActivity to take.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripLoginContainer.class.getName(), next.getComponent().getClassName());
        ActivityController<CtripLoginContainer> controller = open(CtripLoginContainer.class, next);
        CtripLoginContainer screen = controller.get();
        type(screen.findViewById(R.id.real_name_infoBar), phone);
        click(screen.findViewById(R.id.real_name_verify_code_btn));
        // The SMS code is read only after the send is confirmed by the toast; reading it earlier
        // could return nothing or an older code.
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(screen.findViewById(R.id.real_name_verify_code_infoBar), server.lastSmsCode(phone));
        click(screen.findViewById(R.id.button_real_name));
        return controller;
    }

    @Test
    public void verifiesPhoneAndReportsRealName() {
        ActivityController<CtripLoginContainer> screen = verifyPhone("13900001111");
        waitFor(screen.get()::isFinishing);
        // The destroy must come before answer is checked: the outcome is delivered as the screen
        // ends.
        screen.pause().stop().destroy(); // the screen reports its outcome when it ends
        assertEquals(Integer.valueOf(0), answer);
        ServerState.Account a = server.state().findAccount("rnuser");
        assertTrue(a.realName);
        // The typed eleven digits come back with the 86- prefix, so "13900001111" is stored as
        // "86-13900001111".
        assertEquals("86-13900001111", a.mobile);

        // a second check asks the server only and answers at once
        answer = null;
        Bus.callData(host, "login/checkRealName", callBack);
        waitFor(() -> answer != null);
        assertEquals(Integer.valueOf(0), answer);
        // Null means no activity was started for the second check.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void phoneOfAnotherAccountIsRefusedAndClosingReportsIt() {
        server.createAccount("other", "13900002222", "Pass1234x", true);
        ActivityController<CtripLoginContainer> screen = verifyPhone("13900002222");
        waitFor(() -> "该手机号已绑定其他账户".equals(ShadowToast.getTextOfLatestToast()));
        // The close control is taken as the first child of the title bar; the next line shows that
        // tapping it finishes the screen at once.
        click(((ViewGroup) screen.get().findViewById(R.id.real_name_title)).getChildAt(0));
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        // Closing after the refusal reports -1, and the account stays unverified on the server.
        assertEquals(Integer.valueOf(-1), answer);
        assertFalse(server.state().findAccount("rnuser").realName);
    }
}
