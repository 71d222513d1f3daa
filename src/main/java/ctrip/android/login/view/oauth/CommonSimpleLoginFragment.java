/*
 * Runs a login screen with two ways in: account name plus password, and a phone number followed by
 * an SMS dynamic password. The loginMode field drives a small state machine. Mode 0 is password
 * login. Mode 1 is phone-number entry. Mode 2 is dynamic-password entry, reached only when the
 * send-code request succeeds. The same verifyCodeEdit field holds the phone number in mode 1 and
 * the code in mode 2. Requests go out through LoginSender and CtripServerManager, and responses
 * are matched back through the shared requestToken field. A runtime SMS receiver, live from
 * onCreateView to onDestroyView, can auto-fill the code in mode 2.
 */
package ctrip.android.login.view.oauth;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsMessage;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.login.businessBean.model.DynamicPwdRequest;
import ctrip.android.login.businessBean.model.LoginBusinessData;
import ctrip.android.login.businessBean.enums.LoginEntranceEnum;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginPreferenceStore;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.personinfo.passenger.PersonUtil;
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
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.EncryptUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 简易登录页面：账号密码登录与短信动态密码登录 fragment
 */
public class CommonSimpleLoginFragment extends CtripBaseFragment implements CtripHandleDialogFragmentEvent,
		CtripSingleDialogFragmentCallBack{

	/**
	 * Dialog identifier strings handed to CtripDialogExchangeModelBuilder, so each dialog this
	 * fragment shows can be told apart.
	 */
	public final static String NO_MEMBER_ERROR = "no member error";
	/**
	 * Built in initSmsReceiver, which must run before registerReceiver uses this filter in
	 * onCreateView.
	 */
	private IntentFilter smsFilter;
	 /**当前fragment是否在前台显示 */
	public static boolean bIsVisiable = false;
	public static final String NAME_OR_PASSWORD_ERROR = "name or password error";
	/** 动态密码请求失败 */
	public static final String GETBACK_FAIL_ERROR = "get back fail error";
	/** 3次以上登录失败后忘记密码 */
	public static final String LOST_PASSWORD = "lost password";
	/**
	 * Shown when a new code is requested while the 60-second resend countdown is still running, or
	 * when the server answers with 303.
	 */
	public static final String GETBACK_IN_COUNT = "last count is doing";
	public static final String GETBACK_FAIL_COUNTOUT = "get dynpsw countout";
	public static final String MOBILEPASSOWORD_CHECK_ERROR = "get password check value error";
	public static final String MOBILEVERIFYCODE_CHECK_ERROR = "get verifycode check value error";
	/**
	 * Created in initLoginState and started both on send-code success and on a resend click, so it
	 * exists only after onCreateView.
	 */
	private ResendCountDownTimer countDownTimer;

	/** 网络错误 */
	public static final String NETWORK_NOTAVAILABLE = "net_notavailable";
	/**
	 * Dialog text used for any send-code failure code that has no branch of its own.
	 */
	public static final String SERVER_ERR_DEFAULT = "网络设置错误，请检查网络设置";

	/**
	 * Root view inflated in onCreateView; every widget field below is looked up from it.
	 */
	protected View view;
	private TextView globalMobileLoginView;

	/**
	 * Screen height minus the status bar, computed in initLoginState and read once by
	 * globalLayoutListener.
	 */
	private int screenHeight;

	/**
	 * Stays 0 when the reflective lookup in initLoginState fails, so screenHeight then falls back
	 * to the full display height.
	 */
	private int statusBarHeight;

	/**
	 * The request object that sendVerifyCode passes to the sender; sendCodeCallback reads its
	 * resultCode to pick a branch.
	 */
	private DynamicPwdRequest smsSendRequest;
	
	/**
	 * Set true in onAttach and false in onDetach; read through isOnAttach.
	 */
	private boolean attached;

	/**
	 * Registered in onCreateView and unregistered in onDestroyView, so each created view must be
	 * paired with one destroy.
	 */
	private BroadcastReceiver smsReceiver;
	private void initSmsReceiver(){
		smsFilter = new IntentFilter();
		smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority asks for this receiver to get the SMS-received broadcast before
		// receivers with lower priority.
		smsFilter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			// Returns quietly on a broadcast with no extras, so a malformed intent cannot reach
			// the casts below.
			if(intent==null || intent.getExtras()==null)
				return;
			// The "pdus" extra holds one raw PDU per message part, and each part is decoded and
			// checked on its own.
			Object[] objs = (Object[]) intent.getExtras().get("pdus");
			if(objs==null)
				return;
			for (Object obj : objs) {
			byte[] pdu = (byte[]) obj; SmsMessage message =
			SmsMessage.createFromPdu(pdu); //消息内容
			String content = message.getMessageBody();
			LogUtil.d("logo", "message received");
			// 发送者手机号码
			String sender = message.getOriginatingAddress();
			LogUtil.d("logo", "from" + "     " + sender);
			
			//收到含验证码的短信时自动填写
			if(!TextUtils.isEmpty(sender)){
				// A code is taken only when the sender address is non-empty; it is always stored,
				// but it is written into the field only in mode 2 while autofill is still allowed.
				String code =extractVerifyCode(content);
				if(!TextUtils.isEmpty(code)){
				 defaultVerifyCode=code;
					// autoFillVerifyCode turns false once the user taps the code field in mode 2,
					// so a code arriving later never overwrites what the user is typing.
					if(autoFillVerifyCode&&loginMode==2){
						verifyCodeEdit.setEditorText(defaultVerifyCode);
					}
				}
			  }
			 }
			}
		};
		}
	/**
	 * Matches a run of exactly four digits with no digit on either side. For example, "code 1234."
	 * yields "1234", while "12345" yields no match.
	 */
	private String verifyCodePattern="(?<!\\d)\\d{4}(?!\\d)";
	/**
	 * Returns null for an empty body, for a body without the fixed keyword, or when no four-digit
	 * run is found. Otherwise it returns the first match.
	 */
	private String extractVerifyCode(String smsbody){
		String vcode=null;
		if(!TextUtils.isEmpty(smsbody)&&smsbody.contains("携程")){
			Pattern pattern = Pattern.compile(verifyCodePattern); 
			Matcher matcher = pattern.matcher(smsbody);
			if(matcher.find()){
				 vcode=matcher.group();
			}
		}
		return vcode;
	}
	/**
	 * Sends a synthetic BACK key-down to the host activity, so the activity's own back handling
	 * decides what closing means.
	 */
	private void goBack(){
		KeyEvent evetntDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, evetntDown);
	}
	/**
	 * Returns from mode 2 to mode 1. The input is cleared because the field is about to hold a
	 * phone number again, and autofill is re-enabled for the next code.
	 */
	private void switchToMobileMode(){
		loginMode = 1;
		autoFillVerifyCode=true;
		mUserEdInfoBar.setVisibility(View.GONE);
		mRlnormal.setVisibility(View.GONE);
		mRlmobile.setVisibility(View.VISIBLE);
		divider.setVisibility(View.GONE);
		dynMobileLabel.setVisibility(View.GONE);
		titleLabel.setText("手机号");
		verifyCodeEdit.setEditorHint("请输入已绑定的手机号");
		loginButton.setText("获取动态密码");
		forgetPasswordButton.setVisibility(View.GONE);
		checkbox.setVisibility(View.GONE);
		verifyCodeEdit.setEditorText("");
	}
	/**
	 * Factory that attaches the given arguments bundle before the fragment is added.
	 */
	public static CommonSimpleLoginFragment getNewInstance(Bundle args) {
		CommonSimpleLoginFragment commonSimpleLoginFragmentAct = new CommonSimpleLoginFragment();
		commonSimpleLoginFragmentAct.setArguments(args);
		return commonSimpleLoginFragmentAct;
	}


	/**
	 * Stays 0 until the first global layout pass; together with firstLayout it limits the resize
	 * to one run.
	 */
	private  int layoutHeight = 0;// 滚动区域首次测量的高度
	private boolean firstLayout = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginFailCount = 0;
	}

	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's own layout params from XML are not applied by
		// the inflater.
		view = inflater.inflate(R.layout.common_simple_login_fragment_layout, null);
		mCtripTitleView = (CtripTitleView) view.findViewById(R.id.login_title_view);
		mCtripTitleView.setOnTitleClickListener(titleClickListener);
		mUserEdInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.user_edInfoBar);
		// Passes two weights to the info bar's layout helper; their meaning lives in
		// CtripEditableInfoBar.
		mUserEdInfoBar.setLayoutParams(1.0F, 3.0F);
		divider = view.findViewById(R.id.celldivider1);
		forgetPasswordButton = (Button) view
				.findViewById(R.id.forgetPassWordButton1);
		forgetPasswordButton.setOnClickListener(clickListener);
		titleLabel = (TextView) view.findViewById(R.id.passwdTitle1);

		mRlnormal = (RelativeLayout) view.findViewById(R.id.rl_normallogin);
		mRlmobile = (RelativeLayout) view.findViewById(R.id.rl_mobilelogin);

		scrollLayout = (RelativeLayout) view.findViewById(R.id.scroll_layout);
		// Listens for layout so the scroll area can be stretched to fill the screen once its real
		// height is known.
		scrollLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				globalLayoutListener);

		loginButton = (Button) view.findViewById(R.id.button_login_update);
		loginButton.setOnClickListener(clickListener);
		
		passwordEdit = (CtripEditText) view.findViewById(R.id.passwordButton);
		passwordEdit.getmEditText().setOnKeyListener(enterKeyListener);
		verifyCodeEdit=(CtripEditText) view.findViewById(R.id.passwordButton1);	
		// Tapping the field in mode 2 turns off SMS autofill, so a code that arrives afterwards
		// does not replace manual input.
		verifyCodeEdit.getmEditText().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(2==loginMode){
					autoFillVerifyCode=false;
				}
			}
		});
		verifyCodeEdit.getmEditText().setOnKeyListener(enterKeyListener);
		globalMobileLoginView = (TextView) view
				.findViewById(R.id.global_mobile_login);
		// 隐藏全球账户登录入口
		globalMobileLoginView.setVisibility(View.GONE);
		globalMobileLoginView.setOnClickListener(clickListener);

		checkbox = (CheckBox) view.findViewById(R.id.change_checkbox);
		// Checked shows the password as plain text; unchecked restores the masked password input
		// type.
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					passwordEdit
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		tabGroup = (CtripTabGroupButton) view.findViewById(R.id.login_group_normallogin_mobilelogin_switch);
		dynMobileLabel = (TextView) view.findViewById(R.id.tvDynMobileNumLable);

		// 设定文本框过格位置
		int width = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0];
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)  passwordEdit.getLayoutParams();
		// Left margin is a quarter of the screen width after 40dp is taken off, minus 30dp. For
		// example, if 40dp is 120px and 30dp is 90px on a 1080px screen: (1080-120)/4 - 90 =
		// 150px.
		lp.leftMargin = (width - DeviceInfoUtil.getPixelFromDip(40.0F)) / 4 - DeviceInfoUtil.getPixelFromDip(30.0F);
		passwordEdit.setLayoutParams(lp);

		// Must run after all widget lookups above, since it writes into passwordEdit,
		// mUserEdInfoBar, loginButton and tabGroup.
		initLoginState();

		if (getActivity() != null) {
			// 始终隐藏软键盘
			getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		
		
		mUserEdInfoBar.getEditText().setmActionCode("MY16C01");
		// Static flag, so it is shared by every instance. It is set here and cleared in
		// onDestroyView.
		bIsVisiable = true;
		initSmsReceiver();
		// Uses getActivity() without a null check, so the fragment must be attached when its view
		// is created.
		getActivity().registerReceiver(smsReceiver, smsFilter);
		
		//设置焦点的监听
		mUserEdInfoBar.getmEditText().setOnFocusChangeListener(userFocusListener);
		passwordEdit.getmEditText().setOnFocusChangeListener(passwordFocusListener);
		return view;
	}

	/**
	 * Field initializer runs at construction, so the application instance must already exist when
	 * the fragment is created.
	 */
	private Context appContext=CtripBaseApplication.getInstance().getApplicationContext();

	private CtripLoginModel.LoginModelBuilder loginModelBuilder = null;
	
	/**
	 * Fills in the saved state and wires the tab switcher. It also computes screenHeight and
	 * creates the resend timer, so globalLayoutListener and the timer users depend on it having
	 * run.
	 */
	private void initLoginState() {
		statusBarHeight = 0;
		try {
			// Reads the platform status bar dimension by reflection. Any failure is caught and
			// printed, leaving statusBarHeight at 0.
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = StringUtil.toInt(clazz.getField("status_bar_height").get(object).toString());
			if(getResources()!=null)
				statusBarHeight = getResources().getDimensionPixelSize(height);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The null check is on getResources(), but the height itself is read from appContext.
		if(getResources()!=null)
			screenHeight = appContext.getResources().getDisplayMetrics().heightPixels
				- statusBarHeight;// 获取屏幕高度
		autoLoginFlag = LoginPreferenceStore.getString("IS_AUTO_LOGIN");

		String userName = LoginPreferenceStore.getString("USER_ACCOUNT_NAME");
		// A stored "<null>" literal counts as empty, so the lookup falls back from account name to
		// USER_ID and then to an empty string.
		if (StringUtil.emptyOrNull(userName) || "<null>".equals(userName))
			userName = LoginPreferenceStore.getString("USER_ID");
		
		if (StringUtil.emptyOrNull(userName) || "<null>".equals(userName))
			userName = "";

		// 初始化用户名
		mUserEdInfoBar.setEditorText(userName);
		String isSaveUserPwd = LoginPreferenceStore.getString("IS_SAVE_USER_PWD");
		
		// The saved password is restored only when the flag is exactly "T". A decrypt failure is
		// caught and the field is left untouched.
		if(isSaveUserPwd.equals("T")){
            String userPwd;
            try {
                userPwd = LoginPreferenceStore.getString("USER_PWD");
                if (StringUtil.emptyOrNull(userPwd))
                    userPwd = "";
                if(!TextUtils.isEmpty(userPwd)){
                    userPwd = EncryptUtil.decrypt(userPwd);
                    passwordEdit.setEditorText(userPwd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }  
		}
		
		loginButton.setClickable(true);
		loginFailCount = 0;
		
		// The array order fixes the tab indices: index 0 selects password login and index 1
		// selects phone login in the listener below.
		String[] normallogin_mobilelogin= CtripBaseApplication.getInstance().getResources().getStringArray(R.array.login_normallogin_mobilelogin);
		tabGroup.setTabItemArrayText(Arrays.asList(normallogin_mobilelogin));
		tabGroup.setOnTabItemSelectedListener(new CtripTabGroupButton.OnTabItemSelectedListener() {
			public void onTabItemClicked(int selectedId) {
				// Going back to password login does not reset autoFillVerifyCode or the checkbox
				// visibility that mode 1 hid.
				if (selectedId==0) {// normallogin:
					loginMode= 0 ;
				    mUserEdInfoBar.setVisibility(View.VISIBLE);
					mRlnormal.setVisibility(View.VISIBLE);
					mRlmobile.setVisibility(View.GONE);
					divider.setVisibility(View.VISIBLE);
					dynMobileLabel.setVisibility(View.GONE);
					forgetPasswordButton.setVisibility(View.VISIBLE);
					loginButton.setText("登录");
					loginButton.setEnabled(true);
					CtripInputMethodManager.hideSoftInput(verifyCodeEdit.getmEditText());
				}else if(selectedId==1){// mobile login:
					// Unlike switchToMobileMode, this path also makes the field numeric, shows the
					// keyboard, and refills the last phone number used.
					loginMode= 1 ;
					autoFillVerifyCode=true;
					CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
					mUserEdInfoBar.setVisibility(View.GONE);
					mRlnormal.setVisibility(View.GONE);
					mRlmobile.setVisibility(View.VISIBLE);
					divider.setVisibility(View.GONE);
					dynMobileLabel.setVisibility(View.GONE);
					titleLabel.setText("手机号");
					verifyCodeEdit.setEditorHint("请输入已绑定的手机号");
					loginButton.setText("获取动态密码");
					forgetPasswordButton.setVisibility(View.GONE);
					checkbox.setVisibility(View.GONE);
					loginButton.setEnabled(true);
					
					verifyCodeEdit.getmEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
					CtripInputMethodManager.showSoftInput(verifyCodeEdit.getmEditText());
					if(!mobileNumber.equals("")){
						verifyCodeEdit.setEditorText(mobileNumber);
					}
				}
				
			}
		});
		
		
		// 60-second countdown with one tick per second; see ResendCountDownTimer.
		countDownTimer = new ResendCountDownTimer(60*1000, 1000);
	}


	/**
	 * IS_SAVE_USER_PWD is written with the same value as autoLoginFlag, and IS_SAVE_USER_ID is
	 * always "T".
	 */
	protected void saveLoginChoice() {
		LoginPreferenceStore.saveString("IS_AUTO_LOGIN", autoLoginFlag);
		LoginPreferenceStore.saveString("IS_SAVE_USER_PWD", autoLoginFlag);

		LoginPreferenceStore.saveString("IS_SAVE_USER_ID", "T");
	}


	/** 登录不成功次数 */
	private int loginFailCount = 0;

	/**
	 * Starts as "T"; saveLoginInfo encrypts and stores the password only while it equals "T".
	 */
	private String autoLoginFlag = "T";

	/**
	 * Runs the resend lock. Every tick sets codeCounting and keeps the resend button disabled with
	 * a countdown label, and onFinish clears the lock and re-enables the button.
	 */
	class ResendCountDownTimer extends CountDownTimer {
		public ResendCountDownTimer (long millisInFuture, long countDownInterval){
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			codeCounting = false;
			forgetPasswordButton.setEnabled(true);
			forgetPasswordButton.setText("  重新获取密码  ");
			forgetPasswordButton.setTextColor(Color.parseColor("#1491c5"));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			codeCounting = true;
			// Whole seconds are left by integer division. For example, 59400 ms left shows "59s".
			forgetPasswordButton.setText("  " + millisUntilFinished / 1000 + "s后可重新获取  ");
			forgetPasswordButton.setTextColor(Color.parseColor("#cccccc"));
			forgetPasswordButton.setEnabled(false);
		}
	}

	/**
	 * Widget fields bound in onCreateView; they are null before that and must not be used earlier.
	 */
	protected CtripTitleView mCtripTitleView;
	protected CtripEditableInfoBar mUserEdInfoBar;
	private Button loginButton;
	private CtripEditText passwordEdit;
	private Button forgetPasswordButton;
	private CtripEditText verifyCodeEdit;
	private TextView titleLabel;
	private View divider;
	private CtripTabGroupButton tabGroup;
	private TextView dynMobileLabel;
	protected CheckBox checkbox;
	private RelativeLayout scrollLayout;
	protected RelativeLayout mRlmobile;
	protected RelativeLayout mRlnormal;

	/*-----------------------------begin 登录-------------------------*/
	protected void doLogin() {
		// 取到文本值
		final String strUserInput = mUserEdInfoBar.getEditorText();

		// Checks that the name and password are non-empty before anything is sent, showing a toast
		// and returning early on either gap.
		if (StringUtil.emptyOrNull(strUserInput)) {
			CommonUtil.showToast("请输入登录名");
			return;
		}
		// 获取密码框文本值
		final String strPasswordInput = passwordEdit.getEditorText();

		// 密码为空，提示用户
		if (StringUtil.emptyOrNull(strPasswordInput)) {
			CommonUtil.showToast("请输入密码");
			return;
		}

		// 关闭软键盘
		CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());

		//非fat环境显示验证码
		if (!Env.isFAT()) {
			// Outside the FAT environment, login goes through the slide check first: a progress
			// dialog is shown and passed to the slide API.
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
					CtripDialogType.PROGRESS, "");
			builder.setBackable(false).setSpaceable(false);
			builder.setBussinessCancleable(false);
			builder.setDialogContext("登录中...");
			CtripBaseDialogFragmentV2 dialog = CtripDialogManager
					.showDialogFragment(getFragmentManager(), builder.creat(), this, null);
			// Casts the host activity, so this path works only when the activity is a
			// CommonSimpleLoginActivity.
			ISlideCheckAPI slideApi = ((CommonSimpleLoginActivity) getActivity()).getSlideApi();
			// sendLogin is reached only through onSuccess, carrying the validation number. onFail
			// shows the message, and nothing is sent when isSetDeviceConfig is false.
			if(slideApi.isSetDeviceConfig()){
				slideApi.sendRequest(new SlideUtil.CheckLoginListener() {
					
					@Override
					public void onSuccess(String validateno,String token) {
						sendLogin(strUserInput, strPasswordInput, validateno);
						
					}

					@Override
					public void onFail(String result) {
						CommonUtil.showToast(result);
					}
					@Override
					public void onCancel() {
					}},dialog,Env.isTestEnv());		
			}
		} else {
			// In the FAT environment, the login is sent directly with an empty check code.
			sendLogin(strUserInput, strPasswordInput, "");
		}

	}

	/**
	 * Builds the password-login request and dispatches it, with loginCallback attached to handle
	 * the response.
	 */
	public void sendLogin(String strUserInput, String strPasswordInput,
			String checkCode) {
		LoginWidgetTypeEnum loginWidgetTypeEnum = LoginWidgetTypeEnum.NormalType;
		// loginType 为 5 时按第三方登录处理
		if (loginModelBuilder != null
				&& loginModelBuilder.loginType == 5) {
			// A loginModelBuilder whose loginType is 5 switches the request to the third-party
			// widget type.
			loginWidgetTypeEnum = LoginWidgetTypeEnum.ThirdPartType;
		}
		// 发送请求
		SenderResultModel resultModel = LoginSender.getInstance().sendLogin(strUserInput,
				strPasswordInput, checkCode,loginWidgetTypeEnum, true);
		// The request is built before this check, but it is dispatched only while the fragment has
		// an activity.
		if (getActivity() != null) {
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					resultModel).setJumpFirst(false).setbIsShowErrorInfo(true)
					.setbShowCover(false);

			// Stored before dispatch so loginCallback can tell this response apart from older
			// ones; loginWithVerifyCode overwrites the same field.
			requestToken = resultModel.getToken();
			CtripBussinessExchangeModel model = builder.create();
			model.addServerInterface(loginCallback);

			CtripServerManager.getTargetNow(model, this, getActivity());
		}
	}
	private String requestToken = "";
	private String noMemberToken = "";

	/**
	 * Handles password-login responses. The response token is compared with requestToken to decide
	 * whether a result belongs to the latest password login.
	 */
	private CtripServerInterfaceNormal loginCallback = new CtripServerInterfaceNormal() {

		public void bussinessSuccess(String tokenString, ResponseModel response,
				boolean isFullView) {
			// On a match, the typed name and password are saved and the activity is told about the
			// login through saveLoginInfo; the fail counter is reset.
			if (tokenString.equals(requestToken)) {
				final String uid = mUserEdInfoBar.getEditorText();
				final String userPwd =passwordEdit.getEditorText();
				saveLoginInfo(uid,userPwd);

				loginFailCount = 0;
			} else if (tokenString.equals(noMemberToken)) {
				if (getActivity() != null
						&& getActivity() instanceof CtripLoginInterface) {
					CtripLoginInterface loginActivityInterface = (CtripLoginInterface) getActivity();
					if (loginActivityInterface != null) {
						loginActivityInterface.onNotMemberLogin(true);
					}
				}
			}

		}

		public void bussinessFail(String tokenString, ResponseModel response,
				boolean isFullView) {
			// A network error is handled first, whatever its token, with a dialog offering a phone
			// call.
			if (response != null && response.getErrorCode() == ServerExceptionDefine.NETWORK_ERROR) {
				CtripDialogType type = CtripDialogType.EXCUTE;
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder bulider = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						type, NETWORK_NOTAVAILABLE);
				bulider.setDialogContext(
						getString(R.string.ctlogin_commom_error_net_unconnect))
						.setDialogTitle(
								getString(R.string.ctlogin_commom_error_net_unconnect_title))
						.setPostiveText("拨打电话")
						.setNegativeText(
								getString(R.string.ctlogin_yes_i_konw));
				CtripDialogManager.showDialogFragment(getFragmentManager(),
						bulider.creat(), CommonSimpleLoginFragment.this,
						getActivity());
			} else if (tokenString.contains(requestToken)) {

				// Only error code 10001 counts toward the forgot-password prompt; other errors
				// show the server message without counting.
				if (LoginBusinessData.getInstance().loginErrorCode == 10001) {
					loginFailCount++;
				}

				// The prompt appears from the third counted failure on. For example, three 10001
				// failures in a row give a count of 3, and the dialog is shown.
				if (loginFailCount >= 3) {
					CtripDialogType type = CtripDialogType.EXCUTE;
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder bulider = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							type, LOST_PASSWORD);
					bulider.setBackable(true)
							.setSpaceable(false)
							.setDialogContext("是不是忘记密码了？可以试试重置密码")
							.setPostiveText("好的").setNegativeText("取消");
					CtripDialogManager.showDialogFragment(getFragmentManager(),
							bulider.creat(), CommonSimpleLoginFragment.this,
							getActivity());
				} else {
					CtripDialogType type = CtripDialogType.SINGLE;
					CtripDialogExchangeModel.CtripDialogExchangeModelBuilder bulider = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							type, NAME_OR_PASSWORD_ERROR);
					bulider.setBackable(false).setSpaceable(false)
							.setDialogContext(response.getErrorInfo());
					// Only this branch guards against a null FragmentManager before showing the
					// dialog.
					FragmentManager manager = getFragmentManager();
					if (manager != null) {
						CtripDialogManager.showDialogFragment(manager,
								bulider.creat(), CommonSimpleLoginFragment.this,
								getActivity());
					}
				}
			}else if (tokenString.contains(noMemberToken)) {
				CtripDialogType type = CtripDialogType.SINGLE;
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder bulider = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						type, NO_MEMBER_ERROR);
				bulider.setBackable(false).setSpaceable(false)
						.setDialogContext(response.getErrorInfo());
				CtripDialogManager.showDialogFragment(getFragmentManager(),
						bulider.creat(), CommonSimpleLoginFragment.this,
						getActivity());
			}
		}
	};

	/**
	 * Handles dynamic-password login responses sent by loginWithVerifyCode.
	 */
	private CtripServerInterfaceNormal verifyCallback = new CtripServerInterfaceNormal() {

		@Override
		public void bussinessSuccess(String tag, ResponseModel response,	boolean isFullView) {
			// Success counts only when the tag matches the latest requestToken, which keeps a
			// stale response from finishing the login.
			if (tag.equals(requestToken)) {

				onLoginSuccess();
				loginFailCount = 0;
			}
		}

		public void bussinessFail(String tag, ResponseModel response,boolean isFullView) {
		// The error code is read from the shared LoginBusinessData singleton, not from the
		// response. Code 301 means expired, 302 means wrong code, and anything else gets a generic
		// message.
		switch (LoginBusinessData.getInstance().verifyErrorCode) {
		case 301:// 验证码过期
			CommonUtil.showToast("您输入的验证码已过期，请重新获取");
			break;
		case 302:// 验证码错误
			CommonUtil.showToast("动态密码错误");
			break;
		default:
			CommonUtil.showToast("验证码不正确");
     		}
			// Every failure counts, with no token check; doDynLogin stops sending once the count
			// passes 5.
			verifyFailCount++;
	     }
	};
	/*-----------------------------end 登录-------------------------*/
	/*--------------------手机短信登录方式需要的常量、成员变量和相关操作函数-----------------------------*/

	private  int loginMode = 0;		// 0表示常规登录  1表示输入手机号  2表示输入动态密码

	/**
	 * The number the last code was requested for. A resend reuses it, and doDynLogin needs it
	 * non-empty to log in.
	 */
	private String mobileNumber = "";				// 手机号
	private int verifyFailCount = 0;				// 验证码验证失败次数
	/**
	 * True from the first tick of the resend timer until onFinish. While true, mode 1 shows the
	 * 60-second dialog instead of sending.
	 */
	private boolean codeCounting = false;  		//验证码计时开关
	
	private String defaultVerifyCode ="0000";
	/**
	 * Reset to true whenever mode 1 is entered, and cleared by tapping the code field in mode 2.
	 */
	private boolean  autoFillVerifyCode=true;
	/**
	 * 发送手机验证码 callback
	 */
	private CtripServerInterfaceNormal sendCodeCallback = new CtripServerInterfaceNormal() {

		// Only resultCode 0 moves the screen to mode 2: the field is emptied for the code, the
		// resend button and target-number label are shown, and the countdown starts.
		@Override
		public void bussinessSuccess(String tag, ResponseModel response, boolean isFullView) {
			// 0：动态密码已发送
			if (smsSendRequest.resultCode == 0)
            {
				loginMode = 2;
				verifyCodeEdit.setEditorText("");
				verifyCodeEdit.setEditorHint("");
				titleLabel.setText("动态密码");
				loginButton.setText("登录");
				forgetPasswordButton.setVisibility(View.VISIBLE);
				dynMobileLabel.setVisibility(View.VISIBLE);
				dynMobileLabel.setText("动态密码将发送至" + mobileNumber);
								
				countDownTimer.start();
            }
		}

		@Override
		public void bussinessFail(String tag, ResponseModel response, boolean isFullView) {
			// 303：60s内只能获取一次
			if (303 == smsSendRequest.resultCode)
            {
				// Code 303: the server's own 60-second limit. The dialog needs an attached
				// activity and resources.
				if (getActivity() != null && getResources() != null)
                {
					CtripDialogType dialogType = CtripDialogType.SINGLE;
					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
							dialogType, GETBACK_IN_COUNT)
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(
									"每隔60s才能获取一次动态密码").creat();
					CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());
                }
            }
            // 301：获取次数已达上限
            else if (301 == smsSendRequest.resultCode)
            {
                // Code 301: the request count limit has been reached; the message comes from a
                // string resource.
                if (getActivity() != null && getResources() != null)
                {
                	CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_COUNTOUT)
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(getResources().getString(R.string.login_get_dynpassword_countout)).creat();
					CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());

                }
            }
            // 302：手机号未绑定
            else if (302 == smsSendRequest.resultCode)
            {
            	// Code 302: the number is not bound to an account.
            	CommonUtil.showToast("该手机号未绑定，不可用于手机动态密码登录");
            }
            else
            {
            	
            	// Any other code falls through to a generic network-settings dialog.
            	CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, GETBACK_FAIL_ERROR)
						.setBackable(true)
						.setSpaceable(true)
						.setDialogContext(SERVER_ERR_DEFAULT).creat();
				CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());

            }
		}
	};

	/**
	 * 登录按钮与重新获取动态密码按钮的点击事件
	 */
	private View.OnClickListener clickListener =new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Taps that come too fast after the previous one are dropped before any mode dispatch.
			if (CheckDoubleClick.isFastDoubleClick()) {
				//防双击
				return;
			}
			
			final int btnId = v.getId();

			if (btnId == R.id.button_login_update) {
				// 执行登录操作
				CtripActionLogUtil.logCode("c_login");
				// The login button's action follows loginMode: password login in 0, requesting a
				// code in 1, and dynamic login in 2.
				switch (loginMode)
                {
                    case 0:
                        doLogin();
                        break;
                    case 1:
                    	// The countdown started by an earlier successful send blocks a new request
                    	// until the timer finishes.
                    	if (codeCounting == true) {
            				if (getResources() != null) {
            					CtripDialogType dialogType = CtripDialogType.SINGLE;
            					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
            							dialogType, GETBACK_IN_COUNT)
            							.setBackable(true)
            							.setSpaceable(true)
            							.setDialogContext(
            									"每隔60s才能获取一次动态密码").creat();
            					CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());
            				}
            			} else {
            				doSendMobileNumber(false);
            			}
                        break;
                    case 2:
                    	doDynLogin();
                        break;
                    default:
                        break;
                }
			} else if (btnId == R.id.forgetPassWordButton1) {
				// The resend button starts the countdown before the request is sent, and resets
				// verifyFailCount so a new code gets a fresh set of attempts.
				CtripActionLogUtil.logCode("c_get_dynamic_pwd");
					if (forgetPasswordButton != null) {
						countDownTimer.start();
						verifyFailCount = 0;
						doSendMobileNumber(true);
					}
			} 
		} 
	};

	/** 
	 * 发送手机号请求验证码 
	 */
	protected void doSendMobileNumber(boolean isFromInvalid) {
		// isFromInvalid true means a resend to the stored mobileNumber. False reads the field and
		// overwrites mobileNumber first, even if validation then fails.
		String number = null;
		if (isFromInvalid) {
			// 来自动态密码无效，直接用上次发送验证码的手机重新获取验证码
			number = mobileNumber;
		} else {
			// 首次请求
			number = verifyCodeEdit.getEditorText();
			mobileNumber = number;
		}
		
		// An empty number, or one that PersonUtil.isMobileNumber_login rejects with 0, gets a
		// toast and nothing is sent.
		if (StringUtil.emptyOrNull(number)) {
			CommonUtil.showToast("请输入正确的手机号");
			return;
		} 
		// Numbers not starting with "1" get a continue/cancel dialog instead of a request;
		// sendVerifyCode is called directly only for numbers starting with "1".
		if (0 == PersonUtil.isMobileNumber_login(number)) {
			CommonUtil.showToast("请输入正确的手机号");
			return;
		}

		// 非1开头的号码视为非大陆手机号
		if (!number.startsWith("1"))
        {
            // 非大陆手机弹框提示
            CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, MOBILEPASSOWORD_CHECK_ERROR)
					.setBackable(true)
					.setSpaceable(true)
					.setPostiveText("继续").setNegativeText("取消")
					.setDialogContext("该手机号码不是大陆手机，请确认你输入的手机号码正确").creat();
			CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());
        }
		else
        {
            // 国内手机
            sendVerifyCode();
        }
	}

	
	/**
	 * Sends the code request for mobileNumber, not for the field text, so the stored number must
	 * already be set.
	 */
	private void sendVerifyCode() {
		if (getActivity() != null) {
			// Cleaned before each send, so sendCodeCallback sees only the result of this request
			// in the shared object.
			smsSendRequest = DynamicPwdRequest.getInstance();
			smsSendRequest.clean();
			
			SenderResultModel resultModel = LoginSender.getInstance().sendGetDynamicPassword(mobileNumber, smsSendRequest, false);
			CtripBussinessExchangeModel model = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					resultModel).setJumpFirst(false).setProcessText("获取中 ...")
					.setbIsCancleable(false).setbIsShowErrorInfo(true)
					.setbShowCover(true).create();
			model.addServerInterface(sendCodeCallback);
			CtripServerManager.getTargetNow(model, this, getActivity());
		}
	}
   /**
    * 使用动态密码登录 
    */
	protected void doDynLogin() {
		// More than five failures, meaning six or more, block sending until verifyFailCount is
		// reset by a resend click.
		if (verifyFailCount > 5) {
			CommonUtil.showToast("该手机验证次数已达上限，请稍候再试");
		} else {
			String verifyCode = verifyCodeEdit.getEditorText();
			// The checks run in order: empty code, then a format check for four characters through
			// PersonUtil.isVerifyCode, then a non-empty stored number. Nothing is sent if the
			// number is empty.
			if (StringUtil.emptyOrNull(verifyCode))
            {
				if (getResources() != null) {

					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, MOBILEVERIFYCODE_CHECK_ERROR)
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(getResources().getString(R.string.error_no_verifycode)).creat();

					CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());
				}
            }
			
			else if (0 == PersonUtil.isVerifyCode(verifyCode, 4))
            {
                // 验证码输入不对，是否规范格式
				if (getResources() != null) {

					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, MOBILEVERIFYCODE_CHECK_ERROR)
							.setBackable(true)
							.setSpaceable(true)
							.setDialogContext(getResources().getString(R.string.wrong_verifycode_attention)).creat();
					CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());
				}
            }
			else if (!mobileNumber.equals(""))
            {
                // 请求动态密码登录
                loginWithVerifyCode();
            }
		}
	}

    /**
     * Sends the stored number together with the code typed in the field, and attaches
     * verifyCallback.
     */
    private void loginWithVerifyCode() {
		if (getActivity() != null) {
			
			SenderResultModel resultModel =LoginSender.getInstance().sendDynamicPasswordLogin(mobileNumber,verifyCodeEdit.getEditorText(),LoginEntranceEnum.Login);
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder= new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel).setJumpFirst(false)
					.setProcessText("登录中 ...").setbIsCancleable(false)
					.setbIsShowErrorInfo(true).setbShowCover(true);
			 // Overwrites the token from any pending password login, so only this latest request
			 // is accepted on success.
			 requestToken = resultModel.getToken();
			CtripBussinessExchangeModel model = builder.create();
			model.addServerInterface(verifyCallback);
			CtripServerManager.getTargetNow(model, this, getActivity());
          }
    }
	/**
	 * Saves the typed name under both account keys, then saves the login choices and tells the
	 * activity that a member has logged in.
	 */
	private void saveLoginInfo(String uid,String userPwd){
		LoginPreferenceStore.saveString("USER_ACCOUNT_NAME", uid);
		LoginPreferenceStore.saveString("USER_ID", uid);
		
		//登陆成功保存登陆密码
		if ("T".equals(autoLoginFlag)) {
			// An encryption failure is only logged; the stored password is left as it was.
			try {
				userPwd = EncryptUtil.encrypt(userPwd);
				LoginPreferenceStore.saveString("USER_PWD", userPwd);

			} catch (Exception e) {
				LogUtil.d("登录加密UID和密码出错", e);
			}
		}
		
		// 保存用户登录配置
		saveLoginChoice();
		
		// The activity is notified only if it implements CtripLoginInterface.
		if(getActivity()!=null&&getActivity() instanceof CtripLoginInterface){
			CtripLoginInterface loginActivityInterface = (CtripLoginInterface) getActivity();
			if(loginActivityInterface!=null){
				loginActivityInterface.onMemberLogin(true);
			}
		}
	}
	/**
	 * 登录成功回调
	 */
	private void onLoginSuccess() {
		
		// 跟新登录状态
		CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", autoLoginFlag);
		// The session is updated with autoLoginFlag before the activity's onMemberLogin is called.
		if (getActivity() != null && getActivity() instanceof CtripLoginInterface) { 
			CtripLoginInterface loginActivityInterface = (CtripLoginInterface) getActivity();
			if (loginActivityInterface != null) {
				loginActivityInterface.onMemberLogin(true);
			}
		}
	}

	/**
	 * Clears the static visibility flag and unregisters the SMS receiver registered in
	 * onCreateView. The activity must still be present here.
	 */
	@Override
	public void onDestroyView() {
		bIsVisiable = false;
		CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
		getActivity().unregisterReceiver(smsReceiver);
		super.onDestroyView();
	}

	/**
	 * Dialog button callbacks do nothing, so every dialog shown by this fragment simply closes on
	 * any button.
	 */
	@Override
	public void onPositiveBtnClick(String DlgVendorID) {
	}

	@Override
	public void onNegtiveBtnClick(String DlgVendorID) {
	}

	@Override
	public void onSingleBtnClick(String DlgVendorID) {
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs its body only on the first layout pass. If the screen is taller than the content plus
	 * the title bar, the scroll area is stretched to fill it.
	 */
	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			if (firstLayout && layoutHeight == 0) {
				firstLayout = false;
				layoutHeight = scrollLayout.getMeasuredHeight();

				// 标题栏高度
				int title_view_hight = mCtripTitleView.getMeasuredHeight();

				// For example, with screenHeight 1800, content 1200 and title 150: since 1800 >
				// 1350, the height becomes 1800 - 150 = 1650.
				if (screenHeight > (layoutHeight + title_view_hight)) {
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							screenHeight - title_view_hight);
					scrollLayout.setLayoutParams(params);
				}

			}
		}
	};
	/**
	 * Enter key-down hides the keyboard and does the same per-mode action as the login button, but
	 * without the double-click guard.
	 */
	private View.OnKeyListener enterKeyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean bIsHandle = false;
			// Only Enter key-down is consumed; all other keys return false and reach the editor.
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
	            if (inputManager.isActive())
	            {
	                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	            }
	            if(loginMode==0)
	            {
	            	doLogin();
	            }
	            if (1==loginMode)
	            {
	            	if (codeCounting == true) {
        				if (getResources() != null) {
        					CtripDialogType dialogType = CtripDialogType.SINGLE;
        					CtripDialogExchangeModel model = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
        							dialogType, GETBACK_IN_COUNT)
        							.setBackable(true)
        							.setSpaceable(true)
        							.setDialogContext(
        									"每隔60s才能获取一次动态密码").creat();
        					CtripDialogManager.showDialogFragment(getFragmentManager(), model, CommonSimpleLoginFragment.this, getActivity());
        				}
        			} else {
        				doSendMobileNumber(false);
        			}
	            }
	            if(2==loginMode)
	            {
	            	doDynLogin();
	            }
	            bIsHandle = true;
			}
			return bIsHandle;
		}
	};

	/**
	 * The clear button shows only while the field has focus and holds text; the state is checked
	 * again on each focus change.
	 */
	private View.OnFocusChangeListener userFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			v.setSelected(hasFocus);
			mUserEdInfoBar.showClearButton(hasFocus
					&& !StringUtil.emptyOrNull(mUserEdInfoBar.getmEditText()
							.getText().toString()));
		}
	};

	private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			v.setSelected(hasFocus);
			passwordEdit.showClearButton(hasFocus
					&& !StringUtil.emptyOrNull(passwordEdit.getmEditText()
							.getText().toString()));
		}
	};
	/**
	 * The title logo works as back. Modes 0 and 1 leave the screen, while mode 2 returns to
	 * phone-number entry.
	 */
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

		@Override
		public void onLogoClick(View view) {
			CtripInputMethodManager.hideSoftInput(mUserEdInfoBar.getmEditText());
			CtripInputMethodManager.hideSoftInput(verifyCodeEdit.getmEditText());
			// Both keyboards are hidden first, so no input stays open after the switch or exit.
			switch (loginMode)
            {
                case 0:
                	goBack();
                    break;
                case 1:
                	goBack();
                    break;
                case 2:
                	switchToMobileMode();
                    break;
            }
			
		}

		@Override
		public void onTitleClick(View view) {
		}

		@Override
		public void onButtonClick(View view) {
		}
		
	};
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		attached = true;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		attached = false;
	}


	/**
	 * Reports whether the fragment is between onAttach and onDetach.
	 */
	public boolean isOnAttach() {
		return attached;
	}


}
