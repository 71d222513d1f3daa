package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * 会员登录 密码策略
 */
public class OtherSecurityPolictyModel extends CtripBusinessBean implements Cloneable {
    public OtherSecurityPolictyModel() {
        this.realServiceCode = "95003001";
    }

    @Override
    public OtherSecurityPolictyModel clone() {
        OtherSecurityPolictyModel newAttribute = null;
        try {
            newAttribute = (OtherSecurityPolictyModel) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newAttribute;
    }
}
