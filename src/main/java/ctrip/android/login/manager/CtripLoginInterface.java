package ctrip.android.login.manager;

/**
 * Callbacks, each receiving whether its operation succeeded.
 */
public interface CtripLoginInterface {
	
	/**
	 * 注册回调
	 * @param result
	 */
	public void onRegist(boolean result);
	/**
	 * 会员登录回调
	 * @param result
	 */
	public void onMemberLogin(boolean result);
	/**
	 * 非会员登录回调
	 * @param result
	 */
	public void onNotMemberLogin(boolean result);
}
