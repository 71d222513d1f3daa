/*
 * Answer bean for registration by mobile auth token, service code 95008701. It has the same
 * result, message and ticket layout as the auth-token login answer.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 手机验证令牌注册
 */
public class RegisterByMobileAuthTokenResponse extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 成功")
    public int result = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String resultMessage = "";

    /**
     * Sits at index 2, after result and message, and stays empty until a reply fills it.
     */
    @SerializeField(index = 2, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String ticket = "";

    public RegisterByMobileAuthTokenResponse() {
        this.realServiceCode = "95008701";
    }
}
