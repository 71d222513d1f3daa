/*
 * Runs the phone-based password reset screen on top of the shared login fragment and controller.
 * While loginOperationView.currentShow is 4, the login button validates the phone number and sends
 * an SMS code, or reopens the code view for a countdown that is still running. A completed code
 * goes to the controller's reset-password check. While currentShow is 5, the button validates and
 * submits a new password, and back opens a dialog offering direct login for the verified number.
 * Login status and result events from the event bus are passed to the controller on the main
 * thread.
 */
package ctrip.android.login.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.manager.eventbus.events.LoginResultEvent;
import ctrip.android.login.manager.eventbus.events.LoginStatusEvent;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.commonlogin.widget.CtripLoginOperationView;
import ctrip.android.login.view.commonlogin.widget.LoginGetPasswordCustomerDialog;
import ctrip.android.login.view.commonlogin.widget.LoginVideoView;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.GetCountryCode;
import ctrip.foundation.util.UBTLogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 获取密码frament
 */
public class CtripGetPasswordFragment extends CtripLoginFragment implements CtripCustomerFragmentCallBack {

    /**
     * Built by showCustomerDialog and handed back by getCustomerView when the dialog manager asks
     * for the go-back tag's content.
     */
    private LoginGetPasswordCustomerDialog customerDialog;

    // 返回提示弹窗的tag
    private static final String GET_PASSWORD_GOBACK_DIALOG = "get_password_goback_dialog";

    public static CtripGetPasswordFragment getNewInstance(Bundle bundle) {
        CtripGetPasswordFragment getPasswordFragment = new CtripGetPasswordFragment();
        getPasswordFragment.setArguments(bundle);
        return getPasswordFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent and then bound. The order matters: initView and
        // setPage both read views that initViewID looks up.
        view = inflater.inflate(getLayout(), null);
        initViewID();
        initView();
        // Passing false sets PageCode without logging a page view, because the view is only being
        // created.
        setPage(false);
        return view;
    }

    /**
     * Chooses PageCode from loginOperationView.currentShow. For 4 the code depends on whether the
     * phone-code view is current; for 5 it is fixed. Any other value leaves PageCode unchanged.
     * With trace true, a page view is logged with whatever PageCode holds.
     */
    @Override
    protected void setPage(boolean trace) {
        switch (loginOperationView.currentShow) {
            case 4:
                if (isPhoneCodeCurrent()) {
                    PageCode = "10320657750";
                } else {
                    PageCode = "10320657749";
                }
                break;
            case 5:
                PageCode = "10650056204";
                break;
        }
        if (trace) {
            UBTLogUtil.logPageView(PageCode, null);
        }
    }

    @Override
    protected void initViewID() {
        rlStatusBar = $(view, R.id.rlStatusBar);
        tvTitleBarRightBtn = $(view, R.id.tvTitleBarRightBtn);
        ivTitleBarLeftBtn = $(view, R.id.ivTitleBarLeftBtn);
        tvTitleBarMiddle = $(view, R.id.tvTitleBarMiddle);
        llLogin = $(view, R.id.llLogin);
        llLoginHead = $(view, R.id.llLoginHead);
        tvLoginTitle = $(view, R.id.tvLoginTitle);
        tvLoginSubTitle = $(view, R.id.tvLoginSubTitle);
        tvServiceProtocol = $(view, R.id.tvServiceProtocol);
        tvServicePolicy = $(view, R.id.tvServicePolicy);
        loginOperationView = $(view, R.id.loginOperationView);
        rlLoginFoot = $(view, R.id.rlLoginFoot);
        ivLoginBG = $(view, R.id.ivLoginBG);
        vvLoginBG = $(view, R.id.vvLoginBG);
        rlLoginFoot = $(view, R.id.rlLoginFoot);
    }

    @Override
    protected void initView() {
        // firstShow true skips page logging, since onCreateView already sets the page. adjust true
        // fills in the controller's stored country code and phone number.
        showGetPassword(true, true);
        ivTitleBarLeftBtn.setOnClickListener(this);
        loginOperationView.setOnClickListener(this);
    }

    @Override
    public void restartLoginBG(String picUrl) {
        // Passes null to the base implementation instead of picUrl, so any URL given here is
        // dropped.
        super.restartLoginBG(null);
    }

    /**
     * Resets the titles to phone-number entry and hides the subtitle and right button. adjust
     * chooses between filling in the stored country code and number or clearing both fields. Every
     * call except the first logs a page view.
     */
    public void showGetPassword(boolean firstShow, boolean adjust) {
        tvTitleBarMiddle.setVisibility(View.VISIBLE);
        tvTitleBarMiddle.setText("手机重置密码");
        tvLoginTitle.setText("输入手机号");
        tvLoginTitle.setVisibility(View.VISIBLE);
        tvLoginSubTitle.setVisibility(View.GONE);
        tvTitleBarRightBtn.setVisibility(View.GONE);
        if (adjust) {
            loginOperationView.showGetPassword(mLoginController.getCountryCode(), mLoginController.getPhoneNumber());
        } else {
            loginOperationView.showGetPassword("", "");
        }
        if (!firstShow) {
            setPage(true);
        }
    }

    @Override
    public void showResetPassword() {
        // Closes the code entry if it is still open before the new-password fields replace it.
        if (isPhoneCodeCurrent()) {
            clovPhoneCode.hidePhoneCodeView();
        }
        tvLoginTitle.setText("设置新登录密码");
        tvLoginSubTitle.setText("密码为8-20位字母、数字和符号的组合，不含空格");
        tvLoginTitle.setVisibility(View.VISIBLE);
        tvLoginSubTitle.setVisibility(View.VISIBLE);
        tvTitleBarRightBtn.setVisibility(View.GONE);
        loginOperationView.showResetPassword();
        // Logs the page view after the operation view has switched, so setPage reads the new
        // currentShow.
        setPage(true);
    }

