/*
 * A lightweight login page shown before an external app's authorization request. It reads the
 * caller's command type, package and request state from the launch extras, hosts the login
 * fragment, and registers itself with LoginActionHandler as the login callback along with a lazily
 * built slide-check API. After a member or non-member login, or on resume when a member is already
 * logged in, it sets a result and forwards the original extras to CommonAuthorizeActivity.
 * Pressing back instead sends error code -2 to the calling app through OpenApiResultSender.
 */
package ctrip.android.login.view.oauth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginActionHandler;
import ctrip.android.login.manager.LoginPreferenceStore;
import ctrip.android.login.openapi.OpenApiResultSender;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;

/**
 * 外部应用授权前的简易登录页
 */
public class CommonSimpleLoginActivity extends FragmentActivity implements
		CtripLoginInterface {

	private int commandType; // 请求类型
	private String appPackage;
	private String requestState;
	private String fragmentTag = "";
	private ISlideCheckAPI slideApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// These three values are used only on the back-key path, where they are handed back to
			// the calling app.
			commandType = bundle.getInt("_ctripapi_command_type");
			appPackage = bundle.getString("_mmessage_appPackage");
			requestState = bundle.getString("_ctripapi_sendauth_request_state");

			CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
					CommonSimpleLoginFragment.getNewInstance(null),
					"simple_login", android.R.id.content);
		} else {
			finish();
		}
		// The getter creates the slide-check API on first use and caches it in the field, so this
		// call builds it once and that same instance is bound.
		slideApi = getSlideApi();
		LoginActionHandler.getInstance().bindSlideCheck(slideApi, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Handles a login already in place when the page becomes visible by jumping straight to
		// authorization instead of showing the form.
		if (LoginPreferenceStore.isMemberLoggedIn()) {
			onMemberLogin(true);
		}
	}

	/**
	 * 返回键：以取消结果回传给调用方应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult(commandType, appPackage, -2,
					"", requestState);
			// Returning true consumes the key so the default back handling does not run;
			// finishWithResult closes the page itself.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onRegist(boolean isRegisted) {

	}

	@Override
	public void onMemberLogin(boolean isMemberLogin) {
		if (isMemberLogin) {
			sendBroadcast(new Intent(
					"ctrip.android.view.broadcast.action.login"));
			Intent backIntent = new Intent();
			backIntent.putExtra("member result ",
					isMemberLogin);
			backIntent.putExtra("login fragment tag",
					fragmentTag);
			// Callback tag 2 marks a member login; the non-member path sends 3 with the same
			// fragment tag.
			backIntent.putExtra("login callback tag",
					2);
			setResult(RESULT_OK, backIntent);
			//跳转授权页
			Intent gotoAuthorizIntent = new Intent(this, CommonAuthorizeActivity.class);
			// Forwards every launch extra unchanged so the authorization page receives the same
			// command type, package and request state.
			gotoAuthorizIntent.putExtras(this.getIntent().getExtras());
			startActivity(gotoAuthorizIntent);
			finish();
		}
	}

	@Override
	public void onNotMemberLogin(boolean isNotMemberLogin) {
		if (isNotMemberLogin) {
			Intent backIntent = new Intent();
			backIntent.putExtra(
					"no member result ",
					isNotMemberLogin);
			backIntent.putExtra("login fragment tag",
					fragmentTag);
			backIntent
					.putExtra(
							"login callback tag",
							3);
			setResult(RESULT_OK, backIntent);
			//跳转授权页
			Intent gotoAuthorizIntent = new Intent(this, CommonAuthorizeActivity.class);
			gotoAuthorizIntent.putExtras(this.getIntent().getExtras());
			startActivity(gotoAuthorizIntent);
			finish();
		}
	}
	
	/**
	 * 将结果回传给调用方应用并关闭页面
	 */
	private void finishWithResult(int commandTypeCallback, String callAppPackage,int errorCode, String errorInfo, String ctripApiRequestState) {
		OpenApiResultSender.sendResult(this, commandTypeCallback,callAppPackage, errorCode, errorInfo, ctripApiRequestState);
		finish();
	}

	/**
	 * 获取滑动校验api
	 */
	public ISlideCheckAPI getSlideApi() {
		if (slideApi == null) {
			slideApi = SlideAPIFactory.createSlideAPI(this, "480531",
					"crm_login_app");
		}
		return slideApi;
	}

}
