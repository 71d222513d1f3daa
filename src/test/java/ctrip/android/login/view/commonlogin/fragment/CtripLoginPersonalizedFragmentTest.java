/*
 * Tests SIM one-click login through the personalized fragment. insertSim grants READ_PHONE_STATE
 * and gives the TelephonyManager shadow a ready SIM before any activity opens, so
 * SimLoginManager.isSimReady passes in openWithSim. openWithSim then turns the config switch on
 * and makes the Bus request with type 3, which must land on CtripLoginPersonalizedFragment. Each
 * test changes the values given to a.setSim between taps of the login button, then checks toasts,
 * whether the page finishes, and the server's user for the login ticket.
 */
package ctrip.android.login.view.commonlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.cmic.sso.sdk.b.a;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.manager.SimLoginManager;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.login.CtripLoginManager;
import stubs.server.ServerState;

/**
 * SIM one-click login: another module asks through the Bus key login/jumpToMemberLoginWithBlock
 * with type 3 while the SIM switch is on, the SIM's number is read, the login opens the personalized
 * page, and its button logs in with the carrier's token as the account owning the phone.
 */
public class CtripLoginPersonalizedFragmentTest extends LoginTestBase {

    /**
     * Serves as both the SIM number and the account phone; the masked name on the page is checked
     * only by its "138" start and "5678" end.
     */
    private static final String PHONE = "13812345678";

    @Before
    public void insertSim() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId("460001234567890");
    }

    /** The device's SIM holds the phone with a carrier token the server issued; the personalized page opens. */
    private CtripLoginActivity openWithSim() {
        // The token comes from the server state, so the server will accept this pair.
        a.setSim(PHONE, server.state().issueCarrierToken(PHONE));
        CtripBaseActivity host = open(CtripBaseActivity.class, null).get();
        assertTrue(SimLoginManager.getInstance(host).isSimReady(host));
        // Set before the Bus request, so the request runs with the SIM switch on.
        CtripMobileConfigManager.setMobileConfig("MyCtripSwitch", "{\"SimLoginSwitch\":true}");
        Bus.asyncCallData(host, "login/jumpToMemberLoginWithBlock", null, host, false, 3);
        CtripLoginActivity login = openNext(CtripLoginActivity.class);
        // The fragment is looked up in android.R.id.content; any other first page fails here
        // before a test presses anything.
        assertTrue(login.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CtripLoginPersonalizedFragment);
        return login;
    }

    @Test
    public void simOneClickLogsInAsThePhonesOwner() {
        String uid = server.createAccount("traveller", PHONE, "Secret123", true);
        CtripLoginActivity login = openWithSim();
        TextView name = login.findViewById(R.id.tvPersonalizedUsername);
        // Only the ends of the number are compared, so the masked middle digits may be in any
        // form.
        assertTrue(name.getText().toString().startsWith("138") && name.getText().toString().endsWith("5678"));

        click(page(login).findViewById(R.id.bLoginBtn));
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertLoggedInAs(uid);
        // The session key LAST_LOGIN_TYPE records which login path succeeded.
        assertEquals("SimLogin", CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"));
    }

    /** No usable SIM, or a carrier token the server never issued: failure shown, nobody logged in; a phone no account owns is registered. */
    @Test
    public void failuresThenUnknownPhoneIsRegistered() {
        CtripLoginActivity login = openWithSim();
        // A real token is issued now and kept for the third attempt, after the two failing ones.
        String token = server.state().issueCarrierToken(PHONE);
        // First attempt: null values give the generic failure toast.
        a.setSim(null, null);
        click(page(login).findViewById(R.id.bLoginBtn));
        waitFor(() -> "本机号码登录失败，请尝试其他登录方式".equals(ShadowToast.getTextOfLatestToast()));

        // Second attempt: a token the server never issued gives a different toast, and the page
        // stays open with nobody logged in.
        a.setSim(PHONE, "forged-token");
        click(page(login).findViewById(R.id.bLoginBtn));
        waitFor(() -> "本机号码认证失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(CtripLoginManager.isMemberLogin());

        a.setSim(PHONE, token);
        click(page(login).findViewById(R.id.bLoginBtn));
        waitFor(login::isFinishing);
        // No account was created for PHONE, so the user behind the ticket is a newly registered
        // one whose mobile is the normalized phone.
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull(user);
        assertEquals(ServerState.normalizePhone(PHONE), user.mobile);
    }
}
