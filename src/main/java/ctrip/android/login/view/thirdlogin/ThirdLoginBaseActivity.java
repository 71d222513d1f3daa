/*
 * Carries a third-party login from the authorisation result through to a finished app login.
 * messageHandler gets the authorisation code or access token, picks the bind type from
 * ThirdPartyLoginManager's source and asks ThirdBindManager for a token. Event-bus handlers then
 * chain the later requests, registering the activity only while a reply is awaited. A final
 * user-summary request ends in onLoginSuccess, or in a logout when a forced password change is
 * required. Two dialogs run side by side: waitDialog covers the bind steps and progressDialog
 * covers the summary request.
 */
package ctrip.android.login.view.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.view.thirdlogin.binder.ToThirdAccountBindActivity;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThirdLoginBaseActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent{
    protected WebView webView;
    /**
     * Holds the latest dialog from showWaitDialog, so dismissWaitDialog closes only the one shown
     * most recently.
     */
    private CtripBaseDialogFragmentV2 waitDialog;
    /**
     * Set only in the handler's case 0 from the login source. startBindThirdAccount reads it, so
     * that case must run before the bind page opens.
     */
    private BindThirdType bindThirdType;
    public static CtripLoginManager.ThirdCallback thirdCallback;
    public static String pendingTag = "";
    /**
     * false while the user summary request runs, true once the login has completed
     */
    private Boolean loginSuccess = null;

    /**
     * The no-argument Handler uses the looper of the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    protected Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finish() has begun are dropped, so no dialog or request
            // starts on a closing activity.
            if (!isFinishing()) {
                // arg1 picks the message kind: 0 carries the authorisation result in the data
                // bundle, while 1 and 2 carry a tip string in obj.
                switch (msg.arg1) {
                    case 0:
                        Bundle bundle = msg.getData();
                        // A bind started through ThirdPartyLoginManager with a callback takes the
                        // authorisation itself instead of this login chain.
                        String authStr = bundle.containsKey("code") ? bundle.getString("code") : bundle.getString("access_token");
                        if (ThirdPartyLoginManager.getInstance().onThirdAuthResult(authStr, "")) {
                            finishCurrentActivity();
                            break;
                        }
                        // The wait dialog stays up until a later bus handler dismisses it.
                        showWaitDialog("加载中...", "progress_qauth");
                        // WeChat, Baidu and wo send an authorisation code through
                        // getTokenByAuthCode, while qq, sina and meizu_app send an access token
                        // through getTokenByAccessToken. Each case registers on the bus before
                        // sending, so the reply event reaches this activity.
                        switch (ThirdPartyLoginManager.getInstance().thirdPartySource) {
                            case WeChat:
                                bindThirdType = BindThirdType.BindWechat;
                                String code_wx = bundle.getString("code");
                                CtripEventBus.register(ThirdLoginBaseActivity.this);
                                LogUtil.e("CtripEventBus_", "register_" + getClass()
                                        .getName());
                                ThirdBindManager.instance().getTokenByAuthCode(code_wx, bindThirdType);
                                break;
                            case tp_baidu:
                                bindThirdType = BindThirdType.BindBaidu;
                                String code_bd = bundle.getString("code");
                                CtripEventBus.register(ThirdLoginBaseActivity.this);
                                LogUtil.e("CtripEventBus_", "register_" + getClass()
                                        .getName());
                                ThirdBindManager.instance().getTokenByAuthCode(code_bd, bindThirdType);
                                break;
                            case wo:
                                bindThirdType = BindThirdType.BindWo;
                                String woCode = bundle.getString("code");
                                CtripEventBus.register(ThirdLoginBaseActivity.this);
                                LogUtil.e("CtripEventBus_", "register_" + getClass()
                                        .getName());
                                ThirdBindManager.instance().getTokenByAuthCode(woCode, bindThirdType);
                                break;
                            case qq:
                                bindThirdType = BindThirdType.BindQQ;
                                String qqToken = bundle.getString("access_token");
                                CtripEventBus.register(ThirdLoginBaseActivity.this);
                                LogUtil.e("CtripEventBus_", "register_" + getClass()
                                        .getName());
                                ThirdBindManager.instance().getTokenByAccessToken(qqToken, bindThirdType);
                                break;
                            case sina:
                                bindThirdType = BindThirdType.BindSina;
                                String sinaToken = bundle.getString("access_token");
                                CtripEventBus.register(ThirdLoginBaseActivity.this);
                                LogUtil.e("CtripEventBus_", "register_" + getClass()
                                        .getName());
                                ThirdBindManager.instance().getTokenByAccessToken(sinaToken, bindThirdType);
                                break;
                            case meizu_app:
                                bindThirdType = BindThirdType.BindMeizu;
                                String meizuToken = bundle.getString("access_token");
                                CtripEventBus.register(ThirdLoginBaseActivity.this);
                                LogUtil.e("CtripEventBus_", "register_" + getClass()
                                        .getName());
                                ThirdBindManager.instance().getTokenByAccessToken(meizuToken, bindThirdType);
                                break;
                        }
                        break;
                    case 2:
                    case 1:
                        // An empty or null tip shows no toast.
                        String tip = (String) msg.obj;
                        if (!StringUtil.emptyOrNull(tip)) {
                            CommonUtil.showToast(tip);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Each bus handler first unregisters and then registers again only when it sends the next
     * request. The chain is AuthenticateResult, then GetUidByThirdResult, then ThirdLoginResult,
     * then MemberTaskResult. Each failure path ends unregistered and finishes the activity.
     */
    @Subscribe
    public void onEvent(LoginResults.AuthenticateResult event) {
        // Unregistering first means no event reaches this activity between this reply and the next
        // request, which registers it again.
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
        // All three must hold to go on: the success flag, returnCode 0 and a non-empty token. Any
        // one failing ends the chain.
        if (event.success && event.response.resultStatus.returnCode == 0 && !StringUtil.emptyOrNull(event.response.token)) {
            CtripEventBus.register(this);
            LogUtil.e("CtripEventBus_", "register_" + this.getClass().getName());
            //检查第三方是否绑定自的token
            ThirdBindManager.instance().getUidByThirdToken(event.response.token);
        } else {
            dismissWaitDialog();
            finishCurrentActivity();
            CommonUtil.showToast("登录失败");
        }
    }

    @Subscribe
    public void onEvent(LoginResults.GetUidByThirdResult event) {
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
        // returnCode 0 goes on to the login with the stored login token. Code 550001 opens the
        // bind page instead, and any other result is a failure.
        if (event.success && event.response.resultStatus.returnCode == 0) {
            CtripEventBus.register(this);
            LogUtil.e("CtripEventBus_", "register_" + this.getClass().getName());
            ThirdBindManager.instance().thirdPartyLogin(ThirdBindManager.instance().getLoginToken(), false);
        } else if (event.success && event.response.resultStatus.returnCode == 550001) {
            dismissWaitDialog();
            // The bind page is started before this activity finishes, so the user lands there
            // rather than back on the previous screen.
            startBindThirdAccount();
            finishCurrentActivity();
        } else {
            dismissWaitDialog();
            finishCurrentActivity();
            CommonUtil.showToast("登录失败");
        }
    }

    @Subscribe
    public void onEvent(LoginResults.ThirdLoginResult event) {
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
        // The wait dialog closes on both branches, because the next step uses progressDialog
        // instead.
        dismissWaitDialog();
        if (event.success && event.response.resultStatus.returnCode == 0) {
            //记录记住用户登录状态
            ThirdBindManager.instance().saveLoginCache(event.response.resultStatus.returnCode,
                    event.response.resultStatus.message, event.response.ticket);
            sendThirdLoginRequest();
        } else {
            finishCurrentActivity();
            CommonUtil.showToast("登录失败");
        }
    }

    /**
     * Removes any pending posts of the given task from messageHandler, then finishes the activity
     * whatever the page state.
     */
    protected void cancelTimeout(Runnable task) {
        messageHandler.removeCallbacks(task);
        finishCurrentActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Acts only while the WebView exists and has loaded less than 100 percent. A finished or
     * missing page leaves the activity alone.
     */
    protected Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing() && webView != null && webView.getProgress() < 100) {
                Toast.makeText(ThirdLoginBaseActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
                // Removes the fragment tagged "qqAuth" before finishing, so it is not left
                // attached.
                CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "qqAuth");
                // Passing itself removes any further queued copies of this task before the
                // activity finishes.
                cancelTimeout(this);
            }
        }
    };

    /**
     * Kept apart from waitDialog because it covers only the user-summary request, so each dismiss
     * method closes just its own dialog.
     */
    private CtripBaseDialogFragmentV2 progressDialog;

    private void showProgressDialog(String tip, String key) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, key);
        // The dialog cannot be closed by back, by a tap outside or by business cancel, so it stays
        // until a callback or handler dismisses it.
        builder.setBackable(false).setSpaceable(false).setDialogContext(tip).setBussinessCancleable(false);
        progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,
                this);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * This handler does not unregister itself. It is delivered on the main thread and ignores
     * results from other scenes through the THIRD_PART check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult event) {
        if (SceneType.THIRD_PART == event.getSceneType()) {
            dismissProgressDialog();
            if (event.success) {
                // Both the CHANGE_PASSWORD task type and the FORCE subtype must match to block the
                // login. Any other task, or a non-forced one, counts as success.
                if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
                        && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {

                    showTaskFailureAndFinish(event);
                } else {
                    onLoginSuccess(event.getUserInfo(), event.getWidgetType());
                }
            } else {
                finishCurrentActivity();
                CommonUtil.showToast("登录失败");
            }
        }
    }

    /**
     * Logs out (the forced password change leaves no valid login) before finishing.
     */
    private void showTaskFailureAndFinish(LoginResults.MemberTaskResult event) {
        CommonUtil.showToast(event.response.taskDesc);
        LoginSessionManager.logout();
        finishCurrentActivity();
    }

    /**
     * completeLogin runs before the third-party success flag is set and before the activity finishes.
     */
    private void onLoginSuccess(UserInfoViewModel userInfo, LoginWidgetTypeEnum widgetType) {
        LoginSender.getInstance().completeLogin(userInfo, true, widgetType, true);
        LogUtil.d("tag", "userId:" + userInfo.userID + "userName:" + userInfo.userName);
        CtripLoginManager.setThirdLoginSuccess(true);
        loginSuccess = true;
        finishCurrentActivity();
    }

    /**
     * Registers so that bus events from this request reach the MemberTaskResult handler.
     */
    protected void sendThirdLoginRequest() {
        CtripEventBus.register(ThirdLoginBaseActivity.this);
        LogUtil.e("CtripEventBus_", "register_" + ThirdLoginBaseActivity.this.getClass()
                .getName());

        // Passes the current auth ticket with the THIRD_PART scene, the same scene the
        // MemberTaskResult handler filters on.
        SenderResultModel senderResultModel = LoginSender.getInstance()
                .getUserSummaryCall(true, UserSessionManager.getAuthTicket(), SceneType.THIRD_PART, LoginWidgetTypeEnum.ThirdPartType, null);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        sendModelBuilder.setJumpFirst(false);
        sendModelBuilder.setbIsShowErrorInfo(true);
        // No cover is shown because bussinessStar opens progressDialog for the request.
        sendModelBuilder.setbShowCover(false);

        sendModelBuilder.addServerInterface(new BaseServerInterface() {
            @Override
            public void bussinessStar(SenderResultModel senderResultModel) {
                // The sender token is used as the dialog key, and loginSuccess is set to false
                // once the request starts.
                showProgressDialog("请稍候...", senderResultModel.getToken());
                loginSuccess = false;
            }

            @Override
            public void bussinessSuccess(String bussinessName, ResponseModel responseModel, boolean bIsFromCache) {

            }

            @Override
            public void bussinessFail(String bussinessName, ResponseModel responseModel, boolean isUiThread) {
                dismissProgressDialog();
                // Error code 90001 shows the network-unconnected dialog and keeps the activity
                // open. Any other failure, or a null responseModel, toasts the cached subtitle and
                // finishes.
                if (responseModel != null && responseModel.getErrorCode() == 90001) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                            CtripDialogType.EXCUTE, "net_notavailable");
                    builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect)).setDialogTitle(
                            getString(R.string.ctlogin_commom_error_net_unconnect_title))
                            .setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,
                            ThirdLoginBaseActivity.this);
                } else {
                    OtherSecurityPolicyPageCache cacheBean2 = OtherSecurityPolicyPageCache.getInstance();
                    LogUtil.d("tag", "cacheBean errcode:" + cacheBean2.code);
                    // The toast text comes from the OtherSecurityPolicyPageCache singleton rather
                    // than from responseModel.
                    CommonUtil.showToast(cacheBean2.subtitle);
                    finishCurrentActivity();
                }
            }

            @Override
            public void bussinessCancel(String bussinessName, ResponseModel responseModel) {
                // A cancel only closes the progress dialog and leaves the activity open.
                dismissProgressDialog();
            }
        });

        CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);
    }

    /**
     * The extra "ThirdType" carries the name of bindThirdType, which must already be set by the
     * handler.
     */
    protected void startBindThirdAccount() {
        //跳转到绑定页面
        Intent intent = new Intent(CtripBaseApplication.getInstance().getApplicationContext(),
                ToThirdAccountBindActivity.class);
        intent.putExtra("ThirdType", bindThirdType.getName());
        startActivity(intent);
    }

    public void showWaitDialog(String content, String key) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, key);
        // Unlike showProgressDialog, business cancel is not turned off here.
        builder.setBackable(false).setSpaceable(false).setDialogContext(content);
        waitDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null,
                this);
    }

    public void dismissWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismissSelf();
        }
    }

    @Override
    public void onPositiveBtnClick(String dialogKey) {
        // Only the "check_e_bind" key is acted on, so buttons of other dialogs, such as
        // "net_notavailable", do nothing here. The bind uses the stored login token.
        if ("check_e_bind".equals(dialogKey)) {
            showWaitDialog("绑定中...", "progress_qauth");
            ThirdBindManager.instance().thirdBindByTicket(ThirdBindManager.instance().getLoginToken(),
                    "YOUR_BIND_KEY");
        }
    }

    @Override
    public void onNegtiveBtnClick(String dialogKey) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on destroy in case a request chain is still waiting, so no later event
        // reaches the destroyed activity.
        CtripEventBus.unregister(this);
        LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
    }
}
