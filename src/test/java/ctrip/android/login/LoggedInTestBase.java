package ctrip.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.UserInfoStorage;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.util.CheckDoubleClick;
import stubs.server.LoginServer;

/**
 * Base of the binding tests (J19-J21): the local server, an account on it, a member logged in by
 * password through login/sendLogin, and a page of another module (host) that calls the Bus keys.
 */
public abstract class LoggedInTestBase {

    protected LoginServer server;
    protected String uid;
    protected CtripBaseActivity host;

    @Before
    public void logIn() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        logOutLocally();
        // a new process for each test: the singletons of an earlier test hold its application
        for (Class<?> c : new Class<?>[]{ThirdPartyLoginManager.class, ThirdBindManager.class, UserInfoStorage.class,
                LoginSessionCache.class, LoginSender.class, LoginSessionManager.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        java.lang.reflect.Field last = CheckDoubleClick.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2); // the debounce time of an earlier test's clock
        uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        final String[] result = new String[1];
        Bus.asyncCallData(RuntimeEnvironment.getApplication(), "login/sendLogin", (code, data) -> result[0] = code, "traveller", "Secret123");
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        assertEquals(uid, server.state().liveUser(CtripLoginManager.getLoginTicket()).uid);
        host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        logOutLocally();
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    protected static void logOutLocally() {
        CtripLoginManager.updateLoginStatus(0);
        CtripLoginManager.updateUserModel(new UserInfoViewModel());
        CtripLoginManager.updateLoginSession("auth_ticket", "");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue("waited in vain", done.getAsBoolean());
    }

    /** Opens the activity started last (by the host or any screen), which must be of the type. */
    protected <T extends Activity> T openNext(Class<T> type) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return a;
    }

    /** The first view of the type in the tree, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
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
        return d == null || d.getView() == null || !d.isAdded() ? null : d.getView();
    }

    protected static void click(View v) {
        assertTrue("shown", v != null && v.isShown());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the double-click guard
        v.performClick();
        idle();
    }
}
