package ctrip.business.schema;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;

/**
 * Handles the program's own ctrip:// URIs, given as the Intent data. Of the wireless pages this
 * program has only the login: a ctrip://wireless/...login... URI opens it (unless a member is
 * already logged in); any other URI has nothing to open here and is dropped.
 */
public class IntentUriHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (isLoginUri(uri) && !CtripLoginManager.isMemberLogin()) {
            CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(1, "").creat(), this);
        }
        finish();
    }

    static boolean isLoginUri(Uri uri) {
        if (uri == null || !"ctrip".equalsIgnoreCase(uri.getScheme()) || !"wireless".equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase().contains("login");
    }
}
