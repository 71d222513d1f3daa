/*
 * Drives a three-step password reset by mobile number: the user enters a number, confirms it with
 * an SMS code, then sets a new password and is logged in. The int field step (0, 1, 2) selects
 * which inputs showStepOne, showStepTwo and showStepThree make visible, and the button, Enter key
 * and title back button all branch on it. Each request goes through LoginSender and stores the
 * returned request id. The event-bus handlers match an incoming result's message against those ids
 * to move to the next step. An SMS broadcast receiver and a 60-second countdown run alongside,
 * filling in the code and limiting resends.
 */
package ctrip.android.login.view.commonlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cache.BindVerifyRequest;
import ctrip.android.login.businessBean.cache.VerifyPageCache;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.RegisterHelper;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.view.commonlogin.widget.LoginGetPasswordCustomerDialog;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 手机找回密码：
 * 1、用户输入手机号，获取短信验证码并校验，校验成功后后台返回token
 * 2、向后台发送token和输入的新密码重置密码，成功后直接登录
 */
public class CopyOfGetPasswordBackFragment extends CtripBaseFragment implements CtripCustomerFragmentCallBack, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {
    /**
     * Passed as the caller tag to the "call/goCall" bus call when dialing customer service.
     */
    public static final String TAG = "GetPasswordBackFragment";
    /**
     * Sent as the scene argument of LoginSender.checkVerifyCode, so the server checks the code for
     * a password reset.
     */
    public static final int RESET_PSW = 10042;
    /**
     * These strings are dialog tags. The dialog manager hands the tag back to onPositiveBtnClick
     * and onSingleBtnClick, which compare it with these constants to pick what to do.
     */
    public static final String GETPASSOWORD_CHECK_ERROR = "get password check value error";
    public static final String SEND_MNUM_COUNTOUT = "send mnumber count out";
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    public static final String REGIST_CHECK_ERROR = "reset psw check value error";
    public static final String SEND_FAIL_SUCCESS = "send mobile number success";
    public static final String SEND_VERIFY_SUCCESS = "send verify code success";
    public static final String GETVERIFYCODE_CHECK_ERROR = "get verify code check value error";
    public static final String SEND_PSW_SUCCESS = "reset psw success";
    public static final String MAKE_CALL = "make native call";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_FAIL_SUCCESS = "get back success";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String SERVER_ERR_DEFAULT = "验证短信发送失败";
    public static final String SERVER_ERR_DEFAULT_STEP3 = "重置密码失败";
    public static final String GETPASSOWORD_CHECK_OUTLANDPHONE = "get password check outland phone";
    private ImageView cipherToggleButton;
    private TextView titleText;
    private RelativeLayout mobileLayout;
    private CtripEditText inputBar;
    private RelativeLayout verifyCodeLayout;
    private CtripEditText verifyCodeInputBar;
    private Button nextStepButton;

    private TextView resendCodeButton;
    private RelativeLayout nationalitySelLayout;
    private TextView countryCodeName;
    private TextView customerServicePhone;
    private LoginGetPasswordCustomerDialog goBackDialog;
    /**
     * Read from the fragment arguments in onCreate. onCreateView copies it into mobileNumber only
     * when PersonUtil accepts it as a mobile number and it starts with "1".
     */
    private String initialUsername;
    /**
     * onCreate loads these two from a "date,count" user setting. showStepOne and showStepTwo clear
     * both to empty strings.
     */
    String getPwdCount = "";
    String lastGetPwdDate = "";
    /**
     * 0 means entering the phone number, 1 means entering the SMS code and 2 means entering the
     * new password. The click handler, key handler, title handler and SMS receiver all read it.
     */
    private int step = 0;
    /**
     * Raised on each 302 reply from the code check. Once it reaches 5, checkVerifyCodeValid and
     * checkVerifyCode refuse to send. showStepOne and showStepTwo set it back to 0.
     */
    private int verifyCodeErrorCount = 0;
    /**
     * Turned off when the user taps the code field during step 1, so a later SMS does not
     * overwrite what they type. Each step change sets it back to true.
     */
    private boolean autoFillCode = true;
    private boolean passwordVisible;
    /**
     * Built by checkDataValid as "<country code>-<number>". For example, code 86 and 13800000000
     * give "86-13800000000". It is sent with both the code request and the code check.
     */
    private String mobileWithCode = "";
    /**
     * Filled from the check-code response token in showStepThree and sent with the new password in
     * resetPassword.
     */
    private String resetAuthToken = "";
    /**
     * True from the first timer tick until onFinish. While it is true, step 0 shows the interval
     * dialog instead of requesting a new code.
     */
    private boolean countingDown = false;
    private GetCountryCode.CountryCodeInfoModel selectedCountry;
    /**
     * Holds the last code pulled from an incoming SMS. The receiver overwrites it whenever
     * extraction succeeds, whatever the current step.
     */
    private String verifyCode = "0000";
    /**
     * Matches exactly six digits with no digit directly before or after. For "code 123456." the
     * match is "123456"; "1234567" gives no match.
     */
    private String verifyCodeRegex = "(?<!\\d)\\d{6}(?!\\d)";
    private String mobileNumber = "";
    private String pendingInput = "";
    /**
     * Each id is the value LoginSender returned for a request. onEvent compares result.message
     * with these ids to decide which reply it is handling.
     */
    private String loginRequestId;
    protected CtripBaseDialogFragmentV2 currentProgressFragment;
    private String getVerifyCodeRequestId;
    private String checkVerifyCodeRequestId;
    private String resetPwdRequestId;
    private String loginByMobileRequestId;
    /**
     * Shared result holders obtained with getInstance and reset before each request. onEvent reads
     * their result, uid, token or retryCount after the matching reply arrives.
     */
    private BindVerifyRequest getVerifyCodeResult;
    private BindVerifyRequest checkVerifyCodeResult;
    private VerifyPageCache resetPwdResult;
    protected TextView mBackButton;
    protected CtripTitleView mCtripTitleView;
    private TextView hintText;
    private TextView tipsText;

