package com.caltevan.verify.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.cmic.sso.sdk.b.a;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.concurrent.atomic.AtomicReference;

import ctrip.android.login.manager.GatewayUrlConfig;
import stubs.server.LoginServer;

/**
 * J32 carrier quick-verify SDK: init asks the broker (local server) for the carrier's credentials, then
 * the one-tap login token carries the carrier's answer for the SIM's number.
 */
@RunWith(RobolectricTestRunner.class)
public class SzywQuickVerifyApiTest {

    private static final String PHONE = "13812345678";
    private LoginServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginServer.start(0);
        GatewayUrlConfig.setBaseUrl(server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSubscriberId("460001234567890");
    }

    @After
    public void tearDown() {
        a.setSim(null, null);
        GatewayUrlConfig.setBaseUrl(null);
        server.stop();
    }

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        for (int i = 0; i < 250 && ref.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ref.get();
    }

    private static Object[] init(SzywQuickVerifyApi api, String appId, String secret) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        api.init(appId, secret, (code, msg) -> result.set(new Object[]{code, msg}));
        return await(result);
    }

    private static Object[] loginToken(SzywQuickVerifyApi api) throws InterruptedException {
        AtomicReference<Object[]> result = new AtomicReference<>();
        api.getQuickLoginToken((code, msg, json) -> result.set(new Object[]{code, msg, json}));
        return await(result);
    }

    @Test
    public void initThenLoginTokenForTheSimsNumber() throws Exception {
        server.state().registerBrokerApp("qv-app", "qvSecret1");
        String carrierToken = server.state().issueCarrierToken(PHONE);
        a.setSim(PHONE, carrierToken);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SzywQuickVerifyApi api = SzywQuickVerifyApi.getQuickVerifyApi(activity);

        // before a successful init no token; a wrong secret cannot read the broker's answer
        assertEquals(-1, loginToken(api)[0]);
        assertEquals(-1, init(api, "qv-app", "wrongKey9")[0]);
        assertEquals(-1, loginToken(api)[0]);

        assertEquals(0, init(api, "qv-app", "qvSecret1")[0]);
        assertEquals(1, SzywQuickVerifyApi.operatorType);
        Object[] login = loginToken(api);
        assertEquals("success", login[1]);
        JSONObject json = (JSONObject) login[2];
        assertEquals("138****5678", json.getString("mobile"));
        JSONObject packed = new JSONObject(new String(Base64.decode(URLDecoder.decode(json.getString("token"), "utf-8"), Base64.DEFAULT)));
        assertEquals("qv-app", packed.getString("appId"));
        assertEquals("460001234567890", packed.getString("imsi"));
        assertEquals(carrierToken, new JSONObject(packed.getString("isp")).getString("token"));

        // no usable SIM: the carrier's failure is reported
        a.setSim(null, null);
        Object[] failed = loginToken(api);
        assertEquals(-1, failed[0]);
        assertEquals("M-取号失败", failed[1]);
        assertNull(failed[2]);
    }
}
