/*
 * Configures the shared base login fragment as an OAuth login page. initPage sets the page code,
 * resets the input error count and selects the OAuth widget type. The footer hides the non-member
 * and third-party sections and shows the logo. The reset-password, login and mobile-login clicks
 * each log their own action code and then call the inherited jump or login method. Event-bus
 * subscription follows the fragment's visibility.
 */
package ctrip.android.login.view.commonlogin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.ubt.CtripActionLogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录页fragment类
 */
public class CtripLoginOAuthFragment extends CtripLoginBaseFragment {
    public static CtripLoginOAuthFragment getNewInstance(Bundle mBundle) {
        CtripLoginOAuthFragment ctripLoginFragment = new CtripLoginOAuthFragment();
        // The bundle becomes the fragment's arguments, which Android keeps when the fragment
        // manager re-creates the fragment.
        ctripLoginFragment.setArguments(mBundle);
        return ctripLoginFragment;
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
        PageCode = "oauth_login";
        // Each initPage call sets the error count back to zero.
        inputErrorCount = 0;
        loginWidgetTypeEnum = LoginWidgetTypeEnum.OAuthLogin;
    }

    @Override
    protected void initFootView()
    {
        rlLoginNonmember.setVisibility(View.GONE);
        llLoginThird.setVisibility(View.GONE);
        rlLogoIco.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onClickGetPsword() {
        jumpGetPassword();
        CtripActionLogUtil.logCode("c_oauth_login_reset_pwd");
    }

    @Override
    protected void onClickLogin() {
        // The code is logged before doLogin, so the tap is recorded whatever the login attempt
        // does.
        CtripActionLogUtil.logCode("c_oauth_login");
        doLogin();
    }

    @Override
    protected void onClickLoginLeft() {
        CtripActionLogUtil.logCode("c_oauth_login_mobile");
        jumpMobileLogin();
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
        // A hidden fragment unregisters and receives no login result events. Becoming visible
        // registers it again, and this happens before the base handler runs.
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
}
