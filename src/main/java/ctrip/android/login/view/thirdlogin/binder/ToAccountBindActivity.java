/*
 * Entry screen after third-party authorization that offers two paths: open AccountBindActivity to
 * link an existing account, or bind automatically through autoBindWeChat. On creation it clears
 * the shared third-party success flag and shows a nickname. The nickname comes from default
 * SharedPreferences or, when none is stored, from a POST to the "user_info_url" extra, whose
 * parsed name (or null) reaches nickNameHandler on the main thread. Auto-binding chains two SOTP
 * callbacks: the bind returns a ticket, and that ticket feeds a user-summary request whose outcome
 * sets the flag or shows an error. onResume finishes the screen once the flag is true, and
 * member-task events are handled as in AccountBindActivity.
 */
package ctrip.android.login.view.thirdlogin.binder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.http.CtripHTTPCallbackV2;
import ctrip.android.http.CtripHTTPClientV2;
import ctrip.android.http.CtripHttpFailure;
import ctrip.android.http.CtripHttpResponse;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.businessBean.ThirdPartLoginResponse;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.SubTaskType;
import ctrip.android.login.manager.TaskType;
import ctrip.android.login.manager.callback.SotpCallback;
import ctrip.android.login.manager.result.LoginResults.MemberTaskResult;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定账号页面
 *
 */
