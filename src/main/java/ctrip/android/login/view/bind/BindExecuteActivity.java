/*
 * Runs one attempt to bind a third-party account and reports the outcome to a caller-supplied
 * callback before finishing. start stores the callback and BindThirdType in static fields, and
 * onCreate calls startBind, which opens the provider's login through ThirdPartyLoginManager. A
 * non-empty access string from that login starts a chain of ThirdBindManager requests whose
 * results arrive as event-bus events: token, then uid, then either a permission check or a direct
 * bind. Each onEvent handler unregisters first and registers again only when it fires the next
 * request, so the activity listens only while a request is pending. Results use code 0 for
 * success, 1 for failure and 2 for cancellation, some after a dialog the user must answer.
 */
package ctrip.android.login.view.bind;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;

public class BindExecuteActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

    /**
     * Static because start sets it before the new instance exists; finishWithResult clears it, so
     * one start delivers at most one outcome. Every bind type reports through it, not only
     * BindWechat.
     */
    private static CtripLoginManager.BindWechatCallBack wechatCallBack;
    /**
     * Read by startBind and by the dialog texts; start overwrites it and nothing here clears it.
     */
    private static BindThirdType thirdType;
    /**
     * Holds the progress dialog from the latest showProgressDialog call, which is the one
     * dismissProgressDialog closes.
     */
    private CtripBaseDialogFragmentV2 progressDialog;
    private CtripBaseDialogFragmentV2 singleDialog;
    /**
     * Set in onStart and reset at the end of each onResume, so onResume can tell a restart after
     * onStop from a return after only onPause.
     */
    private boolean started;
    /**
     * True from opening the WeChat login until its callback runs; only the BindWechat path sets
     * it.
     */
    private boolean waitingForAuth;

    /**
     * The static fields must be set before startActivity because the new instance reads them in
     * onCreate; passing 0, 0 to overridePendingTransition turns off the switch animation.
     */
    public static void start(
            Activity activity, BindThirdType type, CtripLoginManager.BindWechatCallBack callBack) {
        Intent intent = new Intent(activity, BindExecuteActivity.class);
        wechatCallBack = callBack;
        thirdType = type;
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startBind();
    }

    @Subscribe
    public void onEvent(LoginResults.AuthenticateResult authenticateResult) {
        // Unregistering first stops further events reaching this handler chain; the success branch
        // registers again just before firing the next request.
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + getClass().getName());

        // A failed call, a non-zero returnCode or an empty token each end the attempt with code 1.
        if (authenticateResult.success
                && authenticateResult.response.resultStatus.returnCode == 0
                && !StringUtil.emptyOrNull(authenticateResult.response.token)) {
            CtripEventBus.register(this);
            LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
            // Uses the token just received to look up the uid bound to the third-party account.
            ThirdBindManager.instance().getUidByThirdToken(authenticateResult.response.token);
        } else {
            dismissProgressDialog();
            finishWithResult(1, "绑定失败");
        }
    }

    @Subscribe
    public void onEvent(LoginResults.GetUidByThirdResult uidResult) {
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + getClass().getName());
        // Three outcomes: returnCode 0 goes on to the permission check with the login token,
        // 550001 binds at once with an empty second argument, and anything else, including a
        // failed call, ends with code 1.
        if (uidResult.success && uidResult.response.resultStatus.returnCode == 0) {
            CtripEventBus.register(this);
            LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
            ThirdBindManager.instance().checkPermission(ThirdBindManager.instance().getLoginToken());
        }
        else if (uidResult.success && uidResult.response.resultStatus.returnCode == 550001) {
            CtripEventBus.register(this);
            LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
            ThirdBindManager.instance().thirdBindByTicket(ThirdBindManager.instance().getLoginToken(), "");
        }
        else {
            dismissProgressDialog();
            finishWithResult(1, "绑定失败");
        }
    }

    @Subscribe
    public void onEvent(LoginResults.CheckPermissionResult permissionResult) {
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + getClass().getName());
        // Closed on both branches because each one next shows a dialog that waits for the user
        // rather than another request.
        dismissProgressDialog();
        // On success the user must confirm through the check_e_bind dialog, where continue binds
        // and cancel ends with code 2.
        if (permissionResult.success && permissionResult.response.resultStatus.returnCode == 0) {
            showExecuteDialog(
                    "",
                    "此" + thirdType.getNameCn() + "号已经绑定另一个云途账号，本次绑定将会导致之前的云途账号无法再继续使用"
                            + thirdType.getNameCn() + "登录，是否继续",
                    "继续",
                    "取消",
                    false,
                    false,
                    "check_e_bind" );
        } else {
            // Also reached when the call itself failed, not only on a non-zero returnCode; the
            // dialog's one button ends with code 1.
            showSingleDialog(
                    this,
                    "绑定失败，此" + thirdType.getNameCn()
                            + "号绑定的云途账号内还有未出行订单或一定数额的资产积分。您可以使用"
                            + thirdType.getNameCn() + "授权登录原账号进行查看。",
                    "check_s_bind");
        }
    }

    @Subscribe
    public void onEvent(LoginResults.ThirdBindResult bindResult) {
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + getClass().getName());
        dismissProgressDialog();
        // Only a successful call with returnCode 0 reports success, passing code 0 and the
        // server's own message; everything else reports code 1.
        if (bindResult.success) {
            if (bindResult.response.resultStatus.returnCode == 0) {
                finishWithResult(bindResult.response.resultStatus.returnCode,
                        bindResult.response.resultStatus.message);
            } else {
                finishWithResult(1, "绑定失败");
            }
        } else {
            finishWithResult(1, "绑定失败");
        }
    }

    public void startBind() {
        // thirdType is null when this activity is launched without going through start; the
        // attempt then ends at once with code 1.
        if (thirdType == null) {
            finishWithResult(1, "绑定异常");
            return;
        }
        switch (thirdType) {
            case BindWechat:
                // Only this provider is checked for installation; when it is missing a toast is
                // shown and the result is code 1.
                if (ThirdPartyLoginManager.getInstance().isWeChatInstalled()) {
                    // Set before the login opens so onResume can treat a return without a restart
                    // as cancellation; the callback clears it.
                    waitingForAuth = true;
                    ThirdPartyLoginManager.getInstance().loginWeChat(
                                                    new CtripLoginManager.ThirdCallback() {
                                                        @Override
                                                        public void onResponse(CtripLoginManager.ThirdResponse response) {
                                                            waitingForAuth = false;
                                                            // Every provider callback below follows the same
                                                            // rule: a non-empty accessStr continues the bind, a
                                                            // message equal to the cancel text ends with code 2,
                                                            // and anything else ends with code 1.
                                                            if (!StringUtil.emptyOrNull(response.accessStr)) {
                                                                showProgressDialog("绑定中...", "progress_qauth");
                                                                // Registered before the request is fired so the
                                                                // activity is already listening when its result
                                                                // event is posted; BindExecuteActivity.this is
                                                                // needed because plain this is the callback object.
                                                                CtripEventBus.register(BindExecuteActivity.this);
                                                                LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
                                                                ThirdBindManager.instance()
                                                                        .getTokenByAuthCode(response.accessStr, thirdType);
                                                            }
                                                            else if ("已取消".equals(response.message)) {
                                                                finishWithResult(2, "取消操作");
                                                            }
                                                            else {
                                                                finishWithResult(1, "绑定失败");
                                                            }
                                                        }
                                                    });
                } else {
                    CommonUtil.showToast("您未安装微信，请先安装微信客户端");
                    finishWithResult(1, "绑定失败");
                }
                break;
            // Baidu and Alipay pass the login string to getTokenByAuthCode, while QQ and Sina pass
            // it to getTokenByAccessToken.
            case BindBaidu:
                ThirdPartyLoginManager.getInstance().loginBaidu(
                        new CtripLoginManager.ThirdCallback() {
                            @Override
                            public void onResponse(CtripLoginManager.ThirdResponse response) {
                                if (!StringUtil.emptyOrNull(response.accessStr)) {
                                    showProgressDialog("绑定中...", "progress_qauth");
                                    CtripEventBus.register(BindExecuteActivity.this);
                                    LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
                                    ThirdBindManager.instance().getTokenByAuthCode(response.accessStr,
                                            thirdType);
                                }
                                else if ("已取消".equals(response.message)) {
                                    finishWithResult(2, "取消操作");
                                }
                                else {
                                    finishWithResult(1, "绑定失败");
                                }
                            }
                        });
                break;
            case BindQQ:
                ThirdPartyLoginManager.getInstance().loginQQ(
                        new CtripLoginManager.ThirdCallback() {
                            @Override
                            public void onResponse(CtripLoginManager.ThirdResponse response) {
                                if (!StringUtil.emptyOrNull(response.accessStr)) {
                                    showProgressDialog("绑定中...", "progress_qauth");
                                    CtripEventBus.register(BindExecuteActivity.this);
                                    LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
                                    ThirdBindManager.instance().getTokenByAccessToken(response.accessStr,
                                            thirdType);
                                }
                                else if ("已取消".equals(response.message)) {
                                    finishWithResult(2, "取消操作");
                                }
                                else {
                                    finishWithResult(1, "绑定失败");
                                }
                            }
                        });
                break;
            case BindSina:
                ThirdPartyLoginManager.getInstance().loginSina(
                        new CtripLoginManager.ThirdCallback() {
                            @Override
                            public void onResponse(CtripLoginManager.ThirdResponse response) {
                                if (!StringUtil.emptyOrNull(response.accessStr)) {
                                    showProgressDialog("绑定中...", "progress_qauth");
                                    CtripEventBus.register(BindExecuteActivity.this);
                                    LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
                                    ThirdBindManager.instance().getTokenByAccessToken(response.accessStr,
                                            thirdType);
                                }
                                else if ("已取消".equals(response.message)) {
                                    finishWithResult(2, "取消操作");
                                }
                                else {
                                    finishWithResult(1, "绑定失败");
                                }
                            }
                        });
                break;
            case BindAlipay:
                ThirdPartyLoginManager.getInstance().loginAlipay(
                        new CtripLoginManager.ThirdCallback() {
                            @Override
                            public void onResponse(CtripLoginManager.ThirdResponse response) {
                                if (!StringUtil.emptyOrNull(response.accessStr)) {
                                    showProgressDialog("绑定中...", "progress_qauth");
                                    CtripEventBus.register(BindExecuteActivity.this);
                                    LogUtil.e("CtripEventBus_", "register_" + getClass().getName());
                                    ThirdBindManager.instance().getTokenByAuthCode(response.accessStr,
                                            thirdType);
                                }
                                else if ("已取消".equals(response.message)) {
                                    finishWithResult(2, "取消操作");
                                }
                                else {
                                    finishWithResult(1, "绑定失败");
                                }
                            }
                        });
                break;
            // Other types, such as None or the UnBind values, start no login here.
            default:
                break;
        }
    }

    public void showProgressDialog(String message, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, tag);
        builder.setBackable(false).setSpaceable(false).setDialogContext(message);
        // The returned fragment is kept so dismissProgressDialog can close it; a later call
        // replaces the stored reference.
        progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(),
                builder.creat(), null, this);
    }

    /**
     * Opens a two-button dialog; its tag is what onPositiveBtnClick compares, so the continue path
     * depends on it staying check_e_bind.
     */
    private void showExecuteDialog(String title, String message, String okbtn, String nobtn,
            boolean baseware, boolean backableware, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, tag);
        CtripDialogExchangeModel dialogExchangeModelExecute;
        builder.setTag(tag);
        builder.setDialogContext(message);
        builder.setBackable(backableware);
        builder.setDialogTitle(title);
        builder.setPostiveText(okbtn);
        builder.setNegativeText(nobtn);
        builder.setSpaceable(baseware);
        dialogExchangeModelExecute = builder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModelExecute,
                null, this);
    }

    /**
     * The activity argument supplies both the fragment manager and the click handler; every caller
     * here passes this, so the button click is meant for onSingleBtnClick.
     */
    public void showSingleDialog(CtripBaseActivity activity, String message, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE,
                        tag);
        builder.setBackable(false).setSpaceable(false).setDialogContext(message)
                .setSingleText("知道了");
        singleDialog =
                CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),
                        builder.creat(), null, activity);

    }

    public void dismissProgressDialog() {
        // The null check covers a call made before any progress dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismissSelf();
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Continue on the already-bound warning: show progress again, listen again, and bind by
        // ticket with the login token so the ThirdBindResult handler can finish the attempt.
        if ("check_e_bind".equals(tag)) {
            showProgressDialog("绑定中...", "progress_qauth");
            CtripEventBus.register(BindExecuteActivity.this);
            ThirdBindManager.instance().thirdBindByTicket(
                    ThirdBindManager.instance().getLoginToken(), "ACCESS_CODE_PLACEHOLDER");
        } else if ("tag_execute_weixin".equals(tag)) {
            try {
                Uri uri = Uri.parse("http://weixin.qq.com/m");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                finish();
            } catch (Exception e) {}
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // The only dialog here with a negative button is check_e_bind, so declining it cancels the
        // whole attempt with code 2.
        finishWithResult(2, "取消操作");
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // The only single-button dialog here is the check_s_bind failure notice, so its button
        // always reports code 1.
        finishWithResult(1, "绑定失败");
    }

    /**
     * Codes used in this class: 0 success, 1 failure, 2 cancellation. The callback is cleared
     * after use, so a second call only finishes the activity without reporting again.
     */
    private void finishWithResult(int responseCode, String message) {
        if (wechatCallBack != null) {
            wechatCallBack.onResponse(responseCode, message);
        }
        wechatCallBack = null;
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tells the coming onResume that the activity went through onStart first.
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumed without a fresh start while the WeChat auth is pending: treat it as cancelled
        if (!started && waitingForAuth) {
            finishWithResult(2, "取消操作");
            waitingForAuth = false;
        }
        // Reset so the next onResume sees a fresh start only if onStart runs again before it.
        // Example: a return after only onPause with waitingForAuth true finds started false and
        // reports code 2, while a return after onStop runs onStart first, finds started true and
        // keeps waiting for the login callback.
        started = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
