/*
 * Drives SzywQuickVerifyApi under Robolectric against the local test server and the carrier auth
 * stub. Before each test a SIM operator and subscriber id are set on the shadowed
 * TelephonyManager. init and loginToken turn the callback methods into blocking calls that return
 * the callback's arguments as an array. The single test checks that login tokens are refused until
 * an init with the right secret succeeds, what the token carries, and the failure when the SIM
 * goes away.
 */
package com.caltevan.verify.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.cmic.sso.sdk.b.a;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;

import ctrip.android.login.LoginTestBase;

/**
 * Carrier quick-verify SDK: init asks the broker (local server) for the carrier's credentials, then
 * the one-tap login token carries the carrier's answer for the SIM's number.
 */
public class SzywQuickVerifyApiTest extends LoginTestBase {

    private static final String PHONE = "13812345678";

    @Before
    public void insertSim() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSubscriberId("460001234567890");
    }

    private static Object[] init(SzywQuickVerifyApi api, String appId, String secret) {
        // A one-slot array holds the answer because the lambda cannot assign a local; waitFor
        // polls until the callback has filled it.
        Object[][] result = new Object[1][];
        api.init(appId, secret, (code, msg) -> result[0] = new Object[]{code, msg});
        waitFor(() -> result[0] != null);
        return result[0];
    }

    private static Object[] loginToken(SzywQuickVerifyApi api) {
        Object[][] result = new Object[1][];
        api.getQuickLoginToken((code, msg, json) -> result[0] = new Object[]{code, msg, json});
        waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void initThenLoginTokenForTheSimsNumber() throws Exception {
        server.state().registerBrokerApp("qv-app", "qvSecret1");
        String carrierToken = server.state().issueCarrierToken(PHONE);
        // The stub SIM holds the server-issued carrier token, so the login token can be traced
        // back to it below.
        a.setSim(PHONE, carrierToken);
        Activity activity = open(Activity.class, null).get();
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
        // Masking keeps the first three and last four digits: 13812345678 becomes 138****5678.
        assertEquals("138****5678", json.getString("mobile"));
        // The token is undone in reverse: URL-decoded, then Base64-decoded, then parsed as JSON.
        JSONObject packed = new JSONObject(new String(Base64.decode(URLDecoder.decode(json.getString("token"), "utf-8"), Base64.DEFAULT)));
        assertEquals("qv-app", packed.getString("appId"));
        assertFalse("the secret stays on the phone", packed.has("appKey"));
        assertEquals("460001234567890", packed.getString("imsi"));
        // isp is a JSON string nested in the packed token, and it holds the carrier's token
        // unchanged.
        assertEquals(carrierToken, new JSONObject(packed.getString("isp")).getString("token"));

        // no usable SIM: the carrier's failure is reported
        a.setSim(null, null);
        Object[] failed = loginToken(api);
        assertEquals(-1, failed[0]);
        assertEquals("M-取号失败", failed[1]);
        assertNull(failed[2]);
    }
}
