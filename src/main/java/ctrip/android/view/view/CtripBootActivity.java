/*
 * Routes the launch once. A recreated activity (savedInstanceState not null) does nothing, a data
 * URI whose scheme is ctrip in any letter case goes unchanged to IntentUriHandlerActivity, and any
 * other start opens login with a model built from 1 and an empty string.
 */
package ctrip.android.view.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.schema.IntentUriHandlerActivity;

/**
 * The launcher. Started with a ctrip:// URI (e.g. by WXEntryActivity) it hands the URI to the
 * program's URI handling; otherwise it opens the login.
 */
public class CtripBootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing runs only on the first creation, so a restore after a configuration change or
        // process death opens no second screen.
        if (savedInstanceState != null) {
            return;
        }
        Uri uri = getIntent().getData();
        if (uri != null && "ctrip".equalsIgnoreCase(uri.getScheme())) {
            Intent intent = new Intent(this, IntentUriHandlerActivity.class);
            intent.setData(uri);
            startActivity(intent);
        } else {
            CtripLoginManager.goLogin(new CtripLoginModel.LoginModelBuilder(1, "").creat(), this);
        }
    }
}
