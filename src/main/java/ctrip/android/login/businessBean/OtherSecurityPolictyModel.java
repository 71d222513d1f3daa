/*
 * Empty password-policy bean nested in OtherUserLoginResponse, tagged with the login code
 * 95003001.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * 会员登录 密码策略
 */
public class OtherSecurityPolictyModel extends CtripBusinessBean {
    public OtherSecurityPolictyModel() {
        this.realServiceCode = "95003001";
    }
}
