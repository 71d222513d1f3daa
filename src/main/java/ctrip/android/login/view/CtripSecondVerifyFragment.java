/*
 * Shows a second SMS verification step during login. onCreate copies the arguments (login type,
 * country code, account, security code, mode, password and masked mobile) into the shared login
 * controller. onCreateView builds the screen, and showSecondVerify opens the code entry and asks
 * the controller to send a security SMS. A completed code goes to the controller's second-verify
 * check. Pressing back while the code view is showing closes the fragment.
 */
package ctrip.android.login.view;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ctrip.android.login.manager.PhoneCodeViewHelper;
import ctrip.android.login.manager.serverapi.model.LoginSecurityInfo;
import ctrip.android.login.view.commonlogin.widget.CtripLoginOperationView;
import ctrip.android.login.view.commonlogin.widget.CtripLoginPhoneCodeInputView;
import ctrip.android.login.view.commonlogin.widget.LoginVideoView;
import ctrip.android.view.slideviewlib.R;
import ctrip.foundation.util.UBTLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 二次验证fragment
 */
public class CtripSecondVerifyFragment extends CtripLoginFragment {

    /**
     * Read from the "maskMobile" argument and placed in the subtitle text.
     */
    private String maskedMobile; // 掩码之后的手机号

    public static CtripSecondVerifyFragment getNewInstance(Bundle bundle) {
        CtripSecondVerifyFragment secondVerifyFragment = new CtripSecondVerifyFragment();
        secondVerifyFragment.setArguments(bundle);
        return secondVerifyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the controller is left as it was and maskedMobile stays null.
        if (getArguments() != null) {
            String loginType = getArguments().getString("loginType");
            String countryCode = getArguments().getString("countryCode");
            String accountName = getArguments().getString("accountName");
            String securityCode = getArguments().getString("securityCode");
            String modeCode = getArguments().getString("modeCode");
            String password = getArguments().getString("password");
            maskedMobile = getArguments().getString("maskMobile");
            LoginSecurityInfo securityInfo = new LoginSecurityInfo();
            // The masked mobile becomes the only entry of subModeList and is paired with the mode
            // code in a fresh security info.
            List<String> subModeList = new ArrayList<>();
            subModeList.add(maskedMobile);
            securityInfo.modeCode = modeCode;
            securityInfo.subModeList = subModeList;
            mLoginController.setSecurityCode(securityCode);
            mLoginController.setSecurityInfo(securityInfo);
            mLoginController.setCountryCode(countryCode);
            mLoginController.setAccountName(accountName);
            // The login type is rebuilt from its name string.
            mLoginController.setLoginType(LoginType.getLoginTypeByName(loginType));
            mLoginController.setPassword(password);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation, view binding, initialisation and page setup run in this order, because
        // initView reads views that initViewID binds.
        view = inflater.inflate(getLayout(), null);
        initViewID();
        initView();
        setPage(false);
        return view;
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
        // Passes true only when a code view already exists and its countdown is running, which
        // selects the 60-second warning subtitle.
        showSecondVerify(clovPhoneCode != null && clovPhoneCode.isTimeOnTick());
        ivTitleBarLeftBtn.setOnClickListener(this);
        loginOperationView.setOnClickListener(this);
    }

    @Override
    protected void setPage(boolean trace) {
        // PageCode is fixed and trace is ignored, so no page view is logged here.
        PageCode = "10650046885";
    }

    @Override
    public void showSecondVerify(boolean newPhoneCode) {
        tvTitleBarRightBtn.setVisibility(View.GONE);
        tvTitleBarMiddle.setVisibility(View.VISIBLE);
        tvTitleBarMiddle.setText("登录验证");
        tvTitleBarMiddle.setTextColor(Color.parseColor("#333333"));
        tvLoginTitle.setVisibility(View.VISIBLE);
        tvLoginTitle.setText("手机短信验证");
        tvLoginTitle.setTextColor(Color.parseColor("#333333"));
        tvLoginSubTitle.setVisibility(View.VISIBLE);
        // 手机校验
        if (isPhoneCodeCurrent()) {
            tvLoginSubTitle.setVisibility(View.VISIBLE);
            tvLoginSubTitle.setText("为了验证是您本人操作，请输入" + maskedMobile + "收到的短信验证码");
            tvLoginSubTitle.setTextColor(Color.parseColor("#666666"));
            return;
        }

        // 显示验证码
        if (clovPhoneCode == null) {
            // The code view is created lazily from its stub. If it is still null afterwards, the
            // method stops before hiding anything or sending a code.
            clovPhoneCode = PhoneCodeViewHelper.initPhoneCodeView(R.id.vsPhoneCodeViewId, R.id.clovPhoneCode, clovPhoneCode, view);
        }

        if (clovPhoneCode == null) {
            return;
        }

        UBTLogUtil.logTrace("c_login_verifycode_show", null);
        // Hides the operation view and footer so that only the code entry remains visible.
        loginOperationView.hideOperationView();
        rlLoginFoot.setVisibility(View.INVISIBLE);
        clovPhoneCode.showPhoneCodeView();

        // When newPhoneCode is true, the subtitle warns in #FF8B26 that only one send is allowed
        // per 60 seconds and asks for the latest code. Otherwise it names the masked mobile in
        // grey.
        if (newPhoneCode) {
            tvLoginSubTitle.setText("60s内仅允许发送一次，请填写最新的验证码");
            tvLoginSubTitle.setTextColor(Color.parseColor("#FF8B26"));
        } else {
            tvLoginSubTitle.setText("为了验证是您本人操作，请输入" + maskedMobile + "收到的短信验证码");
            tvLoginSubTitle.setTextColor(Color.parseColor("#666666"));
        }
        clovPhoneCode.setVisibleColor(Color.parseColor("#333333"));
        clovPhoneCode.showSoftInput();
        clovPhoneCode.setOnClickListener(this);
        clovPhoneCode.setOnInputListener(new CtripLoginPhoneCodeInputView.PhoneCodeInputListener() {
            @Override
            public void onCodeIncomplete() {

            }

            @Override
            public void onCodeComplete(String codeString) {
                // A complete code goes straight to the second-verify check; incomplete input is
                // ignored.
                checkPhoneCodeSuccess(codeString);
            }
        });

        // A security SMS is requested every time this point is reached, after the code view is
        // fully set up.
        mLoginController.sendSecurityPhoneCode();
    }

    @Override
    public void restartLoginBG(String picUrl) {
        // Hides both the image and the video background; picUrl is not used.
        ivLoginBG.setVisibility(View.GONE);
        vvLoginBG.setVisibility(View.GONE);
    }


    @Override
    public boolean onBackPressed() {
        hideSoftInput();
        // Back from the code view logs a trace and closes this fragment. In any other state it
        // returns false so the caller handles the back press.
        if (isPhoneCodeCurrent()) {
            UBTLogUtil.logTrace("c_account_secondverify_back", null);
            dismissSelf();
            return true;
        }
        return false;
    }

    @Override
    protected void checkPhoneCodeSuccess(String code) {
        mLoginController.checkSecondVerifyPhoneCode(code);
    }

    @Override
    public void onResume() {
        // Marks the controller as being in second verification before the base onResume runs.
        mLoginController.setSecondVerify(true);
        super.onResume();
    }

    @Override
    protected int getLayout() {
        return R.layout.common_second_verify_layout;
    }

}
