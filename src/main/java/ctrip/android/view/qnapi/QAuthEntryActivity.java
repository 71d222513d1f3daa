/*
 * Runs an authorization handoff to a third-party SDK and turns its result into an account binding.
 * startAuth stores the caller's callback in a static field, then launches this activity with a
 * flag and a token. onCreate creates the SDK API and sends the request built in sendAuthRequest.
 * The SDK's answer comes through onNewIntent into onResp, which on success posts the auth code to
 * a bind service while a progress dialog is shown. Each handled outcome goes to notifyResult as
 * 200 (bound), 201 (failed) or 202 (cancelled), and the activity then finishes.
 */
package ctrip.android.view.qnapi;

import android.content.Intent;
import android.os.Bundle;

import com.miderel.patchdispatcher.ASMUtils;
import com.mirazo.sdk.api.QAPIFactory;
import com.mirazo.sdk.api.QAuthAPI;
import com.mirazo.sdk.api.QAuthEventHandler;
import com.mirazo.sdk.model.QAuthReq;
import com.mirazo.sdk.model.QAuthResp;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.manager.serverapi.QunaerBind;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.StringUtil;

/**
 * 授权链路中间Activity
 */
public class QAuthEntryActivity extends CtripBaseActivity implements QAuthEventHandler {

    /**
     * Created in onCreate and used again by onNewIntent to route the SDK's result to onResp.
     */
    private QAuthAPI authAPI;
    private boolean needSendReq;
    private String specifiedToken; // 指定授权账号的token
    /**
     * Static so that the callback set by startAuth, before any instance exists, is reachable from
     * the launched activity; each startAuth call replaces the previous callback.
     */
    private static CtripLoginManager.QunaerBindCallback qunarBindCallback;
    private final String bindType = "qunar_both";
    /**
     * Kept so dismissBindingDialog can close the dialog opened by showBindingDialog; it stays null
     * until a 200 auth result arrives.
     */
    private CtripBaseDialogFragmentV2 progressDialog;

