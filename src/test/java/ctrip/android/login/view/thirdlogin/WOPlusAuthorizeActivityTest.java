/*
 * Follows a WO+ login from WOPlusAuthorizeActivity onward. The source is set on
 * ThirdPartyLoginManager, and the activity opens on an authUrl at the server. Its WebViewClient is
 * then handed a redirect carrying a code the server issued for a new WO+ identity. That opens
 * WOPlusBindActivity, whose bind button leads to WOPlusAccountBindActivity, where a wrong password
 * and then the right one are tried. Success is read from the DLG_LOGIN_SUCESS dialog, the server's
 * binding and the logged-in user.
 */
package ctrip.android.login.view.thirdlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ctrip.android.login.LoginTestBase;
import ctrip.android.login.R;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.view.thirdlogin.binder.WOPlusAccountBindActivity;
import ctrip.android.login.view.thirdlogin.binder.WOPlusBindActivity;
import ctrip.business.login.CtripLoginManager;

/**
 * Nothing in the built program starts the WO+ login (only the old login page's unicom button
 * did), so the chain starts at the activity that start would open, with the source it would set:
 * the WO+ page's redirect with a code, then the bind screens for an unbound WO+ account.
 */
public class WOPlusAuthorizeActivityTest extends LoginTestBase {

    @Test
    public void woPlusLoginBindsExistingAccount() {
        String uid = server.createAccount("traveller", "13800001111", "Secret123", true);
        // The source is set before the activity opens, as the start path would set it.
        ThirdPartyLoginManager.getInstance().thirdPartySource = ThirdPary_SourceType.wo;
        Intent start = new Intent(RuntimeEnvironment.getApplication(), WOPlusAuthorizeActivity.class)
                .putExtra("authUrl", server.baseUrl() + "/wo/authorize");
        WOPlusAuthorizeActivity auth = open(WOPlusAuthorizeActivity.class, start).get();
        WebView web = find(auth.getWindow().getDecorView(), WebView.class);
        // createThirdIdentity returns the authorization code the server will accept for the
        // identity wo-open-1.
        String code = server.createThirdIdentity("wo", "wo-open-1", "wo");
        // true means the client took over the redirect instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://m.travel.example?code=" + code));
        WOPlusBindActivity choose = openNext(WOPlusBindActivity.class);
        // The authorize page finishes once the choice screen is started.
        assertTrue(auth.isFinishing());
        click(choose.findViewById(R.id.btn_wo_bind));
        WOPlusAccountBindActivity bind = openNext(WOPlusAccountBindActivity.class);
        type(bind.findViewById(R.id.wo_account_edInfoBar), "traveller");
        type(bind.findViewById(R.id.wo_password_edInfoBar), "Wrong1234");
        click(bind.findViewById(R.id.wo_account_bind_button));
        // A wrong password shows the password toast and leaves nobody logged in.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CtripLoginManager.isMemberLogin());

        type(bind.findViewById(R.id.wo_password_edInfoBar), "Secret123");
        click(bind.findViewById(R.id.wo_account_bind_button));
        // The dialog tag keeps its own spelling; waiting for it shows the second attempt
        // succeeded.
        waitFor(() -> dialog(bind, "DLG_LOGIN_SUCESS") != null);
        assertEquals(uid, server.state().bindingOf(uid, "wo").uid);
        assertLoggedInAs(uid);
    }
}
