package ctrip.android.login.view.commonlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.LoginSender;
import ctrip.business.login.CtripLoginManager;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/** J10: real-name verification through Bus login/checkRealName and the CtripLoginContainer screen. */
@RunWith(RobolectricTestRunner.class)
public class RealNameVerifyTest {

    private LoginServer server;
    private CtripBaseActivity host;
    private final Object[] answer = new Object[2];
    private final CtripLoginManager.CheckRealNameCallBack callBack = (code, message) -> {
        answer[0] = code;
        answer[1] = message;
    };

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        server.createAccount("rnuser", null, "Pass1234x", false);
        String[] login = new String[1];
        Bus.asyncCallData(null, "login/sendLogin", (code, data) -> login[0] = code, "rnuser", "Pass1234x");
        waitFor(() -> login[0] != null);
        assertEquals(0, server.state().checkTicket((String) Bus.callData(null, "login/getLoginTicket")));
        host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        Bus.callData(null, "login/logOut");
        // the login above left the process-wide flag at "not real-name"; the next test starts as a fresh process
        LoginSender.getInstance().hasRealName = true;
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void verifiesPhoneAndReportsRealName() {
        ActivityController<CtripLoginContainer> screen = openScreen();
        verifyPhone(screen, "13900001111");
        waitFor(() -> screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(0, answer[0]);
        ServerState.Account a = server.state().findAccount("rnuser");
        assertTrue(a.realName);
        assertEquals("86-13900001111", a.mobile);

        // a second check asks the server only and answers at once
        answer[0] = null;
        Bus.callData(host, "login/checkRealName", callBack);
        waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0]);
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void phoneOfAnotherAccountIsRefusedAndClosingReportsIt() {
        server.createAccount("other", "13900002222", "Pass1234x", true);
        ActivityController<CtripLoginContainer> screen = openScreen();
        verifyPhone(screen, "13900002222");
        waitFor(() -> "该手机号已绑定其他账户".equals(ShadowToast.getTextOfLatestToast()));
        ((ViewGroup) screen.get().findViewById(R.id.real_name_title)).getChildAt(0).performClick();
        idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        assertEquals(-1, answer[0]);
        assertEquals(false, server.state().findAccount("rnuser").realName);
    }

    private ActivityController<CtripLoginContainer> openScreen() {
        Bus.callData(host, "login/checkRealName", callBack);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CtripLoginContainer.class.getName(), next.getComponent().getClassName());
        ActivityController<CtripLoginContainer> screen = Robolectric.buildActivity(CtripLoginContainer.class, next).setup();
        idle();
        return screen;
    }

    private void verifyPhone(ActivityController<CtripLoginContainer> screen, String phone) {
        CtripLoginContainer activity = screen.get();
        ((CtripEditText) activity.findViewById(R.id.real_name_infoBar)).setEditorText(phone);
        activity.findViewById(R.id.real_name_verify_code_btn).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((CtripEditText) activity.findViewById(R.id.real_name_verify_code_infoBar)).setEditorText(server.lastSmsCode(phone));
        activity.findViewById(R.id.button_real_name).performClick();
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
