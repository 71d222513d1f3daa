/*
 * Turns the shared login fragment into a password login page for overseas phones, with its own
 * layout. Setup runs through the base-class hooks: initViewID binds the country-code and
 * verification rows, and initEditView shows the country row and defaults the selection to code 86.
 * Tapping the country row opens a selector, and its callback replaces selectCountry and refreshes
 * the label. A login click checks the code, phone and password, then passes "code-phone" and the
 * password to slideCheckAndLogin. completeLogin later saves the account and records OverseasLogin
 * as the last login type.
 */
package ctrip.android.login.view.commonlogin.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.GetCountryCode;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtripLoginOverseasFragment extends CtripLoginBaseFragment {

    public static CtripLoginOverseasFragment getNewInstance(Bundle mBundle) {
        CtripLoginOverseasFragment ctripLoginFragment = new CtripLoginOverseasFragment();
        ctripLoginFragment.setArguments(mBundle);
        return ctripLoginFragment;
    }

    @Override
    protected int getLayout() {
        // This layout must contain the rlCountryCode, tvCountryCodeName and rlVerificationCode
        // ids, because initViewID casts them straight to their view types.
        return R.layout.common_login_for_overseas_layout;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initPage() {
        PageCode = "overseas_login";
        inputErrorCount = 0;
        loginWidgetTypeEnum = LoginWidgetTypeEnum.OverseasLogin;
    }


    @Override
    protected void initViewID(View view) {
        // super runs first so the base views are bound. The three extra rows are then found in the
        // same inflated view.
        super.initViewID(view);
        rlCountryCodeLayout = (RelativeLayout)$(view, R.id.rlCountryCode);
        tvCountryCodeName = (TextView)$(view, R.id.tvCountryCodeName);
        rlVerificationCodeLayout = (RelativeLayout)$(view, R.id.rlVerificationCode);
    }

    @Override
    protected void initView() {
        super.initView();
        // This runs after super.initView, so the hide is applied on top of the base title setup.
        mCtripTitleView.setTitleButtonVisibility(View.GONE);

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
        tvLoginTitle.setText("境外手机登录");
    }

    @Override
    protected void initEditView() {
        rlCountryCodeLayout.setVisibility(View.VISIBLE);
        rlLoginAccount.setVisibility(View.VISIBLE);
        rlLoginPassword.setVisibility(View.VISIBLE);
        rlVerificationCodeLayout.setVisibility(View.GONE);
        rlCountryCodeLayout.setOnClickListener(this);
        // The default is set only when nothing has been chosen, so a selection made earlier
        // survives a later call.
        if (selectCountry == null) {
            selectCountry = new GetCountryCode.CountryCodeInfoModel();
            selectCountry.cn = "中国大陆";
            selectCountry.code = 86;
        }
        // This must come after the default so the label always has a selection to read.
        showPassword();

        infoBarLoginAccount.setLabelWidth(0);
        // The phone input type gives a numeric keypad for the account field.
        infoBarLoginAccount.setInputType(InputType.TYPE_CLASS_PHONE);
        infoBarLoginAccount.getmEditText().setOnFocusChangeListener(this);
        infoBarLoginAccount.setEditorHint("注册或绑定手机号");
        cetLoginPassword.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        cetLoginPassword.getmEditText().setOnFocusChangeListener(this);
        // false matches the hidden-text password input type set just above.
        bIsShowPsword = false;

    }

    @Override
    protected void initBelowLoginView() {
        tvLoginLeft.setVisibility(View.VISIBLE);
        tvLoginRight.setVisibility(View.GONE);
        tvLoginLeft.setText("手机动态密码登录");
    }

    @Override
    protected void initFootView() {
        // 增加下划线
        tvServiceProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rlLoginNonmember.setVisibility(View.GONE);
        llLoginThird.setVisibility(View.GONE);
        rlLogoIco.setVisibility(View.GONE);

    }

    private void showPassword()
    {
        // The label is the name, two spaces, then the code, e.g. "中国大陆  86".
        tvCountryCodeName.setText(selectCountry.cn + "  " + selectCountry.code);
    }

    @Override
    public void onClick(View v) {
        // Base click handling runs first. Only the country row is handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rlCountryCode) {
            // The selector receives a copy of the current selection with open set to 1, not
            // selectCountry itself. Its callback then swaps in the returned model and refreshes
            // the label.
            GetCountryCode.CountryCodeInfoModel p = new GetCountryCode.CountryCodeInfoModel();
            p.cn = selectCountry.cn;
            p.code = selectCountry.code;
            p.open = 1;
            LoginSessionManager.getInstance().openCountryCodeSelector(getActivity(), p, new CtripLoginManager.CountryCodeSelCallBack() {
                @Override
                public void onItemClick(GetCountryCode.CountryCodeInfoModel result) {
                    selectCountry = result;
                    showPassword();
                }
            });
        }

    }

    @Override
    protected void onClickGetPsword() {
        jumpGetPassword();
        CtripActionLogUtil.logCode("c_overseas_login_reset_pwd");
    }

    @Override
    protected void onClickLogin() {
        CtripActionLogUtil.logCode("c_overseas_login");
        // The code is logged before any checks, so a tap is counted even when a toast rejects the
        // input.
        hidePassword();
    }

    @Override
    protected void onClickLoginLeft() {
        CtripActionLogUtil.logCode("c_overseas_login_mobile");
        jumpMobileLogin();
    }

    private String loginPhoneNumber = "";
    private void hidePassword()
    {
        int countryCode = selectCountry.code;
        String phoneNumber = infoBarLoginAccount.getEditorText();
        // A code of 0 is treated as no region chosen.
        if (countryCode == 0) {
            CommonUtil.showToast("请选择区号");
            return;
        }

        if (StringUtil.emptyOrNull(phoneNumber)) {
            CommonUtil.showToast("请输入手机号");
            return;
        }
        // Rejects input that isNumString reports as non-numeric, and lengths outside 6 to 15. For
        // example, "12345" (5 digits) and a 16-digit string fail, while "5551234" passes.
        if (StringUtil.isNumString(phoneNumber) == 0 || phoneNumber.length() < 6 || phoneNumber.length() > 15) {
            CommonUtil.showToast("请输入正确的手机号");
            return;
        }
        String loginPwd = cetLoginPassword.getEditorText();
        if (StringUtil.emptyOrNull(loginPwd)) {
            CommonUtil.showToast("请输入密码");
            return;
        }

        // The account sent on is the code, a hyphen, then the number, e.g. 852-5551234. Each check
        // above returns before this point on failure.
        loginPhoneNumber = countryCode + "-" + phoneNumber;
        hideSoftInput();
        slideCheckAndLogin(loginPhoneNumber, loginPwd);
    }

    @Override
    protected void completeLogin()
    {
        // The raw phone entry is saved without the country prefix, together with the password.
        saveLoginAccount(infoBarLoginAccount.getEditorText(), cetLoginPassword.getEditorText());
        saveLoginChoice();
        // LoginSender is told only when both the user model and the widget type are set. The
        // session update and the callback run either way.
        if (userInfoViewModel != null && loginWidgetTypeEnum != null)
            LoginSender.getInstance().completeLogin(userInfoViewModel, true, loginWidgetTypeEnum, true);
        CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.OverseasLogin.name());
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
    public void onHiddenChanged(boolean hidden)
    {
        // Same visibility-driven subscription as the other login pages, applied before the base
        // handler.
        if (hidden) {
            CtripEventBus.unregister(this);
        } else {
            CtripEventBus.register(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult result) {
        super.onEvent(result);

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.FlagOnly result) {
        super.onEvent(result);
    }


    /**
     * These are bound in initViewID and read by initEditView and showPassword, so they are null
     * until the view is created.
     */
    private RelativeLayout rlCountryCodeLayout;
    private TextView tvCountryCodeName;
    private RelativeLayout rlVerificationCodeLayout;
}
