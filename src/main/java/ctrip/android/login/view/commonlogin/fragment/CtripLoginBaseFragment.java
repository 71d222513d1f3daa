/*
 * Implements a login screen as a fragment: an account and password form, plus third-party login
 * icons, that subclasses reshape by overriding the init and click hooks. onCreateView inflates
 * getLayout(), binds views and runs initView. initView wires listeners and keyboard-aware
 * scrolling, shows an optional slide-in wake-up banner, then calls the title, head, edit,
 * below-login and footer hooks in that order. A password login goes doLogin → slideCheckAndLogin →
 * sendLogin, which keeps the request token LoginSender returns; results arrive as event-bus events
 * whose message is matched against that token. Member and third-party results lead to
 * completeLogin, which saves session values and notifies the host activity through
 * CtripLoginInterface. The fragment registers on the bus in onResume and unregisters in onPause.
 */
package ctrip.android.login.view.commonlogin.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.RegisterHelper;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.android.login.manager.serverapi.GetMemberTaskById;
import ctrip.android.login.manager.serverapi.ThirdBindManager;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.view.commonlogin.CopyOfGetPasswordBackFragment;
import ctrip.android.login.view.commonlogin.CtripLoginActivity;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.view.commonlogin.widget.CtripEditDialogFragment;
import ctrip.android.personinfo.passenger.PersonUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.util.SlideUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.GetCountryCode;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own click listener, focus listener and dialog callback, so dialogs it shows
 * with `this` report their button clicks back to onPositiveBtnClick and its siblings, keyed by the
 * dialog tag.
 */
public class CtripLoginBaseFragment extends CtripBaseFragment implements View.OnClickListener, View.OnFocusChangeListener, CtripHandleDialogFragmentEvent, CtripSingleDialogFragmentCallBack {

	/**
	 * Dialog tags: onPositiveBtnClick compares them against the tag of the clicked dialog to pick
	 * its action.
	 */
	public static final String TAG_LOGIN_SECURE = "login_secure";
	public static final String TAG_LOST_PASSWORD = "lost_password";
	public static final String TAG_NAME_OR_PASSWORD_ERROR = "name_or_password_error";
	public static final String TAG_NETWORK_NOTAVAILABLE = "net_notavailable";
	public static final String TAG_NO_MEMBER_ERROR = "no_member_error";
	public static final String TAG_SIM_LOGIN = "sim_login";
	/**
	 * Static, so it is shared by every instance: true from onCreateView until onDestroyView of
	 * whichever instance ran last.
	 */
	public static boolean bIsVisiable;

	protected CtripTitleView mCtripTitleView;
	protected ScrollView login_scroll_layout;
	protected LinearLayout mScrolView;
	protected RelativeLayout rlLoginTitle;
	protected TextView tvLoginTitle;
	protected RelativeLayout rlLoginAccount;
	protected CtripEditableInfoBar infoBarLoginAccount;
	protected RelativeLayout rlLoginPassword;
	protected CtripEditText cetLoginPassword;
	protected TextView tvLoginGetPw;
	protected ImageView ivLoginCipherBtn;
	protected Button bLoginBtn;
	protected TextView tvLoginLeft;
	protected TextView tvLoginMiddle;
	protected TextView tvLoginRight;
	protected RelativeLayout rlLoginFoot;
	protected RelativeLayout rlLogoIco;
	protected RelativeLayout rlLoginNonmember;
	protected RelativeLayout rlFootInfo;
	protected LinearLayout llFoot1Line;
	protected LinearLayout llFoot2Line;
	protected RelativeLayout rlOtherLogin;
	protected LinearLayout llLoginThird;
	protected LinearLayout llLoginThirdMore;
	protected TextView tvServiceProtocol;
	protected TextView tvServicePolicy;
	protected TextView tvYiDongServicePolicy;
	protected TextView tvLoginNonmember;
	protected ImageView ivLoginMZBig;
	protected ImageView ivLoginWechatBig;
	protected ImageView ivLoginQQBig;
	protected ImageView ivLoginMoreBig;
	protected ImageView ivLoginWechat;
	protected ImageView ivLoginQQ;
	protected ImageView ivLoginBaidu;
	protected ImageView ivLoginSina;
	protected ImageView ivLoginAlipay;
	protected ImageView ivLoginMZ;
	/**
	 * Read from the arguments in onCreate and required by initFootView and the jump methods, which
	 * dereference it without a null check.
	 */
	protected CtripLoginModel.LoginModelBuilder loginModelbuilder;
	protected String loginName;
	/**
	 * Tracks whether the password is shown in clear text; showPassword and hidePassword keep it in
	 * step with the field's input type and icon.
	 */
	protected boolean bIsShowPsword;
	protected CtripBaseDialogFragmentV2 loginProgressDialig;
	/**
	 * Token of the last password login request; onEvent(BaseResult) compares event.message with it
	 * to tell which request a result belongs to.
	 */
	protected String loginToken;
	protected LoginWidgetTypeEnum loginWidgetTypeEnum;
	protected String noMemberloginToken;
	protected SceneType sceneType;
	protected GetCountryCode.CountryCodeInfoModel selectCountry;
	protected String sendGetUserSummaryToken;
	protected UserInfoViewModel userInfoViewModel;
	/**
	 * Failed password attempts, counted only when the security-policy cache reports code 1;
	 * reaching 3 switches the error dialog to a reset-password prompt.
	 */
	protected int inputErrorCount = 0;
	/**
	 * "T" enables saving the encrypted password and the auto-login flags; initView replaces this
	 * default with the stored session value.
	 */
	protected String bIsAutoLogin = "T";
	private View rootView;
	/**
	 * Display height minus statusBarHeight, computed in initView.
	 */
	private int screenContentHeight;
	private int statusBarHeight;
	private RelativeLayout wxWakeUpLayout;
	private Button wxWakeUpCloseBtn;
	private ImageView wxWakeUpLoginBtn;
	private int layoutState = 0;
	private boolean firstLayout = true;
	/**
	 * Natural height of the wake-up banner, measured once in initWechatWakeUp and used as the
	 * slide distance in animateWxWakeUpLayout.
	 */
	private int wxWakeUpHeight = 0;
	// where the finger went down on the scroll layout
	private PointF touchDownPoint = new PointF();
	// bottom of the visible frame before the soft keyboard showed
	private int keyboardBottom = Integer.MIN_VALUE;
	/**
	 * Only the dialog from the latest showLoading is kept here, so hideLoading can dismiss just
	 * that one.
	 */
	protected CtripBaseDialogFragmentV2 currentProgressFragment;

