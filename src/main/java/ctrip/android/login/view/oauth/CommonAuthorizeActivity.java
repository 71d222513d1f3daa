package ctrip.android.login.view.oauth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.login.R;
import ctrip.android.login.oauth.OAuthResultSender;

/**
 * After an OAuth login (login type 6) the user allows or refuses the outside app that asked.
 * The extras are those of the app's request; the answer goes back to it through
 * OAuthResultSender: 0 allowed, -4 refused, -2 cancelled with Back.
 */
public class CommonAuthorizeActivity extends CtripBaseActivity implements View.OnClickListener {

    public static final int RESULT_ALLOWED = 0;
    public static final int RESULT_CANCELLED = -2;
    public static final int RESULT_REFUSED = -4;

    private int commandType;
    private String appPackage;
    private String requestState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screens_common_authorize);
        Bundle args = getIntent().getExtras();
        if (args != null) {
            commandType = args.getInt("_ctripapi_command_type");
            appPackage = args.getString("_mmessage_appPackage");
            requestState = args.getString("_ctripapi_sendauth_request_state");
        }
        ((TextView) findViewById(R.id.tvAuthorizeApp)).setText(getString(R.string.screens_authorize_app, appPackage == null ? "" : appPackage));
        findViewById(R.id.bAuthorizeAllow).setOnClickListener(this);
        findViewById(R.id.tvAuthorizeRefuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        sendResult(v.getId() == R.id.bAuthorizeAllow ? RESULT_ALLOWED : RESULT_REFUSED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult(RESULT_CANCELLED);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendResult(int errorCode) {
        OAuthResultSender.sendOAuthResult(this, commandType, appPackage, errorCode, "", requestState);
        finish();
    }
}
