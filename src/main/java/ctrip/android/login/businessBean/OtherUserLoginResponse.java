/*
 * Answer bean for member login, service code 95003001: a result code and its message, then the
 * user profile, a key-value extension list and the password policy at indexes 2 to 4.
 */
package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.other.model.KeyValueStringItemModel;

import java.util.ArrayList;

/**
 * 其他服务会员登录
 */
public class OtherUserLoginResponse extends CtripBusinessBean {
    @SerializeField(index = 0, require = false, type = SerializeType.Int4, serverType = "Int32", format = "0 = 成功")
    public int result = 0;

    @SerializeField(index = 1, require = false, type = SerializeType.Dynamic, serverType = "String")
    public String resultMessage = "";

    /**
     * The NullableClass fields start as fresh instances, so userModel and passwordPolicyModel are
     * non-null until something else assigns them.
     */
    @SerializeField(index = 2, require = false, type = SerializeType.NullableClass, serverType = "OtherUserInformation")
    public OtherUserInformationModel userModel = new OtherUserInformationModel();

    /**
     * Extra key-value pairs; the list starts empty.
     */
    @SerializeField(index = 3, require = false, type = SerializeType.List, serverType = "KeyValueStringItem")
    public ArrayList<KeyValueStringItemModel> extend = new ArrayList<KeyValueStringItemModel>();

    @SerializeField(index = 4, require = false, type = SerializeType.NullableClass, serverType = "OtherSecurityPolicty")
    public OtherSecurityPolictyModel passwordPolicyModel = new OtherSecurityPolictyModel();

    public OtherUserLoginResponse() {
        this.realServiceCode = "95003001";
    }
}
