// Stand-in for the WeChat OpenSDK class com.tencent.mm.opensdk.openapi.WXAPIFactory (the sign-in
// SDK can't be had here). The WeChat app it talks to is simulated: it counts as installed, and
// approves every request, once a run or test names the auth code it hands back with
// setApprovedAuthCode; with none set it is "not installed" and sendReq fails. An approved request
// is answered asynchronously, as WeChat does, by starting the app's <package>.wxapi.WXEntryActivity
// with the answer in its Intent extras, where handleIntent passes it to the activity's handler.
// The last request WeChat received is kept for lastReceivedRequest, as the WeChat app would see it.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public final class WXAPIFactory {
    private static volatile String approvedAuthCode;
    private static volatile BaseReq lastReceivedRequest;

    private WXAPIFactory() {
    }

    /** The auth code the simulated user approves with; null uninstalls WeChat. */
    public static void setApprovedAuthCode(String authCode) {
        approvedAuthCode = authCode;
    }

    /** The last request the simulated WeChat app received (null before any). */
    public static BaseReq lastReceivedRequest() {
        return lastReceivedRequest;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context);
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return approvedAuthCode != null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            final String code = approvedAuthCode;
            if (code == null || req == null) {
                return false;
            }
            final BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = code;
                auth.state = ((SendAuth.Req) req).state;
                resp = auth;
            } else if (req instanceof WXLaunchMiniProgram.Req) {
                resp = new WXLaunchMiniProgram.Resp();
            } else if (req instanceof OpenWebview.Req) {
                resp = new OpenWebview.Resp();
            } else {
                return false;
            }
            lastReceivedRequest = req;
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Bundle extras = new Bundle();
                    resp.toBundle(extras);
                    Intent intent = new Intent();
                    intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
                    intent.putExtras(extras);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getExtras() == null || !intent.hasExtra("_wxapi_command_type")) {
                return false;
            }
            Bundle extras = intent.getExtras();
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp(extras);
                    break;
                case WXLaunchMiniProgram.TYPE:
                    resp = new WXLaunchMiniProgram.Resp();
                    resp.fromBundle(extras);
                    break;
                case OpenWebview.TYPE:
                    resp = new OpenWebview.Resp();
                    resp.fromBundle(extras);
                    break;
                default:
                    return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
