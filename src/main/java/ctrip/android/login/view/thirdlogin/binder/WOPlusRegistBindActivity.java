/*
 * Runs a phone-number registration and binding screen: the user enters a mobile number, asks for
 * an SMS verification code, types the code and a password, and submits. Requests go out through
 * LoginSender and CtripServerManager. Their callbacks read outcome codes from the instances
 * returned by BindVerifyRequest.getInstance and OtherSecurityPolicyPageCache.getInstance, not from
 * the response models. The code check must succeed before sendRegister is called, because it
 * supplies the token register needs; a number that already has an account instead gets a dialog
 * leading to WOPlusAccountBindActivity. Completion arrives as a MemberTaskResult on the event bus,
 * handled on the main thread, and leads to login or a forced logout.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.view.View;
import android.widget.Button;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.cache.BindVerifyRequest;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Gets dialog button clicks through the two implemented callback interfaces, because every dialog
 * shown here passes this activity as its handler. The handlers act only on the tags
 * DLG_ALLREADY_REGISTER and DLG_LOGIN_SUCESS. The 60 s notice, the limit notices, the
 * outland-phone dialog and the register error dialogs get no follow-up action.
 */
public class WOPlusRegistBindActivity extends CtripBaseActivity
        implements CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    private CtripTitleView titleView;
    private CtripEditableInfoBar userNameInfoBar;
    private CtripEditableInfoBar passwordInfoBar;
    private CtripTextView getVerifyCodeView;
    private CtripEditableInfoBar verifyCodeInfoBar;
    private Button updateButton;
    /**
     * Built in initViews with 60,000 ms in total and 1,000 ms steps, and started only by a
     * successful code send. It drives isCountingDown and the look of the get-code button.
     */
    private VerifyCodeTimer countDownTimer;
    private BroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;
    /**
     * Holds the last dialog from showProgressDialog so that dismissProgress can close it. It stays
     * null until a register request starts.
     */
    private CtripBaseDialogFragmentV2 progressDialog;
    /**
     * Shared between a request and its callbacks: sendVerifyCode and bindAccount both set it from
     * BindVerifyRequest.getInstance, and the callbacks read result, uid and token from it after
     * the call returns.
     */
    private BindVerifyRequest loginSenderParam;

    /**
     * Filled by checkPhoneNumber from the user-name editor and read by sendVerifyCode, so a code
     * request uses the number that was checked just before it.
     */
    private String phoneNumber = "";
    /**
     * Compared against 5 in checkVerifyCode and in both 301 handlers, where it chooses between the
     * two limit messages.
     */
    private int verifyFailCount = 0;
    /**
     * True while the resend countdown runs. It is set by onTick rather than by start, and cleared
     * by onFinish, including the direct onFinish call in onNegtiveBtnClick.
     */
    private boolean isCountingDown = false;
    private String placeholderCode = "0000";

    /**
     * Only a format failure at the code check raises this count; a code the server rejects does
     * not. A successful send of a new code resets it; until then, after 5 bad formats every code is
     * refused as expired.
     */
    private String verifyCodePattern = "(?<!\\d)\\d{6}(?!\\d)";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, because initViews looks up every view by id and
        // would get null without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_base_wo_register_bind_layout);
        initViews();
    }

    private void initViews() {
        titleView = (CtripTitleView) findViewById(R.id.wo_regist_bind_title_view);

        userNameInfoBar = (CtripEditableInfoBar) findViewById(R.id.wo_regist_user_name_edInfoBar);
        userNameInfoBar.setOnFocusChangeListener(focusChangeListener);
        // All three input bars get the same 90 dip label width, converted to pixels for this
        // device, so their fields line up.
        userNameInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(90));

        getVerifyCodeView = (CtripTextView) findViewById(R.id.wo_regist_get_verify_code);
        getVerifyCodeView.setOnClickListener(clickListener);

        verifyCodeInfoBar = (CtripEditableInfoBar) findViewById(R.id.wo_regist_verify_code_editable);
        verifyCodeInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(90));

        passwordInfoBar = (CtripEditableInfoBar) findViewById(R.id.regist_password_edInfoBar);
        passwordInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(90));

        updateButton = (Button) findViewById(R.id.button_reg_update);
        updateButton.setOnClickListener(clickListener);

        // The title resource is a format string, and "2" fills its placeholder.
        titleView.setTitleText(String.format(getResources().getString(R.string.wo_title_account_bind), "2"));

        // This local variable shadows the phoneNumber field. A prefilled bindMobile extra only
        // reaches the field when checkPhoneNumber reads it back from the editor.
        String phoneNumber = getIntent().getStringExtra("bindMobile");
        if (!StringUtil.emptyOrNull(phoneNumber)) {
            userNameInfoBar.getEditText().setEditorText(phoneNumber);
        }

        // initSmsReceiver must run first because it creates the receiver and filter passed to
        // registerReceiver. The timer is only built here; it waits for a successful send before it
        // starts.
        initSmsReceiver();
        registerReceiver(smsReceiver, smsFilter);
        countDownTimer = new VerifyCodeTimer(60 * 1000, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard for each of the three editors after super.onDestroy has run.
        CtripInputMethodManager.hideSoftInput(userNameInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(passwordInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(verifyCodeInfoBar.getmEditText());
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only the user-name bar uses this listener. Its clear button shows only while that
            // bar has focus and its text is non-empty.
            v.setSelected(hasFocus);
            userNameInfoBar.showClearButton(hasFocus && !StringUtil.emptyOrNull(userNameInfoBar.getmEditText().getText().toString()));
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // On the get-code path the number is checked first, so an invalid number shows its own
            // message even during a countdown. A valid number during a countdown gets the 60 s
            // dialog instead of a new request.
            if (v.getId() == R.id.wo_regist_get_verify_code) {
                if (checkPhoneNumber()) {
                    if (isCountingDown) {
                        if (getResources() != null) {
                            CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")
                                    .setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
                        }
                    } else {
                        sendVerifyCode();
                    }
                }
            } else if (v.getId() == R.id.button_reg_update) {
                // The && operator stops at the first failed check, so only one message appears.
                // For example, a badly formed code raises verifyFailCount and the password is
                // never checked.
                if (checkPhoneNumber() && checkVerifyCode() && checkPassword()) {
                    bindAccount();
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult taskEvent) {
        // Events for other scenes are ignored, and any progress dialog stays open.
        if (SceneType.THIRD_PART == taskEvent.getSceneType()) {
            dismissProgress();

            // A forced logout happens only for a successful result whose task type is
            // CHANGE_PASSWORD and sub-type is FORCE. An unsuccessful result and every other
            // successful one both go to loginAfterBind.
            if (taskEvent.success) {

                // 密码类任务特殊处理
                if (StringUtil.equals(taskEvent.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil
                        .equals(taskEvent.response.subTaskType, SubTaskType.FORCE.getCode())) {
                    forceLogoutOnChangePwd(taskEvent);
                } else {
                    loginAfterBind(taskEvent.getUserInfo(), taskEvent.getWidgetType());
                }
            } else {
                loginAfterBind(taskEvent.getUserInfo(), taskEvent.getWidgetType());
            }

        }
    }

    /**
     * 密码类任务特殊处理
     *
     * @param taskEvent
     */
    private void forceLogoutOnChangePwd(LoginResults.MemberTaskResult taskEvent) {
        CommonUtil.showToast(taskEvent.response.taskDesc);

        // First shows the server's task description as a toast, then calls the login/logOut bus
        // entry with the argument forceChangePwd, and finally closes this screen.
        Bus.callData(null, "login/logOut", "forceChangePwd");

        finish();
    }


    private void loginAfterBind(UserInfoViewModel userInfo, LoginWidgetTypeEnum typeEnum) {
        // Completes the login before showing the DLG_LOGIN_SUCESS dialog. That dialog's button
        // runs onSingleBtnClick, which marks the third-party login as successful and finishes the
        // activity.
        LoginSender.getInstance().completeLogin(userInfo, true, typeEnum, true);
        CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "DLG_LOGIN_SUCESS")
                .setBackable(true).setSpaceable(true).setDialogContext("wo+账号绑定成功！下次可直接使用手机号＋密码登录。").creat();
        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
    }

    private void showProgressDialog(String message, String token) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, token);
        // Back, a tap outside and business cancel are all turned off for this dialog. It stays
        // open until dismissProgress runs from the register cancel path, the register fail path or
        // the event handler.
        dialogExchangeModelBuilder.setBackable(false).setSpaceable(false).setDialogContext(message).setBussinessCancleable(false);
        CtripDialogExchangeModel dialogExchangeModel = dialogExchangeModelBuilder.creat();
        progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
    }

    private void dismissProgress() {
        // The null check covers a MemberTaskResult that arrives before any register request has
        // shown a dialog.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so MemberTaskResult is not delivered while
        // this screen is stopped.
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    private boolean checkPhoneNumber() {
        // Stores the editor text in the field before any check, so the field changes even when the
        // check fails.
        phoneNumber = userNameInfoBar.getEditorText();
        if (StringUtil.emptyOrNull(phoneNumber)) {
            CommonUtil.showToast("请输入手机号码");
        } else if (PersonUtil.isMobileNumber_login(phoneNumber) == 0) {
            CommonUtil.showToast("手机号码不正确");
        } else if (!phoneNumber.startsWith("1")) {
            CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "get password check outland phone")
                    .setBackable(true).setSpaceable(true).setPostiveText("继续").setNegativeText("取消")
                    .setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();
            CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
        } else {
            return true;
        }
        return false;
    }

    protected boolean checkVerifyCode() {
        String verifyCode = verifyCodeInfoBar.getEditorText();
        if (StringUtil.emptyOrNull(verifyCode)) {
            CommonUtil.showToast("请输入验证码");
        } else if (verifyFailCount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
        } else if (PersonUtil.isVerifyCode(verifyCode, 6) == 0) {
            CommonUtil.showToast("验证码错误");
            verifyFailCount++;
        } else {
            return true;
        }
        return false;
    }

    protected boolean checkPassword() {
        String pwd = passwordInfoBar.getEditorText();
        if (StringUtil.emptyOrNull(pwd)) {
            CommonUtil.showToast("请输入密码");
        } else if (pwd.length() < 8 || PersonUtil.isPassword(pwd) == 0) {
            CommonUtil.showToast("密码需为8-20位字母、数字和符号");
        } else {
            return true;
        }
        return false;
    }

    private CtripServerInterfaceNormal sendCodeCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessSuccess(String funcName, ResponseModel ExchangeModel, boolean cancled) {
            // A successful send sets the failure count back to 0 and starts the countdown. Through
            // isCountingDown, the countdown then blocks repeat taps on the get-code button.
            CommonUtil.showToast("验证码短信发送成功");
            verifyFailCount = 0;
            countDownTimer.start();
        }

        @Override
        public void bussinessFail(String funcName, ResponseModel ErrorModel, boolean cancled) {
            // The outcome is read from the shared BindVerifyRequest that sendVerifyCodeCall filled,
            // not from ErrorModel. A 303 gets the same 60 s dialog as a tap during the countdown.
            if (303 == loginSenderParam.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")
                            .setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
                }
            } else if (301 == loginSenderParam.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder =
                            new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "send mnumber count out");
                    String dialogContext = "";
                    if (verifyFailCount >= 5) { // 连续输错5次验证码
                        dialogContext = "该手机验证次数已达上限，请稍候再试";
                    } else {
                        dialogContext = "该手机验证次数已达上限，请24小时后重试";
                    }
                    CtripDialogExchangeModel dialogExchangeModel = dialogExchangeModelBuilder.setBackable(true).setSpaceable(true).setDialogContext(dialogContext).creat();
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
                }
            } else {
                // Every other result gets a generic send-failed toast.
                CommonUtil.showToast("验证码短信发送失败");
            }
        }
    };

    private void sendVerifyCode() {
        // reset is called on the shared instance before this send; bindAccount does not do this.
        // The same 102 is also passed to checkVerifyCodeCall in bindAccount.
        loginSenderParam = BindVerifyRequest.getInstance();
        loginSenderParam.reset();
        SenderResultModel resultModel = LoginSender.getInstance().sendVerifyCodeCall(phoneNumber, 102,
                null, false, loginSenderParam);

        // Shows a loading cover with the 发送中 text that cannot be cancelled, and turns on error
        // info display. sendCodeCallback then receives the success or failure.
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                .setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true).create();
        exchangeModel.addServerInterface(sendCodeCallback);
        CtripServerManager.getTargetNow(exchangeModel, null, this);
    }

    private void bindAccount() {
        CtripInputMethodManager.hideSoftInput(userNameInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(passwordInfoBar.getmEditText());
        CtripInputMethodManager.hideSoftInput(verifyCodeInfoBar.getmEditText());

        // Not cleared here. registeredAccount, token and resultCode read by the callbacks below
        // are whatever checkVerifyCodeCall leaves in this instance.
        loginSenderParam = BindVerifyRequest.getInstance();
        // The number and code come straight from the editors. Submit only reaches here after
        // checkPhoneNumber has run, so this number matches the phoneNumber field.
        SenderResultModel resultModel = LoginSender.getInstance().checkVerifyCodeCall(userNameInfoBar.getEditorText(),
                verifyCodeInfoBar.getEditorText(), 102,
                null, loginSenderParam);

        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                .setJumpFirst(false).setProcessText("发送中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true).create();
        exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String funcName, ResponseModel ExchangeModel, boolean cancled) {
                // A non-empty uid after the check is treated as an existing account, and no
                // register request is sent. The DLG_ALLREADY_REGISTER dialog then offers binding
                // to that account (onPositiveBtnClick) or editing the number (onNegtiveBtnClick).
                if (!StringUtil.emptyOrNull(loginSenderParam.uid)) { // 手机号已注册，弹窗提示
                    if (getResources() != null) {
                        String dialogContext = String.format("手机号%s已注册", userNameInfoBar.getEditorText());
                        CtripDialogExchangeModel dialogExchangeModel1 = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "DLG_ALLREADY_REGISTER")
                                .setBackable(true).setSpaceable(true).setDialogContext(dialogContext).setPostiveText("直接绑定").setNegativeText("修改手机").creat();
                        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel1, null, WOPlusRegistBindActivity.this);
                    }
                } else { // 注册
                    final OtherSecurityPolicyPageCache loginStateCache = OtherSecurityPolicyPageCache.getInstance();
                    // Reset before the register request; the fail handler reads the code and
                    // subtitle that this attempt leaves.
                    loginStateCache.reset();

                    // Sends the editor number, the token that the code check left in
                    // loginSenderParam, and the password, so register depends on that check having
                    // succeeded first.
                    SenderResultModel resultModel = LoginSender.getInstance().sendRegister(userNameInfoBar.getEditorText(), loginSenderParam.token,
                            passwordInfoBar.getEditorText(), ThirdPary_SourceType.wo, LoginEntranceEnum.Login, LoginWayEnum.App);

                    // The cover is off for this request. Instead, bussinessStar shows a progress
                    // dialog that cannot be cancelled.
                    CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
                            .setJumpFirst(false).setbShowCover(false).create();
                    exchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
                        @Override
                        public void bussinessStar(SenderResultModel resultModel) {
                            // The request token from the sender result becomes the progress
                            // dialog's tag.
                            showProgressDialog("发送中", resultModel.getToken());
                        }

                        @Override
                        public void bussinessCancel(String funcName, ResponseModel ExchangeModel) {
                            // A cancelled register closes the progress dialog here, because the
                            // dialog cannot close itself.
                            dismissProgress();
                        }

                        @Override
                        public void bussinessSuccess(String funcName, ResponseModel ExchangeModel, boolean cancled) {

                        }

                        @Override
                        public void bussinessFail(String funcName, ResponseModel ErrorModel, boolean cancled) {
                            dismissProgress();

                            // These three error codes from the response model show a retry dialog.
                            // The method does not return after it, so the cache code check below
                            // still runs and may add a toast or a second dialog.
                            if (ErrorModel.getErrorCode() == 90001
                                    || ErrorModel.getErrorCode() == 90003
                                    || ErrorModel.getErrorCode() == 90002) {
                                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")
                                        .setBackable(true).setSpaceable(true).setDialogTitle("提示信息").setDialogContext("加载失败，请重试").creat();
                                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);

                            }

                            // The cache code chooses the message: 101, 201, 202, 301 and 900 each
                            // map to a fixed toast or dialog. Any other code shows the cache
                            // subtitle, or 注册失败 when the subtitle is empty.
                            int errorCode = loginStateCache.code;
                            if (errorCode == 101) {
                                CommonUtil.showToast("手机号码不能为空");
                            } else if (errorCode == 201) {
                                CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                            } else if (errorCode == 202) {
                                CommonUtil.showToast("密码需为8-20位字母、数字和符号");
                            } else if (errorCode == 301) {
                                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")
                                        .setBackable(true).setSpaceable(true).setDialogTitle("提示信息").setDialogContext("该手机号码已被注册").creat();
                                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
                            } else if (errorCode == 900) {
                                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")
                                        .setBackable(true).setSpaceable(true).setDialogTitle("提示信息").setDialogContext("网络连接异常").creat();
                                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
                            } else {
                                final String errorMsg = loginStateCache.subtitle;
                                if (!StringUtil.emptyOrNull(errorMsg)) {
                                    CommonUtil.showToast(errorMsg);
                                } else {
                                    CommonUtil.showToast("注册失败");
                                }
                            }
                        }
                    });

                    CtripServerManager.getTargetNow(exchangeModel, null, WOPlusRegistBindActivity.this);
                }
            }

            @Override
            public void bussinessFail(String funcName, ResponseModel ErrorModel, boolean cancled) {
                // Check failures are read from loginSenderParam.result. 304 gives the expired-code
                // toast; 303 gives the 60 s message as a toast, where the send path uses a dialog;
                // 301 gives the limit dialog chosen by verifyFailCount; anything else gives the
                // wrong-code toast.
                if (loginSenderParam.result == 304) {
                    CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                } else if (303 == loginSenderParam.result) {
                    CommonUtil.showToast("每隔60s才能获取一次动态密码");
                } else if (301 == loginSenderParam.result) {
                    if (getResources() != null) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder dialogExchangeModelBuilder =
                                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "send mnumber count out");
                        String dialogContext = "";
                        if (verifyFailCount >= 5) { // 连续输错5次验证码
                            dialogContext = "该手机验证次数已达上限，请稍候再试";
                        } else {
                            dialogContext = "该手机验证次数已达上限，请24小时后重试";
                        }
                        CtripDialogExchangeModel dialogExchangeModel = dialogExchangeModelBuilder.setBackable(true).setSpaceable(true).setDialogContext(dialogContext).creat();
                        CtripDialogManager.showDialogFragment(getSupportFragmentManager(), dialogExchangeModel, null, WOPlusRegistBindActivity.this);
                    }
                } else {
                    CommonUtil.showToast("验证码不正确");
                }
            }
        });

        // Sends the check. Register is chained inside its success callback, so at most one
        // register request follows each successful check.
        CtripServerManager.getTargetNow(exchangeModel, null, this);
    }

    /**
     * An inner, non-static class, so it can update isCountingDown and the get-code button of this
     * activity.
     */
    class VerifyCodeTimer extends CountDownTimer {

        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button and restores its blue text. onNegtiveBtnClick also calls this
            // directly to reset the UI at once.
            isCountingDown = false;
            getVerifyCodeView.setEnabled(true);
            getVerifyCodeView.setText("  重新获取  ");
            getVerifyCodeView.setTextColor(Color.parseColor("#1491c5"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCountingDown = true;
            // Shows whole seconds by integer division: with 59,400 ms left, 59400 / 1000 = 59, so
            // the button reads 59s后可重发.
            getVerifyCodeView.setText("  " + (millisUntilFinished / 1000) + "s后可重发  ");
            getVerifyCodeView.setTextColor(Color.parseColor("#cccccc"));
            // Each tick disables the button again, so taps are ignored until onFinish.
            getVerifyCodeView.setEnabled(false);
        }
    }

    private void initSmsReceiver() {
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // Each element of the pdus extra is one raw message PDU. The loop only logs each
                // sender address under the tag logo and never fills the code field.
                Object[] pdus = (Object[]) bundle.get("pdus"); // 固定key，得到短信对象数组

                for (Object obj : pdus) {
                    SmsMessage message = SmsMessage.createFromPdu((byte[]) obj);
                    LogUtil.d("logo", "from     " + message.getOriginatingAddress()); // 短信来源
                }
            }
        };

    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // The positive button on the already-registered dialog opens WOPlusAccountBindActivity
        // with the number as bindMobile, the same extra that initViews reads. It then hides the
        // keyboards and closes this screen.
        if (tag.equals("DLG_ALLREADY_REGISTER")) {
            Intent intent = new Intent(this, WOPlusAccountBindActivity.class);
            intent.putExtra("bindMobile", userNameInfoBar.getEditorText());
            startActivity(intent);
            CtripInputMethodManager.hideSoftInput(userNameInfoBar.getmEditText());
            CtripInputMethodManager.hideSoftInput(passwordInfoBar.getmEditText());
            CtripInputMethodManager.hideSoftInput(verifyCodeInfoBar.getmEditText());
            finish();
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if (tag.equals("DLG_ALLREADY_REGISTER")) {
            // The negative button clears all three fields, focuses the number field with plain
            // text input and shows the keyboard. Calling onFinish resets the button and
            // isCountingDown at once, and cancel stops later ticks that would set them back.
            userNameInfoBar.cleanEditorText();
            verifyCodeInfoBar.cleanEditorText();
            passwordInfoBar.cleanEditorText();
            userNameInfoBar.getEditText().requestFocus();
            userNameInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            CtripInputMethodManager.showSoftInput(userNameInfoBar.getmEditText());
            countDownTimer.onFinish();
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSingleBtnClick(String tag) {
        // Only the DLG_LOGIN_SUCESS dialog ends the flow here; no other single-button dialog needs
        // an action.
        if (tag.equals("DLG_LOGIN_SUCESS")) {
            CtripLoginManager.setThirdLoginSuccess(true);
            finish();
        }
    }
}