    /**
     * Created in onCreateView with 60000 ms and a 1000 ms tick, and started when a code has been
     * sent successfully.
     */
    private ResendCountDownTimer resendTimer;
    private BroadcastReceiver smsReceiver;
    private IntentFilter smsIntentFilter;

    /**
     * Back in the title bar follows the step: step 0 leaves the page, step 1 returns to number
     * entry, and step 2 asks whether to log in with the verified number.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onLogoClick(View v) {
            // The keyboard is hidden first, so it does not stay open over the previous step or the
            // dialog.
            CtripInputMethodManager.hideSoftInput(inputBar.getmEditText());
            switch (step) {
                case 0:
                    triggerBack();
                    break;
                case 1:
                    showStepOne();
                    break;
                case 2:
                    showLoginDialog();
                    break;
            }
        }

        @Override
        public void onButtonClick(View v) {
        }

        @Override
        public void onTitleClick(View v) {
        }
    };

    /**
     * Only builds the filter and receiver. onCreateView registers them with the activity and
     * onDestroyView unregisters them, so the receiver's lifetime matches the view's.
     */
    private void registerSmsReceiver() {
        smsIntentFilter = new IntentFilter();
        smsIntentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");//添加短信接收Action  
        // The highest priority puts this receiver ahead of lower-priority ones for the same
        // action.
        smsIntentFilter.setPriority(Integer.MAX_VALUE);//设置代码的优先级  
        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without a "pdus" extra are ignored, so the cast below is never done
                // on null.
                if (intent == null || intent.getExtras() == null || intent.getExtras().get("pdus") == null) {
                    return;
                }
                Object[] objs = (Object[]) intent.getExtras().get("pdus");

                for (Object obj : objs) {
                    // Each PDU is parsed and tested on its own. A code is taken from whichever
                    // part contains both the marker text and the six digits.
                    SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) obj);
                    String sms_body = smsMsg.getMessageBody();
                    String address = smsMsg.getOriginatingAddress();
                    LogUtil.d("logo", "from     " + (address));
                    // Messages with no originating address are skipped before any extraction.
                    if (!TextUtils.isEmpty(address)) {
                        String verifyCode = extractVerifyCode(sms_body);
                        if (!TextUtils.isEmpty(verifyCode)) {
                            CopyOfGetPasswordBackFragment.this.verifyCode = verifyCode;
                            // The field is updated for any step, but the input box is filled only
                            // in step 1 while auto-fill is still on.
                            if (autoFillCode && step == 1) {
                                verifyCodeInputBar.setEditorText(CopyOfGetPasswordBackFragment.this.verifyCode);
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns null unless the body contains the fixed marker text. Otherwise it returns the first
     * six-digit run matched by verifyCodeRegex, or null if there is none.
     */
    private String extractVerifyCode(String sms_body) {
        if (!TextUtils.isEmpty(sms_body) && sms_body.contains("示例旅行")) {
            Pattern codePattern = Pattern.compile(verifyCodeRegex);
            Matcher m = codePattern.matcher(sms_body);
            if (m.find()) {
                return m.group();
            }
        }
        return null;
    }

    private void callCustomerService() {
        // Skipped on a fast double tap, or when the fragment is detached or the phone view is not
        // yet created.
        if (!CheckDoubleClick.isFastDoubleClick() && getActivity() != null && customerServicePhone != null) {
            Bus.callData(mCtripBaseActivity, "call/goCall", mCtripBaseActivity,
                    customerServicePhone.getText().toString(), "CustomerService_Member", TAG);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each click first passes the view to the session manager's disableViewTemporarily,
            // then branches on the view id.
            LoginSessionManager.getInstance().disableViewTemporarily(v);
            int clickId = v.getId();
            // The main button does the current step's action, and only after that step's input
            // check passes.
            if (clickId == R.id.button_get_password) {
                switch (step) {
                    case 0:
                        mobileNumber = inputBar.getEditorText();
                        if (checkDataValid()) {
                            // During the countdown a dialog is shown and the break leaves the
                            // switch, so no second code request is sent.
                            if (countingDown) {
                                if (getResources() != null) {
                                    CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                                    CtripDialogManager.showDialogFragment(CopyOfGetPasswordBackFragment.this.getFragmentManager(), ctripDialogExchangeModel, CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());
                                }
                                break;
                            }
                            CtripActionLogUtil.logCode("c_reset_password");
                            requestVerifyCode();
                        }
                        break;
                    case 1:
                        if (checkVerifyCodeValid()) {
                            checkVerifyCode();
                        }
                        break;
                    case 2:
                        if (checkNewPSWValid()) {
                            resetPassword();
                            // After the reset request is sent, the keyboard is hidden so the
                            // progress dialog is not covered.
                            CtripInputMethodManager.hideSoftInput(inputBar.getmEditText());
                        }//一个新的请求
                        break;
                    default:
                        break;
                }
            } else if (clickId == R.id.get_password_verify_code_btn) {
                // The resend button reuses the mobileWithCode built at step 0. The timer disables
                // this button while it counts down.
                requestVerifyCode();
            } else if (clickId == R.id.prompt_dial) {
                callCustomerService();
            } else if (clickId == R.id.get_password_nationality_sel) {
                hideKeyboard();
                // A new model carrying only cn and code is handed to the selector, so the selector
                // does not receive selectedCountry itself.
                GetCountryCode.CountryCodeInfoModel selected = new GetCountryCode.CountryCodeInfoModel();
                selected.cn = selectedCountry.cn;
                selected.code = selectedCountry.code;
                selected.open = 1;
                LoginSessionManager.getInstance().openCountryCodeSelector(getActivity(), selected, new CtripLoginManager.CountryCodeSelCallBack() {
                    @Override
                    public void onItemClick(GetCountryCode.CountryCodeInfoModel selectedCountry) {
                        // The chosen country replaces selectedCountry and the label is refreshed.
                        // mobileWithCode is rebuilt from it only at the next checkDataValid.
                        CopyOfGetPasswordBackFragment.this.selectedCountry = selectedCountry;
                        refreshCountryCode();
                    }
                });
            } else if (clickId == R.id.get_password_cipher_btn) {
                // Switches the password field between visible text and masked password, changing
                // the eye icon and the passwordVisible flag together.
                if (!passwordVisible) {
                    cipherToggleButton.setImageResource(R.drawable.common_login_cleartext);
                    inputBar.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                } else {
                    cipherToggleButton.setImageResource(R.drawable.common_login_cipher);
                    inputBar.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordVisible = false;
                }
                // The cursor is moved back to the end of the text after the input type changes.
                inputBar.getmEditText().setSelection(inputBar.getEditorText().length());
            }
        }
    };

    /**
     * 获取一个找回密码界面实例。
     */
    public static CopyOfGetPasswordBackFragment getInstance(Bundle bundle) {
        // The bundle becomes the fragment arguments; onCreate reads "username " from it.
        CopyOfGetPasswordBackFragment getpwdFragment = new CopyOfGetPasswordBackFragment();

        getpwdFragment.setArguments(bundle);
        return getpwdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // PageCode is set before super.onCreate, so the base class sees this page code.
        PageCode = "widget_login_forgetpwd";
        super.onCreate(savedInstanceState);
        String getPwdStr = UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_GET_PWD_COUNT);
        // The setting is split on commas. For "X,3", X is kept as the date, and the count stays
        // "3" only if DateUtil says X is today. Otherwise, or with fewer than two parts, the date
        // becomes now and the count "0".
        String[] strs = getPwdStr.split(",");
        if (strs != null && strs.length >= 2) {
            lastGetPwdDate = strs[0];
            if (DateUtil.dateStringEqulsToday(lastGetPwdDate, 2)) {
                getPwdCount = strs[1];
            } else {
                lastGetPwdDate = DateUtil.getCurrentTime();
                getPwdCount = "0";
            }

        } else {
            lastGetPwdDate = DateUtil.getCurrentTime();
            getPwdCount = "0";
        }
        if (getArguments() != null)
            initialUsername = getArguments().getString("username ");
    }


    @Override
    public void onDestroyView() {
        // The keyboard is hidden while the activity and inputBar still exist, before the view is
        // torn down.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputBar.getWindowToken(), 0); //强制隐藏键盘
        super.onDestroyView();
        // Unregisters the receiver registered in onCreateView, pairing the two per created view.
        getActivity().unregisterReceiver(smsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration on resume lets onEvent receive results. The fragment is unregistered in
        // onDestroy.
        CtripEventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.common_base_get_password_back_layout, null);
        // Touching or dragging anywhere on the page hides the keyboard. Returning false lets the
        // touch continue to the views underneath.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        hideKeyboard();
                        break;
                }
                return false;
            }
        });
        // The name label gets a quarter of the screen width, using integer math. For example, 1080
        // px gives 270 px.
        int pt = getResources().getDisplayMetrics().widthPixels;
        int width = pt * 1 / 4;
        TextView name = (TextView) contentView.findViewById(R.id.label_name);
        name.setWidth(width);
        titleText = (TextView) contentView.findViewById(R.id.get_password_login_title);
        nationalitySelLayout = (RelativeLayout) contentView.findViewById(R.id.get_password_nationality_sel);
        nationalitySelLayout.setOnClickListener(clickListener);
        countryCodeName = (TextView) contentView.findViewById(R.id.get_password_code_name);
        customerServicePhone = (TextView) contentView.findViewById(R.id.prompt_dial);
        // The customer-service number shown and dialed comes from the "call/getChannelNumber" bus
        // call.
        String phoneStr = (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber");
        customerServicePhone.setText(phoneStr);
        customerServicePhone.setOnClickListener(clickListener);

        nextStepButton = (Button) contentView.findViewById(R.id.button_get_password);
        nextStepButton.setOnClickListener(clickListener);
        verifyCodeLayout = (RelativeLayout) contentView.findViewById(R.id.get_password_verify_code_layout);
        verifyCodeInputBar = (CtripEditText) contentView.findViewById(R.id.get_password_verify_code_infoBar);
        resendCodeButton = (TextView) contentView.findViewById(R.id.get_password_verify_code_btn);
        resendCodeButton.setOnClickListener(clickListener);
        cipherToggleButton = (ImageView) contentView.findViewById(R.id.get_password_cipher_btn);
        cipherToggleButton.setOnClickListener(clickListener);
        mobileLayout = (RelativeLayout) contentView.findViewById(R.id.get_password_mobile_layout);
        inputBar = (CtripEditText) contentView.findViewById(R.id.get_password_infoBar);
        // Tapping the code field in step 1 turns off SMS auto-fill.
        verifyCodeInputBar.getmEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (1 == step) {
                    autoFillCode = false;
                }

            }
        });
        // Pressing Enter in the main field runs the same step logic as the main button, through
        // keyListener.
        inputBar.getmEditText().setOnKeyListener(keyListener);
        inputBar.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        mobileNumber = "";
        // The number is prefilled only when the username is non-empty, PersonUtil.isMobileNumber
        // returns 1 and it starts with "1". Otherwise the field starts empty.
        if (!StringUtil.emptyOrNull(initialUsername) && 1 == PersonUtil.isMobileNumber(initialUsername) && initialUsername.startsWith("1")) {
            mobileNumber = initialUsername;
        }
        hintText = (TextView) contentView.findViewById(R.id.get_password_text);
        tipsText = (TextView) contentView.findViewById(R.id.get_password_tips);
        mCtripTitleView = (CtripTitleView) contentView.findViewById(R.id.get_password_title);
        mCtripTitleView.setOnTitleClickListener(titleClickListener);
        // Called only after the title, hint and tips views are assigned, because showStepOne
        // writes to all of them.
        showStepOne();
        mBackButton = (TextView) contentView.findViewById(R.id.tvBackButton);
        mBackButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                triggerBack();
            }
        });
        mBackButton.setVisibility(View.GONE);

        //开启短信接收广播
        registerSmsReceiver();
        // The receiver is registered here and removed in onDestroyView.
        getActivity().registerReceiver(smsReceiver, smsIntentFilter);
        resendTimer = new ResendCountDownTimer(60 * 1000, 1000);

        // A default country of code 86 is set only when none is held, so a choice made earlier
        // survives a rebuilt view.
        if (selectedCountry == null) {
            selectedCountry = new GetCountryCode.CountryCodeInfoModel();
            selectedCountry.cn = "中国大陆";
            selectedCountry.code = 86;
        }
        refreshCountryCode();
        return contentView;
    }

    private void refreshCountryCode() {
        countryCodeName.setText(selectedCountry.cn + "  " + selectedCountry.code);
    }

    /**
     * inputBar is tried first. The verify-code field is used only when inputBar is null.
     */
    private void hideKeyboard() {
        if (inputBar != null)
            CtripInputMethodManager.hideSoftInput(inputBar.getmEditText());
        else if (verifyCodeInputBar != null)
            CtripInputMethodManager.hideSoftInput(verifyCodeInputBar.getmEditText());
    }

    private View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts only on Enter key-down. Every other key returns false and goes on to the field.
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {

                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }

                // Mirrors the button's step 0 logic: during the countdown a dialog is shown,
                // otherwise a code is requested.
                if (0 == step) {
                    mobileNumber = inputBar.getEditorText();
                    if (checkDataValid()) {
                        if (countingDown) {
                            if (getResources() != null) {
                                CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                                CtripDialogManager.showDialogFragment(CopyOfGetPasswordBackFragment.this.getFragmentManager(), ctripDialogExchangeModel, CopyOfGetPasswordBackFragment.this, (CtripBaseActivity) CopyOfGetPasswordBackFragment.this.getActivity());
                            }
                        } else {
                            CtripActionLogUtil.logCode("c_reset_password");
                            requestVerifyCode();
                        }
                    }
                }
                if (1 == step) {
                    if (checkVerifyCodeValid()) {
                        checkVerifyCode();
                    }
                }
                if (2 == step) {
                    if (checkNewPSWValid()) {
                        resetPassword();
                    }//一个新的请求
                }
                // Returning true consumes Enter, so the field does not also handle it.
                return true;
            }

            return false;
        }
    };


    /**
     * 检查输入数据的合法性
     */
    protected boolean checkDataValid() {
        // The number must be 6 to 15 digits. For example, "12345" is rejected and "13800000000"
        // passes and builds mobileWithCode.
        boolean ret = false;
        if (StringUtil.emptyOrNull(mobileNumber)) {
            CommonUtil.showToast("请输入手机号码");

        } else if (0 == StringUtil.isNumString(mobileNumber) || mobileNumber.length() < 6 || mobileNumber.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");

        } else {
            mobileWithCode = selectedCountry.code + "-" + mobileNumber;
            ret = true;
        }
        return ret;
    }

    /**
     * 检查验证码输入的合法性
     */
    protected boolean checkVerifyCodeValid() {
        boolean ret = false;
        // Reads the current field text. This local shadows the verifyCode field that the SMS
        // receiver sets.
        String verifyCode = verifyCodeInputBar.getEditorText();
        if (StringUtil.emptyOrNull(verifyCode)) {
            CommonUtil.showToast("请输入验证码");

        } else if (0 == StringUtil.isNumString(verifyCode)) {
            CommonUtil.showToast("请输入正确的验证码");

        } else if (verifyCodeErrorCount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");

        } else {
            ret = true;
        }
        return ret;
    }

    /**
     * 检查新密码的合法性
     */
    protected boolean checkNewPSWValid() {
        boolean ret = false;
        String psw = inputBar.getEditorText();
        if (StringUtil.emptyOrNull(psw)) {
            CommonUtil.showToast("请输入新密码");

        } else if (psw.getBytes().length > 20) {
            CommonUtil.showToast("密码需为8-20位字母、数字和符号");

        } else if (psw.length() < 8) {
            CommonUtil.showToast("为了您的账号安全，密码需至少8位字符");

        } else if (0 == PersonUtil.isPassword(psw)) {
            CommonUtil.showToast("密码需为8-20位字母、数字和符号");

        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // The tags are checked with separate ifs, so each dialog's own tag selects its action.
        if (tag.equals(GETPASSOWORD_CHECK_OUTLANDPHONE)) {
            requestVerifyCode();
        }

        if (tag.equals(GETVERIFYCODE_CHECK_ISREG)) {
            CtripActionLogUtil.logCode("c_register");
            if (getActivity() != null) {
                // Opens registration with the number typed in step 0.
                RegisterHelper.getInstance().openRegister(getActivity(), mobileNumber);
            }
        }
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    @Override
    public void onSingleBtnClick(String tag) {
        if (tag.equals(GETPASSOWORD_CHECK_ERROR)) {

        }
        // Only the SEND_PSW_SUCCESS and SEND_VERIFY_SUCCESS tags lead to an action here.
        if (tag.equals(SEND_PSW_SUCCESS)) {
            dismissSelf();
        }
        if (tag.equals(SEND_FAIL_SUCCESS)) {

        }
        if (tag.equals(SEND_VERIFY_SUCCESS)) {
            // Switches the main field to masked password input and opens the keyboard on it.
            inputBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            CtripInputMethodManager.showSoftInput(inputBar.getmEditText());
        }
    }


    /**
     * Fakes a back key-down on the hosting activity, so leaving the page goes through the
     * activity's own back handling. Nothing happens for other activity types.
     */
    private void triggerBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            CtripBaseActivity ctripBaseActivity = (CtripBaseActivity) activity;
            ctripBaseActivity.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * Resets to number entry: it clears the pending token, error count and mobileWithCode, and
     * refills the field with mobileNumber.
     */
    private void showStepOne() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Description", PageDescription);
        CtripActionLogUtil.logPage("find_pwd_one", map);
        lastGetPwdDate = "";
        getPwdCount = "";
        step = 0;
        mCtripTitleView.setTitleText("手机重置密码");
        titleText.setText("输入手机号");
        mobileLayout.setVisibility(View.VISIBLE);
        verifyCodeLayout.setVisibility(View.GONE);
        // Restores the last number typed, or the prefilled username, when the user comes back from
        // later steps.
        inputBar.setEditorText(mobileNumber);
        inputBar.setInputType(InputType.TYPE_CLASS_PHONE);
        inputBar.setEditorHint("注册或绑定手机号");

        verifyCodeErrorCount = 0;
        autoFillCode = true;
        mobileWithCode = "";
        resetAuthToken = "";
        nextStepButton.setText("下一步，验证手机号");
        hintText.setVisibility(View.GONE);
        cipherToggleButton.setVisibility(View.GONE);
        nationalitySelLayout.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.GONE);
        if (!StringUtil.emptyOrNull(inputBar.getEditorText())) {
            inputBar.setSelection(inputBar.getEditorText().length());
        }
    }

    /**
     * Called after a code request succeeds, and from the login dialog's "back" choice. It empties
     * the code field and shows the target number.
     */
    private void showStepTwo() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Description", PageDescription);
        CtripActionLogUtil.logPage("find_pwd_two", map);
        lastGetPwdDate = "";
        getPwdCount = "";
        step = 1;
        mCtripTitleView.setTitleText("手机重置密码");
        titleText.setText("验证手机号");
        mobileLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.VISIBLE);

        verifyCodeErrorCount = 0;
        autoFillCode = true;
        resetAuthToken = "";
        nextStepButton.setText("下一步，设置新密码");
        verifyCodeInputBar.setEditorText("");
        hintText.setText("短信验证码已发送至  " + mobileWithCode);
        hintText.setVisibility(View.VISIBLE);
        nationalitySelLayout.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        cipherToggleButton.setVisibility(View.GONE);
        // The keyboard opens on the code field, ready for typing or for SMS auto-fill.
        CtripInputMethodManager.showSoftInput(verifyCodeInputBar.getmEditText());
    }

    /**
     * Needs checkVerifyCodeResult from a successful check, because it copies that token into
     * resetAuthToken. onEvent calls it only after such a check.
     */
    private void showStepThree() {
        HashMap<String, String> map = new HashMap<>();
        map.put("Description", PageDescription);
        CtripActionLogUtil.logPage("find_pwd_three", map);
        step = 2;
        mCtripTitleView.setTitleText("手机重置密码");
        titleText.setText("设置新登录密码");
        resetAuthToken = checkVerifyCodeResult.token;
        mobileLayout.setVisibility(View.VISIBLE);
        verifyCodeLayout.setVisibility(View.GONE);
        nextStepButton.setText("完成");
        inputBar.setEditorText("");
        inputBar.setEditorHint("新登录密码");
        cipherToggleButton.setVisibility(View.VISIBLE);
        nationalitySelLayout.setVisibility(View.GONE);
        cipherToggleButton.setImageResource(R.drawable.common_login_cipher);
        // The password field always starts masked, and passwordVisible is kept in sync so the eye
        // toggle starts from the masked state.
        inputBar.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordVisible = false;
        CtripInputMethodManager.showSoftInput(inputBar.getmEditText());
        hintText.setText("登录名  " + mobileWithCode);
        // The login-name text is set but the view is hidden. The tips view is shown instead.
        hintText.setVisibility(View.GONE);
        tipsText.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog offers to log in with the already-verified number or to go back to the code step.
     * Its view is handed over through getCustomerView under the same tag.
     */
    private void showLoginDialog() {
        goBackDialog = new LoginGetPasswordCustomerDialog(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        goBackDialog.setLayoutParams(params);
        goBackDialog.setTitle("手机号" + mobileWithCode + "已通过验证，是否直接登录");
        goBackDialog.setFirstTx("直接登录");
        goBackDialog.setLastTx("不登录，返回上一步");
        goBackDialog.setCancelTx("取消");
        goBackDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog fragment is removed before acting, so it does not stay over the next
                // screen or progress dialog.
                CtripFragmentExchangeController.removeFragment(CopyOfGetPasswordBackFragment.this.getFragmentManager(), "get_password_goback_dialog");
                final int viewId = v.getId();
                if (viewId == R.id.first_tx) {
                    loginWithMobile();
                } else if (viewId == R.id.last_tx) {
                    showStepTwo();
                }
            }
        });
        // This tag must equal the one getCustomerView checks, or no view is returned for the
        // dialog.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, "get_password_goback_dialog");
        builder.setHasTitle(false);
        CtripDialogExchangeModel ctripDialogExchangeModel = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, getActivity());
    }

    @Override
    public View getCustomerView(String tag) {
        // Returns the login dialog view for its tag. Any other tag, or a dialog not yet built,
        // gets null.
        if ("get_password_goback_dialog" == tag && goBackDialog != null) {
            return goBackDialog;
        }
        return null;
    }

    @Override
    public void showLoading(String value, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        // The progress dialog cannot be dismissed by back or by tapping outside, so it stays until
        // hideLoading.
        builder.setBackable(false).setSpaceable(false).setDialogContext(value);
        // Only the latest progress dialog is kept. hideLoading dismisses whatever this field
        // holds.
        currentProgressFragment = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
    }

    @Override
    public void hideLoading() {
        if (currentProgressFragment != null)
            currentProgressFragment.dismissSelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.BaseResult result) {
        // Any result closes the progress dialog before it is matched to a request.
        hideLoading();
        if (result.message.equals(checkVerifyCodeRequestId)) {
            if (result.success && checkVerifyCodeResult.result == 0) {
                // A successful check with an empty uid means the number has no account, so
                // registration is offered instead of step three.
                if (checkVerifyCodeResult.uid.equals("")) {
                    if (getActivity() != null && getResources() != null) {
                        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, GETVERIFYCODE_CHECK_ISREG).setBackable(true).setSpaceable(true).setPostiveText("去注册").setNegativeText("取消").setDialogContext("该手机号未注册，是否前往注册？").creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
                    }
                } else {
                    showStepThree();
                }
            } else {
                // Result code 301 shows a limit dialog. Result 302 counts a wrong code toward the
                // limit of five. Result 304 shows the expired-code toast. Any other failure shows
                // a generic message.
                if (301 == checkVerifyCodeResult.result) {
                    if (getActivity() != null && getResources() != null) {
                        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout)).creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
                    }
                } else if (302 == checkVerifyCodeResult.result) {
                    CommonUtil.showToast("请输入正确的验证码");

                    verifyCodeErrorCount++;
                } else if (304 == checkVerifyCodeResult.result) {
                    CommonUtil.showToast("您输入的验证码已过期，请重新获取");

                } else {
                    CommonUtil.showToast("验证码不正确");

                }
            }
        } else if (result.message.equals(loginRequestId)) {
            // The id reaching this branch comes from the TokenResult handler's getUserSummary
            // call.
            if (result.success) {
                finishLogin();
            } else {
                CommonUtil.showToast("登录失败，请重试");
            }
        } else if (result.message.equals(getVerifyCodeRequestId)) {
            if (result.success) {
                showStepTwo();
                CommonUtil.showToast("验证码已发送");
                // The 60-second timer starts only after the server confirms sending, and from then
                // it blocks step 0 re-sends.
                resendTimer.start();

            } else {

                // 303 reuses the interval dialog that step 0 shows during the countdown.
                if (303 == getVerifyCodeResult.result) {
                    if (getResources() != null) {
                        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
                    }
                } else {
                    if (301 == getVerifyCodeResult.result) {
                        if (getResources() != null) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_MNUM_COUNTOUT);
                            String content = "";
                            // The 301 limit message depends on the local wrong-code count. Five or
                            // more picks the first text, and fewer picks the 24-hour text.
                            if (verifyCodeErrorCount >= 5) {
                                content = "该手机验证次数已达上限，请稍候再试";
                            } else {
                                content = "该手机验证次数已达上限，请24小时后重试";
                            }
                            CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext(content).creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
                        }
                    } else {
                        CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true).setSpaceable(true).setDialogContext("验证短信发送失败").creat();
                        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
                    }
                }
            }
        } else if (result.message.equals(resetPwdRequestId)) {
            if (result.success) {
                // A successful reply with retryCount 0 logs in with the check token. Otherwise
                // result.code 202 or 203 picks a specific dialog text, and any other code picks
                // the generic one.
                if (0 == resetPwdResult.retryCount) {
                    loginWithMobile();
                } else {
                    String detail = "密码重置失败，请重试";
                    if (result.code == 202) {
                        detail = "密码需为8-20位字母、数字和符号";
                    } else if (result.code == 203) {
                        detail = "密码过于简单，有被盗风险";
                    }
                    CtripDialogExchangeModel ctripDialogExchangeModel = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true).setSpaceable(true).setDialogContext(detail).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, (CtripBaseActivity) getActivity());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.TokenResult result) {
        // Only successful token results are handled. A non-empty extra value is passed to
        // getUserSummary; an empty one closes loading and toasts result.detail.
        if (result.success) {
            if (!StringUtil.emptyOrNull(result.extra)) {
                // The returned id is stored in loginRequestId, so the later user-summary
                // BaseResult goes through finishLogin.
                loginRequestId = LoginSender.getInstance().getUserSummary(false, result.extra, SceneType.DY_LOGIN, LoginWidgetTypeEnum.MobileLogin, null);
            } else {
                hideLoading();
                CommonUtil.showToast(result.detail);
            }
        }
    }

    /**
     * A one-shot countdown that drives the resend button and the countingDown flag.
     */
    class ResendCountDownTimer extends CountDownTimer {
        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            countingDown = false;
            resendCodeButton.setText("  重发验证码  ");
            resendCodeButton.setTextColor(Color.parseColor("#333333"));
            resendCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            countingDown = true;
            // Shows the remaining whole seconds. For example, 42500 ms left shows "  42s".
            resendCodeButton.setText("  " + (millisUntilFinished / 1000) + "s");
            resendCodeButton.setTextColor(Color.parseColor("#BBBBBB"));
            resendCodeButton.setEnabled(false);
        }
    }

    private void requestVerifyCode() {
        if (getActivity() != null) {
            getVerifyCodeResult = BindVerifyRequest.getInstance();
            getVerifyCodeResult.reset();
            showLoading("", "sendGetVerifyCode");
            // Uses mobileWithCode from the last successful checkDataValid. The result holder is
            // reset first, so onEvent reads only this reply's result.
            getVerifyCodeRequestId = LoginSender.getInstance().sendVerifyCode(mobileWithCode, 101, null, true, getVerifyCodeResult);
        }
    }

    private void checkVerifyCode() {
        // Checks the error limit again here, as a guard on the request itself.
        if (verifyCodeErrorCount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");

        } else if (getActivity() != null) {
            checkVerifyCodeResult = BindVerifyRequest.getInstance();
            checkVerifyCodeResult.reset();
            showLoading("验证中", "sendCheckVerifyCode");
            // Sends the typed code, not the SMS-captured field, together with the number the code
            // was sent to.
            checkVerifyCodeRequestId = LoginSender.getInstance().checkVerifyCode(mobileWithCode, verifyCodeInputBar.getEditorText(), RESET_PSW, null, checkVerifyCodeResult);
        }
    }

    private void resetPassword() {
        if (getActivity() != null) {
            resetPwdResult = VerifyPageCache.getInstance();
            resetPwdResult.reset();
            showLoading("登录中...", "sendResetPwdByAuthToken");
            // Sends the token from the verified code check together with the new password. The
            // reply's retryCount then decides between login and an error dialog.
            resetPwdRequestId = LoginSender.getInstance().resetPasswordByAuthToken(resetAuthToken, inputBar.getEditorText(), resetPwdResult);
        }
    }

    private void loginWithMobile() {
        // Login uses the token from the code check. Nothing is sent when that token is empty or
        // the fragment is detached.
        if (getActivity() != null && !StringUtil.emptyOrNull(checkVerifyCodeResult.token)) {
            showLoading("", "sendLoginByMobileAuthToken");
            loginByMobileRequestId = LoginSender.getInstance().loginByMobileAuthToken(checkVerifyCodeResult.token, LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App);
        }
    }

    private void finishLogin() {
        // Marks the session as not auto-login before telling the host activity.
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
        // The host activity is notified only when it implements CtripLoginInterface. Otherwise the
        // session flag is the only effect.
        if (getActivity() == null || !(getActivity() instanceof CtripLoginInterface))
            ;
        else {
            CtripLoginInterface ctripLoginInterface = (CtripLoginInterface) getActivity();
            if (ctripLoginInterface != null) {
                ctripLoginInterface.onMemberLogin(true);
            }
        }
    }
}
