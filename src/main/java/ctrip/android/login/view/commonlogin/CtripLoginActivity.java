/*
 * Hosts the login screens. onCreate reads a serialized LoginModelBuilder from the intent extras
 * and finishes at once if it, or the model it builds, is missing; otherwise it picks one fragment
 * by login type and installs it as the content view. Fragments report back through the
 * CtripLoginInterface callbacks onMemberLogin, onNotMemberLogin and onRegist, which record the
 * last login type in the session, broadcast or post a login event, set the activity result, and
 * then either open the stored uri or finish. The activity is registered on the event bus between
 * onCreate and onDestroy, and it finishes when a successful LoginResults.SimpleFlag arrives. Login
 * type 6 is an authorization request from another app: its command type, package and request state
 * are kept from the extras so that a back press can report a cancelled result to that app.
 */
package ctrip.android.login.view.commonlogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.alipay.sdk.R;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.login.manager.CtripLoginInterface;
import ctrip.android.login.manager.LoginSender;
import ctrip.android.login.manager.LoginSessionManager;
import ctrip.android.login.manager.result.LoginResults;
import ctrip.android.login.oauth.OAuthResultSender;
import ctrip.android.login.view.commonlogin.fragment.CtripLoginBaseFragment;
import ctrip.android.login.view.commonlogin.fragment.CtripLoginNotMemberFragment;
import ctrip.android.login.view.commonlogin.fragment.CtripLoginOAuthFragment;
import ctrip.android.login.view.commonlogin.fragment.CtripLoginPersonalizedFragment;
import ctrip.android.login.view.oauth.CommonAuthorizeActivity;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.android.view.slideviewlib.SlideAPIFactory;
import ctrip.base.component.CtripActivityShadow;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.schema.IntentUriHandlerActivity;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 登录Activity，组装Fragment
 */

public class CtripLoginActivity extends CtripBaseActivity implements CtripLoginInterface {

