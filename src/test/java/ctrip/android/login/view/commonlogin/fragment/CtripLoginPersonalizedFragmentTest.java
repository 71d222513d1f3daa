package ctrip.android.login.view.commonlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cmic.sso.sdk.b.a;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.SimLoginManager;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * J6 SIM one-click login: the host reads the SIM's number (SimLoginManager.fetchSimPhoneInfo, as the
 * Bus key login/jumpToMemberLoginWithBlock with type 3 does when the SIM switch is on), the login opens
 * the personalized page, and its button logs in with the carrier's token as the account owning the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class CtripLoginPersonalizedFragmentTest {

    private static final String PHONE = "13812345678";
    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateUserModel(new UserInfoViewModel());
        CtripLoginManager.updateLoginSession("auth_ticket", "");
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", "");
        CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", "");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId("460001234567890");
    }

    @After
    public void tearDown() {
        a.setSim(null, null);
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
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

    /** The device's SIM holds the phone with a carrier token the server issued; the personalized page opens. */
    private CtripLoginActivity openWithSim() throws Exception {
        a.setSim(PHONE, server.state().issueCarrierToken(PHONE));
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        assertTrue(SimLoginManager.getInstance(host).isSimReady(host));
        SimLoginManager.getInstance(host).fetchSimPhoneInfo(new CtripLoginModel.LoginModelBuilder(3).creat(), host);
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent next = shadowOf(host).getNextStartedActivity();
        CtripLoginActivity login = Robolectric.buildActivity(CtripLoginActivity.class, next).setup().get();
        idle();
        assertTrue(login.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CtripLoginPersonalizedFragment);
        return login;
    }

    private static void clickLogin(CtripLoginActivity login) {
        login.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewById(R.id.bLoginBtn).performClick();
        idle();
    }

    @Test
    public void simOneClickLogsInAsThePhonesOwner() throws Exception {
        String uid = server.createAccount("traveller", PHONE, "Secret123", true);
        CtripLoginActivity login = openWithSim();
        TextView name = login.findViewById(R.id.tvPersonalizedUsername);
        assertTrue(name.getText().toString().startsWith("138") && name.getText().toString().endsWith("5678"));

        clickLogin(login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(CtripLoginManager.isMemberLogin());
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull("the server knows the stored ticket", user);
        assertEquals(uid, user.uid);
        assertEquals("SimLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));
    }

    /** A phone no account owns is registered by the carrier token, then logged in. */
    @Test
    public void unknownPhoneIsRegistered() throws Exception {
        CtripLoginActivity login = openWithSim();
        clickLogin(login);
        waitFor(login::isFinishing);
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull(user);
        assertEquals(ServerState.normalizePhone(PHONE), user.mobile);
    }

    /** No usable SIM, or a carrier token the server never issued: failure shown, nobody logged in. */
    @Test
    public void failuresKeepThePageAndLogNobodyIn() throws Exception {
        server.createAccount("traveller", PHONE, "Secret123", true);
        CtripLoginActivity login = openWithSim();
        a.setSim(null, null);
        clickLogin(login);
        waitFor(() -> "本机号码登录失败，请尝试其他登录方式".equals(ShadowToast.getTextOfLatestToast()));

        a.setSim(PHONE, "forged-token");
        clickLogin(login);
        waitFor(() -> "本机号码认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());
    }
}
