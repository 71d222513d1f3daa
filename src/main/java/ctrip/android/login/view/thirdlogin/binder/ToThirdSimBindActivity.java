/*
 * Binds the SIM's phone number to the account after a third-party sign-in, and offers a switch to
 * binding a different number. A tap asks SimLoginManager for an operator token. Later server
 * answers arrive as LoginResults events, which reach this page only while it is started, because
 * it registers on the bus in onStart and unregisters in onStop. A successful bind leads to a
 * third-party login, a member-task check that may force a logout, completeLogin, an optional
 * real-name check and finishWithSuccess. Conflicts are settled through dialogs, and all steps
 * share the one progressDialog field.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basecupui.dialog.CtripUIDialog;
import ctrip.android.basecupui.dialog.CtripUIDialogConfig;
import ctrip.android.basecupui.dialog.IBaseDialogInterface;
import ctrip.android.bus.Bus;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.enums.LogoutReasonEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.LoginResultTracer;
import ctrip.android.login.manager.SimLoginManager;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.serverapi.SimQuickLogin;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.manager.serverapi.manager.LoginHttpServiceManager;
import ctrip.android.login.manager.serverapi.model.LoginPreCheckBindingInfos;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.android.login.view.LoginType;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.bind.widget.BindHighValueDialogView;
import ctrip.android.login.view.bind.widget.BindLowValueDialogView;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.view.thirdlogin.fragment.AlipayRealNameFragment;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第三方登录后使用本机号码一键绑定手机号的页面
 */
public class ToThirdSimBindActivity extends CtripBaseActivity implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent {
    private CtripTitleView titleView;
    /**
     * Set to LoginWidgetTypeEnum.ThirdPartType in onCreate and passed along to the member-task
     * fetch and to completeLogin.
     */
    private LoginWidgetTypeEnum widgetType;
    private Button loginButton;
    private TextView footInfoView;
    private TextView simBindMobileView, leftView, middleView, rightView, subTitleView, simSubtitleView;
    private RelativeLayout belowBtnLayout;
    /**
     * Parsed from the ThirdType extra. Its Chinese name fills the 540001 prompt, its name string
     * is handed to the account-bind page, and the high-value view receives it.
     */
    private BindThirdType thirdType;
    /**
     * Holds only the most recently shown progress dialog. showProgress overwrites it and
     * dismissProgress dismisses just that one, which is why each branch that ends a request chain
     * or waits for the user calls dismissProgress.
     */
    private CtripBaseDialogFragmentV2 progressDialog;
    /**
     * Built fresh each time the low-value dialog opens; getCustomerView hands it out for the
     * low_value_dialog tag.
     */
    private BindLowValueDialogView lowValueDialogView;
    /**
     * Built fresh each time the high-value dialog opens; getCustomerView hands it out for the
     * high_value_dialog tag.
     */
    private BindHighValueDialogView highValueDialogView;
    /**
     * Read from the IsNewBind extra, false when the extra is absent.
     */
    private boolean isNewBind = false;
    /**
     * The SIM number captured once in onCreate. startSimBind compares the number returned with the
     * operator token against it, ignoring case, to decide whether the user must confirm the number
     * first.
     */
    private String mobileNumber;

    /**
     * Launches this page. The two extras set here are the only intent input onCreate reads, and
     * type is the string that BindThirdType.getThirdType parses.
     */
    public static void start(FragmentActivity activity, String type, boolean isNew) {
        Intent intent = new Intent(activity, ToThirdSimBindActivity.class);
        intent.putExtra("IsNewBind", isNew);
        intent.putExtra("ThirdType", type);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageCode("10650055032");
        setContentView(R.layout.common_login_sim_bind_layout);
        thirdType = BindThirdType.getThirdType(getIntent().getStringExtra("ThirdType"));
        isNewBind = getIntent().getBooleanExtra("IsNewBind", false);
        widgetType = LoginWidgetTypeEnum.ThirdPartType;
        // Taken once, before the views are set up, so a later change in SimLoginManager's number
        // is not seen by the match check in startSimBind.
        mobileNumber = SimLoginManager.getInstance().getPhoneNumber();
        // initViews must run before setupViews, which dereferences every view field it fills.
        initViews(this);
        setupViews();
    }

