/*
 * Builds the register page path, adding the mobile number as a query parameter when one is given,
 * and opens it through the H5 manager from a lazily created singleton.
 */
package ctrip.android.login.manager;

import android.app.Activity;
import android.net.Uri;

import ctrip.android.view.h5.CtripH5Manager;
import ctrip.foundation.util.StringUtil;

/**
 * Opens the register page (an H5 page), prefilled with a mobile number when one is given.
 */
public class RegisterHelper {
    private static final String REGISTER_PAGE = "/register/index.html#mobilevalidate";
    private static RegisterHelper instance;

    public static synchronized RegisterHelper getInstance() {
        if (instance == null) {
            instance = new RegisterHelper();
        }
        return instance;
    }

    public void openRegister(Activity activity, String mobile) {
        if (activity == null) {
            return;
        }
        // Uri.encode escapes the number; for example, "+86 138" becomes "%2B86%20138". The
        // "?mobile=" text is appended after "#mobilevalidate", so by URL syntax it ends up inside
        // the fragment.
        String url = StringUtil.emptyOrNull(mobile) ? REGISTER_PAGE : REGISTER_PAGE + "?mobile=" + Uri.encode(mobile);
        CtripH5Manager.openUrl(activity, url, "");
    }
}
