/*
 * Eagerly created singleton cache of the third-party account status. It has no reset method of its
 * own, so each field keeps its old value until it is assigned again.
 */
package ctrip.android.login.businessBean.cache;

import ctrip.android.basebusiness.pagedata.PageCacheBean;

/**
 * Third-party account status (95009601) as LoginSender.checkThirdAccountStatus leaves it: status
 * 0 = bound to uid, 1 = not bound, otherwise the server's failure code. openId goes into the
 * request context of later calls, and a set requestToken is sent instead of the caller's token.
 */
public class ThirdPartyAuthResult extends PageCacheBean {
    private static ThirdPartyAuthResult instance = new ThirdPartyAuthResult();
    private ThirdPartyAuthResult() {}
    public static ThirdPartyAuthResult getInstance() {
        return instance;
    }

    public String uid = "";
    /**
     * The default 0 is the same as the bound status, so a cache that was never filled looks bound,
     * with an empty uid.
     */
    public int status = 0;
    public String accessToken = "";
    public String openId = "";
    public String bindedEmail = "";
    public String bindedMobilePhone = "";
    public String message = "";
    public String mobile = "";
    public String requestToken = "";

}
