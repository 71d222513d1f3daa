package ctrip.android.login.view.commonlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.h5.CtripH5Activity;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.view.CtripBootActivity;
import stubs.server.LoginServer;

/** J15: the login page's agreement links open the H5 pages; the reset page's hotline goes to the Bus "call" module. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageLinksTest {

    private LoginServer server;
    private CtripLoginActivity login;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        Intent next = shadowOf(Robolectric.buildActivity(CtripBootActivity.class).setup().get()).getNextStartedActivity();
        login = Robolectric.buildActivity(CtripLoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void agreementLinksAndHotline() {
        assertEquals(H5URL.H5_BASE_URL + "/about/common/agreement/index?HY3TYPE=1&back=true&type=1", openedPage(R.id.tvServiceProtocol));
        assertEquals(H5URL.H5_BASE_URL + "/about/common/agreement/index?HY3TYPE=1&back=true&type=2", openedPage(R.id.tvServicePolicy));

        // no module of this program answers "call/...": the hotline tap only reaches the Bus; an observer
        // registered for the host sees the call and answers as an absent module does
        List<Object[]> calls = new ArrayList<>();
        Bus.register(new BusObject("call") {
            public void onBundleCreate() {
            }

            public Object doDataJob(Context context, String bizName, Object... param) {
                calls.add(new Object[]{bizName, param});
                return null;
            }

            public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... param) {
                listener.asyncCallResult("fail");
            }

            public Object doURLJob(Context context, String url) {
                return null;
            }

            public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
            }
        });
        login.findViewById(R.id.tvLoginGetPw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("call/getChannelNumber", calls.get(0)[0]);
        login.findViewById(R.id.prompt_dial).performClick();
        assertEquals(2, calls.size());
        assertEquals("call/goCall", calls.get(1)[0]);
        Object[] args = (Object[]) calls.get(1)[1];
        assertEquals(login, args[0]);
        assertEquals("CustomerService_Member", args[2]);
        assertTrue(login.findViewById(R.id.prompt_dial).isShown());
    }

    /** Taps a link and returns the URL the H5 page it opens loads. */
    private String openedPage(int linkId) {
        login.findViewById(linkId).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CtripH5Activity.class.getName(), intent.getComponent().getClassName());
        CtripH5Activity page = Robolectric.buildActivity(CtripH5Activity.class, intent).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return shadowOf(web).getLastLoadedUrl();
    }
}
