/*
 * Checks that each agreement link opens CtripH5Activity on the agreement URL, type=1 for the
 * service protocol and type=2 for the policy. It also checks that the hotline path ends in Bus
 * calls to the "call" module. A BusObject registered under "call" records every doDataJob call as
 * a pair of bizName and arguments, so the assertions can read the calls in the order they came.
 */
package ctrip.android.login.view.commonlogin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.view.h5.CtripH5Activity;
import ctrip.android.view.h5.url.H5URL;

/** The login page's agreement links open the H5 pages; the reset page's hotline goes to the Bus "call" module. */
public class LoginPageLinksTest extends LoginTestBase {

    /**
     * A field so that openedPage can tap links on the same page.
     */
    private CtripLoginActivity login;

    @Test
    public void agreementLinksAndHotline() {
        login = openLoginPage();
        assertEquals(H5URL.H5_BASE_URL + "/about/common/agreement/index?HY3TYPE=1&back=true&type=1", openedPage(R.id.tvServiceProtocol));
        assertEquals(H5URL.H5_BASE_URL + "/about/common/agreement/index?HY3TYPE=1&back=true&type=2", openedPage(R.id.tvServicePolicy));

        // no module of this program answers "call/...": the hotline tap only reaches the Bus; an observer
        // registered for the host sees the call and answers as an absent module does
        List<Object[]> calls = new ArrayList<>();
        // Registered only after the link checks, so the list holds just the hotline calls.
        Bus.register(new BusObject("call") {
            public void onBundleCreate() {
            }

            public Object doDataJob(Context context, String bizName, Object... param) {
                calls.add(new Object[]{bizName, param});
                return null;
            }

            public void doAsyncDataJob(Context context, String bizName, AsyncCallResultListener listener, Object... param) {
                // Async calls are answered with "fail".
                listener.asyncCallResult("fail");
            }

            public Object doURLJob(Context context, String url) {
                return null;
            }

            public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {
            }
        });
        click(login.findViewById(R.id.tvLoginGetPw));
        // Tapping the reset link already reaches the Bus once, with call/getChannelNumber.
        assertEquals("call/getChannelNumber", calls.get(0)[0]);
        click(login.findViewById(R.id.prompt_dial));
        // Exactly two calls means the dial tap made one call and nothing else.
        assertEquals(2, calls.size());
        assertEquals("call/goCall", calls.get(1)[0]);
        Object[] args = (Object[]) calls.get(1)[1];
        assertEquals(login, args[0]);
        // Argument 0 is the login activity and argument 2 the channel name; argument 1 is not
        // checked.
        assertEquals("CustomerService_Member", args[2]);
        assertTrue(login.findViewById(R.id.prompt_dial).isShown());
    }

    /** Taps a link and returns the URL the H5 page it opens loads. */
    private String openedPage(int linkId) {
        click(login.findViewById(linkId));
        CtripH5Activity page = openNext(CtripH5Activity.class);
        // find searches the decor view for the WebView; the shadow gives the URL last passed to
        // it.
        return shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
    }
}
