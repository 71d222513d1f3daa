/*
 * Answer bean for third-party authorisation, service code 95009601, the same code
 * ThirdPartyAuthResult names as its source. After the result and message come the third-party
 * identity fields uID, accessToken and openID, then the email and phone already bound, and finally
 * a key-value extension list, at indexes 2 to 7.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.KeyValueStringItemModel;

import java.util.ArrayList;

/**
 * 第三方授权
 */
public class ThirdPartAuthenticateResponse extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 成功")
    public int result = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String resultMessage = "";

    @SerializeField(index = 2, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String uID = "";

    @SerializeField(index = 3, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String accessToken = "";

    /**
     * The field is spelt openID here but openId in ThirdPartyAuthResult, whose comment says openId
     * goes into the request context of later calls.
     */
    @SerializeField(index = 4, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String openID = "";

    @SerializeField(index = 5, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String bindedEmail = "";

    @SerializeField(index = 6, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String bindedMobilePhone = "";

    /**
     * The extension pairs start as an empty list, so iterating over them needs no null check.
     */
    @SerializeField(index = 7, require = false, type = SerializeType.List, serverType = "KeyValueStringItem")
    public ArrayList<KeyValueStringItemModel> extension = new ArrayList<KeyValueStringItemModel>();

    public ThirdPartAuthenticateResponse() {
        this.realServiceCode = "95009601";
    }
}
