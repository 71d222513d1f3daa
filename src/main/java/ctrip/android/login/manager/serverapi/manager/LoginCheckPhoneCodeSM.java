/*
 * Checks an SMS verification code for a phone number by posting messageCode, countryCode,
 * mobilePhone and code as flat top-level fields, then parses the reply into LoginResultStatus. The
 * four setters must be called before sending, because buildRequest copies the current values each
 * time a request is built.
 */
package ctrip.android.login.manager.serverapi.manager;

import ctrip.android.login.manager.serverapi.LoginServiceCodes;
import ctrip.android.login.manager.serverapi.model.LoginResultStatus;
import ctrip.foundation.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class LoginCheckPhoneCodeSM extends LoginHttpServiceManager<LoginResultStatus> {

    private String countryCode;

    private String mobilePhone;

    private String code;

    /**
     * A field left unset is put into the map as a null value, since HashMap accepts nulls.
     */
    private String messageCode;

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected LoginResultStatus parseResponse(String jsonStr) throws JSONException {
        return (LoginResultStatus) JsonUtils.parse(jsonStr, LoginResultStatus.class);
    }

    @Override
    protected Map<String, Object> buildRequest() {
        Map<String, Object> map = new HashMap<>();
        try {
            map.put("messageCode", this.messageCode);
            map.put("countryCode", this.countryCode);
            map.put("mobilePhone", this.mobilePhone);
            map.put("code", this.code);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    /**
     * Null here means the full URL from getUrl is used as the request address.
     */
    @Override
    protected String getPath() {
        return null;
    }

    @Override
    protected String getUrl() {
        return getGateWayPrefixPath() + LoginServiceCodes.SEND_CHECK_PHONE_CODE_11448;
    }
}
