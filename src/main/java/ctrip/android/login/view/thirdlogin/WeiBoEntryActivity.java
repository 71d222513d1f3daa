/*
 * Runs Weibo single sign-on as soon as the activity is created and reports the outcome. onCreate
 * builds the AuthInfo, and startAuthorize lazily creates the SsoHandler from it and starts
 * authorization with a WeiboAuthCallback. The SDK's answer comes back through onActivityResult,
 * which hands it to the handler, which then calls the callback. A valid token is posted as a
 * Message to the inherited messageHandler; failure or cancellation is reported to
 * ThirdPartyLoginManager and the activity finishes.
 */
package ctrip.android.login.view.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import ctrip.android.login.R;
import ctrip.android.login.thirdparty.ThirdPartyLoginManager;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

public class WeiBoEntryActivity extends ThirdLoginBaseActivity {
    private AuthInfo authInfo;
    /**
     * Built lazily by getSsoHandler and set to null on cancel; onActivityResult forwards results
     * only while it is non-null.
     */
    private SsoHandler ssoHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // AuthInfo must be set before startAuthorize, because getSsoHandler builds the handler
	    // from it and returns null without it.
	    authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://m.travel.example",
	    		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	    startAuthorize();

		
	}
	
    /**
     * 提交一次默认 SharedPreferences 的编辑（不写入 Token）。
     * 
     * @param context 应用程序上下文环境
     * @param token   Token 对象
     */
    public void saveAccessToken(Context context, Oauth2AccessToken token) {

    	if (context == null || token == null) {
    		return;
    	}
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CtripBaseApplication.getInstance());
    	Editor editor = sp.edit();
    	editor.commit();
    }

	 /**
     * @see {@link Activity#onActivityResult}
     */
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	LogUtil.d("goto onActivityResult");
    	super.onActivityResult(requestCode, resultCode, data);
    	
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (ssoHandler != null) {
            // Passing the result to the SDK is what triggers one of WeiboAuthCallback's methods.
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
	
 
	
    /**
     * 获取 SsoHandler
     */
    public SsoHandler getSsoHandler() {
      
        // The handler is created once and reused; later calls return the same instance.
        if (ssoHandler == null && authInfo != null) {
            ssoHandler = new SsoHandler(this, authInfo);
        }

        return ssoHandler;
    }
    
  

	/**
     * 进行授权
     */
    public void startAuthorize() {
        // The return value is ignored because getSsoHandler stores the handler in the field that
        // the next line uses.
        getSsoHandler();
        ssoHandler.authorize(new WeiboAuthCallback());
    }


    /**
     * 实现 WeiboAuthListener 接口，获取认证结果
     */
    private class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
        	
        	LogUtil.d("goto WeiboAListener onComplete");
            // Turns the SDK's result bundle into a token object whose session validity decides
            // success or failure below.
            Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
            String accessToken = token.getToken();
            if (null != token ) {
                if (token.isSessionValid()) {
                	
                	saveAccessToken(getApplicationContext(), token);

                    // The token string travels in the message data under the "access_token" key,
                    // which is where the handler that receives the message reads it.
                    Message msg = messageHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString("access_token", accessToken);
                    msg.setData(bundle);
                    msg.sendToTarget();
                } else {
                    // An empty first argument together with a message reports failure to whatever
                    // is waiting on the login manager.
                    ThirdPartyLoginManager.getInstance().onThirdAuthResult("", "授权失败");
                    finish();
                }
            } 

        }

        @Override
        public void onWeiboException(WeiboException e) {
            // A bind waiting through ThirdPartyLoginManager hears of the failure.
            ThirdPartyLoginManager.getInstance().onThirdAuthResult("", "授权失败");
            finish();
        }

        @Override
        public void onCancel() {
            // Clearing the handler stops any later onActivityResult call from forwarding to it.
            ssoHandler = null;
            ThirdPartyLoginManager.getInstance().onThirdAuthResult("", ThirdPartyLoginManager.CANCELLED);
            finish();
            
            // finish() only queues closing the activity, so this toast still runs.
            CommonUtil.showToast(getString(R.string.ctlogin_cancel_tip));
        }
    }

    @Override
    protected void onStart() {
    	super.onStart();
    }

    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Once the application reports that third-party login succeeded, this activity closes
    	// itself instead of staying on screen.
    	if (CtripBaseApplication.getInstance().isThirdLoginSuccess()) {
    		finish();
    	}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

}