    /**
     * Returns true when this fragment consumes the back press. From the code view, back returns to
     * phone entry with the stored number and replays the account line animation. With currentShow
     * 5, back opens the direct-login dialog instead of leaving. Otherwise it returns false so the
     * caller handles the back press.
     */
    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        if (isPhoneCodeCurrent()) {
            clovPhoneCode.hidePhoneCodeView();
            showGetPassword(false, true);
            loginOperationView.playAccountLineAnim();
            return true;
        } else if (loginOperationView.currentShow == 5) {
            showCustomerDialog();
            return true;
        }
        return false;
    }

    /**
     * 返回按钮弹窗提示
     */
    private void showCustomerDialog() {
        // A new dialog view is built on each back press and kept in the field so getCustomerView
        // can return it.
        customerDialog = new LoginGetPasswordCustomerDialog(getActivity());
        customerDialog.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The title joins the stored country code and phone number with a hyphen.
        customerDialog.setTitle("手机号" + mLoginController.getCountryCode() + "-" + mLoginController.getPhoneNumber() + "已通过验证，是否直接登录");
        customerDialog.setFirstTx("直接登录");
        customerDialog.setLastTx("不登录，返回");
        customerDialog.setCancelTx("取消");
        customerDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click, including cancel, first removes the dialog; cancel then does nothing
                // more.
                CtripFragmentExchangeController.removeFragment(getFragmentManager(), GET_PASSWORD_GOBACK_DIALOG);
                int i = v.getId();
                if (i == R.id.first_tx) { //直接登录
                    // Shows a loading indicator under the "userLogin" tag, then starts the login
                    // through ThirdBindManager.
                    mLoginController.showLoading("登录中...", "userLogin");
                    ThirdBindManager.instance().userLogin("", "YOUR_ACCESS_CODE");
                } else if (i == R.id.last_tx) { //不登录,返回
                    // Returns to phone entry with the stored number filled in and logs its page
                    // view.
                    showGetPassword(false, true);
                }
            }
        });
        // The dialog is created with this fragment as callback and the go-back tag, and
        // getCustomerView answers that tag with customerDialog.
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.CUSTOMER, GET_PASSWORD_GOBACK_DIALOG);
        builder.setHasTitle(false);
        CtripDialogExchangeModel ctripDialogExchangeModel = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, this, getActivity());
    }

    @Override
    public View getCustomerView(String dialogTag) {
        // Returns the dialog only for the go-back tag and only after showCustomerDialog has built
        // it; otherwise it returns null.
        if (GET_PASSWORD_GOBACK_DIALOG == dialogTag && customerDialog != null) {
            return customerDialog;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 验证码验证
     */
    @Override
    protected void checkPhoneCodeSuccess(String code) {
        // Sends the entered code to the controller's reset-password check, not to a login check.
        mLoginController.checkGetPasswordPhoneCode(code);
    }

    /**
     * 登录按钮点击
     */
    @Override
    protected void onClickLogin() {
        // With currentShow 4 the button sends or reuses an SMS code. In any other state it submits
        // the typed text as the new password.
        if (loginOperationView.currentShow == 4) {
            String countryCode = "";
            String accountText = "";
            GetCountryCode.CountryCodeInfoModel currCountryCodeInfoModel = loginOperationView.getCurrCountryCode();
            accountText = loginOperationView.getCurrAccountText();
            if (currCountryCodeInfoModel != null) {
                // A null country model leaves countryCode as an empty string. Otherwise code + ""
                // turns the code into its string form before it is compared with the stored value.
                countryCode = currCountryCodeInfoModel.code + "";
            }
            // A missing code view also forces a new send. For example, if the user edits the
            // number during a running countdown, accountText no longer equals the stored number
            // and a fresh code is sent.
            if (clovPhoneCode == null || !clovPhoneCode.isTimeOnTick() || !accountText.equals(mLoginController.getPhoneNumber()) || !countryCode.equals(mLoginController.getCountryCode())) {
                // 倒计时未在进行或号码已变更，重新发送验证码
                mLoginController.setLoginType(LoginType.LoginTypeGetPassword);
                // The type, number and country are stored first, because checkAccountInput and
                // sendPhoneCode take no arguments.
                mLoginController.setPhoneNumber(accountText);
                mLoginController.setCountryCode(countryCode);
                if (mLoginController.checkAccountInput()) {
                    mLoginController.sendPhoneCode();
                }
            } else {
                // The countdown for this same number and country is still running, so the code
                // view is shown again without sending another SMS.
                showSendPhoneCode(true);
            }
        } else {
            hideSoftInput();
            UBTLogUtil.logAction("c_password_change_new_click", null);
            // The password text is checked first, and only a value that passes is sent to
            // resetPassword.
            if (mLoginController.checkNewPassword(loginOperationView.getCurrPasswordText())) {
                mLoginController.resetPassword(loginOperationView.getCurrPasswordText());
            }
        }
    }

    /**
     * 登录状态变化事件
     *
     * @param loginStatusEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginStatusEvent loginStatusEvent) {
        // Runs on the main thread and delegates to the controller. Like the handler below, it
        // fires only while this fragment is registered with the event bus.
        mLoginController.onLoginStatusEvent(loginStatusEvent);
    }

    /**
     * 登录结果事件
     *
     * @param loginResultEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResultEvent loginResultEvent) {
        mLoginController.onLoginResultEvent(loginResultEvent);
    }


    @Override
    protected int getLayout() {
        return R.layout.common_get_password_layout;
    }

    @Override
    public String getMessageCode() {
        return "S200007";
    }
}
