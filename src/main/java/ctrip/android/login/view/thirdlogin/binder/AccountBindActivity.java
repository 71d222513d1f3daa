/*
 * Lets a user who arrived through third-party login link an existing account by typing an account
 * and a password. A tap on the bind button checks both fields and the network, shows a progress
 * dialog the user cannot dismiss, and sends a bind request with the token, source and entrance
 * held by ThirdPartyLoginManager. Results come back as event-bus events, which are received only
 * between onStart and onStop. A token result carrying a ticket starts a user-summary request whose
 * id is kept in loginRequestId. A member-task result in the THIRD_PART scene completes the login,
 * and failures dismiss the dialog and show the subtitle cached in OtherSecurityPolicyPageCache.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.bus.Bus;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.manager.result.LoginResults.BaseResult;
import ctrip.android.login.manager.result.LoginResults.MemberTaskResult;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绑定账号页面
 */
public class AccountBindActivity extends CtripBaseActivity implements
		CtripHandleDialogFragmentEvent {
	
	private CtripTitleView titleView;
	private CtripEditableInfoBar accountInfoBar;
	private CtripEditableInfoBar passwordInfoBar;
	private Button bindButton;
	/**
	 * Holds the most recently shown progress dialog and is null until one is shown;
	 * dismissProgressDialog checks for that.
	 */
	private CtripBaseDialogFragmentV2 progressDialog;
	/**
	 * Id returned by getUserSummary; onEvent(BaseResult) acts only on failed results whose message
	 * equals it.
	 */
	private String loginRequestId;
	private String bindRequestId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its findViewById lookups depend on it.
		setContentView(R.layout.common_account_bind);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop means results posted while the activity is
		// stopped are not delivered to it.
		CtripEventBus.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CtripEventBus.unregister(this);
	}
	
	private void initViews(){
		titleView = (CtripTitleView) findViewById(R.id.bind_title_view);
		accountInfoBar = (CtripEditableInfoBar) findViewById(R.id.account_edInfoBar);
		passwordInfoBar = (CtripEditableInfoBar) findViewById(R.id.password_edInfoBar);
		// Both labels get the same 75dp width so the account and password rows line up.
		accountInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75.0F));
		passwordInfoBar.setLabelWidth(DeviceInfoUtil.getPixelFromDip(75.0F));
		bindButton = (Button)findViewById(R.id.account_bind_button);
		bindButton.setOnClickListener(bindClickListener);
		titleView.setOnTitleClickListener(titleClickListener);
	}
	
	/**
	 * Only THIRD_PART scene results are handled, and the dialog is dismissed before branching. A
	 * successful result whose taskType is CHANGE_PASSWORD and whose subTaskType is FORCE goes to
	 * handleForceChangePwd. Every other result, including one with success false, goes through
	 * onLoginSuccess.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MemberTaskResult result){
		if (SceneType.THIRD_PART == result.getSceneType()) {
	        dismissProgressDialog();
			if (result.success) {
				if (StringUtil.equals(result.response.taskType, TaskType.CHANGE_PASSWORD.getCode())
						 && StringUtil.equals(result.response.subTaskType, SubTaskType.FORCE.getCode())) {
					//强制修改密码
					handleForceChangePwd(result);
				} else {
					onLoginSuccess(result.getUserInfo(), result.getWidgetType());
				}
			} else {
				onLoginSuccess(result.getUserInfo(), result.getWidgetType());
			}
		}
	}
	
	/**
	 * 处理强制修改的情况
	 *
	 * @param result
	 */
	private void handleForceChangePwd(MemberTaskResult result) {
		// Shows the server's task description, logs out through the "login/logOut" bus call with
		// the "forceChangePwd" reason, then closes the screen.
		CommonUtil.showToast(result.response.taskDesc);
		Bus.callData(null, "login/logOut", "forceChangePwd");
		finish();
	}
	
	private void onLoginSuccess(UserInfoViewModel viewModel, LoginWidgetTypeEnum widgetType) {
		// Sets the shared third-party success flag after completing the login;
		// ToAccountBindActivity reads that flag in onResume and finishes, so both screens close.
		LoginSender.getInstance().completeLogin(viewModel, true, widgetType, true);
		UserInfoViewModel userModel = CtripLoginManager.getUserModel();
		LogUtil.d("tag", "success userId: " + userModel.userID + "userName: " + userModel.userName);
		CtripLoginManager.setThirdLoginSuccess(true);
		finish();
	}
	
	private void validateAndBind(String userId,String password){
		
		// The account is checked before the password, so when both are empty only the account
		// prompt is shown and no request is sent.
		if (StringUtil.emptyOrNull(userId)) {
			CommonUtil.showToast("请输入账号");
		} else if(StringUtil.emptyOrNull(password)) {
			CommonUtil.showToast("请输入密码");
		} else {
			bindAccount(userId,password);
		}
	}
	
	private void showProgressDialog(String message, String tag) {
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
		// Back, outside taps and business cancel are all disabled, so the dialog stays until a
		// result handler dismisses it. This activity is passed as the handler for the dialog's
		// button events.
		builder.setBackable(false).setSpaceable(false).setDialogContext(message).setBussinessCancleable(false);
		progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 绑定SOTP
	 * @param userId
	 * @param password
	 */
	private void bindAccount(String userId,String password) {
		// Without a network a toast is shown and neither the dialog nor the request is started.
		if (!NetworkStateUtil.checkNetworkState()) {
			CommonUtil.showToast(ResoucesUtils.getString(R.string.net_load_error));
		} else {
			showProgressDialog("请稍候...", "sendBindCtripAccountThirdPartyLogin");
			bindRequestId = LoginSender.getInstance()
					.bindCtripAccountThirdPartyLogin(ThirdPartyLoginManager.weChatAccessToken, userId, password,
							ThirdPartyLoginManager.getInstance().thirdPartySource,
							ThirdPartyLoginManager.getInstance().loginEntrance, LoginWayEnum.App);
		}
	}
	
	private View.OnClickListener bindClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view.getId() == R.id.account_bind_button){
				String userId = accountInfoBar.getEditorText();
				String password = passwordInfoBar.getEditorText();
				LogUtil.d("tag", "userId:"+userId);
				validateAndBind(userId,password);
			}
		}
	};
	
	private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {
		
		@Override
		public void onTitleClick(View view) {
		}
		
		@Override
		public void onLogoClick(View view) {
		}
		
		@Override
		public void onButtonClick(View view) {
		}
	};

	@Override
	public void onPositiveBtnClick(String tag) {
		// Only the "net_notavailable" tag is acted on. It fetches a channel number through
		// "call/getChannelNumber" and passes it to "call/goCall".
		if ("net_notavailable".equals(tag)) {
		Bus.callData(AccountBindActivity.this, "call/goCall", AccountBindActivity.this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
	}
	
	/**
	 * A successful token result with a non-empty extra uses that extra as the ticket for the
	 * summary request, and the dialog stays open. With an empty extra the message is read from
	 * OtherSecurityPolicyPageCache, as it is for unsuccessful token results.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginResults.TokenResult result) {
		if (result.success && !StringUtil.emptyOrNull(result.extra)) {
			// The progress dialog is left open; a later member-task or failed BaseResult event
			// dismisses it.
			loginRequestId = LoginSender.getInstance()
					.getUserSummary(true, result.extra, SceneType.THIRD_PART, LoginWidgetTypeEnum.MobileLogin, null);
		} else {
			//绑定失败或token为空, 表示有提示信息，拿到缓存显示提示信息
			dismissProgressDialog();
			OtherSecurityPolicyPageCache cache = OtherSecurityPolicyPageCache.getInstance();
			LogUtil.d("tag", "login error message:" + cache.subtitle);
			// Clearing the flag keeps ToAccountBindActivity from finishing when it resumes.
			CtripLoginManager.setThirdLoginSuccess(false);
			CommonUtil.showToast(cache.subtitle);
			LogUtil.d("tag", "bind account result fail message " + result.code
					+ "errcode:" + result.detail);
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BaseResult result) {
		// Before any summary request, loginRequestId is null, so this equals check fails and no
		// result is handled.
		if(result.message.equals(loginRequestId) && !result.success){
			dismissProgressDialog();
			OtherSecurityPolicyPageCache cache = OtherSecurityPolicyPageCache.getInstance();
			LogUtil.d("tag", "login error message:" + cache.subtitle);
			CtripLoginManager.setThirdLoginSuccess(false);
			CommonUtil.showToast(cache.subtitle);
			LogUtil.d("tag", "bind account result fail message " + result.code
					+ "errcode:" + result.detail);
		}
	}
}
