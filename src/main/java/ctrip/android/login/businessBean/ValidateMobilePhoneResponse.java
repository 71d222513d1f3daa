/*
 * Answer bean for checking an SMS code, service code 95008601: result and message, the send quota,
 * then uID, expirationTime and token at indexes 4 to 6. BindVerifyRequest keeps these values, the
 * last three only on success.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 校验短信验证码
 */
public class ValidateMobilePhoneResponse extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 成功")
    public int result = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String resultMessage = "";

    @SerializeField(index = 2, require = false, type = SerializeType.Int4, serverType = "Int32")
    public int maxSendTimes = 0;

    @SerializeField(index = 3, require = false, type = SerializeType.Int4, serverType = "Int32")
    public int leftSendTimes = 0;

    @SerializeField(index = 4, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String uID = "";

    /**
     * Held as a Dynamic String, not as a Date-typed field like those in the profile bean.
     */
    @SerializeField(index = 5, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String expirationTime = "";

    /**
     * Empty by default; BindVerifyRequest calls this value the mobile auth token.
     */
    @SerializeField(index = 6, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String token = "";

    public ValidateMobilePhoneResponse() {
        this.realServiceCode = "95008601";
    }
}
