/*
 * Builds a one-tap login page for a known username. It shows a stored avatar and a masked
 * username, slides the username row into place and then fades in the details. Pressing login shows
 * a loading state and asks SimLoginManager for a SIM token. The callback passes a valid token and
 * the device IMSI to ThirdBindManager, and later steps arrive as event-bus events. The handlers
 * chain those steps: a mobile token leads to a uid lookup, the lookup leads to userLogin or to
 * registration first, and a successful UserLoginResult saves the ticket and opens the home page.
 * Several failure branches hide the loading state and show a toast.
 */
package ctrip.android.login.view.commonlogin.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.R;
import com.cmic.sso.sdk.b.b;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SimLoginManager;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.serverapi.SimQuickLogin;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;
import ctrip.business.imageloader.RoundParams;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.MaskHelper;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CtripLoginPersonalizedFragment extends CtripLoginBaseFragment {

    public static CtripLoginPersonalizedFragment getNewInstance(Bundle mBundle) {
        CtripLoginPersonalizedFragment ctripLoginFragment = new CtripLoginPersonalizedFragment();
        ctripLoginFragment.setArguments(mBundle);
        return ctripLoginFragment;
    }
    @Override
    protected int getLayout() {
        return R.layout.common_login_for_personalized_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            // A missing or null entry becomes an empty string, so the later contains and masking
            // calls get a value.
            loginUsername = (String)getArguments().get("username ");
            if (loginUsername == null)
                loginUsername = "";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initPage() {
        PageCode = "personalized_login";
        inputErrorCount = 0;
        // The SimLogin widget type is what completeLogin passes to LoginSender.
        loginWidgetTypeEnum = LoginWidgetTypeEnum.SimLogin;
    }


    @Override
    protected void initViewID(View view) {
        super.initViewID(view);
        // These rows belong to this page's layout and are looked up in the view that the base
        // initViewID has already bound.
        titleLayout = (RelativeLayout)$(view, R.id.rlPersonalizedTitle);
        usernameLayout = (RelativeLayout)$(view, R.id.rlPersonalizedUsername);
        headPortraitView = (ImageView)$(view, R.id.ivPersonalizedHeadPortrait);
        usernameText = (TextView)$(view, R.id.tvPersonalizedUsername);
        detailLayout = (LinearLayout)$(view, R.id.llPersonalizedDetail);
    }

    @Override
    protected void initView() {
        super.initView();
        bLoginBtn .setText("本机号码一键登录");
        // The details stay invisible until the fade started by showPassword ends; that fade's
        // listener then sets them visible.
        detailLayout.setVisibility(View.INVISIBLE);
        // The entrance animation starts as soon as the view is set up.
        showPassword();
    }

    @Override
    protected void initTitleView() {
        mCtripTitleView.setTitleBtnVisibleIfNull(false);
    }

    @Override
    protected void initWechatWakeUp() {
    }

    private String hidePassword()
    {
        String imgUrl = (String) SharedPreferenceUtil.get(CtripBaseApplication.getInstance(), "HeadPortrait", "");
        if (StringUtil.emptyOrNull(imgUrl)) {
            int drawID = getDefaultAvatarResId();
            imgUrl = "drawable://" + drawID;
        }
        return imgUrl;
    }

    /**
     * The default avatar is shown for empty or failed URIs. Images are cached in memory and on
     * disk, decoded as RGB_565, and rounded using 41.5dp and 2dp values converted to pixels with
     * opaque white 0xFFFFFFFF.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.common_myctrip_home_avatar_ico)
            .showImageOnFail(R.drawable.common_myctrip_home_avatar_ico)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .setBitmapConfig(Bitmap.Config.RGB_565)
            .setRoundParams(new RoundParams(DeviceInfoUtil.getPixelFromDip(41.5f), DeviceInfoUtil.getPixelFromDip(2.0f), 0xFFFFFFFF))
            .build();

    @Override
    protected void initHeadView() {
        // The avatar loads only when its view was bound.
        if (headPortraitView != null)
            CtripImageLoader.getInstance().displayImage(hidePassword(), headPortraitView, displayOptions);
        // An IS_OVERSEAS value equal to "T" in any letter case marks an overseas account. Any
        // other value, or an empty one, leaves the flag false.
        String isOverseas = CtripLoginManager.getLoginSessionForKey("IS_OVERSEAS");
        isOverseasAccount = false;
        if (!StringUtil.emptyOrNull(isOverseas) && isOverseas.equalsIgnoreCase("T"))
            isOverseasAccount = true;
        // For overseas names, only the part after the first hyphen is masked and anything after a
        // second hyphen is dropped. For example, "852-5551234" shows "852-" plus the masked
        // number. Every other name is masked whole.
        if (loginUsername.contains("-") && !StringUtil.emptyOrNull(loginUsername) && isOverseasAccount)
        {
            String[] nameArrays = loginUsername.split("-");
            usernameText.setText(nameArrays[0] + "-" + MaskHelper.maskIDNumber(nameArrays[1]));
        }
        else
        {
            usernameText.setText(MaskHelper.maskIDNumber(loginUsername));
        }
    }

    @Override
    protected void initEditView() {
        // The password row is hidden because the SIM login asks for no password.
        rlLoginPassword.setVisibility(View.GONE);
    }

    @Override
    protected void initBelowLoginView() {
        // Only the middle link stays visible, and onClickLoginMiddle sends it to the
        // account-change action.
        tvLoginMiddle.setVisibility(View.VISIBLE);
        tvLoginLeft.setVisibility(View.GONE);
        tvLoginRight.setVisibility(View.GONE);
        tvLoginMiddle.setText("其他登录方式");
    }

    @Override
    protected void initFootView() {
        // This footer shows a second line with three underlined policy links and hides the logo,
        // non-member and third-party sections.
        llFoot2Line.setVisibility(View.VISIBLE);
        // 增加下划线
        tvServiceProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tvServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvYiDongServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        rlLoginNonmember.setVisibility(View.GONE);
        llLoginThird.setVisibility(View.GONE);
        rlLogoIco.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();

    }

    @Override
    protected void onClickLoginMiddle()
    {
        // The middle link reuses the change-account path, including that path's action code.
        onClickLoginRight();
    }

    @Override
    protected void onClickGetPsword() {
        jumpGetPassword();
        CtripActionLogUtil.logCode("c_personalized_login_reset_pwd");
    }

    @Override
    protected void onClickLogin() {
        CtripActionLogUtil.logCode("c_personalized_login");
        // Loading is shown with the tag sim_login before the SIM request. The callback or the
        // event handlers below hide it later.
        showLoading("登录中...","sim_login");
        CtripLoginActivity loginActivity  = (CtripLoginActivity) getActivity();
        SimLoginManager.getInstance(getActivity()).requestSimPhoneInfo(boShiTongAuthCallback);
    }

    /**
     * 博士通网关获取SIM卡认证信息的回调
     */
    private b boShiTongAuthCallback = new b() {
        @Override
        public void onGetTokenComplete(JSONObject jsonObject) {
            // A null response is not handled at all.
            if (jsonObject != null){
                SimQuickLogin.BoShiTongSimAuth auth = (SimQuickLogin.BoShiTongSimAuth) JsonUtils.parse(jsonObject.toString(), SimQuickLogin.BoShiTongSimAuth.class);
                // The token moves on only when the parsed result code equals "103000" and both the
                // device IMSI and the token are non-empty. Any other parsed result hides the
                // loading state and shows a toast.
                if (auth != null && "103000".equals(auth.resultCode)
                        && !StringUtil.emptyOrNull(DeviceInfoUtil.getTelePhoneIMSI()) && !StringUtil.emptyOrNull(auth.token)) {
                    ThirdBindManager.instance().getTokenBySimLogin(DeviceInfoUtil.getTelePhoneIMSI(), auth.token, BindThirdType.Boshitong);
                }
                else {
                    hideLoading();
                    CommonUtil.showToast("本机号码登录失败，请尝试其他登录方式");
                }
            }
        }
    };

    protected void doPersonalizedLogin()
    {
        // This path logs in with the stored username plus a typed password, and stops with a toast
        // when the password is empty.
        String loginPwd = cetLoginPassword.getEditorText();
        if (StringUtil.emptyOrNull(loginPwd)) {
            CommonUtil.showToast("请输入密码");
            return;
        }

        slideCheckAndLogin(loginUsername, loginPwd);
    }

    @Override
    protected void onClickLoginLeft() {
        CtripActionLogUtil.logCode("c_personalized_login_mobile");
        jumpMobileLogin();
    }

    @Override
    protected void onClickLoginRight()
    {
        CtripActionLogUtil.logCode("c_personalized_login_change_account");
        // A fresh base login fragment is opened over android.R.id.content with the same builder,
        // tagged by the built model's tag. Without a builder, the tap only logs the code.
        if (loginModelbuilder != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("LoginModelBuilder", loginModelbuilder);
            CtripLoginBaseFragment personalizedLoginFragment = CtripLoginBaseFragment.getNewInstance(bundle);
            CtripFragmentExchangeController.addFragment(getFragmentManager(), personalizedLoginFragment, android.R.id.content, loginModelbuilder.creat().getTag());
        }
    }

    private void showPassword()
    {
        // Measuring with unspecified specs gives the row's natural height before layout, so the
        // slide can start exactly one row above its place.
        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        usernameLayout.measure(w, h);
        int height = usernameLayout.getMeasuredHeight();

        // The fade runs from 0 to 1 over 350 ms and keeps its end state. When it ends, it makes
        // the details visible.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setDuration(350);
        alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The row slides from -height to 0 over 850 ms; a 120px row, for example, starts 120px
        // higher. When it ends, the fade starts on the details, so the whole sequence takes about
        // 1200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0 - height, 0);
        translateAnimation.setFillAfter(true);
        translateAnimation.setDuration(850);
        translateAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                detailLayout.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


        });
        usernameLayout.startAnimation(translateAnimation);
    }

    //默认头像
    private int getDefaultAvatarResId(){
        return R.drawable.common_myctrip_home_avatar_ico;
    }

    @Override
    protected void completeLogin()
    {
        // Only the login choice is saved here; no account or password is stored.
        saveLoginChoice();
        if (userInfoViewModel != null && loginWidgetTypeEnum != null)
        {
            LoginSender.getInstance().completeLogin(userInfoViewModel, true, loginWidgetTypeEnum, true);
        }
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
        // Subscription follows visibility, so the SIM result events below reach this page only
        // while it is shown.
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
     * SIM卡认证结果回调，认证成功后通过token获取uid
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.SimAuthResult result) {
        // Failed results are ignored here. A successful result with a token asks for the uid; an
        // empty token ends loading and shows the server's status message.
        if (result.success) {
            SimQuickLogin.SimCardAuthenticateResponse response = result.response;
            if (!StringUtil.emptyOrNull(response.token))
                ThirdBindManager.instance().getUidByMobileToken(response.token);
            else{
                hideLoading();
            CommonUtil.showToast(response.resultStatus.message);
            }
        }
    }

    /**
     * 通过GetUidByMobileToken的结果判断手机号是否存在，
     * 存在则直接UserLogin
     * 不存在则通过UserRegisterByToken进行注册
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.GetUidResult result) {
        // Only a successful result acts. The choice between login and registration depends only on
        // whether uid is empty.
        if (result.success) {
            SimQuickLogin.GetUidByMobileTokenResponse response = result.response;
            if (!StringUtil.emptyOrNull(response.uid))
                ThirdBindManager.instance().userLogin(response.uid);
            else
                ThirdBindManager.instance().userRegisterByToken();
        }
    }

    /**
     * SimLogin流程的最后一步，显示主页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.UserLoginResult result) {
        // Loading is hidden first, whatever the outcome.
        hideLoading();
        if (result.success) {
            SimQuickLogin.UserLoginResponse response = result.response;
            // Success needs returnCode 0 and a non-empty ticket; any other response has its
            // message shown.
            if (response.returnCode != 0 || StringUtil.emptyOrNull(response.ticket))
            {
                CommonUtil.showToast(response.message);
            }
            else
            {
                // The ticket is saved before the home page opens with the SimLogin type, and the
                // success code is logged afterwards.
                saveLoginTicket(response.ticket);
                goToCtripHome(false, LoginWidgetTypeEnum.SimLogin);

                CtripActionLogUtil.logCode("c_sim_login_success",null);
            }
        }
    }

    /**
     * 调用UserRegisterByToken注册成功后，会执行UserLogin
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.UserRegisterResult result) {
        if (result.success) {
            SimQuickLogin.UserRegisterByTokenResponse response = result.response;
            // Registration needs returnCode 0 and a non-empty uid. The uid then goes through the
            // same userLogin step as an existing account.
            if (response.returnCode == 0 && !StringUtil.emptyOrNull(response.uid))
                ThirdBindManager.instance().userLogin(response.uid);
            else{
                hideLoading();
                CommonUtil.showToast(response.message);
            }
        }
    }

    private RelativeLayout titleLayout;
    private RelativeLayout usernameLayout;
    private ImageView headPortraitView;
    private TextView usernameText;
    private LinearLayout detailLayout;
    /**
     * loginUsername comes from the arguments in onCreate. isOverseasAccount is recomputed on each
     * initHeadView call.
     */
    private String loginUsername;
    private boolean isOverseasAccount;
}