public class ToAccountBindActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
	
	private SharedPreferences preferences;
	
	private TextView nickNameView;
	private Button toBindButton;
	private Button enterCtripButton;
	/**
	 * Filled from the "openid" field of the user-info response and forwarded to
	 * AccountBindActivity. It stays null when the nickname came from preferences.
	 */
	private String openId;
	private String thirdLoginRequestId;
	private CtripBaseDialogFragmentV2 progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resetting first keeps onResume from finishing this screen at once because of a true
		// value left by an earlier login.
		CtripLoginManager.setThirdLoginSuccess(false);
		setContentView(R.layout.common_to_account_bind);
		initViews();
		loadNickName();
	}
	
	private void initViews(){
		nickNameView = (TextView) findViewById(R.id.nickNameTitle);
		toBindButton = (Button)findViewById(R.id.to_account_bind_button);
		enterCtripButton = (Button)findViewById(R.id.enter_ctrip_button);
		toBindButton.setOnClickListener(clickListener);
		enterCtripButton.setOnClickListener(clickListener);
	}
	
	/**
	 * 加载微信昵称
	 */
	private void loadNickName(){
		preferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
		// A stored nickname is shown directly, with no network request.
		String nickName = preferences.getString("weixin_nick_name", "");
		if(!TextUtils.isEmpty(nickName)){
			nickNameView.setText(String.format(getString(R.string.nick_name_titel), nickName));
		}else {
			Bundle bundle = getIntent().getExtras();
			// Missing extras give an empty URL, which skips the request and leaves the title
			// unset.
			String userInfoUrl = bundle != null ? bundle.getString("user_info_url") : "";
			if(!TextUtils.isEmpty(userInfoUrl)){
				JSONObject data = new JSONObject();
				CtripHTTPClientV2 client = CtripHTTPClientV2.getInstance();
				// The "login_tag" dialog tag lets nickNameHandler remove the dialog by tag as
				// well.
				CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "login_tag");
				builder.setBussinessCancleable(false).setDialogContext(CtripBaseApplication.getInstance().getResources().getString(R.string.ctlogin_waiting_tip));
				final CtripProcessDialogFragmentV2 processDialog = (CtripProcessDialogFragmentV2) CtripDialogManager
					.showDialogFragment(getSupportFragmentManager(), builder.creat(), null, this);
				// The request body is an empty JSON object.
				client.asyncPost(userInfoUrl, data.toString(), new CtripHTTPCallbackV2() {
					
					@Override
					public void onFailure(CtripHttpFailure httpFailure) {
						// A failed request sends a null name, which makes the handler show a
						// load-error toast and keep the screen open.
						processDialog.dismissSelf();
						Message msg = nickNameHandler.obtainMessage();
						msg.obj = null;
						msg.sendToTarget();
					}
					
					@Override
					public void onResponse(CtripHttpResponse httpResponse) throws IOException {
						processDialog.dismissSelf();
						// The body is decoded as UTF-8; an IOException while reading it propagates
						// out of onResponse without sending a message.
						String respStr = new String(httpResponse.getResponse().body().bytes(), "utf-8");
						LogUtil.d("sendQQAuthorize & respStr = " + respStr);
						// An empty body and a JSON parse failure both send null. openId is
						// assigned on this callback thread before the message is posted.
						if(!TextUtils.isEmpty(respStr)){
							try {
								JSONObject json = new JSONObject(respStr);
								// optString returns "" when the key is missing, so a response
								// without "nickname" sends an empty string rather than null.
								String name = json.optString("nickname");//取到用户昵称
								openId = json.optString("openid");//取到用户id
								Message msg = nickNameHandler.obtainMessage();
								msg.obj = name;
								msg.sendToTarget();
							} catch (JSONException e) {
								e.printStackTrace();
								Message msg = nickNameHandler.obtainMessage();
								msg.obj = null;
								msg.sendToTarget();
							}
						}else {
							Message msg = nickNameHandler.obtainMessage();
							msg.obj = null;
							msg.sendToTarget();
						}
						
					}
				});
			}
		}
	}	
	
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it uses that
	 * thread's looper, and view updates from the HTTP callbacks run there.
	 */
	Handler nickNameHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "login_tag");
			if(msg.obj != null){
				LogUtil.d("tag", "nickName:"+msg.obj.toString());
				preferences = PreferenceManager.getDefaultSharedPreferences(ToAccountBindActivity.this);
				preferences.edit().putString("weixin_nick_name", msg.obj.toString());
				// A non-null but empty name, for example from a response without "nickname", shows
				// the error toast and closes the screen. A null name only shows the toast.
				if(!TextUtils.isEmpty(msg.obj.toString())){
					nickNameView.setText(String.format(getString(R.string.nick_name_titel), msg.obj.toString()));
				}else {
					CommonUtil.showToast(ToAccountBindActivity.this.getString(R.string.net_load_error));
					finish();
				}
			}else {
				CommonUtil.showToast(ToAccountBindActivity.this.getString(R.string.net_load_error));
			}
		}
		
	};
	
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if(id == R.id.to_account_bind_button){
				// openId goes along as the "openid" extra and may be null.
				Intent intent = new Intent(ToAccountBindActivity.this, AccountBindActivity.class);
				intent.putExtra("openid", openId);
				startActivity(intent);
			}else if(id == R.id.enter_ctrip_button){
				autoBindWeChat();
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from a successful AccountBindActivity leaves the flag true, so this screen
		// closes too.
		if (CtripLoginManager.isThirdLoginSuccess()) {
			LogUtil.d("tag", "ToAccountBindActivity finished on Resume");
			finish();
		}
	}
	
	private void showProgressDialog(String message, String tag) {
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, tag);
		builder.setBackable(false).setSpaceable(false).setDialogContext(message);
		// Same settings as the other progress dialog: it cannot be closed by back, by an outside
		// tap or by business cancel.
		progressDialog = CtripDialogManager.showDialogFragment(getSupportFragmentManager(), builder.setBussinessCancleable(false).creat(), null, this);
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		CtripEventBus.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CtripEventBus.unregister(this);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MemberTaskResult result) {
		// Only THIRD_PART results are handled. A forced password change is the one special case,
		// and a failed result is logged and then still passed to onLoginSuccess.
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
				LogUtil.e("get member task failed");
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
		CommonUtil.showToast(result.response.taskDesc);
		Bus.callData(null, "login/logOut", "forceChangePwd");
		finish();
	}
	
	private void onLoginSuccess(UserInfoViewModel viewModel, LoginWidgetTypeEnum widgetType) {
		LoginSender.getInstance().completeLogin(viewModel, true, widgetType, true);
		// The user fields are read from the event's view model rather than from CtripLoginManager.
		LogUtil.d("tag", "userId:"+viewModel.userID+"userName:"+viewModel.userName);
		CtripLoginManager.setThirdLoginSuccess(true);
		finish();
	}
	
	/**
	 * 微信自动登陆
	 */
	private void autoBindWeChat(){
		// Without a network only a toast is shown; no dialog appears and no request is sent.
		if (!NetworkStateUtil.checkNetworkState()) {
			CommonUtil.showToast(getString(R.string.net_load_error));
		} else {
			showProgressDialog("请稍候...", "sendAutoBindThirdPartyLogin");
			thirdLoginRequestId = LoginSender.getInstance()
					.autoBindThirdPartyLogin(ThirdPartyLoginManager.weChatAccessToken, ThirdPary_SourceType.WeChat,
							ThirdPartyLoginManager.getInstance().loginEntrance, LoginWayEnum.App,
							new SotpCallback() {

								@Override
								public void onResult(BusinessResponseEntity responseEntity, SOTPClient.SOTPError sotpError) {
									// The flag is cleared as soon as the bind answers, before the
									// summary request is made.
									CtripLoginManager.setThirdLoginSuccess(false);
									if (sotpError == null) {
										ThirdPartLoginResponse responseBean = (ThirdPartLoginResponse) responseEntity
												.getResponseBean();
										// A result of 0 sends the returned ticket to the summary
										// request. Any other result, or an SOTP error, only
										// dismisses the dialog, and no message is shown.
										if (responseBean.result == 0) {
											//查询绑定帐号
											LoginSender.getInstance().getUserSummary(
													false, responseBean.ticket, SceneType.THIRD_PART, LoginWidgetTypeEnum.ThirdPartType, new SotpCallback() {
														
														@Override
														public void onResult(BusinessResponseEntity entity, SOTPClient.SOTPError sotpError) {
															// The dialog is dismissed before the summary outcome
															// is inspected, so it closes on error as well.
															dismissProgressDialog();
															if (sotpError == null) {
																UserSummaryInfoResponse responseBean = (UserSummaryInfoResponse) entity
																		.getResponseBean();
																if (responseBean.result == 0) {
																	// Success only sets the flag; this callback does not
																	// finish the screen itself.
																	CtripLoginManager.setThirdLoginSuccess(true);
																} else {
																	LogUtil.d("tag", "bind account result fail message "
																			+ responseBean.resultMessage + "errcode:" + responseBean.result);
																	// A summary result of 90001 shows a dialog tagged
																	// "net_notavailable" on whichever activity is
																	// current, with that activity as its button handler.
																	// The positive-button handlers in both activities
																	// here start a phone call for that tag. The cast
																	// assumes the current activity is a
																	// FragmentActivity.
																	if(responseBean.result == 90001){
																		CtripDialogExchangeModelBuilder builder = 
																				new CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "net_notavailable");
																		builder.setDialogContext(CtripBaseApplication.getInstance().
																				getCurrentActivity().getString(R.string.ctlogin_commom_error_net_unconnect)).
																		setDialogTitle(CtripBaseApplication.getInstance().getCurrentActivity().getString(R.string.ctlogin_commom_error_net_unconnect_title)).
																		setPostiveText("拨打电话").
																		setNegativeText(CtripBaseApplication.getInstance().getCurrentActivity().getString(R.string.ctlogin_yes_i_konw));
															
																		FragmentActivity current = (FragmentActivity) CtripBaseApplication.getInstance().getCurrentActivity();
																		CtripDialogManager.showDialogFragment(
																				current.getSupportFragmentManager(),
																	               builder.creat(), null, current);
																	}else {
																		// Any other failure code shows the cached policy
																		// subtitle and closes whichever activity is current.
																		OtherSecurityPolicyPageCache cache = OtherSecurityPolicyPageCache.getInstance();
																		LogUtil.d("tag", "cacheBean errcode:"+cache.code);
																		CommonUtil.showToast(cache.subtitle);
																		CtripBaseApplication.getInstance().getCurrentActivity().finish();
																	}
																}
															}
														}
													});
										} else {
											dismissProgressDialog();
										}
									} else {
										dismissProgressDialog();
									}
								}
							});
			
		}
	}

	@Override
	public void onPositiveBtnClick(String tag) {
		if ("net_notavailable".equals(tag)) {
		// Looks up the channel number through "call/getChannelNumber" and passes it to
		// "call/goCall", with this activity as the caller.
		Bus.callData(ToAccountBindActivity.this, "call/goCall", ToAccountBindActivity.this, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"), null, null);
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
