/*
 * Lets a user verify real-name status by phone: it collects a country code and number, asks
 * LoginSender for an SMS code, checks the code the user typed, and on success sends an
 * add-identity HTTP request. LoginSender calls fill a BindVerifyRequest result object and return a
 * tag, and the answer arrives later as an EventBus BaseResult on the main thread, where onEvent
 * matches the tag to pick the branch. The outcome of the identity step is kept in checkResultCode
 * and checkResultMessage and handed to the CheckRealNameCallBack in onDestroy. A 60-second
 * CountDownTimer locks the resend button after each successful send.
 */
package ctrip.android.login.view.commonlogin;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.http.SOABodyHeadHelper;
import ctrip.android.httpv2.CTHTTPCallback;
import ctrip.android.httpv2.CTHTTPClient;
import ctrip.android.httpv2.CTHTTPError;
import ctrip.android.httpv2.CTHTTPRequest;
import ctrip.android.httpv2.CTHTTPResponse;
import ctrip.android.login.businessBean.cache.BindVerifyRequest;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.result.LoginResults.BaseResult;
import ctrip.android.login.network.DoAddIdentity;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.CtripLoginManager.CheckRealNameCallBack;
import ctrip.business.login.CtripLoginManager.CountryCodeSelCallBack;
import ctrip.business.login.GetCountryCode.CountryCodeInfoModel;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyOfRealNameVerifyFragment extends CtripBaseFragment implements View.OnClickListener {
    public static final String LOST_PASSWORD = "lost password";
    /**
     * 无可用的网络环境
     **/
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    /**
     * Tag of the fallback dialog shown when sending a code fails with a result other than 301, 302
     * or 303.
     */
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    /**
     * 服务错误
     */
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";

    /**
     * 用户名或密码错误
     **/
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String NO_MEMBER_ERROR = "no member error";
    /**
     * Tag of the dialog shown when sending a code returns result 301.
     */
    public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";
    /**
     * Tag of the dialog shown when checking a code returns result 301.
     */
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    /**
     * Tag of the dialog shown when sending a code returns result 303, the 60-second interval rule.
     */
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String LOGIN_SECURE = "login_secure";
    public static final String TAG = "CopyOfRealNameVerifyFragment";

    private View contentView;
    private CtripTitleView titleView;

    /**
     * Holds the latest progress dialog; each showLoading overwrites it, so hideLoading can dismiss
     * only the most recent one.
     */
    protected CtripBaseDialogFragmentV2 currentProgressFragment;

    private RelativeLayout nationalitySelLayout;
    private TextView countryCodeText;
    private CtripEditText phoneEditText;
    private CtripEditText verifyCodeEditText;
    private TextView verifyCodeButton;

    private CountryCodeInfoModel countryCodeInfo;
    /**
     * Created in onCreateView and started only after a successful send, so it is non-null whenever
     * onEvent can start it.
     */
    private CodeResendTimer codeResendTimer;

    /**
     * Filled in by LoginSender.sendVerifyCode; onEvent reads its result code once the event whose
     * message equals sendCodeTag arrives.
     */
    private BindVerifyRequest sendCodeResult;
    private String sendCodeTag;
    /**
     * Filled in by LoginSender.checkVerifyCode; its token feeds requestAddIdentity, and its result
     * code chooses the error message in onEvent.
     */
    private BindVerifyRequest checkCodeResult;
    private String checkCodeTag;

    private boolean hideSkipBtn = false;
    /**
     * Raised by each 302 result and reset to 0 by a successful send. With 5, checkVerifyCode
     * passes (5 > 5 is false) but submitVerifyCode stops with the expired-code toast; with 6,
     * checkVerifyCode stops first with the limit toast.
     */
    private int verifyFailCount = 0;
    private String fullPhoneNumber = "";

    /**
     * Outcome reported in onDestroy: 0 after a successful add-identity, 1 for not verified (the
     * default and returnCode 202), -1 for request or network failure.
     */
    private int checkResultCode = 1;
    private String checkResultMessage = "用户未实名";
    private CheckRealNameCallBack checkCallBack;

    /**
     * Factory that attaches the bundle; onCreate reads "isHideSkipBtn" from it.
     */
    public static CopyOfRealNameVerifyFragment getNewInstance(Bundle bundle) {
        CopyOfRealNameVerifyFragment fragment = new CopyOfRealNameVerifyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getBoolean returns false for a missing key, so the skip button shows unless
            // the caller asks otherwise.
            hideSkipBtn = getArguments().getBoolean("isHideSkipBtn");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the view is not attached here and the fragment manager
        // adds it to the container.
        contentView = inflater.inflate(R.layout.common_real_name_verify_layout, null);
        titleView = (CtripTitleView) contentView.findViewById(R.id.real_name_title);
        // The title's right-hand button is the skip button and is shown unless hideSkipBtn is set.
        titleView.setTitleBtnVisibleIfNull(!hideSkipBtn);
        titleView.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {
            @Override
            public void onLogoClick(View logoBtnView) {
                // Both the logo and the skip button leave the screen the same way, through the
                // simulated back press in closeActivity.
                closeActivity();
            }

            @Override
            public void onTitleClick(View titleBoxView) {

            }

            @Override
            public void onButtonClick(View btnView) {
                closeActivity();
            }
        });

        nationalitySelLayout = (RelativeLayout) contentView.findViewById(R.id.real_name_nationality_sel);
        nationalitySelLayout.setOnClickListener(this);
        countryCodeText = (TextView) contentView.findViewById(R.id.real_name_code_name);
        phoneEditText = (CtripEditText) contentView.findViewById(R.id.real_name_infoBar);
        verifyCodeEditText = (CtripEditText) contentView.findViewById(R.id.real_name_verify_code_infoBar);
        verifyCodeButton = (TextView) contentView.findViewById(R.id.real_name_verify_code_btn);
        verifyCodeButton.setOnClickListener(this);
        contentView.findViewById(R.id.button_real_name).setOnClickListener(this);

        // Defaults to mainland China, code 86, only when nothing is selected yet; a selection made
        // earlier survives the view being recreated.
        if (countryCodeInfo == null) {
            countryCodeInfo = new CountryCodeInfoModel();
            countryCodeInfo.cn = "中国大陆";
            countryCodeInfo.code = 86;
        }

        // Counts down 60 seconds with a tick each second; see CodeResendTimer.
        codeResendTimer = new CodeResendTimer(60000, 1000);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.real_name_nationality_sel) {
            hideKeyboard();
            // Passes the selector a new model with the current cn and code and open set to 1, so
            // countryCodeInfo changes only when the user picks an item.
            CountryCodeInfoModel model = new CountryCodeInfoModel();
            model.cn = countryCodeInfo.cn;
            model.code = countryCodeInfo.code;
            model.open = 1;
            LoginSessionManager.getInstance().openCountryCodeSelector(getActivity(), model, new CountryCodeSelCallBack() {
                @Override
                public void onItemClick(CountryCodeInfoModel infoModel) {
                    // Replaces the whole model with the picked one and refreshes the label, so
                    // later sends use its code.
                    countryCodeInfo = infoModel;
                    updateCountryCodeText();
                }
            });
        } else if (id == R.id.real_name_verify_code_btn) {
            doSendMobileNumber();
        } else if (id == R.id.button_real_name) {
            checkVerifyCode();
        }

    }

    private void hideKeyboard() {
        // Hides the keyboard through the phone field if it exists and falls back to the code field
        // only when it does not.
        if (phoneEditText != null) {
            CtripInputMethodManager.hideSoftInput(phoneEditText.getmEditText());
        } else if (verifyCodeEditText != null) {
            CtripInputMethodManager.hideSoftInput(verifyCodeEditText.getmEditText());
        }
    }

    private void updateCountryCodeText() {
        countryCodeText.setText(countryCodeInfo.cn + "  " + countryCodeInfo.code);
    }

    private void closeActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBaseActivity) {
            // Triggers the activity's back handling by calling its onKeyDown with a back-key down
            // event; if the activity is not a CtripBaseActivity, nothing happens.
            KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, event);
        }
    }

    // 发送手机号
    protected void doSendMobileNumber() {
        String editorText = phoneEditText.getEditorText();
        if (StringUtil.emptyOrNull(editorText)) {
            CommonUtil.showToast("请输入手机号");
            return;
        }

        // The number must be numeric and 6 to 15 characters long: "12345" is rejected,
        // "13800000000" (11 digits) passes.
        if (StringUtil.isNumString(editorText) == 0 || (editorText.length() < 6 || editorText.length() > 15)) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }

        int countryCode = countryCodeInfo.code;

        // A code of 0 is treated as no region having been chosen.
        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }

        // The number is sent as code, dash, number: 86 and 13800000000 give "86-13800000000".
        sendMobileVerifyCode(countryCode + "-" + editorText);
    }

    // 使用手机号做认证
    private void sendMobileVerifyCode(String phoneNumber) {
        if (getActivity() != null) {
            // Reset before each request so onEvent never reads a result left from an earlier call.
            sendCodeResult = BindVerifyRequest.getInstance();
            sendCodeResult.reset();

            showLoading("", "sendGetVerifyCode");
            // The scene code is chosen by the "86" prefix, so "86-…" gets S200064 and a code such
            // as 852 ("852-…") gets S200065; the returned tag is how onEvent recognizes this
            // reply.
            sendCodeTag = LoginSender.getInstance().sendVerifyCode(phoneNumber,
                    10045, phoneNumber.startsWith("86") ? "S200064" : "S200065", true, sendCodeResult);
        }
    }

    // 检查验证码
    protected void checkVerifyCode() {
        // 如果输入手机或者验证码次数
        if (verifyFailCount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }

        // 判断手机号
        String editorText = phoneEditText.getEditorText();
        String editorText1 = verifyCodeEditText.getEditorText();
        // 若验证码和手机号都为空
        if (StringUtil.emptyOrNull(editorText) && StringUtil.emptyOrNull(editorText1)) {
            CommonUtil.showToast("请输入手机号和验证码");
            return;
        }

        // 判断手机号
        if (StringUtil.emptyOrNull(editorText)) {
            CommonUtil.showToast("请输入手机号");
            return;
        }

        if (StringUtil.isNumString(editorText) == 0 || (editorText.length() < 6 || editorText.length() > 15)) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }

        // 验证码
        if (StringUtil.emptyOrNull(editorText1)) {
            CommonUtil.showToast("请输入验证码");
            return;
        }

        // The code must be numeric, but its length is not checked here.
        if (StringUtil.isNumString(editorText1) == 0) {
            CommonUtil.showToast("请输入正确的验证码");
            return;
        }

        int countryCode = countryCodeInfo.code;

        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }

        // Stored in a field because submitVerifyCode reads it rather than taking a parameter.
        fullPhoneNumber = countryCode + "-" + editorText;
        submitVerifyCode();
    }

    // 验证码验证
    private void submitVerifyCode() {
        // 验证
        if (verifyFailCount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            return;
        }

        if (getActivity() != null) {
            checkCodeResult = BindVerifyRequest.getInstance();
            checkCodeResult.reset();

            showLoading("验证中", "sendCheckVerifyCode");
            // Reads the code field again at submit time and uses the same "86" prefix rule as
            // sendMobileVerifyCode to choose the scene code.
            checkCodeTag = LoginSender.getInstance().checkVerifyCode(fullPhoneNumber, verifyCodeEditText.getEditorText(),
                    10045, fullPhoneNumber.startsWith("86") ? "S200064" : "S200065", checkCodeResult);
        }
    }

    // 绑定身份
    private void requestAddIdentity() {
        SOABodyHeadHelper.buildRequestHeadForFastjson(null);
        // onEvent calls this only after a successful check with a non-empty token, so the token
        // here comes from that check.
        DoAddIdentity.DoAddIdentityRequest request = new DoAddIdentity.DoAddIdentityRequest(checkCodeResult.token);
        CTHTTPRequest hTTPRequest = CTHTTPRequest.buildHTTPRequest(request.getUrl(), request, DoAddIdentity.DoAddIdentityResponse.class);
        CTHTTPClient.getInstance().sendRequest(hTTPRequest, new CTHTTPCallback<DoAddIdentity.DoAddIdentityResponse>() {
            @Override
            public void onResponse(CTHTTPResponse<DoAddIdentity.DoAddIdentityResponse> response) {
                // A missing response or empty Result string is treated as a failed request with
                // code -1.
                if (response == null || StringUtil.emptyOrNull(response.responseBean.Result)) {
                    checkResultCode = -1;
                    checkResultMessage = "请求失败";
                    CommonUtil.showToast(checkResultMessage);
                } else {
                    DoAddIdentity.ResultModel resultModel = (DoAddIdentity.ResultModel) JsonUtils.parse(response.responseBean.Result, DoAddIdentity.ResultModel.class);
                    // Success needs both returnCode 0 and the success flag; finishing the activity
                    // then leads to onDestroy reporting code 0 to the callback.
                    if (resultModel != null && resultModel.returnCode == 0 && resultModel.success) {
                        checkResultCode = 0;
                        checkResultMessage = resultModel.message;
                        CommonUtil.showToast(resultModel.message);
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    } else if (resultModel != null && resultModel.returnCode == 202) {
                        // 202 keeps the result at 1, the same "not verified" state as the initial
                        // value, while showing the server message.
                        checkResultCode = 1;
                        checkResultMessage = resultModel.message;
                        CommonUtil.showToast(resultModel.message);
                    } else {
                        checkResultCode = -1;
                        // Any other outcome, including a Result that does not parse, is reported
                        // as -1, with the server message when one exists.
                        checkResultMessage = resultModel != null ? resultModel.message : "请求失败";
                        CommonUtil.showToast(checkResultMessage);
                    }
                }
            }

            @Override
            public void onError(CTHTTPError error) {
                // Transport failure also yields -1, so the callback cannot tell it apart from a
                // rejected request except by message.
                checkResultCode = -1;
                checkResultMessage = "网络异常";
                CommonUtil.showToast(checkResultMessage);
            }
        });
    }

    /**
     * Set by the caller before the fragment is destroyed; it is invoked once, in onDestroy.
     */
    public void setCheckCallBack(CheckRealNameCallBack checkCallBack) {
        this.checkCallBack = checkCallBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are delivered from onResume until onDestroy, so replies that arrive while paused
        // are still handled.
        CtripEventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
        if (this.checkCallBack != null) {
            // Reports whatever the last outcome was; if identity was never added, this is the
            // initial code 1.
            checkCallBack.onCheckResult(checkResultCode, checkResultMessage);
        }
    }


    public void showLoading(String message, String tag) {
        // The progress dialog cannot be dismissed by back or by tapping outside, so it stays until
        // onEvent calls hideLoading.
        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag).
                setBackable(false).setSpaceable(false).setDialogContext(message).creat();
        currentProgressFragment = CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, null);
    }

    public void hideLoading() {
        if (currentProgressFragment != null) {
            currentProgressFragment.dismissSelf();
        }
    }

    // 接收eventbus发送回来的消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseResult eventResult) {
        // Every BaseResult event hides the loading dialog, including those whose message matches
        // neither tag.
        hideLoading();
        CtripDialogExchangeModel dialogModel = null;
        // Replies are told apart by comparing the event message with the tags LoginSender
        // returned; an event matching neither is ignored.
        if (eventResult.message.equals(checkCodeTag)) { // 验证码验证
            // Only a successful event with result 0 and a non-empty token moves on to adding the
            // identity; any failure shows one of the messages below.
            if (eventResult.success && checkCodeResult.result == 0 && !StringUtil.emptyOrNull(checkCodeResult.token)) {
                requestAddIdentity();
            } else { // 弹框提示
                // 301 on check shows a dialog with a resource string, guarded because getResources
                // needs an attached fragment.
                if (301 == checkCodeResult.result) { // 短信超过限制次数
                    if (getActivity() != null && this.getResources() != null) {
                        dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).
                                setBackable(true).setSpaceable(true).setDialogContext(this.getResources().getString(R.string.login_verify_verifycode_countout)).creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this, (CtripBaseActivity) getActivity());
                    }
                } else if (302 == checkCodeResult.result) {
                    CommonUtil.showToast("请输入正确的验证码");
                    // Only 302 counts toward the failure limit; 304 and other codes leave
                    // verifyFailCount unchanged.
                    verifyFailCount++;
                } else if (304 == checkCodeResult.result) {
                    CommonUtil.showToast("您输入的验证码已过期，请重新获取");
                } else {
                    CommonUtil.showToast("验证码不正确");
                }
            }
        } else if (eventResult.message.equals(sendCodeTag)) { // 获取动态验证码回调
            if (eventResult.success && sendCodeResult.result == 0) { // 发送成功
                CommonUtil.showToast("验证码已发送");
                // A new code clears past failures and starts the 60-second lock on the resend
                // button.
                verifyFailCount = 0;
                codeResendTimer.start();
            } else {
                // 303 means the 60-second interval was not respected and shows a dialog.
                if (303 == sendCodeResult.result) { // Getpassword 时间間隔60s
                    if (this.getResources() != null) {
                        dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).
                                setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this, (CtripBaseActivity) getActivity());
                    }
                } else if (302 == sendCodeResult.result) {
                    // 验证码问题
                    CommonUtil.showToast("请输入正确的验证码");
                    // The send path also counts 302 as a failed attempt.
                    verifyFailCount++;
                } else if (301 == sendCodeResult.result) { // Getpassword countout events
                    if (this.getResources() != null) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                        // The dialog text depends on how many code failures came before: 5 or more
                        // gives the "try again later" message, fewer gives the 24-hour message.
                        String msg = verifyFailCount >= 5 ? "该手机验证次数已达上限，请稍候再试" : "该手机验证次数已达上限，请24小时后重试";
                        dialogModel = builder.setBackable(true).setSpaceable(true).setDialogContext(msg).creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this, (CtripBaseActivity) getActivity());
                    }
                } else {
                    // Every other send failure shows the network-settings dialog, with no resource
                    // check needed since the text is inline.
                    dialogModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).
                            setBackable(true).setSpaceable(true).setDialogContext("网络设置错误，请检查网络设置").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, this, (CtripBaseActivity) getActivity());
                }
            }
        }
    }

    /**
     * Drives the resend button: while counting it is grey, disabled and shows the seconds left;
     * when done it is re-enabled, blue and relabelled for resending.
     */
    class CodeResendTimer extends CountDownTimer {
        public CodeResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            verifyCodeButton.setText("重发动态码");
            verifyCodeButton.setTextColor(Color.parseColor("#099FDE"));
            verifyCodeButton.setEnabled(true);
        }

        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59400 ms left shows as "  59s".
            verifyCodeButton.setText("  " + (millisUntilFinished / 1000) + "s");
            verifyCodeButton.setTextColor(Color.parseColor("#BBBBBB"));
            verifyCodeButton.setEnabled(false);
        }
    }

}
