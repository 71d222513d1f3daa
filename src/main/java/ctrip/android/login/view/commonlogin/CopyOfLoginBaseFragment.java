/*
 * Runs the login screen: account and password login, a two-step login by phone number and SMS
 * dynamic password, non-member order lookup, and a row of third-party sign-in buttons. Most
 * clicks, and the Enter key, go to shared handlers that pick an action from the view id and from
 * the static nLoginIndex mode. Requests go out through LoginSender and CtripServerManager, and
 * their callbacks match each response token against loginToken or notMemberToken. Login outcomes
 * also arrive as event bus events, which can open a change-password dialog before finishLogin
 * stores the session and tells the host activity. The SMS receiver lives from onCreateView to
 * onDestroyView, and the event bus subscription from onStart to onStop.
 */
package ctrip.android.login.view.commonlogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.thirdparty.LoginServiceManager;
import ctrip.android.login.businessBean.cache.DynamicPwdRequest;
import ctrip.android.login.businessBean.cache.LoginBusinessData;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.LoginPreferenceStore;
import ctrip.android.login.manager.LoginActionHandler;
import ctrip.android.login.manager.event.data.LoginResultEvent;
import ctrip.android.login.manager.event.data.LoginSuccessEvent;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The two dialog interfaces route button clicks from every dialog built with this fragment as
 * handler back to onPositiveBtnClick, onNegtiveBtnClick and onSingleBtnClick. Those methods tell
 * the dialogs apart only by the tag string given when each dialog was built.
 */
