/*
 * Answer bean for non-member login, service code 95003601. Unlike most of the other beans it has
 * no result code, only a userID and an authentication string at indexes 0 and 1.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 非会员登录
 */
public class OtherNonmemberLoginResponse extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String userID = "";

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String authentication = "";

    public OtherNonmemberLoginResponse() {
        this.realServiceCode = "95003601";
    }
}
