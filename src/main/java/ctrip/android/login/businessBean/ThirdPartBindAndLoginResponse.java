/*
 * Answer bean for binding a third-party account to an existing account and logging in, service
 * code 95009501. It holds a result code, a message and a ticket string.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 第三方绑定已有账号并登录
 */
public class ThirdPartBindAndLoginResponse extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 成功")
    public int result = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String resultMessage = "";

    /**
     * Stays empty until a reply fills it, and sits at the same index as the ticket in the other
     * ticket-returning answers.
     */
    @SerializeField(index = 2, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String ticket = "";

    public ThirdPartBindAndLoginResponse() {
        this.realServiceCode = "95009501";
    }
}
