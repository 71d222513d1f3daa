/*
 * Runs the login screen: it inflates and binds the layout, routes every click through one onClick,
 * and switches the shared title area and the operation view between mobile code login, account
 * password login, overseas phone password login and an SMS code entry stage. Login state such as
 * login type, mobile, country code, account and password lives in LoginPresenter. This fragment
 * fills that state from its arguments and from user input, then calls the presenter's request
 * methods, and the presenter calls back into the public show and loginCallback methods. Lifecycle
 * order matters: onCreate builds the presenter, onCreateView binds views, and onActivityCreated
 * runs presenter.init. The fragment registers on the event bus in onStart or when shown and
 * unregisters in onStop or when hidden, and each subscriber forwards to the presenter. The
 * background is either a video that loops or an image with a zoom animation, chosen by
 * restartLoginBG.
 */
package ctrip.android.login.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginViewInflater;
import ctrip.android.login.manager.events.model.LoginResultEvent;
import ctrip.android.login.manager.events.model.LoginServiceEvent;
import ctrip.android.login.manager.events.model.LoginUiEvent;
import ctrip.android.login.manager.events.model.ThirdPartyLoginEvent;
import ctrip.android.login.view.bind.BindThirdType;
import ctrip.android.login.view.commonlogin.CopyOfGetPasswordBackFragment;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.commonlogin.widget.CtripLoginOperationView;
import ctrip.android.login.view.commonlogin.widget.CtripLoginPhoneCodeInputView;
import ctrip.android.login.view.commonlogin.widget.LoginVideoView;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.slideviewlib.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.login.GetCountryCode;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;
import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @说明：登陆主界面
 */

public class CtripLoginFragment extends CtripBaseFragment implements View.OnClickListener {

    public static final String TAG = "CtripLoginFragment";

    /**
     * Set in onCreateView. Every $ lookup and the later inflation of the phone code stub search
     * this tree.
     */
    private View rootView;

    /**
     * Created in onCreate. Every later lifecycle method and click handler dereferences it without
     * a null check.
     */
    private LoginPresenter presenter;

    private RelativeLayout statusBarLayout;
    private LinearLayout loginLayout, loginHeadLayout;
    private TextView titleBarRightBtn;
    private ImageView titleBarLeftBtn;
    private TextView titleText;
    private TextView subTitleText;
    private TextView serviceProtocolText, servicePolicyText;
    /**
     * Integer.MIN_VALUE means no measurement yet. The first layout change stores the visible frame
     * bottom as the baseline, taken while the keyboard is down, and later frames are compared
     * against it.
     */
    private int keyboardBottom = Integer.MIN_VALUE;// 保存原始的键盘顶部距底部的位置
    /**
     * Public field. onClick reads its currentShow value, where 0 is mobile code login, 1 is
     * account login and 2 is overseas login, to decide what each button does.
     */
    public CtripLoginOperationView loginOperationView;// 登录操作view

    private RelativeLayout nonmemberLayout;// 暂不登录
    private TextView nonmemberText;
    // 第三方登录相关
    private RelativeLayout wechatLayout, qqLayout, sinaLayout, alipayLayout, baiduLayout, moreLayout, meizuLayout;
    private ImageView wechatIcon, qqIcon, sinaIcon, alipayIcon, baiduIcon, moreIcon, meizuIcon;

    private RelativeLayout footLayout; // 底部的用户协议和隐私权利
    /**
     * Stays null until the first showSendPhoneCode inflates it from a ViewStub, so every use first
     * checks for null or goes through isPhoneCodeShowing.
     */
    private CtripLoginPhoneCodeInputView phoneCodeInputView;

    private ImageView backgroundImage;// 背景图
    private LoginVideoView loginVideoView;// 视频View
    /**
     * Player position saved in onPause. restartLoginBG seeks to it when resuming; 0 means start
     * from the beginning.
     */
    private int videoSeekPosition;
    private int statusBarHeight;
    /**
     * Both sets are built together on the first playBackgroundAnim call, so after that call both
     * are non-null. The forward set zooms in, and its end listener starts the backward set, which
     * zooms out.
     */
    private AnimatorSet forwardAnimatorSet, backwardAnimatorSet;