    /**
     * Set in onCreate only when the session's stored account name is non-empty and is not the
     * literal "<null>"; otherwise it stays null, which matchesUserAccount counts as a match.
     */
    public String userAccountName;
    /**
     * When true, success callbacks open uri through IntentUriHandlerActivity instead of setting a
     * result, and finish() leaves the result untouched.
     */
    private boolean hasExtraTask;
    private String loginTag = "";
    private Uri uri;
    /**
     * Kept after onCreate because onKeyDown reads its loginType and onMemberLogin calls creat() on
     * it again.
     */
    public CtripLoginModel.LoginModelBuilder loginModelBuilder;
    private ISlideCheckAPI slideCheckAPI;
    private String appPackage;
    /**
     * These three are filled only for login type 6 and are passed to sendOAuthResult on a back
     * press.
     */
    private int commandType;
    private String requestState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getIntent() == null) finish();
        Bundle args = getIntent().getExtras();
        loginModelBuilder = args == null ? null : (CtripLoginModel.LoginModelBuilder) args.getSerializable("LoginModelBuilder");
        // super.onCreate is still called before finish on each early exit, because Android throws
        // if an activity's onCreate returns without calling it.
        if(loginModelBuilder==null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        CtripLoginModel loginModel = loginModelBuilder.creat();
        if(loginModel==null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        hasExtraTask = loginModel.isBWithExtraTask();
        if (hasExtraTask) {
            uri = loginModel.getUri();
        }
        loginTag = loginModel.getTag();
        // This local shadows the field, so the field changes only when the stored value passes the
        // check below.
        String userAccountName = CtripLoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME");
        if(!StringUtil.emptyOrNull(userAccountName)&&!"<null>".equals(userAccountName))
            this.userAccountName= userAccountName;
        if(loginModel.getLoginType()== 6){
            ((CtripActivityShadow) getActivityShadow()).setNeedOpenHomePage(false);
        }
        LogUtil.d("lanyan", "CtripLoginActivity --> onCreate, taskId = " + getTaskId());
        super.onCreate(savedInstanceState);
        // Clears any earlier third-party success so that onMemberLogin does not record
        // ThirdPartType for this login unless it is set again.
        CtripLoginManager.setThirdLoginSuccess(false);
        LogUtil.d("tag", "ctripLoginActivity onCreate  executed");
        CtripEventBus.register(this);
        slideCheckAPI = getSlideCheckAPI();
        // Creates the slide check API up front (getSlideCheckAPI caches it) and hands it to the
        // session manager.
        LoginSessionManager.getInstance().setSlideDeviceInfo(slideCheckAPI);
        CtripLoginBaseFragment fragment = null;
        // Types 1 and 5, and any type without a case (such as 4), all get the base fragment; 2
        // gets the not-member fragment, 3 chooses between the personalized and base fragments, and
        // 6 gets the authorization fragment.
        switch (loginModel.getLoginType()) {
            case 1:
                fragment = CtripLoginBaseFragment.getNewInstance(args);
                break;
            case 2:
                fragment = CtripLoginNotMemberFragment.getNewInstance(args);
                break;
            case 3:
                String loginType = CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE");
                // For example, with simMobile "13812345678" and a stored account "138****5678",
                // the prefix "138" and the suffix "5678" both match; if the last login was not
                // third-party, the personalized fragment opens with the SIM number. Otherwise the
                // base fragment opens with the stored account name.
                if(matchesUserAccount(loginModelBuilder.simMobile) &&  !LoginWidgetTypeEnum.ThirdPartType.name().equals(loginType)){
                    args.putString("username ", loginModelBuilder.simMobile);
                    fragment = CtripLoginPersonalizedFragment.getNewInstance(args);
                }else{
                    args.putString("username ", this.userAccountName);
                    fragment = CtripLoginBaseFragment.getNewInstance(args);
                }
                break;
            case 5:
                fragment = CtripLoginBaseFragment.getNewInstance(args);
                break;
            case 6:
                commandType = args.getInt("_ctripapi_command_type");
                appPackage = args.getString("_mmessage_appPackage");
                requestState = args.getString("_ctripapi_sendauth_request_state");
                fragment = CtripLoginOAuthFragment.getNewInstance(args);
                break;
            default:
                fragment = CtripLoginBaseFragment.getNewInstance(args);
                break;
        }
        if (fragment != null) {
            // The fragment is tagged with the model's tag and fills android.R.id.content.
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), fragment,
                    loginModel.getTag(), android.R.id.content);
        }
    }

    /**
     *
     * @param simMobile 当前手机号
     */
    private boolean matchesUserAccount(String simMobile) {
        // Returns false for an empty simMobile. Otherwise it returns true when no account name is
        // stored, or when the stored name starts with the number's first three characters and ends
        // with its last four.
        boolean matchesUserAccount = false;
        if(!StringUtil.emptyOrNull(simMobile)) {
            String sim3 = simMobile.substring(0, 3);
            String sim4 = simMobile.substring(simMobile.length() - 4);
            if(StringUtil.emptyOrNull(userAccountName)||(userAccountName.startsWith(sim3)&&userAccountName.endsWith(sim4))){
                matchesUserAccount = true;
            }
        }
        return matchesUserAccount;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LogUtil.d("tag", "CtripLoginActivity onNewIntent  executed");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("tag", "ctripLoginActivity onResume executed");
        // A resume while a member session exists runs the whole success path, so a login that
        // finished while this activity was in the background is still handled.
        if (CtripLoginManager.isMemberLogin()) {
            onMemberLogin( true );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CtripEventBus.unregister(this);
    }

    /**
     * Sets RESULT_OK with callback tag 2, which marks a member login (onRegist uses 1 and
     * onNotMemberLogin uses 3). It does not finish; each caller finishes afterwards.
     */
    private void returnLoginResult() {
        LogUtil.d("tag", "weixin login call back executed");
        Intent intent = new Intent();
        intent.putExtra("member result ", true);
        intent.putExtra("login fragment tag", loginTag);
        intent.putExtra("login callback tag", 2);
        setResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void finish() {
        // Every exit goes through here. Without an extra task and with the user still logged out,
        // any earlier result is replaced by RESULT_CANCELED with the member flag false. A success
        // result set before finish survives because the user is then logged in.
        if (!hasExtraTask && CtripLoginManager.isLoginOut()) {
            Intent intent = new Intent();
            intent.putExtra("member result ", false);
            setResult(Activity.RESULT_CANCELED, intent);
        }
        super.finish();
    }

    @Override
    public void onRegist(boolean isSuccess) {
        // A failed registration is ignored, and the activity stays open.
        if (isSuccess) {
            if (hasExtraTask) {
                Intent intent = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                intent.setData(uri);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("register result ", isSuccess);
                intent.putExtra("login fragment tag", loginTag);
                intent.putExtra("login callback tag", 1);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // For an authorization request, back reports error code -2 with an empty message to
            // the calling app; sendOAuthResult then finishes, and the key is consumed.
            if (loginModelBuilder.loginType == 6) {
                sendOAuthResult(commandType, appPackage, -2, "", requestState);
                return true;
            }
            // Members get a success event before finishing. Logged-out users get a failure event,
            // and super then handles back as usual.
            if (CtripLoginManager.isMemberLogin()) {
                CtripEventBus.post(new CtripLoginManager.CtripLoginEvent(true, 1, ""));
                finish();
            } else if (CtripLoginManager.isLoginOut()) {
                CtripEventBus.post(new CtripLoginManager.CtripLoginEvent(false, 0, ""));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMemberLogin(boolean isSuccess) {
        if (isSuccess) {
            CtripLoginManager.CtripLoginEvent loginEvent = new CtripLoginManager.CtripLoginEvent(true, 1, "");
            // The model is rebuilt from the builder only to read its login type.
            CtripLoginModel loginModel = loginModelBuilder.creat();
            switch(loginModel.getLoginType()) {
                case 6:
                    CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.OAuthLogin.name());
                    sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
                    returnLoginResult();
                    Intent intent = new Intent(this, CommonAuthorizeActivity.class);
                    // The original extras, which hold the requester's package, command type and
                    // state, are forwarded to the authorize screen.
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                    finish();
                    break;
                case 2:
                    CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.NotMember.name());
                    onNotMemberLogin(isSuccess);
                    break;
                case 5:
                    CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.ThirdPartType.name());
                    sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
                    returnLoginResult();
                    CtripEventBus.post(loginEvent);
                    finish();
                    break;
                default:
                    // A third-party success is recorded as ThirdPartType. Otherwise the type
                    // becomes NormalType only when it is empty or was ThirdPartType, so other
                    // recorded types are kept.
                    if(CtripLoginManager.isThirdLoginSuccess()) {
                        CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.ThirdPartType.name());
                    } else if (StringUtil.emptyOrNull(CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"))
                            ||LoginWidgetTypeEnum.ThirdPartType.name().equals(CtripLoginManager.getLoginSessionForKey("LAST_LOGIN_TYPE"))){
                        CtripLoginManager.updateLoginSession("LAST_LOGIN_TYPE", LoginWidgetTypeEnum.NormalType.name());
                    }
                    if (hasExtraTask) {
                        Intent intent0 = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                        intent0.setData(uri);
                        startActivity(intent0);
                        finish();
                    } else {
                        sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
                        returnLoginResult();
                        CtripEventBus.post(loginEvent);
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("CopyOfRealNameVerifyFragment");
                        // When the real-name fragment is already showing, nothing happens and the
                        // activity stays open. Otherwise it is added once, with the LoginSender
                        // flag set first; later logins just finish.
                        if (fragment == null || !(fragment instanceof CopyOfRealNameVerifyFragment) ) {
                            if (!LoginSender.getInstance().hasRealName) {
                                LoginSender.getInstance().hasRealName = true;
                                CopyOfRealNameVerifyFragment realNameVerifyFragment = CopyOfRealNameVerifyFragment.getNewInstance(new Bundle());
                                CtripFragmentExchangeController.addFragment(getSupportFragmentManager(), realNameVerifyFragment, android.R.id.content, "CopyOfRealNameVerifyFragment");
                            }else{
                                finish();
                            }
                        }
                    }
            }
        }
    }

    @Override
    public void onNotMemberLogin(boolean isSuccess) {
        if (isSuccess) {
            // With an extra task, the uri is opened and no result is set. Otherwise the result
            // uses callback tag 3 and the event carries code 2. Both branches then finish.
            if (hasExtraTask) {
                Intent intent0 = new Intent(getApplicationContext(), IntentUriHandlerActivity.class);
                intent0.setData(uri);
                startActivity(intent0);
            } else {
                Intent intent = new Intent();
                intent.putExtra("no member result ", isSuccess);
                intent.putExtra("login fragment tag", loginTag);
                intent.putExtra("login callback tag", 3);
                setResult(Activity.RESULT_OK, intent);
                CtripEventBus.post(new CtripLoginManager.CtripLoginEvent(true, 2, ""));
            }
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // While the base fragment's static visibility flag is set, menu item 4099 is disabled and
        // shows the disabled login icon. The method always returns true, so the menu is still
        // displayed.
        if (CtripLoginBaseFragment.bIsVisiable) {
            MenuItem item = menu.findItem(4099);
            if (item != null) {
                item.setEnabled(false);
                item.setIcon(R.drawable.common_nenu_iconlogin_disable);
            }
        }
        return true;
    }

    /**
     * Delivered on the main thread, and only a successful flag closes the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginResults.SimpleFlag sf){
        if(sf.success){
            finish();
        }
    }

    public ISlideCheckAPI getSlideCheckAPI() {
        // Created lazily once per activity instance and reused by onCreate and any later callers.
        if(slideCheckAPI==null){
            slideCheckAPI = SlideAPIFactory.createSlideAPI(this, "480531", "crm_login_app");
        }
        return slideCheckAPI;
    }

    private void sendOAuthResult(int commandType, String appPackage, int errorCode, String errorMessage, String requestState) {
        // Finishes right after sending, so the calling app receives only one result from this
        // screen.
        OAuthResultSender.sendOAuthResult(this, commandType, appPackage, errorCode, errorMessage, requestState);
        finish();
    }


}
