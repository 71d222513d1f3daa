/*
 * Shows the login form for the non-member path; form setup is left to the base class, and taps on
 * the non-member row are routed by the loginModelbuilder flags. That row opens an order-search
 * page when isLookOrderByMobile is set, or a fixed in-app link when bForceLogin is set and an
 * activity exists. Otherwise it sends a non-member login and keeps the token in
 * noMemberloginToken. Event bus registration follows the fragment's visibility, and every result
 * handler passes its event on to the base class.
 */
package ctrip.android.login.view.commonlogin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.callback.SotpCallback;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CtripLoginNotMemberFragment extends CtripLoginBaseFragment {

    public static CtripLoginNotMemberFragment getNewInstance(Bundle bundle){
        CtripLoginNotMemberFragment newFragment = new CtripLoginNotMemberFragment();
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater,container,savedInstanceState);
        return view;
    }

    @Override
    protected void initPage() {
        // Uses the NormalType widget type and starts with a zeroed inputErrorCount.
        PageCode = "widget_login_fornotmember";
        inputErrorCount = 0;
        loginWidgetTypeEnum = LoginWidgetTypeEnum.NormalType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.rlLoginNonmember) {
            // isLookOrderByMobile is checked first, so it takes priority when both flags are set.
            if (loginModelbuilder!=null&&loginModelbuilder.isLookOrderByMobile) {
                CtripActionLogUtil.logCode("c_login_mobile_order");
                String CRN_ORDER_URL = "/rn_register/_crn_config?CRNModuleName=RegisterRN&initialPage=OrderSearchPage&CRNType=1";
                CtripH5Manager.openUrl(getActivity(), CRN_ORDER_URL, "");
            }
            else if (loginModelbuilder!=null && loginModelbuilder.bForceLogin && getActivity() != null) {
                CtripActionLogUtil.logCode("c_non_member_order");
                String CTRIP_URL = "ctrip://wireless/h5?url=cmVnaXN0ZXIvaW5kZXguaHRtbCNxdWlja2xvZ2lu&type=1";
                CtripH5Manager.openUrl(getActivity(), CTRIP_URL, "");
            } else {
                CtripActionLogUtil.logCode("c_non_member_login");
                doNotMemberLogin();
            }
        }
    }

    /**
     * 点击不是会员登录
     */
    public void doNotMemberLogin() {
        // A loading message is shown, and the request is sent with a null callback; its token is
        // kept in the base class field noMemberloginToken.
        showLoading("登录中...", "sendNotMemberLogin");
        noMemberloginToken = LoginSender.getInstance().sendNonMemberLogin((SotpCallback) null);
    }

    @Override
    protected void onClickGetPsword() {
        jumpGetPassword();
        CtripActionLogUtil.logCode("c_overseas_login_reset_pwd");
    }

    /**
     * 点击登录
     */
    @Override
    protected void onClickLogin() {
        CtripActionLogUtil.logCode("c_overseas_login");
        doLogin();
    }

    /**
     * 左侧按钮：密码登录or手机动态密码登录
     */
    @Override
    protected void onClickLoginLeft() {
        CtripActionLogUtil.logCode("c_overseas_login_mobile");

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
    public void onHiddenChanged(boolean hidden) {
        // Listens on the event bus only while shown, unregistering as soon as the fragment is
        // hidden.
        if (hidden){
            CtripEventBus.unregister(this);
        }else {
            CtripEventBus.register(this);
        }
        super.onHiddenChanged(hidden);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(LoginResults.FlagOnly fg) {
        super.onEvent(fg);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.MemberTaskResult result) {
        super.onEvent(result);
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.BaseResult result) {
        // All three handlers defer to the base class; declaring them here keeps the Subscribe
        // annotations on this subclass.
        super.onEvent(result);
    }
}