public class CopyOfLoginBaseFragment extends CtripBaseFragment
        implements CtripHandleDialogFragmentEvent,
        CtripSingleDialogFragmentCallBack {
    /**
     * Sixty-second cooldown between dynamic password requests. initLoginTabs creates it with 60000
     * ms in total and 1000 ms ticks. It is started when a code request succeeds and again when the
     * resend button is pressed. While it runs, countingDown stays true, and the get-code action in
     * state 1 shows a wait dialog instead of sending.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Clearing countingDown here lets the login button in state 1 send a new code request. The
         * resend button is enabled again and gets its active text and colour back.
         */
        public void onFinish() {
            countingDown = false;
            mForgetPassWordButton1.setEnabled(true);
            mForgetPassWordButton1.setText("  \u91CD\u65B0\u83B7\u53D6\u5BC6\u7801  ");
            mForgetPassWordButton1.setTextColor(Color.parseColor("#1491c5"));
        }

        /**
         * countingDown is set on each tick rather than when the timer starts, so it only becomes
         * true once the first tick has been delivered.
         */
        public void onTick(long millisUntilFinished) {
            countingDown = true;
            // millisUntilFinished is the remaining time in milliseconds, and the integer division rounds down: 42
            // 500 ms left shows 42.
            mForgetPassWordButton1.setText((new StringBuilder()).append("  ").append(millisUntilFinished / 1000L).append("s\u540E\u53EF\u91CD\u65B0\u83B7\u53D6  ").toString());
            mForgetPassWordButton1.setTextColor(Color.parseColor("#cccccc"));
            mForgetPassWordButton1.setEnabled(false);
        }
    }


    /**
     * These strings double as dialog tags. Several builders below repeat the same literals inline
     * instead of using the constants, so onPositiveBtnClick only recognises a dialog while the
     * inline literal and the constant stay equal.
     */
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETBACK_FAIL_SUCCESS = "get back success";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String LOGIN_SECURE = "login_secure";
    public static final String LOST_PASSWORD = "lost password";
    public static final String MOBILEPASSOWORD_CHECK_ERROR = "get password check value error";
    public static final String MOBILEVERIFYCODE_CHECK_ERROR = "get verifycode check value error";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String NO_MEMBER_ERROR = "no member error";
    /**
     * Fallback dialog text used when a failed login or non-member request arrives with a null
     * response model. The mobile code callback repeats the same escaped text inline for its
     * default failure case.
     */
    public static final String SERVER_ERR_DEFAULT = "\u7F51\u7EDC\u8BBE\u7F6E\u9519\u8BEF\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E";
    /**
     * Static flag, so it is shared by every instance. onCreateView sets it to true at its end and
     * onDestroyView sets it back to false.
     */
    public static boolean bIsVisiable = false;
    /**
     * Static login mode, shared between instances. 0 is the account and password form, 1 is phone
     * number entry before a code is sent, and 2 is code entry after a send succeeded. onCreate
     * resets it to 0, the tab listener sets 0 or 1, mobileCodeCallback sets 2, and
     * switchToMobileInput returns to 1.
     */
    public static int nLoginIndex = 0;
    private boolean attached;
    protected CheckBox checkbox;
    /**
     * Screen height in pixels minus the status bar height, computed in initLoginTabs.
     * layoutListener uses it to stretch scrollLayout to the bottom of the screen.
     */
    private int contentHeight;
    private TextView dynMobileNumLabel;
    private String giftCardTip;
    private LinearLayout giftCardTipView;
    private ImageView weiboLoginButton;
    private ImageView qqLoginButton;
    private ImageView baiduLoginButton;
    private ImageView unicomLoginButton;
    private BroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;
    protected CtripTextView giftCardTipTxt;
    protected ImageView ivArrowDown;
    protected ImageView ivArrowUp;
    private TextView loginProblemBtn;
    private TextView serviceProtocolBtn;
    private TextView servicePolicyBtn;
    private CtripBaseDialogFragmentV2 progressDialog;
    private CtripEditDialogFragment editDialog;
    private SceneType sceneType;
    private UserInfoViewModel userInfo;
    private LoginWidgetTypeEnum loginWidgetType;
    private ImageView cipherButton;
    private boolean passwordVisible;
    private RelativeLayout titleLayout;
    private TextView getPasswordBtn;
    private DynamicPwdRequest mobileCodeModel;
    private ActionSheet actionSheet;
    private RelativeLayout wxWakeUpLayout;
    private Button wxWakeUpCloseBtn;
    protected Button mBtnLogin;
    protected CtripTitleView mCtripTitleView;
    protected Button mForgetPassWordButton1;
    protected RelativeLayout mMeizuLoginBtn;
    protected LinearLayout mMiddleLayout;
    protected CtripTextView mNoSavePwd;
    protected RelativeLayout mNotMemberOrder;
    protected TextView mNotMemberText;
    protected View mPackageTips;
    protected CtripEditText mPasswordButton;
    protected CtripEditText mPasswordButton1;
    protected CtripTextView mRegistView;
    protected RelativeLayout mRlMore3rdLogin;
    protected RelativeLayout mRlmobile;
    protected RelativeLayout mRlnormal;
    protected CtripTextView mSavePwd;
    protected TextView mTvMore3rdLogin;
    protected TextView mTvMore3rdLogin1;
    protected CtripEditableInfoBar mUserEdInfoBar;
    protected RelativeLayout mWeixinLoginLayout;
    protected RelativeLayout mthirdLoginLayout1;
    private ImageView wxWakeUpLoginBtn;
    private CodeCountDownTimer codeTimer;
    private LinearLayout scrollLayout;
    private int scrollLayoutHeight;
    private int statusBarHeight;
    protected CtripTextView registTxt;
    private Button registerBtn;
    private TextView registerBtn1;
    private TextView overseasBtn;
    private TextView passwdTitle;
    protected View view;
    private View cellDivider;
    private ImageView weixinLoginButton;
    private CtripTabGroupButton loginSwitch;
    /**
     * Height of the wake-up banner, measured once in onCreateView. animateWxWakeUp uses it as the
     * distance scrollLayout slides.
     */
    private int wxWakeUpHeight;
    /**
     * Holds the ACTION_DOWN position on the scroll view, so that move events can work out how far
     * the finger has dragged upward.
     */
    private PointF touchDownPoint;
    private boolean more3rdLoginExpanded;
    /**
     * True while the code cooldown is running. It is written by CodeCountDownTimer and read by the
     * login button and the Enter key handler in state 1.
     */
    private boolean countingDown;
    private boolean giftCardShown;
    /**
     * Counts failed password logins for which LoginBusinessData reports loginErrorCode 0x2711. At
     * 3 the reset-password prompt replaces the plain error dialog. It goes back to 0 on a matching
     * success, in onCreate and in initLoginTabs.
     */
    private int pwdErrorCount;
    /**
     * "T" turns on the saved password and auto-login preferences in finishLogin. The constructor
     * default is "T", but initLoginTabs overwrites it with the IS_AUTO_LOGIN session value, which
     * may be anything that session holds.
     */
    private String autoLoginFlag;
    String username;
    /**
     * Token of the latest password or dynamic login request. Both login callbacks compare the
     * response token to it to decide whether the response belongs to that request.
     */
    private String loginToken;
    /**
     * Token of the latest non-member login request. loginCallback uses it to route a response to
     * the non-member branch.
     */
    private String notMemberToken;
    /**
     * Last code parsed from an incoming SMS. Each message that matches overwrites it, and it is
     * copied into the code field only under the autofill conditions in the receiver.
     */
    private String dynamicCode = "0000";
    /**
     * Matches a run of exactly four digits with no digit directly before or after it. For "ref
     * 123456 code 4821", the six-digit run is skipped and "4821" matches.
     */
    private String dynamicCodePattern = "(?<!\\d)\\d{4}(?!\\d)";
    /**
     * Controls whether a code parsed from SMS is written into the code field. It is cleared when
     * the user taps that field in state 2, and set back to true whenever the screen enters state
     * 1.
     */
    private boolean autoFillCode = true;
    /**
     * Read from the "LoginModelBuilder" argument in onCreate and null when that argument is
     * absent. It supplies the username, the loginType for sendLogin, and the isLookOrderByMobile
     * and bForceLogin switches.
     */
    private CtripLoginModel.LoginModelBuilder loginModelBuilder;
    /**
     * Stays null until notifyMemberLogin sets it to true.
     */
    private Boolean loginSuccess;
    /**
     * Taken from the application instance at construction, so that instance must already exist
     * when the fragment is created. initLoginTabs reads the display height from it.
     */
    private Context appContext;
    /**
     * One click handler shared by nearly every button. It tells LoginActionHandler about each
     * click first, then branches on the view id. Branches that open screens or start third-party
     * sign-in mostly check for an attached activity before acting.
     */
    private android.view.View.OnClickListener titleClickListener = new android.view.View.OnClickListener() {

        public void onClick(View view) {
            LoginActionHandler.getInstance().onViewClick(view);
            if (view.getId() == R.id.registerButton) {
                CtripActionLogUtil.logCode("c_register");
                if (getActivity() != null)
                    goToRegister();
            } else
            if (view.getId() == R.id.registerButton1) {
                CtripActionLogUtil.logCode("c_register");
                if (getActivity() != null)
                    goToRegister();
            } else
            if (view.getId() == R.id.button_login_update) {
                CtripActionLogUtil.logCode("c_regular_login");
                // What the main button does depends on the mode. In state 0 it sends the password
                // login. In state 1 it requests a code, unless the cooldown is running, in which
                // case it shows the wait dialog under the "last count is doing" tag. In state 2 it
                // submits the entered code.
                switch (nLoginIndex) {
                    case 0:
                        doLogin();
                        break;

                    case 1:
                        if (countingDown) {
                            if (getResources() != null) {
                                CtripDialogExchangeModel dialogModel = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")).setBackable(true).setSpaceable(true).setDialogContext("\u6BCF\u969460s\u624D\u80FD\u83B7\u53D6\u4E00\u6B21\u52A8\u6001\u5BC6\u7801").creat();
                                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                            }
                        } else {
                            doSendMobileNumber(false);
                        }
                        break;

                    case 2:
                        doDynLogin();
                        break;
                }
            } else
            if (view.getId() == R.id.weixinLoginButton || view.getId() == R.id.wx_wake_up_login_btn) {
                if (LoginServiceManager.getInstance().isWeChatInstalled()) {
                    if (view.getId() == R.id.wx_wake_up_login_btn)
                        CtripActionLogUtil.logCode("c_login_from_weixin_wakeup");
                    else
                        CtripActionLogUtil.logCode("c_wechat_login");
                    if (getActivity() != null) {
                        LoginServiceManager loginServiceManager = LoginServiceManager.getInstance();
                        CtripLoginManager.ThirdCallback thirdCallback = new CtripLoginManager.ThirdCallback() {


                            // Only a non-empty access string is passed on to loginWithAccessToken.
                            // An empty response ends the attempt without any message.
                            public void onResponse(CtripLoginManager.ThirdResponse thirdResponse) {
                                if (!StringUtil.emptyOrNull(thirdResponse.accessStr))
                                    LoginServiceManager.getInstance().loginWithAccessToken(thirdResponse.accessStr, null);
                            }

                        };
                        loginServiceManager.weChatLogin(thirdCallback);
                    }
                } else {
                    showExecuteDialog("", "\u672A\u5B89\u88C5\u5FAE\u4FE1\n\u662F\u5426\u53BB\u4E0B\u8F7D\u6700\u65B0\u7248\u5FAE\u4FE1\uFF1F", "\u53BB\u4E0B\u8F7D", "\u53D6\u6D88", true, true, "tag_execute_weixin");
                    return;
                }
            } else
            if (view.getId() == R.id.weiboLoginButton) {
                CtripActionLogUtil.logCode("c_weibo_login");
                if (getActivity() != null)
                    LoginServiceManager.getInstance().weiboLogin(null);
            } else
            if (view.getId() == R.id.overseas_btn) {
                goToMobileLogin(0);
                CtripActionLogUtil.logCode("c_regular_login_overseas");
            } else
            if (view.getId() == R.id.not_member_login_layout) {
                // When no builder exists or isLookOrderByMobile is off, an A/B result decides the
                // path. Version "B" together with bForceLogin and an attached activity opens an H5
                // page. Every other combination logs c_non_member_login and sends the non-member
                // request.
                if ((loginModelBuilder == null || !loginModelBuilder.isLookOrderByMobile)) {
                    CtripABTestingManager.CtripABTestResultModel abTestResult = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("160420_oth_reg", null);
                    if (abTestResult == null || !abTestResult.expVersion.equalsIgnoreCase("B") || !loginModelBuilder.bForceLogin || getActivity() == null) {
                        CtripActionLogUtil.logCode("c_non_member_login");
                        doNotMemberLogin();
                    } else {
                        CtripActionLogUtil.logCode("c_non_member_order");
                        CtripH5Manager.openUrl(getActivity(), "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNxdWlja2xvZ2lu&type=1", "");
                    }
                } else {
                    CtripActionLogUtil.logCode("c_login_mobile_order");
                    CtripH5Manager.openUrl(getActivity(), "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNtb2JpbGV2YWxpZGF0ZQ==&type=1", "");
                }
            } else
            if (view.getId() == R.id.button_login_order_check_update) {
                // With isLookOrderByMobile set, the order-check button opens the mobile validation
                // page. Otherwise it runs the same non-member request as the layout click above.
                if (loginModelBuilder != null && loginModelBuilder.isLookOrderByMobile) {
                    CtripActionLogUtil.logCode("c_login_mobile_order");
                    CtripH5Manager.openUrl(getActivity(), "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNtb2JpbGV2YWxpZGF0ZQ==&type=1", "");
                } else {
                    CtripActionLogUtil.logCode("c_non_member_order");
                    doNotMemberLogin();
                }
            } else
            if (view.getId() == R.id.qqLoginButton) {
                CtripActionLogUtil.logCode("c_qq_login");
                if (getActivity() != null)
                    LoginServiceManager.getInstance().qqLogin(null);
            } else
            if (view.getId() == R.id.baiduLoginButton) {
                CtripActionLogUtil.logCode("c_baidu_login");
                if (getActivity() != null)
                    LoginServiceManager.getInstance().baiduLogin(null);
            } else
            if (view.getId() == R.id.unicomLoginButton) {
                CtripActionLogUtil.logCode("c_unicom_login");
                if (getActivity() != null)
                    LoginServiceManager.getInstance().unicomLogin();
            } else
            if (view.getId() == R.id.forgetPassWordButton1) {
                // Resend starts the cooldown at once and resets dynLoginFailCount to 0, so the
                // attempt limit in doDynLogin starts over. doSendMobileNumber(true) reuses the
                // saved mobileNumber instead of reading the field.
                CtripActionLogUtil.logCode("c_get_dynamic_pwd");
                if (mForgetPassWordButton1 != null) {
                    codeTimer.start();
                    dynLoginFailCount = 0;
                    doSendMobileNumber(true);
                }
            } else
            if (view.getId() == R.id.rlMore3rdLogin) {
                CtripActionLogUtil.logCode("c_more_trdparty_login");
                // Toggles the extra sign-in row. Each label and arrow pair swaps, so exactly one
                // of each pair ends up visible.
                if (more3rdLoginExpanded) {
                    more3rdLoginExpanded = false;
                    mthirdLoginLayout1.setVisibility(View.GONE);
                    mTvMore3rdLogin1.setVisibility(View.GONE);
                    mTvMore3rdLogin.setVisibility(View.VISIBLE);
                    ivArrowUp.setVisibility(View.GONE);
                    ivArrowDown.setVisibility(View.VISIBLE);
                } else {
                    more3rdLoginExpanded = true;
                    mthirdLoginLayout1.setVisibility(View.VISIBLE);
                    mTvMore3rdLogin1.setVisibility(View.VISIBLE);
                    mTvMore3rdLogin.setVisibility(View.GONE);
                    ivArrowUp.setVisibility(View.VISIBLE);
                    ivArrowDown.setVisibility(View.GONE);
                }
            } else
            if (view.getId() == R.id.login_problem_btn) {
                CtripActionLogUtil.logCode("c_regular_login_mobile");
                goToMobileLogin(1);
            } else
            if (view.getId() == R.id.mzLoginLayout) {
                CtripActionLogUtil.logCode("c_meizu_login");
                if (getActivity() != null)
                    LoginServiceManager.getInstance().meizuLogin();
            } else
            if (view.getId() == R.id.login_cipher_btn) {
                // Switches between the visible-password variation and 129, which is
                // TYPE_CLASS_TEXT plus TYPE_TEXT_VARIATION_PASSWORD, meaning masked text. The icon
                // and passwordVisible are kept in step with the input type.
                if (!passwordVisible) {
                    cipherButton.setImageResource(R.drawable.common_login_cleartext);
                    mPasswordButton.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordVisible = true;
                } else {
                    cipherButton.setImageResource(R.drawable.common_login_cipher);
                    mPasswordButton.setInputType(129);
                    passwordVisible = false;
                }
                // After the input type changes, the caret is put back at the end, so a
                // six-character password gets its selection at 6 and typing continues after the
                // last character.
                int passwordLength = mPasswordButton.getEditorText().length();
                mPasswordButton.getmEditText().setSelection(passwordLength);
            } else
            if (view.getId() == R.id.login_get_pw) {
                CtripActionLogUtil.logCode("c_regular_login_reset_pwd");
                goToGetPasswordBack();
            } else
            if (view.getId() == R.id.service_protocol)
                CtripH5Manager.openUrl(getActivity(), "https://pages.c-ctrip.com/commerce/promote/201705/other/state/apph5/index1.html", "");
            else
            if (view.getId() == R.id.service_policy)
                CtripH5Manager.openUrl(getActivity(), "https://pages.c-ctrip.com/commerce/promote/201705/other/state/apph5/index2.html", "");
        }


    };
    /**
     * In the title bar, the right button acts as register. The logo acts as back, except in state
     * 2, where it returns to phone entry instead of leaving the screen.
     */
    private CtripTitleView.OnTitleClickListener titleClickListenerTitle = new CtripTitleView.OnTitleClickListener() {


        public void onButtonClick(View view) {
            CtripActionLogUtil.logCode("c_register");
            if (getActivity() != null)
                goToRegister();
        }

        // Hides the keyboard for both the account field and the phone or code field before going
        // anywhere, since either may have focus.
        public void onLogoClick(View view) {
            CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
            CtripInputMethodManager.hideSoftInput(mPasswordButton1.getmEditText());
            switch (nLoginIndex) {
                case 0:
                    goBack();
                    break;

                case 1:
                    goBack();
                    break;

                case 2:
                    switchToMobileInput();
                    break;
            }
        }

        public void onTitleClick(View view) {

        }

    };
    /**
     * On the first layout pass, stretches scrollLayout so the form reaches the bottom of the
     * screen when its content is shorter than that. With contentHeight 1800, a title of 150 and
     * content of 1200, 1800 is more than 1350, so the height becomes 1650. firstLayout makes this
     * run once, even though the listener stays registered.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        public void onGlobalLayout() {
            if (firstLayout && scrollLayoutHeight == 0) {
                firstLayout = false;
                scrollLayoutHeight = scrollLayout.getMeasuredHeight();
                int titleHeight = mCtripTitleView.getMeasuredHeight();
                // The -1 width is MATCH_PARENT. No change is made when the content already fills
                // or overflows the space below the title.
                if (contentHeight > titleHeight + scrollLayoutHeight) {
                    android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(-1, contentHeight - titleHeight);
                    scrollLayout.setLayoutParams(layoutParams);
                }
            }
        }

    };

    /**
     * Guards layoutListener so that the stretch happens only on the first layout pass.
     */
    private boolean firstLayout;
    /**
     * The phone number of the last request that read the field. Resend, dynamic login, refilling
     * the phone field on the tab switch and the register URL all use it. It is "" until the first
     * request.
     */
    private String mobileNumber;
    /**
     * Each failed dynamic login adds one. doDynLogin refuses once the count is above 5: after six
     * failures the value is 6, so the seventh attempt is blocked until resend resets it.
     */
    private int dynLoginFailCount;
    /**
     * Handles the result of a dynamic password request. The outcome is read from resultCode on the
     * shared DynamicPwdRequest instance stored in mobileCodeModel, not from the response model
     * passed in.
     */
    private CtripServerInterfaceNormal mobileCodeCallback = new CtripServerInterfaceNormal() {

        public void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache) {
            // 303 shows the same wait dialog as the cooldown, and 301 shows the limit dialog from
            // a string resource; both need an attached activity and resources. 302 shows a toast.
            // Any other code shows the network-error dialog under the "get back fail error" tag.
            if (303 == mobileCodeModel.resultCode) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel dialogModel = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")).setBackable(true).setSpaceable(true).setDialogContext("\u6BCF\u969460s\u624D\u80FD\u83B7\u53D6\u4E00\u6B21\u52A8\u6001\u5BC6\u7801").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                }
            } else
            if (301 == mobileCodeModel.resultCode) {
                if (getActivity() != null && getResources() != null) {
                    CtripDialogExchangeModel dialogModel = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "get dynpsw countout")).setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                }
            } else
            if (302 == mobileCodeModel.resultCode)
                CommonUtil.showToast("\u8BE5\u624B\u673A\u53F7\u672A\u7ED1\u5B9A\uFF0C\u4E0D\u53EF\u7528\u4E8E\u624B\u673A\u52A8\u6001\u5BC6\u7801\u767B\u5F55");
            else {
                CtripDialogExchangeModel dialogModel = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "get back fail error")).setBackable(true).setSpaceable(true).setDialogContext("\u7F51\u7EDC\u8BBE\u7F6E\u9519\u8BEF\uFF0C\u8BF7\u68C0\u67E5\u7F51\u7EDC\u8BBE\u7F6E").creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
            }
        }

        // Only resultCode 0 moves the screen to state 2. A success with any other code leaves the
        // screen unchanged. Clearing the text and hint turns the phone field into the code field,
        // and the label shows where the code was sent.
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache) {
            if (mobileCodeModel.resultCode == 0) {
                nLoginIndex = 2;
                mPasswordButton1.setEditorText("");
                mPasswordButton1.setEditorHint("");
                passwdTitle.setText("\u52A8\u6001\u5BC6\u7801");
                mBtnLogin.setText("\u767B\u5F55");
                mForgetPassWordButton1.setVisibility(View.VISIBLE);
                dynMobileNumLabel.setVisibility(View.VISIBLE);
                dynMobileNumLabel.setText((new StringBuilder()).append("\u52A8\u6001\u5BC6\u7801\u5C06\u53D1\u9001\u81F3").append(mobileNumber).toString());
                codeTimer.start();
            }
        }
    };

    /**
     * Treats Enter (keyCode 66) with ACTION_DOWN (0) on either input field like a tap on the main
     * button for the current mode, after hiding the keyboard. It returns true only in that case,
     * so Enter key-up and all other keys pass through.
     */
    private android.view.View.OnKeyListener enterKeyListener = new android.view.View.OnKeyListener() {

        public boolean onKey(View view, int keyCode, KeyEvent event) {
            boolean handled;
            if (keyCode == 66 && event.getAction() == 0) {
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService("input_method");
                if (inputMethodManager.isActive())
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                if (nLoginIndex == 0)
                    doLogin();
                if (1 == nLoginIndex)
                    if (countingDown) {
                        if (getResources() != null) {
                            CtripDialogExchangeModel dialogModel = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "last count is doing")).setBackable(true).setSpaceable(true).setDialogContext("\u6BCF\u969460s\u624D\u80FD\u83B7\u53D6\u4E00\u6B21\u52A8\u6001\u5BC6\u7801").creat();
                            CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                        }
                    } else {
                        doSendMobileNumber(false);
                    }
                if (2 == nLoginIndex)
                    doDynLogin();
                handled = true;
            } else {
                handled = false;
            }
            return handled;
        }

    };
    /**
     * When the account field gains focus, the wake-up banner is swapped straight back to the
     * regular sign-in button, with no animation. The clear button shows only while the field is
     * focused and not empty.
     */
    private android.view.View.OnFocusChangeListener accountFocusListener = new android.view.View.OnFocusChangeListener() {

        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
                wxWakeUpLayout.setVisibility(View.GONE);
                mWeixinLoginLayout.setVisibility(View.VISIBLE);
            }
            view.setSelected(hasFocus);
            CtripEditableInfoBar accountInfoBar = mUserEdInfoBar;
            boolean showClear;
            if (hasFocus && !StringUtil.emptyOrNull(mUserEdInfoBar.getmEditText().getText().toString()))
                showClear = true;
            else
                showClear = false;
            accountInfoBar.showClearButton(showClear);
        }

    };
    /**
     * Does the same for the password field as the account listener does: focus hides the banner,
     * and the clear button shows only while the field is focused and not empty.
     */
    private android.view.View.OnFocusChangeListener passwordFocusListener = new android.view.View.OnFocusChangeListener() {

        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                RelativeLayout wakeUpLayout = wxWakeUpLayout;
                if (wakeUpLayout.getVisibility() == View.VISIBLE) {
                    wxWakeUpLayout.setVisibility(View.GONE);
                    mWeixinLoginLayout.setVisibility(View.VISIBLE);
                }
            }
            view.setSelected(hasFocus);
            CtripEditText passwordField = mPasswordButton;
            boolean showClear;
            if (hasFocus && !StringUtil.emptyOrNull(mPasswordButton.getmEditText().getText().toString()))
                showClear = true;
            else
                showClear = false;
            passwordField.showClearButton(showClear);
        }

    };
    private Handler handler;
    private TextWatcher accountWatcher;
    private TextWatcher passwordWatcher;
    private TextWatcher mobileWatcher;
    private CtripServerInterfaceNormal loginCallback;
    private CtripServerInterfaceNormal dynLoginCallback;

    // Picks the dynamic password out of incoming SMS messages
    private void registerSmsReceiver() {
        // Builds the filter and receiver but does not register them; onCreateView does that right
        // after this call. The priority is Integer.MAX_VALUE, so the receiver asks to be called
        // ahead of lower-priority receivers of ordered SMS broadcasts.
        smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(0x7fffffff);
        smsReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getExtras() != null) {
                    // The "pdus" extra holds raw PDUs, and each one is parsed and searched on its
                    // own. A code split across two parts of a long message therefore matches in
                    // neither part.
                    Object pdus[] = (Object[]) (Object[]) intent.getExtras().get("pdus");
                    if (pdus != null) {
                        int pduCount = pdus.length;
                        int j = 0;
                        while (j < pduCount) {
                            Object pdu = pdus[j];
                            SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) (byte[]) pdu);
                            String messageBody = smsMessage.getMessageBody();
                            LogUtil.d("logo", "message     received");
                            String originatingAddress = smsMessage.getOriginatingAddress();
                            LogUtil.d("logo", (new StringBuilder()).append("from     ").append(originatingAddress).toString());
                            // Only parts with a non-empty sender address are searched. When
                            // several parts match, the last one processed sets dynamicCode.
                            if (!TextUtils.isEmpty(originatingAddress)) {
                                String code = extractDynamicCode(messageBody);
                                if (!TextUtils.isEmpty(code)) {
                                    dynamicCode = code;
                                    // Outside state 2, or after the user has tapped the code
                                    // field, the code is kept in dynamicCode but the field is left
                                    // alone.
                                    if (autoFillCode && 2 == nLoginIndex)
                                        mPasswordButton1.setEditorText(dynamicCode);
                                }
                            }
                            j++;
                        }
                    }
                }
            }

        } ;
    }

    /**
     * Returns null when the body is empty, does not contain the fixed escaped keyword, or has no
     * standalone four-digit run. Otherwise it returns the first match: "12345 then 4821" gives
     * "4821", while "12345" alone gives null.
     */
    private String extractDynamicCode(String messageBody) {
        Object code = null;
        if (!TextUtils.isEmpty(messageBody) && messageBody.contains("\u643A\u7A0B")) {
            Matcher matcher = Pattern.compile(dynamicCodePattern).matcher(messageBody);
            if (matcher.find())
                code = matcher.group();
        }
        return ((String) (code));
    }

    /**
     * Sets the starting state: no layout pass yet, no number, counters at zero, autoLoginFlag "T".
     * It also creates the text watchers and both login callbacks, which refer back to this
     * fragment's fields.
     */
    public CopyOfLoginBaseFragment() {
        scrollLayoutHeight = 0;
        firstLayout = true;
        mobileNumber = "";
        dynLoginFailCount = 0;
        wxWakeUpHeight = 0;
        touchDownPoint = new PointF();
        more3rdLoginExpanded = false;
        countingDown = false;
        giftCardShown = false;
        pwdErrorCount = 0;
        autoLoginFlag = "T";
        username = "";
        loginToken = "";
        notMemberToken = "";
        loginModelBuilder = null;
        loginSuccess = null;
        handler = new Handler();
        appContext = CtripBaseApplication.getInstance().getApplicationContext();
        accountWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        passwordWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        mobileWatcher = new TextWatcher() {

            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }
        };
        // Shared by the password login and the non-member request. The token passed to each
        // callback tells which one answered. bussinessStar opens a progress dialog tagged with the
        // request token, and both outcome paths rely on dismissProgressDialog to close it.
        loginCallback = new CtripServerInterfaceNormal() {

            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache) {
                if (token.equals(loginToken)) {
                    String accountName = mUserEdInfoBar.getEditorText();
                    String password = mPasswordButton.getEditorText();
                    onLoginResult(accountName, password);
                    pwdErrorCount = 0;
                } else
                if (token.equals(notMemberToken)) {
                    dismissProgressDialog();
                    if (getActivity() != null && (getActivity() instanceof CtripLoginInterface)) {
                        CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
                        if (loginInterface != null)
                            loginInterface.onNotMemberLogin(true);
                    }
                }
            }

            public void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache) {
                dismissProgressDialog();
                // Error code NETWORK_ERROR leads to the connectivity dialog, which offers a phone call.
                // Any other failure, including a null response model, goes to the token-specific
                // dialogs.
                if (responseModel == null || responseModel.getErrorCode() != ServerExceptionDefine.NETWORK_ERROR) {
                    // A failed password login adds to pwdErrorCount only when LoginBusinessData
                    // reports code 0x2711. The first and second such failures show the server's
                    // message. From the third on, a "lost password" execute dialog offers a reset,
                    // and onPositiveBtnClick opens the reset screen for it.
                    if (token.contains(loginToken)) {
                        if (LoginBusinessData.getInstance().loginErrorCode == 0x2711)
                            pwdErrorCount = 1 + pwdErrorCount;
                        // Other failure codes leave the count unchanged. The branch is chosen
                        // after any increment, so a third 0x2711 failure already shows the reset
                        // prompt.
                        if (pwdErrorCount >= 3) {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "lost password");
                            builder.setBackable(true).setSpaceable(false).setDialogContext("\u662F\u4E0D\u662F\u5FD8\u8BB0\u5BC6\u7801\u4E86\uFF1F\u53EF\u4EE5\u8BD5\u8BD5\u91CD\u7F6E\u5BC6\u7801").setPostiveText("\u597D\u7684").setNegativeText("\u53D6\u6D88");
                            CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                        } else {
                            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "name or password error");
                            builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel != null ? responseModel.getErrorInfo() : SERVER_ERR_DEFAULT);
                            FragmentManager fragmentManager = getFragmentManager();
                            if (fragmentManager != null)
                                CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                        }
                        // After response error code 0x2711 the password is shown in clear text with
                        // the caret at the end. The icon and passwordVisible are updated to match.
                        if (responseModel != null && responseModel.getErrorCode() == 0x2711) {
                            cipherButton.setImageResource(R.drawable.common_login_cleartext);
                            mPasswordButton.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            int passwordLength = mPasswordButton.getEditorText().length();
                            mPasswordButton.setSelection(passwordLength);
                            passwordVisible = true;
                        }
                    } else
                    if (token.contains(notMemberToken)) {
                        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "no member error");
                        builder.setBackable(false).setSpaceable(false).setDialogContext(responseModel != null ? responseModel.getErrorInfo() : SERVER_ERR_DEFAULT);
                        CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                    }
                } else {
                    // The network-error dialog's positive button is handled under
                    // NETWORK_NOTAVAILABLE in onPositiveBtnClick, which starts a phone call.
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "net_notavailable");
                    builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect)).setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title)).setPostiveText("\u62E8\u6253\u7535\u8BDD").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                    CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
                }
            }

            // Fires as the request starts, so the progress dialog is up before either outcome
            // callback calls dismissProgressDialog.
            @Override
            public void bussinessStar(SenderResultModel senderResultModel) {
                super.bussinessStar(senderResultModel);
                showProgressDialog("\u767B\u5F55\u4E2D ...", senderResultModel.getToken());
            }
        };
        // Handles the dynamic password login. Success counts only when the token equals
        // loginToken, which sendDynLoginRequest set for this request.
        dynLoginCallback = new CtripServerInterfaceNormal() {

            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isFromCache) {
                if (token.equals(loginToken)) {
                    onDynamicLoginSuccess();
                    pwdErrorCount = 0;
                }
            }

            public void bussinessFail(String token, ResponseModel responseModel, boolean isFromCache) {
                // The toast is chosen from dynamicLoginErrorCode on the LoginBusinessData
                // singleton, not from the response model: 301 and 302 get their own texts and
                // anything else a generic one.
                switch (LoginBusinessData.getInstance().dynamicLoginErrorCode) {
                    case 301:
                        CommonUtil.showToast("\u60A8\u8F93\u5165\u7684\u9A8C\u8BC1\u7801\u5DF2\u8FC7\u671F\uFF0C\u8BF7\u91CD\u65B0\u83B7\u53D6");
                        break;

                    case 302:
                        CommonUtil.showToast("\u52A8\u6001\u5BC6\u7801\u9519\u8BEF");
                        break;

                    default:
                        CommonUtil.showToast("\u9A8C\u8BC1\u7801\u4E0D\u6B63\u786E");
                        break;
                }
                // Every failure adds one, whatever its code. This count feeds the limit checked in
                // doDynLogin.
                dynLoginFailCount = 1 + dynLoginFailCount;
            }
        };
    }

    /**
     * The auto-login and save-password preferences both follow autoLoginFlag. Saving the user id
     * is always "T".
     */
    protected void saveLoginChoice() {
        LoginPreferenceStore.save("IS_AUTO_LOGIN", autoLoginFlag);
        LoginPreferenceStore.save("IS_SAVE_USER_PWD", autoLoginFlag);
        LoginPreferenceStore.save("IS_SAVE_USER_ID", "T");
    }

    /**
     * A third-party scene goes to finishThirdPartLogin. Otherwise the account name is stored as
     * both USER_ACCOUNT_NAME and USER_ID, and the password is encrypted and saved only when
     * autoLoginFlag is "T". An encryption error is logged and the login still completes. The user
     * update is sent only when a LoginResultEvent supplied both userInfo and loginWidgetType.
     */
    private void finishLogin() {
        if (sceneType == SceneType.THIRD_PART) {
            finishThirdPartLogin();
        } else {
            String accountName = mUserEdInfoBar.getEditorText();
            String password = mPasswordButton.getEditorText();
            CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", accountName);
            CtripLoginManager.updateLoginSession("USER_ID", accountName);
            // Comparing from the literal side keeps a null autoLoginFlag from throwing; null
            // simply means the password is not saved.
            if ("T".equals(autoLoginFlag))
                try {
                    LoginPreferenceStore.save("USER_PWD", EncryptUtil.encrypt(password));
                }
                catch (Exception exception) {
                    LogUtil.d("\u767B\u5F55\u52A0\u5BC6UID\u548C\u5BC6\u7801\u51FA\u9519", exception);
                }
            saveLoginChoice();
            if (userInfo != null && loginWidgetType != null)
                LoginSender.getInstance().updateLoginUser(userInfo, true, loginWidgetType, true);
            notifyMemberLogin();
        }
    }

    /**
     * Records success in loginSuccess, then tells the host through onMemberLogin(true) only if it
     * implements CtripLoginInterface.
     */
    private void notifyMemberLogin() {
        loginSuccess = Boolean.valueOf(true);
        if (getActivity() != null && (getActivity() instanceof CtripLoginInterface)) {
            CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
            if (loginInterface != null)
                loginInterface.onMemberLogin(true);
        }
    }

    /**
     * Expects userInfo and loginWidgetType to have been set by an earlier LoginResultEvent, since
     * userInfo is read here without a check.
     */
    private void finishThirdPartLogin() {
        LoginSender.getInstance().updateLoginUser(userInfo, true, loginWidgetType, true);
        LogUtil.d("tag", (new StringBuilder("userId:")).append(userInfo.userID).append("userName:").append(userInfo.userName).toString());
        CtripLoginManager.setThirdLoginSuccess(true);
        notifyMemberLogin();
    }

    /**
     * Covers the whole content area with the reset-password fragment under the
     * "GetPasswordBackFragment" tag. It does nothing when detached.
     */
    private void goToGetPasswordBack() {
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        if (getActivity() != null) {
            Bundle args = new Bundle();
            CopyOfGetPasswordBackFragment fragment = CopyOfGetPasswordBackFragment.getInstance(args);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, "GetPasswordBackFragment");
        }
    }

    /**
     * loginType is passed as "LoginType": 0 from the overseas button, 1 from the login-problem button and
     * the action sheet.
     */
    private void goToMobileLogin(int loginType) {
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        if (getActivity() != null) {
            Bundle args = new Bundle();
            args.putInt("LoginType", loginType);
            CopyOfMobileLoginFragment fragment = CopyOfMobileLoginFragment.getInstance(args);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, "CopyOfMobileLoginFragment");
        }
    }

    /**
     * Builds the H5 register URL. When a phone number was entered earlier, it is passed along: the
     * URL becomes the base followed by "index.html#register?phone=" and the number; otherwise it
     * ends in "index.html#register".
     */
    private void goToRegister() {
        String url = H5URL.getHybridModuleURL("register");
        if (StringUtil.emptyOrNull(mobileNumber)) {
            StringBuilder urlBuilder = new StringBuilder(url);
            url = urlBuilder.append("index.html#register").toString();
        } else {
            StringBuilder urlBuilder = new StringBuilder(url);
            url = urlBuilder.append("index.html#register?phone=").append(mobileNumber).toString();
        }
        CtripH5Manager.goToH5Container(getActivity(), url, null);
    }

    /**
     * Goes back from code entry to phone entry. Unlike tab 1, it clears the field instead of
     * refilling the saved number, and it leaves the keyboard and input type as they are.
     */
    private void switchToMobileInput() {
        nLoginIndex = 1;
        autoFillCode = true;
        mUserEdInfoBar.setVisibility(View.GONE);
        mRlnormal.setVisibility(View.GONE);
        mRlmobile.setVisibility(View.VISIBLE);
        cellDivider.setVisibility(View.GONE);
        dynMobileNumLabel.setVisibility(View.GONE);
        passwdTitle.setText("\u624B\u673A\u53F7");
        mPasswordButton1.setEditorHint("\u8BF7\u8F93\u5165\u5DF2\u7ED1\u5B9A\u7684\u624B\u673A\u53F7");
        mBtnLogin.setText("\u83B7\u53D6\u52A8\u6001\u5BC6\u7801");
        overseasBtn.setVisibility(View.GONE);
        mForgetPassWordButton1.setVisibility(View.GONE);
        checkbox.setVisibility(View.GONE);
        mPasswordButton1.setEditorText("");
    }

    /**
     * Builds a back key-down event (action 0, KEYCODE_BACK) and hands it to the activity's
     * onKeyDown, so the activity's own back handling decides what happens. For other activity
     * types it does nothing.
     */
    private void goBack() {
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBaseActivity) {
            KeyEvent backEvent = new KeyEvent(0, 4);
            CtripBaseActivity baseActivity = (CtripBaseActivity) activity;
            int keyCode = android.view.KeyEvent.KEYCODE_BACK;
            baseActivity.onKeyDown(keyCode, backEvent);
        }
    }

    /**
     * The bundle may carry "LoginModelBuilder", which onCreate reads.
     */
    public static CopyOfLoginBaseFragment getNewInstance(Bundle bundle) {
        CopyOfLoginBaseFragment fragment = new CopyOfLoginBaseFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * nLoginIndex is reset here because it is static and may still hold another instance's mode.
     * The username from the builder's model is used later by refreshView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "regular_login";
        nLoginIndex = 0;
        pwdErrorCount = 0;
        if (getArguments() != null) {
            loginModelBuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");
            if (loginModelBuilder != null) {
                username = loginModelBuilder.creat().getUsername();
            }
        }
    }

    /**
     * Registers for LoginResultEvent and LoginSuccessEvent. onStop unregisters, so these handlers
     * run only between onStart and onStop.
     */
    public void onStart() {
        super.onStart();
        CtripEventBus.register(this);
    }

    /**
     * The layout is inflated with a null parent. Most views found below get this fragment's click
     * or focus listeners, and initLoginTabs and formatString need these fields assigned before
     * they run.
     */
    @TargetApi(11)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_base_login_layout, null);
        mCtripTitleView = (CtripTitleView) view.findViewById(R.id.login_title_view);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.login_scroll_layout);
        // On API levels above 10, when Build.MODEL contains "950", the scroll view switches to a
        // software layer (layer type 1).
        if (android.os.Build.VERSION.SDK_INT > 10 && Build.MODEL.contains("950"))
            scrollView.setLayerType(1, null);
        scrollView.setOnTouchListener(new android.view.View.OnTouchListener() {

            // ACTION_DOWN (0) stores the start point. On ACTION_MOVE (2) the keyboard is hidden,
            // and an upward drag of more than 8 px while the banner shows slides it away and
            // consumes the event. Down at y 500 and a move to y 490 gives 10, which is more than
            // 8.
            public boolean onTouch(View view, MotionEvent event) {
                boolean handled = false;
                switch (event.getAction()) {
                    case 0:
                        PointF downPoint = touchDownPoint;
                        float x = event.getX();
                        float y = event.getY();
                        downPoint.set(x, y);
                        break;

                    // Any drag, including a downward one, hides the keyboard for the account
                    // field.
                    case 2:
                        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                        Float dragUpDistance = Float.valueOf(touchDownPoint.y - event.getY());
                        if (dragUpDistance.floatValue() > 8F && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
                            animateWxWakeUp(false);
                            handled = true;
                        }
                        break;
                }
                return handled;
            }

        });
        mCtripTitleView.setOnTitleClickListener(titleClickListenerTitle);
        int quarterScreenWidth = 1 * getResources().getDisplayMetrics().widthPixels / 4;
        titleLayout = (RelativeLayout) view.findViewById(R.id.login_title_layout);
        titleLayout.setVisibility(View.VISIBLE);
        mUserEdInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.login_account_infoBar);
        mUserEdInfoBar.setLabelWidth(0);
        mUserEdInfoBar.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        overseasBtn = (TextView) view.findViewById(R.id.overseas_btn);
        overseasBtn.setOnClickListener(titleClickListener);
        cellDivider = view.findViewById(R.id.celldivider1);
        getPasswordBtn = (TextView) view.findViewById(R.id.login_get_pw);
        getPasswordBtn.setOnClickListener(titleClickListener);
        mForgetPassWordButton1 = (Button) view.findViewById(R.id.forgetPassWordButton1);
        mForgetPassWordButton1.setOnClickListener(titleClickListener);
        passwdTitle = (TextView) view.findViewById(R.id.passwdTitle1);
        weixinLoginButton = (ImageView) view.findViewById(R.id.weixinLoginButton);
        weixinLoginButton.setOnClickListener(titleClickListener);
        weixinLoginButton.setVisibility(View.VISIBLE);
        // The sign-in button is hidden only when the app check fails and isGoogleChannel is true.
        // onResume repeats the same check.
        if (!LoginServiceManager.getInstance().isWeChatInstalled() && CtripMarketManager.isGoogleChannel())
            weixinLoginButton.setVisibility(View.GONE);
        mRlnormal = (RelativeLayout) view.findViewById(R.id.rl_normallogin);
        mRlmobile = (RelativeLayout) view.findViewById(R.id.rl_mobilelogin);
        mRlMore3rdLogin = (RelativeLayout) view.findViewById(R.id.rlMore3rdLogin);
        mRlMore3rdLogin.setOnClickListener(titleClickListener);
        mRlMore3rdLogin.setVisibility(View.GONE);
        mthirdLoginLayout1 = (RelativeLayout) view.findViewById(R.id.thirdLoginLayout1);
        mTvMore3rdLogin = (TextView) view.findViewById(R.id.tvMore3rdLogin);
        mTvMore3rdLogin1 = (TextView) view.findViewById(R.id.tvMore3rdLogin1);
        ivArrowUp = (ImageView) view.findViewById(R.id.ivArrowUp);
        ivArrowDown = (ImageView) view.findViewById(R.id.ivArrowDown);
        weiboLoginButton = (ImageView) view.findViewById(R.id.weiboLoginButton);
        weiboLoginButton.setOnClickListener(titleClickListener);
        qqLoginButton = (ImageView) view.findViewById(R.id.qqLoginButton);
        qqLoginButton.setOnClickListener(titleClickListener);
        baiduLoginButton = (ImageView) view.findViewById(R.id.baiduLoginButton);
        baiduLoginButton.setOnClickListener(titleClickListener);
        unicomLoginButton = (ImageView) view.findViewById(R.id.unicomLoginButton);
        unicomLoginButton.setOnClickListener(titleClickListener);
        mMeizuLoginBtn = (RelativeLayout) view.findViewById(R.id.mzLoginLayout);
        mMeizuLoginBtn.setOnClickListener(titleClickListener);
        mMeizuLoginBtn.setVisibility(View.GONE);
        // The Meizu layout starts hidden and is shown only when the channel source id equals the
        // literal "9638".
        String sourceId = ChannelUtil.getSourceId(CtripBaseApplication.getInstance());
        if (sourceId != null && sourceId.equals("9638"))
            mMeizuLoginBtn.setVisibility(View.VISIBLE);
        scrollLayout = (LinearLayout) view.findViewById(R.id.scroll_layout);
        // Hooks layoutListener in so scrollLayout can be stretched once its first measurement
        // exists.
        ViewTreeObserver viewTreeObserver = scrollLayout.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = layoutListener;
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener);
        mPackageTips = view.findViewById(R.id.login_flight_package_tips);
        registerBtn = (Button) view.findViewById(R.id.registerButton);
        registerBtn.setOnClickListener(titleClickListener);
        registerBtn1 = (TextView) view.findViewById(R.id.registerButton1);
        registerBtn1.setOnClickListener(titleClickListener);
        mBtnLogin = (Button) view.findViewById(R.id.button_login_update);
        mBtnLogin.setOnClickListener(titleClickListener);
        cipherButton = (ImageView) view.findViewById(R.id.login_cipher_btn);
        cipherButton.setOnClickListener(titleClickListener);
        mPasswordButton = (CtripEditText) view.findViewById(R.id.login_password_infoBar);
        // 129 masks the password. It matches passwordVisible false and the cipher icon's default
        // state.
        mPasswordButton.setInputType(129);
        mPasswordButton.getmEditText().setOnKeyListener(enterKeyListener);
        passwordVisible = false;
        mPasswordButton1 = (CtripEditText) view.findViewById(R.id.passwordButton1);
        mPasswordButton1.setEditorWatchListener(mobileWatcher);
        CtripEditText codeField = mPasswordButton1;
        // Tapping the code field in state 2 turns off SMS autofill, so a message arriving later
        // cannot overwrite what the user is typing.
        android.view.View.OnClickListener codeFieldClickListener = new android.view.View.OnClickListener() {

            public void onClick(View view) {
                if (2 == nLoginIndex)
                    autoFillCode = false;
            }

        };
        codeField.getmEditText().setOnClickListener(codeFieldClickListener);
        mPasswordButton1.getmEditText().setOnKeyListener(enterKeyListener);
        loginProblemBtn = (TextView) view.findViewById(R.id.login_problem_btn);
        loginProblemBtn.setOnClickListener(titleClickListener);
        checkbox = (CheckBox) view.findViewById(R.id.change_checkbox);
        // The checkbox changes masking on its own and does not update passwordVisible or the
        // cipher icon, so the two controls can disagree.
        checkbox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mPasswordButton.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                else
                    mPasswordButton.setInputType(129);
            }

        });
        loginSwitch = (CtripTabGroupButton) view.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
        dynMobileNumLabel = (TextView) view.findViewById(R.id.tvDynMobileNumLable);
        mWeixinLoginLayout = (RelativeLayout) view.findViewById(R.id.weixinLoginLayout);
        serviceProtocolBtn = (TextView) view.findViewById(R.id.service_protocol);
        servicePolicyBtn = (TextView) view.findViewById(R.id.service_policy);
        serviceProtocolBtn.setOnClickListener(titleClickListener);
        servicePolicyBtn.setOnClickListener(titleClickListener);
        mNotMemberOrder = (RelativeLayout) view.findViewById(R.id.not_member_login_layout);
        mNotMemberOrder.setOnClickListener(titleClickListener);
        mNotMemberText = (TextView) view.findViewById(R.id.not_member_login_text);
        registTxt = (CtripTextView) view.findViewById(R.id.regist_tip_text);
        giftCardTipView = (LinearLayout) view.findViewById(R.id.gift_card_tip_view);
        giftCardTipTxt = (CtripTextView) view.findViewById(R.id.gift_card_tip_text);
        // initLoginTabs must run before any click on the resend button, because it creates
        // codeTimer and installs the tab listener.
        formatString();
        initLoginTabs();
        if (getActivity() != null) {
            android.view.Window window = getActivity().getWindow();
            // Soft input mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard does not open
            // automatically when the window gets focus.
            window.setSoftInputMode(3);
        }
        mUserEdInfoBar.getEditText().setmActionCode("MY16C01");
        bIsVisiable = true;
        // registerSmsReceiver only creates smsReceiver and smsFilter, so it must come before
        // registerReceiver. Requiring BROADCAST_SMS limits who may send to it. onDestroyView
        // unregisters it.
        registerSmsReceiver();
        android.content.Context context = getActivity();
        BroadcastReceiver receiver = smsReceiver;
        IntentFilter filter = smsFilter;
        context.registerReceiver(receiver, filter, "android.permission.BROADCAST_SMS", null);
        wxWakeUpLayout = (RelativeLayout) view.findViewById(R.id.wx_wake_up_layout);
        wxWakeUpLoginBtn = (ImageView) view.findViewById(R.id.wx_wake_up_login_btn);
        wxWakeUpLoginBtn.setOnClickListener(titleClickListener);
        mUserEdInfoBar.getmEditText().setOnFocusChangeListener(accountFocusListener);
        mPasswordButton.getmEditText().setOnFocusChangeListener(passwordFocusListener);
        wxWakeUpCloseBtn = (Button) view.findViewById(R.id.wx_wake_up_xx_btn);
        wxWakeUpCloseBtn.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                animateWxWakeUp(false);
            }

        });
        // Both measure specs are UNSPECIFIED with size 0, which gives the banner's natural height
        // before any layout pass. animateWxWakeUp needs that height.
        int widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
        wxWakeUpLayout.measure(widthSpec, heightSpec);
        wxWakeUpHeight = wxWakeUpLayout.getMeasuredHeight();
        mCtripTitleView.setTitleText("");
        // When the login mark from hasWeChatMark is set, the regular button becomes invisible, the
        // title text is set and the title layout is hidden. After 500 ms the banner appears and
        // slides in.
        if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login)) {
            mWeixinLoginLayout.setVisibility(View.INVISIBLE);
            mCtripTitleView.setTitleText("\u767B\u5F55/\u9884\u8BA2");
            titleLayout.setVisibility(View.GONE);
            long delayMillis = 500L;
            Handler delayHandler = new Handler();
            Runnable runnable = new Runnable() {

                public void run() {
                    wxWakeUpLayout.setVisibility(View.VISIBLE);
                    animateWxWakeUp(true);
                }

            };
            delayHandler.postDelayed(runnable, delayMillis);
        }
        return view;
    }

    /**
     * The gift card tip shows only when giftCardShown is true, and the constructor sets it to
     * false. The register line is split into five spans: prefix, first number, joiner, second
     * number and suffix. Each span starts where the previous one ended.
     */
    public void formatString() {
        if (giftCardShown) {
            giftCardTipView.setVisibility(View.VISIBLE);
            giftCardTipTxt.setText(giftCardTip);
        } else {
            giftCardTipView.setVisibility(View.GONE);
        }
        String text = (new StringBuilder()).append("\u73B0\u5728\u6CE8\u518C\u5373\u53EF\u83B7\u5F97").append(Integer.valueOf(1000)).append("\u79EF\u5206\u548C").append(Integer.valueOf(800)).append("\u5143\u643A\u7A0B\u6D88\u8D39\u5238").toString();
        SpannableStringBuilder spannable = new SpannableStringBuilder(text);
        int prefixEnd = "\u73B0\u5728\u6CE8\u518C\u5373\u53EF\u83B7\u5F97".length();
        if (getActivity() != null) {
            TextAppearanceSpan prefixSpan = new TextAppearanceSpan(getActivity(), R.style.text_13_515c68);
            // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a span's edges does not
            // take on its style.
            spannable.setSpan(prefixSpan, 0, prefixEnd, 33);
            TextAppearanceSpan firstNumberSpan = new TextAppearanceSpan(getActivity(), R.style.text_13_ff6500);
            // The span widths come from the lengths of the number strings. If the prefix has
            // length p, the first number covers p to p+4 because "1000" has 4 characters, and the
            // second covers 3 characters. Changing the appended values means changing these
            // literals as well.
            int firstNumberEnd = prefixEnd + "1000".length();
            spannable.setSpan(firstNumberSpan, prefixEnd, firstNumberEnd, 33);
            TextAppearanceSpan joinerSpan = new TextAppearanceSpan(getActivity(), R.style.text_13_515c68);
            int joinerEnd = firstNumberEnd + "\u79EF\u5206\u548C".length();
            spannable.setSpan(joinerSpan, firstNumberEnd, joinerEnd, 33);
            TextAppearanceSpan secondNumberSpan = new TextAppearanceSpan(getActivity(), R.style.text_13_ff6500);
            int secondNumberEnd = joinerEnd + "800".length();
            spannable.setSpan(secondNumberSpan, joinerEnd, secondNumberEnd, 33);
            TextAppearanceSpan suffixSpan = new TextAppearanceSpan(getActivity(), R.style.text_13_515c68);
            int textEnd = secondNumberEnd + "\u5143\u643A\u7A0B\u6D88\u8D39\u5238".length();
            spannable.setSpan(suffixSpan, secondNumberEnd, textEnd, 33);
        }
        registTxt.setText(spannable);
    }

    public void onDetach() {
        super.onDetach();
        attached = false;
    }

    /**
     * The token is stored before the request is sent, so loginCallback can tell this response
     * apart from a password login.
     */
    public void doNotMemberLogin() {
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        SenderResultModel senderResult = LoginSender.getInstance().sendNotMemberLogin();
        String token = senderResult.getToken();
        notMemberToken = token;
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult)).setJumpFirst(false).setProcessText("\u67E5\u8BE2\u4E2D ...").setbIsCancleable(true).setbIsShowErrorInfo(true).setbShowCover(true);
        CtripBussinessExchangeModel exchangeModel = sendModelBuilder.create();
        exchangeModel.addServerInterface(loginCallback);
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
    }

    /**
     * Reads the status bar height by reflection on the platform's internal dimen class. If any
     * step throws, statusBarHeight stays 0 and contentHeight equals the full display height.
     */
    private void initLoginTabs() {
        statusBarHeight = 0;
        // Status bar height is read from the internal dimen resource
        try {
            Class dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = dimenClass.newInstance();
            String resIdText = dimenClass.getField("status_bar_height").get(dimenInstance).toString();
            int resId = StringUtil.toInt(resIdText);
            if (getResources() != null)
                statusBarHeight = getResources().getDimensionPixelSize(resId);
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // Uses the application context's display height. With a 1920 px screen and an 80 px status
        // bar, contentHeight is 1840.
        if (getResources() != null) {
            int height = appContext.getResources().getDisplayMetrics().heightPixels;
            contentHeight = height - statusBarHeight;
        }
        // Overwrites the constructor's "T" with the stored session value.
        autoLoginFlag = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        String accountName = CtripLoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME");
        if (!StringUtil.emptyOrNull(accountName) && !"<null>".equals(accountName)) {}
        if (loginModelBuilder != null)
            loginModelBuilder.creat();
        mUserEdInfoBar.setEditorText("");
        mBtnLogin.setClickable(true);
        pwdErrorCount = 0;
        String tabTitles[] = CtripBaseApplication.getInstance().getResources().getStringArray(R.array.login_normallogin_mobilelogin);
        loginSwitch.setTabItemArrayText(Arrays.asList(tabTitles));
        // Tab 0 brings back the password form in state 0. Tab 1 enters state 1 with numeric input,
        // opens the keyboard on the phone field, re-enables autofill and refills the last saved
        // number when there is one.
        loginSwitch.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {

            public void onTabItemClicked(int tabIndex) {
                if (tabIndex == 0) {
                    nLoginIndex = 0;
                    mUserEdInfoBar.setVisibility(View.VISIBLE);
                    mRlnormal.setVisibility(View.VISIBLE);
                    mRlmobile.setVisibility(View.GONE);
                    cellDivider.setVisibility(View.VISIBLE);
                    dynMobileNumLabel.setVisibility(View.GONE);
                    overseasBtn.setVisibility(View.VISIBLE);
                    mForgetPassWordButton1.setVisibility(View.VISIBLE);
                    mBtnLogin.setText("\u767B\u5F55");
                    mBtnLogin.setEnabled(true);
                    CtripInputMethodManager.hideSoftInput(mPasswordButton1.getmEditText());
                } else
                if (tabIndex == 1) {
                    nLoginIndex = 1;
                    autoFillCode = true;
                    CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                    mUserEdInfoBar.setVisibility(View.GONE);
                    mRlnormal.setVisibility(View.GONE);
                    mRlmobile.setVisibility(View.VISIBLE);
                    cellDivider.setVisibility(View.GONE);
                    dynMobileNumLabel.setVisibility(View.GONE);
                    CopyOfLoginBaseFragment fragment = CopyOfLoginBaseFragment.this;
                    fragment.passwdTitle.setText("\u624B\u673A\u53F7");
                    CtripEditText mobileField = mPasswordButton1;
                    mobileField.setEditorHint("\u8BF7\u8F93\u5165\u5DF2\u7ED1\u5B9A\u7684\u624B\u673A\u53F7");
                    mBtnLogin.setText("\u83B7\u53D6\u52A8\u6001\u5BC6\u7801");
                    overseasBtn.setVisibility(View.GONE);
                    mForgetPassWordButton1.setVisibility(View.GONE);
                    checkbox.setVisibility(View.GONE);
                    mBtnLogin.setEnabled(true);
                    // The numeric class is set on the inner edit text only in tab 1. Returning to
                    // tab 0 does not change it back.
                    mPasswordButton1.getmEditText().setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
                    CtripInputMethodManager.showSoftInput(mPasswordButton1.getmEditText());
                    if (!mobileNumber.equals("")) {
                        CtripEditText refillField = mPasswordButton1;
                        String savedNumber = mobileNumber;
                        refillField.setEditorText(savedNumber);
                    }
                }
            }
        });
        // The cooldown is 60000 ms in total with 1000 ms ticks, so the button counts down from
        // about 59 s.
        codeTimer = new CodeCountDownTimer(60000L, 1000L);
    }

    /**
     * Checks the account first and then the password, showing a toast for the first one that is
     * empty. Outside FAT, a progress dialog opens and a slide check from the host activity runs
     * first. The host is cast to CtripLoginActivity, so it must be that class. The login is sent
     * only from the slide check's onSuccess, with its token.
     */
    protected void doLogin() {
        final String accountName = mUserEdInfoBar.getEditorText();
        if (StringUtil.emptyOrNull(accountName)) {
            CommonUtil.showToast("\u8BF7\u8F93\u5165\u767B\u5F55\u540D");
        } else {
            final String password = mPasswordButton.getEditorText();
            if (StringUtil.emptyOrNull(password)) {
                CommonUtil.showToast("\u8BF7\u8F93\u5165\u5BC6\u7801");
            } else {
                CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
                // In FAT the login goes out at once with an empty check token and no slide check.
                if (!Env.isFAT()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
                    builder.setBackable(false).setSpaceable(false);
                    builder.setBussinessCancleable(false);
                    builder.setDialogContext("\u767B\u5F55\u4E2D...");
                    CtripBaseDialogFragmentV2 slideProgressDialog = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, null);
                    // The slide check receives slideProgressDialog along with the listener.
                    ISlideCheckAPI slideCheckApi = ((CtripLoginActivity) getActivity()).getSlideCheckAPI();
                    if (slideCheckApi.isSetDeviceConfig()) {
                        SlideUtil.CheckLoginListener checkLoginListener = new SlideUtil.CheckLoginListener() {

                            public void onCancel() {
                            }

                            public void onFail(String errCode) {
                                CommonUtil.showToast(errCode);
                            }

                            public void onSuccess(String token, String sign) {
                                sendLogin(accountName, password, token);
                            }
                        };
                        slideCheckApi.sendRequest(checkLoginListener, slideProgressDialog, Env.isTestEnv());
                    }
                } else {
                    sendLogin(accountName, password, "");
                }
            }
        }
    }

    /**
     * A loginModelBuilder with loginType 5 marks the request as ThirdPartType; any other type, or
     * no builder, is NormalType. loginCallback handles the response.
     */
    public void sendLogin(String accountName, String password, String checkToken) {
        LoginWidgetTypeEnum widgetType;
        widgetType = LoginWidgetTypeEnum.NormalType;
        if (loginModelBuilder != null) {
            switch (loginModelBuilder.loginType) {
                case 5:
                    widgetType = LoginWidgetTypeEnum.ThirdPartType;
                    break;
            }
        }
        SenderResultModel senderResult = LoginSender.getInstance().sendLogin(accountName, password, checkToken, widgetType, true);
        if (getActivity() != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult)).setJumpFirst(false).setbIsShowErrorInfo(true).setbShowCover(false);
            // loginToken is set before the request is sent, because loginCallback compares against
            // it. When the activity is gone, the request is built but not sent and loginToken is
            // left unchanged.
            loginToken = senderResult.getToken();
            CtripBussinessExchangeModel exchangeModel = sendModelBuilder.create();
            exchangeModel.addServerInterface(loginCallback);
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * tag becomes the dialog tag. Needs an attached activity for its fragment manager.
     */
    private void showProgressDialog(String message, String tag) {
        // The request token is used as the dialog tag.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
        builder.setBackable(false).setSpaceable(false).setDialogContext(message);
        builder.setBussinessCancleable(false);
        CtripDialogExchangeModel dialogModel = builder.creat();
        // Only the newest dialog is kept in progressDialog, which dismissProgressDialog closes.
        progressDialog = CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
    }

    /**
     * Does nothing when no progress dialog has been shown yet.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * isResend true resends to the mobileNumber saved earlier; false reads the field and overwrites
     * mobileNumber. Checks run in order: empty, invalid per PersonUtil, not starting with "1". The
     * last case shows a confirm dialog instead of sending a request.
     */
    protected void doSendMobileNumber(boolean isResend) {
        String number = null;
        if (isResend)
            number = mobileNumber;
        else {
            String enteredNumber = mPasswordButton1.getEditorText();
            mobileNumber = enteredNumber;
            number = mobileNumber;
        }
        if (StringUtil.emptyOrNull(number)) {
            CommonUtil.showToast("\u8BF7\u8F93\u5165\u624B\u673A\u53F7");
        } else if (PersonUtil.isMobileNumber(number) == 0) {
            CommonUtil.showToast("\u8BF7\u8F93\u5165\u6B63\u786E\u7684\u624B\u673A\u53F7");
        } else if (!number.startsWith("1")) {
            // The confirm dialog uses the "get password check value error" tag, which is the
            // MOBILEPASSOWORD_CHECK_ERROR value. Its positive button calls sendMobileCode directly
            // and skips the checks above.
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "get password check value error");
            builder.setBackable(true).setSpaceable(true).setPostiveText("\u7EE7\u7EED").setNegativeText("\u53D6\u6D88").setDialogContext("\u8BE5\u624B\u673A\u53F7\u7801\u4E0D\u662F\u5927\u9646\u624B\u673A\uFF0C\u8BF7\u786E\u8BA4\u4F60\u8F93\u5165\u7684\u624B\u673A\u53F7\u7801\u6B63\u786E");
            CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
        } else {
            sendMobileCode();
        }
    }

    /**
     * Sends the dynamic password request to mobileNumber with mobileCodeCallback as the handler.
     * It does nothing when detached.
     */
    private void sendMobileCode() {
        if (getActivity() != null) {
            // The shared request object is reset before each send, so the resultCode read by
            // mobileCodeCallback comes from this request and not from an earlier one.
            mobileCodeModel = DynamicPwdRequest.getInstance();
            mobileCodeModel.reset();
            SenderResultModel senderResult = LoginSender.getInstance().sendGetDynamicPassword(mobileNumber, mobileCodeModel, true);
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult)).setJumpFirst(false).setProcessText("\u83B7\u53D6\u4E2D ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            CtripBussinessExchangeModel exchangeModel = sendModelBuilder.create();
            exchangeModel.addServerInterface(mobileCodeCallback);
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }
    }

    /**
     * The checks run in order: the failure limit, an empty code field, then a saved number. With
     * no saved number, nothing happens and no message is shown.
     */
    protected void doDynLogin() {

        if (dynLoginFailCount > 5) {
            CommonUtil.showToast("\u8BE5\u624B\u673A\u9A8C\u8BC1\u6B21\u6570\u5DF2\u8FBE\u4E0A\u9650\uFF0C\u8BF7\u7A0D\u5019\u518D\u8BD5");
        } else if (StringUtil.emptyOrNull(mPasswordButton1.getEditorText())) {
            if (getResources() != null) {
                CtripDialogExchangeModel dialogModel = (new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "get verifycode check value error")).setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.error_no_verifycode)).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialogModel, CopyOfLoginBaseFragment.this, (CtripBaseActivity) getActivity());
            }
        } else if (!mobileNumber.equals("")) {
            sendDynLoginRequest();
        }
    }

    /**
     * Sends the saved number and the entered code with the Login entrance type. dynLoginCallback
     * handles the response.
     */
    private void sendDynLoginRequest() {
        if (getActivity() != null) {
            SenderResultModel senderResult = LoginSender.getInstance().sendDynamicLogin(mobileNumber, mPasswordButton1.getEditorText(), LoginEntranceEnum.Login);
            CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = (new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResult)).setJumpFirst(false).setProcessText("\u767B\u5F55\u4E2D ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true);
            String token = senderResult.getToken();
            // Shares loginToken with the password login, so the newest request of either kind owns
            // the token.
            loginToken = token;
            CtripBussinessExchangeModel exchangeModel = sendModelBuilder.create();
            exchangeModel.addServerInterface(dynLoginCallback);
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }
    }

    private void onLoginResult(String accountName, String password) {
    }

    /**
     * Dynamic login skips finishLogin: it only stores IS_AUTO_LOGIN and tells a
     * CtripLoginInterface host.
     */
    private void onDynamicLoginSuccess() {
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", autoLoginFlag);
        if (getActivity() != null && (getActivity() instanceof CtripLoginInterface)) {
            CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
            if (loginInterface != null)
                loginInterface.onMemberLogin(true);
        }
    }

    /**
     * Fills the account field with the username from the arguments only when the field is empty
     * and a username exists.
     */
    public void refreshView() {
        if (StringUtil.emptyOrNull(mUserEdInfoBar.getEditorText()) && !StringUtil.emptyOrNull(username))
            mUserEdInfoBar.setEditorText(username);
    }

    /**
     * Clears the static visibility flag and undoes the registration made in onCreateView.
     */
    public void onDestroyView() {
        bIsVisiable = false;
        CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
        android.content.Context context = getActivity();
        BroadcastReceiver receiver = smsReceiver;
        // Needs an attached activity and the receiver registered in onCreateView.
        context.unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * attached tracks the span between onAttach and onDetach, and isOnAttach reports it.
     */
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attached = true;
    }

    /**
     * True from onAttach until onDetach.
     */
    public boolean isOnAttach() {
        return attached;
    }

    /**
     * Dispatches on the dialog tag. The literals must match the tags used when the dialogs were
     * built: "lost password" (LOST_PASSWORD), NETWORK_NOTAVAILABLE, MOBILEPASSOWORD_CHECK_ERROR and
     * "tag_execute_weixin". Other tags are ignored.
     */
    public void onPositiveBtnClick(String tag) {
        if (tag.equals("lost password")) {
            Bundle args = new Bundle();
            CopyOfGetPasswordBackFragment fragment = CopyOfGetPasswordBackFragment.getInstance(args);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, "GetPasswordBackFragment");
        } else if (NETWORK_NOTAVAILABLE.equals(tag)) {
            if (getActivity() != null && (getActivity() instanceof CtripBaseActivity)) {
                CtripBaseActivity baseActivity = (CtripBaseActivity) getActivity();
                // The call action gets the activity, a channel number fetched over Bus and two
                // nulls, in that order.
                Object callArgs[] = new Object[4];
                callArgs[0] = baseActivity;
                callArgs[1] = (String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber", new Object[0]);
                callArgs[2] = null;
                callArgs[3] = null;
                Bus.callData(baseActivity, "call/goCall", callArgs);
            }
        } else if (MOBILEPASSOWORD_CHECK_ERROR.equals(tag)) {
            sendMobileCode();
        } else if ("tag_execute_weixin".equalsIgnoreCase(tag)) {
            try {
                android.net.Uri uri = Uri.parse("http://weixin.qq.com/m");
                android.content.Intent intent = new Intent("android.intent.action.VIEW", uri);
                getActivity().startActivity(intent);
            }
            catch (Exception exception) {
            }
        }
    }

    /**
     * Negative and single-button clicks need no action here.
     */
    public void onNegtiveBtnClick(String tag) {
    }

    public void onSingleBtnClick(String tag) {
    }

    /**
     * The sign-in button's visibility is checked again on each resume, because the app check can
     * change while the screen is away.
     */
    public void onResume() {
        super.onResume();
        if (!LoginServiceManager.getInstance().isWeChatInstalled() && CtripMarketManager.isGoogleChannel())
            weixinLoginButton.setVisibility(View.GONE);
        else
            weixinLoginButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a two-button dialog under the tag; its button clicks come back to this fragment.
     */
    private void showExecuteDialog(String title, String content, String positiveText, String negativeText, boolean spaceable, boolean backable, String tag) {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
        builder.setTag(tag);
        builder.setDialogContext(content);
        builder.setBackable(backable);
        builder.setDialogTitle(title);
        builder.setPostiveText(positiveText);
        builder.setNegativeText(negativeText);
        builder.setSpaceable(spaceable);
        CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
    }

    /**
     * Only a successful event acts. It closes the change-password dialog if one was opened, then
     * finishes the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        if (event.success) {
            if (editDialog != null)
                editDialog.dismiss();
            finishLogin();
        }
    }

    /**
     * Stores the scene, user and widget type that finishLogin and finishThirdPartLogin read. A
     * successful result carrying a CHANGE_PASSWORD task logs a trace and asks the user to change
     * the password. Any other task type, or a failed result, finishes the login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResultEvent event) {
        dismissProgressDialog();
        sceneType = event.getSceneType();
        userInfo = event.getUserInfo();
        loginWidgetType = event.getLoginWidgetType();
        LogUtil.d("GetMemberTaskEvent_event:", String.valueOf(event.success));
        String hasResponseText;
        if (event.response != null)
            hasResponseText = "true";
        else
            hasResponseText = "false";
        LogUtil.d("GetMemberTaskEvent_response:", hasResponseText);
        // When the event succeeds but carries no response, neither the dialog nor finishLogin
        // runs.
        if (event.success) {
            GetMemberTaskById.GetMemberTaskByIdResponse taskResponse = event.response;
            if (taskResponse != null)
                if (StringUtil.equals(taskResponse.taskType, TaskType.CHANGE_PASSWORD.getCode())) {
                    HashMap traceData = new HashMap();
                    traceData.put("taskType", taskResponse.taskType);
                    traceData.put("subTaskType", taskResponse.subTaskType);
                    CtripActionLogUtil.logTrace("o_login_tasktip_show", traceData);
                    // Only the FORCE subtask makes the dialog mandatory.
                    boolean isForce = StringUtil.equals(taskResponse.subTaskType, SubTaskType.FORCE.getCode());
                    String taskDesc = taskResponse.taskDesc;
                    showLoginSecureDialog(taskDesc, isForce);
                } else {
                    finishLogin();
                }
        } else {
            finishLogin();
        }
    }

    public void onStop() {
        super.onStop();
        CtripEventBus.unregister(this);
    }

    /**
     * The forced variant has a different title and an empty negative text. The content falls back
     * to "" when the task description is null.
     */
    private void showLoginSecureDialog(String content, final boolean isForce) {
        editDialog = new CtripEditDialogFragment.Builder().setTag("login_secure").setTitle(isForce ? "\u8BBE\u5B9A\u5BC6\u7801" : "\u767B\u5F55\u5B89\u5168\u63D0\u9192").setPositiveText("\u786E\u8BA4\u4FEE\u6539").setNegativeText(isForce ? "" : "\u7A0D\u540E\u4FEE\u6539").setContent(content != null ? content : "").setHint("8-20 \u4F4D\u5B57\u6BCD\u3001\u6570\u5B57\u6216\u7B26\u53F7").setBackable(true).setSpaceable(false).build();
        CtripEditDialogFragment dialog = editDialog;
        FragmentManager fragmentManager = getFragmentManager();
        CtripBaseActivity baseActivity = (CtripBaseActivity) getActivity();
        dialog.showEditeDialog(fragmentManager, baseActivity, "login_secure");
        // Confirming passes the current password field, the new password from the dialog, this
        // fragment, the activity and userInfo's bound phone to the "myctrip/changePassword" Bus
        // route.
        editDialog.setPositiveListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
                Bus.callData(getContext(), "myctrip/changePassword", new Object[] {
                    mPasswordButton.getEditorText(), editDialog.getEditContent(), CopyOfLoginBaseFragment.this, getActivity(), userInfo.bindedMobilePhone
                });
            }

        });
        // Choosing later on an optional prompt finishes the login. On a forced prompt it replaces
        // the user model with an empty one. The dialog closes in both cases.
        editDialog.setNegativeListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                if (!isForce) {
                    CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
                    finishLogin();
                } else {
                    CtripLoginManager.updateUserModel(new UserInfoViewModel());
                }
                editDialog.dismiss();
            }

        });
        editDialog.setOnTouchOutsideListener(new android.view.View.OnClickListener() {

            public void onClick(View view) {
                if (editDialog != null)
                    editDialog.hideInputSoft();
            }

        });
    }

    /**
     * Both animations use ABSOLUTE (0) coordinates and run for 800 ms. Slide-in moves scrollLayout
     * from wxWakeUpHeight pixels up back to 0; with a height of 200 it starts 200 px above its
     * place. Slide-out goes the other way and then swaps the banner for the regular button.
     */
    private void animateWxWakeUp(boolean show) {
        if (show) {
            // setFillAfter(false) lets the layout return to where it was placed once the animation
            // ends.
            TranslateAnimation slideIn = new TranslateAnimation(0, 0.0F, 0, 0.0F, 0, -wxWakeUpHeight, 0, 0.0F);
            slideIn.setDuration(0x320L);
            slideIn.setFillAfter(false);
            scrollLayout.startAnimation(slideIn);
        } else {
            // The banner and button swap only in onAnimationEnd, so both stay as they are while
            // the slide runs.
            TranslateAnimation slideOut = new TranslateAnimation(0, 0.0F, 0, 0.0F, 0, 0.0F, 0, -wxWakeUpHeight);
            slideOut.setDuration(0x320L);
            slideOut.setFillEnabled(true);
            scrollLayout.startAnimation(slideOut);
            slideOut.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

                public void onAnimationEnd(Animation animation) {
                    wxWakeUpLayout.setVisibility(View.GONE);
                    mWeixinLoginLayout.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }

            });
        }
    }

    /**
     * The sheet is built on the first call and reused afterwards.
     */
    public void showActionSheet() {
        if (actionSheet == null) {
            actionSheet = new ActionSheet(getActivity());
            actionSheet.addMenuItem("\u624B\u673A\u52A8\u6001\u5BC6\u7801\u767B\u5F55").addMenuItem("\u627E\u56DE\u5BC6\u7801");
            actionSheet.setCancelable(true);
            actionSheet.setCanceledOnTouchOutside(true);
            actionSheet.setMenuListener(new ActionSheet.MenuListener() {

                public void onCancel() {
                }

                // Index 0 opens phone login with LoginType 1, the same as the login-problem
                // button. Index 1 opens password reset.
                public void onItemSelected(int index, String text) {
                    switch (index) {
                        case 0:
                            CtripActionLogUtil.logCode("c_regular_login_mobile");
                            goToMobileLogin(1);
                            break;

                        case 1:
                            CtripActionLogUtil.logCode("c_regular_login_reset_pwd");
                            goToGetPasswordBack();
                            break;
                    }
                }

            });
        }
        actionSheet.show();
    }
}
