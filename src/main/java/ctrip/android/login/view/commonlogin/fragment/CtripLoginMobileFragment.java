/*
 * Drives a phone-number login with a one-time code: the user picks a country code, enters a
 * number, requests a code and then submits it. doSendMobile checks the number and
 * sendDynamicPassword sends it. doDynLogin checks both inputs, builds fullMobileNumber, and
 * hidePassword sends the code-check request. Each response arrives on the event bus, and onEvent
 * matches result.message against the stored request tokens to tell which request answered. A
 * passing check with a uid leads to loginWithMobileAuthToken, then to a user-summary request, and
 * finally to completeLogin; the shared SecurityPageCache and BindVerifyRequest objects are reset
 * before their requests and read back in onEvent.
 */
package ctrip.android.login.view.commonlogin.fragment;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.businessBean.cache.BindVerifyRequest;
import ctrip.android.login.businessBean.cache.SecurityPageCache;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.RegisterHelper;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtripLoginMobileFragment extends CtripLoginBaseFragment implements CtripHandleDialogFragmentEvent {
    /**
     * Text of the fallback dialog shown when a code send fails in a way that has no branch of its
     * own.
     */
    public static final String SERVER_ERR_DEFAULT = "验证码发送失败";
    /**
     * These strings are dialog tags handed to the dialog builder. onPositiveBtnClick acts on the
     * tag it receives, and it only reacts to GETVERIFYCODE_CHECK_ISREG.
     */
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    /**
     * Set by doDynLogin to the country code, a hyphen and the local number, e.g. 86 and
     * 13800000000 give "86-13800000000". hidePassword sends this value in the check request.
     */
    private String fullMobileNumber = "";
    /**
     * Counts check responses with result 302. It goes back to 0 whenever a code is sent
     * successfully; doDynLogin refuses when it is above 5 and hidePassword refuses when it is 5 or
     * more.
     */
    private int verifyErrorCount = 0;
    /**
     * Written by the timer callbacks: true while ticks arrive, false once the countdown finishes.
     */
    private boolean isCountingDown = false;
    /**
     * Created in initView and started only after a successful code send.
     */
    private CodeCountDownTimer countDownTimer;

    // region
    // UI控件
    private RelativeLayout countryCodeLayout, verificationCodeLayout;
    private TextView countryCodeName,verificationCodeText;
    private CtripEditText verificationCodeEdit;
    // token类
    private String sendCodeToken,checkVerifyCodeToken,mobileLoginToken;
    //数据类
    private SecurityPageCache securityPageCache;
    /**
     * Set in hidePassword. loginWithMobileAuthToken reads its token, so that method must only run
     * after a check response has filled it.
     */
    private BindVerifyRequest checkCodeResult;

    // endregion

    public static CtripLoginMobileFragment getNewInstance(Bundle bundle){
        CtripLoginMobileFragment loginMobileFragment = new CtripLoginMobileFragment();
        loginMobileFragment.setArguments(bundle);
        return loginMobileFragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.common_login_for_overseas_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }

    @Override
    protected void initPage() {
        // Also marks the widget type as MobileLogin, which completeLogin later passes to
        // LoginSender.
        PageCode = "dynamic_pwd_login";
        inputErrorCount = 0;
        loginWidgetTypeEnum = LoginWidgetTypeEnum.MobileLogin;
    }

    @Override
    protected void initViewID(View view) {
        super.initViewID(view);
        countryCodeLayout = (RelativeLayout) $(view,R.id.rlCountryCode);
        countryCodeName = (TextView) $(view,R.id.tvCountryCodeName);
        verificationCodeLayout = (RelativeLayout) $(view,R.id.rlVerificationCode);
        verificationCodeText = (TextView) $(view,R.id.tvVerificationCode);
        verificationCodeEdit = (CtripEditText) $(view,R.id.cetVerificationCode);
    }

    @Override
    protected void initView() {
        super.initView();
        // 8 is the value of View.GONE, so the title button is hidden.
        mCtripTitleView.setTitleButtonVisibility(8);
        // 60000 ms in total with 1000 ms between ticks: onTick fires about once a second, and
        // onFinish re-enables sending after one minute.
        countDownTimer = new CodeCountDownTimer(60000,1000);
    }

    @Override
    protected void initTitleView() {
        mCtripTitleView.setTitleBtnVisibleIfNull(false);
    }

    @Override
    protected void initWechatWakeUp() {
    }

    @Override
    protected void initHeadView() {
        tvLoginTitle.setVisibility(View.VISIBLE);
        tvLoginTitle.setText("手机动态密码登录");
    }

    @Override
    protected void initEditView() {
        // Shows the country-code row and the account row, hides the password row and shows the
        // code row, which turns the shared layout into the phone-code form.
        countryCodeLayout.setVisibility(View.VISIBLE);
        rlLoginAccount.setVisibility(View.VISIBLE);
        rlLoginPassword.setVisibility(View.GONE);
        verificationCodeLayout.setVisibility(View.VISIBLE);
        // 添加点击监听
        countryCodeLayout.setOnClickListener(this);
        verificationCodeText.setOnClickListener(this);

        infoBarLoginAccount.setLabelWidth(0);
        infoBarLoginAccount.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        infoBarLoginAccount.getmEditText().setOnFocusChangeListener(this);
        infoBarLoginAccount.setEditorHint("注册或绑定手机号");

        // Falls back to 中国大陆 with code 86 when no country was chosen earlier, so the label and the
        // later checks on selectCountry.code do not meet null.
        if (selectCountry==null){
            selectCountry = new GetCountryCode.CountryCodeInfoModel();
            selectCountry.cn = "中国大陆";
            selectCountry.code = 86;
        }
        // Prefills the account only when loginName is non-empty, PersonUtil.isMobileNumber returns
        // 1 for it and it starts with "1".
        if (!StringUtil.emptyOrNull(loginName)&&PersonUtil.isMobileNumber(loginName)==1 && loginName.startsWith("1")){
            infoBarLoginAccount.setEditorText(loginName);
        }
        // Writes the country label with two spaces between name and code, e.g. "中国大陆  86".
        showPassword();
    }

    @Override
    protected void initBelowLoginView() {
        tvLoginLeft.setVisibility(View.GONE);
        tvLoginRight.setVisibility(View.GONE);
    }

    @Override
    protected void initFootView() {
        tvServiceProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        // The non-member entry, the third-party login row and the logo icon are all hidden in this
        // form.
        rlLoginNonmember.setVisibility(View.GONE);
        llLoginThird.setVisibility(View.GONE);
        rlLogoIco.setVisibility(View.GONE);
    }

    /**
     * 显示当前选择的国家和区号
     */
    private void showPassword() {
        countryCodeName.setText(selectCountry.cn + "  " + selectCountry.code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rlCountryCode) {
            // The selector gets a copy with open set to 1 rather than selectCountry itself. The
            // callback then replaces selectCountry with the picked item and refreshes the label.
            final GetCountryCode.CountryCodeInfoModel openModel = new GetCountryCode.CountryCodeInfoModel();
            openModel.cn = selectCountry.cn;
            openModel.code = selectCountry.code;
            openModel.open = 1;
            LoginSessionManager.getInstance().openCountryCodeSelector(getActivity(), openModel, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel selectCountry) {
                    CtripLoginMobileFragment.this.selectCountry = selectCountry;
                    showPassword();
                }
            });
        } else if (id == R.id.tvVerificationCode) {
            doSendMobile();
        }
    }

    /**
     * 点击登录
     */
    @Override
    protected void onClickLogin() {
        CtripActionLogUtil.logCode("c_dynamic_pwd_login");
        doDynLogin();
    }

    /**
     * 左侧按钮：密码登录or手机动态密码登录
     */
    @Override
    protected void onClickLoginLeft() {
        CtripActionLogUtil.logCode("c_overseas_login_mobile");

        jumpMobileLogin();
    }

    /**
     * 点击发送了按钮
     */
    protected void doSendMobile() {
        CtripActionLogUtil.logCode("c_get_dynamic_pwd");
        String account = infoBarLoginAccount.getEditorText();
        if (StringUtil.emptyOrNull(account)) {
            infoBarLoginAccount.requestEditFocus();
            CommonUtil.showToast("请输入手机号");
            return;
        }
        // Accepts 6 to 15 characters for which StringUtil.isNumString returns non-zero; e.g.
        // "12345" (5 chars) is rejected and "13800000000" (11 chars) passes.
        if (!(StringUtil.isNumString(account) != 0 && account.length() >= 6 && account.length() <= 15)) {
            infoBarLoginAccount.requestEditFocus();
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }

        // A code of 0 counts as no area code chosen.
        if (selectCountry.code == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }
        // The request takes the form code-hyphen-number, e.g. "86-13800000000".
        String phone = selectCountry.code + "-" + account;
        sendDynamicPassword(phone);
    }

    /**
     * 获取动态密码
     * @param phone
     */
    private void sendDynamicPassword(String phone) {
        // Nothing is sent while the fragment has no activity, so neither a loading view nor a
        // token is produced.
        if (getActivity() != null) {
            securityPageCache = SecurityPageCache.getInstance();
            // The shared cache is reset before each send, and onEvent reads its level to choose
            // the message shown.
            securityPageCache.reset();
            showLoading("", "sendGetDynamicPassword");
            // onEvent recognises this response by comparing result.message with the stored token.
            sendCodeToken = LoginSender.getInstance().sendDynamicPassword(phone, securityPageCache, true);
        }
    }

    /**
     * 点击去登录
     */
    protected void doDynLogin() {
        // Above 5 wrong-code responses, login is refused before any input is checked.
        if (verifyErrorCount>5){
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
        }else {
            String account = infoBarLoginAccount.getEditorText();
            String verificationCode = verificationCodeEdit.getEditorText();
            // When both fields are empty, one combined message is shown; otherwise each field is
            // checked on its own, account first.
            if (StringUtil.emptyOrNull(account) && StringUtil.emptyOrNull(verificationCode)) {
                CommonUtil.showToast("请输入手机号和动态码");
                return;
            }
            if (StringUtil.emptyOrNull(account)) {
                CommonUtil.showToast("请输入手机号");
                return;
            }
            if (!(StringUtil.isNumString(account) != 0 && account.length() >= 6 && account.length() <= 15)) {
                CommonUtil.showToast("请输入正确的手机号");
                return;
            }

            if (StringUtil.emptyOrNull(verificationCode)) {
                CommonUtil.showToast("请输入动态码");
                return;
            }
            // A code for which isNumString returns 0 is rejected, even though it is non-empty.
            if (StringUtil.isNumString(verificationCode) == 0) {
                CommonUtil.showToast("请输入正确的动态码");
                return;
            }
            if (selectCountry.code == 0) {
                CommonUtil.showToast("请选择区号");
                return;
            }
            fullMobileNumber = selectCountry.code + "-" + account;
            // 用校验验证码的接口，保存的是接口的返回参数
            hidePassword();
        }

    }

    /**
     * 校验动态码
     */
    private void hidePassword() {
        // At 5 or more wrong-code responses, no check is sent and the user is asked to fetch a new
        // code.
        if (verifyErrorCount>=5){
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
        }else {
            if (getActivity() != null) {
                checkCodeResult = BindVerifyRequest.getInstance();
                // onEvent reads result, uid and token from this object after the
                // response.
                checkCodeResult.reset();
                showLoading("", "sendCheckVerifyCode");
                // Sends fullMobileNumber and the code as currently typed. The returned token is
                // what lets onEvent route this response.
                checkVerifyCodeToken = LoginSender.getInstance().checkVerifyCode(fullMobileNumber,verificationCodeEdit.getEditorText(), 10045, null, checkCodeResult);
            }
        }

    }



    /**
     * 使用mobileauthtoken登录
     */
    private void loginWithMobileAuthToken() {
        // With an empty mobile auth token nothing is sent. The loading view was already hidden by
        // onEvent.
        if (getActivity() != null && !StringUtil.emptyOrNull(checkCodeResult.token)) {
            showLoading("", "sendLoginByMobileAuthToken");
            // Logs in as a member through the Login entrance and the App way, using the token the
            // check response wrote into checkCodeResult.
            mobileLoginToken = LoginSender.getInstance().loginByMobileAuthToken(checkCodeResult.token, LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App);
        }
    }
    
    @Override
    protected void completeLogin(){
        // 缓存手机号
        String mobileNumber = infoBarLoginAccount.getEditorText();
        // Saves the typed number together with the password editor's text; the password row stays
        // hidden in this form.
        saveLoginAccount(mobileNumber,cetLoginPassword.getEditorText());
        saveLoginChoice();
        // LoginSender's completeLogin runs only when the base class holds both a user info model
        // and a widget type. The last login type is recorded and loginCallback runs in either
        // case.
        if (userInfoViewModel!=null&&loginWidgetTypeEnum!=null){
            LoginSender.getInstance().completeLogin(userInfoViewModel,true,loginWidgetTypeEnum,true);
        }
        CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.MobileLogin.name());
        loginCallback();
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The fragment registers with the event bus only while it is shown, so results posted
        // while it is hidden do not reach its handlers.
        if (hidden){
            CtripEventBus.unregister(this);
        }else {
            CtripEventBus.register(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPositiveBtnClick(String str) {
        // Only the positive button of the not-registered dialog opens registration, prefilled with
        // the typed number.
        if (str.equals(GETVERIFYCODE_CHECK_ISREG)) {
            CtripActionLogUtil.logCode("c_register");
            if (getActivity() != null) {
                RegisterHelper.getInstance().openRegister(getActivity(),infoBarLoginAccount.getEditorText());
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String str) {
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.BaseResult result) {
        // Loading is hidden for every BaseResult before routing, including results whose message
        // matches none of the tokens.
        hideLoading();
        // Send responses are routed by cache level. Success with level 0 means the code was sent;
        // 303 shows the once-per-60s dialog, 301 the limit dialog and 302 an unbound-number toast;
        // every other case gets the generic failure dialog.
        if (result.message.equals(sendCodeToken)) {
            if (result.success && securityPageCache.level == 0) {
                CommonUtil.showToast("验证码已发送");
                verifyErrorCount = 0;
                // A successful send clears the wrong-code count and starts the one-minute resend
                // countdown.
                countDownTimer.start();
            } else if (303 == securityPageCache.level) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT)
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext("每隔60s才能获取一次动态密码").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, null, getActivity());
                }
            } else if (301 == securityPageCache.level) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT)
                            .setBackable(true)
                            .setSpaceable(true)
                            .setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, null, getActivity());
                }
            }else if (302 == securityPageCache.level) {
                CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            } else {
                // Also reached when success is false with level 0, for example.
                CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR)
                        .setBackable(true)
                        .setSpaceable(true)
                        .setDialogContext(SERVER_ERR_DEFAULT).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, null, getActivity());
            }
        } else if (result.message.equals(checkVerifyCodeToken)) {
            // A passing check with an empty uid means the number is unregistered. The two-button
            // dialog is given this fragment as its handler so onPositiveBtnClick can open
            // registration; with a uid present, the auth-token login follows.
            if (result.success && checkCodeResult.result == 0) {
                // 未注册时提示前往注册，否则用动态码登录
                if (StringUtil.emptyOrNull(checkCodeResult.uid)) {
                    if (getActivity() != null && getResources() != null) {
                        CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, GETVERIFYCODE_CHECK_ISREG)
                                .setBackable(true)
                                .setSpaceable(true)
                                .setPostiveText("去注册")
                                .setNegativeText("取消")
                                .setDialogContext("该手机号未注册，是否前往注册？").creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, this, getActivity());
                    }
                } else {
                    loginWithMobileAuthToken();
                }
            } else {
                // Failure branches: 301 shows the limit dialog, 302 adds one to verifyErrorCount,
                // 304 reports an expired code, and anything else gets a generic message. This
                // includes result 0 arriving with success false.
                if (checkCodeResult.result == 301) {
                    if (getActivity() != null && getResources() != null) {
                        CtripDialogExchangeModel dialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT)
                                .setBackable(true)
                                .setSpaceable(true)
                                .setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout)).creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogExchangeModel, null, getActivity());
                    }
                }else if (checkCodeResult.result == 302) {
                    CommonUtil.showToast("请输入正确的动态码");
                    verifyErrorCount++;
                }else if (checkCodeResult.result == 304) {
                    CommonUtil.showToast("您输入的动态码已过期，请重新获取");
                } else {
                    CommonUtil.showToast("动态码不正确");
                }
            }
        }

        // 请求用户综合数据的回调
        else if (result.message.equals(sendGetUserSummaryToken)) {
            // On success, the user summary finishes the login and clears inputErrorCount; on
            // failure, the server's detail text is shown.
            if (result.success) {
                CtripActionLogUtil.logCode("c_dynamic_login_success", null);
                completeLogin();
                inputErrorCount = 0;
            } else {
                CommonUtil.showToast(result.detail);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.TokenResult tokenResult) {
        // The non-empty extra value is passed to the user summary request, and that request's
        // token is stored for onEvent(BaseResult). An unsuccessful TokenResult triggers nothing in
        // this handler.
        if (tokenResult.success) {
            if (!StringUtil.emptyOrNull(tokenResult.extra)) {
                sendGetUserSummaryToken = LoginSender.getInstance().getUserSummary(false, tokenResult.extra, SceneType.DY_LOGIN, LoginWidgetTypeEnum.MobileLogin, null);
            } else {
                hideLoading();
                CommonUtil.showToast(tokenResult.detail);
            }

        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.FlagOnly fg) {
        // Passed straight to the base class; overriding it here carries the Subscribe annotation
        // on this subclass.
        super.onEvent(fg);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult result) {
        super.onEvent(result);
    }

    /**
     * An inner class, so its callbacks can update verificationCodeText and isCountingDown on the
     * enclosing fragment.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the code text turns blue, reads as a resend prompt and
            // becomes clickable again.
            isCountingDown = false;
            verificationCodeText.setText("重发动态码");
            verificationCodeText.setTextColor(Color.parseColor("#099FDE"));
            verificationCodeText.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isCountingDown = true;
            // Shows whole seconds left, e.g. 59500 ms gives "  59s". It also disables the text, so
            // no new send can start during the countdown.
            verificationCodeText.setText("  " + millisUntilFinished / 1000 + "s");
            verificationCodeText.setTextColor(Color.parseColor("#BBBBBB"));
            verificationCodeText.setEnabled(false);
        }
    }

}
