/*
 * Process-wide key/value store for login session data, with every map access synchronized on the
 * map itself. The first getInstance call keeps the application context and seeds the login status
 * as LogOUT, and later calls ignore their context argument. The login status is just another entry
 * under MyCtripSwitchHelper.loginStatusFlagKey.
 */
package ctrip.android.login.manager;

import android.content.Context;

import java.util.HashMap;

public class LoginSessionCache {

	private static LoginSessionCache instance = null;
	private Context context = null;
	private HashMap<String, Object> sessionMap = null;
	
	/**登录状态**/
	public static enum LoginStatusEnum
	{
		Logging,//登录中
		MemberLogin,//会员登录
		NonMemberLogin,//非会员登录
		LogOUT,//退出
	}
	
	private LoginSessionCache(Context context) {
		this.context = context.getApplicationContext();
		this.sessionMap = new HashMap<String, Object>();
	}
	
	public static LoginSessionCache getInstance(Context context) {
		if (instance == null) {
			instance = new LoginSessionCache(context);
			instance.put(MyCtripSwitchHelper.loginStatusFlagKey, LoginStatusEnum.LogOUT);//初始为登出
		}
		return instance;
	}
	
	public void put(String key, Object object) {
		synchronized (sessionMap) {
			sessionMap.put(key, object);
		}
	}
	
	/**
	 * Returns null both for a missing key and for a key stored with null.
	 */
	public Object get(String key) {
		synchronized (sessionMap) {
			Object value = null;
			if (sessionMap.containsKey(key)) {
				value = sessionMap.get(key);
			}
			return value;
		}
	}
	
	/**
	 * Also removes the login status entry, after which getLoginStatus falls back to LogOUT.
	 */
	public void clear() {
		synchronized (sessionMap) {
			sessionMap.clear();
		}
	}
	
	public boolean contains(String key) {
		synchronized (sessionMap) {
			return sessionMap.containsKey(key);
		}
	}
	
	public void remove(String key) {
		synchronized (sessionMap) {
			if (sessionMap.containsKey(key)) {
				sessionMap.remove(key);
			}
		}	
	}
	
	/**
	 * 设置登录状态
	 * @param status
	 */
	public void setLoginStatus(LoginStatusEnum status)
	{
		if(instance != null)
			instance.put(MyCtripSwitchHelper.loginStatusFlagKey, status);
	}
	
	public LoginStatusEnum getLoginStatus()
	{
		if(instance != null && instance.contains(MyCtripSwitchHelper.loginStatusFlagKey))
		{
			return (LoginStatusEnum)instance.get(MyCtripSwitchHelper.loginStatusFlagKey);
		}
		else
		{
			return LoginStatusEnum.LogOUT;
		}
	}
	
}