	/**
	 * Callers pass the "LoginModelBuilder" builder and, optionally, the "username " string, the
	 * keys that onCreate reads back.
	 */
	public static CtripLoginBaseFragment getNewInstance(Bundle bundle) {
		CtripLoginBaseFragment fragment = new CtripLoginBaseFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The key for the name has a trailing space, and jumpGetPassword and jumpMobileLogin
			// write it the same way, so both sides must keep that exact string.
			loginModelbuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable("LoginModelBuilder");
			loginName = (String) getArguments().getSerializable("username ");
		}
	}

	/**
	 * Subclasses override this to supply their own layout; it must still contain every id that
	 * initViewID looks up.
	 */
	protected int getLayout() {
		return R.layout.common_login_for_base_layout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initPage runs before initViewID and initView so that the widget type and page code it
		// sets are ready when initEditView decides whether to prefill the account.
		rootView = inflater.inflate(getLayout(), null);
		bIsVisiable = true;
		initPage();
		initViewID(rootView);
		initView();
		return rootView;
	}

	protected void initPage() {
		PageCode = "base_login_formember";
		inputErrorCount = 0;
		loginWidgetTypeEnum = LoginWidgetTypeEnum.NormalType;
	}

	/**
	 * Each lookup is typed by the field it is assigned to; a layout whose view has a different
	 * class fails with ClassCastException here.
	 */
	protected void initViewID(View rootView) {
		mCtripTitleView = $(rootView, R.id.login_title_view);
		login_scroll_layout = $(rootView, R.id.login_scroll_layout);
		mScrolView = $(rootView, R.id.scroll_layout);
		wxWakeUpLayout = $(rootView, R.id.wx_wake_up_layout);
		wxWakeUpCloseBtn = $(rootView, R.id.wx_wake_up_xx_btn);
		wxWakeUpLoginBtn = $(rootView, R.id.wx_wake_up_login_btn);
		rlLoginTitle = $(rootView, R.id.rlLoginTitle);
		tvLoginTitle = $(rootView, R.id.tvLoginTitle);
		rlLoginAccount = $(rootView, R.id.rlLoginAccount);
		infoBarLoginAccount = $(rootView, R.id.infoBarLoginAccount);
		rlLoginPassword = $(rootView, R.id.rlLoginPassword);
		cetLoginPassword = $(rootView, R.id.cetLoginPassword);
		tvLoginGetPw = $(rootView, R.id.tvLoginGetPw);
		ivLoginCipherBtn = $(rootView, R.id.ivLoginCipherBtn);
		bLoginBtn = $(rootView, R.id.bLoginBtn);
		tvLoginLeft = $(rootView, R.id.tvLoginLeft);
		tvLoginMiddle = $(rootView, R.id.tvLoginMiddle);
		tvLoginRight = $(rootView, R.id.tvLoginRight);
		rlLoginFoot = $(rootView, R.id.rlLoginFoot);
		rlLogoIco = $(rootView, R.id.rlLogoIco);
		rlLoginNonmember = $(rootView, R.id.rlLoginNonmember);
		rlFootInfo = $(rootView, R.id.rlFootInfo);
		llFoot1Line = $(rootView, R.id.llFoot1Line);
		llFoot2Line = $(rootView, R.id.llFoot2Line);
		rlOtherLogin = $(rootView, R.id.rlOtherLogin);
		llLoginThird = $(rootView, R.id.llLoginThird);
		llLoginThirdMore = $(rootView, R.id.llLoginThirdMore);
		tvServiceProtocol = $(rootView, R.id.tvServiceProtocol);
		tvServicePolicy = $(rootView, R.id.tvServicePolicy);
		tvYiDongServicePolicy = $(rootView, R.id.tvYiDongServicePolicy);
		tvLoginNonmember = $(rootView, R.id.tvLoginNonmember);
		ivLoginMZBig = $(rootView, R.id.ivLoginMeizuBig);
		ivLoginWechatBig = $(rootView, R.id.ivLoginWechatBig);
		ivLoginQQBig = $(rootView, R.id.ivLoginQQBig);
		ivLoginMoreBig = $(rootView, R.id.ivLoginMoreBig);
		ivLoginWechat = $(rootView, R.id.ivLoginWechat);
		ivLoginQQ = $(rootView, R.id.ivLoginQQ);
		ivLoginBaidu = $(rootView, R.id.ivLoginBaidu);
		ivLoginSina = $(rootView, R.id.ivLoginSina);
		ivLoginAlipay = $(rootView, R.id.ivLoginAlipay);
		ivLoginMZ = $(rootView, R.id.ivLoginMZ);
	}

	/**
	 * Generic find helper; T is inferred from the assignment target, so no explicit cast is
	 * written at call sites.
	 */
	public <T extends View> T $(View v, @IdRes int id) {
		return v.findViewById(id);
	}


	protected void initView() {
		statusBarHeight = 0;
		// Reads the platform's internal status_bar_height resource id by reflection and resolves
		// it to pixels; if any step throws, statusBarHeight stays 0.
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = StringUtil.toInt(field.get(obj).toString());
			if (getResources() != null) {
				statusBarHeight = getResources().getDimensionPixelSize(x);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (getResources() != null) {
			// Example: heightPixels 1920 and a 72 px status bar give screenContentHeight 1848.
			screenContentHeight = getActivity().getResources().getDisplayMetrics().heightPixels - statusBarHeight;
		}

		// software layer for models whose name contains "950"
		if (Build.VERSION.SDK_INT > 10 && Build.MODEL.contains("950")) {
			login_scroll_layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		// Any drag hides the keyboard; an upward drag of more than 8 px while the wake-up banner
		// is showing slides it out and consumes the event, so the scroll view does not move on
		// that step.
		login_scroll_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						touchDownPoint.set(event.getX(), event.getY());
						break;
					case MotionEvent.ACTION_MOVE:
						hideSoftInput();
						// Positive when the finger has moved up from where it went down.
						float deltaY = touchDownPoint.y - event.getY();
						if (Float.valueOf(deltaY) > 8 && wxWakeUpLayout != null && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
							animateWxWakeUpLayout(false);
							return true;
						}
						break;
				}
				return false;
			}
		});
		// Keeps the login button visible above the soft keyboard and hides the footer while the
		// keyboard is up.
		mScrolView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			public void onLayoutChange(View v, int l, int t, int r, int b, int oldl, int oldt, int oldr, int oldb) {
				Rect r1 = new Rect();
				mScrolView.getWindowVisibleDisplayFrame(r1);
				// The first layout records the unobstructed frame bottom as the baseline for later
				// comparisons.
				if (keyboardBottom == Integer.MIN_VALUE) {
					keyboardBottom = r1.bottom;
				}

				int h = Integer.MIN_VALUE;
				// h stays Integer.MIN_VALUE unless the visible frame has shrunk; example: baseline
				// 1920 and a new bottom of 1200 give h = 720.
				if (r1.bottom < keyboardBottom) {
					h = keyboardBottom - r1.bottom;
				}

				int[] pp = new int[2];
				bLoginBtn.getLocationOnScreen(pp);
				Rect r2 = new Rect();
				bLoginBtn.getWindowVisibleDisplayFrame(r2);
				// nHeight is the screen y of the login button's top plus 45 dp, roughly the
				// button's bottom edge.
				int nHeight = pp[1] + DeviceInfoUtil.getPixelFromDip(45.0F);

				// The layout got shorter, so the keyboard opened: scroll just far enough to bring
				// nHeight to the visible bottom. Example: nHeight 1435 and r1.bottom 1200 scroll
				// by 235; if the button already fits, scroll back to 0.
				if (oldb > b) {
					rlLoginFoot.setVisibility(View.INVISIBLE);
					if (nHeight > r1.bottom) {
						mScrolView.scrollTo(0, nHeight - r1.bottom);
					} else {
						mScrolView.scrollTo(0, 0);
					}
				} else {
					// On growth or an unchanged size, the footer returns only when no keyboard
					// shrink is measured against the baseline.
					rlLoginFoot.setVisibility(h == Integer.MIN_VALUE ? View.VISIBLE : View.INVISIBLE);
					rlLoginFoot.setVisibility(h == Integer.MIN_VALUE ? View.VISIBLE : View.INVISIBLE);
					if (oldb < b) {
						mScrolView.scrollTo(0, 0);
					}
				}
			}
		});

		if (mCtripTitleView != null) {
			mCtripTitleView.setOnTitleClickListener(titleClickListener); // 标题栏回调
		}
		ivLoginCipherBtn.setOnClickListener(this);
		tvLoginGetPw.setOnClickListener(this);
		bLoginBtn.setOnClickListener(this);
		tvLoginLeft.setOnClickListener(this);
		tvLoginMiddle.setOnClickListener(this);
		tvLoginRight.setOnClickListener(this);
		ivLoginWechat.setOnClickListener(this);
		ivLoginQQ.setOnClickListener(this);
		ivLoginBaidu.setOnClickListener(this);
		ivLoginSina.setOnClickListener(this);
		ivLoginAlipay.setOnClickListener(this);
		rlLoginNonmember.setOnClickListener(this);
		ivLoginMZ.setOnClickListener(this);
		ivLoginMZBig.setOnClickListener(this);
		ivLoginMoreBig.setOnClickListener(this);
		tvServiceProtocol.setOnClickListener(this);
		tvServicePolicy.setOnClickListener(this);
		tvYiDongServicePolicy.setOnClickListener(this);
		ivLoginWechatBig.setOnClickListener(this);
		ivLoginQQBig.setOnClickListener(this);
		ivLoginMoreBig.setOnClickListener(this);
		initTitleView();
		initWechatWakeUp();
		initHeadView();
		initEditView();
		initBelowLoginView();
		initFootView();
		// Must run before any login completes, since saveLoginChoice and saveLoginAccount read
		// this flag.
		bIsAutoLogin = CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN");
	}

	/**
	 * Hook for subclasses; the base screen changes nothing in the title bar.
	 */
	protected void initTitleView() {

	}

	/**
	 * Shared by subclasses through initView: the logo acts like the back key, and the button opens
	 * registration.
	 */
	protected CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
		@Override
		public void onTitleClick(View v) {

		}

		@Override
		public void onLogoClick(View v) {
			// Hides the keyboard before the synthetic back event so it does not stay open over the
			// previous screen.
			hideSoftInput();
			sendKeyBackEvent();
		}

		@Override
		public void onButtonClick(View v) {
			CtripActionLogUtil.logCode("c_register");
			if (getActivity() != null) {
				String registerName = loginName;
				// The current login name is prefilled into registration only when it is non-empty,
				// PersonUtil.isMobileNumber returns 1 for it and it starts with "1"; otherwise
				// registration opens with an empty name.
				if (StringUtil.emptyOrNull(loginName) || PersonUtil.isMobileNumber(loginName) != 1 || !loginName.startsWith("1")) {
					registerName = "";
				}
				RegisterHelper.getInstance().openRegister(getActivity(), registerName);
			}
		}

	};

	protected void initWechatWakeUp() {
		wxWakeUpLoginBtn.setOnClickListener(this);
		wxWakeUpCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				animateWxWakeUpLayout(false);
			}
		});
		// Measuring with UNSPECIFIED specs gives the banner's natural height before any layout
		// pass, which the slide animation needs.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		wxWakeUpLayout.measure(widthSpec, heightSpec);
		wxWakeUpHeight = wxWakeUpLayout.getMeasuredHeight();
		// Only when the login wake-up mark is set: hide the third-party rows and the title row,
		// then after 500 ms show the banner and slide the content down into place.
		if (WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login)) {
			llLoginThird.setVisibility(View.INVISIBLE);
			llLoginThirdMore.setVisibility(View.GONE);
			mCtripTitleView.setTitleText("登录/预订");
			rlLoginTitle.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					wxWakeUpLayout.setVisibility(View.VISIBLE);
					animateWxWakeUpLayout(true);
				}
			}, 500L);
		}
	}

	protected void initHeadView() {
		tvLoginTitle.setVisibility(View.VISIBLE);
		tvLoginTitle.setText("示例账号登录");
	}

	protected void initEditView() {
		rlLoginAccount.setVisibility(View.VISIBLE);
		rlLoginPassword.setVisibility(View.VISIBLE);
		infoBarLoginAccount.setLabelWidth(0);
		infoBarLoginAccount.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		infoBarLoginAccount.getmEditText().setOnFocusChangeListener(this);
		infoBarLoginAccount.getmEditText().setSingleLine();
		infoBarLoginAccount.getmEditText().setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// The account is prefilled only for the normal widget type; subclasses that set another
		// type in initPage start with an empty field.
		if (!StringUtil.emptyOrNull(loginName) && loginWidgetTypeEnum == LoginWidgetTypeEnum.NormalType) {
			infoBarLoginAccount.setEditorText(loginName);
		}
		cetLoginPassword.getmEditText().setImeOptions(EditorInfo.IME_ACTION_GO);
		cetLoginPassword.getmEditText().setSingleLine();
		cetLoginPassword.getmEditText().setOnFocusChangeListener(this);
		// The IME "go" key submits the form through the same doLogin path as the button.
		cetLoginPassword.getmEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO) {
					doLogin();
					return true;
				}
				return false;
			}
		});
		// Puts the field and its icon into the masked state that matches bIsShowPsword being
		// false.
		hidePassword();
	}

	protected void initBelowLoginView() {
		tvLoginLeft.setVisibility(View.VISIBLE);
		tvLoginMiddle.setVisibility(View.GONE);
		tvLoginRight.setVisibility(View.VISIBLE);
		tvLoginLeft.setText("手机动态密码登录");
		tvLoginRight.setText("境外手机登录");
	}

	protected void initFootView() {
		// 下划线
		tvServiceProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvServicePolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// 显示其他方式登录选项
		rlOtherLogin.setVisibility(View.VISIBLE);
		String channel = ChannelUtil.getSourceId(CtripBaseApplication.getInstance());
		rlLoginNonmember.setVisibility(View.GONE);
		llLoginThird.setVisibility(View.VISIBLE);
		llLoginThirdMore.setVisibility(View.GONE);

		// 渠道 9638 显示魅族登录
		ivLoginMZBig.setVisibility(channel != null && channel.equals("9638") ? View.VISIBLE : View.GONE);
		ivLoginMZ.setVisibility(channel != null && channel.equals("9638") ? View.VISIBLE : View.GONE);
		rlLogoIco.setVisibility(View.GONE);

		// 非会员登录逻辑
		if (!WeChatUtil.hasWeChatMark(WeChatUtil.WeChatBussinessType.Login)) {
			// With no wake-up mark and loginType 2, the non-member entry is shown;
			// isLookOrderByMobile picks which of the two labels it gets.
			if (loginModelbuilder.loginType == 2) {
				tvLoginNonmember.setText(loginModelbuilder.isLookOrderByMobile ? "手机号查单" : "非会员直接预订");
				rlLoginNonmember.setVisibility(View.VISIBLE);
				llLoginThird.setVisibility(View.VISIBLE);
				llLoginThirdMore.setVisibility(View.GONE);
				ivLoginMZ.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Dispatches by view id; the form actions go through overridable onClickXxx hooks, while
	 * policy links and third-party icons are handled directly here.
	 */
	public void onClick(View v) {
		int resourceId = v.getId();
		if (resourceId == R.id.ivLoginCipherBtn) {
			if (bIsShowPsword == false) {
				showPassword();
			} else {
				hidePassword();
			}
			// After the input type changes, the cursor is put after the last character of the
			// password.
			cetLoginPassword.getmEditText().setSelection(cetLoginPassword.getEditorText().length());
		} else if (resourceId == R.id.tvLoginGetPw) {
			onClickGetPsword();
		} else if (resourceId == R.id.bLoginBtn) {
			onClickLogin();
		} else if (resourceId == R.id.tvLoginLeft) {
			onClickLoginLeft();
		} else if (resourceId == R.id.tvLoginMiddle) {
			onClickLoginMiddle();
		} else if (resourceId == R.id.tvLoginRight) {
			onClickLoginRight();
		} else if (resourceId == R.id.tvServiceProtocol) {
			CtripH5Manager.openUrl(getActivity(), "/about/common/agreement/index?HY3TYPE=1&back=true&type=1", "");
		} else if (resourceId == R.id.tvServicePolicy) {
			CtripH5Manager.openUrl(getActivity(), "/about/common/agreement/index?HY3TYPE=1&back=true&type=2", "");
		} else if (resourceId == R.id.tvYiDongServicePolicy) {
			CtripH5Manager.openUrl(getActivity(), "https://wap.cmpassport.com/resources/html/contract.html", "");
		} else if (resourceId == R.id.ivLoginMZ || resourceId == R.id.ivLoginMeizuBig) {// 魅族登录
			CtripActionLogUtil.logCode("c_meizu_login");
			if (getActivity() != null) {
				ThirdPartyLoginManager.getInstance().loginMeizu();
			}
		} else if (resourceId == R.id.ivLoginWechat || resourceId == R.id.wx_wake_up_login_btn || resourceId == R.id.ivLoginWechatBig) {// 微信登录
			if (ThirdPartyLoginManager.getInstance().isWeChatInstalled()) {
				if (resourceId == R.id.wx_wake_up_login_btn) {
					CtripActionLogUtil.logCode("c_login_from_weixin_wakeup");
				} else {
					CtripActionLogUtil.logCode("c_wechat_login");
				}
				if (getActivity() != null) {
					ThirdPartyLoginManager.getInstance().loginWeChat(null);
				}
			} else {
				CommonUtil.showToast("您未安装微信，请先安装微信客户端");
			}
		} else if (resourceId == R.id.ivLoginQQ || resourceId == R.id.ivLoginQQBig) {// QQ登录
			CtripActionLogUtil.logCode("c_qq_login");
			// This login starts only when the activity exists and the package check passes;
			// otherwise the "not installed" toast is shown.
			if (getActivity() != null && ThirdPartyLoginManager.getInstance().isPackageInstalled("com.tencent.mobileqq")) {
				ThirdPartyLoginManager.getInstance().loginQQ(null);
			} else {
				CommonUtil.showToast("您未安装QQ，请先安装QQ客户端");
			}
		} else if (resourceId == R.id.ivLoginMoreBig) {
			llLoginThird.setVisibility(View.GONE);
			llLoginThirdMore.setVisibility(View.VISIBLE);
		} else if (resourceId == R.id.ivLoginSina) {// 微博登录
			CtripActionLogUtil.logCode("c_weibo_login");
			if (getActivity() != null) {
				ThirdPartyLoginManager.getInstance().loginSina(null);
			}
		} else if (resourceId == R.id.ivLoginBaidu) {// 百度登录
			CtripActionLogUtil.logCode("c_baidu_login");
			if (getActivity() != null) {
				ThirdPartyLoginManager.getInstance().loginBaidu(null);
			}
		} else if (resourceId == R.id.ivLoginAlipay) {// 支付宝登录
			CtripActionLogUtil.logCode("c_alipay_login");
			if (getActivity() != null) {
				ThirdPartyLoginManager.getInstance().loginAlipay(null);
			}
		}
	}

	protected void onClickGetPsword() {
		CtripActionLogUtil.logCode("c_regular_login_reset_pwd");
		jumpGetPassword();
	}

	protected void onClickLogin() {
		CtripActionLogUtil.logCode("c_regular_login");
		doLogin();
	}

	protected void onClickLoginLeft() {
		CtripActionLogUtil.logCode("c_regular_login_mobile");
		jumpMobileLogin();
	}

	/**
	 * Hook for subclasses; the base screen hides this link in initBelowLoginView.
	 */
	protected void onClickLoginMiddle() {

	}

	protected void onClickLoginRight() {
		CtripActionLogUtil.logCode("c_regular_login_overseas");
		jumpOverseasLogin();
	}

	private void showPassword() {
		ivLoginCipherBtn.setImageResource(R.drawable.common_login_cleartext);
		cetLoginPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		bIsShowPsword = true;
	}

	private void hidePassword() {
		ivLoginCipherBtn.setImageResource(R.drawable.common_login_cipher);
		cetLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		bIsShowPsword = false;
	}

	/**
	 * Only CtripKeyboardEditText views react. Focus on any such field removes the wake-up banner
	 * without animation and restores the short third-party row.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (v instanceof CtripKeyboardEditText) {
			if (hasFocus) {
				if (wxWakeUpLayout != null && wxWakeUpLayout.getVisibility() == View.VISIBLE) {
					wxWakeUpLayout.setVisibility(View.GONE);
					llLoginThird.setVisibility(View.VISIBLE);
					llLoginThirdMore.setVisibility(View.GONE);
				}
			}
			v.setSelected(hasFocus);
			// The clear button is shown only while the field has focus and holds text. For the
			// account field the CtripEditableInfoBar is the edit text's grandparent; for the
			// password field it is the CtripEditText parent.
			if (v.getParent() instanceof CtripEditText) {
				if (v.getParent().getParent() instanceof CtripEditableInfoBar) {
					((CtripEditableInfoBar) v.getParent().getParent()).showClearButton(hasFocus && !StringUtil.emptyOrNull(((CtripEditableInfoBar) v.getParent().getParent()).getmEditText().getText().toString()));
				} else {
					((CtripEditText) v.getParent())
							.showClearButton(!hasFocus || StringUtil.emptyOrNull(((CtripEditText) v.getParent()).getmEditText().getText().toString())
									? false : true);
				}
			}
		}
	}

	private void animateWxWakeUpLayout(boolean animateIn) {
		if (animateIn) {
			// Slides the content from wxWakeUpHeight above its place down to its place over 800
			// ms.
			TranslateAnimation wxWakeUpAniIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -wxWakeUpHeight, Animation.ABSOLUTE, 0.0f);
			wxWakeUpAniIn.setDuration(800L);
			wxWakeUpAniIn.setFillAfter(false);
			mScrolView.startAnimation(wxWakeUpAniIn);
		} else {
			// Slides the content up by wxWakeUpHeight; only when the animation ends are the banner
			// hidden and the short third-party row restored.
			TranslateAnimation wxWakeUpAniOut = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -wxWakeUpHeight);
			wxWakeUpAniOut.setDuration(800L);
			wxWakeUpAniOut.setFillEnabled(true);
			mScrolView.startAnimation(wxWakeUpAniOut);
			wxWakeUpAniOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					wxWakeUpLayout.setVisibility(View.GONE);
					llLoginThird.setVisibility(View.VISIBLE);
					llLoginThirdMore.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
		}
	}

	/**
	 * Sends a synthetic back key-down through the activity's onKeyDown so the title-bar logo
	 * follows the same back handling as the hardware key; it does nothing unless the host is a
	 * CtripBaseActivity.
	 */
	protected void sendKeyBackEvent() {
		FragmentActivity activity = getActivity();
		if (activity instanceof CtripBaseActivity) {
			CtripBaseActivity baseActivity = (CtripBaseActivity) (activity);
			KeyEvent backKeyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			baseActivity.onKeyDown(KeyEvent.KEYCODE_BACK, backKeyDown);
		}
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
		// Pairs with the register in onResume, so bus results are received only while the fragment
		// is resumed.
		CtripEventBus.unregister(this);
	}

	@Override
	public void onDestroyView() {
		// Cleared before the view is torn down, and the keyboard is hidden while the edit views
		// still exist.
		bIsVisiable = false;
		hideSoftInput();
		super.onDestroyView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the base class and subclasses not listed here toggle bus registration when hidden
		// or shown; the listed subclasses skip it.
		if (!(this instanceof CtripLoginPersonalizedFragment) && !(this instanceof CtripLoginMobileFragment)
				&& !(this instanceof CtripLoginOverseasFragment) && !(this instanceof CtripLoginNotMemberFragment)
				&& !(this instanceof CtripLoginOAuthFragment)) {
			if (hidden) {
				CtripEventBus.unregister(this);
			} else {
				CtripEventBus.register(this);
			}
		}

	}

	/**
	 * Positive-button actions by dialog tag: the lost-password prompt opens the password-recovery
	 * fragment with an empty bundle; the network dialog places a call to the number returned by
	 * "call/getChannelNumber"; "tag_execute_weixin" opens a web page in a browser, and any failure
	 * to start it is swallowed.
	 */
	public void onPositiveBtnClick(String tag) {
		if (tag.equals(TAG_LOST_PASSWORD)) {
			Bundle bundle = new Bundle();
			CopyOfGetPasswordBackFragment getPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), getPasswordBackFragment, android.R.id.content,
					"GetPasswordBackFragment");
		} else if (TAG_NETWORK_NOTAVAILABLE.equals(tag)) {
			if (getActivity() != null && getActivity() instanceof CtripBaseActivity) {
				Bus.callData((CtripBaseActivity) getActivity(), "call/goCall", (CtripBaseActivity) getActivity(),
						(String) Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
			}
		} else if ("tag_execute_weixin".equalsIgnoreCase(tag)) {
			try {
				Uri uri = Uri.parse("http://weixin.qq.com/m");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				getActivity().startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {

	}

	@Override
	public void onSingleBtnClick(String tag) {

	}

	@Override
	public void onResume() {
		super.onResume();
		CtripEventBus.register(this);
		// The small icon is hidden only when the app is missing and the build is the Google
		// channel; in every other case it is shown again.
		if (!ThirdPartyLoginManager.getInstance().isWeChatInstalled() && CtripMarketManager.isGoogleChannel()) {
			ivLoginWechat.setVisibility(View.GONE);
		} else {
			ivLoginWechat.setVisibility(View.VISIBLE);
		}

	}
	protected void jumpGetPassword() {
		hideSoftInput();
		if (getActivity() != null) {
			Bundle bundle = new Bundle();
			// Passes the typed account so the recovery screen can start with it.
			bundle.putString("username ", infoBarLoginAccount.getEditorText());
			CopyOfGetPasswordBackFragment getPasswordBackFragment = CopyOfGetPasswordBackFragment.getInstance(bundle);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), getPasswordBackFragment,
					android.R.id.content, "GetPasswordBackFragment");
		}
	}

	protected void jumpMobileLogin() {
		hideSoftInput();
		if (getActivity() != null) {
			Bundle bundle = new Bundle();
			// The next fragment gets the builder and its tag from creat(), so it shares this
			// screen's login configuration.
			bundle.putSerializable("LoginModelBuilder", ((CtripLoginModel.LoginModelBuilder) loginModelbuilder).creat().builder);
			bundle.putString("username ", infoBarLoginAccount.getEditorText());
			CtripLoginMobileFragment mobileLoginfragment = CtripLoginMobileFragment.getNewInstance(bundle);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), mobileLoginfragment, android.R.id.content,
					((CtripLoginModel.LoginModelBuilder) loginModelbuilder).creat().getTag());
		}
	}

	protected void jumpOverseasLogin() {
		hideSoftInput();
		if (getActivity() != null) {
			Bundle request = new Bundle();
			request.putSerializable("LoginModelBuilder", ((CtripLoginModel.LoginModelBuilder) loginModelbuilder).creat().builder);
			CtripLoginOverseasFragment overseasLoginfragment = CtripLoginOverseasFragment.getNewInstance(request);
			CtripFragmentExchangeController.addFragment(getFragmentManager(), overseasLoginfragment,
					android.R.id.content, ((CtripLoginModel.LoginModelBuilder) loginModelbuilder).creat().getTag());
		}
	}

	protected void hideSoftInput() {
		// Null checks let this run before initViewID has bound the fields or after a subclass
		// leaves them unset.
		if (infoBarLoginAccount != null) {
			CtripInputMethodManager.hideSoftInput(infoBarLoginAccount.getmEditText());
		}
		if (cetLoginPassword != null) {
			CtripInputMethodManager.hideSoftInput(cetLoginPassword.getmEditText());
		}
	}

	protected void doLogin() {
		hideSoftInput();
		// The account is checked before the password, so with both empty only the account toast
		// appears.
		if (StringUtil.emptyOrNull(infoBarLoginAccount.getEditorText())) {
			CommonUtil.showToast("请输入登录名");
		} else if (StringUtil.emptyOrNull(cetLoginPassword.getEditorText())) {
			CommonUtil.showToast("请输入密码");
		} else {
			slideCheckAndLogin(infoBarLoginAccount.getEditorText(), cetLoginPassword.getEditorText());
		}
	}

	protected void slideCheckAndLogin(final String userName, final String pwd) {
		// Outside the FAT environment the login waits for a slide check. A progress dialog that
		// back and outside taps cannot dismiss is shown and handed to the slide API. On success
		// the check's encoded string becomes the login ticket. In FAT the request goes out at once
		// with an empty ticket.
		if (!Env.isFAT()) {
			CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "");
			builder.setBackable(false).setSpaceable(false);
			builder.setBussinessCancleable(false);
			builder.setDialogContext("登录中...");
			CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, getActivity());
			// Requires the host activity to be a CtripLoginActivity; any other host throws
			// ClassCastException here.
			ISlideCheckAPI slideAPI = ((CtripLoginActivity) getActivity()).getSlideCheckAPI();
			if (slideAPI.isSetDeviceConfig()) {
				slideAPI.sendRequest(new SlideUtil.CheckLoginListener() {
					@Override
					public void onSuccess(String encodeString, String passString) {
						sendLogin(userName, pwd, encodeString);
					}

					@Override
					public void onFail(String errMsg) {
						CommonUtil.showToast(errMsg);
					}

					@Override
					public void onCancel() {

					}
				}, dialog, Env.isTestEnv());
			}

		} else {
			sendLogin(userName, pwd, "");
		}

	}

	protected void sendLogin(String userName, String pwd, String ticket) {
		showLoading("登录中...", "sendLogin");
		// The returned token is what onEvent(BaseResult) matches against event.message to
		// recognise this request's result.
		loginToken = LoginSender.getInstance().sendLogin(userName,
				pwd, ticket, loginWidgetTypeEnum, true, null);
	}

	/**
	 * Runs on the main thread. It routes each result by whichever stored token event.message
	 * equals, so event.message must be non-null. A successful password login only resets the error
	 * count here and leaves the progress dialog for the MemberTaskResult handler to hide.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginResults.BaseResult event) {
		if (event.success) {
			if (event.message.equals(loginToken)) {
				inputErrorCount = 0;
			} else if (event.message.equals(noMemberloginToken)) {
				hideLoading();
				notMemberLoginCallback();
			} else if (event.message.equals(sendGetUserSummaryToken)) {
				hideLoading();
				// Third-party logins only set the success flag here; other scenes store the bound
				// phone as the account name, record SimLogin as the last login type and complete
				// the login.
				if (sceneType == SceneType.THIRD_PART) {
					CtripLoginManager.setThirdLoginSuccess(true);
				} else {
					CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME",
							UserSessionManager.getCachedUserModel().bindedMobilePhone);
					CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.SimLogin.name());
					completeLogin();
				}
			}
		} else {
			hideLoading();
			// Code 90001 is checked before the token, so it shows the network dialog for any
			// request; its positive button leads to the call action in onPositiveBtnClick.
			if (event.code == 90001) {// 捕获作为无网络事件
				showExcute(getString(R.string.ctlogin_commom_error_net_unconnect_title),
						getString(R.string.ctlogin_commom_error_net_unconnect), "拨打电话",
						getString(R.string.ctlogin_yes_i_konw), true, true,
						TAG_NETWORK_NOTAVAILABLE);
				return;
			} else if (event.message.equals(loginToken)) {
				// Example: three failures reported with policy code 1 raise the count to 1, 2 and
				// 3; the first two show the server's detail text, and the third shows the
				// reset-password prompt.
				if (OtherSecurityPolicyPageCache.getInstance().code == 1) {
					inputErrorCount++;
					showPassword();
				}
				if (inputErrorCount >= 3) {
					// Uses this fragment as callback, so "OK" reaches onPositiveBtnClick with
					// TAG_LOST_PASSWORD.
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, TAG_LOST_PASSWORD);
					builder.setBackable(true).setSpaceable(false).setDialogContext("是不是忘记密码了？可以试试重置密码").setPostiveText("好的").setNegativeText("取消");
					CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), this, getActivity());
				} else {
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, TAG_NAME_OR_PASSWORD_ERROR);
					builder.setBackable(false).setSpaceable(false).setDialogContext(event.detail);
					FragmentManager fragmentManager = getFragmentManager();
					if (fragmentManager != null) {
						CtripDialogManager.showDialogFragment(fragmentManager, builder.creat(), null, getActivity());
					}
				}
			} else if (event.message.equals(noMemberloginToken)) {
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, TAG_NO_MEMBER_ERROR);
				builder.setBackable(false).setSpaceable(false).setDialogContext(event.detail);
				CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), null, getActivity());
			} else if (event.message.equals(sendGetUserSummaryToken)) {
				if (event.code == 90001) {// 捕获作为无网络事件
					CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
							TAG_NETWORK_NOTAVAILABLE);
					builder.setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
							.setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title)).setPostiveText("拨打电话")
							.setNegativeText(getString(R.string.ctlogin_yes_i_konw));
					CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(), null, getActivity());
				} else {
					// Failures of the user-summary request show the subtitle held in the
					// security-policy cache rather than the event's own detail.
					OtherSecurityPolicyPageCache cacheBean = OtherSecurityPolicyPageCache.getInstance();
					LogUtil.d("tag", "cacheBean errcode:" + cacheBean.code);
					CommonUtil.showToast(cacheBean.subtitle);
				}

			}
		}
	}

	/**
	 * A successful result closes any open password-change dialog and completes the login.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginResults.FlagOnly event) {
		if (event.success) {
			if (loginSecurityDialog != null) {
				loginSecurityDialog.dismiss();
			}
			completeLogin();
		}
	}

	/**
	 * Copies the scene type, user model and widget type from the event into fields that
	 * completeLogin and the password-change dialog read later. A pending password-change task
	 * shows that dialog, and any other task type completes the login. A failed lookup still
	 * completes the login, while a success with a null response stops here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginResults.MemberTaskResult event) {
		ThirdPartyLoginManager.getInstance().dismissProgressDialog();
		hideLoading();
		sceneType = event.getSceneType();
		userInfoViewModel = event.getUserInfo();
		loginWidgetTypeEnum = event.getWidgetType();
		LogUtil.d("GetMemberTaskEvent_event:", event.success + "");
		LogUtil.d("GetMemberTaskEvent_response:", event.response != null ? "true" : "false");
		if (event.success) {
			GetMemberTaskById.GetMemberTaskByIdResponse response = event.response;
			if (response != null) {
				if (StringUtil.equals(response.taskType, TaskType.CHANGE_PASSWORD.getCode())) {
					Map<String, Object> map = new HashMap<>();
					map.put("taskType", response.taskType);
					map.put("subTaskType", response.subTaskType);
					CtripActionLogUtil.logTrace("o_login_tasktip_show", map);
					// The dialog is forced, with no "later" button, when subTaskType equals the
					// FORCE code.
					showLoginSecurityDialog(response.taskDesc, StringUtil.equals(response.subTaskType, SubTaskType.FORCE.getCode()));
				} else {
					completeLogin();
				}
			}

		} else {
			completeLogin();
		}

	}

	/**
	 * Step one of the third-party chain. Without a thread mode, greenrobot EventBus calls this on
	 * the posting thread. The handler unregisters first and re-registers only when it continues,
	 * so after a failure the fragment hears no more bus events until onResume or
	 * onHiddenChanged(false).
	 */
	@Subscribe
	public void onEvent(LoginResults.AuthenticateResult event) {
		CtripEventBus.unregister(this);
		LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
		// Continues only on success, return code 0 and a non-empty token, asking for the user id
		// bound to that third-party token.
		if (event.success && event.response.resultStatus.returnCode == 0 && !StringUtil.emptyOrNull(event.response.token)) {
			CtripEventBus.register(this);
			LogUtil.e("CtripEventBus_", "register_" + this.getClass().getName());
			ThirdBindManager.instance().getUidByThirdToken(event.response.token);
		} else {
			ThirdPartyLoginManager.getInstance().dismissProgressDialog();
			CommonUtil.showToast("登录失败");
		}
	}

	@Subscribe
	public void onEvent(LoginResults.GetUidByThirdResult event) {
		CtripEventBus.unregister(this);
		LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
		// Return code 0 proceeds to the third-party login with the stored login token; 550001
		// opens the account-binding flow instead; anything else ends with a failure toast.
		if (event.success && event.response.resultStatus.returnCode == 0) {
			CtripEventBus.register(this);
			LogUtil.e("CtripEventBus_", "register_" + this.getClass().getName());
			ThirdBindManager.instance().thirdPartyLogin(ThirdBindManager.instance().getLoginToken(), false);
		} else if (event.success && event.response.resultStatus.returnCode == 550001) {
			ThirdPartyLoginManager.getInstance().dismissProgressDialog();
			ThirdPartyLoginManager.getInstance().bindThirdAccount((CtripLoginActivity) getActivity());
		} else {
			ThirdPartyLoginManager.getInstance().dismissProgressDialog();
			CommonUtil.showToast("登录失败");
		}
	}

	/**
	 * Final step of the chain: on success it saves the ticket, re-registers and requests the user
	 * summary, whose result returns to onEvent(BaseResult) through sendGetUserSummaryToken.
	 */
	@Subscribe
	public void onEvent(LoginResults.ThirdLoginResult event) {
		CtripEventBus.unregister(this);
		LogUtil.e("CtripEventBus_", "unregister_" + this.getClass().getName());
		ThirdPartyLoginManager.getInstance().dismissProgressDialog();
		if (event.success && event.response.resultStatus.returnCode == 0) {
			ThirdBindManager.instance().saveLoginCache(event.response.resultStatus.returnCode, event.response.resultStatus.message,
					event.response.ticket);
			CtripEventBus.register(this);
			goToCtripHome(true, LoginWidgetTypeEnum.ThirdPartType);
			HashMap<String, Object> traceMap = new HashMap<String, Object>();
			traceMap.put("type", "alipay");
			CtripActionLogUtil.logCode("c_third_login_success", traceMap);
		} else {
			CommonUtil.showToast("登录失败");
		}
	}


	/**
	 * The dialog is shown with this fragment as callback, so its buttons reach onPositiveBtnClick
	 * and onNegtiveBtnClick with the given tag.
	 */
	protected void showExcute(String title, String content, String postiveButtonText, String negativeButtonText, boolean spaceable,
							  boolean backable, String tag) {
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, tag);
		builder.setTag(tag);
		builder.setDialogContext(content);
		builder.setBackable(backable);
		builder.setDialogTitle(title);
		builder.setPostiveText(postiveButtonText);
		builder.setNegativeText(negativeButtonText);
		builder.setSpaceable(spaceable);
		CtripDialogExchangeModel excuteExchangeModel = builder.creat();
		CtripDialogManager.showDialogFragment(getFragmentManager(), excuteExchangeModel, this, null);
	}

	/**
	 * Kept in a field so the FlagOnly handler can dismiss it once the password change succeeds.
	 */
	protected CtripEditDialogFragment loginSecurityDialog;
	private void showLoginSecurityDialog(String message, final boolean forceChange) {
		// A forced change gets a different title and an empty negative text, so the user cannot
		// postpone it.
		loginSecurityDialog = new CtripEditDialogFragment.Builder()
				.setTag("login_secure")
				.setTitle(forceChange ? "设定密码" : "登录安全提醒")
				.setPositiveText("确认修改")
				.setNegativeText(forceChange ? "" : "稍后修改")
				.setMessage(message == null ? "" : message)
				.setEditHint("8-20 位字母、数字或符号")
				.setBackable(true)
				.setSpaceable(false).build();
		loginSecurityDialog.showEditeDialog(getFragmentManager(), getActivity(), "login_secure");
		loginSecurityDialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CtripActionLogUtil.logTrace("o_login_tasktip_modify", null);
				// Sends the password still in the login field as the current one and the dialog's
				// input as the new one; userInfoViewModel must already be set, which the
				// MemberTaskResult handler does before showing this dialog.
				Bus.callData(getContext(), "myctrip/changePassword", cetLoginPassword.getEditorText(), loginSecurityDialog.getEditContent(), CtripLoginBaseFragment.this, getActivity(), userInfoViewModel.bindedMobilePhone);
			}
		});
		loginSecurityDialog.setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Postponing completes the login; dismissing a forced change instead replaces the
				// user model with an empty one, so the session keeps no user.
				if (!forceChange) {
					CtripActionLogUtil.logTrace("o_login_tasktip_later", null);
					completeLogin();
				} else {
					CtripLoginManager.updateUserModel(new UserInfoViewModel());
				}
				loginSecurityDialog.dismiss();
			}
		});
		loginSecurityDialog.setOnTouchOutsideListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (loginSecurityDialog != null) {
					loginSecurityDialog.hideInputSoft();
				}
			}
		});
	}

	/**
	 * Account and login choices are saved only for a normal login scene. The user model goes to
	 * LoginSender only when both it and the widget type are set. The host activity is always
	 * notified last.
	 */
	protected void completeLogin() {
		if (SceneType.NORMAL_LOGIN == sceneType) {
			saveLoginAccount(infoBarLoginAccount.getEditorText(), cetLoginPassword.getEditorText());
			saveLoginChoice();
		}
		if (userInfoViewModel != null && loginWidgetTypeEnum != null) {
			LoginSender.getInstance().completeLogin(userInfoViewModel, true, loginWidgetTypeEnum, true);
		}
		loginCallback();
	}
	protected void saveLoginChoice() {
		// Auto-login and save-password both follow bIsAutoLogin, while saving the user id is
		// always on.
		UserSessionManager.setValue("IS_AUTO_LOGIN", bIsAutoLogin);
		UserSessionManager.setValue("IS_SAVE_USER_PWD", bIsAutoLogin);
		UserSessionManager.setValue("IS_SAVE_USER_ID", "T");
	}

	protected void saveLoginAccount(String uid, String pwd) {
		CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", uid);
		CtripLoginManager.updateLoginSession("USER_ID", uid);
		// The password is stored, encrypted, only when auto-login is "T"; if encryption throws,
		// the error is logged and no password is written.
		if ("T".equals(bIsAutoLogin)) {
			try {
				UserSessionManager.setValue("USER_PWD", EncryptUtil.encrypt(pwd));
			} catch (Exception e) {
				LogUtil.d("登录加密UID和密码出错", e);
			}
		}
	}

	protected void saveLoginTicket(String ticket) {
		UserSessionManager.setValue("auth_ticket", ticket);
	}

	protected void goToCtripHome(boolean isRefresh, LoginWidgetTypeEnum loginWidgetTypeEnum) {
		// A third-party widget type forces the THIRD_PART scene, which changes how the summary
		// result is handled in onEvent(BaseResult).
		if (loginWidgetTypeEnum == LoginWidgetTypeEnum.ThirdPartType) {
			sceneType = SceneType.THIRD_PART;
		}
		showLoading("", "sendGetUserSummary");
		// The stored token lets onEvent(BaseResult) match the summary result to this request.
		sendGetUserSummaryToken = LoginSender.getInstance().getUserSummary(isRefresh,
				UserSessionManager.getAuthTicket(), sceneType, loginWidgetTypeEnum, null);
	}

	protected void loginCallback() {
		// Only a host that implements CtripLoginInterface is told the member login succeeded;
		// other hosts get nothing.
		if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
			CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
			if (loginInterface != null) {
				loginInterface.onMemberLogin(true);
			}
		}
	}

	protected void notMemberLoginCallback() {
		if (getActivity() != null && getActivity() instanceof CtripLoginInterface) {
			CtripLoginInterface loginInterface = (CtripLoginInterface) getActivity();
			if (loginInterface != null) {
				loginInterface.onNotMemberLogin(true);
			}
		}
	}

	public void showLoading(String context, String tag) {
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
		builder.setBackable(false).setSpaceable(false).setDialogContext(context);
		// A new call replaces the stored reference, so an earlier dialog still on screen can no
		// longer be reached by hideLoading.
		currentProgressFragment = CtripDialogManager.showDialogFragment(getFragmentManager(), builder.creat(),this, null);
	}

	public void hideLoading() {
		// Does nothing when showLoading has never run.
		if (currentProgressFragment != null) {
			currentProgressFragment.dismissSelf();
		}
	}
}
