/*
 * Asks a gateway service to send a verification message to a phone number in its binding variant.
 * Callers set the country code and phone number. buildRequest puts them with a preset message code
 * straight into a flat map, without an account head or common parameters. The reply is parsed into
 * LoginResultStatus.
 */
package ctrip.android.login.manager.serverapi.manager;

import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/** 根据手机号发送验证码（带绑定）ServiceManager */
public class LoginSendMessageByPhoneWithBindSM extends LoginHttpServiceManager<LoginResultStatus> {

    /**
     * No setter exists for this field, so every request sends this preset message code.
     */
    private String messageCode = "S20200306";

    private String countryCode;

    private String mobilePhone;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    @Override
    protected LoginResultStatus parseResponse(String response) throws JSONException {
        return JsonUtils.parse(response, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String,Object> map = new HashMap<>();
        try {
            // All three values sit at the top level; an unset country code or phone number goes in
            // as null.
            map.put("messageCode", messageCode);
            map.put("countryCode", countryCode);
            map.put("mobilePhone",mobilePhone);
        }catch (Exception e){
            e.printStackTrace();
        }
        return map;
    }

    @Override
    protected String getPath() {
        return null;
    }

    @Override
    protected String getUrl() {
        // Same service segment as the plain send-message call, with a different method name.
        return getGateWayPrefixPath() + "11448/sendMessageByPhoneWithBind";
    }

}
