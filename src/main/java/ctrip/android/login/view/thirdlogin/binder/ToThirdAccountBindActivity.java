/*
 * Drives a screen that binds a third-party login to a phone number verified by SMS code, then
 * signs the user in. Button clicks start requests through LoginSender and ThirdBindManager, and
 * results come back as EventBus events that are routed by comparing the result's message with the
 * task id saved when each request was sent. The normal order is: send a code, check the code, bind
 * and log in, fetch the user summary, then complete login and finish. The footer skips
 * verification and logs in directly. Shared objects from getInstance carry each outcome back to
 * the handlers, and a global success flag closes the screen on resume.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cache.BindVerifyRequest;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.cache.SecurityPageCache;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.result.LoginResults.BaseResult;
import ctrip.android.login.manager.result.LoginResults.MemberTaskResult;
import ctrip.android.login.manager.result.LoginResults.ThirdBindAndLoginResult;
import ctrip.android.login.manager.result.LoginResults.ThirdLoginResult;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the click, focus and dialog-button callbacks itself, so views and dialogs built here
 * pass this activity as their listener.
 */
public class ToThirdAccountBindActivity extends CtripBaseActivity implements View.OnClickListener, View.OnFocusChangeListener, CtripHandleDialogFragmentEvent {
    private static final String TAG = "tag";
    private CtripTitleView titleView;
    private TextView titleText;
    private TextView leftButtonText;
    private TextView rightButtonText;
    private CtripEditableInfoBar accountInfoBar;
    private RelativeLayout countryCodeLayout;
    private RelativeLayout verificationCodeLayout;
    private RelativeLayout belowButtonLayout;
    private TextView countryCodeNameText;
    private TextView verificationCodeText;
    private CtripEditText verificationCodeEdit;
    private LinearLayout footInfoLayout;
    private Button loginButton;
    /**
     * Created in initViews and started only after a successful code send.
     */
    private SmsCodeTimer smsCodeTimer;
    /**
     * Passed to sendDynamicPassword and read in onEvent(BaseResult), where its level decides which
     * toast or dialog follows a send.
     */
    private SecurityPageCache dynamicPasswordRequest;
    /**
     * Passed to checkVerifyCode; its result, uid and token drive the bind step, and its token is
     * reused by the rebind confirmation in onPositiveBtnClick.
     */
    private BindVerifyRequest bindVerifyRequest;
    private int verifyFailCount = 0;
    /**
     * Holds only the most recently shown progress dialog, so showing another replaces the
     * reference and dismissProgressDialog closes only the newest one.
     */
    private CtripBaseDialogFragmentV2 progressDialog;
    private BindThirdType thirdType;
    /**
     * Starts null and receives the 86 default in initViews; the country selector callback replaces
     * it. A code of 0 blocks both sending and checking.
     */
    private GetCountryCode.CountryCodeInfoModel countryCodeInfo;
    /**
     * Task ids returned by LoginSender; onEvent(BaseResult) compares each result's message against
     * these three to know which request finished.
     */
    private String verifyCodeTaskId;
    private String dynamicPasswordTaskId;
    private String userSummaryTaskId;
    /**
     * Built as code, dash, number; for example, 86 and 13800001234 give 86-13800001234. Only
     * onLoginClick sets it, and bindWithVerifyCode reads it.
     */
    private String fullPhoneNumber = "";
    private CtripBaseDialogFragmentV2 loadingDialog;

