/*
 * Shared setup for the Robolectric tests. coldStart resets the login module's static singletons
 * and SDK hooks, then points the gateway at a new LoginServer on a free port. stopServer destroys
 * every screen opened through open, unsets the gateway and stops the server. The helpers let a
 * test open activities and follow the intents they start, pump the main looper (where network
 * answers are delivered), find views and click them past the double-click guard, and log a member
 * in through the Bus. Activities must be opened through open or openNext so that teardown can
 * destroy them.
 */
package ctrip.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cmic.sso.sdk.b.a;
import com.signin.sdk.ProviderSignIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ctrip.android.bus.Bus;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.UserInfoStorage;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.android.view.wxapi.WXEntryActivity;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.CheckDoubleClick;
import stubs.server.LoginServer;
import stubs.server.ServerState;

/**
 * Plumbing of the job tests. Each test starts as a cold start of the program (the module's
 * singletons, which hold the session, the real-name flag and the login-pending flag, are dropped;
 * the double-click guard and the SDK stand-ins are cleared) against a new local server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginTestBase {

    /**
     * The current test's server, replaced in every coldStart; subclasses read its state to check
     * what the client sent.
     */
    protected LoginServer server;
    /**
     * Every controller opened through open, in order; stopServer walks this list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void coldStart() throws Exception {
        // In each listed class, every static field whose type is the class itself is set to null;
        // static fields of other types are left as they are.
        for (Class<?> c : new Class<?>[]{UserInfoStorage.class, LoginSessionCache.class, LoginSender.class,
                LoginSessionManager.class, ThirdPartyLoginManager.class, ThirdBindManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        Field last = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Puts the last click far in the past. With Long.MIN_VALUE / 2, the current time minus
        // this value still fits in a long, which would not hold for Long.MIN_VALUE itself.
        last.setLong(null, Long.MIN_VALUE / 2);
        // No WeChat or provider approval is preset; a test that needs one sets the code itself.
        WXAPIFactory.setApprovedAuthCode(null);
        for (String p : new String[]{"qq", "baidu", "alipay", "meizu"}) ProviderSignIn.setApprovedAuthCode(p, null);
        a.setSim(null, null);
        // Port 0 lets the server pick a free port, and the gateway is then pointed at it so client
        // requests go to this test's server.
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : screens) {
            // Controllers that a test already destroyed are skipped; the others go through pause,
            // stop and destroy in that order.
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
        // Runs what the destroy callbacks posted while the server is still up; the gateway is
        // unset and the server stopped only afterwards.
        idle();
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    protected static void idle() {
        // Runs every task queued on the main looper that is due now, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 5 s for network answers, which arrive on the main looper; the clock moves on too. */
    protected static void waitFor(BooleanSupplier done) {
        // Up to 250 rounds of a 20 ms real sleep, about 5 s in all, so the server's threads can
        // answer. Each round also moves the looper clock by 20 ms so delayed main-thread tasks
        // come due, and then the condition is checked again.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes a test failure instead of a silently shortened wait.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a condition that never held fails with this
        // message.
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** Opens the screen for the intent; it ends with the test. */
    protected <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // setup() drives the activity through its creation callbacks to resumed and visible;
        // recording the controller lets stopServer destroy it.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.add(c);
        idle();
        return c;
    }

    /** Opens the screen started last (by any screen or the application), which must be of the type. */
    protected <T extends Activity> T openNext(Class<T> type) {
        // Polls with peek so the intent stays queued until it exists, then takes it off the
        // application's queue so that a later openNext sees the next one.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next).get();
    }

    /** The login page as the launcher opens it. */
    protected CtripLoginActivity openLoginPage() {
        // The boot screen is opened first and must itself start the login page.
        open(CtripBootActivity.class, null);
        return openNext(CtripLoginActivity.class);
    }

    /** A password login through login/sendLogin, as another module asks for it. */
    protected static void logIn(String name, String password) {
        String[] result = new String[1];
        // The outcome code arrives through the callback. Any code ends the wait, so a failure code
        // reaches the equality check instead of running into the timeout.
        Bus.asyncCallData(RuntimeEnvironment.getApplication(), "login/sendLogin", (code, data) -> result[0] = code, name, password);
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
    }

    /** The sign-in answer WeChat starts WXEntryActivity with. */
    protected static Intent weChatAnswer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(extras);
    }

    /** The user cancels in WeChat: WXEntryActivity gets a cancel instead of the approval. */
    protected void cancelInWeChat() {
        idle();
        // Takes the intent sent toward WeChat off the queue so a later openNext does not pick it
        // up; the relay is then opened with a cancel answer and must finish itself.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue("the relay closes", open(WXEntryActivity.class, weChatAnswer(BaseResp.ErrCode.ERR_USER_CANCEL, null)).get().isFinishing());
    }

    /** The member "traveller" (password Secret123, phone 13800001111) logged in by login/sendLogin; returns the uid. */
    protected String logInMember() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        logIn("traveller", "Secret123");
        assertLoggedInAs(uid);
        return uid;
    }

    /** The member uid is logged in, by a stored ticket the server knows. */
    protected void assertLoggedInAs(String uid) {
        // Checks both sides: the client's member flag, and that the ticket the client stored maps
        // on the server to a live account with this uid.
        assertTrue(CtripLoginManager.isMemberLogin());
        ServerState.Account user = server.state().liveUser(CtripLoginManager.getLoginTicket());
        assertNotNull("the server knows the stored ticket", user);
        assertEquals(uid, user.uid);
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        // Depth-first: the view itself is checked first, then its children in index order; the
        // first match wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The shown view whose text is the given one, or null. */
    protected static TextView findText(View v, String text) {
        // Only views that are shown and whose text equals exactly match, so hidden copies of a
        // label elsewhere in the tree are skipped.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** The view of the dialog shown under the tag, or null. */
    protected static View dialog(FragmentActivity a, String tag) {
        DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        // A dialog fragment that is not added, or has no view yet, counts as absent.
        return d == null || d.getView() == null || !d.isAdded() ? null : d.getView();
    }

    /** The view of the page on top (the last fragment put into the content). */
    protected static View page(FragmentActivity a) {
        // Throws NullPointerException when no fragment sits in the content container.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    /** Types into the edit field in the view. */
    protected static void type(View field, String text) {
        // The edit field may be the view itself or a descendant; without one, find returns null
        // and setText throws NullPointerException.
        find(field, EditText.class).setText(text);
        idle();
    }

    /** A user's click, a while after the last one (past the double-click guard). */
    protected static void click(View v) {
        assertTrue("shown", v != null && v.isShown());
        // Each click moves the system clock by one second, which is how consecutive clicks clear
        // the guard that coldStart reset; idle() then runs whatever the click posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        v.performClick();
        idle();
    }
}