    /**
     * The unchecked cast lets the caller's field type choose T. A layout id bound to a different
     * view class fails with ClassCastException at the caller's assignment, not inside this method.
     */
    public <T extends View> T findView(Activity targetActivity, @IdRes int id) {
        return (T) targetActivity.findViewById(id);
    }

    private void initViews(Activity targetActivity) {
        titleView = findView(targetActivity, R.id.login_title_view);
        loginButton = findView(targetActivity, R.id.bLoginBtn);
        footInfoView = findView(targetActivity, R.id.tvFootInfo);
        simBindMobileView = findView(targetActivity, R.id.tvSimBindMobile);
        belowBtnLayout = findView(targetActivity, R.id.rlLoginBelowBtn);
        leftView = findView(targetActivity, R.id.tvLoginLeft);
        rightView = findView(targetActivity, R.id.tvLoginRight);
        middleView = findView(targetActivity, R.id.tvLoginMiddle);
        subTitleView = findView(targetActivity, R.id.tvLoginSubTitle);
        simSubtitleView = findView(targetActivity, R.id.tvSimBindSubtitle);
    }

    /**
     * Handles the bind-and-login answer on the posting thread, since the annotation sets no thread
     * mode. Code 0 starts the member-task fetch for the THIRD_PART scene, the scene the
     * MemberTaskResult handler accepts, and leaves the progress dialog showing. Code 540001 asks
     * whether to continue anyway. Any other code, or a failed call, ends with a toast. The tracer
     * values are written after every branch.
     */
    @Subscribe
    public void onEvent(LoginResults.ThirdBindAndLoginResult event) {
        // Stays -1 when the call itself failed, so the tracer then logs errorCode "-1" and
        // loginFail.
        int returncode = -1;
        String errormsg = "";
        if (event.success) {// 接口调用成功
            returncode = event.response.resultStatus.returnCode;
            errormsg = event.response.resultStatus.message;
            if (event.response.resultStatus.returnCode == 0) {// 返回码为0表示成功
                UserSessionManager.fetchMemberTaskAndPostEvent(SceneType.THIRD_PART, LoginSender.getInstance().toUserModel(ThirdBindManager.instance().getLoginInfoModel()),
                        widgetType);
            } else if (event.response.resultStatus.returnCode == 540001) {// 返回码540001，已绑定其他账号
                dismissProgress();
                String message = "此" + thirdType.getNameCn() + "号已经绑定另一个示例旅行账号，本次绑定将会导致之前的示例旅行账号无法再继续使用"+ thirdType.getNameCn() + "登录，是否继续";
                // The check_e_bind tag routes the 继续 button to onPositiveBtnClick, which sends the
                // bind again. The dialog is neither spaceable nor backable.
                showExecuteDialog("", message, "继续", "取消", false, false, "check_e_bind");
            } else {// 其他错误码
                dismissProgress();
                CommonUtil.showToast("绑定或登录失败");
            }
        }else {
            dismissProgress();
            CommonUtil.showToast("绑定或登录失败");
        }
        LoginResultTracer.putValue("errorService", (Object)"12559/thirdPartyBindAndLogin.json");
        LoginResultTracer.putValue("errorCode", (Object)("" + returncode));
        LoginResultTracer.putValue("errorMsg", (Object)errormsg);
        // Only code 0 counts as success. For example, 540001 is recorded as loginFail even though
        // the user may still continue through the prompt.
        if (returncode == 0) {
            LoginResultTracer.putValue("loginResult", "loginSuccess");
            LoginResultTracer.putFlag("o_bbz_login_result", false);
            LoginResultTracer.putFlag("o_bbz_login_success", true);
        } else {
            LoginResultTracer.putValue("loginResult", "loginFail");
            LoginResultTracer.putFlag("o_bbz_login_result", false);
            LoginResultTracer.putFlag("o_bbz_login_fail", true);
        }
    }