    /**
     * onCreate reads the bundle's "loginLastName" and "loginNonmember" keys.
     */
    public static CtripLoginFragment getNewInstance(Bundle bundle) {
        CtripLoginFragment loginWithPWDFragment = new CtripLoginFragment();
        loginWithPWDFragment.setArguments(bundle);
        return loginWithPWDFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before onCreateView, because initView calls showMobileLogin, which queries the
        // presenter.
        presenter = new LoginPresenter(this);
        if (this.getArguments() != null) {
            String lastName = (String) getArguments().get("loginLastName");
            boolean noMember = (boolean) getArguments().get("loginNonmember");
            presenter.setNonmember(noMember);
            if (StringUtil.emptyOrNull(lastName) == false) {
                presenter.setLastName(lastName);
                // Splits a remembered name of the form country code, dash, number. For example
                // "86-5550100" gives country code "86" and mobile "5550100". A name without a dash
                // is taken whole as the mobile, and the presenter's country code is left
                // untouched.
                if (lastName.contains("-")) {
                    String[] arrays = lastName.split("-");
                    presenter.setCountryCode(arrays[0]);
                    presenter.setMobile(arrays[1]);
                } else {
                    presenter.setMobile(lastName);
                }
            }
        }

    }

    /**
     * Protected so a subclass can supply another layout. initViewID still expects every id it
     * looks up to exist in that layout.
     */
    protected int getLayout() {
        return R.layout.common_login_base_view_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root takes no layout params from the container. The
        // three calls below must run in this order: initView uses the fields that initViewID
        // binds.
        rootView = inflater.inflate(getLayout(), null);
        initPage();
        initViewID();
        initView();
        return rootView;
    }

    /**
     * Generic lookup whose return type is inferred at the call site. The callers here cast
     * explicitly anyway.
     */
    public <T extends View> T $(View root, @IdRes int id) {
        return root.findViewById(id);
    }

    protected void initPage() {
        // Sets the inherited PageCode field that identifies this page.
        PageCode = "base_login_formember";
    }

    /**
     * Binds every field from rootView. phoneCodeInputView is not bound here because it sits in a
     * ViewStub that showSendPhoneCode inflates on demand.
     */
    protected void initViewID() {
        statusBarLayout = (RelativeLayout) $(rootView, R.id.rlStatusBar);
        titleBarRightBtn = (TextView) $(rootView, R.id.tvTitleBarRightBtn);
        titleBarLeftBtn = (ImageView) $(rootView, R.id.ivTitleBarLeftBtn);
        loginLayout = (LinearLayout) $(rootView, R.id.llLogin);
        loginHeadLayout = (LinearLayout) $(rootView, R.id.llLoginHead);
        titleText = (TextView) $(rootView, R.id.tvLoginTitle);
        subTitleText = (TextView) $(rootView, R.id.tvLoginSubTitle);
        nonmemberLayout = (RelativeLayout) $(rootView, R.id.rlLoginNonmember);
        nonmemberText = (TextView) $(rootView, R.id.tvLoginNonmember);
        meizuIcon = (ImageView) $(rootView, R.id.ivLoginMeizu);
        qqIcon = (ImageView) $(rootView, R.id.ivLoginQQ);
        wechatIcon = (ImageView) $(rootView, R.id.ivLoginWechat);
        sinaIcon = (ImageView) $(rootView, R.id.ivLoginSina);
        alipayIcon = (ImageView) $(rootView, R.id.ivLoginAlipay);
        baiduIcon = (ImageView) $(rootView, R.id.ivLoginBaidu);
        moreIcon = (ImageView) $(rootView, R.id.ivLoginMore);
        meizuLayout = (RelativeLayout) $(rootView, R.id.rlLoginMeizu);
        qqLayout = (RelativeLayout) $(rootView, R.id.rlLoginQQ);
        wechatLayout = (RelativeLayout) $(rootView, R.id.rlLoginWechat);
        sinaLayout = (RelativeLayout) $(rootView, R.id.rlLoginSina);
        alipayLayout = (RelativeLayout) $(rootView, R.id.rlLoginAlipay);
        baiduLayout = (RelativeLayout) $(rootView, R.id.rlLoginBaidu);
        moreLayout = (RelativeLayout) $(rootView, R.id.rlLoginMore);
        serviceProtocolText = (TextView) $(rootView, R.id.tvServiceProtocol);
        servicePolicyText = (TextView) $(rootView, R.id.tvServicePolicy);
        loginOperationView = (CtripLoginOperationView) $(rootView, R.id.loginOperationView);
        footLayout = (RelativeLayout) $(rootView, R.id.rlLoginFoot);
        backgroundImage = (ImageView) $(rootView, R.id.ivLoginBG);
        loginVideoView = (LoginVideoView) $(rootView, R.id.vvLoginBG);
    }

