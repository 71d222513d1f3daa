/*
 * Runs a Sina Weibo OAuth login inside a WebView and then signs the user in through the server.
 * onCreate sets up the Weibo SDK, shows either a progress dialog or a network-error dialog, and
 * loads the static authorizeUrl. handleRedirect parses redirect URLs into success, cancel or error
 * calls on authListener. A handler message with arg1 0 passes an access token to
 * checkAccountStatus, whose server result leads either to autoBindThirdAccount or to
 * openBindActivity. Later steps read static fields of ThirdLoginInfo, such as sourceType and
 * thirdToken, and the server callbacks write thirdToken.
 */
package ctrip.android.login.view.thirdlogin;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.util.Utility;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.login.R;
import ctrip.android.login.model.ThirdLoginInfo;
import ctrip.android.login.view.thirdlogin.binder.ToThirdAccountBindActivity;
import ctrip.base.core.util.CallUtil;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.base.logical.util.ChannelManageUtil;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.business.enumclass.LoginWayEnum;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;
import ctrip.sender.widget.LoginSender;
import ctrip.viewcache.login.LoginCacheBean;
import ctrip.viewcache.login.OtherThirdAccountCacheBean;

/**
 * 新浪微博授权
 * 
 */
public class WeiBoAuthorizeActivity extends CtripBaseActivityV2 implements CtripExcuteDialogFragmentCallBack,
		CtripSingleDialogFragmentCallBack{
	
	/**
	 * Static and read only in initWebView, so it must hold the authorize address before onCreate
	 * runs; whatever it holds at that moment is what the WebView loads.
	 */
	public static String authorizeUrl="";
	/**
	 * Receives the three outcomes that handleRedirect sorts a redirect into: complete, cancel or
	 * exception.
	 */
	public WeiboAuthResultListener authListener = new WeiboAuthResultListener(this);
	
	private Weibo weibo;
	WebView webView;
	Oauth2AccessToken accessToken;
	private SharedPreferences preferences;
	
	// 处理授权结果消息：0 为成功，1、2 显示提示信息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the activity is finishing are dropped, so no server call
			// or toast starts against a closing screen.
			if (!isFinishing()) {
				switch (msg.arg1) {
				case 0: {
					// The token comes from the data bundle under "access_token" and goes on
					// unchecked, even if it is null.
					String token = msg.getData().getString("access_token");
					checkAccountStatus(token);
					break;
				}
				case 1:
				case 2:
					// For codes 1 and 2 the text travels in msg.obj and must be a String; a null
					// or empty text shows nothing.
					String message = (String)msg.obj;
					if(!StringUtil.emptyOrNull(message)){
						CommonUtil.showToast(message);
					}
					
					break;
				}
			}
		}
	};

	// 连接超时(超时后取消可返回client主界面)
	Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			// Acts only while the page is still below 100 percent loaded; if loading has finished,
			// the timer does nothing and the activity stays open.
			if (!isFinishing() && WeiBoAuthorizeActivity.this.webView != null && WeiBoAuthorizeActivity.this.webView.getProgress() < 100) {
				Toast.makeText(WeiBoAuthorizeActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
				// Closes the "weiboAuth" progress dialog before the activity finishes.
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "weiboAuth");
				removeTimeoutAndFinish(this);
			}
		}
	};
	
	/**
	 * Removes the runnable from the handler before finishing, so a pending timeout cannot fire
	 * after the activity closes.
	 */
	private void removeTimeoutAndFinish(Runnable runnable){
		handler.removeCallbacks(runnable);
		finishCurrentActivity(); 
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ctlogin_weibo_auth_layout);
		weibo=Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://accounts.example/Member/SinaLogin/SinaOAuthCallBack2.aspx",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		preferences = PreferenceManager.getDefaultSharedPreferences(CtripBaseApplication.getInstance());
		// The network check picks the dialog: a progress dialog that back and outside taps cannot
		// dismiss, or an error dialog with dial and acknowledge buttons.
		if (NetworkStateUtil.checkNetworkState()) {
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "weiboAuth");
			builder.setDialogContext(this.getString(R.string.ctlogin_weibo_loading_auth_page)).setBackable(false)
					.setSpaceable(false);

			CtripDialogExchangeModel model = builder.creat();
			CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), model, null, this);
		} else {
			CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "net_error");
			builder.setDialogTitle(this.getString(R.string.ctlogin_commom_error_net_unconnect_title))
					.setDialogContext(this.getString(R.string.ctlogin_commom_error_net_unconnect))
					.setPostiveText(
							CtripBaseApplication.getInstance().getApplicationContext()
									.getString(R.string.ctlogin_dial))
					.setNegativeText(this.getString(R.string.ctlogin_yes_i_konw));

			CtripDialogExchangeModel model = builder.creat();
			CtripDialogManager.showDialogFragment(this.getSupportFragmentManager(), model, null, this);
		}
		// Runs in both branches; when offline, initWebView still loads the page but installs no
		// auth WebViewClient.
		initWebView();

	}

	@Override
	public void onSingleBtnClick(String tag) {
		// Both auth dialog tags make the single button cancel the timeout and close the activity.
		if ("weiboAuth".equals(tag) || "weiboAuthorizing".equals(tag)) {
			removeTimeoutAndFinish(timeoutRunnable);
		} 
	}
	@Override
	public void onPositiveBtnClick(String tag) {
		if ("net_error".equals(tag)) {
			// The positive button of the network error dialog dials the number from
			// ChannelManageUtil.
			CallUtil.makeCall(this, ChannelManageUtil.getTelNumberStr(), null, null);
		}
	}
	@Override
	public void onNegtiveBtnClick(String tag) {
		// Any negative button closes the activity, whatever the dialog tag.
		finish();
	}
	
	private void initWebView(){
		webView=(WebView) this.findViewById(R.id.web_authorize);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// 不保存用户名密码
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setSavePassword(false);

		// 有网络时才设置授权回调的 WebViewClient
		if (NetworkStateUtil.checkNetworkState()) {
			webView.setWebViewClient(new WeiboAuthWebViewClient(this));
		}

		webView.loadUrl(authorizeUrl);
		webView.requestFocus();
	}
	
	
	/**
	 * Utility.parseUrl splits the URL parameters into a Bundle; for example
	 * "...?error=access_denied" calls onCancel, "...?error_code=5" calls onWeiboException with
	 * code 5, and a URL with neither key passes all its parameters to onComplete. Any exception,
	 * from parsing or from the listener, is printed and swallowed.
	 */
	final void handleRedirect(WebView view, String url) {
		
		try {
			Bundle values = Utility.parseUrl(url);

			String error = values.getString("error");
			String error_code = values.getString("error_code");
			
			if (error == null && error_code == null) {
			
				authListener.onComplete(values);
				
			} else if ("access_denied".equals(error)) {
				authListener.onCancel();

			} else {
				authListener.onWeiboException(new WeiboException(error, StringUtil.toInt(error_code)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 检测第三方账号的状态，是否已经进行绑定 然后开始进行下一步操作
	 * 
	 * @param accessToken
	 */
	public void checkAccountStatus(String accessToken) {

		// The request carries the current ThirdLoginInfo.sourceType; the callbacks read the
		// outcome from the OtherThirdAccountCacheBean singleton, not from the ResponseModel.
		SenderResultModel senderResultModel = LoginSender.getInstance().sendCheckThirdAccountStatusV2(
				ThirdLoginInfo.sourceType, accessToken);
		// 调用服务
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
		// The request shows a covering progress view with the wait text, can be cancelled, and
		// displays server errors.
		builder.setJumpFirst(false);
		builder.setbIsShowErrorInfo(true);
		builder.setbShowCover(true);
		builder.setbIsCancleable(true);
		builder.setProcessText("请稍候...");
		builder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel senderModel) {
			}

			@Override
			public void bussinessSuccess(String tag, ResponseModel result, boolean isNetWorkData) {

				// 获取当前回调的model
				OtherThirdAccountCacheBean tempBean = OtherThirdAccountCacheBean.getInstance();
				int resultCode = tempBean.result;
				// thirdToken is overwritten with the token from the bean before branching, because
				// autoBindThirdAccount and openBindActivity both read it.
				ThirdLoginInfo.thirdToken = tempBean.accessToken;
				LogUtil.d("tag", "reuslt success message" + resultCode);
				// A result of 0 starts the automatic bound login; any other value opens the
				// binding screen.
				if (resultCode == 0) {
					autoBindThirdAccount(); 
				} else {
					// 跳转至第三方账号绑定界面;
					openBindActivity();
				}

			}

			@Override
			public void bussinessFail(String tag, ResponseModel result, boolean isNetWorkData) {
				// 获取当前回调的model
				OtherThirdAccountCacheBean tempBean = OtherThirdAccountCacheBean.getInstance();
				String messageString = tempBean.resultMessage;
				// A server message takes priority; otherwise a per-source error text is shown, and
				// a source other than sina, qq or renren shows nothing.
				if(!StringUtil.emptyOrNull(messageString)){
					CommonUtil.showToast(messageString);
				}
				else{
					switch (ThirdLoginInfo.sourceType) {
					case sina:
						CommonUtil.showToast(getString(R.string.weibo_login_error));
						break;
					case qq:
						CommonUtil.showToast(getString(R.string.qq_login_error));
						break;
					case renren:
						CommonUtil.showToast(getString(R.string.renren_login_error));
						break;
					default:
						break;}		
				}
				// Every failure path closes the activity after any toast.
				finishCurrentActivity();

			}
			@Override
			public void bussinessCancel(String tag, ResponseModel result) {

			}
		});

		CtripServerManager.getTargetNow(builder.create(), null, this);
	}

	

	/**
	 * 根据绑定的账号机型第三方登录
	 */
	final void autoBindThirdAccount() {

		// The request uses the static token, source type and account info, so it depends on
		// checkAccountStatus having set thirdToken first.
		SenderResultModel senderResultModel = LoginSender.getInstance().sendAutoBindThirdPartyLogin(
				ThirdLoginInfo.thirdToken, ThirdLoginInfo.sourceType, ThirdLoginInfo.thirdAccountInfo,
				LoginWayEnum.App);
		// 调用服务
		CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
		// 设置进度条
		builder.setJumpFirst(false);
		builder.setbIsShowErrorInfo(true);
		builder.setbShowCover(true);
		builder.setbIsCancleable(true);    
		builder.setProcessText("请稍候...");
		builder.addServerInterface(new BaseServerInterface() {

			@Override
			public void bussinessStar(SenderResultModel senderModel) {
			}

			@Override
			public void bussinessSuccess(String tag, ResponseModel result, boolean isNetWorkData) {
				// 成功的处理，本页面关闭关闭页面修改第三方登陆状态
				UserSessionManager.getCachedUserModel();
				// Sets the app-wide third-login success flag before closing, so it is already set
				// when the activity finishes.
				CtripBaseApplication.getInstance().setThirdLoginSuccess(true);
				WeiBoAuthorizeActivity.this.finish();
			}

			@Override
			public void bussinessFail(String tag, ResponseModel result, boolean isNetWorkData) {
				// 失败：错误码 90001 时提示重试，否则关闭页面
				LoginCacheBean.getInstance(); 
				// Error 90001 shows a retry toast and keeps the page open; any other failure,
				// including a null result, closes it.
				if(result != null && result.getErrorCode() == 90001){
					CommonUtil.showToast("抱歉！加载失败，请重试。");
					return;
				}
				WeiBoAuthorizeActivity.this.finish();
			}
			@Override
			public void bussinessCancel(String tag, ResponseModel result) {
				
			}
		});

		CtripServerManager.getTargetNow(builder.create(), null, this);
	}
	
	
	/**
	 * Starts the bind screen from the application context only when thirdToken is non-empty;
	 * otherwise nothing happens. In neither case does this activity finish here.
	 */
	final void openBindActivity() {
		// 跳转至第三方账号绑定界面
		Intent intent = new Intent(CtripBaseApplication.getInstance().getApplicationContext(), ToThirdAccountBindActivity.class);
		if(!TextUtils.isEmpty(ThirdLoginInfo.thirdToken)){
			startActivity(intent);
		}
	}
}
