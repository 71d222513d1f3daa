/*
 * Runs a phone-number login screen with two modes, chosen by the "LoginType" argument: 0 shows
 * password login, and any other value shows SMS dynamic-code login. In password mode, the input is
 * checked and an optional slide check supplies a session token outside FAT. sendLogin then posts
 * the request. The result arrives as a LoginResultEvent on the event bus, which may open a
 * password-change task dialog before finishLogin stores the session and preferences and notifies
 * the host activity. In dynamic mode, requestDynamicCode sends an SMS and starts a 60-second
 * countdown; loginWithDynamicCode verifies the code, and loginWithMemberToken logs in with the
 * member token it returns. The fields loginAccount, currentToken, failCount and verifyFailCount
 * carry state from requests to their callbacks.
 */
package ctrip.android.login.view.commonlogin;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.ActionSheet;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.model.DynamicPwdRequest;
import ctrip.android.login.businessBean.model.LoginBusinessData;
import ctrip.android.login.businessBean.model.VerifyCodeRequest;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.businessBean.enums.LoginTypeEnum;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginActionHandler;
import ctrip.android.login.manager.LoginPreferenceStore;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.event.login.LoginResultEvent;
import ctrip.android.login.manager.event.login.LoginSuccessEvent;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.R;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CopyOfMobileLoginFragment extends CtripBaseFragment implements View.OnClickListener, CtripHandleDialogFragmentEvent {

    /**
     * Back tags that identify dialogs when their buttons are clicked; of these, onPositiveBtnClick
     * acts only on GETVERIFYCODE_CHECK_ISREG.
     */
    public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
    public static final String GETBACK_IN_COUNT = "last count is doing";
    public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
    public static final String GETBACK_FAIL_ERROR = "get back fail error";
    public static final String GETVERIFYCODE_CHECK_ISREG = "get verifycode check reg";
    public static final String NO_MEMBER_ERROR = "no member error";
    public static final String LOGIN_SECURE = "login_secure";
    public static final String LOST_PASSWORD = "lost password";
    public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
    public static final String SEND_VERIFY_COUNTOUT = "send verify code count out";
    public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";
    public static final String TAG = "CopyOfMobileLoginFragment";
    /**
     * Read from the "LoginType" argument in onCreate. onCreateView and onClick treat 0 as password
     * mode and every other value as dynamic-code mode, but only 0 and 1 set a PageCode.
     */
    private int loginType;    //默认为密码登录,1 为手机验证码登录

    //control view
    private TextView titleView; //设置登录方式
    private RelativeLayout countriesSelLayout;  //跳转到选择国家页面的button布局
    private TextView countryCodeView;
    private TextView getPasswordView;   //跳转到找回密码页面的button

    //密码登录专有view设置
    private RelativeLayout passwordLayout;
    private CtripEditText mobileInput;
    private CtripEditText passwordInput;
    private ImageView cipherButton; //按钮作用：显示 隐藏密码

    //手机登录专有view设置
    private RelativeLayout verifyCodeLayout;
    private CtripEditText verifyCodeInput;
    private TextView verifyCodeButton;   //验证码发送成功后验证码Button变成txtview
    private Button loginButton; //根据设置改变监听函数
    private TextView problemView;   //跳转到 手机登录页面
    private TextView serviceProtocolView;
    private TextView servicePolicyView;

    /**
     * Counts wrong dynamic codes (result 302) reported by verifyCodeCallback. It resets to 0 when
     * a new code is sent successfully, and doDynLogin and loginWithDynamicCode refuse new attempts
     * once it is high.
     */
    private int verifyFailCount;
    //data model
    private String loginAccount = "";    //账号
    /**
     * Shared singleton that is cleared before each SMS request; sendCodeCallback reads its
     * resultCode.
     */
    private DynamicPwdRequest dynPwdRequest;   //发送短信返回对象
    /**
     * Shared singleton that is cleared before each verification; verifyCodeCallback reads its
     * resultCode, uid and memberToken.
     */
    private VerifyCodeRequest verifyCodeRequest;   //验证动态码返回对象
    //other
    protected CtripTitleView mCtripTitleView;   //titleview对象
    /**
     * Set to a default entry with code 86 in onCreateView when null, and replaced by the country
     * picker callback in onClick.
     */
    private GetCountryCode.CountryCodeInfoModel selectedCountry;
    private boolean passwordVisible;  //密码是否明文显示
    private CtripBaseDialogFragmentV2 progressDialog;
    private ActionSheet actionSheet;
    private CtripEditDialogFragment editDialog;

    private UserInfoViewModel userInfoModel;
    private LoginWidgetTypeEnum loginWidgetType;

    /**
     * Created in onCreateView with 60 seconds in total and a tick every second; sendCodeCallback
     * starts it.
     */
    private CodeCountDownTimer countDownTimer;
    private String noMemberTag = "";
    /**
     * Token of the latest login request, set in sendLogin and loginWithMemberToken. The callbacks
     * compare incoming tokens with it so that responses to other requests are not treated as this
     * login.
     */
    private String currentToken = "";
    /**
     * Counts password-mode failures whose business error code is 10001. From the third one,
     * loginCallback shows a "forgot password?" dialog instead of the server message, and
     * loginCheckCallback resets it to 0 on success.
     */
    private int failCount = 0;
    /**
     * Overwritten in onCreateView from the login session key "IS_AUTO_LOGIN". When it equals "T",
     * finishLogin saves the encrypted password, and saveOverseasLoginChoice writes it to two
     * preference keys.
     */
    private String autoLoginFlag = "T"; //是否自动登录
    /**
     * True while the countdown is ticking and false after it finishes.
     */
    private boolean isCounting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the mode before any view exists and sets the inherited PageCode for the chosen
        // mode.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            loginType = getArguments().getInt("LoginType");
        }

        if (loginType == 0) {//打开的是境外登录模式
            PageCode = "overseas_login";
        } else if (loginType == 1) {
            PageCode = "dynamic_pwd_login";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout parameters are not applied; the
        // fragment returns this view as its content.
        View view = inflater.inflate(R.layout.common_overseas_login, null);
        mCtripTitleView = (CtripTitleView) view.findViewById(R.id.overseas_login_title_view);
        mCtripTitleView.setOnTitleClickListener(titleClickListener);

        // Sets the label to a quarter of the screen width; for example, 1080 px gives 270 px.
        int extWidth = (getResources().getDisplayMetrics().widthPixels * 1) / 4;
        TextView labelView = (TextView) view.findViewById(R.id.label_name);
        labelView.setWidth(extWidth);
        titleView = (TextView) view.findViewById(R.id.overseas_login_title);

        countriesSelLayout = (RelativeLayout) view.findViewById(R.id.overseas_login_countries_sel);
        countriesSelLayout.setOnClickListener(this);
        countryCodeView = (TextView) view.findViewById(R.id.overseas_code_name);

        getPasswordView = (TextView) view.findViewById(R.id.overseas_login_get_pw);
        getPasswordView.setOnClickListener(this);

        passwordLayout = (RelativeLayout) view.findViewById(R.id.overseas_login_password_layout);
        mobileInput = (CtripEditText) view.findViewById(R.id.overseas_login_mobile_infoBar);
        passwordInput = (CtripEditText) view.findViewById(R.id.overseas_login_password_infoBar);
        cipherButton = (ImageView) view.findViewById(R.id.overseas_login_cipher_btn);
        cipherButton.setOnClickListener(this);

        verifyCodeLayout = (RelativeLayout) view.findViewById(R.id.overseas_login_verify_code_layout);
        verifyCodeInput = (CtripEditText) view.findViewById(R.id.overseas_login_verify_code_infoBar);

        verifyCodeButton = (TextView) view.findViewById(R.id.overseas_login_verify_code_btn);
        verifyCodeButton.setOnClickListener(this);
        loginButton = (Button) view.findViewById(R.id.overseas_login_btn);
        loginButton.setOnClickListener(this);

        problemView = (TextView) view.findViewById(R.id.overseas_login_problem);
        problemView.setOnClickListener(this);

        serviceProtocolView = (TextView) view.findViewById(R.id.service_protocol);
        servicePolicyView = (TextView) view.findViewById(R.id.service_policy);
        serviceProtocolView.setOnClickListener(this);
        servicePolicyView.setOnClickListener(this);

        // Must run after every view above is bound, because both mode methods change titleView,
        // the two layouts and problemView.
        if (loginType == 0) {
            showOverseasMode();
        } else {
            showDynamicMode();
        }

        // The fallback applies only while no country has been picked. A view recreated later keeps
        // the country the user chose earlier.
        if (selectedCountry == null) {
            selectedCountry = new GetCountryCode.CountryCodeInfoModel();
            selectedCountry.cn = "中国大陆";
            selectedCountry.code = 86;
        }

        // Replaces the initial "T" with the value stored in the session; this is the flag
        // finishLogin and onLoginSuccess later use.
        autoLoginFlag = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
        showCountryCode();

        passwordVisible = false;
        // A fresh timer is made each time the view is created, with the send button as its target.
        countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
        return view;
    }

    private void showCountryCode() {
        // Shows the country name, two spaces, then the code, for example "Name  86".
        countryCodeView.setText(selectedCountry.cn + "  " + selectedCountry.code);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering in onStart and unregistering in onStop means the two onEvent handlers
        // receive events only while the fragment is started.
        CtripEventBus.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        CtripEventBus.unregister(this);
    }

    /**
     * Only the logo click does anything: it hides the keyboard, then goBack sends a back key to
     * the host activity.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
        @Override
        public void onTitleClick(View v) {

        }

        @Override
        public void onLogoClick(View view) {
            hideSoftKeyboard();
            goBack();
        }

        @Override
        public void onButtonClick(View view) {
        }
    };

    private void goBack() {
        // Sends a synthetic ACTION_DOWN back key to the host's onKeyDown, so the host's own back
        // handling decides what closes. Nothing happens when the host is not a CtripBaseActivity,
        // and that includes a null activity.
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBaseActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripBaseActivity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginSuccessEvent event) {
        // A failed event is ignored. On success, the task dialog is closed first if one was
        // created, because finishing login replaces the flow that dialog was part of.
        if (event.success) {
            if (editDialog != null) {
                editDialog.dismiss();
            }
            finishLogin();
        }
    }

    /**
     * 处理任务反馈
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResultEvent event) {
        // Only events for the normal login scene are handled. Progress is closed, and the user
        // model and widget type are kept for finishLogin and for the change-password call.
        if (SceneType.NORMAL_LOGIN == event.getSceneType()) {
            dismissProgress();
            userInfoModel = event.getUserInfo();
            loginWidgetType = event.getWidgetType();

            // A change-password task opens the tip dialog and logs its type and subtype. Any other
            // task type, or no task at all, finishes login straight away.
            if (event.hasTask) {  // 需要处理任务
                GetMemberTaskById.GetMemberTaskByIdResponse response = event.taskResponse;
                if (response != null) {
                    if (StringUtil.equals(response.taskType, TaskType.CHANGE_PASSWORD.getCode())) { // 系统改密码
                        Map<String, Object> map = new HashMap<>();
                        map.put("taskType",response.taskType);
                        map.put("subTaskType", response.subTaskType);
                        CtripActionLogUtil.logTrace("o_login_tasktip_show", map);
                        // The change is forced when the subtask type equals the FORCE code; forced
                        // mode changes the title and leaves the negative button text empty.
                        showTaskTipDialog(response.taskDesc, StringUtil.equals(response.subTaskType, SubTaskType.FORCE.getCode()));
                    } else {
                        finishLogin();
                    }
                }
            } else {
                finishLogin();
            }
        }
    }

    /**
     * 展示任务单提醒的弹窗
     *
     * @param desc       说明
     * @param forceChange true -- 强制更改密码
     */
    private void showTaskTipDialog(String desc, final boolean forceChange) {
        // The tag "login_secure" matches LOGIN_SECURE. The dialog can be closed with back but not
        // by tapping outside, and the hint asks for an 8 to 20 character password.
        editDialog = new CtripEditDialogFragment.Builder().
                setTag("login_secure").
                setTitle(forceChange ? "设定密码" : "登录安全提醒").
                setPositiveText("确认修改").
                setNegativeText(forceChange ? "" : "稍后修改").
                setContent(desc == null ? "" : desc).
                setHint("8-20 位字母、数字或符号").
                setBackable(true).setSpaceable(false).build();

        editDialog.showEditeDialog(getFragmentManager(), (CtripBaseActivity) getActivity(), "login_secure");
        // Sends the current password field as the old password and the dialog text as the new one,
        // together with this fragment, the activity and the bound mobile number from
        // userInfoModel. userInfoModel is set by the LoginResultEvent that opened this dialog.
        editDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
                // 调用手机设置新密码
                Bus.callData(getContext(), "myctrip/changePassword", passwordInput.getEditorText(),
                        editDialog.getEditContent(), CopyOfMobileLoginFragment.this, getActivity(), userInfoModel.bindedMobilePhone);
            }
        });

        // When the change is optional, "later" is logged and the usual login finishes. When it is
        // forced, the stored user model is replaced with an empty UserInfoViewModel instead. The
        // dialog closes in both cases.
        editDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forceChange) { // 此处添加稍后修改的埋点
                    CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
                    finishLogin(); // 点击稍后跳过的话，走普通的登录流程
                } else { // update默认usermodel
                    CtripLoginManager.updateUserModel(new UserInfoViewModel());
                }
                editDialog.dismiss();
            }
        });

        // A touch outside only hides the dialog's soft keyboard, because the dialog is built not
        // to close on outside taps.
        editDialog.setOnTouchOutsideListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDialog != null) {
                    editDialog.hideInputSoft();
                }
            }
        });
    }

    private void finishLogin() {
        // Saves loginAccount, for example "852-12345678", as both the account name and the user id
        // in the session.
        String loginuid = loginAccount;
        String loginpwd = passwordInput.getEditorText();
        CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", loginuid);
        CtripLoginManager.updateLoginSession("USER_ID", loginuid);

        // The password is encrypted and saved only when auto-login is "T". If encryption throws,
        // the error is only logged and the login still finishes without a saved password.
        if ("T".equals(autoLoginFlag)) {
            try {
                loginpwd = EncryptUtil.encrypt(loginpwd);
                LoginPreferenceStore.put("USER_PWD", loginpwd);
            } catch (Exception e) {
                LogUtil.d("登录加密UID和密码出错", e);
            }
        }

        // Preferences are written before the user is saved and the host is notified. The user is
        // saved only when a LoginResultEvent has supplied both the model and the widget type.
        saveOverseasLoginChoice();
        if (userInfoModel != null && loginWidgetType != null) {
            LoginSender.getInstance().saveLoginUser(userInfoModel, true, loginWidgetType, true);
        }

        notifyMemberLogin();
    }

    private void notifyMemberLogin() {
        // The instanceof test is false for a null activity, so this is a no-op while detached or
        // when the host does not implement CtripLoginInterface.
        if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
            if (loginInterface != null)
                loginInterface.onMemberLogin(true);
        }
    }

    protected void saveOverseasLoginChoice() {
        // The auto-login flag also controls whether the password is saved, while the user id is
        // always marked as saved.
        LoginPreferenceStore.put("IS_AUTO_LOGIN", autoLoginFlag);
        LoginPreferenceStore.put("IS_SAVE_USER_PWD", autoLoginFlag);
        LoginPreferenceStore.put("IS_SAVE_USER_ID", "T");
    }

    /**
     * 设置layout成为境外密码登录模式
     */
    private void showOverseasMode() {
        titleView.setText("境外手机登录");
        // Switching modes only toggles these layouts; the mobile input, country selector and login
        // button stay shared by both modes.
        passwordLayout.setVisibility(View.VISIBLE);
        verifyCodeLayout.setVisibility(View.GONE);
        problemView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置layout为动态码登录模式
     */
    private void showDynamicMode() {
        titleView.setText("手机动态密码登录");
        passwordLayout.setVisibility(View.GONE);
        verifyCodeLayout.setVisibility(View.VISIBLE);
        // The link that opens dynamic mode is hidden here because this screen is already in that
        // mode.
        problemView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Every click is passed to LoginActionHandler first and is then dispatched here by view
        // id.
        LoginActionHandler.getInstance().handleClick(v);
        int id = v.getId();
        if (id == R.id.overseas_login_btn) {
            // The same login button starts password login in mode 0 and dynamic-code login in
            // every other mode.
            if (loginType == 0) {
                CtripActionLogUtil.logCode("c_overseas_login");
                loginWithPassword();
            } else {
                CtripActionLogUtil.logCode("c_dynamic_pwd_login");
                doDynLogin();
            }
        } else if (id == R.id.overseas_login_countries_sel) {
            hideSoftKeyboard();
            // The picker receives a copy of the current country with open set to 1, so
            // selectedCountry changes only when the callback delivers a choice and the label is
            // then refreshed.
            GetCountryCode.CountryCodeInfoModel model = new GetCountryCode.CountryCodeInfoModel();
            model.cn = selectedCountry.cn;
            model.code = selectedCountry.code;
            model.open = 1;
            LoginActionHandler.getInstance().selectCountryCode(getActivity(), model, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel model) {
                    selectedCountry = model;
                    showCountryCode();
                }
            });
        } else if (id == R.id.overseas_login_verify_code_btn) {
            doSendMobileNumber();
        } else if (id == R.id.overseas_login_cipher_btn) {
            // Toggles between showing the password as visible text and masking it; the icon and
            // passwordVisible are kept in step with the input type.
            if (!passwordVisible) {
                cipherButton.setImageResource(R.drawable.common_login_cleartext);
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordVisible = true;
            } else {
                cipherButton.setImageResource(R.drawable.common_login_cipher);
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordVisible = false;
            }
            // Changing the input type can move the cursor, so the selection is put back at the end
            // of the text.
            passwordInput.getmEditText().setSelection(passwordInput.getEditorText().length());
        } else if (id == R.id.overseas_login_problem) {
            CtripActionLogUtil.logCode("c_overseas_login_mobile");
            // Adds a new dynamic-mode instance of this fragment on top instead of switching this
            // one in place.
            switchLoginType(1);
        } else if (id == R.id.overseas_login_get_pw) {
            CtripActionLogUtil.logCode("c_overseas_login_reset_pwd");
            openGetPasswordBack();
        } else if (id == R.id.service_protocol) {
            // The two service links open fixed H5 pages in the app's web container.
            CtripH5Manager.openUrl(getActivity(), "https://pages.travel-app.example/commerce/promote/201705/other/state/apph5/index1.html", "");
        } else if (id == R.id.service_policy) {
            CtripH5Manager.openUrl(getActivity(), "https://pages.travel-app.example/commerce/promote/201705/other/state/apph5/index2.html", "");
        }
    }

    private void loginWithPassword() {
        // Checks run in this order and stop at the first failure with a toast: area code, empty
        // mobile, a numeric mobile of 6 to 15 characters, then an empty password. For example,
        // "12345" fails the length check and "123456" passes it if isNumString accepts it.
        int code = selectedCountry.code;
        String mobNo = mobileInput.getEditorText();

        if (code == 0) {
            CommonUtil.showToast("请选择区号");
        } else if (StringUtil.emptyOrNull(mobNo)) {
            CommonUtil.showToast("请输入手机号");
        } else if (!(StringUtil.isNumString(mobNo) != 0 && mobNo.length() >= 6 && mobNo.length() <= 15)) {
            CommonUtil.showToast("请输入正确的手机号");
        } else {
            final String password = passwordInput.getEditorText();
            if (StringUtil.emptyOrNull(password)) {
                CommonUtil.showToast("请输入密码");
            } else {
                // loginAccount is set only after every check passes, so finishLogin stores the
                // account that was actually sent.
                loginAccount = code + "-" + mobNo;

                CtripInputMethodManager.hideSoftInput(mobileInput.getmEditText());
                // Outside the FAT environment, a progress dialog and a slide check come before the
                // request. In FAT, the request goes out at once with an empty session id.
                if (!Env.isFAT()) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
                    ctripDialogExchangeModelBuilder.setBackable(false).setSpaceable(false);
                    ctripDialogExchangeModelBuilder.setBussinessCancleable(false);
                    ctripDialogExchangeModelBuilder.setDialogContext("登录中...");
                    // This dialog is held in a local and handed to the slide check, not stored in
                    // the progressDialog field.
                    final CtripBaseDialogFragmentV2 progressDialog = CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModelBuilder.creat(), this, null);

                    // Requires the host activity to be a CtripLoginActivity, because it provides
                    // the slide-check API.
                    ISlideCheckAPI slideCheckAPI = ((CtripLoginActivity) getActivity()).getSlideCheckAPI();
                    // The slide check, and so sendLogin, runs only when the device configuration
                    // is set.
                    if (slideCheckAPI.isSetDeviceConfig()) {
                        slideCheckAPI.sendRequest(new SlideUtil.CheckLoginListener() {
                            @Override
                            public void onSuccess(String token, String s1) {
                                // The slide-check token is passed on as the session id of the
                                // login request.
                                sendLogin(password, token);
                            }

                            @Override
                            public void onFail(String failmsg) {
                                CommonUtil.showToast(failmsg);
                            }

                            @Override
                            public void onCancel() {
                            }
                        }, progressDialog, Env.isTestEnv());
                    }
                } else {
                    sendLogin(password, "");
                }
            }
        }
    }

    public void sendLogin(String password, String sessionId) {
        LoginWidgetTypeEnum type = LoginWidgetTypeEnum.OverseasLogin;
        // Builds an overseas-login request for loginAccount. Its token is stored in currentToken
        // before dispatch, so loginCallback can tell its own responses apart. Dispatch is skipped
        // while detached.
        final SenderResultModel resultModel = LoginSender.getInstance().sendMobileLogin(loginAccount, password, sessionId, type, true);

        if (getActivity() != null) {
            CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false).setbIsShowErrorInfo(true).setbShowCover(false).create();
            currentToken = resultModel.getToken();
            exchangeModel.addServerInterface(loginCallback);
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
        }
    }

    private void showProgressDialog(String msg, String backTag) {
        // Uses the request token as the back tag and keeps the dialog in progressDialog, so
        // dismissProgress can close it later. Needs an attached activity for its fragment manager.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder ctripDialogExchangeModelBuilder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, backTag);
        ctripDialogExchangeModelBuilder.setBackable(false).setSpaceable(false).setDialogContext(msg);
        progressDialog = CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), ctripDialogExchangeModelBuilder.setBussinessCancleable(false).creat(), this, (CtripBaseActivity) getActivity());
    }

    private void hideSoftKeyboard() {
        // Hides the keyboard through the first input that is not null; after onCreateView all
        // three are bound, so mobileInput is the one used.
        if (mobileInput != null) {
            CtripInputMethodManager.hideSoftInput(mobileInput.getmEditText());
        } else if (passwordInput != null) {
            CtripInputMethodManager.hideSoftInput(passwordInput.getmEditText());
        } else if (verifyCodeInput != null) {
            CtripInputMethodManager.hideSoftInput(verifyCodeInput.getmEditText());
        }
    }

    private void dismissProgress() {
        // Safe to call when no dialog has been shown, for example when a login result arrives
        // before bussinessStar.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 发送动态码按钮，发送逻辑
     */
    protected void doSendMobileNumber() {
        // The mobile number is checked before the area code here, with the same 6 to 15 character
        // numeric rule as password login. For example, code 852 and "12345678" send an SMS for
        // "852-12345678".
        CtripActionLogUtil.logCode("c_get_dynamic_pwd");
        final String mobNo = mobileInput.getEditorText();

        if (StringUtil.emptyOrNull(mobNo)) {
            CommonUtil.showToast("请输入手机号");
        } else if (!(StringUtil.isNumString(mobNo) != 0 && mobNo.length() >= 6 && mobNo.length() <= 15)) {
            CommonUtil.showToast("请输入正确的手机号");
        } else {
            int code = selectedCountry.code;
            if (code == 0) {
                CommonUtil.showToast("请选择区号");
            } else {
                // This local hides the field of the same name, so sending a code leaves the
                // loginAccount field unchanged; only doDynLogin sets the field.
                String loginAccount = code + "-" + mobNo;
                //发送获取验证码请求
                requestDynamicCode(loginAccount);
            }
        }
    }

    private void requestDynamicCode(String loginAccount) {
        if (getActivity() != null) {
            // The singleton is cleared before each send so that an earlier resultCode cannot leak
            // into sendCodeCallback. The request shows a covering "fetching" progress that cannot
            // be cancelled.
            dynPwdRequest = DynamicPwdRequest.getInstance();
            dynPwdRequest.clear();
            SenderResultModel resultModel = LoginSender.getInstance().sendDynamicPassword(loginAccount, dynPwdRequest, true);
            CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false).setProcessText("获取中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true).create();
            exchangeModel.addServerInterface(sendCodeCallback);
            CtripServerManager.getTargetNow(exchangeModel, this, getActivity());
        }
    }

    /**
     * 动态码登录：校验手机号、动态码和区号后发起动态码验证
     */
    protected void doDynLogin() {
        // Blocks attempts once more than five wrong codes have been counted; loginWithDynamicCode
        // adds its own check at five or more.
        if (verifyFailCount > 5) {
            CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
            return;
        }
        final String mobNo = mobileInput.getEditorText();
        final String verifyCode = verifyCodeInput.getEditorText();

        // Empty fields are checked before format. A dynamic code only has to be numeric, with no
        // length rule; for example, "12a4" is rejected.
        if (StringUtil.emptyOrNull(mobNo) && StringUtil.emptyOrNull(verifyCode)) {
            CommonUtil.showToast("请输入手机号和动态码");
        } else if (StringUtil.emptyOrNull(mobNo)) {
            CommonUtil.showToast("请输入手机号");
        } else if (!(StringUtil.isNumString(mobNo) != 0 && mobNo.length() >= 6 && mobNo.length() <= 15)) {
            CommonUtil.showToast("请输入正确的手机号");
        } else if (StringUtil.emptyOrNull(verifyCode)) {
            CommonUtil.showToast("请输入动态码");
        } else if (StringUtil.isNumString(verifyCode) == 0) {
            CommonUtil.showToast("请输入正确的动态码");
        } else {
            int code = selectedCountry.code;
            if (code == 0) {
                CommonUtil.showToast("请选择区号");
            } else {
                String loginAccount = code + "-" + mobNo;
                //登录
                this.loginAccount = loginAccount;
                loginWithDynamicCode();
            }
        }
    }

    public void showActionSheet() {
        // The sheet is built once and then reused. Item 0 opens dynamic-code login and item 1
        // opens password recovery, each logged first.
        if (actionSheet == null) {
            actionSheet = new ActionSheet(getActivity());
            actionSheet.addMenuItem("手机动态密码登录").addMenuItem("找回密码");
            actionSheet.setCancelable(true);
            actionSheet.setCanceledOnTouchOutside(true);
            actionSheet.setMenuListener(new ActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int index, String item) {
                    switch (index) {
                        case 0:     //跳转手机动态密码登录
                            CtripActionLogUtil.logCode("c_overseas_login_mobile");
                            switchLoginType(1);
                            break;
                        case 1:     //找回手机号密码
                            CtripActionLogUtil.logCode("c_overseas_login_reset_pwd");
                            openGetPasswordBack();
                            break;
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        actionSheet.show();
    }

    private void openGetPasswordBack() {
        // Ignores fast double taps and detached states, then adds the recovery fragment over
        // android.R.id.content with an empty bundle.
        if (CheckDoubleClick.isFastDoubleClick() || getActivity() == null) return;
        Bundle bundle = new Bundle();
        CopyOfGetPasswordBackFragment fragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, android.R.id.content, "GetPasswordBackFragment");
    }

    private void switchLoginType(int type) {     //打开指定登录方式的新页面
        // Adds a new instance of this fragment for the given type over android.R.id.content,
        // leaving this one underneath; fast double taps are ignored.
        if (CheckDoubleClick.isFastDoubleClick() || getActivity() == null) return;
        Bundle bundle = new Bundle();
        bundle.putInt("LoginType", type);
        CopyOfMobileLoginFragment loginFragment = getInstance(bundle);
        CtripFragmentExchangeController.addFragment(getFragmentManager(), loginFragment, android.R.id.content, "CopyOfMobileLoginFragment");
    }

    private CtripServerInterfaceNormal loginCallback = new CtripServerInterfaceNormal() {
        @Override
        public void bussinessStar(SenderResultModel result) {
            super.bussinessStar(result);
            showProgressDialog("登录中 ...", result.getToken());
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel resultModel, boolean isCache) {
            // Only resets failCount for the current request; finishing the login is left to
            // onEvent(LoginResultEvent).
            if (token.equals(currentToken)) {
                String loginuid = mobileInput.getEditorText();
                String loginpwd = passwordInput.getEditorText();
                failCount = 0;
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel resultModel, boolean isStopError) {
            // Progress is closed first. Error code 90001 then shows a network-unavailable dialog
            // and returns before any token matching.
            dismissProgress();
            if (resultModel!=null && resultModel.getErrorCode() == 90001) {
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, NETWORK_NOTAVAILABLE);
                builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
                        .setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
                        .setPostiveText("拨打电话").setNegativeText(getString(R.string.ctlogin_yes_i_konw));
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
                return;
            }
            // Only failures of the current password request update failCount and show the
            // password-error dialogs.
            if (token.contains(currentToken)) {
                // The count goes up only when the shared business error code is 10001. For
                // example, the first two such failures show the server's message and the third
                // shows the reset-password suggestion.
                if (LoginBusinessData.getInstance().errorCode == 10001) {
                    failCount++;
                }

                if (failCount >= 3) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, LOST_PASSWORD);
                    builder.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码").setPostiveText("好的").setNegativeText("取消");
                    CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
                } else {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NAME_OR_PASSWORD_ERROR);
                    builder.setBackable(false).setSpaceable(false).setDialogContext(resultModel.getErrorInfo());
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragmentManager != null) {
                        CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
                    }
                }
                // On error 10001 the password is shown as visible text with the cursor at the end,
                // and passwordVisible is set so the next toggle hides it again.
                if (resultModel.getErrorCode() == 10001) {
                    cipherButton.setImageResource(R.drawable.common_login_cleartext);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(passwordInput.getEditorText().length());
                    passwordVisible = true;
                }
            } else if (token.contains(noMemberTag)) {
                // Shows the server's error text in a dialog tagged NO_MEMBER_ERROR.
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, NO_MEMBER_ERROR);
                builder.setBackable(false).setSpaceable(false).setDialogContext(resultModel.getErrorInfo());
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), CopyOfMobileLoginFragment.this, (CtripBaseActivity) getActivity());
            }
        }
    };

    private CtripServerInterfaceNormal sendCodeCallback = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel resultModel,
                                     boolean isCache) {
            // Only result code 0 counts as sent. It resets the wrong-code counter and starts the
            // 60-second countdown, which disables the send button.
            if (dynPwdRequest.resultCode == 0) {
                CommonUtil.showToast("验证码已发送");
                verifyFailCount = 0;
                countDownTimer.start();
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel resultModel,
                                  boolean isStopError) {
            // The result codes map as follows: 303 means the previous code is still inside its
            // 60-second window, 301 means the send limit is reached, 302 means the phone is not
            // bound, and anything else shows a generic network message. The dialog branches stop
            // when the fragment is detached.
            if (303 == dynPwdRequest.resultCode) {//上次的请求还在进行
                if (getActivity() == null || getResources() == null) return;
                CtripDialogExchangeModel builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_IN_COUNT).setBackable(true).setSpaceable(true).setDialogContext("每隔60s才能获取一次动态密码").creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder, CopyOfMobileLoginFragment.this, getActivity());
            } else if (301 == dynPwdRequest.resultCode) {//超过上限
                if (getActivity() == null || getResources() == null) return;
                CtripDialogExchangeModel builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT).setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder, CopyOfMobileLoginFragment.this, getActivity());
            } else if (302 == dynPwdRequest.resultCode) {//该手机未绑定，不能发短信，不可用于动态密码登录
                CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            } else {
                CtripDialogExchangeModel builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR).setBackable(true).setSpaceable(true).setDialogContext("网络设置错误，请检查网络设置").creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder, CopyOfMobileLoginFragment.this, getActivity());
            }
        }
    };

    private CtripServerInterfaceNormal verifyCodeCallback = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel resultModel,
                                     boolean isCache) {
            // Verification succeeded. An empty uid means the phone has no member, so registration
            // is offered; otherwise the returned member token is used to log in.
            if (verifyCodeRequest.resultCode == 0) {
                if (StringUtil.emptyOrNull(verifyCodeRequest.uid)) {
                    if (getActivity() == null || getResources() == null) return;
                    CtripDialogExchangeModel builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, GETVERIFYCODE_CHECK_ISREG).setBackable(true).setSpaceable(true).setPostiveText("去注册").setNegativeText("取消").setDialogContext("该手机号未注册，是否前往注册？").creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), builder, CopyOfMobileLoginFragment.this, getActivity());
                } else {
                    loginWithMemberToken();
                }
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel resultModel,
                                  boolean isStopError) {
            // Code 301 means the verification limit is reached, 302 means a wrong code, which is
            // the only case counted in verifyFailCount, and 304 means an expired code. Any other
            // code shows a generic "incorrect code" toast.
            if (301 == verifyCodeRequest.resultCode) {//超过上限
                if (getActivity() == null || getResources() == null) return;
                CtripDialogExchangeModel builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, SEND_VERIFY_COUNTOUT).setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.login_verify_verifycode_countout)).creat();
                CtripDialogManager.showDialogFragment(getFragmentManager(), builder, CopyOfMobileLoginFragment.this, getActivity());
            } else if (302 == verifyCodeRequest.resultCode) {//动态码不正确
                CommonUtil.showToast("请输入正确的动态码");
                verifyFailCount++;
            } else if (304 == verifyCodeRequest.resultCode) {//动态码失效
                CommonUtil.showToast("您输入的动态码已过期，请重新获取");
            } else {
                CommonUtil.showToast("动态码不正确");
            }
        }
    };

    /**
     * 通过短信验证码登录 -- 手机号code；如存在，使用传来的member token登录
     */
    private void loginWithDynamicCode() {
        // Refuses verification once five wrong codes have been counted, until a new code is sent
        // successfully. Otherwise it sends loginAccount with the entered code, the fixed value
        // 10045 and null, into the cleared singleton.
        if (verifyFailCount >= 5) {
            CommonUtil.showToast("您输入的验证码已过期，请重新获取");
            return;
        }
        if (getActivity() == null) return;
        verifyCodeRequest = VerifyCodeRequest.getInstance();
        verifyCodeRequest.clear();
        SenderResultModel resultModel = LoginSender.getInstance().sendVerifyCode(loginAccount, verifyCodeInput.getEditorText(), 10045, null, verifyCodeRequest);
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false).setProcessText("验证中").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true).create();
        exchangeModel.addServerInterface(verifyCodeCallback);
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
    }


    private void loginWithMemberToken() {
        // Needs an attached activity and a non-empty member token from the last verification. The
        // new request token replaces currentToken before dispatch so loginCheckCallback can match
        // it.
        if (getActivity() == null || StringUtil.emptyOrNull(verifyCodeRequest.memberToken)) return;
        SenderResultModel resultModel = LoginSender.getInstance().sendTokenLogin(verifyCodeRequest.memberToken, LoginTypeEnum.MemberLogin, LoginEntranceEnum.Login, LoginWayEnum.App);
        CtripBussinessExchangeModel exchangeModel = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false).setbIsShowErrorInfo(true).setbShowCover(true).create();
        currentToken = resultModel.getToken();
        exchangeModel.addServerInterface(loginCheckCallback);
        CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivity) getActivity());
    }

    private CtripServerInterfaceNormal loginCheckCallback = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel resultModel, boolean isCache) {
            // A matching token completes dynamic-code login and clears failCount; a response for
            // any other token only shows its error text.
            if (token.equals(currentToken)) {
                onLoginSuccess();
                failCount = 0;
            } else {
                CommonUtil.showToast(resultModel.getErrorInfo());
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel resultModel, boolean isStopError) {
            // Any failure of the token login shows the server's error text as a toast.
            CommonUtil.showToast(resultModel.getErrorInfo());
        }
    };

    private void onLoginSuccess() {
        // Writes only the auto-login flag to the session before notifying the host. Unlike
        // finishLogin, it does not store the account, password or preference flags.
        CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", autoLoginFlag);
        if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
            if (loginInterface != null)
                loginInterface.onMemberLogin(true);
        }
    }

    @Override
    public void onNegtiveBtnClick(String backTag) {
    }

    @Override
    public void onPositiveBtnClick(String backTag) {
        // Only the register prompt reacts. It opens the hybrid register page and appends
        // loginAccount as its phone parameter when set, for example
        // "index.html#register?phone=852-12345678".
        if (backTag.equals(GETVERIFYCODE_CHECK_ISREG)) {
            CtripActionLogUtil.logCode("c_register");
            if (getActivity() == null) return;
            String pageUrl = H5URL.getHybridModuleURL("register");
            if (StringUtil.emptyOrNull(loginAccount)) {
                pageUrl = pageUrl + "index.html#register";
            } else {
                pageUrl = pageUrl + "index.html#register?phone=" + loginAccount;
            }
            CtripH5Manager.goToH5Container(getActivity(), pageUrl, null);
        }
    }

    /**
     * Inner class, so its callbacks update the outer fragment's verifyCodeButton and isCounting.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the send button with a "resend" label in blue once the 60 seconds have
            // passed.
            isCounting = false;
            verifyCodeButton.setText("重发动态码");
            verifyCodeButton.setTextColor(Color.parseColor("#099FDE"));
            verifyCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated, with two leading spaces, for example 59500 ms
            // shows as "  59s". The button stays grey and disabled.
            isCounting = true;
            verifyCodeButton.setText("  " + millisUntilFinished / 1000 + "s");
            verifyCodeButton.setTextColor(Color.parseColor("#BBBBBB"));
            verifyCodeButton.setEnabled(false);
        }

    }

    public static CopyOfMobileLoginFragment getInstance(Bundle finalBundle) {
        // Factory that attaches the bundle as arguments; onCreate reads its "LoginType" int to
        // choose the mode.
        CopyOfMobileLoginFragment instance = new CopyOfMobileLoginFragment();
        instance.setArguments(finalBundle);
        return instance;
    }

}
