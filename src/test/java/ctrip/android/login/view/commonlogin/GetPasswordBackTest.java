/*
 * Walks through the password reset reached from the login page's "忘记密码": sending a code to the
 * account's phone, verifying it, setting a new password, and logging in. openReset creates the
 * account and opens the reset form before each test. sendCode, deliverLastSms and pageLogin are
 * steps the tests chain in order. A single button moves the form from stage to stage, and its text
 * shows the current stage. The tests read both the SMS outbox and the stored password from the
 * server.
 */
package ctrip.android.login.view.commonlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.fragment.CtripLoginBaseFragment;
import stubs.server.ServerState;

/** Reset the password by SMS from the login page's "忘记密码". */
public class GetPasswordBackTest extends LoginTestBase {

    /**
     * One phone is used to create the account, request codes and log in; the server stores it as
     * "86-" followed by these digits.
     */
    private static final String PHONE = "13812345678";
    private CtripLoginActivity login;
    private String uid;

    @Before
    public void openReset() {
        uid = server.createAccount("resetuser", PHONE, "OldPass123", true);
        login = openLoginPage();
        click(login.findViewById(R.id.tvLoginGetPw));
    }

    @Test
    public void resetBySmsThenLogsIn() {
        sendCode();
        deliverLastSms();
        // The delivered SMS fills in the code field by itself, so the field must already match the
        // server's last code without any typing.
        assertEquals(server.lastSmsCode(PHONE), ((CtripEditText) login.findViewById(R.id.get_password_verify_code_infoBar)).getEditorText());
        click(button());
        // The button reads "完成" only once the code has been accepted, which marks the new-password
        // stage.
        waitFor(() -> "完成".contentEquals(button().getText()));
        // The server refuses this password as too simple, so the page shows GETBACK_FAIL_ERROR and
        // stays on the new-password stage.
        type(login.findViewById(R.id.get_password_infoBar), "12345678");
        click(button());
        // a password the server refuses as too simple: the page's own message
        waitFor(() -> dialog(login, CopyOfGetPasswordBackFragment.GETBACK_FAIL_ERROR) != null);
        assertNotNull(findText(dialog(login, CopyOfGetPasswordBackFragment.GETBACK_FAIL_ERROR), "密码过于简单，有被盗风险"));
        type(login.findViewById(R.id.get_password_infoBar), "NewPass456");
        click(button());
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertLoggedInAs(uid);

        // afterwards the old password fails on the login page and the new one logs in
        Bus.callData(null, "login/logOut");
        // Both attempts type the phone as the account; the old password must be refused after the
        // reset.
        assertFalse(pageLogin("OldPass123"));
        assertTrue(pageLogin("NewPass456"));
    }

    @Test
    public void wrongAndExpiredCodesAreRefused() throws Exception {
        // A 1000 ms lifetime lets a one-second sleep below expire the code.
        server.state().codeTtlMs = 1000;
        sendCode();
        String code = server.lastSmsCode(PHONE);
        // A wrong code, chosen so that it always differs from the real one.
        type(login.findViewById(R.id.get_password_verify_code_infoBar), "000000".equals(code) ? "111111" : "000000");
        click(button());
        waitFor(() -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        // Sleeping for codeTtlMs lets the real code expire before it is typed.
        Thread.sleep(1000);
        type(login.findViewById(R.id.get_password_verify_code_infoBar), code);
        click(button());
        waitFor(() -> "您输入的验证码已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the form is still on the code step and the stored password is
        // unchanged.
        assertEquals("下一步，设置新密码", button().getText().toString());
        assertEquals("OldPass123", server.state().findByPhone("86-" + PHONE).password);
    }

    /** Back from the new-password step offers the direct login with the verified phone. */
    @Test
    public void verifiedPhoneMayLogInWithoutReset() {
        sendCode();
        type(login.findViewById(R.id.get_password_verify_code_infoBar), server.lastSmsCode(PHONE));
        click(button());
        waitFor(() -> "完成".contentEquals(button().getText()));
        // The title's first child is its back control. From the new-password stage it opens
        // get_password_goback_dialog, whose first_tx option logs in with the verified phone.
        click(((ViewGroup) login.findViewById(R.id.get_password_title)).getChildAt(0));
        click(dialog(login, "get_password_goback_dialog").findViewById(R.id.first_tx));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertLoggedInAs(uid);
        assertEquals("OldPass123", server.state().findByPhone("86-" + PHONE).password);
    }

    /** Logs in on a new login page; true when it closes logged in, false when it shows the error dialog. */
    private boolean pageLogin(String password) {
        CtripLoginActivity page = openLoginPage();
        type(page.findViewById(R.id.infoBarLoginAccount), PHONE);
        type(page.findViewById(R.id.cetLoginPassword), password);
        click(page.findViewById(R.id.bLoginBtn));
        // Waits for either outcome: an accepted password finishes the page, and a refused one
        // leaves it open with the error dialog.
        waitFor(() -> page.isFinishing() || dialog(page, CtripLoginBaseFragment.TAG_NAME_OR_PASSWORD_ERROR) != null);
        // Finishing alone is not enough; the result must also be RESULT_OK.
        return page.isFinishing() && shadowOf(page).getResultCode() == Activity.RESULT_OK;
    }

    /** The outbox's last SMS as the phone hands it over: an SMS_RECEIVED broadcast with a GSM deliver PDU (UCS-2 text). */
    private void deliverLastSms() {
        List<ServerState.Sms> outbox = server.smsOutbox();
        // The last entry in the outbox is the message just sent; UTF-16 big-endian gives the byte
        // order that UCS-2 text in a PDU uses.
        byte[] text = outbox.get(outbox.size() - 1).text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // A fixed 17-byte header comes before the text. Its last byte is the text's length in
        // bytes, which one byte can hold only up to 255.
        pdu.write(new byte[]{0x00, 0x04, 0x06, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x51, (byte) 0x91, 0x00, 0x00, 0x00, (byte) text.length}, 0, 17);
        pdu.write(text, 0, text.length);
        // The PDU goes in the "pdus" extra of the SMS_RECEIVED intent; idle lets the receiver fill
        // in the code field before the caller's check.
        login.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}));
        idle();
    }

    private void sendCode() {
        type(login.findViewById(R.id.get_password_infoBar), PHONE);
        click(button());
        // Waits until the server has sent a code and the code field is shown, so callers can type
        // the code at once.
        waitFor(() -> server.lastSmsCode(PHONE) != null && login.findViewById(R.id.get_password_verify_code_layout).isShown());
    }

    private Button button() {
        // The same button serves every stage of the form, so callers look it up again on each use.
        return login.findViewById(R.id.button_get_password);
    }
}