    /**
     * 入口方法，发起授权
     *
     * @param activity 上下文
     * @param token    特定授权token
     */
    public static void startAuth(CtripBaseActivity activity, String token, CtripLoginManager.QunaerBindCallback callback) {
        // If ASMUtils returns a handler for this class key and method index 1, the call and its
        // arguments go to that handler and the body below is skipped; each method here starts with
        // the same guard under its own index.
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 1) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 1).accessFunc(1, new Object[]{activity, token, callback}, null);
            return;
        }
        // The needSendReq extra is what makes onCreate send the request, and the callback is
        // stored before startActivity so it is in place when the new activity reports.
        Intent intent = new Intent(activity, QAuthEntryActivity.class);
        intent.putExtra("needSendReq", true);
        intent.putExtra("specifiedToken", token);
        qunarBindCallback = callback;
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 2) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 2).accessFunc(2, new Object[]{savedInstanceState}, this);
            return;
        }
        super.onCreate(savedInstanceState);
        //获取API
        authAPI = QAPIFactory.createQAuthAPI(this);
        // Defaults to false, so a launch without this extra only creates the API and sends
        // nothing.
        needSendReq = getIntent().getBooleanExtra("needSendReq", false);
        specifiedToken = getIntent().getStringExtra("specifiedToken");
        if (needSendReq) {
            sendAuthRequest();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 3) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 3).accessFunc(3, new Object[]{intent}, this);
            return;
        }
        super.onNewIntent(intent);
        // setIntent comes first so getIntent returns the intent just delivered rather than the
        // starting one; handleIntent then gets it with this activity as handler, which is how
        // onResp is reached.
        setIntent(intent);
        authAPI.handleIntent(getIntent(), this);
    }

    /**
     * 发送授权认证请求
     */
    private void sendAuthRequest() {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 4) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 4).accessFunc(4, new Object[0], this);
            return;
        }
        //实例化请求消息实体
        QAuthReq req = new QAuthReq();
        //设置请求参数
        if (Env.isUAT()) {
            authAPI.setEnv(1);
            req.redirectUri = "http://accounts.uat.app.example";//授权登录回调的URI
            req.appid = "YOUR_UAT_APP_ID";
        } else {
            req.redirectUri = "https://accounts.app.example";
            req.appid = "YOUR_APP_ID";
            authAPI.setEnv(2);
        }
        // 增加指定账号登录的Token
        req.ext = "{\"scope\":\"base_info,naquhua\",\"specifiedToken\":\"" + specifiedToken + "\"}";
        //发送授权请求
        authAPI.sendReq(req);
    }

    /**
     * 处理授权回调结果
     */
    @Override
    public void onResp(QAuthResp resp) {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 5) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 5).accessFunc(5, new Object[]{resp}, this);
            return;
        }
        // SDK codes are remapped: SDK 201 (cancel) is reported as 202 and SDK 202 (failure) as
        // 201. Callers therefore see 200 success, 201 failure and 202 cancel; any other code
        // reports nothing and leaves the activity open.
        switch (resp.statusCode) {
            case 200://授权成功
                String authCode = resp.authCode;
                showBindingDialog();

                // The auth code is exchanged with the bind service under the type held in
                // bindType, after the progress dialog is shown.
                QunaerBind.QunaerBindResquest request = new QunaerBind.QunaerBindResquest("AuthCode", authCode, bindType);
                CTHTTPRequest httpRequest = CTHTTPRequest.buildHTTPRequest(request.getPath(), request, QunaerBind.QunaerBindResponse.class);
                CTHTTPClient.getInstance().sendRequest(httpRequest, new CTHTTPCallback<QunaerBind.QunaerBindResponse>() {
                    @Override
                    public void onResponse(CTHTTPResponse<QunaerBind.QunaerBindResponse> response) {
                        if (ASMUtils.getInterface("f871e2ec19f9a92d92d05bde34eb9aca", 1) != null) {
                            ASMUtils.getInterface("f871e2ec19f9a92d92d05bde34eb9aca", 1).accessFunc(1, new Object[]{response}, this);
                            return;
                        }
                        dismissBindingDialog();
                        String message = response.responseBean.message;
                        // ReturnCode 0 means bound and is reported as 200, anything else as 201;
                        // the server message is passed on when it is not empty, otherwise a
                        // default text is used.
                        if (response.responseBean.ReturnCode == 0) {
                            // 绑定成功，进行回调
                            notifyResult(200, StringUtil.isEmpty(message) ? "绑定成功" : message);
                        } else {
                            notifyResult(201, StringUtil.isEmpty(message) ? "绑定失败" : message);
                        }
                        QAuthEntryActivity.this.finish();
                    }

                    @Override
                    public void onError(CTHTTPError error) {
                        if (ASMUtils.getInterface("f871e2ec19f9a92d92d05bde34eb9aca", 2) != null) {
                            ASMUtils.getInterface("f871e2ec19f9a92d92d05bde34eb9aca", 2).accessFunc(2, new Object[]{error}, this);
                            return;
                        }
                        dismissBindingDialog();
                        // A transport error has no server message, so a fixed failure text goes
                        // out with 201 before the activity finishes.
                        notifyResult(201, "绑定失败");
                        QAuthEntryActivity.this.finish();
                    }
                });
                break;
            case 201://授权取消
                notifyResult(202, "授权取消");
                finish();
                break;
            case 202://授权失败
                notifyResult(201, "授权失败");
                finish();
                break;
            default:
                break;
        }
    }

    private void notifyResult(int code, String message) {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 6) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 6).accessFunc(6, new Object[]{code, message}, this);
            return;
        }
        // With no callback registered the result is dropped, but the callers still finish the
        // activity.
        if (qunarBindCallback != null) {
            qunarBindCallback.onResponse(new CtripLoginManager.QunaerResponse(code, message));
        }
    }

    private void showBindingDialog() {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 7) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 7).accessFunc(7, new Object[0], this);
            return;
        }
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder progressDialogBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS,
                "progress_qauth");
        // The dialog is built as not backable and not spaceable, with business cancel enabled, and
        // shows a binding-in-progress text.
        progressDialogBuilder.setBackable(false).setBussinessCancleable(true).setSpaceable(false).setDialogContext("绑定中...");
        progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), progressDialogBuilder.creat(), null, this);
    }

    private void dismissBindingDialog() {
        if (ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 8) != null) {
            ASMUtils.getInterface("d3d251ef8e224ae955d9970054b8270b", 8).accessFunc(8, new Object[0], this);
            return;
        }
        if (progressDialog != null) {
            progressDialog.dismissSelf();
        }
    }

}
