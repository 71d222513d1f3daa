package ctrip.android.login.view.countrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.manager.GatewayUrlConfig;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import stubs.server.LoginServer;

/** J12: Bus login/selectCountryCode opens the list the server sends; a row picked reaches the callback. */
@RunWith(RobolectricTestRunner.class)
public class CountryCodeSelectTest {

    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        // a fresh process: the list has not been fetched yet
        LoginSessionManager.getInstance().setLoginPending(false);
    }

    @After
    public void tearDown() {
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    @Test
    public void picksCountryFromServerList() throws Exception {
        CtripBaseActivity host = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        GetCountryCode.CountryCodeInfoModel current = new GetCountryCode.CountryCodeInfoModel();
        current.cn = "中国";
        current.code = 86;
        current.open = 1;
        GetCountryCode.CountryCodeInfoModel[] picked = new GetCountryCode.CountryCodeInfoModel[1];
        Bus.callData(host, "login/selectCountryCode", current, (CtripLoginManager.CountryCodeSelCallBack) m -> picked[0] = m);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(CTCountryCodesSelActivity.class.getName(), next.getComponent().getClassName());
        CTCountryCodesSelActivity screen = Robolectric.buildActivity(CTCountryCodesSelActivity.class, next).setup().get();

        List<TextView> labels = new ArrayList<>();
        for (int i = 0; i < 250 && labels.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            collect(screen.findViewById(R.id.country_amazing_list_view), labels);
        }
        // the server's list (its first entry is "中国"; the bundled file's is "中国大陆")
        assertEquals("中国", labels.get(0).getText().toString());
        TextView hongKong = null;
        for (TextView t : labels) {
            if ("中国香港".contentEquals(t.getText())) hongKong = t;
        }
        assertNotNull(hongKong);
        ((View) hongKong.getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(852, picked[0].code);
        assertEquals("中国香港", picked[0].cn);
        assertTrue(screen.isFinishing());
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getId() == R.id.country_label && v.isShown()) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