    protected void initView() {
        // Starts in mobile code mode with the keyboard kept down and the fields prefilled from the
        // presenter's country code and mobile.
        showMobileLogin(true, true);

        initThirdPartyViews();
        // Paint.setFlags replaces the whole flag set with only the underline flag for these two
        // links.
        serviceProtocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        servicePolicyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // One listener serves every button; onClick tells them apart by view id.
        titleBarLeftBtn.setOnClickListener(this);
        titleBarRightBtn.setOnClickListener(this);
        loginOperationView.setOnClickListener(this);
        serviceProtocolText.setOnClickListener(this);
        servicePolicyText.setOnClickListener(this);

        /**
         * 布局大小变化时，根据键盘是否弹起切换登录区域的背景色
         */
        loginLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Compares the current visible window frame with the baseline. For example, with a
                // baseline bottom of 1920 px and a keyboard that lifts it to 1100 px, the
                // difference of 820 px passes the 60 dp threshold (180 px at density 3), so the
                // solid title color is used. Smaller differences, or none, restore the translucent
                // color.
                Rect r = new Rect();
                loginLayout.getWindowVisibleDisplayFrame(r);
                if (keyboardBottom == Integer.MIN_VALUE) {
                    keyboardBottom = r.bottom;
                }
                // Stays Integer.MIN_VALUE when the frame has not shrunk, which sends the code to
                // the translucent branch below.
                int heightDifference = Integer.MIN_VALUE;
                if (r.bottom < keyboardBottom) {// 界面向上弹起了
                    heightDifference = keyboardBottom - r.bottom;
                }
                if (heightDifference != Integer.MIN_VALUE && heightDifference >= DeviceInfoUtil.getPixelFromDip(60.0F)) {
                    // 表示顶部的标题的透明窗口效果已经失效,需要换颜色
                    loginLayout.setBackgroundResource(R.color.image_edit_title_color);
                } else {
                    loginLayout.setBackgroundResource(R.color.color_66000000);
                }
            }
        });

        // 事件分发触摸事件,隐藏键盘
        loginLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN hides the keyboard. Returning false leaves the touch
                // unconsumed, so child views still receive it.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
    }

    private void initThirdPartyViews() {
        // Collapsed row: two entries and the "more" button are visible, and two entries are
        // INVISIBLE so they keep their slots. The rest are GONE until the more button expands the
        // row in onClick.
        wechatLayout.setVisibility(View.VISIBLE);
        qqLayout.setVisibility(View.VISIBLE);
        meizuLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.VISIBLE);
        sinaLayout.setVisibility(View.INVISIBLE);
        alipayLayout.setVisibility(View.INVISIBLE);
        baiduLayout.setVisibility(View.GONE);

        // Listeners go on the icons rather than their layouts, so onClick matches icon ids. The
        // non-member entry is the exception: it is matched by its layout id.
        meizuIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        sinaIcon.setOnClickListener(this);
        alipayIcon.setOnClickListener(this);
        baiduIcon.setOnClickListener(this);
        moreIcon.setOnClickListener(this);
        nonmemberLayout.setOnClickListener(this);
    }

    private void updateStatusBar(boolean blackText) {
        // Returns early while the fragment is hidden or the device lacks a transparent status bar.
        // In that case the status bar row keeps its layout height.
        if (isHidden() || !CtripStatusBarUtil.isTransparentStatusBarSupported()) {
            return;
        }
        statusBarHeight = CtripStatusBarUtil.getStatusBarHeight(statusBarLayout.getContext());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarLayout.getLayoutParams();
        if (layoutParams != null) {
            // The row becomes a 44 dp title bar plus the status bar height, so the title sits
            // below the transparent bar. For example, at density 3 with a 72 px status bar, that
            // is 132 + 72 = 204 px.
            layoutParams.height = DeviceUtil.getPixelFromDip(44.0F) + statusBarHeight;
        }
        statusBarLayout.setLayoutParams(layoutParams);

        CtripStatusBarUtil.setTransparentForWindow(getActivity());
        // Every caller here passes false, so light status bar mode is switched off.
        CtripStatusBarUtil.setStatusBarLightMode(getActivity(), blackText);
    }

    public void restartLoginBG(String videoPath) {
        // An empty or null path falls back to the image background with its zoom animation.
        if (StringUtil.emptyOrNull(videoPath)) {
            loginVideoView.setVisibility(View.GONE);
            backgroundImage.setVisibility(View.VISIBLE);
            loginOperationView.playAccountLineAnim();
            playBackgroundAnim(true);
        } else {
            // A GONE video view marks a player that has not been set up yet; a visible one only
            // needs resuming, which the last branch does.
            if (loginVideoView.getVisibility() == View.GONE) {
                backgroundImage.setVisibility(View.GONE);
                // With false, this pauses any running animator set. If no sets exist yet, it
                // builds them and starts the forward zoom.
                playBackgroundAnim(false);
                // 播放视频
                loginVideoView.setVideoPath(videoPath);
                loginVideoView.setVisibility(View.VISIBLE);
                loginVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        LogUtil.e("vvLoginBG", "onPrepared");
                        // Starts playback once prepared. The info listener then waits for the
                        // first rendered frame.
                        mp.start();
                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                                    // 此时第一帧画面才真正显示出来
                                    loginVideoView.setBackgroundColor(0);
                                    loginOperationView.playAccountLineAnim();
                                }
                                return true;
                            }
                        });
                    }
                });
                loginVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtil.e("vvLoginBG", "onCompletion");
                        // Restarting on completion makes the video loop. The info listener is
                        // replaced with one that ignores every event, so the background clear and
                        // line animation happen only on the first play.
                        mp.start();

                        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                            @Override
                            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                                return false;
                            }
                        });
                    }
                });
                loginVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogUtil.e("vvLoginBG", "onError : " + what + " | " + extra);
                        // Clears the stored "LoginBGVideoPath" value, then falls back to the image
                        // and zoom like the empty-path branch. Returning true marks the error as
                        // handled, so MediaPlayer does not go on to call the completion listener.
                        SharedPreferenceUtil.putString("LoginBGVideoPath", "");
                        loginVideoView.stopPlayback();
                        loginVideoView.setVisibility(View.GONE);
                        backgroundImage.setVisibility(View.VISIBLE);
                        loginOperationView.playAccountLineAnim();
                        playBackgroundAnim(true);
                        return true;
                    }
                });
            } else {
                // Resumes only a stopped player, seeking first to the position saved in onPause
                // when it is positive.
                if (!loginVideoView.isPlaying()) {
                    if (videoSeekPosition > 0)
                        loginVideoView.seekTo(videoSeekPosition);
                    loginVideoView.start();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view hierarchy exists, so the presenter can call back into the show
        // methods.
        presenter.init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the status bar layout on every resume and gives the account field focus.
        updateStatusBar(false);
        loginOperationView.accountRequestFocus();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding unregisters from the event bus so a hidden fragment gets no login events. Showing
        // again reapplies the status bar, posts the focus request to the UI thread 50 ms later,
        // and registers again.
        if (hidden) {
            CtripEventBus.unregister(this);
        } else {
            updateStatusBar(false);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginOperationView.accountRequestFocus();
                }
            }, 50);
            CtripEventBus.register(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.e("vvLoginBG", "onStart");
        // Registration here is paired with the unregister call in onStop.
        presenter.onFragmentStart();
        CtripEventBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.e("vvLoginBG", "onPause : " + loginVideoView.isPlaying() + "seekTo : " + loginVideoView.getCurrentPosition());
        // Saved every time the fragment pauses, for restartLoginBG to seek back to.
        videoSeekPosition = loginVideoView.getCurrentPosition();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses only a visible player; the image background has no player to pause.
        if (loginVideoView != null && loginVideoView.getVisibility() == View.VISIBLE)
            loginVideoView.pause();
        LogUtil.e("vvLoginBG", "onStop : " + loginVideoView.isPlaying() + "seekTo : " + loginVideoView.getCurrentPosition());
        CtripEventBus.unregister(this);

        // Pauses whichever zoom animator set is running while the fragment is stopped.
        playBackgroundAnim(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the player's resources when the fragment is destroyed.
        if (loginVideoView != null) {
            loginVideoView.stopPlayback();
            loginVideoView.suspend();
        }
    }

    /**
     * 显示手机验证码登录页
     */
    public void showMobileLogin(boolean hideInputMethod, boolean hasLastName) {
        // hasLastName chooses between prefilling the fields from the presenter and leaving them
        // blank; mode switches from onClick pass false. hideInputMethod false opens the keyboard.
        // Unlike the other modes, this one shows the subtitle and the right "next" button.
        UBTLogUtil.logTrace("c_login_mobile_show", null);
        titleText.setText("\u624b\u673a\u9a8c\u8bc1\u7801\u767b\u5f55");
        subTitleText.setText("\u672a\u6ce8\u518c\u624b\u673a\u9a8c\u8bc1\u540e\u5373\u53ef\u5b8c\u6210\u6ce8\u518c");
        subTitleText.setTextColor(Color.WHITE);
        titleText.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.VISIBLE);
        titleBarRightBtn.setVisibility(View.VISIBLE);
        footLayout.setVisibility(View.VISIBLE);

        // Reset to hidden on every call. It is shown only when the presenter reports that
        // non-member entry is allowed, so switching modes cannot leave it visible by mistake.
        nonmemberLayout.setVisibility(View.GONE);
        if (presenter.shouldShowNonmember()) {
            nonmemberLayout.setVisibility(View.VISIBLE);
        }
        if (hasLastName) {
            loginOperationView.showMobileLogin(presenter.getCountryCode(), presenter.getMobile());
        } else {
            loginOperationView.showMobileLogin("", "");
        }
        if (hideInputMethod == false) {
            loginOperationView.showSoftInput();
        }
    }

    /**
     * 显示账号登录页
     */
    public void showAccountLogin() {
        // Account mode hides the subtitle, the next button and the non-member entry, and always
        // opens the keyboard.
        UBTLogUtil.logTrace("c_login_account_show", null);
        titleText.setText("\u8d26\u53f7\u5bc6\u7801\u767b\u5f55");
        subTitleText.setText("");
        titleText.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.GONE);
        titleBarRightBtn.setVisibility(View.GONE);
        footLayout.setVisibility(View.VISIBLE);
        nonmemberLayout.setVisibility(View.GONE);

        loginOperationView.showAccountLogin();
        loginOperationView.showSoftInput();
    }

    /**
     * 显示境外手机登录页
     */
    public void showOverseasLogin() {
        // Same layout changes as account mode, but the operation view switches to overseas phone
        // input.
        UBTLogUtil.logTrace("c_login_Overseasmobile_show", null);
        titleText.setText("\u5883\u5916\u624b\u673a\u5bc6\u7801\u767b\u5f55");
        subTitleText.setText("");
        titleText.setVisibility(View.VISIBLE);
        subTitleText.setVisibility(View.GONE);
        titleBarRightBtn.setVisibility(View.GONE);
        footLayout.setVisibility(View.VISIBLE);
        nonmemberLayout.setVisibility(View.GONE);

        loginOperationView.showOverseasLogin();
        loginOperationView.showSoftInput();
    }

    public void showSendPhoneCode(boolean restart) {
        // When the code page is already visible, a new send restarts the countdown and shows the
        // destination as country code, dash, mobile, for example "86-5550100".
        if (isPhoneCodeShowing()) {
            phoneCodeInputView.restartTime();
            subTitleText.setText("\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801\u81f3" + presenter.getCountryCode()
                    + "-" + presenter.getMobile());
            subTitleText.setTextColor(Color.WHITE);
        } else {
            if (phoneCodeInputView == null) {
                // Inflated only once. The current value, null here, is passed in and the inflated
                // view comes back.
                phoneCodeInputView = LoginViewInflater.inflateViewStub(R.id.vsPhoneCodeViewId, R.id.clovPhoneCode,
                        phoneCodeInputView, rootView);
            }
            // Guards against a stub that produced no view. In that case the login form stays as it
            // was.
            if (phoneCodeInputView != null) {
                UBTLogUtil.logTrace("c_login_verifycode_show", null);
                loginOperationView.hideOperationView();
                footLayout.setVisibility(View.INVISIBLE);
                phoneCodeInputView.showPhoneCodeView();
                titleBarRightBtn.setVisibility(View.GONE);
                titleText.setText("\u8bf7\u8f93\u5165\u77ed\u4fe1\u9a8c\u8bc1\u7801");
                // restart true comes from a repeated login tap while the earlier countdown is
                // still running. It shows the warning text in orange and leaves the timer alone.
                // false means a fresh send, so the timer restarts and the white destination text
                // is shown.
                if (restart) {
                    subTitleText.setText("60s\u5185\u4ec5\u5141\u8bb8\u53d1\u9001\u4e00\u6b21\uff0c\u8bf7\u586b\u5199\u6700\u65b0\u7684\u9a8c\u8bc1\u7801");
                    subTitleText.setTextColor(Color.parseColor("#FF8B26"));
                } else {
                    phoneCodeInputView.restartTime();
                    subTitleText.setText("\u5df2\u53d1\u9001\u9a8c\u8bc1\u7801\u81f3" + presenter.getCountryCode() + "-"
                            + presenter.getMobile());
                    subTitleText.setTextColor(Color.WHITE);
                }
                titleText.setVisibility(View.VISIBLE);
                subTitleText.setVisibility(View.VISIBLE);
                phoneCodeInputView.showSoftInput();
                // Registers this fragment as the input view's click listener. onClick has a branch
                // for the tvPhoneCodeResend id.
                phoneCodeInputView.setOnClickListener(this);

                phoneCodeInputView.setOnInputListener(new CtripLoginPhoneCodeInputView.PhoneCodeInputListener() {
                    @Override
                    public void onCodeComplete(String phoneCode) {
                        // Only a complete code is submitted; the incomplete callback does nothing.
                        presenter.submitPhoneCode(phoneCode);
                    }

                    @Override
                    public void onCodeIncomplete() {

                    }
                });
            }
        }

    }

    /**
     * 返回键的处理逻辑
     */
    public boolean onBackPressed() {
        // Returns true when back was consumed. From the code page it returns to mobile login,
        // prefilled and with the keyboard open. In any other state it returns false so the caller
        // can run the normal back handling.
        boolean isEvent = true;
        hideKeyboard();
        if (isPhoneCodeShowing()) {
            phoneCodeInputView.hidePhoneCodeView();
            showMobileLogin(false, true);
            loginOperationView.playAccountLineAnim();
        } else {
            // 正常的逻辑不处理
            isEvent = false;
        }
        return isEvent;
    }

    @Override
    public void onClick(View v) {
        // Drops a click that follows too quickly after the previous one, so one tap cannot trigger
        // two requests.
        if (CheckDoubleClick.isFastDoubleClick())
            // 防重操作
            return;
        int id = v.getId();
        if (id == R.id.ivTitleBarLeftBtn) {
            // The left title button acts as back. If this fragment did not consume it, a synthetic
            // back key is sent to the activity.
            if (onBackPressed() == false) {
                // 保证自己逻辑处理完后，在系统back事件的逻辑处理
                sendKeyBackEvent();
            }
        } else if (id == R.id.tvTitleBarRightBtn) {// 下一步
            UBTLogUtil.logAction("c_register_next_click", null);
            presenter.goNext();
        } else if (id == R.id.tvLeftBtn) {
            // Left switch button: from mobile (0) or overseas (2) it goes to account login; from
            // account (1) it goes back to a blank mobile login.
            switch (loginOperationView.currentShow) {
                case 0:
                case 2:
                    showAccountLogin();
                    break;
                case 1:
                    showMobileLogin(false, false);
                    loginOperationView.playAccountLineAnim();
                    break;
            }
        } else if (id == R.id.tvRightBtn) {
            // Right switch button: from mobile (0) or account (1) it goes to overseas login; from
            // overseas (2) it goes back to a blank mobile login.
            switch (loginOperationView.currentShow) {
                case 0:
                case 1:
                    showOverseasLogin();
                    break;
                case 2:
                    showMobileLogin(false, false);
                    loginOperationView.playAccountLineAnim();
                    break;
            }
        } else if (id == R.id.tvDoLogin) {// 登录
            switch (loginOperationView.currentShow) {
                case 0:
                    UBTLogUtil.logAction("c_login_mobile_button_click", null);
                    GetCountryCode.CountryCodeInfoModel infoModel = loginOperationView.getCurrCountryCode();
                    String account = loginOperationView.getCurrAccountText();
                    // The numeric code is turned into a string by appending ""; with no country
                    // selected, the code is the empty string.
                    String cc = (infoModel != null) ? infoModel.code + "" : "";
                    // If a countdown from an earlier send is still running and both the number and
                    // the country code match the presenter's, no new request is made. For example,
                    // after sending to 86-5550100, pressing back and tapping login again within
                    // the countdown only reopens the code page with the warning. Any change of
                    // number or code stores the new values and requests a fresh code.
                    if (phoneCodeInputView != null && phoneCodeInputView.isTimeOnTick() && account.equals(presenter.getMobile()) && cc.equals(presenter.getCountryCode())) {
                        showSendPhoneCode(true);
                    } else {
                        presenter.setLoginType(LoginType.LoginTypeMobile);
                        presenter.setMobile(account);
                        presenter.setCountryCode(cc);
                        presenter.requestPhoneCode();
                    }
                    break;
                case 1:
                    UBTLogUtil.logAction("c_login_account_button_click", null);
                    // Account login copies the account and password into the presenter before
                    // asking it to log in; the presenter reads them from its own state.
                    presenter.setLoginType(LoginType.LoginTypeAccount);
                    presenter.setAccount(loginOperationView.getCurrAccountText());
                    presenter.setPassword(loginOperationView.getCurrPasswordText());
                    presenter.loginWithPassword();
                    break;
                case 2:
                    UBTLogUtil.logAction("c_login_Overseasmobile_button_click", null);
                    // Overseas login also records the selected country code, blank if none is
                    // selected, before the password login.
                    presenter.setLoginType(LoginType.LoginTypeOverseas);
                    GetCountryCode.CountryCodeInfoModel infoModel1 = loginOperationView.getCurrCountryCode();
                    presenter.setCountryCode((infoModel1 != null) ? infoModel1.code + "" : "");
                    presenter.setAccount(loginOperationView.getCurrAccountText());
                    presenter.setPassword(loginOperationView.getCurrPasswordText());
                    presenter.loginWithPassword();
                    break;
            }

        } else if (id == R.id.tvPhoneCodeResend) {
            // Requests another code using the mobile and country code already stored in the
            // presenter.
            presenter.requestPhoneCode();
        } else if (id == R.id.tvLoginGetPw) {
            UBTLogUtil.logAction("c_password_reset_button_click", null);
            showGetPasswordPage();
        } else if (id == R.id.ivLoginMore) {
            // The more button reveals every entry and hides itself.
            wechatLayout.setVisibility(View.VISIBLE);
            qqLayout.setVisibility(View.VISIBLE);
            sinaLayout.setVisibility(View.VISIBLE);
            alipayLayout.setVisibility(View.VISIBLE);
            baiduLayout.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            meizuLayout.setVisibility(View.GONE);

            // 9638渠道展开后增加魅族选项，不显示百度选项
            String sourceId = ChannelUtil.getSourceId(CtripBaseApplication.getInstance());
            // A channel whose source id equals this literal swaps which of two optional entries is
            // shown.
            if (sourceId != null && sourceId.equals("9638")) {
                meizuLayout.setVisibility(View.VISIBLE);
                baiduLayout.setVisibility(View.GONE);
            }

            // 如果是Google渠道，屏蔽支付宝
            if (CtripMarketManager.isGoogleChannel()) {
                alipayLayout.setVisibility(View.GONE);
            }

        } else if (id == R.id.tvServiceProtocol) {// 服务条款
            // The test environment flag picks between two hosts; the type parameter (1 here, 2 for
            // the policy) selects the agreement page.
            String path = Env.isTestEnv() ? "http://m.uat.test.example/webapp/abouth5/common/agreement?type=1&back=true" : "https://m.travel.example/webapp/abouth5/common/agreement?type=1&back=true";
            CtripH5Manager.openUrl(getActivity(), path, "");
        } else if (id == R.id.tvServicePolicy) {// 隐私政策
            String path = Env.isTestEnv() ? "http://m.uat.test.example/webapp/abouth5/common/agreement?type=2&back=true" : "https://m.travel.example/webapp/abouth5/common/agreement?type=2&back=true";
            CtripH5Manager.openUrl(getActivity(), path, "");
        } else if (id == R.id.ivLoginWechat || id == R.id.ivLoginQQ || id == R.id.ivLoginSina || id == R.id.ivLoginAlipay
                || id == R.id.ivLoginBaidu || id == R.id.ivLoginMeizu) { // 三方登录
            // The login type is set first, then the bind target matching the tapped icon, then
            // that provider's login call.
            presenter.setLoginType(LoginType.LoginTypeThirdPart);
            if (id == R.id.ivLoginWechat) {
                presenter.setThirdType(BindThirdType.BindWechat);
                presenter.loginWechat();
            } else if (id == R.id.ivLoginQQ) {
                presenter.setThirdType(BindThirdType.BindQQ);
                presenter.loginQq();
            } else if (id == R.id.ivLoginSina) {
                presenter.setThirdType(BindThirdType.BindSina);
                presenter.loginSina();
            } else if (id == R.id.ivLoginAlipay) {
                presenter.setThirdType(BindThirdType.BindAlipay);
                presenter.loginAlipay();
            } else if (id == R.id.ivLoginBaidu) {
                presenter.setThirdType(BindThirdType.BindBaidu);
                presenter.loginBaidu();
            } else if (id == R.id.ivLoginMeizu) {
                presenter.setThirdType(BindThirdType.BindMeizu);
                presenter.loginMeizu();
            }
            HashMap<String, String> map = new HashMap<>();
            // The trace records only the generic third-party login type name, not which provider
            // was tapped.
            map.put("type", LoginType.LoginTypeThirdPart.getName());
            UBTLogUtil.logTrace("thirdtype_login_entrance", map);
        } else if (id == R.id.rlLoginNonmember) {
            // Non-member entry goes straight to the presenter without reading any input.
            presenter.setLoginType(LoginType.LoginTypeNonmember);
            presenter.loginAsNonmember();
        }
    }

    private void showGetPasswordPage() {
        hideKeyboard();
        // Passes the current account text under "loginLastName", the same key this fragment reads
        // in onCreate. The reset page is added over android.R.id.content with its own tag.
        Bundle bundle = new Bundle();
        if (loginOperationView != null) {
            bundle.putString("loginLastName", loginOperationView.getCurrAccountText());
        }
        CopyOfGetPasswordBackFragment getPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
        CtripFragmentExchangeController.addFragment(getFragmentManager(),
                getPasswordBackFragment, android.R.id.content, "GetPasswordBackFragment");
    }

    /**
     * 短信验证码界面是否在显示
     */
    private boolean isPhoneCodeShowing() {
        // The code page counts as showing only after it has been inflated and while it is VISIBLE.
        return phoneCodeInputView != null && phoneCodeInputView.getVisibility() == View.VISIBLE;
    }

    public void clearPhoneCode() {
        // Does nothing if the code view was never inflated.
        if (phoneCodeInputView != null)
            phoneCodeInputView.showEmptyCode();
    }

    protected void sendKeyBackEvent() {
        FragmentActivity activity = getActivity();
        // Only the login activity class receives the synthetic back key-down; inside any other
        // activity the title back button does nothing further.
        if (activity instanceof CtripLoginActivity) {
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((CtripLoginActivity) activity).onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard() {
        // Does nothing when the operation view is not bound.
        if (loginOperationView != null) {
            loginOperationView.hideSoftInput();
        }
    }

    private void playBackgroundAnim(boolean isOn) {
        // After the first call, true resumes whichever set is paused, trying forward first, or
        // otherwise starts the forward set again. false pauses whichever set is running.
        if (forwardAnimatorSet != null) {
            if (isOn) {
                if (forwardAnimatorSet.isPaused()) {
                    forwardAnimatorSet.resume();
                } else if (backwardAnimatorSet.isPaused()) {
                    backwardAnimatorSet.resume();
                } else {
                    forwardAnimatorSet.start();
                }
            } else {
                if (forwardAnimatorSet.isRunning()) {
                    forwardAnimatorSet.pause();
                } else if (backwardAnimatorSet.isRunning()) {
                    backwardAnimatorSet.pause();
                }
            }
        } else {
            // First call: the forward set scales the image from 1 to 1.1 over 8000 ms after a 500
            // ms delay, and the backward set scales it from 1.1 back to 1 over 8000 ms. The
            // forward end starts the backward set, and the backward end starts nothing, so one
            // zoom cycle lasts about 16.5 s and then stops.
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(backgroundImage, "scaleX", 1f, 1.1f);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(backgroundImage, "scaleY", 1f, 1.1f);
            objectAnimator1.setInterpolator(new LinearInterpolator());
            objectAnimator2.setInterpolator(new LinearInterpolator());

            forwardAnimatorSet = new AnimatorSet();
            forwardAnimatorSet.setDuration(8000);
            forwardAnimatorSet.setStartDelay(500);
            forwardAnimatorSet.play(objectAnimator1).with(objectAnimator2);

            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(backgroundImage, "scaleX", 1.1f, 1f);
            ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(backgroundImage, "scaleY", 1.1f, 1f);
            objectAnimator3.setInterpolator(new LinearInterpolator());
            objectAnimator4.setInterpolator(new LinearInterpolator());

            backwardAnimatorSet = new AnimatorSet();
            backwardAnimatorSet.setDuration(8000);
            // The backward set also gets a set-level linear interpolator, on top of the ones on
            // its two animators.
            backwardAnimatorSet.setInterpolator(new LinearInterpolator());
            backwardAnimatorSet.play(objectAnimator3).with(objectAnimator4);

            forwardAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    backwardAnimatorSet.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            backwardAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            forwardAnimatorSet.start();
        }
    }

    public void loginCallback(boolean isTempLogin) {
        HashMap<String, String> map = new HashMap<>();
        // Logs the success trace with the presenter's current login type name before notifying the
        // activity.
        map.put("type", presenter.getLoginType().getName());
        UBTLogUtil.logTrace("login_success", map);

        // Notifies only an activity that implements the login interface: a temporary login reports
        // non-member login, and any other reports member login.
        if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
            CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
            if (loginInterface != null) {
                if (isTempLogin) {
                    loginInterface.onNotMemberLogin(true);
                } else {
                    loginInterface.onMemberLogin(true);
                }
            }
        }
    }

    /**
     * Runs on the main thread. The other three subscribers use EventBus's default posting thread,
     * the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginUiEvent e) {
        presenter.handleEvent(e);
    }

    @Subscribe
    public void onEvent(LoginResultEvent e) {
        presenter.handleEvent(e);
    }

    @Subscribe
    public void onEvent(LoginServiceEvent e) {
        presenter.handleEvent(e);
    }

    @Subscribe
    public void onEvent(ThirdPartyLoginEvent event) {
        // Third-party results go to a separate presenter handler instead of handleEvent.
        presenter.onThirdPartyLoginEvent(event);
    }
}
