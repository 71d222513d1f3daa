/*
 * Request bean for the user summary lookup, service code 95009701. Both of its fields are marked
 * require = true: a service version and the auth token to check.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * 用户摘要信息（票据校验）
 */
public class UserSummaryInfoRequest extends CtripBusinessBean {
    @SerializeField(index = 0, require = true, type = SerializeType.Int4)
    public int serviceVersion = 0;

    @SerializeField(index = 1, require = true, type = SerializeType.Dynamic, serverType = "String")
    public String authToken = "";

    public UserSummaryInfoRequest() {
        this.realServiceCode = "95009701";
    }
}
