/*
 * An activity with no screen of its own. onCreate inspects the incoming URI, starts at most one
 * other screen, and finishes itself in every case.
 */
package ctrip.business.schema;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import ctrip.business.login.CtripLoginManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.login.CtripLoginModel;

/**
 * Handles the program's own ctrip:// URIs, given as the Intent data: a ctrip://wireless/...login...
 * URI opens the login (unless a member is already logged in), ctrip://wireless/h5?url=... opens the
 * H5 page whose relative path the url parameter carries in Base64; any other URI is dropped.
 */
public class IntentUriHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // If a member is already logged in, a login URI falls through to the H5 check, which it
        // fails, so the URI is dropped.
        if (isLoginUri(uri) && !CtripLoginManager.isMemberLogin()) {
            CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(1, "").creat(), this);
        } else if (uri != null && "wireless".equalsIgnoreCase(uri.getHost()) && "/h5".equalsIgnoreCase(uri.getPath()) && uri.getQueryParameter("url") != null) {
            try {
                // For example, a url parameter that decodes to a/b.html opens "/a/b.html"; the
                // decoded bytes become a String using the platform's default charset.
                CtripH5Manager.openUrl(this, "/" + new String(Base64.decode(uri.getQueryParameter("url"), Base64.DEFAULT)), "");
            } catch (IllegalArgumentException e) {
                // the url parameter is not valid Base64; the URI is dropped
            }
        }
        // Reached on every path, so the activity never stays on the back stack.
        finish();
    }

    static boolean isLoginUri(Uri uri) {
        if (uri == null || !"ctrip".equalsIgnoreCase(uri.getScheme()) || !"wireless".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        // This is a case-insensitive substring match, so paths such as /Login and /userlogin/x
        // both count.
        return path != null && path.toLowerCase().contains("login");
    }
}