    /**
     * Handles the third-party login result. thirdPartyLogin is called after a successful bind in
     * bindPhoneWithToken and bindByMobileToken. Success starts the same THIRD_PART member-task
     * fetch as a successful bind-and-login. A failed call or a non-zero code drops the progress
     * dialog and shows a toast.
     */
    @Subscribe
    public void onEvent(LoginResults.ThirdLoginResult event) {
        if (event.success && (event.response.resultStatus.returnCode == 0)) {
            UserSessionManager.fetchMemberTaskAndPostEvent(SceneType.THIRD_PART, LoginSender.getInstance().toUserModel(ThirdBindManager.instance().getLoginInfoModel()),
                    widgetType);
        }else {
            dismissProgress();
            CommonUtil.showToast("登录失败");
        }
    }

    /**
     * Handles the real-name answer after the isUserRealName calls in loginWithoutBind and the
     * BaseResult handler. AlipayRealNameFragment opens only when the call succeeded, returned code
     * 0 and reports the user as not real-name verified. Any other outcome, including a failed
     * call, counts as done and finishes with success.
     */
    @Subscribe
    public void onEvent(LoginResults.UserRealNameResult event) {
        LogUtil.e("CtripEventBus_", "unregister_" + getClass().getName());
        dismissProgress();
        if (event.success && event.result.returnCode == 0
                && !event.result.isRealName) {// 判断用户是否已经实名
            HashMap<String, String> realNameInfo = event.result.realNameInfo;
            Bundle args = new Bundle();
            // When the map is null the fragment gets an empty bundle, so nothing is prefilled.
            if (realNameInfo != null) {
                args.putString("realName", realNameInfo.get("realName"));
                args.putString("certNo", realNameInfo.get("certNo"));
            }
            AlipayRealNameFragment realNameFragment = AlipayRealNameFragment.getNewInstance(args);
            // Placed into android.R.id.content, so it covers this page's layout while the activity
            // stays open.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), realNameFragment,
                    realNameFragment.getTag(), android.R.id.content);
        } else {
            finishWithSuccess();
        }
    }

    /**
     * Runs on the main thread. On success it either starts the real-name check for the
     * alipay_realname source or finishes at once. On failure, code 90001 shows the network dialog,
     * and any other code shows the subtitle cached in OtherSecurityPolicyPageCache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.BaseResult event) {
        this.dismissProgress();
        if (event.success) {
            if (ThirdPartyLoginManager.getInstance().thirdPartySource == ThirdPary_SourceType.alipay_realname) {
                this.showProgress("", "isUserRealName");
                ThirdBindManager.instance().isUserRealName(ThirdBindManager.instance().getLoginToken());
            } else {
                this.finishWithSuccess();
            }
        } else {
            LogUtil.d("tag", "bind account result fail message " + event.detail + "errcode:" + event.code);
            if (event.code == 90001) {
                // The net_notavailable tag makes the 拨打电话 button go through the Bus call/goCall
                // route in onPositiveBtnClick. This activity is passed in as the dialog callback.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                        CtripDialogType.EXCUTE, "net_notavailable");
                modelBuilder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
                        .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
                        .setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), modelBuilder.creat(), null, this);
            } else {
                OtherSecurityPolicyPageCache cacheBean = OtherSecurityPolicyPageCache.getInstance();
                LogUtil.d("tag", "cacheBean errcode:" + cacheBean.code);
                // The toast text comes from OtherSecurityPolicyPageCache, not from event.detail.
                CommonUtil.showToast(cacheBean.subtitle);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is traced as a cancel. The key still goes to super, so the usual back
        // handling carries on.
        if (KeyEvent.KEYCODE_BACK ==  keyCode) {
            LoginResultTracer.putValue("errorService", (Object)"onKeyDown");
            LoginResultTracer.putValue("loginResult", "loginCancel");
            LoginResultTracer.putFlag("o_bbz_login_result", false);
            LoginResultTracer.putFlag("o_bbz_login_cancel", true);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wires the buttons and fills the texts once, after initViews. The left and right links are
     * hidden, so the middle 更换手机号 link is the only alternative to the SIM bind button.
     */
    private void setupViews() {
        titleView.setOnTitleClickListener(titleClickListener);
        loginButton.setOnClickListener(this);
        loginButton.setText("本机号码一键绑定");
        // Reads the number from SimLoginManager again at this moment, the same source that fills
        // mobileNumber.
        simBindMobileView.setText(SimLoginManager.getInstance().getPhoneNumber());
        belowBtnLayout.setVisibility(View.VISIBLE);
        leftView.setVisibility(View.GONE);
        rightView.setVisibility(View.GONE);
        middleView.setVisibility(View.VISIBLE);
        middleView.setText("更换手机号");
        middleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToAccountBind();
            }
        });
        // isNewBind changes only the subtitles here. In onEvent(SimAuthResult) it also chooses how
        // the SIM token is used.
        if (isNewBind) {
            subTitleView.setText("为了登录后获得最优惠价格，请您进行手机号认证");
            simSubtitleView.setText("账号安全，放心绑定");
        } else {
            subTitleView.setText("首次登录请绑定手机号");
            simSubtitleView.setText("账号安全，放心登录");
        }
        // The operator name comes from SimLoginManager, the same manager that issues the token in
        // startSimBind.
        footInfoView.setText("本机号码认证服务由" + SimLoginManager.getInstance().getOperatorName() + "提供");
    }

    /**
     * Only the logo click does anything; button and title clicks are ignored.
     */
    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onButtonClick(View btnView) {
        }

        @Override
        public void onLogoClick(View View) {
            // Records the same cancel values as the back key, adds a trace event, then closes the
            // page.
            LoginResultTracer.putValue("errorService", (Object)"onLogoClick");
            LoginResultTracer.putValue("loginResult", "loginCancel");
            LoginResultTracer.putFlag("o_bbz_login_result", false);
            LoginResultTracer.putFlag("o_bbz_login_cancel", true);
            UBTLogUtil.logTrace("c_login_thirdparty_phonebind_simback", null);
            finish();
        }

        @Override
        public void onTitleClick(View btnView) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The flag checked here is the one finishWithSuccess sets. If it is already set when this
        // page resumes, the login is over and the page closes rather than offering a bind again.
        if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.bLoginBtn) {
            UBTLogUtil.logTrace("c_login_thirdparty_phonebind_sim", null);
            startSimBind();
        } else if (viewId == R.id.tvLoginMiddle) {
            UBTLogUtil.logTrace("c_login_thirdparty_phonebind_other", null);
            goToAccountBind();
        }
    }

    /**
     * Shows the sim_bind progress and asks the operator for a token tied to the SIM. The callback
     * goes on only with code 103000 and a non-empty token and number. A number equal to
     * mobileNumber, ignoring case, goes straight to getTokenBySimLogin. A different number closes
     * the progress and asks the user to confirm. Any other case ends with a toast.
     */
    private void startSimBind() {
        showProgress("绑定中...", "sim_bind");
        SimLoginManager.getInstance().requestToken(new SimLoginManager.OperatorTokenCallback() {
            @Override
            public void onResult(String code, String message, String phonenum, String token, String bizId1, String bizId2) {
                if ("103000".equals(code) && !StringUtil.emptyOrNull(token) && !StringUtil.emptyOrNull(phonenum)) {
                    if(phonenum.equalsIgnoreCase(mobileNumber)) {
                        // The device id sent is the IMSI, or the Android ID when the IMSI is null
                        // or empty. The token type is always BindThirdType.Boshitong. The progress
                        // dialog stays up for the later result handlers to dismiss.
                        ThirdBindManager.instance().getTokenBySimLogin(StringUtil.emptyOrNull(DeviceInfoUtil.getTelePhoneIMSI()) ? DeviceInfoUtil.getAndroidID() : DeviceInfoUtil.getTelePhoneIMSI(), token, BindThirdType.Boshitong);
                    } else {
                        dismissProgress();
                        // The dialog is built through ThreadUtils.runOnUiThread because the code
                        // here does not fix which thread this callback runs on.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showConfirmDialog(phonenum, token);
                            }
                        });
                    }
                } else {
                    dismissProgress();
                    CommonUtil.showToast("绑定失败，请使用其他方式绑定或更换登录方式");
                }
            }

        },"simBindOnClick");
    }

    /**
     * Two-choice prompt shown when the SIM number differs from mobileNumber. 继续绑定 shows the
     * progress again and sends the same getTokenBySimLogin request as the matching-number path,
     * using the token captured from the callback. 更换手机 opens the account-bind page instead.
     */
    public void showConfirmDialog(String phone, final String token) {
        CtripUIDialogConfig config = new CtripUIDialogConfig(CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL);
        config.setTitle("确认手机号");
        config.setText("当前本机号码为" + phone + "，是否继续使用此手机号绑定？");
        config.setPrimaryBtnText("继续绑定");
        config.setMinorBtn0Text("更换手机");
        config.setPrimaryBtnClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                showProgress("绑定中...", "sim_bind");
                ThirdBindManager.instance().getTokenBySimLogin(
                        StringUtil.emptyOrNull(DeviceInfoUtil.getTelePhoneIMSI()) ?
                                DeviceInfoUtil.getAndroidID() : DeviceInfoUtil.getTelePhoneIMSI(),
                        token, BindThirdType.Boshitong);
            }
        });
        config.setMinorBtn0ClickListener(new IBaseDialogInterface.IbuttonOnClickListener() {
            @Override
            public void onClick() {
                goToAccountBind();
            }
        });
        new CtripUIDialog(this, config).show();
    }

    private void goToAccountBind() {
        // This page stays in the back stack, and onResume closes it if the login-success flag is
        // set by the time it returns.
        ToThirdAccountBindActivity.start(this, thirdType.getName());
    }

    /**
     * Binds the phone through the given token and biz type string. Code 0 continues with
     * thirdPartyLogin using the stored login token. Code 303 leads to checkBindingInfo, which
     * chooses between the high- and low-value dialogs. Other codes and network failures end with a
     * toast.
     */
    private void bindPhoneWithToken(String token, String bizType) {
        LoginSender.getInstance().sendLoginBindMobilePhone(token, bizType, new LoginHttpServiceManager.CallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResult((LoginResultStatus) result);
            }

            @Override
            public void onFailed() {
                dismissProgress();
                CommonUtil.showToast("系统或网络错误，请稍后重试");
            }

            public void handleResult(LoginResultStatus loginResultStatus) {
                if (loginResultStatus != null) {
                    if (loginResultStatus.returnCode == 0) {
                        // The progress dialog stays up here; the ThirdLoginResult handler or the
                        // later login steps dismiss it.
                        ThirdBindManager.instance().thirdPartyLogin(ThirdBindManager.instance().getLoginToken(), false);
                    } else if (loginResultStatus.returnCode == 303) {
                        checkBindingInfo(token);
                    } else {
                        dismissProgress();
                        CommonUtil.showToast("系统或网络错误，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * Pre-checks the binding with the same token. Code 101 opens the high-value dialog with both
     * accounts' core infos, 102 opens the low-value dialog, and any other code shows a toast. The
     * progress is dismissed first in each handled case, because the dialog that follows waits for
     * the user.
     */
    private void checkBindingInfo(final String token) {
        LoginSender.getInstance().sendPreCheckBinding(token, new LoginHttpServiceManager.CallBack() {
            @Override
            public void onSuccess(Object result) {
                handleCheckInfos((LoginPreCheckBindingInfos) result);
            }

            @Override
            public void onFailed() {
                dismissProgress();
                CommonUtil.showToast("系统或网络错误，请稍后重试");
            }

            public void handleCheckInfos(LoginPreCheckBindingInfos loginPreCheckBindingInfos) {
                if (loginPreCheckBindingInfos != null && loginPreCheckBindingInfos.resultStatus != null) {
                    if (loginPreCheckBindingInfos.resultStatus.returnCode == 101) {
                        //high value binding
                        dismissProgress();
                        showHighValueDialog(loginPreCheckBindingInfos);
                    } else if (loginPreCheckBindingInfos.resultStatus.returnCode == 102) {
                        //low value binding
                        dismissProgress();
                        showLowValueDialog();
                    } else {
                        dismissProgress();
                        CommonUtil.showToast("系统或网络错误，请稍后重试");
                    }
                }
            }
        });
    }

    /**
     * Reached when the user picks target in the high-value dialog. It sends LoginSender's mobile
     * token with the third-party login token and, on code 0, continues with thirdPartyLogin. A
     * null status, a non-zero code or a network failure ends with a toast.
     */
    private void bindByMobileToken() {
        LoginSender.getInstance().sendThirdBindByMobileToken(LoginSender.getInstance().getMobileToken(), ThirdBindManager.instance().getLoginToken(), new LoginHttpServiceManager.CallBack() {
            @Override
            public void onSuccess(Object result) {
                handleResult((LoginResultStatus) result);
            }

            @Override
            public void onFailed() {
                dismissProgress();
                CommonUtil.showToast("系统或网络错误，请稍后重试");
            }

            public void handleResult(LoginResultStatus loginResultStatus) {
                if (loginResultStatus != null && loginResultStatus.returnCode == 0) {
                    ThirdBindManager.instance().thirdPartyLogin(ThirdBindManager.instance().getLoginToken(), false);
                } else {
                    dismissProgress();
                    CommonUtil.showToast("系统或网络错误，请稍后重试");
                }
            }
        });
    }

    /**
     * Builds a fresh full-width, centred low-value view and shows it through showCustomerDialog
     * under the tag low_value_dialog, which getCustomerView matches.
     */
    private void showLowValueDialog() {
        UBTLogUtil.logTrace("login_thirdparty_phonebind_showA", null);
        lowValueDialogView = new BindLowValueDialogView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lowValueDialogView.setLayoutParams(layoutParams);
        lowValueDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any click that reaches this listener removes the dialog first, then the clicked
                // id picks the action. Clicks with other ids only close it.
                CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "low_value_dialog");
                if (view.getId() == R.id.tvBindLowValueGo) {
                    UBTLogUtil.logTrace("login_thirdparty_phonebind_bindA", null);
                    showProgress("绑定中", "sendLoginBindMobilePhoneRequest");
                    // Binds again with the SIM token kept by ThirdBindManager and this path's
                    // fixed biz type string, which differs from the one used in the SimAuthResult
                    // handler.
                    bindPhoneWithToken(ThirdBindManager.instance().getSimToken(), "2L614D6RZSV02N48");
                } else if (view.getId() == R.id.tvBindLowValueBack) {
                    UBTLogUtil.logTrace("login_thirdparty_phonebind_nobindA", null);
                    loginWithoutBind();
                }
            }
        });
        showCustomerDialog("low_value_dialog");
    }

    /**
     * Follows the low-value pattern under the tag high_value_dialog. The view also receives the
     * third type and the target and current accounts' core infos from the pre-check.
     */
    private void showHighValueDialog(LoginPreCheckBindingInfos bindingInfos) {
        UBTLogUtil.logTrace("login_thirdparty_phonebind_showB", null);
        highValueDialogView = new BindHighValueDialogView(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        highValueDialogView.setLayoutParams(layoutParams);
        highValueDialogView.setBindThirdType(thirdType);
        highValueDialogView.setTargetInfos(bindingInfos.targetUserCoreInfos);
        highValueDialogView.setCurrentInfos(bindingInfos.currentUserCoreInfos);
        highValueDialogView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the select and cancel ids remove this dialog. The chosen account is read
                // from the clicked view's tag, and a tag other than target or current leaves
                // nothing more to do once the dialog is removed.
                if (view.getId() == R.id.tvBindHighValueSelect) {
                    UBTLogUtil.logTrace("login_thirdparty_phonebind_bindB", null);
                    CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "high_value_dialog");
                    // target binds through bindByMobileToken; current makes the same
                    // bindPhoneWithToken call as the low-value 去绑定 path.
                    if ("target".equalsIgnoreCase((String) view.getTag())) {
                        UBTLogUtil.logTrace("login_thirdparty_phonebind_phone", null);
                        showProgress("绑定中", "sendThirdBindByMobileTokenSM");
                        bindByMobileToken();
                    } else if ("current".equalsIgnoreCase((String) view.getTag())) {
                        UBTLogUtil.logTrace("login_thirdparty_phonebind_wechat", null);
                        showProgress("绑定中", "sendLoginBindMobilePhoneRequest");
                        bindPhoneWithToken(ThirdBindManager.instance().getSimToken(), "2L614D6RZSV02N48");
                    }
                } else if (view.getId() == R.id.tvBindHighValueCancel) {
                    UBTLogUtil.logTrace("login_thirdparty_phonebind_nobindB", null);
                    CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "high_value_dialog");
                    loginWithoutBind();
                }
            }
        });
        showCustomerDialog("high_value_dialog");
    }

    /**
     * Requests a CUSTOMER dialog with no title and with setBackable(false) and
     * setSpaceable(false). getCustomerView supplies the content for the same tag, so the matching
     * view field must be built before this call.
     */
    private void showCustomerDialog(String totalTag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.CUSTOMER, totalTag);
        modelBuilder.setHasTitle(false);
        modelBuilder.setBackable(false);
        modelBuilder.setSpaceable(false);
        CtripDialogExchangeModel lowValueDialogModel = modelBuilder.creat();
        if (this.getFragmentManager() != null) {
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), lowValueDialogModel, null, this);
        }
    }

    @Override
    public View getCustomerView(String tag) {
        if ("low_value_dialog" == tag && lowValueDialogView != null) {
            return lowValueDialogView;
        }
        if ("high_value_dialog" == tag && highValueDialogView != null) {
            return highValueDialogView;
        }
        return null;
    }

    /**
     * Shows a non-backable progress dialog with the given text and tag, and replaces the stored
     * reference to the previous one.
     */
    public void showProgress(String text, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.PROGRESS, tag);
        modelBuilder.setBackable(false).setSpaceable(false).setDialogContext(text);
        progressDialog =  CtripDialogManager.showDialogFragment(getSupportFragmentManager(), modelBuilder.creat(), null, this);
    }

    /**
     * Does nothing when no progress dialog has been shown yet.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismissSelf();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means events posted while another page
        // covers this one are not delivered to it.
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    /**
     * Handles the SIM-card authentication result on the main thread. A non-empty token continues
     * the bind with the progress dialog still up. An empty token maps 429046 and 430046 to the
     * too-frequent and over-limit toasts, and any other code to a generic error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.SimAuthResult event) {
        if (event.success) {
            SimQuickLogin.SimCardAuthenticateResponse authResp = event.response;// 接口调用成功
            int returncode = authResp.resultStatus.returnCode;
            String errormsg = authResp.resultStatus.message;
            if (!StringUtil.emptyOrNull(authResp.token)) {
                if (isNewBind) {
                    bindPhoneWithToken(authResp.token, "AI8HB2M99GT03Y01");
                }else {
                    // Sends the login token, the SIM token, a fixed biz type string and the flags
                    // true, false. The check_e_bind retry sends the same call with an empty SIM
                    // token and the flags reversed.
                    ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), authResp.token, "FE3C5B211055B0C7", true, false);
                }
            } else {
                this.dismissProgress();
                if (authResp.resultStatus.returnCode == 429046) {
                    CommonUtil.showToast("请求过于频繁，请稍后重试");
                } else if (authResp.resultStatus.returnCode == 430046) {
                    CommonUtil.showToast("请求次数超过上限，请稍后重试");
                } else {
                    CommonUtil.showToast("系统或网络错误，请稍后重试");
                }
            }
        } else {
            this.dismissProgress();
            CommonUtil.showToast("系统或网络错误，请稍后重试");
        }
    }

    /**
     * Handles only THIRD_PART events; member tasks from other scenes are ignored here. A
     * CHANGE_PASSWORD task with the FORCE subtype logs the user out. Any other task, or a failed
     * fetch, still completes the login without binding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult event) {
        if (SceneType.THIRD_PART != event.getSceneType()) {
            return;
        }
        dismissProgress();
        if (event.success) {
            if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                forceLogout(event);
            } else {
                this.loginWithoutBind();
            }
        } else {
            LogUtil.e("get member task failed");
            this.loginWithoutBind();
        }
    }

    /**
     * Shows the task description, logs out through the Bus login/logOut route with the
     * FORCE_LOGOUT reason, and closes the page without setting the success flag.
     */
    private void forceLogout(final LoginResults.MemberTaskResult event) {
        CommonUtil.showToast(event.response.taskDesc);
        Bus.callData(null, "login/logOut", new Object[]{LogoutReasonEnum.FORCE_LOGOUT.getName()});
        this.finish();
    }

    /**
     * The only method in this class that sets the third-login-success flag, which onResume reads.
     * It also traces login_success with the third-party login type before closing the page.
     */
    private void finishWithSuccess() {
        CtripLoginManager.setThirdLoginSuccess(true);
        HashMap mapData = new HashMap<>();
        mapData.put("type", LoginType.LoginTypeThirdPart.getName());
        UBTLogUtil.logTrace("login_success", mapData);
        this.finish();
    }

    /**
     * Completes the login with an empty first argument and the user model built from
     * ThirdBindManager's login info, whether or not a phone was bound. The member-task handler and
     * both dialogs' cancel buttons all end here.
     */
    private void loginWithoutBind() {
        LoginSender.getInstance().completeLogin("", widgetType, LoginSender.getInstance().toUserModel(ThirdBindManager.instance().getLoginInfoModel()));
        // For the Alipay real-name source, closing the page waits for the real-name check result
        // in the UserRealNameResult handler.
        if (ThirdPartyLoginManager.getInstance().thirdPartySource == ThirdPary_SourceType.alipay_realname) {
            this.showProgress("", "isUserRealName");
            ThirdBindManager.instance().isUserRealName(ThirdBindManager.instance().getLoginToken());
        } else {
            this.finishWithSuccess();
        }
    }

    /**
     * net_notavailable calls call/goCall with the channel number fetched through the Bus
     * call/getChannelNumber route. check_e_bind shows a new progress dialog and repeats
     * thirdPartyBindAndLogin with an empty SIM token.
     */
    @Override
    public void onPositiveBtnClick(String dialogTag) {
        if ("net_notavailable".equals(dialogTag)) {
            Bus.callData(this, "call/goCall", new Object[]{this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber", new Object[0]), null, null});
        } else if ("check_e_bind".equals(dialogTag)) {
            showProgress("绑定中...", "progress_qauth");
            ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), "", "FE3C5B211055B0C7", false, true);
        }
    }

    /**
     * Builds a two-button EXCUTE dialog. totalTag is passed both to the builder and to setTag, and
     * onPositiveBtnClick matches that tag.
     */
    private void showExecuteDialog(String title, String text, String postive, String negative, boolean spaceable, boolean backable, String totalTag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder modelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                CtripDialogType.EXCUTE, totalTag);
        modelBuilder.setTag(totalTag);
        modelBuilder.setDialogContext(text);
        modelBuilder.setBackable(backable);
        modelBuilder.setDialogTitle(title);
        modelBuilder.setPostiveText(postive);
        modelBuilder.setNegativeText(negative);
        modelBuilder.setSpaceable(spaceable);
        CtripDialogExchangeModel exchangeModel = modelBuilder.creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(),exchangeModel,null,this);
    }

    /**
     * No dialog here needs work on its negative button. For check_e_bind the progress was already
     * dismissed, so the user stays on this page without a bind.
     */
    @Override
    public void onNegtiveBtnClick(String dialogTag) {
    }

}
