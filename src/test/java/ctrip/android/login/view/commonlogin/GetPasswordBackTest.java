package ctrip.android.login.view.commonlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.view.commonlogin.fragment.CtripLoginBaseFragment;
import ctrip.android.view.view.CtripBootActivity;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/** J9: reset the password by SMS from the login page's "忘记密码". */
@RunWith(RobolectricTestRunner.class)
public class GetPasswordBackTest {

    private static final String PHONE = "13812345678";
    private LoginServer server;
    private CtripLoginActivity login;
    private Intent next;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        server.createAccount("resetuser", PHONE, "OldPass123", true);
        next = shadowOf(Robolectric.buildActivity(CtripBootActivity.class).setup().get()).getNextStartedActivity();
        login = Robolectric.buildActivity(CtripLoginActivity.class, next).setup().get();
        idle();
        click(R.id.tvLoginGetPw);
    }

    @After
    public void tearDown() {
        Bus.callData(null, "login/logOut");
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void resetBySmsThenLogsIn() {
        sendCode();
        deliverLastSms();
        assertEquals(server.lastSmsCode(PHONE), ((CtripEditText) login.findViewById(R.id.get_password_verify_code_infoBar)).getEditorText());
        click(R.id.button_get_password);
        waitFor(() -> "完成".contentEquals(button().getText()));
        enter(R.id.get_password_infoBar, "NewPass456");
        click(R.id.button_get_password);
        waitFor(() -> login.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        String ticket = (String) Bus.callData(null, "login/getLoginTicket");
        assertEquals(0, server.state().checkTicket(ticket));
        // afterwards the old password fails on the login page and the new one logs in
        Bus.callData(null, "login/logOut");
        assertFalse(pageLogin("OldPass123"));
        assertTrue(pageLogin("NewPass456"));
    }

    @Test
    public void wrongAndExpiredCodesAreRefused() throws Exception {
        server.state().codeTtlMs = 1000;
        sendCode();
        String code = server.lastSmsCode(PHONE);
        enter(R.id.get_password_verify_code_infoBar, "000000".equals(code) ? "111111" : "000000");
        click(R.id.button_get_password);
        waitFor(() -> "请输入正确的验证码".equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(1000);
        enter(R.id.get_password_verify_code_infoBar, code);
        click(R.id.button_get_password);
        waitFor(() -> "您输入的验证码已过期，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("下一步，设置新密码", button().getText().toString());
        assertEquals("OldPass123", server.state().findByPhone("86-" + PHONE).password);
    }

    @Test
    public void verifiedPhoneMayLogInWithoutReset() {
        sendCode();
        enter(R.id.get_password_verify_code_infoBar, server.lastSmsCode(PHONE));
        click(R.id.button_get_password);
        waitFor(() -> "完成".contentEquals(button().getText()));
        // back from the new-password step offers the direct login
        ((ViewGroup) login.findViewById(R.id.get_password_title)).getChildAt(0).performClick();
        idle();
        login.getSupportFragmentManager().findFragmentByTag("get_password_goback_dialog").getView().findViewById(R.id.first_tx).performClick();
        waitFor(() -> login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(0, server.state().checkTicket((String) Bus.callData(null, "login/getLoginTicket")));
        assertEquals("OldPass123", server.state().findByPhone("86-" + PHONE).password);
    }

    /** Logs in on a new password login page; true when it closes logged in, false when it shows the error dialog. */
    private boolean pageLogin(String password) {
        login = Robolectric.buildActivity(CtripLoginActivity.class, next).setup().get();
        idle();
        ((CtripEditableInfoBar) login.findViewById(R.id.infoBarLoginAccount)).setEditorText(PHONE);
        enter(R.id.cetLoginPassword, password);
        click(R.id.bLoginBtn);
        FragmentManager fm = login.getSupportFragmentManager();
        waitFor(() -> login.isFinishing() || fm.findFragmentByTag(CtripLoginBaseFragment.TAG_NAME_OR_PASSWORD_ERROR) != null);
        return login.isFinishing() && shadowOf(login).getResultCode() == Activity.RESULT_OK;
    }

    /** The outbox's last SMS as the phone hands it over: an SMS_RECEIVED broadcast with a GSM deliver PDU (UCS-2 text). */
    private void deliverLastSms() {
        List<ServerState.Sms> outbox = server.smsOutbox();
        byte[] text = outbox.get(outbox.size() - 1).text.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0x00, 0x04, 0x06, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x08,
                0x62, 0x21, 0x51, (byte) 0x91, 0x00, 0x00, 0x00, (byte) text.length}, 0, 17);
        pdu.write(text, 0, text.length);
        login.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu.toByteArray()}));
        idle();
    }

    private void sendCode() {
        enter(R.id.get_password_infoBar, PHONE);
        click(R.id.button_get_password);
        waitFor(() -> server.lastSmsCode(PHONE) != null && login.findViewById(R.id.get_password_verify_code_layout).isShown());
    }

    private Button button() {
        return (Button) login.findViewById(R.id.button_get_password);
    }

    private void enter(int id, String text) {
        ((CtripEditText) login.findViewById(id)).setEditorText(text);
    }

    private void click(int id) {
        View v = login.findViewById(id);
        assertNotNull(v);
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
