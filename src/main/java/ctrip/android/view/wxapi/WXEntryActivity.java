package ctrip.android.view.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.business.sotp.CtripServerManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.android.login.R;
import ctrip.android.login.businessBean.cache.OtherSecurityPolicyPageCache;
import ctrip.android.login.businessBean.cache.ThirdPartyAuthResult;
import ctrip.android.login.businessBean.enums.LoginWayEnum;
import ctrip.android.login.data.ThirdPary_SourceType;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.manager.callback.SotpCallback;
import ctrip.android.login.businessBean.UserSummaryInfoResponse;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.comm.SOTPClient;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.login.view.thirdlogin.binder.ToAccountBindActivity;
import ctrip.android.view.view.CtripBootActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.android.login.manager.UserSessionManager;
import ctrip.business.commhttpclient.CtripHTTPCallback;
import ctrip.business.commhttpclient.CtripHTTPClient;
import ctrip.business.share.util.CTShareUtil;
import ctrip.business.share.wxapi.WXBaseEntryActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.login.UserInfoViewModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each finished path of the auth, share and request flows ends by calling finish(), so the
 * activity does not stay on screen once the WeChat result has been handled.
 */
public class WXEntryActivity extends CtripBaseActivity implements
		IWXAPIEventHandler {
	/**
	 * Default shared preferences that hold the WeChat tokens; handleAuthResponse reloads them
	 * before reading, and jumpToAccountBind reads them later.
	 */
	private SharedPreferences prefs;
	/**
	 * Auth code kept for the asynchronous refresh callback, which cannot reach the response
	 * object; it is set only on the path where a stored access token exists.
	 */
	private String wxAuthCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("tag", "onCreate executed");
		// Passing this activity as the event handler is how onReq and onResp get called; prefs is
		// assigned after this call, which is why the auth path loads the preferences again itself.
		ThirdPartyLoginManager.getInstance().getWXApi().handleIntent(getIntent(), this);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d("tag", "WxEntryActivity onResume exeuted");
		// The application-wide flag is set to true only after a successful auto-bind login, so
		// coming back to this activity after that closes it at once.
		if (CtripBaseApplication.getInstance().isThirdLoginSuccess()) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		LogUtil.d("WXEntryActivity", "req msg");
		// Whatever the request type, the activity finishes after the switch.
		switch (req.getType()) {
		// show-message request coming from WeChat
		case 4:
			ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) req;
			WXMediaMessage wxMsg = wxReq.message;
			if (null != wxMsg) {
				// The cast requires the media object to be a WXAppExtendObject; any other media
				// type throws ClassCastException here.
				WXAppExtendObject obj = (WXAppExtendObject) wxMsg.mediaObject;
				if (null != obj) {
					String packageName = obj.extInfo;
					if (!TextUtils.isEmpty(packageName)) {
						try {
							String saflyPackageName = URLDecoder.decode(
									packageName, "UTF-8");
							Uri uri = Uri.parse(saflyPackageName);
							String scheme = uri.getScheme();
							String host = uri.getHost();
							// A value with no scheme or no host, such as plain text, opens
							// nothing.
							if (host != null && scheme != null) {
								boolean isWirelessScheme = scheme
										.equals("ctrip")
										&& host.equals("wireless");
								if (isWirelessScheme) {
									Intent intent = new Intent(
											getApplicationContext(),
											CtripBootActivity.class);
									intent.setData(uri);
									startActivity(intent);
								}
							}
						} catch (UnsupportedEncodingException e) {
						}
					}
				}
			}
			break;
		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d("WXEntryActivity",
				"response msg BaseResp " + resp.errCode + "errstr:"
						+ resp.getType());
		// Type 1 is treated as an auth response and later cast to SendAuth.Resp, and type 2 as a
		// share response; any other type is only logged and does not finish the activity.
		if (resp.getType() == 1) {
			handleAuthResponse(resp);
		} else if (resp.getType() == 2) {
			// A static listener left by the share flow takes the result along with its share type;
			// without one, the errCode alone picks a toast in handleShareResult.
			if (WXBaseEntryActivity.shareResultListener != null) {
				CTShareUtil.getInstance(this).weixinShareCallBackHandle(
						WXBaseEntryActivity.shareResultListener,
						WXBaseEntryActivity.shareTypeEnum, resp);
				finish();
			} else {
				int result = resp.errCode;
				handleShareResult(result);
			}
		}
	}

	private void handleAuthResponse(BaseResp resp) {
		LogUtil.d("tag", "response msg BaseResp auth " + resp.errCode);
		int result = resp.errCode;
		// An authorisation that ThirdPartyLoginManager.loginWeChat started goes back to its caller.
		String authCode = result == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : "";
		String authMessage = result == BaseResp.ErrCode.ERR_USER_CANCEL ? ThirdPartyLoginManager.CANCELLED : "授权失败";
		if (ThirdPartyLoginManager.getInstance().onThirdAuthResult(authCode, authMessage)) {
			finish();
			return;
		}
		// Cancel and denial show a toast and stop; every other errCode, not only ERR_OK, goes on
		// to the login path below.
		if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL
				|| result == BaseResp.ErrCode.ERR_AUTH_DENIED) {
			finish();
			CommonUtil.showToast(getString(R.string.ctlogin_cancel_tip));
		} else {
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			String access_token = prefs.getString("access_token", "");
			// With no stored access token the code goes straight to the account-status check;
			// otherwise the code is kept in wxAuthCode and the stored token's age decides whether
			// a refresh runs.
			if (TextUtils.isEmpty(access_token)) {
				// Posting through the Handler runs checkThirdAccountStatus on the Handler's thread
				// instead of inside the SDK callback.
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("CODE", ((SendAuth.Resp) resp).code);
				msg.setData(data);
				msg.sendToTarget();
			} else {
				wxAuthCode = ((SendAuth.Resp) resp).code;
				refreshTokenIfExpired(access_token);
			}
		}
	}

	private void refreshTokenIfExpired(final String accessToken) {
		// Elapsed time is compared in whole seconds: a stored time of 1,000,000 ms (1000 s) and a
		// current time of 8,300,000 ms (8300 s) give 7300, which is at least the default 7200, so
		// a refresh runs. A missing time reads as 0, so the elapsed value is the whole epoch time
		// in seconds.
		long currentTime = new Date().getTime();
		long lastTime = prefs.getLong("access_token_time", 0);
		String openId = prefs.getString("openid", "");
		long expireIn = prefs.getLong("expires_in", 7200);
		LogUtil.d("tag", "currentTime -lastTime:" + (currentTime / 1000
				- lastTime / 1000) + "expireIn:" + expireIn);
		if ((currentTime / 1000 - lastTime / 1000) >= expireIn) {
			LogUtil.d("tag", "accessToken invalid ");
			String refreshToken = prefs.getString("refresh_token", "");
			// The URL is built by literal placeholder replacement with the app id and the stored
			// refresh token; an empty stored token leaves that parameter empty.
			String refreshTokenUrl = "https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=APPID&grant_type=refresh_token&refresh_token=REFRESH_TOKEN"
					.replace("APPID", ThirdPartyLoginManager.WECHAT_APP_ID)
					.replace("REFRESH_TOKEN", refreshToken);
			LogUtil.d("tag", "refreshToken url requested");
			JSONObject parameters = new JSONObject();
			// All parameters travel in the query string; the posted body is just the empty JSON
			// object "{}".
			CtripHTTPClient.getNewClient().asyncPost(refreshTokenUrl,
					parameters.toString(), new CtripHTTPCallback() {
						@Override
						public void onFailure(Request request, IOException e) {
						}

						@Override
						public void onResponse(Response response)
								throws IOException {
							try {
								String respStr = new String(response.body()
										.bytes(), "utf-8");
								LogUtil.d("refreshToken & respStr received");
								JSONObject respJson = new JSONObject(respStr);
								// A response with an errcode key ends the flow with a toast;
								// otherwise the four fields are read, and a missing one throws
								// JSONException, which is caught below, so no message is sent.
								if (respJson.has("errcode")) {
									CommonUtil
											.showToast(getString(R.string.weixin_login_error));
									finish();
								} else {
									String newAccessToken = respJson
											.getString("access_token");
									long expireIn = respJson
											.getLong("expires_in");
									String newRefreshToken = respJson
											.getString("refresh_token");
									String newOpenId = respJson
											.getString("openid");
									LogUtil.d("tag", "expireIn:"
											+ expireIn + "newOpenId:"
											+ newOpenId);
									// commit() writes synchronously; clearing weixin_nick_name
									// makes jumpToAccountBind later build a user-info URL.
									prefs.edit()
											.putString("access_token",
													newAccessToken)
											.putLong("expires_in",
													expireIn)
											.putString("refresh_token",
													newRefreshToken)
											.putString("weixin_nick_name",
													"").commit();
									// The bundle carries the new token, the openid and the saved
									// auth code, but handleMessage reads only CODE.
									Message message = handler.obtainMessage();
									Bundle bundle = new Bundle();
									bundle.putString("access_token",
											newAccessToken);
									bundle.putString("openid", newOpenId);
									bundle.putString("CODE", wxAuthCode);
									message.setData(bundle);
									message.sendToTarget();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Created when the activity is constructed, so it is bound to that thread's looper; each
	 * message's CODE, or null if absent, goes to the account-status check.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String code = msg.getData().getString("CODE");
			checkThirdAccountStatus(code);

		}

	};

	private void checkThirdAccountStatus(String code) {
		// The check sends the WeChat code; the builder shows a cover with progress text, shows
		// error info and cannot be cancelled, so the user waits for one of the callbacks.
		SenderResultModel checkThirdAccountStatus = LoginSender.getInstance()
				.checkThirdAccountStatusCall(ThirdPary_SourceType.WeChat,
						code, null);
		CtripBussinessExchangeModel.BussinessSendModelBuilder checkThirdAccountStatusBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				checkThirdAccountStatus);
		checkThirdAccountStatusBuilder.setJumpFirst(false);
		checkThirdAccountStatusBuilder.setbIsShowErrorInfo(true);
		checkThirdAccountStatusBuilder.setbShowCover(true);
		checkThirdAccountStatusBuilder.setbIsCancleable(false);
		checkThirdAccountStatusBuilder.setProcessText("请稍候...");
		checkThirdAccountStatusBuilder
				.addServerInterface(new BaseServerInterface() {
					@Override
					public void bussinessSuccess(String tag,
							ResponseModel responseModel, boolean requestCache) {
						ThirdPartyAuthResult cacheBean = ThirdPartyAuthResult
								.getInstance();
						// The token from the cache bean is stored in ThirdPartyLoginManager.weChatAccessToken
						// before branching. Both autoBindThirdPartyLogin and jumpToAccountBind
						// read it. A result of 0 goes to auto bind, and any other value goes to
						// the bind screen.
						int result = cacheBean.status;
						String openID = cacheBean.openId;
						ThirdPartyLoginManager.weChatAccessToken = cacheBean.accessToken;
						LogUtil.d("tag", "reuslt success message" + result);
						if (result == 0) {

							autoBindThirdPartyLogin();
						} else {
							jumpToAccountBind(openID);
						}

					}

					@Override
					public void bussinessStar(
							SenderResultModel senderResultModel) {
					}

					@Override
					public void bussinessFail(String tag,
							ResponseModel responseModel, boolean requestCache) {
						// A failed status check ends the login with a toast and closes the
						// activity.
						CommonUtil
								.showToast(getString(R.string.weixin_login_error));
						finishCurrentActivity();
					}

					@Override
					public void bussinessCancel(String tag,
							ResponseModel responseModel) {
					}
				});
		// The request runs at once with this activity as its host, and the callbacks above report
		// its result.
		CtripServerManager.getTargetNow(checkThirdAccountStatusBuilder.create(), null,
				this);
	}

	private void autoBindThirdPartyLogin() {
		// Uses the token stored from the status-check result and the entrance recorded in
		// ThirdPartyLoginManager.
		SenderResultModel autoBindThirdPartyLogin = LoginSender.getInstance()
				.autoBindThirdPartyLoginCall(ThirdPartyLoginManager.weChatAccessToken,
						ThirdPary_SourceType.WeChat,
						ThirdPartyLoginManager.getInstance().loginEntrance, LoginWayEnum.App, null);
		CtripBussinessExchangeModel.BussinessSendModelBuilder autoBindThirdPartyLoginBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
				autoBindThirdPartyLogin);
		autoBindThirdPartyLoginBuilder.setJumpFirst(false);
		autoBindThirdPartyLoginBuilder.setbIsShowErrorInfo(true);
		autoBindThirdPartyLoginBuilder.setbShowCover(true);
		autoBindThirdPartyLoginBuilder.setbIsCancleable(false);
		autoBindThirdPartyLoginBuilder.setProcessText("请稍候...");
		autoBindThirdPartyLoginBuilder
				.addServerInterface(new BaseServerInterface() {
					@Override
					public void bussinessSuccess(String tag,
							ResponseModel responseModel, boolean requestCache) {
						// The auto bind stored the ticket; its user summary completes the login.
						LoginSender.getInstance().getUserSummary(false, UserSessionManager.getAuthTicket(),
								SceneType.THIRD_PART, LoginWidgetTypeEnum.ThirdPartType, new SotpCallback() {
							@Override
							public void onResult(BusinessResponseEntity entity, SOTPClient.SOTPError error) {
								// Either a transport error or a non-zero result in the summary
								// response ends the login with a toast.
								if (error != null || ((UserSummaryInfoResponse) entity.getResponseBean()).result != 0) {
									CommonUtil.showToast(getString(R.string.weixin_login_error));
									finish();
									return;
								}
								UserInfoViewModel userInfoViewModel = UserSessionManager
										.getCachedUserModel();
								LogUtil.d("tag", "userId:"
										+ userInfoViewModel.userID + "userName:"
										+ userInfoViewModel.userName);
								// 自动登录成功
								CtripBaseApplication.getInstance()
										.setThirdLoginSuccess(true);
								finish();
							}
						});
					}

					@Override
					public void bussinessStar(
							SenderResultModel senderResultModel) {
					}

					@Override
					public void bussinessFail(String tag,
							ResponseModel responseModel, boolean requestCache) {
						// The success flag is cleared first, so onResume will not treat a failed
						// bind as a login.
						CtripBaseApplication.getInstance()
								.setThirdLoginSuccess(false);
						LogUtil.d("tag",
								"bind account result fail message "
										+ responseModel.getErrorInfo()
										+ "errcode:"
										+ responseModel.getErrorCode());
						// Only error code 90001 shows the dialog, with this activity as its
						// callback; this branch does not finish the activity.
						if (responseModel != null
								&& responseModel.getErrorCode() == 90001) {
							CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
									CtripDialogType.EXCUTE,
									"net_notavailable");
							builder.setDialogContext(
									getString(R.string.ctlogin_commom_error_net_unconnect))
									.setDialogTitle(
											getString(R.string.ctlogin_commom_error_net_unconnect_title))
									.setPostiveText("拨打电话").setNegativeText(
											getString(R.string.ctlogin_yes_i_konw));
							CtripDialogManager.showDialogFragment(
									getSupportFragmentManager(), builder.creat(),
									null, WXEntryActivity.this);
						} else {
							// Every other failure shows the subtitle that the security-policy
							// cache holds and closes the activity.
							OtherSecurityPolicyPageCache loginCacheBean = OtherSecurityPolicyPageCache
									.getInstance();
							LogUtil.d("tag", "cacheBean errcode:"
									+ loginCacheBean.code);
							CommonUtil.showToast(loginCacheBean.subtitle);
							finish();
						}

					}

					@Override
					public void bussinessCancel(String tag,
							ResponseModel responseModel) {
						LogUtil.d("tag",
								"bind account result bussinessCancel message "
										+ tag);
						// A cancelled bind clears the success flag and closes the activity.
						CtripBaseApplication.getInstance()
								.setThirdLoginSuccess(false);
						finish();
					}
				});
		CtripServerManager.getTargetNow(autoBindThirdPartyLoginBuilder.create(),
				null, this);
	}

	private void jumpToAccountBind(String openId) {
		// The bind screen sends the account with the source of the third-party login under way.
		ThirdPartyLoginManager.getInstance().thirdPartySource = ThirdPary_SourceType.WeChat;
		Intent intent = new Intent(CtripBaseApplication.getInstance()
				.getApplicationContext(), ToAccountBindActivity.class);
		// The intent is built from the application context, which needs NEW_TASK to start an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Only with a non-empty stored token is the bind screen started; with an empty one this
		// method neither starts anything nor finishes.
		if (!TextUtils.isEmpty(ThirdPartyLoginManager.weChatAccessToken)) {
			// An empty weixin_nick_name passes a user-info URL built by placeholder replacement,
			// for example token "abc" and openid "o1" give
			// ".../userinfo?access_token=abc&openid=o1"; a non-empty one passes an empty string
			// instead.
			String userInfoAccessToken = prefs.getString(
					"weixin_nick_name", "");
			if (TextUtils.isEmpty(userInfoAccessToken)) {
				String userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=ACCESS_TOKEN&openid=OPENID"
						.replace("ACCESS_TOKEN", ThirdPartyLoginManager.weChatAccessToken)
						.replace("OPENID", openId);
				LogUtil.d("tag", "request userInfo url built");
				intent.putExtra("user_info_url", userInfoUrl);
			} else {
				intent.putExtra("user_info_url", "");
			}
			startActivity(intent);
			finish();
			// Logged after finish(), so isFinishing() reports true here.
			LogUtil.d("tag", "finsish WxEntry Activity" + isFinishing());
		}
	}

	private void handleShareResult(int result) {
		// Denied, failed and cancelled shares each show a toast and finish; ERR_OK reports success
		// only if the network check passes, and any other code neither shows a toast nor finishes.
		switch (result) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			CommonUtil.showToast("auth denied");
			finish();
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			CommonUtil.showToast(getString(R.string.share_failure));
			finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			CommonUtil.showToast("分享已取消");
			finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			if (NetworkStateUtil.checkNetworkState()) {
				CommonUtil.showToast(getString(R.string.share_success));
			} else {
				CommonUtil.showToast(getString(R.string.share_failure));
			}
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
