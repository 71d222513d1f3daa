/*
 * Asks the user whether the app named in the launch extras may be authorized, then sends exactly
 * one answer back to it and closes. The command type, package and state from the extras are kept
 * in fields and echoed back with every answer. A click on Allow starts a request for an
 * authorization code, and that request's outcome decides between allowed and failed. Any other
 * click refuses, and Back cancels. Every path ends in sendResult, whose flag drops later answers,
 * for example a network reply that arrives after Back.
 */
package ctrip.android.login.view.oauth;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.R;
import ctrip.android.login.oauth.OAuthResultSender;

/**
 * After an OAuth login (login type 6) the user allows or refuses the outside app that asked.
 * The extras are those of the app's request; the answer goes back to it through
 * OAuthResultSender: 0 allowed (with the code the server grants the app), -1 the grant failed
 * (with the server's message), -4 refused, -2 cancelled with Back.
 */
public class CommonAuthorizeActivity extends CtripBaseActivity implements View.OnClickListener {

    public static final int RESULT_ALLOWED = 0;
    public static final int RESULT_FAILED = -1;
    public static final int RESULT_CANCELLED = -2;
    public static final int RESULT_REFUSED = -4;

    /**
     * These stay 0 and null when the activity starts without extras, and are sent back as they
     * are.
     */
    private int commandType;
    private String appPackage;
    private String requestState;
    /**
     * Set by the first sendResult call; it blocks a second answer from another click, a request
     * callback or Back.
     */
    private boolean resultSent;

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
        // Listeners are set only on the allow button and the refuse text, so every other click is
        // a refusal.
        if (v.getId() != R.id.bAuthorizeAllow) {
            sendResult(RESULT_REFUSED, "", null);
            return;
        }
        // the ticket rides on the request; the server ties the code to its user and the app
        Map<String, Object> params = new HashMap<>();
        params.put("appPackage", appPackage);
        params.put("state", requestState);
        // The request carries only the package and the state; the reply is parsed into a fastjson
        // JSONObject.
        CTHTTPRequest<JSONObject> request = CTHTTPRequest.buildHTTPRequest("14458/getAuthorizeCode.json", params, JSONObject.class);
        CTHTTPClient.getInstance().sendRequest(request, new CTHTTPCallback<JSONObject>() {
            @Override
            public void onResponse(CTHTTPResponse<JSONObject> response) {
                JSONObject answer = response.responseBean;
                // getIntValue reads a missing returnCode as 0, the same as success.
                if (answer != null && answer.getIntValue("returnCode") == 0) {
                    sendResult(RESULT_ALLOWED, "", answer.getString("code"));
                } else {
                    // A null body fails with an empty message, while the server's message itself
                    // may be null.
                    sendResult(RESULT_FAILED, answer == null ? "" : answer.getString("message"), null);
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                // The message is the exception's text form, or "null" when the error carries no
                // exception.
                sendResult(RESULT_FAILED, String.valueOf(error.exception), null);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and answers with a cancel, so the calling app gets an answer
        // instead of a silent close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendResult(RESULT_CANCELLED, "", null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendResult(int errorCode, String errorMessage, String code) {
        // Only the first of refuse, cancel, grant or failure reaches the calling app; later calls
        // return here.
        if (resultSent) {
            return;
        }
        resultSent = true;
        OAuthResultSender.sendOAuthResult(this, commandType, appPackage, errorCode, errorMessage, requestState, code);
        // Closes the page right after the answer, so no second answer can come from this screen.
        finish();
    }
}