    /**
     * onCreate reads the ThirdType extra set here back through BindThirdType.getThirdType.
     */
    public static void start(CtripBaseActivity activity, String thirdType) {
        Intent intent = new Intent(activity, ToThirdAccountBindActivity.class);
        intent.putExtra("ThirdType", thirdType);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_login_to_account_bind_layout);
        thirdType = BindThirdType.getThirdType(getIntent().getStringExtra("ThirdType"));
        // setContentView must come first or findViewById finds nothing. bindViews must also run
        // before initViews, which dereferences every bound field.
        bindViews(this);
        initViews();
    }

    /**
     * The cast is unchecked, so assigning to a field of the wrong view type fails with
     * ClassCastException at the assignment, not inside this method.
     */
    public <T extends View> T findView(Activity activity, @IdRes int resId) {
        return (T) activity.findViewById(resId);
    }

    private void bindViews(final Activity activity) {
        titleView = findView(activity, R.id.login_title_view);
        titleText = findView(activity, R.id.tvLoginTitle);
        accountInfoBar = findView(activity, R.id.infoBarLoginAccount);
        countryCodeLayout = findView(activity, R.id.rlCountryCode);
        countryCodeNameText = findView(activity, R.id.tvCountryCodeName);
        verificationCodeLayout = findView(activity, R.id.rlVerificationCode);
        verificationCodeText = findView(activity, R.id.tvVerificationCode);
        verificationCodeEdit = findView(activity, R.id.cetVerificationCode);
        loginButton = findView(activity, R.id.bLoginBtn);
        belowButtonLayout = findView(activity, R.id.rlLoginBelowBtn);
        leftButtonText = findView(activity, R.id.tvLoginLeft);
        rightButtonText = findView(activity, R.id.tvLoginRight);
        footInfoLayout = findView(activity, R.id.llFootInfo);
    }

    @Subscribe
    public void onEvent(ThirdBindAndLoginResult event) {
        // Dismissing first closes the bind spinner whatever the outcome.
        dismissProgressDialog();
        // Each branch tests success first, so response is read only for successful events, and
        // every failure falls through to the toast.
        if (event.success && event.response.resultStatus.returnCode == 0) {
            // Caches the returned ticket, then moves on to the user-summary request.
            ThirdBindManager.instance().saveLoginCache(event.response.resultStatus.returnCode, event.response.resultStatus.message, event.response.ticket);
            requestUserSummary();
        } else if (event.success && event.response.resultStatus.returnCode == 540001) {
            // The third-party account is already bound to another account; ask before rebinding
            showExecuteDialog("", "此" + thirdType.getNameCn() + "号已经绑定另一个示例账号，本次绑定将会导致之前的示例账号无法再继续使用" + thirdType.getNameCn() + "登录，是否继续", "继续", "取消", false, false, "check_e_bind");
        } else {
            CommonUtil.showToast("绑定或登录失败");
        }
    }

    @Subscribe
    public void onEvent(ThirdLoginResult event) {
        dismissProgressDialog();
        // Result of the footer's direct thirdPartyLogin; on return code 0 it follows the same
        // save-then-summary path as a bind.
        if (event.success && event.response.resultStatus.returnCode == 0) {
            ThirdBindManager.instance().saveLoginCache(event.response.resultStatus.returnCode, event.response.resultStatus.message, event.response.ticket);
            requestUserSummary();
        } else {
            CommonUtil.showToast("登录失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseResult baseResult) {
        dismissProgressDialog();
        // Matches the message against each stored task id in turn. A result matching none of them
        // only closes the progress dialog.
        if (baseResult.message.equals(dynamicPasswordTaskId)) {
            if (baseResult.success && dynamicPasswordRequest.level == 0) {
                CommonUtil.showToast("验证码已发送");
                // Success needs both the event flag and level 0. Starting the timer disables
                // the send button for 60 s.
                verifyFailCount = 0;
                smsCodeTimer.start();
            } else if (303 == dynamicPasswordRequest.level) {
                // The getResources check guards only the 303 and 301 dialogs; the fallback dialog
                // below is built without it.
                if (getResources() != null) {
                    CtripDialogExchangeModel cdem = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing").setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), cdem, null, this);
                }
            } else if (301 == dynamicPasswordRequest.level) {
                if (getResources() != null) {
                    CtripDialogExchangeModel cdem = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "get dynpsw countout").setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), cdem, null, this);
                }
            } else {
                CtripDialogExchangeModel cdem = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "get back fail error").setBackable(true).setSpaceable(true).setDialogContext("网络设置错误，请检查网络设置").creat();
                CtripDialogManager.showDialogFragment(getSupportFragmentManager(), cdem, null, this);
            }
        } else if (baseResult.message.equals(verifyCodeTaskId)) {
            // As with the send branch, a failed event whose result is still 0 matches none of 301,
            // 302 or 304 and ends at the generic wrong-code toast.
            if (baseResult.success && bindVerifyRequest.result == 0) {
                // The two bind calls differ only in the fourth argument, which is true when the
                // check returned no uid and false when it returned one.
                if (StringUtil.emptyOrNull(bindVerifyRequest.uid)) {
                    showProgressDialog("绑定中...", "progress_qauth");
                    ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), bindVerifyRequest.token, "mobile", true, false);
                } else {
                    showProgressDialog("绑定中...", "progress_qauth");
                    ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), bindVerifyRequest.token, "mobile", false, false);
                }
            } else if (301 == bindVerifyRequest.result) {
                if (getResources() != null) {
                    CtripDialogExchangeModel cdem = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "send verify code count out").setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout)).creat();
                    CtripDialogManager.showDialogFragment(getSupportFragmentManager(), cdem, null, this);
                }
            } else if (302 == bindVerifyRequest.result) {
                CommonUtil.showToast("请输入正确的验证码");
                // Code 302 is the only result that increments verifyFailCount; a newly sent code
                // resets it. At 5, onLoginClick still passes but bindWithVerifyCode shows the
                // expired-code toast instead of sending. Above 5, onLoginClick stops with the
                // limit toast.
                verifyFailCount += 1;
            } else if (304 == bindVerifyRequest.result) {
                CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            } else {
                CommonUtil.showToast("验证码不正确");
            }
        } else if (baseResult.message.equals(userSummaryTaskId)) {
            // Only failures are handled here; this handler does nothing for a successful summary.
            if (!baseResult.success) {
                LogUtil.d(TAG, "bind account result fail message " + baseResult.detail + "errcode:" + baseResult.code);

                // Network unavailable: offer to call the service line
                if (baseResult.code == ServerExceptionDefine.NETWORK_ERROR) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder b = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "net_notavailable");
                    b.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect)).setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title)).setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                    CtripDialogExchangeModel dialog = b.creat();
                    CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), dialog, null, this);
                } else {
                    // For any other error code, the toast text comes from the shared
                    // OtherSecurityPolicyPageCache rather than from the event.
                    OtherSecurityPolicyPageCache cacheBean = OtherSecurityPolicyPageCache.getInstance();
                    LogUtil.d(TAG, "cacheBean errcode:" + cacheBean.code);
                    CommonUtil.showToast(cacheBean.subtitle);
                }
            }
        }
    }

    private void initViews() {
        // Must run after bindViews. It wires the listeners and fills the default country code
        // before refreshCountryCodeText reads it.
        titleView.setOnTitleClickListener(titleClickListener);

        titleText.setVisibility(View.VISIBLE);
        titleText.setText("绑定手机号");
        accountInfoBar.setLabelWidth(0);
        accountInfoBar.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        accountInfoBar.getmEditText().setOnFocusChangeListener(this);
        accountInfoBar.setEditorHint("常用手机号");
        countryCodeLayout.setOnClickListener(this);
        // Null on first run, so the label starts as the mainland China entry with code 86.
        if (countryCodeInfo == null) {
            countryCodeInfo = new GetCountryCode.CountryCodeInfoModel();
            countryCodeInfo.cn = "中国大陆";
            countryCodeInfo.code = 86;
        }
        loginButton.setOnClickListener(this);
        belowButtonLayout.setVisibility(View.VISIBLE);
        leftButtonText.setText("示例账号密码绑定");
        leftButtonText.setOnClickListener(this);
        leftButtonText.setVisibility(View.VISIBLE);
        leftButtonText.setOnClickListener(this);
        rightButtonText.setVisibility(View.GONE);
        verificationCodeText.setText("发送验证码");
        verificationCodeText.setTextColor(Color.parseColor("#099FDE"));
        verificationCodeText.setEnabled(true);
        verificationCodeText.setOnClickListener(this);
        // Counts 60000 ms in 1000 ms steps. The timer is created once here and restarted after
        // each successful send.
        smsCodeTimer = new SmsCodeTimer(60 * 1000, 1000);
        verificationCodeEdit.setEditorHint("短信验证码");
        loginButton.setText("完成");
        loginButton.setOnClickListener(this);
        footInfoLayout.setOnClickListener(this);
        refreshCountryCodeText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is global, so once any third-party login has been marked successful, returning
        // to this screen closes it at once.
        if (CtripLoginManager.isThirdLoginSuccess()) {
            LogUtil.d(TAG, "ToAccountBindActivity finished on Resume");
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rlCountryCode) {
            // Passes a copy with open set to 1, so the selector never holds the field's object.
            // The callback then swaps in the chosen model and refreshes the label.
            GetCountryCode.CountryCodeInfoModel info = new GetCountryCode.CountryCodeInfoModel();
            info.cn = countryCodeInfo.cn;
            info.code = countryCodeInfo.code;
            info.open = 1;
            LoginSessionManager.getInstance().openCountryCodeSelector(this, info, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel countryCodeInfo) {
                    ToThirdAccountBindActivity.this.countryCodeInfo = countryCodeInfo;
                    refreshCountryCodeText();
                }
            });
        } else if (id == R.id.tvVerificationCode) {
            onSendCodeClick();
        } else if (id == R.id.bLoginBtn) {
            onLoginClick();
        } else if (id == R.id.llFootInfo) {
            // Skips phone verification and calls thirdPartyLogin with the stored login token.
            showProgressDialog("绑定中...", "progress_qauth");
            ThirdBindManager.instance().thirdPartyLogin(ThirdBindManager.instance().getLoginToken(), true);
        } else if (id == R.id.tvLoginLeft) {
            // This screen is not finished here. onResume closes it later if the success flag has
            // been set by the time it returns.
            Intent intent = new Intent(this, ToThirdOtherBindActivity.class);
            intent.putExtra("ThirdType", thirdType.getName());
            startActivity(intent);
        }
    }

    protected void onSendCodeClick() {
        CtripActionLogUtil.logCode("c_get_dynamic_pwd");
        String phoneNumber = accountInfoBar.getEditorText();
        // Checks run in order: empty, then non-numeric (an isNumString result of 0) or a length
        // outside 6 to 15. For example, 13800001234 with 11 digits passes, and 12345 fails on
        // length.
        if (StringUtil.emptyOrNull(phoneNumber)) {
            accountInfoBar.requestEditFocus();
            CommonUtil.showToast("请输入手机号");
        } else if (StringUtil.isNumString(phoneNumber) == 0 || phoneNumber.length() < 6 || phoneNumber.length() > 15) {
            accountInfoBar.requestEditFocus();
            CommonUtil.showToast("请输入正确的手机号");
        } else {
            // Code 0 counts as no area code. The initViews default is 86, so this branch triggers
            // only when a selected model carries 0.
            int countryCode = countryCodeInfo.code;
            if (countryCode == 0) {
                CommonUtil.showToast("请选择区号");
            } else {
                // This local variable shadows the field, so sending a code leaves fullPhoneNumber
                // unchanged.
                String fullPhoneNumber = countryCode + "-" + phoneNumber;
                requestDynamicPassword(fullPhoneNumber);
            }
        }
    }

    private void onLoginClick() {
        // Checked before any input, so once the limit is passed even valid input is refused until
        // a new code is sent.
        if (verifyFailCount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }
        String phoneNumber = accountInfoBar.getEditorText();
        String verificationCode = verificationCodeEdit.getEditorText();
        // Checks stop at the first failure. An empty phone with a filled code gets the phone
        // toast, and 1380000abcd fails as non-numeric before the code is examined.
        if (StringUtil.emptyOrNull(phoneNumber) && StringUtil.emptyOrNull(verificationCode)) {
            CommonUtil.showToast("请输入手机号和验证码");
        } else if (StringUtil.emptyOrNull(phoneNumber)) {
            CommonUtil.showToast("请输入手机号");
        } else if (StringUtil.isNumString(phoneNumber) == 0 || phoneNumber.length() < 6 || phoneNumber.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
        } else if (StringUtil.emptyOrNull(verificationCode)) {
            CommonUtil.showToast("请输入验证码");
        } else if (StringUtil.isNumString(verificationCode) == 0) {
            CommonUtil.showToast("请输入正确的验证码");
        } else {
            int countryCode = countryCodeInfo.code;
            if (countryCode == 0) {
                CommonUtil.showToast("请选择区号");
            } else {
                // Must be set before bindWithVerifyCode, which reads this field rather than taking
                // a parameter.
                fullPhoneNumber = countryCode + "-" + phoneNumber;
                bindWithVerifyCode();
            }
        }
    }

    private void bindWithVerifyCode() {
        if (verifyFailCount < 5) {
            // The request object is a shared instance; it is reset before each check so the
            // handler reads only this request's result and token.
            bindVerifyRequest = BindVerifyRequest.getInstance();
            bindVerifyRequest.reset();
            showProgressDialog("验证中", "sendCheckVerifyCode");
            // The code is read again from the edit box, and the returned id is stored so
            // onEvent(BaseResult) can route this check's result.
            verifyCodeTaskId = LoginSender.getInstance().checkVerifyCode(fullPhoneNumber, verificationCodeEdit.getEditorText(), 10045, null, bindVerifyRequest);
        } else {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
        }
    }

    /**
     * Only the logo closes the screen; title and button clicks are ignored.
     */
    protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View view) {
        }

        @Override
        public void onLogoClick(View view) {
            finish();
        }

        @Override
        public void onButtonClick(View view) {
        }
    };

    /**
     * As an inner class, its callbacks change verificationCodeText directly and keep a reference
     * to this activity while counting.
     */
    class SmsCodeTimer extends CountDownTimer {
        public SmsCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the blue, enabled link with resend text after the countdown ends.
            verificationCodeText.setText("重发验证码");
            verificationCodeText.setTextColor(Color.parseColor("#099FDE"));
            verificationCodeText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // For example, 42300 ms left shows "  42s", since integer division drops the fraction.
            // Disabling on every tick keeps the link unclickable until onFinish.
            verificationCodeText.setText("  " + millisUntilFinished / 1000 + "s");
            verificationCodeText.setTextColor(Color.parseColor("#BBBBBB"));
            verificationCodeText.setEnabled(false);
        }
    }

    public void showProgressDialog(String hint, String dialogType) {
        // dialogType is passed as the builder's type string, and back and space dismissal are both
        // turned off. The reference is kept so the next result handler can close it.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, dialogType);
        builder.setBackable(false).setSpaceable(false).setDialogContext(hint);
        progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismissSelf();
        }
    }

    private void refreshCountryCodeText() {
        // The label is the region name, two spaces, then the numeric code.
        countryCodeNameText.setText(countryCodeInfo.cn + "  " + countryCodeInfo.code);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Mirroring focus into the selected state applies to any view; the clear-button logic
        // below applies only inside a CtripEditText.
        v.setSelected(hasFocus);
        {
            // Show the clear button only while focused and the field has text
            if (v.getParent() instanceof CtripEditText) {
                if (v.getParent().getParent() instanceof CtripEditableInfoBar) {
                    ((CtripEditableInfoBar) v.getParent().getParent()).showClearButton(hasFocus && !StringUtil.emptyOrNull(((CtripEditableInfoBar) v.getParent().getParent()).getmEditText().getText().toString()));
                } else {
                    ((CtripEditText) v.getParent()).showClearButton(hasFocus && !StringUtil.emptyOrNull(((CtripEditText) v.getParent()).getmEditText().getText().toString()));
                }
            }
        }
    }

    private void requestDynamicPassword(String phoneNumber) {
        // Resets the shared cache before sending, so the level read in onEvent(BaseResult) belongs
        // to this send.
        dynamicPasswordRequest = SecurityPageCache.getInstance();
        dynamicPasswordRequest.reset();
        showProgressDialog("", "sendGetDynamicPassword");
        dynamicPasswordTaskId = LoginSender.getInstance().sendDynamicPassword(phoneNumber, dynamicPasswordRequest, true);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so results posted while the screen is stopped
        // are not delivered to these handlers.
        CtripEventBus.register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberTaskResult event) {
        // Filters by scene so member-task results from other login flows are ignored.
        if (SceneType.THIRD_PART == event.getSceneType()) {
            dismissLoadingDialog();
            if (event.success) {
                // Only a forced password-change task interrupts. Any other task, and also a failed
                // task lookup, falls through to completing login.
                if (StringUtil.equals(event.response.taskType, TaskType.CHANGE_PASSWORD.getCode()) && StringUtil.equals(event.response.subTaskType, SubTaskType.FORCE.getCode())) {
                    showForceChangePwdDialog(event);
                } else {
                    onLoginSuccess(event.getUserInfo(), event.getWidgetType());
                }
            } else {
                LogUtil.e("get member task failed");
                onLoginSuccess(event.getUserInfo(), event.getWidgetType());
            }
        }
    }

    private void showForceChangePwdDialog(MemberTaskResult result) {
        CommonUtil.showToast(result.response.taskDesc);
        // Logs out through the Bus with the forceChangePwd reason and closes the screen without
        // calling onLoginSuccess, so the success flag stays unset.
        Bus.callData(null, "login/logOut", new Object[]{"forceChangePwd"});
        finish();
    }

    private void onLoginSuccess(UserInfoViewModel userInfo, LoginWidgetTypeEnum type) {
        // Completes login first, then sets the global flag that makes onResume finish this screen,
        // then finishes it directly.
        LoginSender.getInstance().completeLogin(userInfo, true, type, true);
        LogUtil.d(TAG, "userId:" + userInfo.userID + "userName:" + userInfo.userName);

        CtripLoginManager.setThirdLoginSuccess(true);
        finish();
    }

    private void requestUserSummary() {
        // With no network, no request is sent and userSummaryTaskId keeps its previous value.
        if (!NetworkStateUtil.checkNetworkState()) {
            CommonUtil.showToast("加载失败，请稍后重试");
        } else {
            showProgressDialog("请稍后...", "sendGetUserSummary");
            // The id is stored so onEvent(BaseResult) can report failures of this request.
            userSummaryTaskId = LoginSender.getInstance().getUserSummary(true, UserSessionManager.getAuthTicket(), SceneType.THIRD_PART, LoginWidgetTypeEnum.ThirdPartType, null);
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Tags match the strings used when each dialog was built: net_notavailable from the
        // summary-failure dialog and check_e_bind from the rebind prompt.
        if ("net_notavailable".equals(tag)) {
            Object number = Bus.callData(FoundationContextHolder.context, "call/getChannelNumber", new Object[0]);
            Bus.callData(this, "call/goCall", new Object[]{this, number, null, null});
        } else if ("check_e_bind".equals(tag)) {
            showProgressDialog("绑定中...", "progress_qauth");
            // Rebinding reuses the token from the last code check. Compared with the first attempt
            // for an account with a uid, only the final argument changes, to true.
            ThirdBindManager.instance().thirdPartyBindAndLogin(ThirdBindManager.instance().getLoginToken(), bindVerifyRequest.token, "mobile", false, true);
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {

    }

    private void showExecuteDialog(String title, String hint, String positiveText, String negativeText, boolean outside, boolean back, String dialogType) {
        // The tag is set to dialogType so onPositiveBtnClick can tell which dialog was confirmed.
        // outside maps to setSpaceable and back to setBackable, and the rebind prompt passes false
        // for both.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder b = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, dialogType);
        b.setTag(dialogType);
        b.setDialogContext(hint);
        b.setBackable(back);
        b.setDialogTitle(title);
        b.setPostiveText(positiveText);
        b.setNegativeText(negativeText);
        b.setSpaceable(outside);
        CtripDialogExchangeModel dialog = b.creat();
        CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), dialog, null, this);
    }
}
