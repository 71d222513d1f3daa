/*
 * Binds a new WeChat identity to the SIM's number through ToThirdSimBindActivity.start. Setup
 * gives a.setSim a token the server issued and approves a WeChat code for a new identity. It runs
 * the WeChat sign-in from the login page and discards the activity the login started. It then
 * calls start itself and opens what that started, checking the masked number. Tests tap the bind
 * button, with or without another account holding the phone, and expect the account found by the
 * phone to hold the binding and be logged in.
 */
package ctrip.android.login.view.thirdlogin.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.cmic.sso.sdk.b.a;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.android.view.wxapi.WXEntryActivity;

/**
 * Binding a new WeChat login to the SIM's number: the screen opened through its public start
 * once the WeChat sign-in asks for a bind. It binds through the gateway calls, then logs the
 * identity's account in.
 */
public class ToThirdSimBindTest extends LoginTestBase {

    private static final String PHONE = "13900003333";
    private ToThirdSimBindActivity sim;

    /** The SIM is in the device when the program starts. */
    @BeforeClass
    public static void simInDevice() {
        // Runs once before any test, with an empty second value; each test's @Before replaces it
        // with an issued token.
        a.setSim(PHONE, "");
    }

    @Before
    public void weChatSignInAsksForBind() {
        a.setSim(PHONE, server.state().issueCarrierToken(PHONE));
        WXAPIFactory.setApprovedAuthCode(server.createThirdIdentity("wechat", "wx-new", "Wei"));
        ActivityController<CtripLoginActivity> login = open(CtripLoginActivity.class, shadowOf(open(CtripBootActivity.class, null).get()).getNextStartedActivity());
        click(login.get().findViewById(R.id.ivLoginWechatBig));
        openNext(WXEntryActivity.class);
        waitFor(() -> shadowOf(login.get()).peekNextStartedActivity() != null);
        // The activity the sign-in started is discarded, so the next intent read is the one from
        // start.
        shadowOf(login.get()).getNextStartedActivity();
        login.pause().stop();
        // Called directly on the paused login page, with "wechat" and true.
        ToThirdSimBindActivity.start(login.get(), "wechat", true);
        sim = open(ToThirdSimBindActivity.class, shadowOf(login.get()).getNextStartedActivity()).get();
        // The middle four digits are masked: 13900003333 shows as 139****3333.
        assertEquals("139****3333", ((TextView) sim.findViewById(R.id.tvSimBindMobile)).getText().toString());
    }

    /** The member of the bound identity is logged in, with the ticket's user. */
    private String assertBoundAndLoggedIn() {
        waitFor(sim::isFinishing);
        // The account is found by the phone with its 86- prefix; after a takeover that is the
        // account that now holds the phone.
        String uid = server.state().findByPhone("86-" + PHONE).uid;
        assertEquals("wx-new", server.state().bindingOf(uid, "wechat").openId);
        assertLoggedInAs(uid);
        return uid;
    }

    @Test
    public void freePhoneBinds() {
        click(sim.findViewById(R.id.bLoginBtn));
        assertBoundAndLoggedIn();
    }

    /** A phone another account holds: the dialog asks once, and "继续绑定" moves the phone. */
    @Test
    public void heldPhoneBindsAfterAsking() {
        String holder = server.createAccount("holder", PHONE, "Secret123", true);
        click(sim.findViewById(R.id.bLoginBtn));
        waitFor(() -> dialog(sim, "low_value_dialog") != null);
        click(dialog(sim, "low_value_dialog").findViewById(R.id.tvBindLowValueGo));
        // The logged-in uid differs from holder's, so holder's account is not the one bound.
        assertNotEquals(holder, assertBoundAndLoggedIn());
    }
}
